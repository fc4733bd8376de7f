/*
 * Wraps a BigScanner and a LittleScanner over the same input and forwards every ByteScanner call
 * to whichever one is active, so a caller can switch byte order mid-stream. Reads and setOffset
 * move only the active scanner's cursor. The other scanner is brought level only when setBigEndian
 * or setLittleEndian runs, since both copy the current offset into the two scanners before
 * switching. Big-endian is active after construction.
 */
package com.vector.byteScanner;

import java.nio.charset.Charset;

public class TwinScanner implements ByteScanner
{
	/**
	 * Active delegate; set to big by each constructor and only ever reassigned to big or litte.
	 */
	ByteScanner scanner;
	BigScanner big;
	LittleScanner litte;

	public TwinScanner( final byte[] b )
	{
		// Both wrappers hold the same array b, so getBytes returns it whichever side is active.
		big = new BigScanner( b );
		litte = new LittleScanner( b );
		scanner = big;
	}

	public TwinScanner( final String hex )
	{
		big = new BigScanner( hex );
		litte = new LittleScanner( hex );
		scanner = big;
	}

	public TwinScanner( final String hex, final boolean isReverse )
	{
		big = new BigScanner( hex, isReverse );
		litte = new LittleScanner( hex, isReverse );
		scanner = big;
	}

	public void setBigEndian( final boolean isBig )
	{
		// Sync both cursors before switching; without this the newly active scanner would resume
		// from its own stale offset.
		big.setOffset( scanner.getOffset() );
		litte.setOffset( scanner.getOffset() );
		if ( isBig )
		{
			scanner = big;
		}
		else
		{
			scanner = litte;
		}
	}

	public void setLittleEndian( final boolean isLittle )
	{
		big.setOffset( scanner.getOffset() );
		litte.setOffset( scanner.getOffset() );
		if ( isLittle )
		{
			scanner = litte;
		}
		else
		{
			scanner = big;
		}
	}

	@Override
	public byte[] getBytes()
	{
		return scanner.getBytes();
	}

	@Override
	public int getOffset()
	{
		return scanner.getOffset();
	}

	@Override
	public byte nextByte()
	{
		return scanner.nextByte();
	}

	@Override
	public int nextInt( final int num )
	{
		return scanner.nextInt( num );
	}

	@Override
	public long nextLong( final int num )
	{
		return scanner.nextLong( num );
	}

	@Override
	public String nextString( final int num, final Charset charset )
	{
		return scanner.nextString( num, charset );
	}

	@Override
	public int nextUnsignedInt( final int num )
	{
		return scanner.nextUnsignedInt( num );
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.vector.byteScanner.ByteScanner#nextUnsignedLong(int)
	 */
	@Override
	public long nextUnsignedLong( final int num )
	{
		return scanner.nextUnsignedLong( num );
	}

	@Override
	public void setOffset( final int offset )
	{
		scanner.setOffset( offset );
	}

	@Override
	public String nextHex( final int bytes )
	{
		return scanner.nextHex( bytes );
	}

	@Override
	public byte[] nextBytes( final int num )
	{
		return scanner.nextBytes( num );
	}

	@Override
	public short nextShort()
	{
		return scanner.nextShort();
	}

	@Override
	public int nextInt()
	{
		return scanner.nextInt();
	}

	@Override
	public long nextLong()
	{
		return scanner.nextLong();
	}

}
