/*
 * Computes a 16-bit table-driven CRC one byte at a time, keeping the running value as two bytes in
 * a mutable instance. Every input form (byte arrays, hex text, shorts, ints and longs) is split
 * into single bytes and passed to CRC16ByByte, the only method that advances the register. Callers
 * seed an instance through a generateCRC16 factory or a constructor, feed data with the chainable
 * next methods in the order the bytes appear, then read the result as bytes, an int, a short or
 * hex text. The static deprecated helpers run the same update on a temporary instance.
 */
package com.vector.tool;

import carl.tool.CarlTool;

/**
 * This class calculates CRC-16(Modbus).
 */
public class VectorCRC16 {

	/**
	 * Lookup table with 256 rows, one for each possible index byte; each row holds two values that
	 * CRC16ByByte casts to byte, the first becoming the new high byte and the second being XORed
	 * into the old high byte.
	 */
	final static int aCRC16Table[][] = { { 0x00, 0x00 }, { 0xC0, 0xC1 }, { 0xC1, 0x81 }, { 0x01, 0x40 },
			{ 0xC3, 0x01 }, { 0x03, 0xC0 }, { 0x02, 0x80 }, { 0xC2, 0x41 }, { 0xC6, 0x01 }, { 0x06, 0xC0 },
			{ 0x07, 0x80 }, { 0xC7, 0x41 }, { 0x05, 0x00 }, { 0xC5, 0xC1 }, { 0xC4, 0x81 }, { 0x04, 0x40 },
			{ 0xCC, 0x01 }, { 0x0C, 0xC0 }, { 0x0D, 0x80 }, { 0xCD, 0x41 }, { 0x0F, 0x00 }, { 0xCF, 0xC1 },
			{ 0xCE, 0x81 }, { 0x0E, 0x40 }, { 0x0A, 0x00 }, { 0xCA, 0xC1 }, { 0xCB, 0x81 }, { 0x0B, 0x40 },
			{ 0xC9, 0x01 }, { 0x09, 0xC0 }, { 0x08, 0x80 }, { 0xC8, 0x41 }, { 0xD8, 0x01 }, { 0x18, 0xC0 },
			{ 0x19, 0x80 }, { 0xD9, 0x41 }, { 0x1B, 0x00 }, { 0xDB, 0xC1 }, { 0xDA, 0x81 }, { 0x1A, 0x40 },
			{ 0x1E, 0x00 }, { 0xDE, 0xC1 }, { 0xDF, 0x81 }, { 0x1F, 0x40 }, { 0xDD, 0x01 }, { 0x1D, 0xC0 },
			{ 0x1C, 0x80 }, { 0xDC, 0x41 }, { 0x14, 0x00 }, { 0xD4, 0xC1 }, { 0xD5, 0x81 }, { 0x15, 0x40 },
			{ 0xD7, 0x01 }, { 0x17, 0xC0 }, { 0x16, 0x80 }, { 0xD6, 0x41 }, { 0xD2, 0x01 }, { 0x12, 0xC0 },
			{ 0x13, 0x80 }, { 0xD3, 0x41 }, { 0x11, 0x00 }, { 0xD1, 0xC1 }, { 0xD0, 0x81 }, { 0x10, 0x40 },
			{ 0xF0, 0x01 }, { 0x30, 0xC0 }, { 0x31, 0x80 }, { 0xF1, 0x41 }, { 0x33, 0x00 }, { 0xF3, 0xC1 },
			{ 0xF2, 0x81 }, { 0x32, 0x40 }, { 0x36, 0x00 }, { 0xF6, 0xC1 }, { 0xF7, 0x81 }, { 0x37, 0x40 },
			{ 0xF5, 0x01 }, { 0x35, 0xC0 }, { 0x34, 0x80 }, { 0xF4, 0x41 }, { 0x3C, 0x00 }, { 0xFC, 0xC1 },
			{ 0xFD, 0x81 }, { 0x3D, 0x40 }, { 0xFF, 0x01 }, { 0x3F, 0xC0 }, { 0x3E, 0x80 }, { 0xFE, 0x41 },
			{ 0xFA, 0x01 }, { 0x3A, 0xC0 }, { 0x3B, 0x80 }, { 0xFB, 0x41 }, { 0x39, 0x00 }, { 0xF9, 0xC1 },
			{ 0xF8, 0x81 }, { 0x38, 0x40 }, { 0x28, 0x00 }, { 0xE8, 0xC1 }, { 0xE9, 0x81 }, { 0x29, 0x40 },
			{ 0xEB, 0x01 }, { 0x2B, 0xC0 }, { 0x2A, 0x80 }, { 0xEA, 0x41 }, { 0xEE, 0x01 }, { 0x2E, 0xC0 },
			{ 0x2F, 0x80 }, { 0xEF, 0x41 }, { 0x2D, 0x00 }, { 0xED, 0xC1 }, { 0xEC, 0x81 }, { 0x2C, 0x40 },
			{ 0xE4, 0x01 }, { 0x24, 0xC0 }, { 0x25, 0x80 }, { 0xE5, 0x41 }, { 0x27, 0x00 }, { 0xE7, 0xC1 },
			{ 0xE6, 0x81 }, { 0x26, 0x40 }, { 0x22, 0x00 }, { 0xE2, 0xC1 }, { 0xE3, 0x81 }, { 0x23, 0x40 },
			{ 0xE1, 0x01 }, { 0x21, 0xC0 }, { 0x20, 0x80 }, { 0xE0, 0x41 }, { 0xA0, 0x01 }, { 0x60, 0xC0 },
			{ 0x61, 0x80 }, { 0xA1, 0x41 }, { 0x63, 0x00 }, { 0xA3, 0xC1 }, { 0xA2, 0x81 }, { 0x62, 0x40 },
			{ 0x66, 0x00 }, { 0xA6, 0xC1 }, { 0xA7, 0x81 }, { 0x67, 0x40 }, { 0xA5, 0x01 }, { 0x65, 0xC0 },
			{ 0x64, 0x80 }, { 0xA4, 0x41 }, { 0x6C, 0x00 }, { 0xAC, 0xC1 }, { 0xAD, 0x81 }, { 0x6D, 0x40 },
			{ 0xAF, 0x01 }, { 0x6F, 0xC0 }, { 0x6E, 0x80 }, { 0xAE, 0x41 }, { 0xAA, 0x01 }, { 0x6A, 0xC0 },
			{ 0x6B, 0x80 }, { 0xAB, 0x41 }, { 0x69, 0x00 }, { 0xA9, 0xC1 }, { 0xA8, 0x81 }, { 0x68, 0x40 },
			{ 0x78, 0x00 }, { 0xB8, 0xC1 }, { 0xB9, 0x81 }, { 0x79, 0x40 }, { 0xBB, 0x01 }, { 0x7B, 0xC0 },
			{ 0x7A, 0x80 }, { 0xBA, 0x41 }, { 0xBE, 0x01 }, { 0x7E, 0xC0 }, { 0x7F, 0x80 }, { 0xBF, 0x41 },
			{ 0x7D, 0x00 }, { 0xBD, 0xC1 }, { 0xBC, 0x81 }, { 0x7C, 0x40 }, { 0xB4, 0x01 }, { 0x74, 0xC0 },
			{ 0x75, 0x80 }, { 0xB5, 0x41 }, { 0x77, 0x00 }, { 0xB7, 0xC1 }, { 0xB6, 0x81 }, { 0x76, 0x40 },
			{ 0x72, 0x00 }, { 0xB2, 0xC1 }, { 0xB3, 0x81 }, { 0x73, 0x40 }, { 0xB1, 0x01 }, { 0x71, 0xC0 },
			{ 0x70, 0x80 }, { 0xB0, 0x41 }, { 0x50, 0x00 }, { 0x90, 0xC1 }, { 0x91, 0x81 }, { 0x51, 0x40 },
			{ 0x93, 0x01 }, { 0x53, 0xC0 }, { 0x52, 0x80 }, { 0x92, 0x41 }, { 0x96, 0x01 }, { 0x56, 0xC0 },
			{ 0x57, 0x80 }, { 0x97, 0x41 }, { 0x55, 0x00 }, { 0x95, 0xC1 }, { 0x94, 0x81 }, { 0x54, 0x40 },
			{ 0x9C, 0x01 }, { 0x5C, 0xC0 }, { 0x5D, 0x80 }, { 0x9D, 0x41 }, { 0x5F, 0x00 }, { 0x9F, 0xC1 },
			{ 0x9E, 0x81 }, { 0x5E, 0x40 }, { 0x5A, 0x00 }, { 0x9A, 0xC1 }, { 0x9B, 0x81 }, { 0x5B, 0x40 },
			{ 0x99, 0x01 }, { 0x59, 0xC0 }, { 0x58, 0x80 }, { 0x98, 0x41 }, { 0x88, 0x01 }, { 0x48, 0xC0 },
			{ 0x49, 0x80 }, { 0x89, 0x41 }, { 0x4B, 0x00 }, { 0x8B, 0xC1 }, { 0x8A, 0x81 }, { 0x4A, 0x40 },
			{ 0x4E, 0x00 }, { 0x8E, 0xC1 }, { 0x8F, 0x81 }, { 0x4F, 0x40 }, { 0x8D, 0x01 }, { 0x4D, 0xC0 },
			{ 0x4C, 0x80 }, { 0x8C, 0x41 }, { 0x44, 0x00 }, { 0x84, 0xC1 }, { 0x85, 0x81 }, { 0x45, 0x40 },
			{ 0x87, 0x01 }, { 0x47, 0xC0 }, { 0x46, 0x80 }, { 0x86, 0x41 }, { 0x82, 0x01 }, { 0x42, 0xC0 },
			{ 0x43, 0x80 }, { 0x83, 0x41 }, { 0x41, 0x00 }, { 0x81, 0xC1 }, { 0x80, 0x81 }, { 0x40, 0x40 } };

