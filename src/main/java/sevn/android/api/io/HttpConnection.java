/*
 * Wraps an HttpURLConnection behind a small connection API, passing each request-method, header,
 * stream and response-code call straight to the wrapped connection. The request method and
 * properties must be set before any stream or the response code is requested, because those calls
 * open the connection.
 */
package sevn.android.api.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

public class HttpConnection {
	public static final int HTTP_OK = 200;
	public static final String GET = "GET";
	public static final String POST = "POST";
	
	private HttpURLConnection connection;

	public HttpConnection(HttpURLConnection connection) {
		this.connection = connection;
	}
	
	public void close() {
		connection.disconnect();
	}
	
	public int getResponseCode() throws IOException {
		return connection.getResponseCode();
	}
	
	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(connection.getInputStream());
	}
	
	public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(connection.getOutputStream());
	}
	
	public InputStream openInputStream() throws IOException {
		return connection.getInputStream();
	}
	
	public OutputStream openOutputStream() throws IOException {
		return connection.getOutputStream();
	}
	
	public void setRequestMethod(String method) throws ProtocolException {
		// Output is enabled only for POST, so openOutputStream and openDataOutputStream work only
		// after setRequestMethod(POST); other methods send no request body.
		connection.setDoOutput(POST.equals(method));
		connection.setRequestMethod(method);
	}
	
	public void setRequestProperty(String field, String new_value) {
		connection.setRequestProperty(field, new_value);
	}
}
