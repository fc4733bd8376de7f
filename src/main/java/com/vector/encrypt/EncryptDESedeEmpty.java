/*
 * No-op implementation whose Encrytor and Decryptor both return null for any key or input, so
 * callers must handle null.
 */
package com.vector.encrypt;

import com.vector.exception.AnalysisException;

public class EncryptDESedeEmpty extends EncryptDESedeInterface
{

	public EncryptDESedeEmpty() throws AnalysisException
	{

	}

	@Override
	public byte[] Encrytor( final byte[] key, final String str ) throws AnalysisException
	{
		return null;
	}

	@Override
	public byte[] Decryptor( final byte[] key, final byte[] buff ) throws AnalysisException
	{
		return null;
	}

}
