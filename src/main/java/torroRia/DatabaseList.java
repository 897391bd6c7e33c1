/*
 * Fills the list with one DatabaseElement per database and schema pair found in the table_profile
 * table, each carrying a link id, a table count and the latest collection time. SQL failures are
 * logged and leave the list either empty or holding the rows read so far.
 */
package torroRia;

import obmeNix.LogFile;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;

public class DatabaseList extends LinkedList<DatabaseElement>
{
	private static final long serialVersionUID = 1L;

	public
	DatabaseList(Connection connection, LogFile logFile)
	{
	    Statement       statement = null; 
	    ResultSet       tableCollection  = null;
	    
		try
		{
			statement  = connection.createStatement();
		} 
		catch (SQLException sqle)
		{
			logFile.logMessage(sqle.toString());
			return;		// no statement, so the list stays empty
		}

		try
		{
			// Names are lower-cased before grouping, so "Sales"/"DBO" and "sales"/"dbo" merge into
			// one element. max(id) supplies the link id, and count(distinct table_name) counts
			// each table once.
			tableCollection 
				= statement.executeQuery
				     ("select lower(database_name)                as database_name, "
					+ "lower(schema_name)                  as schema_name, "
					+ "max(id)                             as database_link_id, "
					+ "count(distinct table_name)          as table_count, "
					+ "max(date_time_statistics_collected) as latest_profile "
					+ "from table_profile "
					+ "group by lower(database_name), lower(schema_name) "
					+ "order by lower(database_name), lower(schema_name)"
					);
		} 
		catch (SQLException sqle)
		{
			logFile.logMessage(sqle.toString());
		}

		try
		{
			// A failed query leaves tableCollection null, so this loop is skipped rather than
			// throwing.
			while (tableCollection != null && tableCollection.next())
			{
				DatabaseElement databaseElement = new DatabaseElement();
				
				databaseElement.setDatabaseName(tableCollection.getString("database_name"));
				databaseElement.setSchemaName(tableCollection.getString("schema_name"));
				databaseElement.setDatabaseLinkId(tableCollection.getInt("database_link_id"));
				databaseElement.setTableCount(tableCollection.getInt("table_count"));
				databaseElement.setLatestProfile(tableCollection.getTimestamp("latest_profile"));
				
				add (databaseElement);
				
				logFile.logMessage(tableCollection.getString("database_name") + " | "
					             + tableCollection.getString("schema_name")   + " | "
					             + tableCollection.getInt   ("database_link_id")
					              );
			}
		}
		catch (SQLException sqle)
		{
			logFile.logMessage(sqle.toString());
		}
		
		try 
		{
			// Under JDBC rules, closing the Statement also closes its ResultSet.
			statement.close();
		} catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}
}