	@Deprecated
	static void CRC16ByByte(byte b, Byte HighCRC, Byte LowCRC) {
		// The Byte arguments are unboxed for the constructor, so a null HighCRC or LowCRC throws
		// NullPointerException before any data is processed.
		VectorCRC16 pro = new VectorCRC16(HighCRC, LowCRC);
		pro.CRC16ByByte(b);
		HighCRC = pro.getHighCRC();
		LowCRC = pro.getLowCRC();
	}

	@Deprecated
	static void CRC16ByBytes(byte[] bytes, Byte HighCRC, Byte LowCRC) {
		VectorCRC16 pro = new VectorCRC16(HighCRC, LowCRC);
		pro.CRC16ByBytes(bytes);
		HighCRC = pro.getHighCRC();
		LowCRC = pro.getLowCRC();
	}

	@Deprecated
	static void CRC16ByHexString(String HexString, Byte HighCRC, Byte LowCRC) {
		VectorCRC16 pro = new VectorCRC16(HighCRC, LowCRC);
		pro.CRC16ByHexString(HexString);
		HighCRC = pro.getHighCRC();
		LowCRC = pro.getLowCRC();
	}

	@Deprecated
	static void CRC16ByHexString(String HexString, Byte HighCRC, Byte LowCRC, int startIndex, int endIndex) {
		VectorCRC16 pro = new VectorCRC16(HighCRC, LowCRC);
		pro.CRC16ByHexString(HexString, startIndex, endIndex);
		HighCRC = pro.getHighCRC();
		LowCRC = pro.getLowCRC();
	}

