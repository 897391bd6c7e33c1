/*
 * Builds a static HTML page that lists the most frequent value patterns stored for one profiled
 * column, set beside a fixed legend that explains the pattern codes. The constructor does all the
 * work in one pass. It opens the output file and writes a header table describing the column, plus
 * navigation links. It then queries the pattern table for this column's top 50 patterns by
 * frequency and writes one row per pattern, adding legend rows until the legend is complete, then
 * closes the file. Database errors are logged through the supplied log file and never stop the
 * page from being written; in that case the page simply has no pattern rows.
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

/** 
 * <p>Title: DataProfile</p>
 * <p>Description: Profile data</p>
 */

public class Patterns
{
    /**
     * Every argument is used only for display, for naming the output file or for building links.
     * columnProfileId chooses both the file name and the pattern rows that are queried, so it must
     * be the id stored in the pattern table. dateTimeStatisticsCollected must not be null, because
     * its getTime() is called unconditionally while the header is written.
     */
    public Patterns(Configuration configuration
      , Connection connection 
      , LogFile logFile
      , int databaseLinkId
      , String databaseName
      , String schemaName
      , String tableName
      , int rowCount
      , int tableProfileId
      , int columnProfileId
      , String columnName
      , Timestamp dateTimeStatisticsCollected
        )
    {
        // Declared before the try blocks so that later steps can test them for null when an
        // earlier step failed, and so that the statement can still be closed at the end.
        Statement statement = null;
        ResultSet resultSet = null;
        
        /** Get the system date/time, and establish decimal formatting */
        Calendar today           = Calendar.getInstance();
        DateFormat longDateFormat;
        // Shows the abbreviated day name, a two-digit day, the abbreviated month, a four-digit
        // year and a 24-hour time with seconds. It is used for both the collection time and the
        // publication time.
        longDateFormat           = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss");
        longDateFormat.format(today.getTime());
        // Groups digits in threes using the default locale's grouping separator; where that
        // separator is a comma, a row count of 1234567 prints as 1,234,567.
        DecimalFormat integerFormat = new DecimalFormat( "###,###,###,###,###" );

        
        // <editor-fold defaultstate="expanded" desc="Create HTML File">       
        /** File for the patterns page of this column */
        DashboardFile patternsFile = new DashboardFile(configuration.getHtmlFileLocation()
          + "Pattern" + columnProfileId + ".htm");
        
        /** Table Profile header */
        
        patternsFile.PutLine("<!DOCTYPE html>");
        // The file opened above is named by appending Pattern<columnProfileId>.htm to the
        // configured HTML location, so id 42 gives Pattern42.htm. The location is concatenated as
        // is, so it must already end with a path separator.
        patternsFile.PutLine("<head>");
        patternsFile.PutLine("  <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>");
        // The stylesheet path is the configured prefix followed directly by style.css, so that
        // prefix likewise needs its own trailing separator.
        patternsFile.PutLine("  <link rel=\"stylesheet\" type=\"text/css\" href=\"" + configuration.getLinkToStylesheets() + "style.css\"/>");
        XmlElement xmlElement = new XmlElement(2, "title", "", "Patterns for Column: " + columnName);
        patternsFile.PutLine(xmlElement.getXmlElement());
        patternsFile.PutLine("    <table>");
        
        /** Column headers */
        patternsFile.PutLine("      <tr>");
        patternsFile.PutLine("        <th>Database</th>");
        patternsFile.PutLine("        <th>Schema</th>");
        patternsFile.PutLine("        <th>Table</th>");
        patternsFile.PutLine("        <th>Row Count</th>");
        patternsFile.PutLine("        <th>Column</th>");
        patternsFile.PutLine("        <th>Date Statistics Collected</th>");
        patternsFile.PutLine("      </tr>");
   
        /** Data for column headers */
        patternsFile.PutLine("      <tr>");
        
        patternsFile.PutLine("        <td>" + databaseName + "</td>");

        patternsFile.PutLine("        <td>" + schemaName + "</td>");  

        patternsFile.PutLine("        <td>" + tableName + "</td>"); 
        
        // The row count is the value passed in by the caller, not a count taken from the pattern
        // query.
        patternsFile.PutLine("        <td>" + integerFormat.format(rowCount) + "</td>"); 

        patternsFile.PutLine("        <td>" + columnName + "</td>"); 
        
        // format receives the timestamp's millisecond count rather than a Date;
        // DateFormat.format(Object) accepts a Number and formats it as that instant, which gives
        // the same text as formatting the timestamp itself.
        patternsFile.PutLine("        <td>" + longDateFormat.format(dateTimeStatisticsCollected.getTime())
          + "</td>");

        patternsFile.PutLine("      </tr>");
        patternsFile.PutLine("    </table>");
        
        /** Link back to top level */
        xmlElement = new XmlElement(6, "a", "href=\"index.html\"", "Back to List of Databases");
        // All links are relative, so every generated page must sit in the same directory.
        patternsFile.PutLine("<p>" + xmlElement.getXmlElement() + "</p>");
        
        /** Link back to list of tables */
        xmlElement = new XmlElement(6, "a", "href=\"Schema" + databaseLinkId + ".htm\"", "Back to List of Tables");
        // Schema<databaseLinkId>.htm is the name TableIndex gives the table list for the same
        // databaseLinkId, so both sides must be given the same id for this link to resolve.
        patternsFile.PutLine("<p>" + xmlElement.getXmlElement() + "</p>");
        
        /** Link back to columns for the selected table */
        xmlElement = new XmlElement(6, "a", "href=\"TableProfile" + tableProfileId + ".htm\"", "Back to List of Columns");
        // TableProfile<tableProfileId>.htm is the same name TableIndex links each table row to.
        patternsFile.PutLine("<p>" + xmlElement.getXmlElement() + "</p>");
        
        /** Published */
        xmlElement = new XmlElement(4, "h4", "", "Published: " + longDateFormat.format(today.getTime()) + " GMT");
        // Uses the time captured when the constructor started, so both Published lines on the page
        // show the same instant.
        patternsFile.PutLine(xmlElement.getXmlElement());
        
        patternsFile.PutLine("</head>" );
        
        patternsFile.PutLine("  <body>" );
        
        
        // </editor-fold>
        
        // <editor-fold defaultstate="expanded" desc="Pattern headings">
        /** Pattern headings */
        patternsFile.PutLine("    <table style=\"border-style:none;border-collapse:collapse;\">");
        // The heading row sets out five columns: pattern, frequency, a borderless spacer, and a
        // two-column legend (Code and Meaning). Every body row below must produce five cell
        // positions so the legend stays aligned.
        patternsFile.PutLine("      <tr style=\"border-style:none;border-collapse:collapse;\">");
        patternsFile.PutLine("        <th style=\"text-align:left;padding:5px;\">Pattern</th>");
        patternsFile.PutLine("        <th style=\"text-align:right;padding:5px;\">Frequency</th>");
        patternsFile.PutLine("        <th style=\"text-align:left;border-style:none;\"> </th>");
        patternsFile.PutLine("        <th colspan=\"2\" style=\"text-align:center;border-style:solid;border-width:1px;padding:5px;\">Legend</th>");
        patternsFile.PutLine("      </tr>");
        
        // </editor-fold>
        
        try
        {
            // If the statement cannot be created, the error is logged and statement stays null.
            // The query and read steps are then skipped, and the fill loop below writes the whole
            // legend with empty pattern cells.
            statement = connection.createStatement();
        }  
        catch (SQLException sqle)
        {
            logFile.logMessage(sqle.toString());  
        }
        
        String query;
        // Selects at most 50 patterns for this column, highest frequency first. columnProfileId is
        // an int, so only a number is inserted into the text.
        query = "select id                 as pattern_id, "
          + "frequency, "
          + "pattern "
          + "from pattern "
          + "where column_profile_id = " + columnProfileId
          + " order by "
          + "frequency desc "
          + "limit 50";
        
        try
        {
            if (statement != null)
                resultSet = statement.executeQuery(query);    
        }
        catch (SQLException sqle)
        {   
            logFile.logMessage(sqle.toString());
        }
        
        // <editor-fold defaultstate="expanded" desc="Display Pattern">
        /** Display each pattern; the switch adds the matching legend row
         * beside each of the first rows. */
        
        int rowNumber = 1;
        try
        {
            // rowNumber counts the table rows written so far, starting at 1. It decides which
            // legend cells go to the right of each pattern row.
            while (resultSet != null && resultSet.next()) 
            {
                int frequency          = resultSet.getInt("frequency");
                String pattern         = new String(resultSet.getString("pattern"));

                patternsFile.PutLine("      <tr style=\"border-collapse:collapse;\">");

                patternsFile.PutLine("        <td style=\"text-align:left;padding:5px;\">" + pattern
                  + "</td> ");
                
                patternsFile.PutLine("        <td style=\"text-align:right;padding:5px;\">"
                  + integerFormat.format(frequency) + "</td>");
                
                // The 100px left padding in this borderless cell keeps the legend visually apart
                // from the pattern columns.
                patternsFile.PutLine("        <td style=\"text-align:left;border-style:none;padding-left:100px\"> </td>");
                
                // <editor-fold defaultstate="expanded" desc="Switch">
                switch (rowNumber)
                {
                  // Row 1 gets the legend's Code and Meaning heading cells. Rows 2 to 10 each get
                  // one code and its meaning, in the same order as the fill loop below, so a
                  // change to a legend entry must be made in both switches.
                  case 1:
                    patternsFile.PutLine("        <th style=\"text-align:center;border-style:solid;border-width:1px;padding:5px;\">Code</th>");
                    patternsFile.PutLine("        <th style=\"text-align:left;border-style:solid;border-width:1px;padding:5px;\">Meaning</th>");
                    break;
                    
                  case 2:
                    patternsFile.PutLine("        <td style=\"text-align:center;border-style:solid;border-width:1px;padding:5px;\">A</td>");
                    patternsFile.PutLine("        <td style=\"text-align:left;border-style:solid;border-width:1px;padding:5px;\">An alphabetic character</td>");
                    break;
                    
                  case 3:
                    patternsFile.PutLine("        <td style=\"text-align:center;border-style:solid;border-width:1px;padding:5px;\">9</td>");
                    patternsFile.PutLine("        <td style=\"text-align:left;border-style:solid;border-width:1px;padding:5px;\">A numeric character</td>");
                    break;
                    
                  case 4:
                    patternsFile.PutLine("        <td style=\"text-align:center;border-style:solid;border-width:1px;padding:5px;\">s</td>");
                    patternsFile.PutLine("        <td style=\"text-align:left;border-style:solid;border-width:1px;padding:5px;\">A normal space (U+0020)</td>");
                    break;
                    
                  case 5:
                    patternsFile.PutLine("        <td style=\"text-align:center;border-style:solid;border-width:1px;padding:5px;\">!</td>");
                    patternsFile.PutLine("        <td style=\"text-align:left;border-style:solid;border-width:1px;padding:5px;\">A punctuation mark</td>");
                    break;
                    
                  case 6:
                    patternsFile.PutLine("        <td style=\"text-align:center;border-style:solid;border-width:1px;padding:5px;\">$</td>");
                    patternsFile.PutLine("        <td style=\"text-align:left;border-style:solid;border-width:1px;padding:5px;\">A currency symbol</td>");
                    break;
                    
                  case 7:
                    patternsFile.PutLine("        <td style=\"text-align:center;border-style:solid;border-width:1px;padding:5px;\">é</td>");
                    patternsFile.PutLine("        <td style=\"text-align:left;border-style:solid;border-width:1px;padding:5px;\">An accented letter</td>");
                    break;
                    
                  case 8:
                    patternsFile.PutLine("        <td style=\"text-align:center;border-style:solid;border-width:1px;padding:5px;\">+</td>");
                    patternsFile.PutLine("        <td style=\"text-align:left;border-style:solid;border-width:1px;padding:5px;\">A mathematical or other symbol</td>");
                    break;
                    
                  case 9:
                    patternsFile.PutLine("        <td style=\"text-align:center;border-style:solid;border-width:1px;padding:5px;\">^</td>");
                    patternsFile.PutLine("        <td style=\"text-align:left;border-style:solid;border-width:1px;padding:5px;\">A control character</td>");
                    break;
                    
                  case 10:
                    patternsFile.PutLine("        <td style=\"text-align:center;border-style:solid;border-width:1px;padding:5px;\">b</td>");
                    patternsFile.PutLine("        <td style=\"text-align:left;border-style:solid;border-width:1px;padding:5px;\">A non-breaking space (U+00a0)</td>");
                    break;

                  // From row 11 onward the legend is already complete, so two borderless empty
                  // cells keep the row five cells wide.
                  default:
                    patternsFile.PutLine("        <td style=\"border-style:none;\"> </td>");
                    patternsFile.PutLine("        <td style=\"border-style:none;\"> </td>");
                    break;
                }
                // </editor-fold>
                
                patternsFile.PutLine("      </tr>");
                // After the loop, rowNumber is one more than the number of patterns written; for
                // example, three patterns leave it at 4.
                rowNumber = rowNumber + 1;
            }   
        }
        catch (SQLException sqle) 
        {
            logFile.logMessage(sqle.toString());
        }
        
        // Closing runs even when reading failed part way through, so rows already written stay in
        // the page.
        try
        {
            // Closing the statement also closes resultSet.
            if (statement != null)
                statement.close();
        }
        catch (SQLException sqle)
        {
            logFile.logMessage(sqle.toString());
        }
            
                
        // </editor-fold>
        
        // <editor-fold defaultstate="expanded" desc="Fill Legend">
        /** Fill in the remaining legend rows, with empty pattern cells */
        while (rowNumber < 11)
        {
            // Carries on from the row where the pattern loop stopped, so the legend always ends up
            // with its heading plus nine code rows. With three patterns, this loop starts at 4 and
            // writes rows 4 to 10, which is seven rows; with ten or more patterns it writes
            // nothing. With no patterns at all, it writes all ten rows.
            patternsFile.PutLine("      <tr>");
            // Each row leads with an empty two-column cell and a spacer in place of the pattern,
            // frequency and spacer cells, then adds the same legend cells as the pattern loop's
            // switch.
            switch (rowNumber)
                {
                  case 1:
                    patternsFile.PutLine("        <th colspan=\"2\" style=\"border-style:none;\"> </th>");
                    patternsFile.PutLine("        <th style=\"border-style:none;\"> </th>");
                    patternsFile.PutLine("        <th style=\"text-align:center;border-style:solid;border-width:1px;padding:5px;\">Code</th>");
                    patternsFile.PutLine("        <th style=\"text-align:left;border-style:solid;border-width:1px;padding:5px;\">Meaning</th>");
                    break;
                    
                  case 2:
                    patternsFile.PutLine("        <td colspan=\"2\" style=\"border-style:none;\"> </td>");
                    patternsFile.PutLine("        <td style=\"border-style:none;\"> </td>");
                    patternsFile.PutLine("        <td style=\"text-align:center;border-style:solid;border-width:1px;padding:5px;\">A</td>");
                    patternsFile.PutLine("        <td style=\"text-align:left;border-style:solid;border-width:1px;padding:5px;\">An alphabetic character</td>");
                    break;
                    
                  case 3:
                    patternsFile.PutLine("        <td colspan=\"2\" style=\"border-style:none;\"> </td>");
                    patternsFile.PutLine("        <td style=\"border-style:none;\"> </td>");
                    patternsFile.PutLine("        <td style=\"text-align:center;border-style:solid;border-width:1px;padding:5px;\">9</td>");
                    patternsFile.PutLine("        <td style=\"text-align:left;border-style:solid;border-width:1px;padding:5px;\">A numeric character</td>");
                    break;
                    
                  case 4:
                    patternsFile.PutLine("        <td colspan=\"2\" style=\"border-style:none;\"> </td>");
                    patternsFile.PutLine("        <td style=\"border-style:none;\"> </td>");
                    patternsFile.PutLine("        <td style=\"text-align:center;border-style:solid;border-width:1px;padding:5px;\">s</td>");
                    patternsFile.PutLine("        <td style=\"text-align:left;border-style:solid;border-width:1px;padding:5px;\">A normal space (U+0020)</td>");
                    break;
                    
                  case 5:
                    patternsFile.PutLine("        <td colspan=\"2\" style=\"border-style:none;\"> </td>");
                    patternsFile.PutLine("        <td style=\"border-style:none;\"> </td>");
                    patternsFile.PutLine("        <td style=\"text-align:center;border-style:solid;border-width:1px;padding:5px;\">!</td>");
                    patternsFile.PutLine("        <td style=\"text-align:left;border-style:solid;border-width:1px;padding:5px;\">A punctuation mark</td>");
                    break;
                    
                  case 6:
                    patternsFile.PutLine("        <td colspan=\"2\" style=\"border-style:none;\"> </td>");
                    patternsFile.PutLine("        <td style=\"border-style:none;\"> </td>");
                    patternsFile.PutLine("        <td style=\"text-align:center;border-style:solid;border-width:1px;padding:5px;\">$</td>");
                    patternsFile.PutLine("        <td style=\"text-align:left;border-style:solid;border-width:1px;padding:5px;\">A currency symbol</td>");
                    break;
                    
                  case 7:
                    patternsFile.PutLine("        <td colspan=\"2\" style=\"border-style:none;\"> </td>");
                    patternsFile.PutLine("        <td style=\"border-style:none;\"> </td>");
                    patternsFile.PutLine("        <td style=\"text-align:center;border-style:solid;border-width:1px;padding:5px;\">é</td>");
                    patternsFile.PutLine("        <td style=\"text-align:left;border-style:solid;border-width:1px;padding:5px;\">An accented letter</td>");
                    break;
                    
                  case 8:
                    patternsFile.PutLine("        <td colspan=\"2\" style=\"border-style:none;\"> </td>");
                    patternsFile.PutLine("        <td style=\"border-style:none;\"> </td>");
                    patternsFile.PutLine("        <td style=\"text-align:center;border-style:solid;border-width:1px;padding:5px;\">+</td>");
                    patternsFile.PutLine("        <td style=\"text-align:left;border-style:solid;border-width:1px;padding:5px;\">A mathematical or other symbol</td>");
                    break;
                    
                  case 9:
                    patternsFile.PutLine("        <td colspan=\"2\" style=\"border-style:none;\"> </td>");
                    patternsFile.PutLine("        <td style=\"border-style:none;\"> </td>");
                    patternsFile.PutLine("        <td style=\"text-align:center;border-style:solid;border-width:1px;padding:5px;\">^</td>");
                    patternsFile.PutLine("        <td style=\"text-align:left;border-style:solid;border-width:1px;padding:5px;\">A control character</td>");
                    break;
                    
                  case 10:
                    patternsFile.PutLine("        <td colspan=\"2\" style=\"border-style:none;\"> </td>");
                    patternsFile.PutLine("        <td style=\"border-style:none;\"> </td>");
                    patternsFile.PutLine("        <td style=\"text-align:center;border-style:solid;border-width:1px;padding:5px;\">b</td>");
                    patternsFile.PutLine("        <td style=\"text-align:left;border-style:solid;border-width:1px;padding:5px;\">A non-breaking space (U+00a0)</td>");
                    break;

                  default:
                    break;
                }
            
            patternsFile.PutLine("      </tr>");
            rowNumber = rowNumber + 1;
        }
        
        // Closes the pattern and legend table once both loops have finished.
        patternsFile.PutLine("    </table>");
        
        // </editor-fold>
        
        /** Published */
        xmlElement = new XmlElement(4, "h4", "", "Published: " + longDateFormat.format(today.getTime())
          + " GMT");
          
        patternsFile.PutLine(xmlElement.getXmlElement());
        
        patternsFile.PutLine("  </body>" );
        
        // Called last, after every PutLine, because nothing is written to this page after it.
        patternsFile.Close();
        
    }
}
