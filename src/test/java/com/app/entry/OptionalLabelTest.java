/*
 * Checks that OptionalLabel reads only the fields its presence mask flags, and that writing the
 * record back gives exactly the input bytes. A private builder lays out each wire body; each test
 * reads it, checks the getters, then compares the bytes the record's write produces through
 * Wire.body.
 */
package com.app.entry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.io.Wire;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;

/** The 0x7000 body: a presence mask, then the flagged fields in bit order. */
public class OptionalLabelTest {

	/**
	 * The mask is written as given and is not derived from the arguments, so a caller must pass
	 * flags that match the non-null fields: bit 0x1 for the label, 0x2 for the code. For example,
	 * 3 with both present, or 1 with the label alone.
	 */
	private static byte[] body(int flags, String label, Integer code) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(flags);
		if (label != null) {
			out.writeUTF(label);
		}
		if (code != null) {
			out.writeShort(code);
		}
		return bytes.toByteArray();
	}

	@Test
	public void readsEveryFlaggedFieldAndWritesTheSameBytes() throws IOException {
		byte[] wire = body(3, "no handler", 0x1000);
		OptionalLabel label = new OptionalLabel();
		label.read(new DataInputStream(new ByteArrayInputStream(wire)));
		assertEquals("no handler", label.getLabel());
		assertTrue(label.hasCode());
		assertEquals(0x1000, label.getCode());

		assertArrayEquals(wire, Wire.body(label::write));
	}

	@Test
	public void aFieldOutsideTheMaskIsNeitherReadNorWritten() throws IOException {
		byte[] wire = body(1, "text only", null);
		OptionalLabel label = new OptionalLabel();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(wire));
		label.read(in);
		assertEquals("text only", label.getLabel());
		assertFalse(label.hasCode());
		// No bytes are left, so the read stopped after the label and did not try to take a code
		// the mask leaves out.
		assertEquals(0, in.available());

		assertArrayEquals(wire, Wire.body(label::write));
	}
}