	@Deprecated
	static void CRC16ByShort(short cCode, Byte HighCRC, Byte LowCRC) {
		VectorCRC16 pro = new VectorCRC16(HighCRC, LowCRC);
		pro.CRC16ByShort(cCode);
		HighCRC = pro.getHighCRC();
		LowCRC = pro.getLowCRC();
	}

	/**
	 * Starts from a zero register; callers needing another starting value use the byte or short
	 * overloads.
	 */
	public static VectorCRC16 generateCRC16() {
		return new VectorCRC16();
	}

	public static VectorCRC16 generateCRC16(byte HighCRC, byte LowCRC) {
		VectorCRC16 pro = new VectorCRC16();
		pro.cCRC_H = HighCRC;
		pro.cCRC_L = LowCRC;
		return pro;
	}

	public static VectorCRC16 generateCRC16(short CRC) {
		VectorCRC16 pro = new VectorCRC16();
		// Masking with 0xffff makes negative shorts unsigned before splitting, e.g. (short) 0xA1B2
		// becomes 41394, giving high 41394 / 256 = 0xA1 and low 41394 % 256 = 0xB2; without the
		// mask a negative short would split into negative quotient and remainder.
		pro.cCRC_H = (byte) ((CRC & (0xffff)) / 256);
		pro.cCRC_L = (byte) ((CRC & (0xffff)) % 256);
		return pro;
	}

	public static VectorCRC16 generateCRC16byLittleEndian(byte LowCRC, byte HighCRC) {
		VectorCRC16 pro = new VectorCRC16();
		pro.cCRC_H = HighCRC;
		pro.cCRC_L = LowCRC;
		return pro;
	}

