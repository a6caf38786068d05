/*
 * Encodes bytes as standard Base64 text (A-Z, a-z, 0-9, '+', '/', '=' padding, no line breaks) and
 * decodes it back. decode ignores spaces, tabs, CR and LF, and returns null for null input, a
 * length not a multiple of four, a character outside the alphabet, padding before the last group,
 * or padding whose preceding character has leftover nonzero bits. encode returns null for null and
 * an empty string for an empty array.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payplugin.alipay;

public final class Base64 {
	/**
	 * Indexed by character code 0-127; -1 marks characters outside the alphabet.
	 */
	private static final byte[] decodeTable;
	/**
	 * Maps 6-bit values 0-63 to characters; the static block refills it with the same characters.
	 */
	private static final char[] encodeTable = new char[] {
			'A',
			'B',
			'C',
			'D',
			'E',
			'F',
			'G',
			'H',
			'I',
			'J',
			'K',
			'L',
			'M',
			'N',
			'O',
			'P',
			'Q',
			'R',
			'S',
			'T',
			'U',
			'V',
			'W',
			'X',
			'Y',
			'Z',
			'a',
			'b',
			'c',
			'd',
			'e',
			'f',
			'g',
			'h',
			'i',
			'j',
			'k',
			'l',
			'm',
			'n',
			'o',
			'p',
			'q',
			'r',
			's',
			't',
			'u',
			'v',
			'w',
			'x',
			'y',
			'z',
			'0',
			'1',
			'2',
			'3',
			'4',
			'5',
			'6',
			'7',
			'8',
			'9',
			'+',
			'/'
	};

	static {
		// Built from the letter and digit ranges so each character's entry is its index in
		// encodeTable.
		decodeTable = new byte[128];

		for (int i = 0; i < 128; ++i) {
			decodeTable[i] = -1;
		}

		for (int i = 65; i <= 90; ++i) {
			decodeTable[i] = (byte) (i - 65);
		}

		for (int i = 97; i <= 122; ++i) {
			decodeTable[i] = (byte) (i - 97 + 26);
		}

		for (int i = 48; i <= 57; ++i) {
			decodeTable[i] = (byte) (i - 48 + 52);
		}

		decodeTable[43] = 62;
		decodeTable[47] = 63;

		for (int i = 0; i <= 25; ++i) {
			encodeTable[i] = (char) ('A' + i);
		}

		int i = 26;
		for (int la = 0; i <= 51; ++la) {
			encodeTable[i] = (char) ('a' + la);
			++i;
		}

		i = 52;
		for (int la = 0; i <= 61; ++la) {
			encodeTable[i] = (char) ('0' + la);
			++i;
		}
		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}

	public static String encode(byte[] arrByte) {
		String ret = null;
		if (arrByte == null) {
			ret = null;
		} else {
			int lengthDataBits = arrByte.length * 8;
			if (lengthDataBits == 0) {
				ret = "";
			} else {
				// Output is four characters per started 3-byte group: 4 bytes give 32 bits, one
				// full triplet and 8 leftover bits, so 8 characters ending in "==".
				int fewerThan24bits = lengthDataBits % 24;
				int numberTriplets = lengthDataBits / 24;
				char encodedData[] = new char[(fewerThan24bits != 0 ? numberTriplets + 1
						: numberTriplets) * 4];
				int byte1, byte2, byte3;
				int encodedIndex = 0;
				int dataIndex = 0;

				/**
				 * equal signs (padding) cannot be used in the middle of the
				 * base64 encoded data.
				 */
				int i = 0;
				for (i = 0; i < numberTriplets; i++) {
					// Each triplet splits into four 6-bit values; for "Man" (0x4D 0x61 0x6E) they
					// are 19, 22, 5 and 46, giving "TWFu".
					byte1 = arrByte[dataIndex++];
					byte2 = arrByte[dataIndex++];
					byte3 = arrByte[dataIndex++];
					byte b1 = (byte) (byte2 & 0x0f);
					byte b2 = (byte) (byte1 & 0x03);

					// Bytes are signed, so shifting a negative one fills the top with ones and the
					// XOR clears them: for 0xFF, -1 >> 2 is still -1, and ^ 0xc0 leaves 0x3F = 63.
					byte val1 = ((byte1 & -128) == 0) ? (byte) (byte1 >> 2)
							: (byte) ((byte1) >> 2 ^ 0xc0);
					byte val2 = ((byte2 & -128) == 0) ? (byte) (byte2 >> 4)
							: (byte) ((byte2) >> 4 ^ 0xf0);
					byte val3 = ((byte3 & -128) == 0) ? (byte) (byte3 >> 6)
							: (byte) ((byte3) >> 6 ^ 0xfc);

					encodedData[encodedIndex++] = encodeTable[val1];
					encodedData[encodedIndex++] = encodeTable[val2
							| (b2 << 4)];
					encodedData[encodedIndex++] = encodeTable[(b1 << 2)
							| val3];
					encodedData[encodedIndex++] = encodeTable[byte3 & 0x3f];
				}

				// form integral number of 6-bit groups
				if (fewerThan24bits == 8) {
					// One leftover byte: two characters carry its 8 bits, the low 2 shifted into
					// the top of the second, and two '=' complete the group.
					byte1 = arrByte[dataIndex];
					byte b2 = (byte) (byte1 & 0x03);

					byte val1 = ((byte1 & -128) == 0) ? (byte) (byte1 >> 2)
							: (byte) ((byte1) >> 2 ^ 0xc0);

					encodedData[encodedIndex++] = encodeTable[val1];
					encodedData[encodedIndex++] = encodeTable[b2 << 4];

					encodedData[encodedIndex++] = '=';
					encodedData[encodedIndex++] = '=';
				} else if (fewerThan24bits == 16) {
					// Two leftover bytes: three characters carry the 16 bits, the last with two
					// zero bits, and one '=' completes the group.
					byte1 = arrByte[dataIndex];
					byte2 = arrByte[dataIndex + 1];

					byte b1 = (byte) (byte2 & 0x0f);
					byte b2 = (byte) (byte1 & 0x03);

					byte val1 = ((byte1 & -128) == 0) ? (byte) (byte1 >> 2)
							: (byte) ((byte1) >> 2 ^ 0xc0);
					byte val2 = ((byte2 & -128) == 0) ? (byte) (byte2 >> 4)
							: (byte) ((byte2) >> 4 ^ 0xf0);

					encodedData[encodedIndex++] = encodeTable[val1];
					encodedData[encodedIndex++] = encodeTable[val2
							| (b2 << 4)];
					encodedData[encodedIndex++] = encodeTable[b1 << 2];
					encodedData[encodedIndex++] = '=';
				}
				ret = new String(encodedData);
			}
		}
		return ret;
	}

	private static boolean isPadding(char octect) {
		return (octect == '=');
	}

	private static boolean isBase64Char(char octect) {
		// The bound check keeps the table lookup in range; '=' maps to -1, so padding never counts
		// as data.
		return (octect < 128 && decodeTable[octect] != -1);
	}

	public static byte[] decode(String encoded) {

		byte[] ret;
		if (encoded == null)
			return null;
		char encodedData[] = encoded.toCharArray();

		// compress encoded data first by removing white space
		int index = 0;
		{
			int charIndex = 0;
			if (encodedData == null) {
				index = 0;
			} else {
				int len = encodedData.length;
				index = 0;
				// Compacts in place: index counts the kept characters, and later steps read only
				// that many.
				while (charIndex < len) {
					boolean isWhiteSpace = (encodedData[charIndex] == ' '
							|| encodedData[charIndex] == '\n'
							|| encodedData[charIndex] == '\r' || encodedData[charIndex] == '\t');

					if (!isWhiteSpace) {
						encodedData[index++] = encodedData[charIndex];
					}
					charIndex++;
				}
			}
		}

		// number of chars needed to create a decoded byte array.
		int length = index;
		int lengthBase64Chars = 0;

		// "TQ==" has length 4, so one group; "TQ=" has length 3 and returns null.
		if (length % 4 != 0) {
			// if encoded data length is not a multiple to 4, it's not BASE64
			// encoded.
			return null;
		} else if (length == 0) {
			// short circuit
			ret = new byte[] {};
			return ret;
		} else {
			lengthBase64Chars = length / 4;
		}

		int decodeIndex = 0;
		// Sized for three bytes per group; a padded last group later shrinks it by one or two.
		ret = new byte[(lengthBase64Chars) * 3];
		int dataIndex = 0;

		int quadroIndex = 0;
		// Every group but the last is decoded here, and '=' in any of them returns null.
		while (quadroIndex < lengthBase64Chars - 1) {
			char base64_char1 = encodedData[dataIndex++];
			if (!isBase64Char(base64_char1)) {
				return null;
			}

			char base64_char2 = encodedData[dataIndex++];
			if (!isBase64Char(base64_char2)) {
				return null;
			}

			char base64_char3 = encodedData[dataIndex++];
			if (!isBase64Char(base64_char3)) {
				return null;
			}

			char base64_char4 = encodedData[dataIndex++];
			if (!isBase64Char(base64_char4)) {
				return null;
			}

			byte b1 = decodeTable[base64_char1];
			byte b2 = decodeTable[base64_char2];
			byte b3 = decodeTable[base64_char3];
			byte b4 = decodeTable[base64_char4];

			ret[decodeIndex++] = (byte) (b1 << 2 | b2 >> 4);
			// >> binds tighter than &, so this is (b3 >> 2) & 15: the low 4 bits of the second
			// character followed by the top 4 bits of the third.
			ret[decodeIndex++] = (byte) ((b2 & 15) << 4 | b3 >> 2 & 15);
			ret[decodeIndex++] = (byte) (b3 << 6 | b4);
			quadroIndex++;
		}

		/**
		 * check if last experimental_quadruple is only the last or it is
		 * padded
		 */
		char base64_char1 = encodedData[dataIndex++];
		if (!isBase64Char(base64_char1)) {
			return null;
		}

		char base64_char2 = encodedData[dataIndex++];
		if (!isBase64Char(base64_char2)) {
			return null;
		}

		char base64_char3 = encodedData[dataIndex++];
		char base64_char4 = encodedData[dataIndex++];
		// Four data characters add three more bytes to the full-size array.
		if (isBase64Char(base64_char3) && isBase64Char(base64_char4)) {

			byte b1 = decodeTable[base64_char1];
			byte b2 = decodeTable[base64_char2];
			byte b3 = decodeTable[base64_char3];
			byte b4 = decodeTable[base64_char4];
			ret[decodeIndex++] = (byte) (b1 << 2 | b2 >> 4);
			ret[decodeIndex++] = (byte) ((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
			ret[decodeIndex++] = (byte) (b3 << 6 | b4);

		} else if (isPadding(base64_char3) && isPadding(base64_char4)) {
			// For "TQ==": T = 19, Q = 16, whose low 4 bits are 0, so the single byte is 19 << 2 |
			// 16 >> 4 = 77.
			if ((decodeTable[base64_char2] & 0xf) != 0) // last 4 bits should
														// be zero
			{
				return null;
			}
			byte[] tmp = new byte[quadroIndex * 3 + 1];
			System.arraycopy(ret, 0, tmp, 0, quadroIndex * 3);
			ret = tmp;
			byte b1 = decodeTable[base64_char1];
			byte b2 = decodeTable[base64_char2];
			ret[decodeIndex++] = (byte) (b1 << 2 | b2 >> 4);
		} else if (!isPadding(base64_char3) && isPadding(base64_char4)) {
			// One '=': the third character's low 2 bits must be 0, and two bytes are produced.
			if ((decodeTable[base64_char3] & 0x3) != 0) // last 2 bits should
														// be zero
			{
				return null;
			}
			byte[] tmp = new byte[quadroIndex * 3 + 2];
			System.arraycopy(ret, 0, tmp, 0, quadroIndex * 3);
			ret = tmp;
			byte b1 = decodeTable[base64_char1];
			byte b2 = decodeTable[base64_char2];
			byte b3 = decodeTable[base64_char3];
			ret[decodeIndex++] = (byte) (b1 << 2 | b2 >> 4);
			ret[decodeIndex++] = (byte) ((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
		} else {
			// Any other mix, such as '=' followed by a data character, is rejected.
			return null;
		}

		return ret;
	}

}
