/*
 * Checks the byte putters against the scanners in big-endian, little-endian and switchable order,
 * including widths narrower than the type and negative values. Also checks VectorCRC16 against the
 * Modbus check value.
 */
package com.vector.bytePutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.vector.byteScanner.BigScanner;
import com.vector.byteScanner.LittleScanner;
import com.vector.byteScanner.TwinScanner;
import com.vector.tool.VectorCRC16;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class BytesTest {

	@Test
	public void puttersAndScannersRoundTripInBothByteOrders() {
		BigPutter big = new BigPutter(16);
		big.put(0x01020304);
		big.put((short) -2);
		// A width of 3 writes the low three bytes of 0x0506 as 0, 5, 6.
		big.put(0x0506, 3);
		assertArrayEquals(new byte[] { 1, 2, 3, 4, (byte) 0xFF, (byte) 0xFE, 0, 5, 6 }, big.getBytes());
		BigScanner bigScanner = new BigScanner(big.getBytes());
		assertEquals(0x01020304, bigScanner.nextInt());
		assertEquals(-2, bigScanner.nextShort());
		assertEquals(0x0506, bigScanner.nextInt(3));

		LittlePutter little = new LittlePutter(16);
		little.put(0x01020304);
		little.put(123456789012L);
		assertArrayEquals(new byte[] { 4, 3, 2, 1 }, java.util.Arrays.copyOf(little.getBytes(), 4));
		LittleScanner littleScanner = new LittleScanner(little.getBytes());
		assertEquals(0x01020304, littleScanner.nextInt());
		assertEquals(123456789012L, littleScanner.nextLong());
		LittlePutter hex = new LittlePutter(4);
		hex.put("0A0B0C");
		// The hex string is parsed to 0A 0B 0C and stored reversed; the little scanner's nextBytes
		// reverses the bytes back.
		assertArrayEquals(new byte[] { 0x0C, 0x0B, 0x0A }, hex.getBytes());
		assertArrayEquals(new byte[] { 0x0A, 0x0B, 0x0C }, new LittleScanner(hex.getBytes()).nextBytes(3));
		BigPutter bigLong = new BigPutter(8);
		bigLong.put(1718000000123L);
		assertEquals(1718000000123L, new BigScanner(bigLong.getBytes()).nextLong());

		TwinPutter twin = new TwinPutter(16);
		twin.put(0x0A0B, 2);
		twin.setLittleEndian(true);
		twin.put(0x0A0B, 2);
		// The same value is written big-endian, then little-endian after the switch.
		assertArrayEquals(new byte[] { 0x0A, 0x0B, 0x0B, 0x0A }, twin.getBytes());
		TwinScanner twinScanner = new TwinScanner(twin.getBytes());
		assertEquals(0x0A0B, twinScanner.nextInt(2));
		twinScanner.setLittleEndian(true);
		assertEquals(0x0A0B, twinScanner.nextInt(2));
	}

	@Test
	public void signedReadsKeepTheSignAtEveryWidth() {
		BigPutter big = new BigPutter(32);
		// Negative values stored in 3 bytes must read back negative, so the scanner has to
		// sign-extend from the top byte of the width.
		big.put(-2, 3);
		big.put(-3L);
		big.put(-4L, 3);
		BigScanner bigScanner = new BigScanner(big.getBytes());
		assertEquals(-2, bigScanner.nextInt(3));
		assertEquals(-3L, bigScanner.nextLong());
		assertEquals(-4L, bigScanner.nextLong(3));

		LittlePutter little = new LittlePutter(32);
		little.put(-5);
		little.put(-6L);
		little.put(-7L, 3);
		LittleScanner littleScanner = new LittleScanner(little.getBytes());
		assertEquals(-5, littleScanner.nextInt());
		assertEquals(-6L, littleScanner.nextLong());
		assertEquals(-7L, littleScanner.nextLong(3));
	}

	@Test
	public void vectorCRC16IsTheModbusChecksum() {
		byte[] check = "123456789".getBytes(StandardCharsets.US_ASCII);
		// Starting from 0xFF 0xFF over "123456789" gives 0x4B37, the standard CRC-16/MODBUS check
		// value; toString gives four upper-case hex digits, and equality compares the value.
		VectorCRC16 modbus = VectorCRC16.generateCRC16((byte) 0xFF, (byte) 0xFF).nextBytes(check);
		assertEquals(0x4B37, modbus.toInt());
		assertEquals("4B37", modbus.toString());
		assertEquals(VectorCRC16.generateCRC16((short) 0x4B37), modbus);
	}
}
