/*
 * Writes two fields through the writer and compares b() with fixed bytes, then writes one more
 * after a() and checks b() again.
 */
package com.google.android.gms.internal;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class LlTest {

	@Test
	public void writesTwoFieldsAndReturnsExactlyTheBytesWritten() throws Exception {
		ll writer = new ll(32);
		writer.a(1, 150L);
		writer.a(2, "hi");
		assertArrayEquals(new byte[] { 0x08, (byte) 0x96, 0x01, 0x12, 0x02, 'h', 'i' }, writer.b());

		// a() drops what was written before.
		writer.a();
		writer.a(3, 1L);
		assertArrayEquals(new byte[] { 0x18, 0x01 }, writer.b());
	}
}
