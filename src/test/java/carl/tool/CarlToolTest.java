package carl.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InvalidClassException;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.nio.ByteBuffer;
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
		int at = indexOf(bytes, name) + name.length;
		assertEquals(ObjectStreamClass.lookup(Note.class).getSerialVersionUID(), ByteBuffer.wrap(bytes).getLong(at));
		ByteBuffer.wrap(bytes).putLong(at, 42L);

		try {
			CarlTool.SerialObject.getObjectByByteArray(bytes);
			fail("a changed serialVersionUID is refused");
		} catch (InvalidClassException expected) {
		}
		assertEquals("old memo", ((Note) CarlTool.DecompressSerialObject.getObjectByByteArray(bytes)).text);
	}

	@Test
	public void queryStringsSplitAndJoin() {
		Map<String, String> map = NetWorkTool.NetWork.getQueryMap("a=1&b&k=x=y");
		assertEquals("1", map.get("a"));
		assertTrue(map.containsKey("b"));
		assertNull(map.get("b"));
		assertEquals("x", map.get("k"));
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("q", "news");
		params.put("page", 2);
		assertEquals("q=news&page=2", NetWorkTool.NetWork.toQueryString(params));
	}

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
