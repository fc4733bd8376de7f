/*
 * Checks CarlTool helpers: Java serialization to Base64 and to bytes, a reader that accepts
 * another serialVersionUID, query-string splitting and joining, DOS dates, DataLengthAddress and
 * padded hex.
 */
package carl.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InvalidClassException;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class CarlToolTest {

	static class Note implements Serializable {
		private static final long serialVersionUID = 1L;
		String text;

		Note(String text) {
			this.text = text;
		}
	}

	@Test
	public void serialObjectRoundTripsAsBase64AndBytes() throws Exception {
		assertEquals("memo", ((Note) CarlTool.SerialObject.getObjectByBase64(CarlTool.SerialObject.toBase64String(new Note("memo")))).text);
		assertEquals("memo", ((Note) CarlTool.SerialObject.getObjectByByteArray(CarlTool.SerialObject.toByteArray(new Note("memo")))).text);
	}

	@Test
	public void decompressSerialObjectReadsAnotherSerialVersionWhereSerialObjectRefuses() throws Exception {
		byte[] bytes = CarlTool.SerialObject.toByteArray(new Note("old memo"));
		byte[] name = Note.class.getName().getBytes("UTF-8");
		// In Java's serialization stream a class descriptor holds the class name followed by its
		// 8-byte serialVersionUID, so the UID starts right after the name; the assert confirms
		// this before the UID is overwritten with 42.
		int at = indexOf(bytes, name) + name.length;
		assertEquals(ObjectStreamClass.lookup(Note.class).getSerialVersionUID(), ByteBuffer.wrap(bytes).getLong(at));
		ByteBuffer.wrap(bytes).putLong(at, 42L);

		// Plain deserialization rejects the changed UID with InvalidClassException, while
		// DecompressSerialObject still reads the text field.
		try {
			CarlTool.SerialObject.getObjectByByteArray(bytes);
			fail("a changed serialVersionUID is refused");
		} catch (InvalidClassException expected) {
		}
		assertEquals("old memo", ((Note) CarlTool.DecompressSerialObject.getObjectByByteArray(bytes)).text);
	}

	@Test
	public void queryStringsSplitAndJoin() {
		// "b" has no '=', so it maps to null, and for "k=x=y" only the part between the first and
		// second '=' is kept.
		Map<String, String> map = NetWorkTool.NetWork.getQueryMap("a=1&b&k=x=y");
		assertEquals("1", map.get("a"));
		assertTrue(map.containsKey("b"));
		assertNull(map.get("b"));
		assertEquals("x", map.get("k"));
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("q", "news");
		params.put("page", 2);
		// LinkedHashMap keeps insertion order, so the pairs come out as q then page, with 2
		// written as its text.
		assertEquals("q=news&page=2", NetWorkTool.NetWork.toQueryString(params));
	}

	@Test
	public void dosDatesAddressesAndPaddedHex() {
		// 2024-03-15 as a DOS date is 0x586F; byte-swapped it reads 0x6F58
		assertEquals(CarlTool.Time.DosDate.toDate((short) 0x586F), CarlTool.Time.DosDate.LittleEndian.toDate((short) 0x6F58));
		// In bits 0x586F is 0101100 0011 01111: year 44 counted from 1980, month 3, day 15.
		assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 15).getTime(), CarlTool.Time.DosDate.toDate((short) 0x586F));

		// The next address starts where the one at byte 4 with length 2 ends, which is byte 6; its
		// digit position 12 is two per byte.
		CarlTool.DataLengthAddress next = new CarlTool.DataLengthAddress(new CarlTool.DataLengthAddress(4, 2), 1);
		assertEquals(6f, next.Address.Byte, 0f);
		assertEquals(12, next.Address.Digit);

		// Empty input is padded with zeros to the requested width of 4.
		assertEquals("0000", CarlTool.Text.toHex("", 4));
	}

	/**
	 * Returns the first offset at which part occurs in bytes, or -1.
	 */
	static int indexOf(byte[] bytes, byte[] part) {
		for (int i = 0; i + part.length <= bytes.length; i++) {
			int j = 0;
			while (j < part.length && bytes[i + j] == part[j])
				j++;
			if (j == part.length)
				return i;
		}
		return -1;
	}
}
