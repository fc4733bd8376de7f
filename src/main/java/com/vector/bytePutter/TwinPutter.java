/*
 * Keeps a big and a little putter of equal capacity and forwards every call to the active one,
 * held in putter. Switching order first copies the active putter's bytes into the other, so
 * writing continues after the same content in the new byte order. Until a switch, the inactive
 * putter is not updated.
 */
package com.vector.bytePutter;

import carl.tool.CarlTool;

import java.nio.Buffer;

public class TwinPutter implements BytePutter {
	LittlePutter litte;
	BigPutter big;
	BytePutter putter;

	public TwinPutter(int length) {
		big = new BigPutter(length);
		litte = new LittlePutter(length);
		putter = big;
	}

	// copies the bytes written so far by the active putter into the other one
	void averageEqually() {
		if (putter == big) {
			((Buffer) litte.buf).clear();
			litte.buf.put(CarlTool.Text.getBytes(big.buf));
		} else if (putter == litte) {
			((Buffer) big.buf).clear();
			big.buf.put(CarlTool.Text.getBytes(litte.buf));
		}
	}

	public void setBigEndian(boolean isBig) {
		// The copy runs even when the order does not change.
		averageEqually();
		if (isBig) {
			putter = big;
		} else {
			putter = litte;
		}
	}

	public void setLittleEndian(boolean isLittle) {
		averageEqually();
		if (isLittle) {
			putter = litte;
		} else {
			putter = big;
		}
	}

	@Override
	public void put(int value, int bytes) {
		putter.put(value, bytes);
	}

	@Override
	public byte[] getBytes() {
		return putter.getBytes();
	}

	@Override
	public void put(byte b) {
		putter.put(b);
	}

	@Override
	public void put(byte[] bytes) {
		putter.put(bytes);
	}

	public void put(char c) {
		// The cast keeps the low 8 bits: char 0x0141 is stored as 0x41.
		putter.put((byte) c);
	}

	@Override
	public void put(int i) {
		putter.put(i);
	}

	@Override
	public void put(long l, int bytes) {
		putter.put(l, bytes);
	}

	@Override
	public void put(String hexString) {
		putter.put(hexString);
	}

	@Override
	public Buffer clear() {
		// Clears only the active putter; the other is cleared and refilled by the next switch.
		return putter.clear();
	}

	@Override
	public int getOffset() {
		return putter.getOffset();
	}

	@Override
	public void setOffset(int offset) {
		putter.setOffset(offset);
	}

	@Override
	public String toString() {
		return putter.toString();
	}

	@Override
	public void put(short s) {
		putter.put(s);
	}

	@Override
	public void put(long l) {
		putter.put(l);
	}
}
