/*
 * Fills the list with the newest table_profile row for each table in one database and schema. The
 * subquery groups matching rows and takes the latest date_time_statistics_collected for each
 * table. The outer query keeps the rows whose lowercased names and timestamp equal one of those
 * maxima, ordered by lowercased database, schema and table name. Any SQL error is logged to the
 * LogFile, and the list is left empty or holding the rows read before the error.
 */
package torroRia;

import obmeNix.LogFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;

public class TableList extends LinkedList<TableElement> {

	private static final long serialVersionUID = 1L;

	public TableList( Connection connection, LogFile logFile, String databaseName, String schemaName, int databaseLinkId ){
		// Return a list of data profiles for all tables based on the most current profile
		PreparedStatement selectTables = null;
		ResultSet tableList = null;
		try {
			// When two profiles of one table share the same latest timestamp, both rows match the
			// outer condition and both are added.
			selectTables = connection.prepareStatement( 	    "select "
														+ "id as table_profile_id, "
														+ "database_name, "
														+ "schema_name, "
														+ "table_name, "
														+ "date_time_statistics_collected, "
														+ "row_count, "
														+ "created_at, "
														+ "updated_at "
														+ "from table_profile "
														+ "where (lower(database_name), lower(schema_name), lower(table_name), date_time_statistics_collected) in ( "
														+ "select "
														+ "lower(database_name), "
														+ "lower(schema_name), "
														+ "lower(table_name), "
														+ "max(date_time_statistics_collected) "
														+ "from table_profile "
														+ "where lower(database_name) = ? and "
														+ "lower(schema_name) = ? "
														+ "group by "
														+ "database_name, "
														+ "schema_name, "
														+ "table_name "
														+ ") "
														+ "order by "
														+ "lower(database_name), "
														+ "lower(schema_name), "
														+ "lower(table_name)"

									);
		} catch ( SQLException sqle ){
			logFile.logMessage( sqle.toString() );
			return; // no statement, so the list stays empty
		}
		try {
			// Both values are compared with lower(...) columns without being lowercased here, so
			// callers must pass lowercase names; "Sales" never matches a stored "sales".
			selectTables.setString( 1, databaseName );
			selectTables.setString( 2, schemaName );
			tableList = selectTables.executeQuery();
		} catch ( SQLException sqle ){
			logFile.logMessage( sqle.toString() );
		}
		try {
			// The null check covers a failed executeQuery, which leaves the list empty instead of
			// throwing here.
			while ( tableList != null && tableList.next() ){
				TableElement tableProfileElement = new TableElement();
				// Read with getInt, so a NULL id or row_count becomes 0 in the element.
				tableProfileElement.setTableProfileId(tableList.getInt("table_profile_id"));
				tableProfileElement.setDatabaseName(tableList.getString("database_name"));
				tableProfileElement.setSchemaName(tableList.getString("schema_name"));
				tableProfileElement.setTableName(tableList.getString("table_name"));
				tableProfileElement.setDateTimeStatisticsCollected( tableList.getTimestamp( "date_time_statistics_collected" ));
				tableProfileElement.setRowCount( tableList.getInt( "row_count" ));
				add( tableProfileElement );
			}
		} catch ( SQLException sqle ){
			logFile.logMessage( sqle.toString() );
		}
		try {
			// Closing the statement also closes its result set.
			selectTables.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	} // end of TableList
} // end of class TableList
