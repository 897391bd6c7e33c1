package obmeNix;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Cache of target database connections, one element per connection opened. A lookup searches the
 * list first and queries the connection table only on a miss. Elements are never removed, and the
 * list never closes the connections it holds.
 */
public class ConnectionList extends LinkedList<ConnectionElement> {
	
	private static final long serialVersionUID = 1L;
	private Connection metadataConnection;
	private LogFile logFile;

	public ConnectionList( Connection metadataConnection, LogFile logFile ){ 
		this.metadataConnection = metadataConnection;
		this.logFile = logFile;
	} // end of constructor
	
	/**
	 * Returns null when DriverManager cannot connect. A driver class that fails to load is only
	 * logged, and the connection attempt still goes ahead.
	 */
	private Connection LoadAndConnect( String driverClass, int connectionId, String connectionName, String connectionString, String userName, String password ){
		Connection database = null;
		// Load driver
		try {
		    Class.forName( driverClass );
		} catch ( ClassNotFoundException cnfe ){
		    logFile.logMessage( "Failed to load driver for " + connectionId + ", " + connectionName + ".  " + cnfe.toString() );
		}
		try {
		    database = DriverManager.getConnection( connectionString, userName, password );
		} catch ( SQLException sqle ){
			logFile.logMessage( "Failed to connect to " + connectionId + ", " + connectionName + ", " + connectionString + ".  " + sqle.toString() );
		}
		return database;
	}

	public Connection getConnection( int connectionId ){
		Connection database = null;
		// Have to declare the following as null initially or compile complains
		Statement selectDatabases = null;
		ResultSet getDatabase = null;
		// --------------------------------------------------------------------
		String connectionName = null;
		String driverClass = null;
		String connectionString = null;
		String userName = null;
		String password = null;

		ListIterator<ConnectionElement> connectionIterator = this.listIterator();
		ConnectionElement connectionElement;

		while ( connectionIterator.hasNext() ){
			connectionElement = connectionIterator.next();
			// Matches on id only. Elements added by the name lookup carry the id read from the
			// table, so either lookup finds them.
			if ( connectionElement.getConnectionID() == connectionId ){
				return connectionElement.getConnection();
			} // end of if
		} // end of while

		// Didn't find database connection on the list, create new database connection and add it to the end of the list
		// -------------------------------------------------------------------------------------------------------------
		try {
			selectDatabases = metadataConnection.createStatement();
		} catch ( SQLException sqle ){
			logFile.logMessage( "Failed to create statement on metadata connection" );
			return null;
		}
		
		try {
			getDatabase = selectDatabases.executeQuery( 	
														"select "
														+ "connection_name, "
														+ "driver_class, "
														+ "connection_string, "
														+ "user_name, "
														+ "password "
														+ "from connection "
														+ "where id = " + connectionId
														);
		} catch ( SQLException sqle ){
			logFile.logMessage( "Failed to select connection " + connectionId + " from metadata table CONNECTIONS.  " + sqle.toString() );
		}
		try {
			// Only the first row is read. When no row exists the column reads throw SQLException,
			// which is logged, and the fields stay null. User name and password may be NULL.
			getDatabase.next();
			connectionName = new String( getDatabase.getString( "connection_name" ) );
			driverClass = new String( getDatabase.getString( "driver_class" ) );
			connectionString = new String( getDatabase.getString( "connection_string" ) );
			userName = getDatabase.getString( "user_name" );
			password = getDatabase.getString( "password" );
		} catch ( SQLException sqle ){
			logFile.logMessage( "Failed to find connection " + connectionId + " in metadata table connection.  " + sqle.toString() );
		}
		try {
			selectDatabases.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// The result is stored even when it is null, so a later call for the same id returns null
		// from the list without connecting again. Without a row there is nothing to connect to.
		if ( driverClass != null )
			database = LoadAndConnect( driverClass, connectionId, connectionName, connectionString, userName, password );

		// Hang on to database connection for further use
		ConnectionElement newConnectionElement = new ConnectionElement();
		newConnectionElement.setConnectionID(connectionId);
		newConnectionElement.setConnectionName(connectionName);
		newConnectionElement.setConnection(database);
		add( newConnectionElement );

		return database;
	}

	public Connection getConnection( String connectionName ){
		Connection database = null;
		// Have to declare the following as null initially or compile complains
		PreparedStatement selectDatabases = null;
		ResultSet getDatabase = null;
		// --------------------------------------------------------------------
		int connectionId = -1;
		String driverClass = null;
		String connectionString = null;
		String userName = null;
		String password = null;

		ListIterator<ConnectionElement> connectionIterator = this.listIterator();
		ConnectionElement connectionElement;

		while ( connectionIterator.hasNext() ){
			connectionElement = connectionIterator.next();
			// Case is ignored here, as in upper(connection_name) = upper(?), so a cached element
			// is found whatever case the caller uses. Elements from a failed id lookup have no name.
			if ( connectionName.equalsIgnoreCase( connectionElement.getConnectionName() ) ){
				return connectionElement.getConnection();
			} // end of if
		} // end of while

		// Didn't find database connection on the list, create new database connection and add it to the end of the list
		// -------------------------------------------------------------------------------------------------------------
		try {
			selectDatabases = metadataConnection.prepareStatement( 	
														"select "
														+ "id, "
														+ "driver_class, "
														+ "connection_string, "
														+ "user_name, "
														+ "password "
														+ "from connection "
														+ "where upper(connection_name) = upper(?)"
														);
		} catch ( SQLException sqle ){
			logFile.logMessage( "Failed to create statement on metadata connection" );
			return null;
		}
		
		try {
			selectDatabases.setString( 1, connectionName );
			getDatabase = selectDatabases.executeQuery();
		} catch ( SQLException sqle ){
			logFile.logMessage( "Failed to select connection " + connectionName + " from metadata table connection.  " + sqle.toString() );
		}
		try {
			getDatabase.next();
			// connectionId stays -1 when no row matches, and the cached element then carries -1.
			connectionId = getDatabase.getInt( "id" );
			driverClass = new String( getDatabase.getString( "driver_class" ) );
			connectionString = new String( getDatabase.getString( "connection_string" ) );
			userName = getDatabase.getString( "user_name" );
			password = getDatabase.getString( "password" );
		} catch ( SQLException sqle ){
			logFile.logMessage( "Failed to find connection " + connectionName + " in metadata table connection.  " + sqle.toString() );
		}
		try {
			selectDatabases.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if ( driverClass != null )
			database = LoadAndConnect( driverClass, connectionId, connectionName, connectionString, userName, password );

		// Hang on to database connection for further use
		ConnectionElement newConnectionElement = new ConnectionElement();
		newConnectionElement.setConnectionID(connectionId);
		// The name is stored as the caller wrote it, not as it appears in the table. A later name
		// lookup still matches because the comparison ignores case.
		newConnectionElement.setConnectionName(connectionName);
		newConnectionElement.setConnection(database);
		add( newConnectionElement );

		return database;
	}
} // end of class ConnectionList
