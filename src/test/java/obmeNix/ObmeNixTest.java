/*
 * Integration tests for the obmeNix helpers, run against a real local PostgreSQL. Each test starts
 * in setUp from a metadata database that MetadataDatabase.create builds afresh, and writes its
 * properties, pages and logs into a JUnit temporary folder. They cover logging in from a
 * properties file, loading a configuration row in full or profile-only form, opening target
 * connections through ConnectionList, and where LogFile writes its timed lines.
 */
package obmeNix;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ObmeNixTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Metadata connection opened by setUp for each test; the tests never close it, and the next
	 * create drops the database with force, which that drop needs while this connection is still
	 * open.
	 */
	private Connection connection;

	@Before
	public void setUp() throws Exception {
		connection = MetadataDatabase.create();
	}

	@Test
	public void loginConnectsWithSecurityAndDisconnects() throws Exception {
		// The security value is passed as ApplicationName=torroRiaLogin; reading application_name
		// back on the opened connection below is how the test proves the setting reached the
		// driver.
		DatabaseLogin login = new DatabaseLogin( MetadataDatabase.properties( folder.getRoot(), MetadataDatabase.NAME, "ApplicationName=torroRiaLogin" ) );
		assertTrue( login.getStateConnected() );
		assertEquals( "test", login.getConfigurationName() );
		ResultSet resultSet = login.getConnection().createStatement().executeQuery( "select current_database(), current_setting('application_name')" );
		resultSet.next();
		assertEquals( MetadataDatabase.NAME, resultSet.getString( 1 ) );
		assertEquals( "torroRiaLogin", resultSet.getString( 2 ) );
		// After disconnect the test still reads the same Connection object through getConnection,
		// so isClosed can be checked on it.
		login.disconnect();
		assertTrue( login.getConnection().isClosed() );
	}

	@Test
	public void loginToMissingDatabaseIsNotConnected() throws Exception {
		// A null security leaves the property out of the file, so getSecurity yields its empty
		// default; a login to a missing database is expected to report not connected and hold no
		// connection, rather than throw.
		DatabaseLogin login = new DatabaseLogin( MetadataDatabase.properties( folder.getRoot(), "no_such_database", null ) );
		assertFalse( login.getStateConnected() );
		assertNull( login.getConnection() );
	}

	@Test
	public void configurationReadsEveryColumnOrOnlyTheProfileOnes() throws Exception {
		Configuration full = MetadataDatabase.configuration( connection, folder.getRoot() );
		// The configuration table is empty after create, so the row inserted by
		// MetadataDatabase.configuration is expected to get id 1.
		assertEquals( 1, full.getConfigurationId() );
		assertEquals( folder.getRoot() + "/", full.getHtmlFileLocation() );
		assertEquals( "query/", full.getQueryFileLocation() );
		assertEquals( "css/", full.getLinkToStylesheets() );
		assertEquals( 120, full.getChartThumbnailWidth() );
		assertEquals( 80, full.getChartThumbnailHeight() );
		assertNull( full.getLinkToIssueTrackingNew() );
		assertEquals( "png", full.getKpiImageType() );

		// The third argument selects the profile-only load: the id and the log and csv locations
		// are read, while page-related columns keep their defaults, null for strings and 0 for the
		// thumbnail width.
		Configuration profileOnly = new Configuration( "test", connection, true );
		assertEquals( 1, profileOnly.getConfigurationId() );
		assertEquals( folder.getRoot() + "/", profileOnly.getLogFileLocation() );
		assertEquals( "csv/", profileOnly.getCsvFileLocation() );
		assertNull( profileOnly.getHtmlFileLocation() );
		assertNull( profileOnly.getLinkToStylesheets() );
		assertEquals( 0, profileOnly.getChartThumbnailWidth() );
	}

	@Test
	public void configurationWithNullColumnsStillLoads() throws Exception {
		// Only four columns are given, so every other column of this row is SQL null; both forms
		// of Configuration must still load it.
		MetadataDatabase.insert( connection, "insert into configuration (configuration_name, html_file_location, log_file_location, link_to_stylesheets) values (?, ?, ?, ?)",
			"sparse", "html/", "log/", "css/" );
		Configuration full = new Configuration( "sparse", connection );
		assertEquals( "html/", full.getHtmlFileLocation() );
		assertNull( full.getCsvFileLocation() );
		assertEquals( "css/", full.getLinkToStylesheets() );
		assertNull( full.getKpiImageType() );
		Configuration profileOnly = new Configuration( "sparse", connection, true );
		assertEquals( "log/", profileOnly.getLogFileLocation() );
		assertNull( profileOnly.getCsvFileLocation() );
	}

	@Test
	public void connectionListOpensEachTargetOnceAndLogsFailures() throws Exception {
		String insert = "insert into connection (connection_name, driver_class, connection_string, user_name, password) values (?, ?, ?, ?, ?)";
		// insert returns the generated connection id, used below to look the target up by number;
		// Target, Broken and Trusted get ids 1, 2 and 3, which is why the log is expected to name
		// 2 for broken.
		int target = MetadataDatabase.insert( connection, insert, "Target", "org.postgresql.Driver", MetadataDatabase.URL + MetadataDatabase.NAME, "postgres", "" );
		MetadataDatabase.insert( connection, insert, "Broken", "org.postgresql.Driver", MetadataDatabase.URL + "no_such_database", "postgres", "" );
		// No user name or password: the user travels in the connection string, so null credentials
		// must still give a working connection.
		MetadataDatabase.insert( connection, insert, "Trusted", "org.postgresql.Driver", MetadataDatabase.URL + MetadataDatabase.NAME + "?user=postgres", null, null );
		LogFile logFile = new LogFile( MetadataDatabase.configuration( connection, folder.getRoot() ), "Connections_" );
		ConnectionList connectionList = new ConnectionList( connection, logFile );

		Connection opened = connectionList.getConnection( target );
		assertTrue( opened.isValid( 5 ) );
		// assertSame shows that a second lookup returns the connection opened by the first, not a
		// new one.
		assertSame( opened, connectionList.getConnection( target ) );
		assertNull( connectionList.getConnection( 99 ) );
		// Lookup by name ignores case, and an id with no row, like 99, gives null and a log line.
		assertSame( opened, connectionList.getConnection( "tArGeT" ) );
		assertNull( connectionList.getConnection( "broken" ) );
		assertTrue( connectionList.getConnection( "trusted" ).isValid( 5 ) );
		assertEquals( 4, connectionList.size() );
		// The log is closed before it is read so that everything written reaches the file.
		logFile.Close();
		// Only one file in the folder starts with Connections_, so logs[0] is that log.
		File[] logs = folder.getRoot().listFiles( ( directory, name ) -> name.startsWith( "Connections_" ) );
		assertTrue( Files.readString( logs[0].toPath() ).contains( "Failed to connect to 2, broken" ) );
		assertTrue( Files.readString( logs[0].toPath() ).contains( "Failed to find connection 99" ) );
	}

	@Test
	public void logFileFromMetadataConfigurationTimesEachLine() throws Exception {
		// No configuration row is used here: the log goes to the outputDirectory from the
		// properties file, which is the temporary folder root.
		MetadataConfiguration metadataConfiguration = new MetadataConfiguration( MetadataDatabase.properties( folder.getRoot(), MetadataDatabase.NAME, null ) );
		LogFile logFile = new LogFile( metadataConfiguration, "Run_" );
		logFile.logMessage( "hello" );
		logFile.Close();
		// The name must be the prefix, exactly fourteen digits and .log, and exactly one such file
		// may exist.
		File[] logs = folder.getRoot().listFiles( ( directory, name ) -> name.matches( "Run_\\d{14}\\.log" ) );
		assertEquals( 1, logs.length );
		List<String> lines = Files.readAllLines( logs[0].toPath() );
		// Two lines are expected: a Start line written when the log opens, then the message, each
		// led by a stamp of day, three-letter month, year and time to the second.
		assertEquals( 2, lines.size() );
		assertTrue( lines.get( 0 ).matches( "\\d{2}-\\w{3}-\\d{4} \\d{2}:\\d{2}:\\d{2} Start" ) );
		assertTrue( lines.get( 1 ).matches( "\\d{2}-\\w{3}-\\d{4} \\d{2}:\\d{2}:\\d{2} hello" ) );
	}

	@Test
	public void logFileInAMissingFolderDropsMessages() throws Exception {
		// This folder is never created, so both LogFile constructors get a location that does not
		// exist; logging and closing must not throw, and nothing may create the folder.
		File missing = new File( folder.getRoot(), "missing" );
		LogFile fromConfiguration = new LogFile( MetadataDatabase.configuration( connection, missing ), "Run_" );
		fromConfiguration.logMessage( "hello" );
		fromConfiguration.Close();
		File settings = folder.newFile( "missing.properties" );
		// A properties file holding only outputDirectory is enough for the MetadataConfiguration
		// form of LogFile.
		Files.writeString( settings.toPath(), "outputDirectory=" + missing + "/\n" );
		LogFile fromMetadata = new LogFile( new MetadataConfiguration( settings.getPath() ), "Run_" );
		fromMetadata.logMessage( "hello" );
		fromMetadata.Close();
		assertFalse( missing.exists() );
	}
}
