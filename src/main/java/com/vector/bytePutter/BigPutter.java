/*
 * Writes numbers, hex strings and raw bytes into a fixed-capacity ByteBuffer. Numbers become hex
 * text through CarlTool.Text and are converted back into bytes. The position works as the write
 * offset, and getBytes and toString read the content from it.
 */
package com.vector.bytePutter;

import carl.tool.CarlTool;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BigPutter implements BytePutter {
	ByteBuffer buf;

	public BigPutter(int length) {
		// Writing past this capacity makes ByteBuffer.put throw BufferOverflowException.
		buf = ByteBuffer.allocate(length);
	}

	@Override
	public void put(int value, int bytes) {
		// The width is bytes * 2 hex digits, two per byte, so bytes 3 gives 6 digits.
		buf.put(CarlTool.Text.toByteArray(CarlTool.Text.toHex(value, bytes * 2)));
	}

	@Override
	public void put(int i) {
		buf.put(CarlTool.Text.toByteArray(CarlTool.Text.toHex(i)));
	}

	@Override
	public void put(short s) {
		buf.put(CarlTool.Text.toByteArray(CarlTool.Text.toHex(s)));
	}

	@Override
	public void put(long l) {
		buf.put(CarlTool.Text.toByteArray(CarlTool.Text.toHex(l)));
	}

	@Override
	public void put(long value, int bytes) {
		buf.put(CarlTool.Text.toByteArray(CarlTool.Text.toHex(value, bytes * 2)));
	}

	@Override
	public void put(byte value) {
		buf.put(value);
	}

	@Override
	public void put(String hexString) {
		buf.put(CarlTool.Text.toByteArray(hexString));
	}

	@Override
	public void put(byte[] value) {
		buf.put(value);
	}

	@Override
	public byte[] getBytes() {
		return CarlTool.Text.getBytes(buf);
	}

	@Override
	public final Buffer clear() {
		// Resets position to 0 and limit to capacity without erasing content.
		return ((Buffer) buf).clear();
	}

	@Override
	public int getOffset() {
		// After clear, this equals the number of bytes written.
		return buf.position();
	}

	@Override
	public void setOffset(int offset) {
		((Buffer) buf).position(offset);
	}

	@Override
	public String toString() {
		// Shows only bytes 0 up to the current position.
		return "BigPutter [buf=" + buf + ", toHex=" + CarlTool.Text.toHex(buf.array(), 0, buf.position()) + "]";
	}
}
