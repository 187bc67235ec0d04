/*
 * Small static helpers for the HTTP code: splitting a URL into host and path so the request can go
 * through GameApi's gateway, reading CR-terminated lines, and shifting characters by a fixed
 * per-position table.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class HttpTextUtil
{
	/**
	 * One offset per character position; unscramble needs text no longer than this table.
	 */
	private static char offsets[] =
	{
		'1', '6', '7', '9', '7', '<', '@', '?', '7', ';', '=', '@', 'A', '?', '7',
		';', '=', '@', 'A', '1', '6', '7', '9', '7', '<', '@', '?', '7', ';', '=',
		'@', 'A', '?', '7', ';', '=', '@', 'A', '1', '6', '7', '9', '7', '<', '@',
		'?', '7', ';', '=', '@', 'A', '?', '7', ';', '=', '@', 'A', '1', '6', '7',
		'9', '7', '<', '@', '?', '7', ';', '=', '@', 'A', '?', '7', ';', '=', '@',
		'A', '1', '6', '7', '9', '7', '<', '@', '?', '7', ';', '=', '@', 'A', '?',
		'7', ';', '=', '@', 'A'
	};

	// subtracts the per-position offset from each character
	public static String unscramble(String text)
	{
		char[] chars = text.toCharArray();
		char[] plain = new char[chars.length];

		for (int i = 0; i < chars.length; i++)
		{
			plain[i] = (char) (chars[i] - offsets[i]);
		}
		return new String(plain);
	}

	public static String extractHost(String url)
	{
		String hostAndPath = url.substring(url.indexOf("/") + 2);
		return hostAndPath.substring(0, hostAndPath.indexOf("/"));
	}

	// keeps the path of the URL and sends it to the WAP gateway instead of the host
	public static String buildUrl(String url)
	{
		String hostAndPath = url.substring(url.indexOf("/") + 2);
		return new
			StringBuffer(GameApi.gateway() + "/").append(hostAndPath.substring(hostAndPath.indexOf("/") + 1)).toString();
	}

	/**
	 * Reads bytes until CR or end of stream, casting each byte to a char. An LF is not removed, so
	 * after CRLF the next line starts with '\n'. A line that starts with CR returns "", and end of
	 * stream with nothing read returns null.
	 */
	public static String readLine(DataInputStream dis) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		int count = 0;
		int ch;
		if ((ch = dis.read()) == '\r')
		{
			return "";
		}
		while ((ch != '\r') && (ch != -1))
		{
			sb.append((char) ch);
			count++;
			ch = dis.read();
		}
		String line = sb.toString();
		if (count > 0)
		{
			sb.delete(0, sb.length());
		}
		return count != 0 ? line : null;
	}


}
