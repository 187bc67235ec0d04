package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class HttpTextUtil
{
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
		char[] mch = new char[chars.length];

		for (int i = 0; i < chars.length; i++)
		{
			mch[i] = (char) (chars[i] - offsets[i]);
		}
		return new String(mch);
	}

	public static String extractHost(String Url)
	{
		String str = Url.substring(Url.indexOf("/") + 2);
		str = str.substring(0, str.indexOf("/"));
		return str;
	}

	// keeps the path of the URL and sends it to the WAP gateway instead of the host
	public static String buildUrl(String Url)
	{
		String str = Url.substring(Url.indexOf("/") + 2);
		return new
			StringBuffer(GameApi.gateway() + "/").append(str.substring(str.indexOf("/") + 1)).toString();
	}

	public static String readLine(DataInputStream dis) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		int count = 0;
		int k;
		if ((k = dis.read()) == '\r')
		{
			return "";
		}
		while ((k != '\r') && (k != -1))
		{
			sb.append((char) k);
			count++;
			k = dis.read();
		}
		String str = sb.toString();
		if (count > 0)
		{
			sb.delete(0, sb.length());
		}
		return count != 0 ? str : null;
	}


}
