/*
 * Fetches a URL on a new thread and delivers either the body or an error message to a listener on
 * the main thread. Set the URL with setUrl or setUrlWithParams before calling execute.
 * AudioStorage also uses encode and read for its form posts.
 */
package network;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import data.StreamUtils;

/**
 * Fetches a URL off the main thread and answers on the main thread.
 */
public class NetworkClient {
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean cacheable = true;
	private String url;

	public NetworkClient(Context context) {
	}

	public interface ResponseListener {
		void onSuccess(String response);

		void onError(String message);
	}

	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUrlWithParams(String url, List<NameValuePair> params) {
		String query = encode(params);
		// With no params the URL is left bare, so it gets no trailing question mark.
		this.url = query.isEmpty() ? url : url + "?" + query;
	}

	public void execute(final ResponseListener listener) {
		// The URL is copied before the thread starts, so a later setUrl does not change a request
		// already under way.
		final String address = url;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
					connection.setUseCaches(cacheable);
					final String body = read(connection);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess(body);
						}
					});
				} catch (final IOException e) {
					// Only IOException is caught here; a non-2xx status arrives as the "HTTP"
					// message thrown by read.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(e.toString());
						}
					});
				}
			}
		}).start();
	}

	static String encode(List<NameValuePair> params) {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : params) {
			if (form.length() > 0)
				form.append('&');
			// Each name and value is percent-encoded with Uri.encode, and the pairs are joined
			// with ampersands, so a=1 and b=x y give a=1&b=x%20y.
			form.append(Uri.encode(pair.getName())).append('=').append(Uri.encode(pair.getValue()));
		}
		return form.toString();
	}

	/** The body of a 2xx answer; any other status is an IOException. */
	static String read(HttpURLConnection connection) throws IOException {
		int status = connection.getResponseCode();
		// Dividing by 100 keeps only the status class, so 204 passes while 304 or 404 throws.
		if (status / 100 != 2)
			throw new IOException("HTTP " + status);
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StreamUtils.copy(in, out);
		in.close();
		connection.disconnect();
		return out.toString("UTF-8");
	}
}
