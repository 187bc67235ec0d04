package unnamed;

import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpStatusFetcher
{
	public HttpStatusFetcher(String Url)
	{
		url = null;
		url = Url;
	}

	protected final String[] fetchStatus()
	{
		String[] s = {
			"-1", "-1"
		};
		DataInputStream dis = null;
		HttpConnection c = null;
		try
		{
			try
			{
				c = (HttpConnection) Connector.open(HttpTextUtil
					.buildUrl(url));
				c.setRequestProperty("X-Online-Host", HttpTextUtil.extractHost(url));
				c.setRequestProperty("Accept", "*/*");
				int code = c.getResponseCode();
				if (code == 200)
				{
					dis = c.openDataInputStream();
					String str = null;
					while ((str = HttpTextUtil.readLine(dis)) != null)
					{
						if (str.toLowerCase().indexOf("hret=") != -1)
						{
							s[0] = str.substring(str.indexOf("=") + 1, str
								.length());
						}
						if (str.indexOf("status=") > -1)
						{
							s[1] = str.substring(str.indexOf("=") + 1, str
								.length());
						}
					}
				}
			}
			catch (Exception exception)
			{
				s[0] = "-1";
				s[1] = "-1";
			}
			finally
			{
				if (dis != null)
				{
					dis.close();
				}
				if (c != null)
				{
					c.close();
				}
			}
			if (s[1] == null)
			{
				s[1] = "0";
			}
		}
		catch (Throwable localThrowable)
		{
			throw sneakyThrow(localThrowable);
		}
		return s;
	}

	// rethrows the exceptions of close() without declaring them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	private String url;
}
