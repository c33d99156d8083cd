package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.NameValuePair;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Tells whether a network is there, and posts forms to the server.
 */
public class AudioStorage {
	public static final int POST = 2;
	private Context context;

	public AudioStorage(Context context) {
		this.context = context;
	}

	public boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isNetworkAvailable() { return isConnected(); }

	/**
	 * Sends the params, as a form when the method is POST, and returns the body, or null when the
	 * call fails.
	 */
	public String makeServiceCall(String url, int method, List<NameValuePair> params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (method == POST) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(NetworkClient.encode(params).getBytes("UTF-8"));
				out.close();
			}
			return NetworkClient.read(connection);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
