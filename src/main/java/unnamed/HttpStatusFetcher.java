/*
 * Requests a URL through the gateway address built by HttpTextUtil and scans the text reply for an
 * hret line and a status line, returning their values as {hret, status}. Both stay "-1" when the
 * reply is not HTTP 200 or when an exception is raised while connecting or reading.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpStatusFetcher
{
	public HttpStatusFetcher(String url)
	{
		this.url = url;
	}

	/**
	 * Later matching lines overwrite earlier ones, so the last occurrence of each key wins.
	 */
	protected final String[] fetchStatus()
	{
		String[] result = {
			"-1", "-1"
		};
		DataInputStream dis = null;
		HttpConnection connection = null;
		try
		{
			try
			{
				connection = (HttpConnection) Connector.open(HttpTextUtil
					.buildUrl(url));
				// The request goes to the gateway, so the real host travels in this header.
				connection.setRequestProperty("X-Online-Host", HttpTextUtil.extractHost(url));
				connection.setRequestProperty("Accept", "*/*");
				if (connection.getResponseCode() == HttpConnection.HTTP_OK)
				{
					dis = connection.openDataInputStream();
					String line = null;
					while ((line = HttpTextUtil.readLine(dis)) != null)
					{
						// hret is matched case-insensitively and status case-sensitively. Each
						// value is everything after the first '=' on the line; for example,
						// "hret=0" gives "0".
						if (line.toLowerCase().indexOf("hret=") != -1)
						{
							result[0] = line.substring(line.indexOf("=") + 1, line
								.length());
						}
						if (line.indexOf("status=") > -1)
						{
							result[1] = line.substring(line.indexOf("=") + 1, line
								.length());
						}
					}
				}
			}
			catch (Exception exception)
			{
				result[0] = "-1";
				result[1] = "-1";
			}
			finally
			{
				if (dis != null)
				{
					dis.close();
				}
				if (connection != null)
				{
					connection.close();
				}
			}
			if (result[1] == null)
			{
				result[1] = "0";
			}
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
		return result;
	}

	// rethrows the exceptions of close() without declaring them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	/**
	 * Full URL including scheme and host; HttpTextUtil splits it.
	 */
	private String url;
}
