/*
 * Same cursor-based sequential reader as BigScanner, but the numeric and hex reads go through the
 * CarlTool.Text.LittleEndian helpers, and nextBytes returns the consumed run in reversed order.
 * Each next* call decodes the range offset to offset+num and then advances offset by num. nextByte
 * and nextString do not depend on byte order and behave as in BigScanner. The fixed-width readers
 * map to reads of 2, 4 and 8 bytes.
 */
package com.vector.byteScanner;

import carl.tool.CarlTool;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 是readUnsignedByte，但可以同时获取多个字节
 * 
 */
public class LittleScanner implements ByteScanner
{

	/**
	 * Backing array; shared with the caller when built from a byte[], and returned unchanged by
	 * getBytes even though nextBytes hands out reversed copies.
	 */
	byte[] data;
	/**
	 * Read position; each next* call moves it forward by the number of bytes it consumed.
	 */
	int offset;

	public LittleScanner( final byte[] b )
	{
		data = b;
	}

	public LittleScanner( final String hex )
	{
		data = CarlTool.Text.toByteArray( hex );
	}

	public LittleScanner( final String hex, final boolean isReverse )
	{
		if ( isReverse )
		{
			data = CarlTool.Text.LittleEndian.toByteArray( hex );
		}
		else
		{
			data = CarlTool.Text.toByteArray( hex );
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.vector.byteScanner.ByteScanner#nextString(int,
	 * java.nio.charset.Charset)
	 */
	@Override
	public String nextString( final int num, final Charset charset )
	{
		final String value = new String( Arrays.copyOfRange( data, offset, offset + num ), charset );
		offset += num;
		return value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.vector.byteScanner.ByteScanner#getOffset()
	 */
	@Override
	public int getOffset()
	{
		return offset;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.vector.byteScanner.ByteScanner#setOffset(int)
	 */
	@Override
	public void setOffset( final int offset )
	{
		this.offset = offset;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.vector.byteScanner.ByteScanner#nextByte()
	 */
	@Override
	public byte nextByte()
	{
		final byte value = data[offset];
		offset++;
		return value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.vector.byteScanner.ByteScanner#nextInt(int)
	 */
	@Override
	public int nextInt( final int num )
	{
		final int value = CarlTool.Text.LittleEndian.toInt( data, offset, offset + num );
		offset += num;
		return value;
	}

	@Override
	public long nextLong( final int num )
	{
		final long value = CarlTool.Text.LittleEndian.toLong( data, offset, offset + num );
		offset += num;
		return value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.vector.byteScanner.ByteScanner#nextUnsignedInt(int)
	 */
	@Override
	public int nextUnsignedInt( final int num )
	{
		final int value = CarlTool.Text.LittleEndian.toUnsignedInt( data, offset, offset + num );
		offset += num;
		return value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.vector.byteScanner.ByteScanner#nextUnsignedLong(int)
	 */
	@Override
	public long nextUnsignedLong( final int num )
	{
		final long value = CarlTool.Text.LittleEndian.toUnsignedLong( data, offset, offset + num );
		offset += num;
		return value;
	}

	@Override
	public String nextHex( final int num )
	{
		final String value = CarlTool.Text.LittleEndian.toHex( data, offset, offset + num );
		offset += num;
		return value;
	}

	@Override
	public byte[] nextBytes( final int num )
	{
		// Copy first so the reversal below leaves data untouched; if offset+num passes the end,
		// the zero padding added by copyOfRange ends up at the front after reversal.
		final byte[] bytes = Arrays.copyOfRange( data, offset, offset + num );
		// Swaps mirrored pairs in place, running length/2 times: for num = 3, bytes A B C become C
		// B A with the middle byte staying put, and for num = 0 or 1 nothing moves.
		for ( int i = 0; i < bytes.length / 2; i++ )
		{
			final byte b = bytes[i];
			bytes[i] = bytes[bytes.length - 1 - i];
			bytes[bytes.length - 1 - i] = b;
		}
		offset += num;
		return bytes;
	}

	@Override
	public short nextShort()
	{
		// Only the low 16 bits of the 2-byte value decoded by nextInt survive the cast.
		return ( short ) nextInt( 2 );
	}

	@Override
	public int nextInt()
	{
		return nextInt( 4 );
	}

	@Override
	public long nextLong()
	{
		return nextLong( 8 );
	}

	@Override
	public String toString()
	{
		return "BigScanner [data=" + CarlTool.Text.toHex( data ) + ", offset=" + offset + "]";
	}

	@Override
	public byte[] getBytes()
	{
		return data;
	}

}
