/*
 * Collects static helpers for working with binary records as hex text: XOR checksums, big- and
 * little-endian hex strings and integers, slicing hex text by byte address and length, DOS dates,
 * and Java object serialization. Positions are counted in hex digits through DigitByte, which
 * holds a byte count and twice that as a digit count. DataLengthAddress pairs an address with a
 * length and can chain fields end to end, and the Text substring helpers cut a hex string at those
 * digit positions. Most integer parsers first render bytes with toHex, then parse the text back
 * with Integer, Long or BigInteger and correct the sign. The helpers keep no shared state.
 */
package carl.tool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class CarlTool {

	/**
	 * Masks each byte to 0..255 before the XOR so sign extension cannot set high bits: 0x0F and
	 * 0xF0 give 0xFF, and no bytes give 0.
	 */
	@Deprecated
	public static int XorByBytes(byte... data){
		int result = 0;
		if(data.length==0){
		}
		else if(data.length==1){
			result = 0xFF & data[0];
		}
		else {
			for (byte x : data) {
				result ^= 0xFF & x;
			}
		}
		return result;
	}
	/**
	 * Plain XOR of all values; no values give 0, and one value is returned as is.
	 */
	@Deprecated
	public static int XorByInts(int... data){
		int result = 0;
		if(data.length==0){
		}
		else if(data.length==1){
			result = data[0];
		}
		else {
			for (int x : data) {
				result ^= x;
			}
		}
		return result;
	}
	@Deprecated
	public static int XorByObjects(Object... data){
		int result = 0;
		// Null elements contribute nothing, and unsupported types are skipped after a console
		// message, so the result covers only Integer, int[], Byte and byte[] values.
		if(data.length==0||data==null){
		}
		else {
			for (Object x : data) {
				if(x==null) result ^= 0;
				else {
					Class<?> t = x.getClass();
					// Unboxed Integer and Byte values go through the one-element varargs path, so
					// a lone Byte is masked to 0..255 like an array element.
					if(t == Integer.class) result ^= XorByInts((Integer)x);
					else if(t == int[].class) result ^= XorByInts((int[])x);
					else if(t == Byte.class) result ^= XorByBytes((Byte)x);
					else if(t == byte[].class) result ^= XorByBytes((byte[])x);
					else System.out.println("XorByObjects can't procees with class :"+t);
				}
			}
		}
		return result;
	}
	/**
	 * Non-deprecated copies of the XOR helpers plus a byte packer; unqualified calls inside this
	 * class resolve to these nested versions.
	 */
	public static class Bytes{

		/**
		 * 맨 뒤 1바이트씩만 따서 배열을 만든다.
		 */
		public static byte[] toBytes(int... array){
			// Each int keeps only its low 8 bits, so 0x1234 becomes 0x34 and 300 becomes 44.
			byte[] b = new byte[array.length];
			for(int i=0; i<b.length; i++){
				b[i] = (byte)array[i];
			}
			return b;
		}
		public static int XorByBytes(byte... data){
			int result = 0;
			if(data.length==0){
			}
			else if(data.length==1){
				result = 0xFF & data[0];
			}
			else {
				for (byte x : data) {
					result ^= 0xFF & x;
				}
			}
			return result;
		}
		public static int XorByInts(int... data){
			int result = 0;
			if(data.length==0){
			}
			else if(data.length==1){
				result = data[0];
			}
			else {
				for (int x : data) {
					result ^= x;
				}
			}
			return result;
		}
		/**
		 * Dispatches on the exact runtime class with the same null and unknown-type handling as
		 * the outer version.
		 */
		public static int XorByObjects(Object... data){
			int result = 0;
			if(data.length==0||data==null){
			}
			else {
				for (Object x : data) {
					if(x==null) result ^= 0;
					else {
						Class<?> t = x.getClass();
						if(t == Integer.class) result ^= XorByInts((Integer)x);
						else if(t == int[].class) result ^= XorByInts((int[])x);
						else if(t == Byte.class) result ^= XorByBytes((Byte)x);
						else if(t == byte[].class) result ^= XorByBytes((byte[])x);
						else System.out.println("XorByObjects can't procees with class :"+t);
					}
				}
			}
			return result;
		}
	}
	/**
	 * Big-endian hex text and number helpers, with little-endian counterparts in the nested
	 * LittleEndian class.
	 */
	public static class Text{
		/**
		 * Renders bytes[from..to) as two upper-case digits per byte in array order. A null or
		 * empty array yields null, while an empty range on a non-empty array yields an empty
		 * string.
		 */
		public static String toHex(byte[] bytes, int from, int to){
			if (bytes == null || bytes.length < 1)
				return null;
			StringBuilder hexString = new StringBuilder();
			for (int i = from; i < to; i++) {
				if ((bytes[i] & 0xff) < 0x10)
					hexString.append("0");
				hexString.append(Integer.toHexString(bytes[i] & 0xff));
			}
			return hexString.toString().toUpperCase();
		}
		/**
		 * Reads bytes[from..to) big-endian. More than four bytes throws BufferOverflowException,
		 * and an empty range leaves nothing for parseInt, which throws NumberFormatException.
		 */
		protected static int toInt(byte[] bytes, boolean isSigned, int from, int to){
			if(to-from>4) throw new BufferOverflowException();
			String hex = toHex(bytes, from, to);
			int value;
			if(isSigned){
				// Eight hex digits with the top bit set exceed Integer.parseInt. So 128 is added
				// to the first byte, the digits are parsed, 2^31 is added back as a long, and the
				// cast wraps the result: FF FF FF FE parses as 7FFFFFFE = 2147483646, plus
				// 2147483648, which casts to -2.
				if(to-from==4 && (bytes[from]&0xff)>=0x80){
					// 최상위 비트를 뺀 값으로 파싱한 뒤 다시 더해 int 범위로 되돌린다.
					value = (int)(Integer.parseInt(toHex((byte)(bytes[from]+128))+toHex(bytes, from+1, to), 16) + (1L<<(to-from)*8-1));
				}else{
					value = Integer.parseInt(hex, 16);
					// For shorter signed values, the two's complement is undone by subtracting
					// 2^(8n): FF FE parses as 65534, and 65534 - 65536 = -2.
					if((bytes[from]&0xff)>=0x80) value -= 1<<(to-from)*8;
				}
			}else{
				// An unsigned four-byte value with the top bit set is outside Integer.parseInt's
				// range, so that call throws NumberFormatException.
				value = Integer.parseInt(hex, 16);
				if(value<0) throw new BufferOverflowException();
			}
			return value;
		}
		public static int toInt(byte[] bytes, int from, int to){
			return toInt(bytes, true, from, to);
		}
		public static long toLong(byte[] bytes, int from, int to){
			return toLong(bytes, true, from, to);
		}
		protected static long toLong(byte[] bytes, boolean isSigned, int from, int to){
			if(to-from>8) throw new BufferOverflowException();
			// BigInteger parses up to 16 hex digits, and longValue keeps the low 64 bits. An
			// eight-byte value with the top bit set therefore already comes out negative: an
			// unsigned read throws, and a signed read keeps it.
			long value = new BigInteger(toHex(bytes, from, to), 16).longValue();
			if(value<0 && !isSigned) throw new BufferOverflowException();
			// Shorter signed values are corrected by 2^(8n): FF FF FF gives 16777215 - 16777216 =
			// -1. The value>0 guard leaves eight-byte negatives untouched.
			if(value>0 && isSigned && (bytes[from]&0xff)>=0x80){
				value -= 1L<<(to-from)*8;
			}
			return value;
		}
		public static int toUnsignedInt(byte[] bytes, int from, int to){
			return toInt(bytes, false, from, to);
		}
		public static long toUnsignedLong(byte[] bytes, int from, int to){
			return toLong(bytes, false, from, to);
		}
		public static byte[] getBytes(ByteBuffer buf){
			// Copies the bytes from index 0 up to position, that is, what has been written so far.
			byte[] result = new byte[buf.position()];
			// Position and limit are saved first because the flip below moves both. Restoring them
			// afterwards leaves the caller's buffer as it was.
			int limit = buf.limit();
			int position = buf.position();
			((Buffer) buf).flip();
			// The flip above set limit to the old position and position to 0. The Buffer casts
			// bind to methods present on Buffer in every Java version, since newer ByteBuffer
			// overrides them with covariant return types.
			buf.get(result, 0, result.length);
			((Buffer) buf).position(position);
			((Buffer) buf).limit(limit);
			return result;
		}
		/**
		 * Returns true when the shorter array equals the tail of the longer one, comparing from
		 * the last byte backwards: {1,2,3} and {2,3} give true. An empty array matches anything.
		 */
		public static boolean isEndsBetween(byte[] bytes1, byte[] bytes2){
			boolean result = true;

			int limit;
			if(bytes1.length>bytes2.length){ limit = bytes2.length;}
			else limit = bytes1.length;

			for(int i=0; i<limit; i++){
				byte b1 = bytes1[bytes1.length-i-1];
				byte b2 = bytes2[bytes2.length-i-1];
				if(b1!=b2){
					result = false;
					break;
				}
			}
			return result;
		}
		/** ByteBuffer 의 position 앞에서부터 거꾸로 byte 를 비교한다.*/
		public static boolean isEndsBetween(ByteBuffer buf, byte[] bytes){
			// Reads the backing array directly, so the buffer must support array(). Only the bytes
			// before position count, so true means the tail of bytes matches what was written
			// last.
			boolean result = true;

			int limit;
			if(buf.position()>bytes.length){ limit = bytes.length;}
			else limit = buf.position();

			for(int i=0; i<limit; i++){
				byte b1 = buf.array()[buf.position()-i-1];
				byte b2 = bytes[bytes.length-i-1];
				if(b1!=b2){
					result = false;
					break;
				}
			}
			return result;
		}
		/**
		 * Mirrors the Text helpers with the least significant byte first, both in hex text and in
		 * arrays.
		 */
		public static class LittleEndian{
			/** 고정된 길이만큼의 문자열을 더해준다. */
			public static String addCharString(String str, int needDigit, char c) {
				// Pads on the right with c up to needDigit: ("AB", 4, '0') gives "AB00". A longer
				// string throws IllegalArgumentException.
				if(str.length()>needDigit) throw new IllegalArgumentException();
				String zeroStr = "";
				for(int i=0; i<needDigit; i++){
					zeroStr+=c;
				}
				return str+zeroStr.substring(0,needDigit-str.length());
			}
			public static String toHex(boolean b) {
				// A single value or byte has no byte order, so these delegate to Text unchanged.
				return Text.toHex(b);
			}
			public static String toHex(byte b) {
				return Text.toHex(b);
			}
			public static String toHex(byte[] bytes){
				if (bytes == null || bytes.length < 1)
					return null;
				StringBuilder hexString = new StringBuilder();
				// Walks from the last byte to the first, so {0x01, 0x02} becomes "0201", the
				// big-endian reading of a little-endian array.
				for (int i = bytes.length-1; i >=0; i--) {
					if ((bytes[i] & 0xff) < 0x10)
						hexString.append("0");
					hexString.append(Integer.toHexString(bytes[i] & 0xff));
				}
				return hexString.toString().toUpperCase();
			}
			public static String toHex(byte[] bytes, int from, int to){
				if (bytes == null || bytes.length < 1)
					return null;
				StringBuilder hexString = new StringBuilder();
				for (int i = to-1; i >=from; i--) {
					if ((bytes[i] & 0xff) < 0x10)
						hexString.append("0");
					hexString.append(Integer.toHexString(bytes[i] & 0xff));
				}
				return hexString.toString().toUpperCase();
			}
			public static String toHex(int b) {
				// Emits the low half first: 0x12345678 becomes "7856" + "3412" = "78563412".
				// toHex(short) below likewise emits the low byte first.
				return toHex((short)(b>>0))+toHex((short)(b>>16));
			}
			public static String toHex(int b, int needDigit) {
				// Unlike the Text version, this pads with '0' on the right and truncates to the
				// first needDigit characters, which hold the low-order bytes: (0x12345678, 4)
				// gives "7856".
				String hexString = toHex(b);
				if(hexString.length()<=needDigit){
					StringBuilder returnString = new StringBuilder();
					returnString.append(hexString);
					while(returnString.length()<needDigit)
						returnString.append('0');
					return returnString.toString().toUpperCase();
				}else{
					return hexString.substring(0,needDigit).toUpperCase();
				}
			}
			public static String toHex(long b) {
				return toHex((int)(b>>0))+toHex((int)(b>>32));
			}
			public static String toHex(long b, int needDigit) {
				// Same right padding and front-keeping cut as the int version, applied to the
				// 16-digit text.
				String hexString = toHex(b);
				if(hexString.length()<=needDigit){
					StringBuilder returnString = new StringBuilder();
					returnString.append(hexString);
					while(returnString.length()<needDigit)
						returnString.append('0');
					return returnString.toString().toUpperCase();
				}else{
					return hexString.substring(0,needDigit).toUpperCase();
				}
			}
			public static String toHex(short b) {
				// Low byte first: 0x1234 gives "34" + "12".
				return toHex((byte)(b>>0))+toHex((byte)(b>>8));
			}
			/** from 부터 to 전까지의 byte 를 리틀 엔디언으로 읽어 int 로 만든다. */
			protected static int toInt(byte[] bytes, boolean isSigned, int from, int to){
				// Reverses bytes[from..to) into big-endian hex and parses it as a long, so eight
				// digits never overflow. The int cast wraps a four-byte value with the top bit set
				// to a negative number, which unsigned reads reject with BufferOverflowException.
				if(to-from>4) throw new BufferOverflowException();
				int value = (int) Long.parseLong(toHex(bytes, from, to), 16);
				if(value<0 && !isSigned) throw new BufferOverflowException();
				else if (value>0 && isSigned && (bytes[to-1]&0x00FF)>=0x80) {
					// The sign bit lives in the last byte here: {FE, FF} parses as 0xFFFE = 65534,
					// and 65534 - 65536 gives -2.
					int range = 1<<(to-from)*8;
					value -=range;
				}
				return value;
			}
			public static int toInt(byte[] bytes, int from, int to){
				return toInt(bytes, true, from, to);
			}
			public static long toLong(byte[] bytes, int from, int to){
				return toLong(bytes, true, from, to);
			}
			protected static long toLong(byte[] bytes, boolean isSigned, int from, int to){
				if(to-from>8) throw new BufferOverflowException();

				// Same scheme as toInt, using BigInteger for up to eight bytes; the sign is taken
				// from bytes[to-1].
				long value = new BigInteger(toHex(bytes, from, to), 16).longValue();
				if(value<0 && !isSigned) throw new BufferOverflowException();
				else if (value>0 && isSigned && (bytes[to-1]&0x00FF)>=0x80) {
					long range = 1L<<(to-from)*8;
					value -=range;
				}
				return value;
			}
			public static int toUnsignedInt(byte[] bytes, int from, int to){
				return toInt(bytes, false, from, to);
			}
			public static long toUnsignedLong(byte[] bytes, int from, int to){
				return toLong(bytes, false, from, to);
			}

	        /**
	         * Fills the array from its end, so "0102" yields {0x02, 0x01}. An odd trailing digit
	         * is ignored because the length is halved.
	         */
	        public static byte[] toByteArray(String hexString) {
				byte[] byteArray = null;
				if (hexString == null) {
					byteArray = null;
				} else {
					String s = hexString.toLowerCase();
					byteArray = new byte[s.length() / 2];
					int k = 0;
					for (int i = byteArray.length-1; i >= 0; i--) {
						byte high = (byte) (Character.digit(s.charAt(k), 16) & 0xff);
						byte low = (byte) (Character.digit(s.charAt(k + 1), 16) & 0xff);
						byteArray[i] = (byte) (high << 4 | low);
						k += 2;
					}
				}
				return byteArray;
			}
		}
		/** startParama 와 endParama 사이에 있는 문자열들을 중첩을 고려해서 꺼낸다. */
		public static String[] spilitIntervalParama(String string, String startParama, String endParama){
			/** startParama, endParama 가 1개일때만 지원함*/
			List<String> strArr = new ArrayList<String>();

			// Scans with indexOf and counts the starts met before each end as nesting depth. An
			// end that closes a nested start is skipped, and the text from just after the start up
			// to the matching end is kept: "a(b(c)d)e(f)" with "(" and ")" yields "b(c)d" and "f".
			int startIndex = string.indexOf(startParama);
			int startIndex2 = string.indexOf(startParama);
			int midCount = 0;
			while(startIndex!=-1){
				startIndex2 = string.indexOf(startParama, startIndex+1);
				int endIndex = string.indexOf(endParama, startIndex+1);
				while(endIndex != -1){
					while(startIndex2 != -1 && startIndex2<endIndex){
						midCount++;
						startIndex2 = string.indexOf(startParama, startIndex2+1);
					}
					if(midCount>0)
					{
						midCount--;
						endIndex = string.indexOf(endParama, endIndex+1);
					}
					else if(midCount==0) 
					{
						strArr.add(string.substring(startIndex+1, endIndex));
						startIndex = string.indexOf(startParama, endIndex+1);
						break;
					}
				}
				// An unclosed start, or nesting with no more ends, stops the scan and keeps what
				// was found so far.
				if(endIndex == -1) break;
			}

			return strArr.toArray(new String[0]);
		}
		public static String[] spilitIntervalRegex(String string, String startRegex, String endRegex){
			// The delimiters are pasted into the pattern raw, also inside a character class, so
			// regex-special characters must arrive escaped. With "<" and ">", "a<b>c<d>" splits
			// into "", "b" and "d": the leading text with its start delimiter, and each end with
			// the text up to the next start, act as separators.
			String regex = startRegex+"?[^"+startRegex+endRegex+"]*"+startRegex+"|"+endRegex+"[^"+startRegex+endRegex+"]*"+startRegex+"?";
			return string.split(regex);
		}
		public static String[] spilitString(String string, DigitByte spilitLength){
			return spilitString(string, spilitLength.Digit);
		}
		public static String[] spilitString(String string, DigitByte spilitLength, DigitByte offset){
			return spilitString(string, spilitLength.Digit, offset.Digit);
		}
		public static String[] spilitString(String string, DigitByte spilitLength, int offset){
			return spilitString(string, spilitLength.Digit, offset);
		}
		public static String[] spilitString(String string, int spilitLength){
			// Capacity is the ceiling of length / spilitLength; a spilitLength of 0 divides by
			// zero.
			int socketNums = string.length()/spilitLength+1;
			if( string.length()%spilitLength == 0 ) socketNums--;
			List<String> strList = new ArrayList<String>(socketNums);
			int strAddress;
			int leftStrLength = string.length();
			// Runs until nothing remains, with the last chunk taking the remainder: "ABCDEFG" by 3
			// gives "ABC", "DEF", "G". An empty string gives an empty array.
			for(int i=0; leftStrLength != 0; i++){
				strAddress = spilitLength*i;
				int strLength = spilitLength;
				if(strLength>leftStrLength) strLength = leftStrLength;
				String str = string.substring(strAddress, strAddress+strLength);
				strList.add(str);
				leftStrLength -= strLength;
			}
			return strList.toArray(new String[0]);
		}
		public static String[] spilitString(String string, int spilitLength, DigitByte offset){
			return spilitString(string, spilitLength, offset.Digit);
		}
		public static String[] spilitString(String string, int spilitLength, int offset){
			// Prepends offset NUL chars so the first chunk is shorter by offset and later chunks
			// line up with an earlier start: "ABCDEFG", 3, offset 1 gives "AB", "CDE", "FG". With
			// an empty string and offset 0 there is no first chunk to index.
			string = new String(new char[offset])+string;
			String[] strArr = spilitString(string, spilitLength);
			strArr[0] = strArr[0].substring(offset);
			return strArr;
		}
		public static String subHexString(String hexString, DataLengthAddress adrLen){
			// Cuts DataLength.Digit hex digits starting at Address.Digit: address 2 bytes and
			// length 3 bytes give digits 4 to 10. A window out of range throws
			// StringIndexOutOfBoundsException.
			return hexString.substring(adrLen.Address.Digit, adrLen.Address.Digit + adrLen.DataLength.Digit);
		}

		public static String subHexString(String hexString, DataLengthAddress adrLen, DigitByte offset){
			// Shifts the window left by offset digits, for a string that begins offset digits into
			// the record.
			return hexString.substring(adrLen.Address.Digit-offset.Digit, adrLen.Address.Digit + adrLen.DataLength.Digit-offset.Digit);
		}
		public static String subHexStringClip(String hexString, DataLengthAddress adrLen){
			return subHexStringClip(hexString, adrLen, new DigitByte(0));
		}
		public static String subHexStringClip(String hexString, DataLengthAddress adrLen, DigitByte offset){
			String s;
			if (hexString == null) {
				s = "";
			}else{
				// Bounds are clamped to 0..length instead of throwing. For a string of length 6,
				// address 2 bytes (4) and length 4 bytes (8) give start 4 and end 12, clamped to
				// 6, so two digits come back. A null string gives "".
				int start = adrLen.Address.Digit-offset.Digit;
				int end = start + adrLen.DataLength.Digit;
				if(start<0) start = 0;
				if(start>hexString.length()) start = hexString.length();
				if(end<0) end = 0;
				if(end>hexString.length()) end = hexString.length();
				s = hexString.substring(start, end);
			}
			return s;
		}
		public static int subHexStringToInteger(String hexString, DataLengthAddress adrLen){
			// Parses the window as hex; the subString* variants below parse it as decimal text
			// instead.
			return Integer.parseInt(subHexString(hexString, adrLen),16);
		}
		public static int subHexStringToInteger(String hexString, DataLengthAddress adrLen, DigitByte address){
			return Integer.parseInt(subHexString(hexString, adrLen, address),16);
		}
		public static long subHexStringToLong(String hexString, DataLengthAddress adrLen){
			return Long.parseLong(subHexString(hexString, adrLen),16);
		}
		public static long subHexStringToLong(String hexString, DataLengthAddress adrLen, DigitByte address){
			return Long.parseLong(subHexString(hexString, adrLen, address),16);
		}
		public static double subStringToDouble(String hexString, DataLengthAddress adrLen){
			// Decimal parsing, so the window must hold number text such as "12.5", not hex digits.
			return Double.parseDouble(subHexString(hexString, adrLen));
		}
		public static double subStringToDouble(String hexString, DataLengthAddress adrLen, DigitByte address){
			return Double.parseDouble(subHexString(hexString, adrLen, address));
		}
		public static float subStringToFloat(String hexString, DataLengthAddress adrLen){
			return Float.parseFloat(subHexString(hexString, adrLen));
		}
		public static float subStringToFloat(String hexString, DataLengthAddress adrLen, DigitByte address){
			return Float.parseFloat(subHexString(hexString, adrLen, address));
		}
		public static int subStringToInteger(String hexString, DataLengthAddress adrLen){
			return Integer.parseInt(subHexString(hexString, adrLen));
		}
		public static int subStringToInteger(String hexString, DataLengthAddress adrLen, DigitByte address){
			return Integer.parseInt(subHexString(hexString, adrLen, address));
		}
		public static long subStringToLong(String hexString, DataLengthAddress adrLen){
			return Long.parseLong(subHexString(hexString, adrLen));
		}
		public static long subStringToLong(String hexString, DataLengthAddress adrLen, DigitByte address){
			return Long.parseLong(subHexString(hexString, adrLen, address));
		}

        /**
         * Big-endian counterpart of LittleEndian.toByteArray: "0A0B" yields {0x0A, 0x0B}. An odd
         * trailing digit is dropped, and null gives null.
         */
        public static byte[] toByteArray(String hexString) {
			byte[] byteArray = null;
			if (hexString == null) {
				byteArray = null;
			} else {
				String s = hexString.toLowerCase();
				byteArray = new byte[s.length() / 2];
				int k = 0;
				for (int i = 0; i < byteArray.length; i++) {
					byte high = (byte) (Character.digit(s.charAt(k), 16) & 0xff);
					byte low = (byte) (Character.digit(s.charAt(k + 1), 16) & 0xff);
					byteArray[i] = (byte) (high << 4 | low);
					k += 2;
				}
			}
			return byteArray;
		}
		public static byte[] toBytes(String str, String chartsetName) {
			byte[] bs = null;
			try {
				// A null string gives null; an unknown charset name prints the stack trace and
				// also returns null.
				bs = str == null ? null : str.getBytes(chartsetName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return bs;
		}
		public static String toHex(boolean b) {
			return b ? "01" : "00";
		}
		public static String toHex(boolean b, int needDigit) {
			String hexString = toHex(b);
			// Pads with '0' on the left, or keeps the last needDigit digits: (true, 4) gives
			// "0001".
			if(hexString.length()<=needDigit){
				StringBuilder returnString = new StringBuilder();
				returnString.append(hexString);
				while(returnString.length()<needDigit)
					returnString.insert(0, '0');
				return returnString.toString().toUpperCase();
			}else{
				return hexString.substring(hexString.length()-needDigit, hexString.length()).toUpperCase();
			}
		}
		public static String toHex(byte b) {
			// Operator precedence makes this (b >> 4) & 0xf, so the mask drops sign extension:
			// (byte)-1 gives "FF".
			return "" + "0123456789ABCDEF".charAt(0xf & b >> 4) + "0123456789ABCDEF".charAt(b & 0xf);
		}
		public static String toHex(byte[] bytes){
			if (bytes == null || bytes.length < 1)
				return null;
			StringBuilder hexString = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				if ((bytes[i] & 0xff) < 0x10)
					hexString.append("0");
				hexString.append(Integer.toHexString(bytes[i] & 0xff).toUpperCase());
			}
			return hexString.toString();
		}
		public static String toHex(char b) {
			// Only the low 8 bits of the char are shown: 0x1234 gives "34".
			return "" + "0123456789ABCDEF".charAt(0xf & b >> 4) + "0123456789ABCDEF".charAt(b & 0xf);
		}
		public static String toHex(int b) {
			// Always eight digits, most significant nibble first.
			return "" + "0123456789ABCDEF".charAt(0xf & b >> 28) + "0123456789ABCDEF".charAt(0xf & b >> 24)
					+ "0123456789ABCDEF".charAt(0xf & b >> 20) + "0123456789ABCDEF".charAt(0xf & b >> 16)
					+ "0123456789ABCDEF".charAt(0xf & b >> 12) + "0123456789ABCDEF".charAt(0xf & b >> 8)
					+ "0123456789ABCDEF".charAt(0xf & b >> 4) + "0123456789ABCDEF".charAt(b & 0xf);
		}
		public static String addZeroString(int number, int needDigit) {
			// Zero-pads in decimal, with the sign counting toward the width: (-5, 4) gives "-005".
			return String.format("%0" + needDigit + "d", number);
		}
		public static String addZeroString(long number, int needDigit) {
			return String.format("%0" + needDigit + "d", number);
		}
		public static String addZeroString(String str, int needDigit) {
			// Left-pads with zeros: ("7", 3) gives "007". A longer string throws
			// IllegalArgumentException.
			if(str.length()>needDigit) throw new IllegalArgumentException();
			String zeroStr = "";
			for(int i=0; i<needDigit; i++){
				zeroStr+="0";
			}
			return zeroStr.substring(0,needDigit-str.length())+str;
		}

		public static String toHex(int b, int needDigit) {
			// toHex(int) is always eight digits, so a needDigit above 8 pads on the left and one
			// below 8 keeps the low-order digits: (0x12345678, 4) gives "5678".
			String hexString = toHex(b);
			if(hexString.length()<=needDigit){
				StringBuilder returnString = new StringBuilder();
				returnString.append(hexString);
				while(returnString.length()<needDigit)
					returnString.insert(0, '0');
				return returnString.toString().toUpperCase();
			}else{
				return hexString.substring(hexString.length()-needDigit, hexString.length()).toUpperCase();
			}
		}
		public static String toHex(long b, int needDigit) {
			// toHex(long) is 16 digits, high word then low word, so padding starts only above 16.
			String hexString = toHex(b);
			if(hexString.length()<=needDigit){
				StringBuilder returnString = new StringBuilder();
				returnString.append(hexString);
				while(returnString.length()<needDigit)
					returnString.insert(0, '0');
				return returnString.toString().toUpperCase();
			}else{
				return hexString.substring(hexString.length()-needDigit, hexString.length()).toUpperCase();
			}
		}
		public static String toHex(long b) {
			return toHex((int) (b >> 32))+toHex((int) (b));
		}
		public static String toHex(short b) {
			return "" + "0123456789ABCDEF".charAt(0xf & b >> 12) + "0123456789ABCDEF".charAt(0xf & b >> 8)
					+ "0123456789ABCDEF".charAt(0xf & b >> 4) + "0123456789ABCDEF".charAt(b & 0xf);
		}
		public static String toHex(String str, Integer needLength){
			return toHex(str, needLength, "UTF-8");
		}
		public static String toHex(String str, Integer needLength, String chartsetName){
			// Encodes with the charset, then pads on the right with '0', or prints a message and
			// cuts to the first needLength digits: ("AB", 6) in UTF-8 gives "4142", then "414200".
			String hexString = toHex(str, chartsetName);
			if(hexString.length()<=needLength){
				StringBuilder returnString = new StringBuilder();
				returnString.append(hexString);
				while(returnString.length()<needLength)
					returnString.append('0');
				return returnString.toString().toUpperCase();
			}else{
				System.out.println("str is too big");
				return hexString.substring(0,needLength).toUpperCase();
			}
		}

		public static String toHex(String str, String chartsetName) {
			String hexString = null;
			// Null or empty input gives an empty string rather than null.
			if (str == null || str.length() == 0) {
				hexString = new String("");
			} else {
				byte[] bytes = toBytes(str, chartsetName);
				hexString = toHex(bytes);
			}
			return hexString;
		}

        public static String toString(ByteBuffer buf){
            // Decodes the bytes before position with the platform default charset; the buffer
            // itself is left as it was.
            return new String(getBytes(buf));
        }
		public static String toString(ByteBuffer buf, String chartsetName) throws UnsupportedEncodingException{
			return new String(getBytes(buf), chartsetName);
		}
        public static String toString(String hexString, String chartsetName) {
			String s = null;
			if (hexString == null) {
				s = null;
			} else {
				byte[] bytes = toByteArray(hexString);
				try {
					// trim drops leading and trailing chars up to U+0020, which also removes NUL
					// padding from fixed-width fields. An unknown charset prints the trace and
					// returns null.
					s = new String(bytes, chartsetName).trim();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return s;
		}
        public static byte[] toUTF8Bytes(String str) {
			return toBytes(str, "UTF-8");
		}
        public static String toUTF8HexString(String string) {
			String s = null;
			if (string == null) {
				s = null;
			} else {
				byte[] bytes = toUTF8Bytes(string);
				s = toHex(bytes);
			}
			return s;
		}

        public static String toUTF8String(byte[] bytes){
			String s = null;
			try {
				// Returns null for null bytes; the result is trimmed as in toString(String,
				// String).
				s = bytes == null ? null : new String(bytes, "UTF-8").trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return s;
		}
        public static String toUTF8String(String hexString) {
			return toString(hexString, "UTF-8");
		}
		public static String trim(String s, String c) {
			int len = s.length();
		    int count = s.length();
		    int st = 0;
		    int off = 0;
		    char[] val = new char[len];
		    boolean isTrim = true;
		    s.getChars(0, len, val, 0);

		    // Repeats whole passes while anything was removed, because stripping one char in c can
		    // expose another listed earlier: "yxAxy" with "xy" needs two passes to reach "A".
		    while (isTrim) {
		    	isTrim =false;
			    for (int i=0; i<c.length(); i++){
			    	char t = c.charAt(i);
			    	while ((st < len) && (val[off + st] == t)) {
			    		st++;
				        isTrim =true;
				    }
			    	while ((st < len) && (val[off + len - 1] == t)) {
			    		len--;
				        isTrim =true;
			        }
			    }
		    }

		    // Returns s itself when nothing was trimmed. If every char matched, st reaches len and
		    // the result is empty.
		    return ((st > 0) || (len < count)) ? s.substring(st, len) : s;
		}
	}
	public static class Time{
		public static long getDiff(Date time, Date when){
			// Positive when time is later than when. The conversions below truncate toward zero,
			// so 90 seconds gives 1 minute and -90 seconds gives -1.
			return time.getTime() - when.getTime();
		}
		public static long getDiffSeconds(Date time, Date when){
			return TimeUnit.MILLISECONDS.toSeconds(getDiff(time, when));
		}
		public static long getDiffDays(Date time, Date when){
			return TimeUnit.MILLISECONDS.toDays(getDiff(time, when));
		}
		public static long getDiffMinutes(Date time, Date when){
			return TimeUnit.MILLISECONDS.toMinutes(getDiff(time, when));
		}
		public static long getDiffHours(Date time, Date when){
			return TimeUnit.MILLISECONDS.toHours(getDiff(time, when));
		}
		public static class DosDate{
			public static Date toDate(short time){
				// Bits 9-15 hold years since 1980, bits 5-8 the month and bits 0-4 the day: 0x5021
				// gives 40, so 2020, month 1, day 1. The masks also discard the short's sign
				// extension.
				int year = (time & 0xFE00)/512+1980;
				int mon  = (time & 0x01E0)/32;
				int day  = (time & 0x001F);
				// DOS 날짜의 월은 1부터, GregorianCalendar 의 월은 0부터 시작한다.
				GregorianCalendar t = new GregorianCalendar(year, mon - 1, day);
				// GregorianCalendar is lenient by default, so a month or day of 0 rolls back into
				// the previous year or month instead of failing.
				return t.getTime();
			}
			public static class LittleEndian{
				public static Date toDate(short time){
					// the DOS date with its two bytes swapped: year in the low byte, day in the high
					int year = (time & 0x00fe)/2+1980;
					// The month is split across both bytes: its top bit is bit 0 of the low byte,
					// and its lower three bits are bits 13-15. 0x2150, the swapped 0x5021, gives
					// year 0x50/2 = 40, so 2020, month 0*8 + 1 = 1, and day 1.
					int mon  = (time & 0x0001)*8+(time & 0xe000)/8192;
					int day  = (time & 0x1f00)/256;
					GregorianCalendar t = new GregorianCalendar(year, mon - 1, day);
					return t.getTime();
				}
			}
		}
		public static class UnixTime{
			public static int toInt(Date date){
				// Whole seconds since the epoch, truncated toward zero; times beyond
				// Integer.MAX_VALUE seconds wrap on the int cast.
				return (int)(date.getTime()/1000);
			}
		}
	}
	public static class Query{
		public String GetCreditCardType(String CreditCardNumber){
		    // Patterns are tried in order and the first match wins. Only the leading digits and
		    // the length are checked, and anything else gives "invalid"; a 16-digit number
		    // starting with 4 gives VISA.
		    String result = "invalid";
		    if (Pattern.matches("^4[0-9]{12}(?:[0-9]{3})?$",CreditCardNumber))
		        result = "VISA";
		    else if (Pattern.matches("^5[1-5][0-9]{14}$",CreditCardNumber))
		        result = "MASTER";
		    else if (Pattern.matches("^3[47][0-9]{13}$",CreditCardNumber))
		        result = "AEXPRESS";
		    else if (Pattern.matches("^3(?:0[0-5]|[68][0-9])[0-9]{11}$",CreditCardNumber))
		        result = "DINERS";
		    else if (Pattern.matches("^6(?:011|5[0-9]{2})[0-9]{12}$",CreditCardNumber))
		        result = "DISCOVERS";
		    else if (Pattern.matches("^(?:2131|1800|35\\d{3})\\d{11}$",CreditCardNumber))
		        result = "JCB";
		    return result;
		}
	}
	public static class DigitByte {
		/**
		 * Byte is the count in bytes; Digit is the count in hex digits, two per byte.
		 */
		public float Byte;
		public int Digit;
		/**
		 * A half byte maps to one digit, so 1.5 gives Digit 3; the cast truncates any finer
		 * fraction.
		 */
		public DigitByte(double b) {
			this.Byte = (float) b;
			this.Digit = (int) (b * 2);
		}
		public DigitByte(int b) {
			this.Byte = b;
			this.Digit = b * 2;
		}
		/**
		 * Sets both counts as given, without keeping Digit equal to twice Byte.
		 */
		public DigitByte(int b, int digit) {
			this.Byte = b;
			this.Digit = digit;
		}
		public void setValue(int b){
			this.Byte = b;
			this.Digit = b * 2;
		}
		@Override
		public String toString() {
			return "DigitByte [Byte=" + Byte + ", Digit=" + Digit + "]";
		}
	}
	public static class DataLengthAddress {
		public DigitByte Address;
		public DigitByte DataLength;
		public DataLengthAddress(DataLengthAddress address, int dataLengthByte) {
			// Places the new field right after the given one. The digits are summed, halved to
			// bytes and doubled back by DigitByte(double): address 2 bytes with length 3 bytes
			// gives an address of 5.0 bytes, Digit 10. Odd digit sums survive as half bytes.
			this.Address = new DigitByte((address.Address.Digit + address.DataLength.Digit) / 2.0);
			this.DataLength = new DigitByte(dataLengthByte);
		}
		public DataLengthAddress(DigitByte address, DigitByte dataLength) {
			this.Address = address;
			this.DataLength = dataLength;
		}
		public DataLengthAddress(DigitByte address, int dataLengthByte) {
			this.Address = address;
			this.DataLength = new DigitByte(dataLengthByte);
		}
		public DataLengthAddress(double addressByte, double dataLengthByte) {
			this.Address = new DigitByte(addressByte);
			this.DataLength = new DigitByte(dataLengthByte);
		}
		public DataLengthAddress(int addressByte, DigitByte dataLength) {
			this.Address = new DigitByte(addressByte);
			this.DataLength = dataLength;
		}
		public DataLengthAddress(int addressByte, int dataLengthByte) {
			this.Address = new DigitByte(addressByte);
			this.DataLength = new DigitByte(dataLengthByte);
		}
		public boolean equals(DataLengthAddress obj) {
			// Overloads rather than overrides Object.equals, so it is chosen only when the
			// argument's static type is DataLengthAddress. Only the digit counts are compared.
			return (this.Address.Digit == obj.Address.Digit && this.DataLength.Digit == obj.DataLength.Digit);
		}
		@Override
		public String toString() {
			return "DataLengthAddress [Address=" + Address + ", DataLength=" + DataLength + "]";
		}
	}
	/**
	 * Java serialization round trips through a byte array or Base64 text.
	 */
	public static class SerialObject{
		/**
		 * 객체를 base64 String으로 가져온다.
		 */
		public static String toBase64String(Object o) throws IOException {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream( baos );
			oos.writeObject( o );
			// close flushes the stream's buffered data into baos, so it must come before
			// toByteArray or the bytes would be cut short.
			oos.close();
			return new String( biz.source_code.base64Coder.Base64Coder.encode( baos.toByteArray() ) );
		}
		/**
		 * 객체를 byte array로 가져온다.
		 */
		public static byte[] toByteArray(Object o) throws IOException {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos );
			oos.writeObject( o );
			oos.close();
			return baos.toByteArray();
		}
		/**
		 * Base64 로 가져와서 객체를 만든다.
		 */
		public static Object getObjectByBase64(String base64String) throws IOException,	ClassNotFoundException {
			// Base64Coder turns the text back into serialized bytes for readObject to rebuild;
			// ClassNotFoundException surfaces when the class is not on the classpath.
			byte[] data = biz.source_code.base64Coder.Base64Coder.decode( base64String );
			ObjectInputStream ois = new ObjectInputStream( new ByteArrayInputStream(  data ) );
			Object o = ois.readObject();
			ois.close();
			return o;
		}
		/**
		 * byte array 로 가져와서 객체를 만든다.
		 */
		public static Object getObjectByByteArray(byte[] byteArray) throws IOException,	ClassNotFoundException {
			ObjectInputStream ois = new ObjectInputStream( new ByteArrayInputStream(  byteArray ) );
			Object o = ois.readObject();
			ois.close();
			return o;
		}
	}
	/**
	 * Writes exactly as SerialObject does; only the reading side differs, going through
	 * DecompressibleInputStream instead of a plain ObjectInputStream.
	 */
	public static class DecompressSerialObject{
		/**
		 * 객체를 base64 String으로 가져온다.
		 */
		public static String toBase64String(Object o) throws IOException {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream( baos );
			oos.writeObject( o );
			oos.close();
			return new String( biz.source_code.base64Coder.Base64Coder.encode( baos.toByteArray() ) );
		}
		/**
		 * 객체를 byte array로 가져온다.
		 */
		public static byte[] toByteArray(Object o) throws IOException {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos );
			oos.writeObject( o );
			oos.close();
			return baos.toByteArray();
		}
		/**
		 * Base64 로 가져와서 객체를 만든다.
		 */
		public static Object getObjectByBase64(String base64String) throws IOException,	ClassNotFoundException {
			byte[] data = biz.source_code.base64Coder.Base64Coder.decode( base64String );
			DecompressibleInputStream ois = new DecompressibleInputStream(new ByteArrayInputStream(  data ) );
			Object o = ois.readObject();
			ois.close();
			return o;
		}
		/**
		 * byte array 로 가져와서 객체를 만든다.
		 */
		public static Object getObjectByByteArray(byte[] byteArray) throws IOException,	ClassNotFoundException {
			DecompressibleInputStream ois = new DecompressibleInputStream( new ByteArrayInputStream(  byteArray ) );
			Object o = ois.readObject();
			ois.close();
			return o;
		}
	}
}
