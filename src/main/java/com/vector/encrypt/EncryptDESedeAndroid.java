/*
 * Stateless Triple DES implementation of EncryptDESedeInterface: every call stretches the given
 * key to 24 bytes, builds a fresh DESede Cipher, runs doFinal once and returns the result. Nothing
 * is kept between calls, so one instance can be shared, and Encrytor and Decryptor with the same
 * key bytes undo each other. Each checked JCE failure is printed and rethrown as AnalysisException
 * with code 1.
 */
package com.vector.encrypt;

import com.vector.exception.AnalysisException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 注意轻易不要加密Unicode编码的非英文字符
 */
public class EncryptDESedeAndroid extends EncryptDESedeInterface
{

	private final String algorithm = "DESede";
	private final int secretKeyLength = 24;

	public EncryptDESedeAndroid() throws AnalysisException
	{
	}

	@Override
	public byte[] Encrytor( final byte[] key, final String str ) throws AnalysisException
	{
		try
		{
			// 防止密码没有达到24位
			final byte[] secretKey = new byte[secretKeyLength];
			// Cyclic key stretch: a 9-byte key fills positions 0-8, 9-17 and 18-23 with its bytes
			// 0-8, 0-8 and 0-5. An empty key throws ArithmeticException, which none of the catch
			// blocks here handles.
			for ( int i = 0; i < secretKeyLength; i++ )
			{
				secretKey[i] = key[i % key.length];
			}

			final SecretKey deskey = new SecretKeySpec( secretKey, algorithm );
			// Mode and padding are left to the provider default for "DESede", so Decryptor must
			// run where that same default applies.
			final Cipher c = Cipher.getInstance( algorithm );
			c.init( Cipher.ENCRYPT_MODE, deskey );
			// Text is encoded with the platform default charset.
			final byte[] src = str.getBytes();
			return c.doFinal( src );
		}
		catch ( final IllegalBlockSizeException e )
		{
			e.printStackTrace();
			// The message and e's own cause are passed on; the exception itself appears only in
			// the printed trace.
			throw new AnalysisException( 1, e.getMessage(), e.getCause() );
		}
		catch ( final BadPaddingException e )
		{
			e.printStackTrace();
			throw new AnalysisException( 1, e.getMessage(), e.getCause() );
		}
		catch ( final InvalidKeyException e )
		{
			e.printStackTrace();
			throw new AnalysisException( 1, e.getMessage(), e.getCause() );
		}
		catch ( final NoSuchAlgorithmException e )
		{
			e.printStackTrace();
			throw new AnalysisException( 1, e.getMessage(), e.getCause() );
		}
		catch ( final NoSuchPaddingException e )
		{
			e.printStackTrace();
			throw new AnalysisException( 1, e.getMessage(), e.getCause() );
		}
	}

	@Override
	public byte[] Decryptor( final byte[] key, final byte[] buff ) throws AnalysisException
	{
		try
		{
			// 防止密码没有达到24位
			final byte[] secretKey = new byte[secretKeyLength];
			for ( int i = 0; i < secretKeyLength; i++ )
			{
				// Same cyclic stretch as in Encrytor, so equal key bytes give equal 24-byte keys
				// in both directions.
				secretKey[i] = key[i % key.length];
			}

			final SecretKey deskey = new SecretKeySpec( secretKey, algorithm );
			final Cipher c = Cipher.getInstance( algorithm );
			c.init( Cipher.DECRYPT_MODE, deskey );
			return c.doFinal( buff );
		}
		catch ( final IllegalBlockSizeException e )
		{
			e.printStackTrace();
			throw new AnalysisException( 1, e.getMessage(), e.getCause() );
		}
		catch ( final BadPaddingException e )
		{
			e.printStackTrace();
			throw new AnalysisException( 1, e.getMessage(), e.getCause() );
		}
		catch ( final InvalidKeyException e )
		{
			e.printStackTrace();
			throw new AnalysisException( 1, e.getMessage(), e.getCause() );
		}
		catch ( final NoSuchAlgorithmException e )
		{
			e.printStackTrace();
			throw new AnalysisException( 1, e.getMessage(), e.getCause() );
		}
		catch ( final NoSuchPaddingException e )
		{
			e.printStackTrace();
			throw new AnalysisException( 1, e.getMessage(), e.getCause() );
		}

	}
}
