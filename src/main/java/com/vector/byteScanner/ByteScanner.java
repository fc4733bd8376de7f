package com.vector.byteScanner;

import java.nio.charset.Charset;

/**
 * Sequential reader over a byte array. Each next method reads at the current offset and then moves
 * the offset past the bytes it read.
 */
public interface ByteScanner
{

	byte[] getBytes();

	/**
	 * @return the offset
	 */
	int getOffset();

	/**
	 * @param offset
	 *            the offset to set
	 */
	void setOffset( int offset );

	/**
	 * 返回后给偏移量移位
	 */
	byte nextByte();

	/**
	 * 返回后给偏移量移位
	 */
	int nextUnsignedInt( int num );

	int nextInt( int num );

	long nextLong( int num );

	/**
	 * 返回后给偏移量移位
	 */
	long nextUnsignedLong( int num );

	/**
	 * 返回后给偏移量移位
	 */
	String nextHex( int num );

	String nextString( int num, Charset charset );

	/**
	 * 返回后给偏移量移位
	 */
	byte[] nextBytes( int num );

	short nextShort();

	int nextInt();

	long nextLong();

}
