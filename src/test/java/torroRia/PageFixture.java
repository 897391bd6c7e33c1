package torroRia;

import java.sql.Connection;

import obmeNix.Configuration;
import obmeNix.LogFile;
import obmeNix.MetadataDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * What the page tests share: a fresh metadata database, its configuration writing into a
 * temporary folder, and a log file there.
 */
public abstract class PageFixture {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected Connection connection;
	protected Configuration configuration;
	protected LogFile logFile;

	@Before
	public void setUp() throws Exception {
		connection = MetadataDatabase.create();
		configuration = MetadataDatabase.configuration( connection, folder.getRoot() );
		logFile = new LogFile( configuration, "Test_" );
	}
}
