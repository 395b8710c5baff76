/*
 * Appends text from a Clob, a Reader, a String or a char range to a CharBuffer and reads lines
 * back out of it. When space runs short, a larger buffer replaces the one passed in, so callers
 * must always keep the returned buffer.
 */
package quarano.base.util;

import java.io.Reader;
import java.nio.CharBuffer;

public class CharBufferUtil {

	public static CharBuffer put( CharBuffer cb, java.sql.Clob clob ) throws Exception {
		java.io.Reader clobStream = clob.getCharacterStream();
		try {
			return put(cb, clobStream);
		} finally {
			// The stream is closed even when reading it throws.
			clobStream.close();
		}
	}

	public static CharBuffer put( CharBuffer cb, Reader clobStream ) throws Exception {
		int nchars = 0;
		char[] buffer = new char[1024];
		// Reads in 1024-char chunks; each chunk may swap cb for a larger buffer.
		while( (nchars = clobStream.read(buffer)) != -1 ){
			cb = put(cb, buffer, 0, nchars);
		}
		return cb;
	}

	public static CharBuffer put(CharBuffer cb, String str) {
		if( str == null ) return cb;
		return put(cb, str.toCharArray(), 0, -1);
	}

	public static CharBuffer put(CharBuffer cb, char[] str, int start, int len) {
		// A len of -1 means the whole array from start.
		if( len == -1 ) len = str.length;
		if( cb.remaining() >= len) {
			return cb.put(str, start, len);
		} else {
			// Example: a capacity-4 buffer holding "ab" plus "xyz" gives capacity 7; copying from
			// index 0 stops at the first NUL char, so the result is "abxyz".
			CharBuffer newCB = CharBuffer.allocate(cb.capacity() + len);
			cb.position(0);
			char c;
			while( cb.remaining() > 0 && (c=cb.get()) != (char)0) {
				newCB.put(c);
			}
			newCB = put(newCB, str, start, len);
			cb = null;
			return newCB;
		}
	}

	public static CharBuffer getCharBuffer(String str) {
		CharBuffer newCB = CharBuffer.allocate(str.length());
		return newCB.put(str);
	}

	public static String readLine(CharBuffer cb) {
		return readLine(cb, -1);
	}

	public static String readLine(CharBuffer cb, int maxSize) {
		// Returns null when nothing remains or when the first char read is NUL; a newline or NUL
		// ends the line and is consumed.
		if( cb.remaining() <= 0 ) return null;
		StringBuffer sb = new StringBuffer();
		boolean isFirst = true;
		char c;
		int i=0;
		while( cb.remaining() > 0  ){
			c = cb.get();
			if( isFirst ) {
				if( c == (char)0 ) return null;
				isFirst = false;
			}
			if( c == (char)10 || c == (char)0 ) break;
			// Example: maxSize 3 on "abcd\n" reads 'd', steps back one and returns "abc", leaving
			// "d" for the next call.
			if( maxSize>0 && i >= maxSize ) { cb.position(cb.position() - 1); break; }
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

}
