package obmeNix;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DatabaseLogin {
	private Connection connection;
	private boolean stateConnected = false;

	private String connectionString;
	private String userName;
	private String password;
	private String host;
	private String port;
	private String database;
	private String security;
	private String configurationName;

	private MetadataConfiguration metadataConfiguration;

	public DatabaseLogin( String metadataConfigurationFile ){
		// Data profile metadata connection information
		metadataConfiguration = new MetadataConfiguration( metadataConfigurationFile );

		String strConnectionString = null;

		connectionString = new String( metadataConfiguration.getConnectionString() );
		userName = new String( metadataConfiguration.getUser() );
		password = new String( metadataConfiguration.getPassword() );
		host = new String( metadataConfiguration.getHost() );
		port = new String( metadataConfiguration.getPort() );
		database = new String( metadataConfiguration.getDatabase() );
		security = new String( metadataConfiguration.getSecurity() );
		configurationName = new String( metadataConfiguration.getConfigurationName() );

		if ( security.isEmpty() ){
			strConnectionString = new String( connectionString + host + ":" + port + "/" + database );
		} else {
			strConnectionString = new String( connectionString + host + ":" + port + "/" + database + "?" + security );
		}
		// Test strConnectionString
		System.out.println( "Connection string: " + strConnectionString );

		try {
			connection = DriverManager.getConnection( strConnectionString, userName, password );
			// The flag is set only after getConnection returns, so a thrown SQLException leaves it
			// false.
			stateConnected = true;
		} catch ( SQLException sqle ){
			sqle.printStackTrace();
		}
	}

	public Connection getConnection(){
		return connection;
	}

	public boolean getStateConnected(){
		return stateConnected;
	}

	public void disconnect(){
		try {
			connection.close();
		} catch ( SQLException sqle ){
			sqle.printStackTrace();
		}
	}

	public String getConfigurationName(){
		return configurationName;
	}
	
} // end of class DatabaseLogin
