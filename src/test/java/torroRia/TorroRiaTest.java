/*
 * End-to-end tests of TorroRia.main. setUp fills a fresh metadata database with four table
 * profiles and one profiled column that has a frequency and a pattern, writes the properties file
 * into a settings subfolder, and closes its connection, so main must log in on its own. The tests
 * then read the generated index, schema, table, frequency and pattern pages from the temporary
 * folder root.
 */
package torroRia;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Timestamp;

import obmeNix.MetadataDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TorroRiaTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private String properties;
	private int nameColumn;

	@Before
	public void setUp() throws Exception {
		Connection connection = MetadataDatabase.create();
		MetadataDatabase.configuration( connection, folder.getRoot() );
		// The properties file goes into a subfolder so it does not sit among the generated pages;
		// its outputDirectory still points at the folder root.
		properties = MetadataDatabase.properties( folder.newFolder( "settings" ), MetadataDatabase.NAME, null );
		String table = "insert into table_profile (database_name, schema_name, table_name, date_time_statistics_collected, row_count) values (?, ?, ?, ?, ?)";
		Timestamp january = Timestamp.valueOf( "2026-01-05 10:00:00" );
		Timestamp february = Timestamp.valueOf( "2026-02-05 10:00:00" );
		// Ids follow insert order: customer in January is 1, customer in February 2, orders 3 and
		// staff 4, and the page names checked below depend on this.
		MetadataDatabase.insert( connection, table, "Sales", "Public", "customer", january, 3 );
		int customer = MetadataDatabase.insert( connection, table, "Sales", "Public", "customer", february, 4 );
		// The lower-case sales and public are expected to land on the same schema page as Sales
		// and Public.
		MetadataDatabase.insert( connection, table, "sales", "public", "orders", january, 9 );
		MetadataDatabase.insert( connection, table, "HR", "public", "staff", february, 2 );
		nameColumn = MetadataDatabase.insert( connection, "insert into column_profile (table_profile_id, date_time_statistics_collected, column_name, data_type, "
			+ "data_length, null_count, unique_value_count, min_string, max_string, nullable, max_length) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
			customer, february, "name", "varchar", 40, 0, 2, "Ann", "Bob", true, 3 );
		MetadataDatabase.insert( connection, "insert into frequency (column_profile_id, display_value, frequency) values (?, ?, ?)", nameColumn, "Ann", 3 );
		MetadataDatabase.insert( connection, "insert into pattern (column_profile_id, pattern, frequency) values (?, ?, ?)", nameColumn, "Aaa", 4 );
		connection.close();
	}

	private String page( String name ) throws Exception {
		return Files.readString( new File( folder.getRoot(), name ).toPath() );
	}

	@Test
	public void writesTheWholeWebsite() throws Exception {
		TorroRia.main( new String[] { properties } );
		String index = page( "index.html" );
		// The index shows names in lower case, lists hr before sales, and gives each schema its
		// table count: 2 for sales, with customer and orders, and 1 for hr.
		assertTrue( index.contains( "<td style=\"text-align:left;\">hr</td>" ) );
		assertTrue( index.contains( "<a href=\"Schema3.htm\">public</a></td>" + System.lineSeparator() + "        <td style=\"text-align:right;\">2</td>" ) );
		assertTrue( index.contains( "<a href=\"Schema4.htm\">public</a></td>" + System.lineSeparator() + "        <td style=\"text-align:right;\">1</td>" ) );
		assertTrue( index.indexOf( ">hr<" ) < index.indexOf( ">sales<" ) );
		String sales = page( "Schema3.htm" );
		assertTrue( sales.contains( "href=\"TableProfile2.htm\">customer</a>" ) );
		assertTrue( sales.contains( "href=\"TableProfile3.htm\">orders</a>" ) );
		// Only the latest profile of customer, id 2, is linked; the January profile, id 1, is not.
		assertFalse( sales.contains( "TableProfile1.htm" ) );
		assertTrue( page( "Schema4.htm" ).contains( "href=\"TableProfile4.htm\">staff</a>" ) );
		String columns = page( "TableProfile2.htm" );
		assertTrue( columns.contains( "href=\"Frequency" + nameColumn + ".htm\"" ) );
		assertTrue( columns.contains( "href=\"Pattern" + nameColumn + ".htm\"" ) );
		assertTrue( page( "Frequency" + nameColumn + ".htm" ).contains( ">Ann</td>" ) );
		assertTrue( page( "Pattern" + nameColumn + ".htm" ).contains( ">Aaa</td>" ) );
		assertTrue( columns.contains( "href=\"css/style.css\"" ) );
		// Exactly one log file starting with TorroRia_ is expected from the run.
		assertEquals( 1, folder.getRoot().list( ( directory, name ) -> name.startsWith( "TorroRia_" ) && name.endsWith( ".log" ) ).length );
	}

	@Test
	public void namedDatabaseLimitsTheTablePages() throws Exception {
		// With HR named, the index still lists both schemas, but only HR's schema and table pages
		// are expected to be written.
		TorroRia.main( new String[] { properties, "HR" } );
		String index = page( "index.html" );
		assertTrue( index.contains( "Schema3.htm" ) );
		assertTrue( index.contains( "Schema4.htm" ) );
		assertTrue( new File( folder.getRoot(), "TableProfile4.htm" ).exists() );
		assertFalse( new File( folder.getRoot(), "Schema3.htm" ).exists() );
		assertFalse( new File( folder.getRoot(), "TableProfile2.htm" ).exists() );
	}
}
