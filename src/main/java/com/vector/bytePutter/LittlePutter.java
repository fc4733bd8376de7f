/*
 * The counterpart of BigPutter: it writes into a fixed-capacity ByteBuffer, but numbers and hex
 * strings pass through the CarlTool.Text.LittleEndian helpers. Single bytes and byte arrays are
 * stored unchanged, so only formatted values differ between the two putters.
 */
package com.vector.bytePutter;

import carl.tool.CarlTool;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class LittlePutter implements BytePutter {
	ByteBuffer buf;

	public LittlePutter(int length) {
		buf = ByteBuffer.allocate(length);
	}

	@Override
	public void put(int value, int bytes) {
		// Two hex digits per byte: bytes 2 gives a width of 4.
		buf.put(CarlTool.Text.toByteArray(CarlTool.Text.LittleEndian.toHex(value, bytes * 2)));
	}

	@Override
	public void put(int value) {
		buf.put(CarlTool.Text.toByteArray(CarlTool.Text.LittleEndian.toHex(value)));
	}

	@Override
	public void put(short value) {
		buf.put(CarlTool.Text.toByteArray(CarlTool.Text.LittleEndian.toHex(value)));
	}

	@Override
	public void put(long value) {
		buf.put(CarlTool.Text.toByteArray(CarlTool.Text.LittleEndian.toHex(value)));
	}

	@Override
	public void put(long value, int bytes) {
		buf.put(CarlTool.Text.toByteArray(CarlTool.Text.LittleEndian.toHex(value, bytes * 2)));
	}

	@Override
	public void put(byte value) {
		buf.put(value);
	}

	@Override
	public void put(String hexString) {
		// Unlike BigPutter, hex strings also pass through the LittleEndian conversion, so both
		// putters given the same string may store different byte orders.
		buf.put(CarlTool.Text.LittleEndian.toByteArray(hexString));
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
		// Only moves position and limit; the old bytes stay in the array.
		return ((Buffer) buf).clear();
	}

	@Override
	public int getOffset() {
		// The position, so values written after setOffset land from there.
		return buf.position();
	}

	@Override
	public void setOffset(int offset) {
		((Buffer) buf).position(offset);
	}

	@Override
	public String toString() {
		return "LittlePutter [buf=" + buf + ", toHex=" + CarlTool.Text.toHex(buf.array(), 0, buf.position()) + "]";
	}
}
