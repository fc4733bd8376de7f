/*
 * Abstract contract for keyed encrypt and decrypt with failures reported as AnalysisException,
 * plus a public static shared instance that is null until assigned.
 */
package com.vector.encrypt;

import com.vector.exception.AnalysisException;

/**
 * Encryption/ DES algorithm/Interface  
 *  
 */
public abstract class EncryptDESedeInterface
{

	public abstract byte[] Encrytor( byte[] key, String str ) throws AnalysisException;

	public abstract byte[] Decryptor( final byte[] key, byte[] buff ) throws AnalysisException;

	/**
	 * 密文单例模式
	 */
	public static EncryptDESedeInterface encrypt = null;

}
