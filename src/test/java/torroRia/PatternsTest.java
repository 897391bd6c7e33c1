/*
 * Tests of the pattern page that Patterns writes as Pattern followed by the column profile id and
 * .htm, built from the pattern table, checking how many patterns are listed, their order, and the
 * legend of pattern codes.
 */
package torroRia;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;

import obmeNix.MetadataDatabase;

import org.junit.Test;

public class PatternsTest extends PageFixture {
	private String write( int columnProfileId, int patterns ) throws Exception {
		for ( int i = 1; i <= patterns; i++ ){
			// Pattern Ai gets frequency i, so a higher number means a more frequent pattern.
			MetadataDatabase.insert( connection, "insert into pattern (column_profile_id, pattern, frequency) values (?, ?, ?)", columnProfileId, "A" + i, i );
		}
		new Patterns( configuration, connection, logFile, 7, "Sales", "Public", "customer", 100, 3, columnProfileId, "name",
			Timestamp.valueOf( "2026-03-04 05:06:07" ) );
		return Files.readString( new File( folder.getRoot(), "Pattern" + columnProfileId + ".htm" ).toPath() );
	}

	private static int count( String page, String text ) {
		return page.split( text, -1 ).length - 1;
	}

	@Test
	public void listsAtMostFiftyMostFrequentPatterns() throws Exception {
		// Of 60 patterns only the 50 most frequent, A60 down to A11, are listed, most frequent
		// first, so A10 is absent and no blank legend filler rows appear.
		String page = write( 1, 60 );
		assertEquals( 50, count( page, "<td style=\"text-align:left;padding:5px;\">" ) );
		assertTrue( page.indexOf( ">A60</td>" ) < page.indexOf( ">A59</td>" ) );
		assertFalse( page.contains( ">A10</td>" ) );
		assertEquals( 1, count( page, "A non-breaking space" ) );
		assertEquals( 0, count( page, "colspan=\"2\" style=\"border-style:none;\"" ) );
	}

	@Test
	public void legendIsFilledWhenFewerThanTenPatterns() throws Exception {
		String page = write( 2, 3 );
		assertEquals( 3, count( page, "<td style=\"text-align:left;padding:5px;\">" ) );
		// With only 3 patterns the legend's nine meanings must still all appear once, alongside
		// seven blank filler cells.
		assertEquals( 7, count( page, "<td colspan=\"2\" style=\"border-style:none;\"> </td>" ) );
		assertEquals( 1, count( page, ">Code</th>" ) );
		for ( String meaning : new String[] { "An alphabetic character", "A numeric character", "A normal space", "A punctuation mark", "A currency symbol",
			"An accented letter", "A mathematical or other symbol", "A control character", "A non-breaking space" } ){
			assertEquals( meaning, 1, count( page, meaning ) );
		}
	}
}
