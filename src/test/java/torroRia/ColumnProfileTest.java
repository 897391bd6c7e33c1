/*
 * Tests of the table profile page that ColumnProfile writes as TableProfile followed by the table
 * profile id and .htm. Each test inserts column_profile rows for one table profile id, lets the
 * constructor write the page into the temporary folder, and reads back the cells of a column's row
 * to check how types, counts, percentages and minimum and maximum values are shown.
 */
package torroRia;

import static org.junit.Assert.*;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obmeNix.MetadataDatabase;

import org.junit.Test;

public class ColumnProfileTest extends PageFixture {
	/**
	 * One fixed collection time, shared by the inserted rows and the constructor call.
	 */
	private Timestamp collected = Timestamp.valueOf( "2026-03-04 05:06:07" );

	/**
	 * Inserts a column with data length 10, 5 unique values, not nullable and max length 29;
	 * minDate fills both the min and max date, and the new row's id is returned.
	 */
	private int column( int tableProfileId, String name, String type, int nullCount, Object minNumber, Object maxNumber, Object minDate, String minString, String maxString ) throws Exception {
		return MetadataDatabase.insert( connection, "insert into column_profile (table_profile_id, date_time_statistics_collected, column_name, data_type, data_length, "
			+ "null_count, unique_value_count, min_number, max_number, min_date, max_date, min_string, max_string, nullable, max_length) values (?, ?, ?, ?, 10, ?, 5, ?, ?, ?, ?, ?, ?, false, 29)",
			tableProfileId, collected, name, type, nullCount, minNumber, maxNumber, minDate, minDate, minString, maxString );
	}

	private String write( int tableProfileId, int rowCount ) throws Exception {
		// The constructor writes the page itself; the helper then reads it from its fixed file
		// name.
		new ColumnProfile( configuration, connection, logFile, 7, tableProfileId, "Sales", "Public", "customer", rowCount, collected );
		return Files.readString( new File( folder.getRoot(), "TableProfile" + tableProfileId + ".htm" ).toPath() );
	}

	/** The text of the td cells in the row of the named column. */
	private static List<String> cells( String page, String columnName ) {
		// Finds the column's name cell, steps back to the <tr> that opens its row, and keeps the
		// text up to the next row or the end of the body, so only that row's cells are matched.
		String row = page.substring( page.lastIndexOf( "<tr>", page.indexOf( ">" + columnName + "</td>" ) ) + 4 ).split( "<tr>|</tbody>" )[0];
		List<String> cells = new ArrayList<String>();
		Matcher matcher = Pattern.compile( "<td[^>]*>(.*?)</td>" ).matcher( row );
		while ( matcher.find() ){
			cells.add( matcher.group( 1 ).trim() );
		}
		return cells;
	}

	@Test
	public void minimumAndMaximumFollowTheDataType() throws Exception {
		column( 1, "a_name", "VARCHAR", 50, null, null, null, "Alice", "Bartholomew Montgomery-Smythe" );
		column( 1, "b_code", "char", 0, null, null, null, null, "Z" );
		column( 1, "c_count", "int4", 0, 1234567, null, null, null, null );
		column( 1, "d_amount", "numeric", 0, new BigDecimal( "1234567.891234" ), new BigDecimal( "2.5" ), null, null, null );
		column( 1, "e_when", "timestamp", 0, null, null, Timestamp.valueOf( "2025-11-12 13:14:15" ), null, null );
		column( 1, "f_flag", "bool", 0, null, null, null, null, null );
		String page = write( 1, 200 );
		// Cells 1 to 9: the type shown in lower case, 50 nulls out of 200 rows giving 75.00%
		// populated, and a maximum string longer than 24 characters cut to 24 followed by an
		// ellipsis.
		assertEquals( List.of( "varchar", "10", "No", "50", "75.00%", "5", "Alice", "Bartholomew Montgomery-S\u2026", "29" ), cells( page, "a_name" ).subList( 1, 10 ) );
		assertEquals( List.of( "Null", "Z", "29" ), cells( page, "b_code" ).subList( 7, 10 ) );
		// An int4 column shows its minimum with thousands grouping, a missing maximum as Null, and
		// Not a string for the max length.
		assertEquals( List.of( "1,234,567", "Null", "Not a string" ), cells( page, "c_count" ).subList( 7, 10 ) );
		// The numeric minimum 1234567.891234 is expected as 1,234,567.8912, four decimals with
		// grouping.
		assertEquals( List.of( "1,234,567.8912", "2.5" ), cells( page, "d_amount" ).subList( 7, 9 ) );
		// For a timestamp both cells come from min_date and max_date, which the helper set to the
		// same value.
		assertEquals( List.of( "12-Nov-2025 13:14:15", "12-Nov-2025 13:14:15" ), cells( page, "e_when" ).subList( 7, 9 ) );
		assertEquals( List.of( "N/A", "N/A" ), cells( page, "f_flag" ).subList( 7, 9 ) );
		assertEquals( "Not a string", cells( page, "c_count" ).get( 11 ) );
		// Cell 11 links to a pattern page for string columns: Pattern1.htm exists for a_name, id
		// 1, while c_count, id 3, gets a frequency page but no pattern page.
		assertTrue( cells( page, "a_name" ).get( 11 ).contains( "href=\"Pattern1.htm\"" ) );
		assertTrue( new File( folder.getRoot(), "Pattern1.htm" ).exists() );
		assertFalse( new File( folder.getRoot(), "Pattern3.htm" ).exists() );
		assertTrue( new File( folder.getRoot(), "Frequency3.htm" ).exists() );
	}

	@Test
	public void emptyTableIsNotPopulated() throws Exception {
		column( 2, "a_name", "varchar", 0, null, null, null, "", "" );
		// With a row count of 0 the populated cell is expected to read 0.00%.
		assertEquals( "0.00%", cells( write( 2, 0 ), "a_name" ).get( 5 ) );
	}

	@Test
	public void existingPageIsLeftAsItIs() throws Exception {
		int id = column( 3, "a_name", "varchar", 0, null, null, null, "a", "b" );
		// An existing page must be left untouched, and no frequency page is written for its
		// column.
		Files.writeString( new File( folder.getRoot(), "TableProfile3.htm" ).toPath(), "kept" );
		assertEquals( "kept", write( 3, 10 ) );
		assertFalse( new File( folder.getRoot(), "Frequency" + id + ".htm" ).exists() );
	}

	@Test
	public void pageIsNotKeptWhenTheColumnsCannotBeRead() throws Exception {
		// The first run meets a missing table and the second a closed connection; neither may
		// leave a page behind.
		connection.createStatement().execute( "drop table column_profile" );
		new ColumnProfile( configuration, connection, logFile, 7, 4, "Sales", "Public", "customer", 10, collected );
		assertFalse( new File( folder.getRoot(), "TableProfile4.htm" ).exists() );
		connection.close();
		new ColumnProfile( configuration, connection, logFile, 7, 4, "Sales", "Public", "customer", 10, collected );
		assertFalse( new File( folder.getRoot(), "TableProfile4.htm" ).exists() );
	}
}
