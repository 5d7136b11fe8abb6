/*
 * Opens HTTP connections for a caller's URL, sending each through a fixed HTTP proxy on port 80
 * and wrapping the result in HttpConnection.
 */
package sevn.android.api.io;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class Connector {
	public static final int READ = 0;
	public static final int READ_WRITE = 2;
	public static final int WRITE = 1;

	// 所有连接都经由固定的 HTTP 代理
	public static HttpConnection open(String url) throws IOException {
		InetSocketAddress addr=new InetSocketAddress("wireless.cingular.com",80);    

		Proxy proxy=new Proxy(Proxy.Type.HTTP,addr);

		URL target = new URL(url);

		HttpURLConnection connection = (HttpURLConnection)target.openConnection(proxy);

		return new HttpConnection(connection);
	}

	/**
	 * The mode and timeout arguments are ignored, so this overload behaves exactly like open(url).
	 */
	public static HttpConnection open(String url, int mode, boolean timeout)
			throws IOException {
		return open(url);
	}
}