	public static VectorCRC16 generateCRC16byLittleEndian(short CRC) {
		VectorCRC16 pro = new VectorCRC16();
		// The halves are taken the other way round from generateCRC16(short), so 0xA1B2 gives high
		// 0xB2 and low 0xA1.
		pro.cCRC_H = (byte) ((CRC & (0xffff)) % 256);
		pro.cCRC_L = (byte) ((CRC & (0xffff)) / 256);
		return pro;
	}

	/**
	 * High byte of the running register; together with cCRC_L it is the whole state, and both are
	 * rewritten for each byte fed in.
	 */
	private byte cCRC_H;

	private byte cCRC_L;

	/**
	 * 用預定值建構.. 可能不是 CRC.. 要手動給值
	 */
	@Deprecated
	public VectorCRC16() {
		cCRC_H = 0;
		cCRC_L = 0;
	}

	@Deprecated
	public VectorCRC16(byte HighCRC, byte LowCRC) {
		cCRC_H = HighCRC;
		cCRC_L = LowCRC;
	}

	/**
	 * 計算BYTE給小端序的CRC16
	 */
	@Deprecated
	public void CRC16ByByte(byte b) {
		// The incoming byte is XORed with the current low byte to pick the table row, e.g. low
		// 0x34 and b 0x12 give row 0x26, which is 38.
		byte cTemp = (byte) (cCRC_L ^ b);
		// Masking with 0xff is needed because Java bytes are signed: without it a value such as
		// 0x80 would be the negative index -128.
		byte cCRC_H_BUF = (byte) VectorCRC16.aCRC16Table[(cTemp & 0x000000ff)][0];
		cTemp = (byte) VectorCRC16.aCRC16Table[(cTemp & 0x000000ff)][1];
		// The old high byte moves into the low position, mixed with the table's second value; both
		// new bytes are staged in locals so neither field is overwritten before it has been read.
		byte cCRC_L_BUF = (byte) (cCRC_H ^ cTemp);
		cCRC_H = cCRC_H_BUF;
		cCRC_L = cCRC_L_BUF;
	}

	@Deprecated
	public void CRC16ByBytes(byte[] bytes) {
		for (byte x : bytes) {
			CRC16ByByte(x);
		}
	}

	/**
	 * 用16進位的字串經byte轉成byte給小端序的CRC16
	 */
	@Deprecated
	public void CRC16ByHexString(String HexString) {
		// A null string leaves the register unchanged and an empty one processes no bytes.
		if (HexString != null) {
			// Each byte needs exactly two hex digits, so an odd length is rejected before any byte
			// is processed.
			if (HexString.length() % 2 != 0) {
				throw new IllegalArgumentException("Error! CRC16ByHexString: HexStringLength Not Exact");
			}
			for (int i = 0; i < HexString.length(); i += 2) {
				// Each pair is parsed in base 16, so a non-hex character throws
				// NumberFormatException; bytes fed before that point stay applied.
				byte convert = Integer.valueOf(HexString.substring(i, i + 2), 16).byteValue();
				CRC16ByByte(convert);
			}
		}
	}

	@Deprecated
	public void CRC16ByHexString(String HexString, int startIndex, int endIndex) {
		// The indices are character offsets into the text, with endIndex exclusive, so the slice
		// must have even length; unlike the one-argument form, a null string throws here.
		String toProcess = HexString.substring(startIndex, endIndex);
		CRC16ByHexString(toProcess);
	}

	/***
	 * int as two shorts, high half first
	 * 
	 * @param cCode
	 */
	@Deprecated
	public void CRC16ByInt(int cCode) {
		// The cast truncates to the upper and then the lower 16 bits, so 0x12345678 is fed as
		// bytes 12, 34, 56, 78, most significant first.
		CRC16ByShort((short) (cCode >> 16));
		CRC16ByShort((short) cCode);
	}

	/*
	 * This method compute CRC with little endian!!
	 */
	public void CRC16ByLittleEndianShort(short cCode) {
		// The low byte goes first: 0x1234 feeds 0x34 and then 0x12.
		CRC16ByByte((byte) ((cCode & (0xffff)) % 256));
		CRC16ByByte((byte) ((cCode & (0xffff)) / 256));
	}

	@Deprecated
	public void CRC16ByLong(long cCode) {
		// The upper 32 bits come first, so a long contributes eight bytes, most significant first.
		CRC16ByInt((int) (cCode >> 32));
		CRC16ByInt((int) cCode);
	}

