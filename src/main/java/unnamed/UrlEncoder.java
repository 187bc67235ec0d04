/*
 * Percent-encodes a whole "key=value" string for use in a request.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * URL编码:请求参数按"键=值"整体编码,字母、数字、"."、"-"、"*"、"_"和"="保留,
 * 空格变为"+",其余字节按指定字符集编为%XX。
 */
public final class UrlEncoder {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String encode(String text, String encoding) {
		byte[] bytes;
		try {
			// If the charset is unsupported, the platform default charset is used instead.
			bytes = text.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			bytes = text.getBytes();
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking gives 0 to 255, so the HEX lookups below stay in range for negative bytes
			// such as 0xC3.
			int b = bytes[i] & 0xff;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z')
					|| (b >= '0' && b <= '9') || b == '.' || b == '-'
					|| b == '*' || b == '_' || b == '=') {
				buffer.append((char) b);
			} else if (b == ' ') {
				buffer.append('+');
			} else {
				// Upper and lower nibbles become two hex digits: UTF-8 "é" is bytes C3 A9 and
				// becomes "%C3%A9".
				buffer.append('%').append(HEX[b >> 4]).append(HEX[b & 0x0f]);
			}
		}
		return buffer.toString();
	}
}
