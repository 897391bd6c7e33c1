/*
 * Writes the top-level HTML page index.html with one table row per database and schema pair held
 * in a DatabaseList, showing its table count and latest profile time. While walking that list it
 * also builds the per-schema table pages for the selected databases by handing a TableList to
 * TableIndex. All output goes line by line through one DashboardFile, which stays open across the
 * loop and is closed only after the closing tags.
 */
package torroRia;

import obmeNix.Configuration;
import obmeNix.DashboardFile;
import obmeNix.LogFile;

import java.sql.Connection;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ListIterator;

/**
 * All work happens in the constructor and the class holds no fields, so callers construct it only
 * for the files it writes.
 */
public class DatabaseIndex 
{
	/**
	 * selectedDatabase must not be null: an empty string selects every database, otherwise names
	 * are compared ignoring case.
	 */
	public
	DatabaseIndex(Configuration configuration,
			      Connection    connection, 
			      LogFile       logFile,
			      DatabaseList  databaseList,
			      String        selectedDatabase
			      )
	{
		// The configured location is joined directly to "index.html", so it must already end with
		// whatever separator the path needs.
		DashboardFile databaseIndexFile 
			= new DashboardFile(configuration.getHtmlFileLocation() + "index" + ".html");
		
		// Captured once so that the heading and footer "Published" lines show the same instant.
		Calendar today   = Calendar.getInstance(); 
		DateFormat longDateFormat = new SimpleDateFormat("EEE dd-MMM-yyyy HH:mm:ss");
		longDateFormat.format(today.getTime());
		// Groups digits in threes using the default locale's separator; for example, 1234567
		// prints as 1,234,567 in an English locale.
		DecimalFormat integerFormat = new DecimalFormat("###,###,###,###,###");     
		
		databaseIndexFile.PutLine("<!DOCTYPE html>");
		databaseIndexFile.PutLine("<head>");
		databaseIndexFile.PutLine("  <meta charset=\"UTF-8\"/>");
		databaseIndexFile.PutLine("  <meta name=\"description\" content=\"Data Profiles\"/>");
		databaseIndexFile.PutLine("  <link rel=\"stylesheet\" type=\"text/css\" href=\""
				+ configuration.getLinkToStylesheets() + "style.css\"/>");
		
		XmlElement xmlElement = new XmlElement(2, "title", "", "List of Databases Profiled");
		databaseIndexFile.PutLine(xmlElement.getXmlElement());
		databaseIndexFile.PutLine("</head>");
		
		databaseIndexFile.PutLine("  <body>");
		
		xmlElement = new XmlElement(4, "h1", "", "List of Databases Profiled");
		databaseIndexFile.PutLine(xmlElement.getXmlElement());
		
		xmlElement = new XmlElement(4, "h4","", "Published: " + longDateFormat.format(today.getTime()) + " GMT");
		databaseIndexFile.PutLine(xmlElement.getXmlElement());
		
		databaseIndexFile.PutLine("    <table>");
		
		databaseIndexFile.PutLine("      <col width=\"10%\">");
		databaseIndexFile.PutLine("      <col width=\"10%\">");
		databaseIndexFile.PutLine("      <col width=\"40%\">");
		databaseIndexFile.PutLine("      <col width=\"40%\">");
		
		databaseIndexFile.PutLine("      <tr>");
		databaseIndexFile.PutLine("        <th style=\"text-align:left;\">Database</th>");
		databaseIndexFile.PutLine("        <th style=\"text-align:left;\">Schema</th>");
		databaseIndexFile.PutLine("        <th style=\"text-align:right;\">Number of Tables Profiled</th>");
		databaseIndexFile.PutLine("        <th style=\"text-align:left;\">Date of Latest Profile</th>");
		databaseIndexFile.PutLine("      </tr>");
		
        // Rows come out in the list's own order, which DatabaseList builds sorted by lower-cased
        // database name and then by schema name.
        ListIterator<DatabaseElement> databaseElements = databaseList.listIterator();
        while (databaseElements.hasNext())
        {
        	DatabaseElement databaseElement = databaseElements.next();
        	
    		databaseIndexFile.PutLine("      <tr>");
    		// Database names come from stored profile data, so they are escaped before going into
    		// the cell.
    		databaseIndexFile.PutLine("        <td style=\"text-align:left;\">" + escapeHtml(databaseElement.getDatabaseName()) + "</td>");
			
			// The schema link targets Schema<linkId>.htm, and Frequencies pages link back with the
			// same pattern and id. The same id is also passed to TableList and TableIndex below.
			xmlElement = new XmlElement(6, "a", "href=\"Schema" +  databaseElement.getDatabaseLinkId() + ".htm\"",databaseElement.getSchemaName());
    		databaseIndexFile.PutLine("        <td style=\"text-align:left;\">" + xmlElement.getXmlElement() + "</td>");
    		
			databaseIndexFile.PutLine("        <td style=\"text-align:right;\">" + integerFormat.format(databaseElement.getTableCount())+ "</td>");
			databaseIndexFile.PutLine("        <td style=\"text-align:left;\">" + longDateFormat.format(databaseElement.getLatestProfile()) + "</td>");
			databaseIndexFile.PutLine("      </tr>");
			
			// Only build the table pages for the requested database, or for all databases when none is given.

			if ((selectedDatabase.isEmpty())||(selectedDatabase.equalsIgnoreCase(databaseElement.getDatabaseName()))) 
			{
				// DatabaseList stores lower-cased names while this match ignores case, so a
				// selection of "SALES" still picks "sales". A database with several schemas
				// matches once per schema row, which gives one TableList per schema.
				TableList tableProfileList 
					= new TableList(connection, logFile, databaseElement.getDatabaseName(), 
								    databaseElement.getSchemaName(), databaseElement.getDatabaseLinkId());
				
				// The TableIndex instance is discarded because it is created only for the pages it
				// writes. This happens while index.html is still open.
				new TableIndex(configuration, connection, logFile, tableProfileList,	
					   	       databaseElement.getDatabaseName(),
					   	       databaseElement.getDatabaseLinkId()
					   	      );
			}
		}
        
		databaseIndexFile.PutLine("    </table>");
		
		xmlElement = new XmlElement(4, "h4", "", "Published: " + longDateFormat.format(today.getTime()) + " GMT");
		databaseIndexFile.PutLine(xmlElement.getXmlElement());
        
		databaseIndexFile.PutLine("  </body>");
		databaseIndexFile.PutLine("</html>");
		
		databaseIndexFile.Close();
	}
	
	/**
	 * Replaces the five HTML-special characters with entities, e.g. a<b & 'c' becomes a&lt;b &amp;
	 * &#39;c&#39;. Null comes back as null, which string concatenation renders as "null".
	 */
	private static String escapeHtml(String text)
	{
		if (text == null)
		{
			return null;
		}
		// The capacity starts at the input length because escaping can only lengthen the text.
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); ++i)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '<':  escaped.append("&lt;");   break;
				case '>':  escaped.append("&gt;");   break;
				// Ampersands are escaped as well, so text that already holds an entity is escaped
				// again: "&lt;" becomes "&amp;lt;" and displays literally as &lt;.
				case '&':  escaped.append("&amp;");  break;
				case '"':  escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;");  break;
				default:   escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
