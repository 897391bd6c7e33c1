/*
 * Checks that DatabaseList comes back empty, without throwing, when table_profile is gone or the
 * connection is closed.
 */
package torroRia;

import static org.junit.Assert.*;

import org.junit.Test;

public class DatabaseListTest extends PageFixture {
	@Test
	public void unreadableProfilesGiveAnEmptyList() throws Exception {
		connection.createStatement().execute( "drop table table_profile" );
		assertTrue( new DatabaseList( connection, logFile ).isEmpty() );
		connection.close();
		assertTrue( new DatabaseList( connection, logFile ).isEmpty() );
	}
}
