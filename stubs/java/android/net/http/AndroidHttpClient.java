// Stand-in for android.net.http.AndroidHttpClient, which the Android SDK no longer holds: only the
// members that app.io.HttpSendTask calls, on java.net.HttpURLConnection. (Android's own
// org.apache.http classes shadow httpclient 4.5's on the class path, so Apache's client builders
// are not used; the request and response are httpclient's plain message classes.)
package android.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;

public final class AndroidHttpClient
{
	/** Closes the client's connection. */
	public final class ConnectionManager
	{
		public void shutdown()
		{
			if(connection != null)
				connection.disconnect();
		}
	}
	
	private final String userAgent;
	private final ConnectionManager connectionManager = new ConnectionManager();
	private HttpURLConnection connection;
	
	private AndroidHttpClient(String userAgent)
	{
		this.userAgent = userAgent;
	}
	
	public static AndroidHttpClient newInstance(String userAgent)
	{
		return new AndroidHttpClient(userAgent);
	}
	
	/**
	 * Sends the request with its headers and entity. The response's status is the server's, and
	 * its entity streams the body (for an error status, the error body), or is null when there is
	 * none.
	 */
	public HttpResponse execute(HttpUriRequest request) throws IOException
	{
		connection = (HttpURLConnection)request.getURI().toURL().openConnection();
		connection.setRequestMethod(request.getMethod());
		connection.setRequestProperty("User-Agent", userAgent);
		for(Header header : request.getAllHeaders())
			connection.addRequestProperty(header.getName(), header.getValue());
		HttpEntity entity = request instanceof HttpEntityEnclosingRequest ? ((HttpEntityEnclosingRequest)request).getEntity() : null;
		if(entity != null)
		{
			connection.setDoOutput(true);
			if(entity.getContentType() != null)
				connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
			if(entity.getContentLength() >= 0)
				connection.setFixedLengthStreamingMode(entity.getContentLength());
			OutputStream out = connection.getOutputStream();
			entity.writeTo(out);
			out.close();
		}
		int status = connection.getResponseCode();
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, connection.getResponseMessage());
		InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if(body != null)
		{
			BasicHttpEntity responseEntity = new BasicHttpEntity();
			responseEntity.setContent(body);
			responseEntity.setContentLength(connection.getContentLengthLong());
			response.setEntity(responseEntity);
		}
		return response;
	}
	
	public ConnectionManager getConnectionManager()
	{
		return connectionManager;
	}
	
	public void close()
	{
		connectionManager.shutdown();
	}
}
