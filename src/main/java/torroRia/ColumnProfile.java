/*
 * Writes one HTML page per table profile, listing each profiled column of the table with its type,
 * null figures, distinct count, minimum and maximum. For every column it also calls Frequencies,
 * and for string-typed columns Patterns as well. All of the work happens in the constructor, which
 * runs in this order: it returns at once if the page already exists, otherwise it writes the head
 * and the table summary, queries the column_profile rows for the table, writes one table row per
 * column and then closes the page. SQLExceptions are logged through the log file, not thrown.
 * Names and min/max values pass through escapeHtml before they go into the markup.
 */
package torroRia;

import obmeNix.Configuration;
import obmeNix.DashboardFile;
import obmeNix.LogFile;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ColumnProfile {
	/**
	 * Everything happens as a side effect of construction. rowCount is the table-level count: it
	 * fills the summary cell, it is the base of every column's percentage, and it is passed
	 * unchanged to Frequencies and Patterns.
	 */
	public ColumnProfile(
	Configuration configuration,
	Connection connection,
	LogFile logFile,
	int databaseLinkId,
	int tableProfileId,
	String databaseName,
	String schemaName,
	String tableName,
	int rowCount,
	Timestamp dateTimeStatisticsCollected) {
		Statement statement = null;
		ResultSet resultSet = null;
		Calendar today = Calendar.getInstance();
		DateFormat longDateFormat = new SimpleDateFormat("EEE dd-MMM-yyyy HH:mm:ss");
		longDateFormat.format(today.getTime());
		DateFormat shortDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
		shortDateFormat.format(today.getTime());
		// Groups digits and shows no fraction digits, so 1234567 prints as 1,234,567 in a locale
		// that groups with commas; it is used for counts, lengths and integer minimums and
		// maximums.
		DecimalFormat integerFormat = new DecimalFormat("###,###,###,###,###");
		// Keeps up to four fraction digits and drops trailing zeros, so 3.14159 prints as 3.1416
		// and 2.50 as 2.5.
		DecimalFormat decimalFormat = new DecimalFormat("###,###,###,###.####");
		// Always shows two decimals and at least one integer digit, so 75 prints as 75.00 and 0.5
		// as 0.50.
		DecimalFormat percentageFormat = new DecimalFormat("##0.00");
		String minDisplayValue = new String("");
		String maxDisplayValue = new String("");
		// For tableProfileId 17 the name is the configured HTML location followed by
		// TableProfile17.htm. The location is concatenated as it stands, so it must end with its
		// own separator for the file to land inside that directory.
		String tableProfileFileName = new String(configuration.getHtmlFileLocation() + "TableProfile" + tableProfileId + ".htm");
		File checkExists = new File(tableProfileFileName);
		// An existing page ends the constructor here, so on this run neither this page nor any
		// Frequencies or Patterns call for the table's columns happens.
		if(checkExists.exists())
			return;
		DashboardFile tableProfileFile = new DashboardFile(tableProfileFileName);
		tableProfileFile.PutLine("<!DOCTYPE html>");
		tableProfileFile.PutLine("  <head>");
		tableProfileFile.PutLine("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>");
		tableProfileFile.PutLine("    <link rel=\"stylesheet\" type=\"text/css\" href=\"" + configuration.getLinkToStylesheets() + "style.css\"/>");
		tableProfileFile.PutLine("  </head>");
		tableProfileFile.PutLine("  <body>");
//		Show summary information for the table at the top of the page
		tableProfileFile.PutLine("    <table>");
		tableProfileFile.PutLine("      <tr>");
		tableProfileFile.PutLine("        <th>Database</th>");
		tableProfileFile.PutLine("        <th>Schema</th>");
		tableProfileFile.PutLine("        <th>Table</th>");
		tableProfileFile.PutLine("        <th>Row Count</th>");
		tableProfileFile.PutLine("        <th>Date Statistics Collected</th>");
		tableProfileFile.PutLine("      </tr>");
		tableProfileFile.PutLine("      <tr>");
		tableProfileFile.PutLine("        <td>" + escapeHtml(databaseName) + "</td>");
		tableProfileFile.PutLine("        <td>" + escapeHtml(schemaName) + "</td>");
		tableProfileFile.PutLine("        <td>" + escapeHtml(tableName) + "</td>");
		tableProfileFile.PutLine("        <td>" + integerFormat.format(rowCount) + "</td>");
		// Shows the timestamp passed in, before the loop below replaces the parameter with each
		// row's own value.
		tableProfileFile.PutLine("        <td>" + longDateFormat.format(dateTimeStatisticsCollected.getTime()) + "</td>");
		tableProfileFile.PutLine("      </tr>");
		tableProfileFile.PutLine("    </table>");
		XmlElement xmlElement = new XmlElement(6,"a","href=\"index.html\"","Back to List of Databases");
		tableProfileFile.PutLine("<p>" + xmlElement.getXmlElement() + "</p>");
		xmlElement = new XmlElement(6,"a","href=\"Schema" + databaseLinkId + ".htm\"","Back to List of Tables");
		tableProfileFile.PutLine("<p>" + xmlElement.getXmlElement() + "</p>");
		xmlElement = new XmlElement(2,"title","","Column Profiles for Table: " + tableName);
		tableProfileFile.PutLine(xmlElement.getXmlElement());
		xmlElement = new XmlElement(4,"h4","","Published: " + longDateFormat.format(today.getTime()) + " GMT");
		tableProfileFile.PutLine(xmlElement.getXmlElement());
		tableProfileFile.PutLine("    <div class=\"scrollable_table\">");
		tableProfileFile.PutLine("      <table>");
		tableProfileFile.PutLine("      <col width=\"9%\">");
		tableProfileFile.PutLine("      <col width=\"7%\">");
		tableProfileFile.PutLine("      <col width=\"9%\">");
		tableProfileFile.PutLine("      <col width=\"7%\">");
		tableProfileFile.PutLine("      <col width=\"9%\">");
		tableProfileFile.PutLine("      <col width=\"7%\">");
		tableProfileFile.PutLine("      <col width=\"7%\">");
		tableProfileFile.PutLine("      <col width=\"7%\">");
		tableProfileFile.PutLine("      <col width=\"7%\">");
		tableProfileFile.PutLine("        <thead>");
		tableProfileFile.PutLine("          <tr>");
		tableProfileFile.PutLine("            <th style=\"text-align:left;font-size:80%;\">Column Name</th>");
		tableProfileFile.PutLine("            <th style=\"text-align:left;font-size:80%;\">Data Type</th>");
		tableProfileFile.PutLine("            <th style=\"text-align:right;font-size:80%;\">Defined Length</th>");
		tableProfileFile.PutLine("            <th style=\"text-align:center;font-size:80%;\">Nulls Allowed</th>");
		tableProfileFile.PutLine("            <th style=\"text-align:right;font-size:80%;\">Null Count</th>");
		tableProfileFile.PutLine("            <th style=\"text-align:right;font-size:80%;\">Percentage Populated</th>");
		tableProfileFile.PutLine("            <th style=\"text-align:right;font-size:80%;\">Distinct Value Count</th>");
		tableProfileFile.PutLine("            <th style=\"text-align:left;font-size:80%;\">Minimum Value</th>");
		tableProfileFile.PutLine("            <th style=\"text-align:left;font-size:80%;\">Maximum Value</th>");
		tableProfileFile.PutLine("            <th style=\"text-align:right;font-size:80%;\">Max Actual Length</th>");
		tableProfileFile.PutLine("            <th style=\"text-align:left;font-size:80%;\">Link to Frequencies</th>");
		tableProfileFile.PutLine("            <th style=\"text-align:left;font-size:80%;\">Link to Patterns</th>");
		tableProfileFile.PutLine("          </tr>");
		tableProfileFile.PutLine("        </thead>");
		tableProfileFile.PutLine("        <tbody>");
	    try {
			// If no statement can be created, statement stays null, the query below is skipped,
			// resultSet stays null and the loop writes no rows.
			statement = connection.createStatement();
		} catch(SQLException sqle) {
			logFile.logMessage(sqle.toString());
		} /* catch */
/*
		These rows come from the column_profile table to show the list
		of columns that this table has.
 */
		try {
			if(statement != null)
				resultSet = statement.executeQuery(
					"select id                             as column_profile_id, " +
					"table_profile_id, " +
					"date_time_statistics_collected, " +
					"column_name, " +
					"data_type, " +
					"data_length, " +
					"null_count, " +
					"unique_value_count             as distinct_value_count, " +
					"min_number, " +
					"min_date, " +
					"min_string, " +
					"max_number, " +
					"max_date, " +
					"max_string, " +
					"nullable, " +
					"max_length " +
					"from column_profile " +
					"where table_profile_id = " + tableProfileId +
 					" order by " + "column_name");
		} catch(SQLException sqle) {
			logFile.logMessage(sqle.toString());
		} /* catch */

		// An SQLException partway through skips the remaining rows. The rows already written stay,
		// and because resultSet is not null the page is kept.
		try {
			// The null check covers both earlier failures. Rows arrive sorted by column_name, so
			// the page lists columns alphabetically.
			while(resultSet != null && resultSet.next()) {
				int columnProfileId = resultSet.getInt("column_profile_id");
				// Reassigns the parameter so that each column's Frequencies and Patterns calls
				// receive the collection time stored on that column's own row.
				dateTimeStatisticsCollected = resultSet.getTimestamp("date_time_statistics_collected");
				String columnName = new String(resultSet.getString("column_name"));
				String dataType = new String(resultSet.getString("data_type"));
				int dataLength = resultSet.getInt("data_length");
				int nullCount = resultSet.getInt("null_count");
				int distinctValueCount = resultSet.getInt("distinct_value_count");

				// Reset for each row so that a type no branch matches shows an empty cell, not the
				// previous column's minimum.
				minDisplayValue = new String("");
				// These five type names, compared without regard to case, count as strings here,
				// again for the maximum, for the max-length cell and for the pattern link. The
				// four lists must stay identical or the cells of a row will disagree.
				if(dataType.equalsIgnoreCase("varchar") || dataType.equalsIgnoreCase("nvarchar") || dataType.equalsIgnoreCase("text") || dataType.equalsIgnoreCase("char") || dataType.equalsIgnoreCase("nchar")) {
					try {
						// A SQL NULL comes back as null, so new String throws and the value
						// becomes Missing. The wasNull check just below then replaces it with
						// Null. Non-null values pass through unchanged.
						minDisplayValue = new String(resultSet.getString("min_string"));
					} catch(NullPointerException npe) {
						minDisplayValue = new String("Missing");
					} /* catch */
					if(resultSet.wasNull())
						minDisplayValue = new String("Null");
/*
 					Truncate the values at 24 characters and add an ellipsis
 */
					if(minDisplayValue.length() > 24) {
						// A 30-character value keeps its first 24 characters plus one ellipsis
						// character, 25 in all; values of 24 characters or fewer stay intact.
						minDisplayValue = new String(minDisplayValue.substring(0, 24) + "\u2026");
					} /* if */
				} else if(dataType.equalsIgnoreCase("int4") || dataType.equalsIgnoreCase("int2") || dataType.equalsIgnoreCase("integer") || dataType.equalsIgnoreCase("bigint") || dataType.equalsIgnoreCase("smallint") || dataType.equalsIgnoreCase("tinyint")) {
					// getLong returns 0 for a SQL NULL, so only wasNull tells a real zero apart
					// from a missing minimum.
					long minInteger = resultSet.getLong("min_number");
					if(resultSet.wasNull())
						minDisplayValue = new String("Null");
					else
						minDisplayValue  = new String(integerFormat.format(minInteger));
				} else if(dataType.equalsIgnoreCase("decimal") || dataType.equalsIgnoreCase("numeric") || dataType.equalsIgnoreCase("float") || dataType.equalsIgnoreCase("double")) {
					// Reads the same min_number column as the integer branch but keeps fractions,
					// formatted to at most four decimals.
					BigDecimal minDecimal = resultSet.getBigDecimal("min_number");
					if(resultSet.wasNull())
						minDisplayValue = new String("Null");
					else
						minDisplayValue = new String(decimalFormat.format(minDecimal));
				} else if(dataType.equalsIgnoreCase("date") || dataType.equalsIgnoreCase("timestamp")) {
					Timestamp minDate = resultSet.getTimestamp("min_date");
					if(resultSet.wasNull())
						minDisplayValue = new String("Null");
					else
						minDisplayValue = new String(shortDateFormat.format(minDate));
				} else if(dataType.equals("bool"))
					minDisplayValue = new String("N/A");

				// Applies the same rules as the minimum, to the max_string, max_number and
				// max_date columns.
				maxDisplayValue = new String("");
				if(dataType.equalsIgnoreCase("varchar") || dataType.equalsIgnoreCase("nvarchar") || dataType.equalsIgnoreCase("text") || dataType.equalsIgnoreCase("char") || dataType.equalsIgnoreCase("nchar")) {
					try {
						maxDisplayValue = new String(resultSet.getString("max_string"));
					} catch(NullPointerException npe) {
						maxDisplayValue = new String("Missing");
					} /* catch */
					if(resultSet.wasNull())
						maxDisplayValue = new String("Null");
/*
 					Truncate the values at 24 characters and add an ellipsis
 */
					if(maxDisplayValue.length() > 24) {
						maxDisplayValue = new String(maxDisplayValue.substring(0, 24) + "\u2026");
					} /* if */
				} else if(dataType.equalsIgnoreCase("int4") || dataType.equalsIgnoreCase("int2") || dataType.equalsIgnoreCase("integer") || dataType.equalsIgnoreCase("bigint") || dataType.equalsIgnoreCase("smallint") || dataType.equalsIgnoreCase("tinyint")) {
					long maxInteger = resultSet.getLong("max_number");
					if(resultSet.wasNull())
						maxDisplayValue = new String("Null");
					else
						maxDisplayValue = new String(integerFormat.format(maxInteger));
				} else if(dataType.equalsIgnoreCase("decimal") || dataType.equalsIgnoreCase("numeric") || dataType.equalsIgnoreCase("float") || dataType.equalsIgnoreCase("double")) {
					BigDecimal maxDecimal = resultSet.getBigDecimal("max_number");
					if(resultSet.wasNull())
						maxDisplayValue = new String("Null");
					else
						maxDisplayValue = new String(decimalFormat.format(maxDecimal));
				} else if(dataType.equalsIgnoreCase("date") || dataType.equalsIgnoreCase("timestamp")) {
					Timestamp maxDate = resultSet.getTimestamp("max_date");
					if(resultSet.wasNull())
						maxDisplayValue = new String("Null");
					else
						maxDisplayValue = new String(shortDateFormat.format(maxDate));
				} else if(dataType.equals("bool"))
					maxDisplayValue = new String("N/A");

				// getBoolean reads a SQL NULL as false, which shows as No in the Nulls Allowed
				// cell.
				boolean nullable = resultSet.getBoolean("nullable");
				int maxLength = resultSet.getInt("max_length");

				double percentPopulated;
				// With rowCount 200 and nullCount 50 this gives 100.0 * 150 / 200 = 75.0, shown as
				// 75.00%. The guard keeps a zero row count from printing NaN.
				if(rowCount > 0)
					percentPopulated = (100.0 * (rowCount - nullCount)) / rowCount;
				else
					percentPopulated = 0.0;

				tableProfileFile.PutLine("        <tr>");
				tableProfileFile.PutLine("          <td style=\"text-align:left;font-size:80%;\">" + escapeHtml(columnName) + "</td> ");
				tableProfileFile.PutLine("          <td style=\"text-align:left;font-size:80%;\">" + dataType.toLowerCase() + "</td>");
				tableProfileFile.PutLine("          <td style=\"text-align:right;font-size:80%;\">" + integerFormat.format(dataLength) + "</td>");
				if(nullable)
					tableProfileFile.PutLine("          <td style=\"text-align:center;font-size:80%;\">Yes</td>");
				else
					tableProfileFile.PutLine("          <td style=\"text-align:center;font-size:80%;\">No</td>");
				tableProfileFile.PutLine("          <td style=\"text-align:right;font-size:80%;\">" + integerFormat.format(nullCount) + "</td>");
				tableProfileFile.PutLine("          <td style=\"text-align:right;font-size:80%;\">" + percentageFormat.format(percentPopulated) + "%</td>");
				tableProfileFile.PutLine("          <td style=\"text-align:right;font-size:80%;\">" + integerFormat.format(distinctValueCount) + "</td>");
				// Escaping happens after truncation, so an entity can lengthen the markup beyond
				// 25 characters without changing what the browser shows.
				tableProfileFile.PutLine("          <td style=\"text-align:left;font-size:80%;\">" + escapeHtml(minDisplayValue) + "</td>");
				tableProfileFile.PutLine("          <td style=\"text-align:left;font-size:80%;\">" + escapeHtml(maxDisplayValue) + "</td>");

				// The actual maximum length is shown only for string columns; other columns get a
				// greyed placeholder.
				if(dataType.equalsIgnoreCase("varchar") || dataType.equalsIgnoreCase("nvarchar") || dataType.equalsIgnoreCase("text") || dataType.equalsIgnoreCase("char") || dataType.equalsIgnoreCase("nchar"))
					tableProfileFile.PutLine("          <td style=\"text-align:right;font-size:80%;\">" + integerFormat.format(maxLength) + "</td>");
				else
					tableProfileFile.PutLine("          <td style=\"text-align:right;color:DarkGray;font-size:70%;\">Not a string</td>");

				// Every column gets a frequency link and a Frequencies call, whatever its type.
				// The call is made after the link cell has been written.
				xmlElement = new XmlElement(6,"a","href=\"Frequency" + columnProfileId + ".htm\"","Frequency");
				tableProfileFile.PutLine("        <td style=\"text-align:left;font-size:80%;\">" + xmlElement.getXmlElement() + "</td>");
				new Frequencies(
					configuration,
					connection,
					logFile,
					databaseLinkId,
					databaseName,
					schemaName,
					tableName,
					rowCount,
					distinctValueCount,
					tableProfileId,
					columnProfileId,
					columnName,
					dateTimeStatisticsCollected);

				// Each branch closes the row itself, so a cell added later must go before the
				// closing tag in both branches.
				if(dataType.equalsIgnoreCase("varchar") || dataType.equalsIgnoreCase("nvarchar") || dataType.equalsIgnoreCase("text") || dataType.equalsIgnoreCase("char") || dataType.equalsIgnoreCase("nchar")) {
					xmlElement = new XmlElement(6,"a","href=\"Pattern" + columnProfileId + ".htm\"","Pattern");
					tableProfileFile.PutLine("        <td style=\"text-align:left;font-size:80%;\">" + xmlElement.getXmlElement() + "</td>");
					tableProfileFile.PutLine("      </tr>");
					new Patterns(
						configuration,
						connection,
						logFile,
						databaseLinkId,
						databaseName,
						schemaName,
						tableName,
						rowCount,
						tableProfileId,
						columnProfileId,
						columnName,
						dateTimeStatisticsCollected);
				} else {
					tableProfileFile.PutLine("        <td style=\"text-align:left;color:DarkGray;font-size:70%;\">Not a string</td>");
					tableProfileFile.PutLine("      </tr>");
				}
			} /* while */
		} catch(SQLException sqle) {
			logFile.logMessage(sqle.toString());
		} /* catch */
		try {
			// Closing the statement also closes resultSet.
			if(statement != null)
				statement.close();
		} catch(SQLException sqle) {
			logFile.logMessage(sqle.toString());
		} /* catch */
		// These tags close the table, body and wrapper opened before the loop, even when no rows
		// were written.
		tableProfileFile.PutLine("        </tbody>");
		tableProfileFile.PutLine("      </table>");
		tableProfileFile.PutLine("    </div>");
		// Repeats the publication time shown near the top, since both format the single today
		// value taken at the start.
		xmlElement = new XmlElement(4,"h4","","Published: " + longDateFormat.format(today.getTime()) + " GMT");
		tableProfileFile.PutLine(xmlElement.getXmlElement());
		tableProfileFile.PutLine("  </body>");
		// The file is closed before the possible delete below.
		tableProfileFile.Close();
		// When the columns could not be read the page is not kept, so that a later run writes it.
		if(resultSet == null)
			checkExists.delete();
	} /* constructor */

	/**
	 * Returns "" for null. It escapes the five HTML-significant characters, e.g. a<b&"c" becomes
	 * a&lt;b&amp;&quot;c&quot;.
	 */
	private static String escapeHtml(String value) {
		if(value == null)
			return "";
		// Capacity starts at the input length and grows as entity replacements lengthen the
		// output.
		StringBuilder escaped = new StringBuilder(value.length());
		for(char c : value.toCharArray()) {
			switch(c) {
			case '&': escaped.append("&amp;"); break;
			case '<': escaped.append("&lt;"); break;
			case '>': escaped.append("&gt;"); break;
			case '"': escaped.append("&quot;"); break;
			// Single quotes become a numeric reference, so the result can also go inside
			// single-quoted attributes.
			case '\'': escaped.append("&#39;"); break;
			default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
