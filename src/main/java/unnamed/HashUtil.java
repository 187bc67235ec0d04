/*
 * SHA-1 and Base64 over byte arrays, used for signing. sha1 pads the message and runs the standard
 * 80-round compression on each 64-byte block. toBase64 encodes any byte array, such as the 20-byte
 * digest, into padded text.
 */
package unnamed;

/**
 * 签名用的摘要工具:SHA-1摘要,以及把摘要编为Base64文本
 */
public final class HashUtil {
	private static final char[] BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * 摘要的Base64文本
	 */
	public static String toBase64(byte[] data) {
		StringBuffer buffer = new StringBuffer();
		// Each group of three bytes yields four characters. Missing trailing bytes count as zero,
		// and their output characters become '='. A 20-byte digest gives seven groups: 28
		// characters ending in one '='.
		for (int i = 0; i < data.length; i += 3) {
			int b0 = data[i] & 0xff;
			int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
			int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
			buffer.append(BASE64[b0 >> 2]);
			buffer.append(BASE64[((b0 & 0x03) << 4) | (b1 >> 4)]);
			buffer.append(i + 1 < data.length ? BASE64[((b1 & 0x0f) << 2) | (b2 >> 6)] : '=');
			buffer.append(i + 2 < data.length ? BASE64[b2 & 0x3f] : '=');
		}
		return buffer.toString();
	}

	/**
	 * SHA-1摘要(20字节)
	 */
	public static byte[] sha1(byte[] message) {
		int h0 = 0x67452301;
		int h1 = 0xEFCDAB89;
		int h2 = 0x98BADCFE;
		int h3 = 0x10325476;
		int h4 = 0xC3D2E1F0;
		// 补位:0x80,若干0,最后8字节为消息位数
		int blocks = (message.length + 8) / 64 + 1;
		byte[] padded = new byte[blocks * 64];
		System.arraycopy(message, 0, padded, 0, message.length);
		padded[message.length] = (byte) 0x80;
		long bits = (long) message.length * 8;
		for (int i = 0; i < 8; i++) {
			// The length in bits goes big-endian into the last 8 bytes of the final block.
			padded[padded.length - 1 - i] = (byte) (bits >>> (8 * i));
		}
		int[] w = new int[80];
		for (int block = 0; block < blocks; block++) {
			for (int i = 0; i < 16; i++) {
				int p = block * 64 + i * 4;
				w[i] = ((padded[p] & 0xff) << 24) | ((padded[p + 1] & 0xff) << 16)
						| ((padded[p + 2] & 0xff) << 8) | (padded[p + 3] & 0xff);
			}
			for (int i = 16; i < 80; i++) {
				// Each extended word is the XOR of four earlier words, rotated left by 1.
				int x = w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16];
				w[i] = (x << 1) | (x >>> 31);
			}
			int a = h0, b = h1, c = h2, d = h3, e = h4;
			for (int i = 0; i < 80; i++) {
				int f, k;
				if (i < 20) {
					f = (b & c) | (~b & d);
					k = 0x5A827999;
				} else if (i < 40) {
					f = b ^ c ^ d;
					k = 0x6ED9EBA1;
				} else if (i < 60) {
					f = (b & c) | (b & d) | (c & d);
					k = 0x8F1BBCDC;
				} else {
					f = b ^ c ^ d;
					k = 0xCA62C1D6;
				}
				// Int addition wraps modulo 2^32, as the algorithm requires.
				int t = ((a << 5) | (a >>> 27)) + f + e + k + w[i];
				e = d;
				d = c;
				c = (b << 30) | (b >>> 2);
				b = a;
				a = t;
			}
			h0 += a;
			h1 += b;
			h2 += c;
			h3 += d;
			h4 += e;
		}
		int[] h = { h0, h1, h2, h3, h4 };
		byte[] result = new byte[20];
		for (int i = 0; i < 5; i++) {
			// Each digest word is written big-endian.
			result[i * 4] = (byte) (h[i] >>> 24);
			result[i * 4 + 1] = (byte) (h[i] >>> 16);
			result[i * 4 + 2] = (byte) (h[i] >>> 8);
			result[i * 4 + 3] = (byte) h[i];
		}
		return result;
	}
}
