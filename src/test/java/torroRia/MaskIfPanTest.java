/*
 * Checks that MaskIfPan stars out the middle of digit runs of 13 to 20, keeping the first six and
 * last five digits.
 */
package torroRia;

import static org.junit.Assert.*;

import org.junit.Test;

public class MaskIfPanTest {
	private MaskIfPan maskIfPan = new MaskIfPan();

	@Test
	public void masksRunsOfThirteenToTwentyDigits() {
		assertEquals( "Card 411111*****11111", maskIfPan.mask( "Card 4111111111111111" ) );
		assertEquals( "123456**90123***", maskIfPan.mask( "1234567890123 ok" ) );
		assertEquals( "x 12 y 123456*********67890", maskIfPan.mask( "x 12 y 12345678901234567890" ) );
	}

	@Test
	public void leavesOtherTextAlone() {
		// Runs of twelve, eleven or 21 digits, and a run starting with 0, are left unchanged.
		assertEquals( "123456789012 and more", maskIfPan.mask( "123456789012 and more" ) );
		assertEquals( "123456789012345678901", maskIfPan.mask( "123456789012345678901" ) );
		assertEquals( "0123456789012345", maskIfPan.mask( "0123456789012345" ) );
		assertEquals( "41111111111", maskIfPan.mask( "41111111111" ) );
	}
}