	/*
	 * This method compute CRC with big endian!!
	 */
	@Deprecated
	public void CRC16ByShort(short cCode) {
		// The high byte goes first: 0x1234 feeds 0x12 and then 0x34.
		CRC16ByByte((byte) ((cCode & (0xffff)) / 256));
		CRC16ByByte((byte) ((cCode & (0xffff)) % 256));
	}

	/**
	 * 兩CRC都相等才True
	 */
	@Override
	public boolean equals(Object obj) {
		boolean bResult = true;
		// The same reference is equal, and null or any non-VectorCRC16 object is not; otherwise
		// both bytes must match.
		if (obj != this) {
			if (obj instanceof VectorCRC16) {
				VectorCRC16 TemCRC16 = (VectorCRC16) obj;
				if (TemCRC16.cCRC_H != cCRC_H || TemCRC16.cCRC_L != cCRC_L) {
					bResult = false;
				}
			} else {
				bResult = false;
			}
		}
		return bResult;
	}

	/**
	 * 给大端序原始的CRC16
	 * 
	 * @return CRC16
	 */
	@Deprecated
	public short getCRC16() {
		// Builds the unsigned 16-bit value arithmetically, with the high byte in the upper 8 bits.
		short tCheckValue_1 = (short) ((cCRC_H & 255) << 8);
		tCheckValue_1 += (cCRC_L & 255);

		// Builds the value a second time from the hex text of both bytes; a mismatch only prints a
		// message, and the text-based value is the one returned.
		short tCheckValue_2 = Integer.valueOf(CarlTool.Text.toHex(cCRC_H) + CarlTool.Text.toHex(cCRC_L), 16)
				.shortValue();

		if (tCheckValue_1 != tCheckValue_2) {
			System.out.println("getCRC16 error");
		}
		return tCheckValue_2;
	}

	public short toShort() {
		// Casting the unsigned int gives a signed result, e.g. high 0xA1 and low 0xB2 give 41394
		// from toInt and -24142 here.
		return (short) toInt();
	}

	public int toInt() {
		// Masking with 255 keeps the result in 0 to 65535 whatever the byte signs.
		return ((cCRC_H & 255) << 8) + (cCRC_L & 255);
	}

	public byte getHighCRC() {
		return cCRC_H;
	}

	public byte getLowCRC() {
		return cCRC_L;
	}

	@Override
	public int hashCode() {
		// Equal instances have the same two bytes and so the same value, which keeps hashCode
		// consistent with equals.
		return getCRC16();
	}

	public VectorCRC16 next(byte b) {
		return nextByte(b);
	}

	public VectorCRC16 next(byte[] b) {
		return nextBytes(b);
	}

	public VectorCRC16 next(int i) {
		// An int literal such as next(1) resolves to this overload and feeds four bytes, not one;
		// cast to byte to feed a single byte.
		return nextInt(i);
	}

	public VectorCRC16 next(long l) {
		return nextLong(l);
	}

	public VectorCRC16 next(short s) {
		return nextShort(s);
	}

	public VectorCRC16 next(String hex) {
		return nextHex(hex);
	}

	public VectorCRC16 nextByte(byte b) {
		CRC16ByByte(b);
		// Mutates this instance and returns it, so calls chain and all share one register.
		return this;
	}

	public VectorCRC16 nextBytes(byte[] b) {
		CRC16ByBytes(b);
		return this;
	}

	public VectorCRC16 nextHex(String hex) {
		CRC16ByHexString(hex);
		return this;
	}

	public VectorCRC16 nextInt(int i) {
		CRC16ByInt(i);
		return this;
	}

	public VectorCRC16 nextLong(long l) {
		CRC16ByLong(l);
		return this;
	}

	public VectorCRC16 nextShort(short s) {
		CRC16ByShort(s);
		return this;
	}

	/***
	 * For endian switching
	 */
	public void swap() {
		// Exchanges the two halves in place; calling it twice restores the original order.
		byte temp = cCRC_L;
		cCRC_L = cCRC_H;
		cCRC_H = temp;
	}

	public String toLittleEndianString() {
		// Produces the same text as toString: the high byte's hex followed by the low byte's.
		return CarlTool.Text.toHex(getHighCRC()) + CarlTool.Text.toHex(getLowCRC());
	}

	@Override
	public String toString() {
		return CarlTool.Text.toHex(getHighCRC()) + CarlTool.Text.toHex(getLowCRC());
	}
}
