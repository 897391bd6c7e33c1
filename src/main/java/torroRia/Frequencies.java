/*
 * Writes one HTML page per profiled column, named Frequency<columnProfileId>.htm. The page holds a
 * header table describing the column, links back to the index, schema and table pages, and
 * value-and-frequency tables read from the frequency table for that column profile. A first query
 * counts distinct value and frequency pairs; that count, together with distinctValueCount compared
 * against rowCount, picks one of four layouts: a notice, the full list, a sample, or the fifteen
 * most and fifteen least frequent values. Each query opens and closes its own Statement, and any
 * SQLException is logged and leaves the affected table empty rather than stopping the page. Every
 * displayed value passes through MaskIfPan and then through HTML escaping.
 */
package torroRia;

import obmeNix.Configuration;
import obmeNix.DashboardFile;
import obmeNix.LogFile;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Frequencies 
{
	/**
	 * Everything happens in the constructor. rowCount and distinctValueCount feed only the header
	 * and the choice of layout. dateTimeStatisticsCollected must not be null, because its
	 * getTime() is called unconditionally.
	 */
	public
	Frequencies(Configuration configuration, 
			    Connection    connection,
			    LogFile       logFile,
				int           databaseLinkId,
				String        databaseName,
				String        schemaName,
				String        tableName,
				int           rowCount,
				int           distinctValueCount,
				int           tableProfileId,
				int           columnProfileId,
				String        columnName,
				Timestamp     dateTimeStatisticsCollected
	           )
	{		
	    // There is one Statement and ResultSet pair per query; statementAll and resultSetAll serve
	    // both the count query and the full listing.
	    Statement       statementTop  	      = null;
	    Statement       statementBottom 	  = null;
	    Statement       statementAll    	  = null;
	    Statement       statementSample       = null;
	    
	    ResultSet       resultSetTop          = null;
	    ResultSet       resultSetBottom       = null;
	    ResultSet       resultSetAll          = null;
	    ResultSet       resultSetSample       = null;

		// Read once so that both "Published" headings carry the same time.
		Calendar today = Calendar.getInstance(); 
		DateFormat longDateFormat = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss");
		longDateFormat.format(today.getTime());
		DecimalFormat integerFormat = new DecimalFormat("###,###,###,###,###");     
		// One masker serves every value; mask works only on local buffers, so nothing carries over
		// from one value to the next.
		MaskIfPan maskIfPan = new MaskIfPan();
		
		// Naming the file after columnProfileId gives each column profile its own page, and a
		// rerun for the same id targets the same file name.
		DashboardFile frequenciesFile 
		= new DashboardFile(configuration.getHtmlFileLocation() + "Frequency" + columnProfileId + ".htm");
		
		frequenciesFile.PutLine("<!DOCTYPE html>");
		frequenciesFile.PutLine("<head>");
		frequenciesFile.PutLine("  <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>");
		frequenciesFile.PutLine("  <link rel=\"stylesheet\" type=\"text/css\" href=\""
				+ configuration.getLinkToStylesheets() + "style.css\"/>");
		
		XmlElement xmlElement = new XmlElement(2, "title","", "Frequencies for Column: " + columnName);
		frequenciesFile.PutLine(xmlElement.getXmlElement());
		
		frequenciesFile.PutLine("    <table>");
		frequenciesFile.PutLine("      <tr>");
		frequenciesFile.PutLine("        <th>Database</th>");
		frequenciesFile.PutLine("        <th>Schema</th>");
		frequenciesFile.PutLine("        <th>Table</th>");
		frequenciesFile.PutLine("        <th>Row Count</th>");
		frequenciesFile.PutLine("        <th>Column</th>");
		frequenciesFile.PutLine("        <th>Date Statistics Collected</th>");
		frequenciesFile.PutLine("      </tr>");
		frequenciesFile.PutLine("      <tr>");
		frequenciesFile.PutLine("        <td>" + escapeHtml(databaseName) + "</td>");
		frequenciesFile.PutLine("        <td>" + escapeHtml(schemaName) + "</td>");
		frequenciesFile.PutLine("        <td>" + escapeHtml(tableName) + "</td>");
		frequenciesFile.PutLine("        <td>" + integerFormat.format(rowCount) + "</td>");
		frequenciesFile.PutLine("        <td>" + escapeHtml(columnName) + "</td>");
		// getTime() yields epoch milliseconds as a long; DateFormat.format(Object) accepts a
		// Number and formats it as that instant.
		frequenciesFile.PutLine("        <td>" + longDateFormat.format(dateTimeStatisticsCollected.getTime())+ "</td>");
		frequenciesFile.PutLine("      </tr>");
		frequenciesFile.PutLine("    </table>");
		
		// All links are bare relative file names, so every page must sit in the same directory as
		// index.html.
		xmlElement = new XmlElement(6, "a","href=\"index.html\"","Back to List of Databases");
		frequenciesFile.PutLine("<p>" + xmlElement.getXmlElement() + "</p>");
		
		// Schema<databaseLinkId>.htm matches the link the index page writes for the same link id.
		xmlElement = new XmlElement(6, "a", "href=\"Schema" + databaseLinkId + ".htm\"", "Back to List of Tables");
		frequenciesFile.PutLine("<p>" + xmlElement.getXmlElement() + "</p>");
		
		xmlElement = new XmlElement(6, "a", "href=\"TableProfile" + tableProfileId + ".htm\"", "Back to List of Columns");
		frequenciesFile.PutLine("<p>" + xmlElement.getXmlElement() + "</p>");
		
		xmlElement = new XmlElement(4, "h4","", "Published: " + longDateFormat.format(today.getTime()) + " GMT");
		frequenciesFile.PutLine(xmlElement.getXmlElement());
        
		frequenciesFile.PutLine("</head>");
		
		frequenciesFile.PutLine("  <body>");
		
		// Query the database to see if the number of frequencies is 
		// equal to or less than thirty; this is decided below.
		
		int numberOfFrequencies = 0;
		try
		{
			// If creating the statement fails, the failure is logged and statementAll stays null,
			// and every later step checks for that before use.
			statementAll  = connection.createStatement();
		} 
		catch (SQLException sqle)
		{
			logFile.logMessage(sqle.toString());
		}
		
		try
		{
			// Counts distinct (display_value, frequency) pairs, not raw rows; for example, pairs
			// (A,5), (A,5), (B,2) count as 2. The inner query carries the alias x because
			// databases such as PostgreSQL and MySQL require one on a derived table.
			if (statementAll != null)
				resultSetAll = statementAll.executeQuery
			     ("select count(*) as number_of_frequencies "
			    + "from "
			    + "("
			    +     "select distinct display_value, frequency "
			    +     "from frequency "
			    +     "where column_profile_id = " + columnProfileId
			    + ") x"
			    );
		} 
		catch (SQLException sqle)
		{
			logFile.logMessage(sqle.toString());
		}
		
		try
		{
			// The count query yields one row. If it failed, numberOfFrequencies stays 0 and the
			// page reports that no frequencies are available.
			while (resultSetAll != null && resultSetAll.next())
			{
				numberOfFrequencies = resultSetAll.getInt("number_of_frequencies");
			}
		}
		catch (SQLException sqle)
		{
			logFile.logMessage(sqle.toString());
		}	
		
		
		try
		{
			// Closed here because statementAll and resultSetAll are assigned again for the full
			// listing in the next branch.
			if (resultSetAll != null)
				resultSetAll.close();
		} 
		catch (SQLException sqle)
		{
			logFile.logMessage(sqle.toString());
		}
			
		try
		{
			if (statementAll != null)
				statementAll.close();
		} 
		catch (SQLException sqle)
		{
			logFile.logMessage(sqle.toString());
		}
		
		// Traced branch choice: 0 pairs gives the notice, and 25 gives the full list. 40 pairs
		// with distinctValueCount and rowCount both at 1000 gives the sample. 40 pairs with 300
		// distinct values in 1000 rows gives the top and bottom fifteen.
		if (numberOfFrequencies == 0)		// No frequencies at all
		{
			frequenciesFile.PutLine("<p><b>No Frequencies Available</b></p>");
		}
		else if (numberOfFrequencies <= 30)		// All frequencies present
		{
			frequenciesFile.PutLine("<p><b>All Frequencies</b></p>");
			frequenciesFile.PutLine("    <table>");
			frequenciesFile.PutLine("      <tr>");
			frequenciesFile.PutLine("        <th style=\"text-align:left;\">Value</th>");
			frequenciesFile.PutLine("        <th style=\"text-align:right;\">Frequency</th>");
			frequenciesFile.PutLine("      </tr>");
			
			// Put out all values, most popular first
			
			try
			{
				// A fresh statement is needed because the counting one was closed above.
				statementAll  = connection.createStatement();
			} 
			catch (SQLException sqle)
			{
				logFile.logMessage(sqle.toString());
			}
			
			try
			{
				// The leading space in " order by " keeps it apart from the id appended just
				// before it; without it the text would read "= 42order by" and fail to parse.
				if (statementAll != null)
					resultSetAll 
					= statementAll.executeQuery
					     ("select distinct display_value, frequency "
					    + "from frequency "
					    + "where column_profile_id = " + columnProfileId 
					    + " order by "
					    +        "frequency desc "
					    );
			} 
			catch (SQLException sqle)
			{
				logFile.logMessage(sqle.toString());
			}
			
			try
			{
				while (resultSetAll != null && resultSetAll.next())
				{
					int frequency = resultSetAll.getInt("frequency");
					// display_value must not be null: new String(null) throws
					// NullPointerException, which the SQLException handler below does not catch.
					String displayValue = new String(resultSetAll.getString("display_value"));
					
					frequenciesFile.PutLine("      <tr>");					
					// Masking runs before escaping: escaping first would insert entities such as
					// &#39;, whose digits could join a digit run and whose characters could be
					// starred.
					frequenciesFile.PutLine("        <td style=\"text-align:left;\">" + escapeHtml(maskIfPan.mask(displayValue)) + "</td> ");
					frequenciesFile.PutLine("        <td style=\"text-align:right;\">"+ integerFormat.format(frequency) + "</td>");
					frequenciesFile.PutLine("      </tr>");
				}
			} 
			catch (SQLException sqle)
			{
				logFile.logMessage(sqle.toString());
			}			
			// Written whether or not the query succeeded, so the table element is always closed.
			frequenciesFile.PutLine("      </table>");
			
			try
			{
				if (resultSetAll != null)
					resultSetAll.close();
			} 
			catch (SQLException sqle)
			{
				logFile.logMessage(sqle.toString());
			}
			
			try
			{
				if (statementAll != null)
					statementAll.close();
			} 
			catch (SQLException sqle)
			{
				logFile.logMessage(sqle.toString());
			}
		}
		
		// Number of frequencies is greater than thirty.
		
		else if (distinctValueCount == rowCount)			// All values differ; show a sample
		{
			frequenciesFile.PutLine("<p><b>All values are different; this is a sample</b></p>");
			frequenciesFile.PutLine("    <table>");
			frequenciesFile.PutLine("      <tr>");
			frequenciesFile.PutLine("        <th style=\"text-align:left;\">Value</th>");
			frequenciesFile.PutLine("        <th style=\"text-align:right;\">Frequency</th>");
			frequenciesFile.PutLine("      </tr>");
			
			// Put out a sample of at most 31 rows - the limit is hard-coded
			
			try
			{
				statementSample  = connection.createStatement();
			} 
			catch (SQLException sqle)
			{
				logFile.logMessage(sqle.toString());
			}
			
			try
			{
				// Unlike the top and bottom queries, this one has no limit clause; the loop below
				// caps the output rows instead.
				if (statementSample != null)
					resultSetSample 
					= statementSample.executeQuery
					     ("select distinct display_value, frequency "
					    + "from frequency "
					    + "where column_profile_id = " + columnProfileId 
					    + " order by "
					    +        "frequency desc "
					    );
			} 
			catch (SQLException sqle)
			{
				logFile.logMessage(sqle.toString());
			}
			
			int lineCount = 0;
			try
			{
				// next() runs before the lineCount test, so the cap allows 31 rows. With lineCount
				// at 30, the test 30 <= 30 still passes and a 31st row prints; the following
				// next() then advances one row that is never printed.
				while ((resultSetSample != null)&&(resultSetSample.next())&&(lineCount <= 30))
				{
					++lineCount;
					int frequency = resultSetSample.getInt("frequency");
					String displayValue = new String(resultSetSample.getString("display_value"));
					
					frequenciesFile.PutLine("      <tr>");					
					frequenciesFile.PutLine("        <td style=\"text-align:left;\">" + escapeHtml(maskIfPan.mask(displayValue)) + "</td> ");
					frequenciesFile.PutLine("        <td style=\"text-align:right;\">"+ integerFormat.format(frequency) + "</td>");
					frequenciesFile.PutLine("      </tr>");
				}
			} 
			catch (SQLException sqle)
			{
				logFile.logMessage(sqle.toString());
			}			
			frequenciesFile.PutLine("      </table>");
			
			try
			{
				if (resultSetSample != null)
					resultSetSample.close();
			} 
			catch (SQLException sqle)
			{
				logFile.logMessage(sqle.toString());
			}
			
			try
			{
				if (statementSample != null)
					statementSample.close();
			} 
			catch (SQLException sqle)
			{
				logFile.logMessage(sqle.toString());
			}
		}
		else 			// This is not a sample 
		{
			// Put out up to fifteen most popular values
			
			frequenciesFile.PutLine("<p><b>Most Popular Values</b></p>");
			// Reached only when there are more than 30 pairs and distinctValueCount differs from
			// rowCount.
			frequenciesFile.PutLine("    <table>");
			frequenciesFile.PutLine("      <tr>");
			frequenciesFile.PutLine("        <th style=\"text-align:left;\">Value</th>");
			frequenciesFile.PutLine("        <th style=\"text-align:right;\">Frequency</th>");
			frequenciesFile.PutLine("      </tr>");
			
			try
			{
				statementTop  = connection.createStatement();
			} 
			catch (SQLException sqle)
			{
				logFile.logMessage(sqle.toString());
			}
			
			try
			{
				// The trailing space in "frequency desc " separates it from "limit 15", which is
				// the row-cap syntax of databases such as PostgreSQL and MySQL.
				if (statementTop != null)
					resultSetTop 
					= statementTop.executeQuery
					     ("select distinct display_value, frequency "
					    + "from frequency "
					    + "where column_profile_id = " + columnProfileId 
					    + " order by "
					    +        "frequency desc "
					    + "limit 15"
					    );
			} 
			catch (SQLException sqle)
			{
				logFile.logMessage(sqle.toString());
			}
			
			try
			{
				while (resultSetTop != null && resultSetTop.next())
				{
					int frequency = resultSetTop.getInt("frequency");
					String displayValue = new String(resultSetTop.getString("display_value"));
					
					frequenciesFile.PutLine("      <tr>");					
					frequenciesFile.PutLine("        <td style=\"text-align:left;\">" + escapeHtml(maskIfPan.mask(displayValue)) + "</td> ");
					frequenciesFile.PutLine("        <td style=\"text-align:right;\">"+ integerFormat.format(frequency) + "</td>");
					frequenciesFile.PutLine("      </tr>");
				}
			} 
			catch (SQLException sqle)
			{
				logFile.logMessage(sqle.toString());
			}			
			frequenciesFile.PutLine("      </table>");
			
			try
			{
				if (resultSetTop != null)
					resultSetTop.close();
			} 
			catch (SQLException sqle)
			{
				logFile.logMessage(sqle.toString());
			}
			
			try
			{
				// statementTop is closed before statementBottom opens, so only one statement is
				// open at a time in this branch.
				if (statementTop != null)
					statementTop.close();
			} 
			catch (SQLException sqle)
			{
				logFile.logMessage(sqle.toString());
			}
			
			// Put out up to fifteen least popular values next
			
			frequenciesFile.PutLine("<p><b>Least Popular Values</b></p>");
			frequenciesFile.PutLine("    <table>");
			frequenciesFile.PutLine("      <tr>");
			frequenciesFile.PutLine("        <th style=\"text-align:left;\">Value</th>");
			frequenciesFile.PutLine("        <th style=\"text-align:right;\">Frequency</th>");
			frequenciesFile.PutLine("      </tr>");
			
			try
			{
				statementBottom  = connection.createStatement();
			} 
			catch (SQLException sqle)
			{
				logFile.logMessage(sqle.toString());
			}
			
			try
			{
				// With more than 30 pairs, the ascending fifteen and the descending fifteen cover
				// different pairs, unless ties in frequency let the database order tied pairs
				// differently between the two queries.
				if (statementBottom != null)
					resultSetBottom 
					= statementBottom.executeQuery
					     ("select distinct display_value, frequency "
					    + "from frequency "
					    + "where column_profile_id = " + columnProfileId 
					    + " order by "
					    +        "frequency asc "
					    + "limit 15"
					    );
			} 
			catch (SQLException sqle)
			{
				logFile.logMessage(sqle.toString());
			}
			
			try
			{
				while (resultSetBottom != null && resultSetBottom.next())
				{
					int frequency = resultSetBottom.getInt("frequency");
					String displayValue = new String(resultSetBottom.getString("display_value"));
					
					frequenciesFile.PutLine("      <tr>");					
					frequenciesFile.PutLine("        <td style=\"text-align:left;\">" + escapeHtml(maskIfPan.mask(displayValue)) + "</td> ");
					frequenciesFile.PutLine("        <td style=\"text-align:right;\">"+ integerFormat.format(frequency) + "</td>");
					frequenciesFile.PutLine("      </tr>");
				}
			} 
			catch (SQLException sqle)
			{
				logFile.logMessage(sqle.toString());
			}			
			frequenciesFile.PutLine("      </table>");
			
			try
			{
				if (resultSetBottom != null)
					resultSetBottom.close();
			} 
			catch (SQLException sqle)
			{
				logFile.logMessage(sqle.toString());
			}
			
			try
			{
				if (statementBottom != null)
					statementBottom.close();
			} 
			catch (SQLException sqle)
			{
				logFile.logMessage(sqle.toString());
			}
		}
		
		// Repeats the publication time at the foot of the body, using the same captured instant as
		// the heading.
		xmlElement = new XmlElement(4, "h4","", "Published: " + longDateFormat.format(today.getTime()) + " GMT");
		frequenciesFile.PutLine(xmlElement.getXmlElement());
        
		frequenciesFile.PutLine("  </body>");
							
		// Closes the file last, after whichever layout was chosen and after the footer.
		frequenciesFile.Close();
	}
	
	/**
	 * Same escaping as in DatabaseIndex: the five HTML-special characters become entities, and
	 * null stays null.
	 */
	private static String escapeHtml(String text)
	{
		// A null value concatenated into a cell prints as the text "null".
		if (text == null)
		{
			return null;
		}
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); ++i)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '<':  escaped.append("&lt;");   break;
				case '>':  escaped.append("&gt;");   break;
				case '&':  escaped.append("&amp;");  break;
				case '"':  escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;");  break;
				default:   escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
