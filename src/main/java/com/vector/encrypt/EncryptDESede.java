/*
 * Encrypts strings and decrypts byte arrays with Triple DES (the JCE "DESede" algorithm) through
 * one key and one Cipher held by the instance. Each Encrytor or Decryptor call re-initialises the
 * shared Cipher in the needed mode before doFinal, so calls may come in any order, but one
 * instance must not be used by two threads at once. main shows two instances built from the same
 * key bytes reading each other's output.
 */
package com.vector.encrypt;

import carl.tool.CarlTool;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 注意轻易不要加密Unicode编码的非英文字符
 */
@Deprecated
public class EncryptDESede
{

	private final String algorithm = "DESede";
	private final int secretKeyLength = 24;

	private KeyGenerator keygen;
	private SecretKey deskey;
	private Cipher c;
	/**
	 * Holds the result of the latest Encrytor or Decryptor call; both return this same array.
	 */
	private byte[] cipherByte;

	public EncryptDESede() throws NoSuchAlgorithmException, NoSuchPaddingException
	{

		// Random key per instance, so ciphertext from this constructor can only be decrypted by
		// the same object.
		keygen = KeyGenerator.getInstance( algorithm );
		deskey = keygen.generateKey();
		c = Cipher.getInstance( algorithm );

	}

	@Deprecated
	public EncryptDESede( final byte[] key ) throws NoSuchAlgorithmException, NoSuchPaddingException
	{
		// 防止密码没有达到24位
		final byte[] secretKey = new byte[secretKeyLength];
		// Repeats the key cyclically to 24 bytes: the 9-byte "VectorKey" from main gives bytes
		// 0-8, 0-8, then 0-5. An empty key fails with ArithmeticException from the modulo by zero,
		// and bytes past the 24th are dropped.
		for ( int i = 0; i < secretKeyLength; i++ )
		{
			secretKey[i] = key[i % key.length];
		}

		keygen = KeyGenerator.getInstance( algorithm );
		deskey = new SecretKeySpec( secretKey, algorithm );
		c = Cipher.getInstance( algorithm );

	}

	@Deprecated
	protected EncryptDESede( final String key ) throws NoSuchAlgorithmException, NoSuchPaddingException
	{
		this( key.getBytes() );
	}

	@Deprecated
	public byte[] Encrytor( final String str ) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException
	{
		c.init( Cipher.ENCRYPT_MODE, deskey );
		// String.getBytes uses the platform default charset, so decrypted bytes must be turned
		// back into text with that same charset.
		final byte[] src = str.getBytes();
		cipherByte = c.doFinal( src );
		return cipherByte;
	}

	@Deprecated
	public byte[] Decryptor( final byte[] buff ) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException
	{
		c.init( Cipher.DECRYPT_MODE, deskey );
		cipherByte = c.doFinal( buff );
		return cipherByte;
	}

	public static void main( final String[] args ) throws Exception
	{

		// 加解密对象1
		EncryptDESede encrypt1 = null;
		// 原信息
		String msg = "VectorMessage";
		// 加密信息
		byte[] encontent = null;
		// 解密信息
		byte[] decontent = null;

		// 初始化加密信息1
		encrypt1 = new EncryptDESede( "VectorKey".getBytes() );

		encontent = encrypt1.Encrytor( msg );

		decontent = encrypt1.Decryptor( encontent );

		System.out.println( "Encrypt Message : " + msg );
		System.out.println();
		System.out.println( "Encrypt1 Encrytor : " + new String( encontent ) );
		System.out.println( "Encrypt1 Encrytor Hex : " + CarlTool.Text.toHex( encontent ) );
		System.out.println( "Encrypt1 Decryptor : " + new String( decontent ) );

		// 加解密对象2
		EncryptDESede encrypt2 = null;
		// 加密信息
		byte[] encontent2 = encontent;
		// 解密信息
		byte[] decontent2 = null;

		encrypt2 = new EncryptDESede( "VectorKey".getBytes() );

		decontent2 = encrypt2.Decryptor( encontent );

		System.out.println();
		System.out.println( "Encrypt2 Encrytor : " + new String( encontent2 ) );
		System.out.println( "Encrypt2 Encrytor Hex : " + CarlTool.Text.toHex( encontent2 ) );
		System.out.println( "Encrypt2 Decryptor : " + new String( decontent2 ) );

	}
}
