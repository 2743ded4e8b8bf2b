/*
 * Obscures strings by XOR-ing each byte with a key and then Base64-encoding the result, and also
 * provides small helpers: a key-driven character mapping, a numeric version comparison, logging of
 * XML validation errors, and whitespace collapsing. encode and decode apply the same XOR with the
 * same key, so running one after the other restores the input. When encode is asked for the
 * special prefix, it keys on the MAC address reported by MacAddrReader and falls back to the
 * static key when none is found. decode chooses that key when it sees the prefix, so such values
 * decode correctly only where the same address is read.
 */
package com.fenvovan.dmc.util;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlError;

public class Utils {
	private final static transient byte[] keyBytes;
	private static transient int keyLength;
	private final static transient char[] KEYS = { };
	private final static transient String keyString = new String(KEYS);
	private static Map keyOrderMap = new HashMap(); // key is Character, value is
													// its 1-based position in KEYS
	static {
		// Fills the 1-based position map first, then derives keyBytes from the same characters
		// using the platform default charset.
		for (int i = 1; i <= KEYS.length; i++)
			keyOrderMap.put(new Character(KEYS[i - 1]), new Integer(i));
		keyBytes = keyString.getBytes();
		keyLength = keyBytes.length;
	}

	public static String encode(String s, boolean addSpecialPrefix) {
		if (s == null)
			return s;
		// getBytes and new String both use the platform default charset, so encode and decode must
		// run under matching charsets for the text to round-trip.
		byte[] inputValues = s.getBytes();
		byte[] outputValues = new byte[inputValues.length];
		String macAddr = null;
		byte[] keyBase = null;
		// machine-specific encoding keys on the MAC address, falling back to
		// the static key when none is available
		boolean macAddrInUse = addSpecialPrefix;
		if (macAddrInUse)
			keyBase = (macAddr = MacAddrReader.getMacAddress()) == null ? keyBytes
					: macAddr.getBytes();
		else
			keyBase = keyBytes;
		int myLength = keyBase.length;
		for (int i = 0; i < inputValues.length; i++)
			outputValues[i] = (byte) (inputValues[i] ^ myLength ^ keyBase[i
					% myLength]);
		String ans = new String(Base64.encode(outputValues));
		if (addSpecialPrefix)
			ans = MACHINE_SPEC_PREFIX + ans;
		return ans;
	}

	public static String encode(String s) {
		return encode(s, false);
	}

	public static String encodeBase64(final byte[] inputValues) {
		return new String(Base64.encode(inputValues));
	}

	public static String decode(String s) {
		if (s == null)
			return s;
		boolean firstMetMAC = false;
		// The prefix is stripped before Base64 decoding, and its presence alone decides whether
		// the MAC-based key is used.
		if (s.startsWith(MACHINE_SPEC_PREFIX)) {
			firstMetMAC = true;
			s = s.substring(MACHINE_SPEC_PREFIX.length());
		}
		byte[] inputValues = Base64.decode(s.getBytes());
		byte[] outputValue = new byte[inputValues.length];
		String macAddr = null;
		byte[] keyBase = null;
		// machine-specific values were encoded with the MAC address as key
		boolean macAddrInUse = firstMetMAC;
		if (macAddrInUse)
			keyBase = (macAddr = MacAddrReader.getMacAddress()) == null ? keyBytes
					: macAddr.getBytes();
		else
			keyBase = keyBytes;
		int myLength = keyBase.length;
		for (int i = 0; i < inputValues.length; i++)
			outputValue[i] = (byte) (inputValues[i] ^ keyBase[i % myLength] ^ myLength);
		return new String(outputValue);
	}

	/**
	 * For each position i, adds the 1-based position of str's character to a running sum and takes
	 * that sum modulo the position of keys' character i. keys must be at least as long as str. For
	 * str positions 2 and 3 with key positions 4 and 4, the sums are 2 and 5, so the output uses
	 * KEYS[2] then KEYS[1].
	 */
	public static String mode(String str, String keys) {
		int sum = 0;
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			sum = sum + getIndex(str.charAt(i));
			int newIdx = sum % getIndex(keys.charAt(i));
			buf.append(KEYS[newIdx]);
		}
		return buf.toString();

	}

	/**
	 * Returns the 1-based position recorded in keyOrderMap, or -1 for a character not present.
	 */
	private static int getIndex(char charAt) {
		Object value = keyOrderMap.get(new Character(charAt));
		if (value == null)
			return -1;
		return ((Integer) value).intValue();
	}

	private static final String MACHINE_SPEC_PREFIX = "";

	/**
	 * Returns the internal array itself, so changes made by callers affect mode and getIndex.
	 */
	public static char[] getKeys() {
		return KEYS;
	}

	public static Map getKeyOrderMap() {
		return keyOrderMap;
	}

	/**
	 * Compares tokens as integers from the left, and the first unequal pair decides. If every
	 * token of prev matches and cur still has tokens left, cur counts as newer; equal or shorter
	 * cur gives false. For tokens 1,2 against 1,3 the result is true at the second token. A
	 * non-numeric token throws NumberFormatException.
	 */
	public static boolean isVersionNewer(final String prev, final String cur) {
		boolean ans = false;
		StringTokenizer tord = new StringTokenizer(prev, "");
		StringTokenizer cord = new StringTokenizer(cur, "");
		while (cord.hasMoreTokens()) {
			// all comparison is based on cord which is latest set.
			int curVal = Integer.parseInt(cord.nextToken());
			if (!tord.hasMoreTokens())
				return true;
			int prevVal = Integer.parseInt(tord.nextToken());
			if (curVal > prevVal) {
				ans = true;
				break;
			} else if (curVal < prevVal) {
				ans = false;
				break;
			}
		}
		return ans;
	}

	public static void printError(Logger logger, XmlError ex) {
		int severity = ex.getSeverity();
		// severity: 0 = error, 1 = warning, 2 = info
		String msg = null;
		// The object location is added as an extra message argument only when XmlBeans supplies
		// one.
		if (ex.getObjectLocation() != null)
			msg = Message.getString("", new String[]{ex
					.getMessage(), Integer.toString(ex.getLine()), Integer
					.toString(ex.getColumn()), ex.getSourceName(),
					ex.getObjectLocation().toString() });
		else
			msg = Message.getString("", new String[]{ex
					.getMessage(), Integer.toString(ex.getLine()), Integer
					.toString(ex.getColumn()), ex.getSourceName() });
		// Maps severity to the log level; any unknown value is logged as an error.
		switch (severity) {
			case 0 :
				logger.error(msg);
				break;
			case 1 :
				logger.warn(msg);
				break;
			case 2 :
				logger.info(msg);
				break;
			default :
				logger.error(msg); // to catch unknown type
		}
	}

	/**
	 * Trims the string, then replaces each run of whitespace with a single space; "a \t b" becomes
	 * "a b".
	 */
	public static String normalize(String s) {
		if (s == null)
			return s;
		s = s.trim();
		StringBuffer ans = new StringBuffer();
		boolean lastWasWS = false;
		for (int i = 0; i < s.length(); i++) {
			if (Character.isWhitespace(s.charAt(i))) {
				if (lastWasWS == false)
					ans.append(" ");
				lastWasWS = true;

			} else {
				lastWasWS = false;
				ans.append(s.charAt(i));
			}

		}

		return ans.toString();
	}

}
