/*
 * Tests of the value frequency page that Frequencies writes as Frequency followed by the column
 * profile id and .htm, built from rows of the frequency table. They cover having no frequencies,
 * showing every value, showing a sample when all values differ, and splitting into most and least
 * popular lists.
 */
package torroRia;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;

import obmeNix.MetadataDatabase;

import org.junit.Test;

public class FrequenciesTest extends PageFixture {
	private void frequency( int columnProfileId, String displayValue, int frequency ) throws Exception {
		MetadataDatabase.insert( connection, "insert into frequency (column_profile_id, display_value, frequency) values (?, ?, ?)", columnProfileId, displayValue, frequency );
	}

	private String write( int columnProfileId, int rowCount, int distinctValueCount ) throws Exception {
		// Row count and distinct value count come from each test; the page is then read from its
		// fixed file name.
		new Frequencies( configuration, connection, logFile, 7, "Sales", "Public", "customer", rowCount, distinctValueCount, 3, columnProfileId, "card",
			Timestamp.valueOf( "2026-03-04 05:06:07" ) );
		return Files.readString( new File( folder.getRoot(), "Frequency" + columnProfileId + ".htm" ).toPath() );
	}

	private static int valueRows( String page ) {
		// Each listed value sits in one left-aligned td, so counting those cells counts the value
		// rows.
		return page.split( "<td style=\"text-align:left;\">", -1 ).length - 1;
	}

	@Test
	public void noFrequencies() throws Exception {
		String page = write( 1, 10, 0 );
		assertTrue( page.contains( "No Frequencies Available" ) );
		assertEquals( 0, valueRows( page ) );
	}

	@Test
	public void unreadableFrequenciesGiveNoFrequencies() throws Exception {
		connection.createStatement().execute( "drop table frequency" );
		// A dropped table and then a closed connection must each still produce a page that says no
		// frequencies are available.
		assertTrue( write( 2, 10, 3 ).contains( "No Frequencies Available" ) );
		connection.close();
		assertTrue( write( 3, 10, 3 ).contains( "No Frequencies Available" ) );
	}

	@Test
	public void thirtyOrFewerAreAllShownWithCardNumbersMasked() throws Exception {
		frequency( 2, "4111111111111111", 5 );
		frequency( 2, "a<b", 9 );
		frequency( 2, "c", 1 );
		String page = write( 2, 15, 3 );
		assertTrue( page.contains( "All Frequencies" ) );
		assertEquals( 3, valueRows( page ) );
		// The 16-digit value is shown masked, values are escaped for HTML, and a<b with frequency
		// 9 is listed before the value with frequency 5.
		assertTrue( page.contains( ">411111*****11111</td>" ) );
		assertFalse( page.contains( "4111111111111111" ) );
		assertTrue( page.indexOf( ">a&lt;b</td>" ) < page.indexOf( ">411111" ) );
	}

	@Test
	public void allDifferentValuesGiveASample() throws Exception {
		for ( int i = 1; i <= 40; i++ ){
			frequency( 4, "value " + i, 1 );
		}
		String page = write( 4, 40, 40 );
		// 40 distinct values in 40 rows means every value differs; the page says so and shows 31
		// value rows.
		assertTrue( page.contains( "All values are different; this is a sample" ) );
		assertEquals( 31, valueRows( page ) );
	}

	@Test
	public void moreThanThirtyGiveTheMostAndLeastPopular() throws Exception {
		for ( int i = 1; i <= 40; i++ ){
			frequency( 5, "value " + i, i );
		}
		// Frequencies 1 to 40 add up to 820 rows; with more than thirty distinct values the 15
		// most popular, 40 down to 26, and the 15 least popular, 1 to 15, are listed, so value 25
		// is absent.
		String page = write( 5, 820, 40 );
		int least = page.indexOf( "Least Popular Values" );
		assertTrue( page.indexOf( "Most Popular Values" ) < least );
		assertEquals( 15, valueRows( page.substring( 0, least ) ) );
		assertEquals( 15, valueRows( page.substring( least ) ) );
		assertTrue( page.substring( 0, least ).contains( ">value 40</td>" ) );
		assertFalse( page.contains( ">value 25</td>" ) );
		assertTrue( page.substring( least ).contains( ">value 1</td>" ) );
	}
}
