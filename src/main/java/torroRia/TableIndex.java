/*
 * Writes the HTML page listing every profiled table of one database, and starts generating each
 * table's column pages while doing so. The constructor opens Schema<databaseLinkId>.htm, then
 * writes the title, heading, publication time and a link back to index.html. It then walks the
 * supplied table list in order: for each element it writes one row, whose table name links to
 * TableProfile<id>.htm, and then constructs a ColumnProfile for that table. After the list it
 * writes the closing table tag, a second publication line and the end tags, then closes the file.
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
 * <p>Title: Data Profile</p>
 * <p>Description: Profile data</p>
 */
public class TableIndex
{
    /**
     * databaseLinkId names this page and is handed to each ColumnProfile; Patterns builds its Back
     * to List of Tables link from the same id. The connection is only passed on to ColumnProfile.
     * With an empty list, the page has just the header row.
     */
    public TableIndex(Configuration configuration, Connection connection 
      , LogFile logFile, TableList tableProfileList
      , String databaseName
      , int databaseLinkId)
    {
        /** File for the list of tables of this database */
        DashboardFile tableIndexFile = new DashboardFile(configuration.getHtmlFileLocation()
          + "Schema" + databaseLinkId + ".htm");
    
        /** Get the system date/time, and establish decimal formatting */
        Calendar today           = Calendar.getInstance();
        DateFormat longDateFormat;
        longDateFormat           = new SimpleDateFormat("EEE dd-MMM-yyyy HH:mm:ss");
        longDateFormat.format(today.getTime());
        
        // Same grouping pattern as Patterns, so row counts read identically on both pages.
        DecimalFormat integerFormat = new DecimalFormat( "###,###,###,###,###" );
        
        tableIndexFile.PutLine("<!DOCTYPE html>");
        tableIndexFile.PutLine("<head>");
        tableIndexFile.PutLine("  <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>");        
        tableIndexFile.PutLine("  <link rel=\"stylesheet\" type=\"text/css\" href=\"" + configuration.getLinkToStylesheets() + "style.css\"/>");
        
        XmlElement xmlElement = new XmlElement(2, "title", "", "List of Data Profiles Available"); 
        tableIndexFile.PutLine(xmlElement.getXmlElement());
        tableIndexFile.PutLine("</head>" );
        
        tableIndexFile.PutLine("  <body>" );
        xmlElement = new XmlElement(4, "h1", "", "List of Data Profiles Available"); 
        tableIndexFile.PutLine(xmlElement.getXmlElement());
        
        /** Published */
        xmlElement = new XmlElement(4, "h4", "", "Published: " + longDateFormat.format(today.getTime())
          + " GMT");
        tableIndexFile.PutLine(xmlElement.getXmlElement());
        
        xmlElement = new XmlElement(6, "a", "href=\"index.html\"", "Back to List of Databases");
        tableIndexFile.PutLine("<p>" + xmlElement.getXmlElement() + "</p>");

        /** Table Profile header */      
        tableIndexFile.PutLine("    <table>");
        
        tableIndexFile.PutLine("      <tr>");
        tableIndexFile.PutLine("        <th style=\"text-align:left;\">Database</th>");
        tableIndexFile.PutLine("        <th style=\"text-align:left;\">Schema</th>");
        tableIndexFile.PutLine("        <th style=\"text-align:left;\">Table</th>");
        tableIndexFile.PutLine("        <th style=\"text-align:right;\">Row Count</th>");
        tableIndexFile.PutLine("        <th style=\"text-align:left;\">Date Statistics Collected</th>");
        tableIndexFile.PutLine("      </tr>");

        // <editor-fold defaultstate="collapsed" desc="Print lines for each table">
        
        ListIterator<TableElement> iterator = tableProfileList.listIterator();
        while(iterator.hasNext())
        {
          // Each element is finished completely, with its row written and its ColumnProfile
          // constructed, before the next element is read, so this index file stays open during all
          // of that work.
          TableElement tableProfileElement = iterator.next();
          
          tableIndexFile.PutLine("      <tr>");
          // The database name comes from each element, not from the databaseName argument, so
          // elements need it set through setDatabaseName.
          xmlElement = new XmlElement(8, "td", "style=\"text-align:left;\"", tableProfileElement.getDatabaseName());
          tableIndexFile.PutLine(xmlElement.getXmlElement());
          xmlElement = new XmlElement(8, "td", "style=\"text-align:left;\"", tableProfileElement.getSchemaName());
          tableIndexFile.PutLine(xmlElement.getXmlElement());
          // Links to TableProfile<id>.htm with the table name as the link text; for example, id 7
          // gives TableProfile7.htm.
          xmlElement = new XmlElement(6, "a"
            , "href=\"TableProfile" + tableProfileElement.getTableProfileId() + ".htm\""
            , tableProfileElement.getTableName());
          tableIndexFile.PutLine("        <td style=\"text-align:left;\">"
            + xmlElement.getXmlElement() + "</td>");
          tableIndexFile.PutLine("        <td style=\"text-align:right;\">"
            + integerFormat.format(tableProfileElement.getRowCount()) + "</td>");
          // A Timestamp is a java.util.Date, so it is formatted directly. This needs a non-null
          // collection time on every element.
          tableIndexFile.PutLine("        <td style=\"text-align:left;\">"
            + longDateFormat.format(tableProfileElement.getDateTimeStatisticsCollected()) + "</td>");
          tableIndexFile.PutLine("      </tr>");
          
          // <editor-fold defaultstate="collapsed" desc="Call ColumnProfile for each Table">
          
          /** Create the column profile pages for this table */
          new ColumnProfile(configuration
            , connection
            , logFile
            , databaseLinkId
            , tableProfileElement.getTableProfileId()
            , tableProfileElement.getDatabaseName()
            , tableProfileElement.getSchemaName()
            , tableProfileElement.getTableName()
            , tableProfileElement.getRowCount()
            , tableProfileElement.getDateTimeStatisticsCollected());
          
          // </editor-fold>
        }
        tableIndexFile.PutLine("    </table>");
        
        xmlElement = new XmlElement(4, "h4", "", "Published: " + longDateFormat.format(today.getTime())
          + " GMT");
        tableIndexFile.PutLine(xmlElement.getXmlElement());

        tableIndexFile.PutLine("  </body>" );
        tableIndexFile.PutLine("</html>" );
        
        // Runs only after every ColumnProfile has been constructed, so the index page is finished
        // last.
        tableIndexFile.Close();
    
        // </editor-fold>
        
    }
}
