/*
 * Checks that a braced, lower-case pwd pair is removed from the middle of a string and a Password
 * pair from its end. Also checks that a near-miss key leaves the string untouched.
 */
package org.alrania.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConnectionStringPasswordExtractorTest {

	@Test
	public void removesPasswordPairInAnyCaseWithBracedValue() {
		ConnectionStringPasswordExtractor e =
				new ConnectionStringPasswordExtractor("DSN=sales;pwd={a;b};UID=joe");
		assertEquals("a;b", e.getPassword());
		// Both the pair and its trailing ';' are removed.
		assertEquals("DSN=sales;UID=joe", e.removePassword());

		assertEquals("DSN=sales",
				new ConnectionStringPasswordExtractor("DSN=sales;Password=x").removePassword());
	}

	@Test
	public void stringWithoutPasswordStaysAsItIs() {
		ConnectionStringPasswordExtractor e =
				new ConnectionStringPasswordExtractor("DSN=sales;UID=joe;PasswordHint=x");
		assertFalse(e.isDefiningPassword());
		assertNull(e.getPassword());
		assertEquals("DSN=sales;UID=joe;PasswordHint=x", e.removePassword());
	}
}
