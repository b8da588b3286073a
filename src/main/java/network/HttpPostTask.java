/*
 * Sends one JSON POST and hands the reply body, or a failure, to a callback. post writes the body
 * and reads the whole response only for 2xx statuses. It then queues exactly one callback on the
 * context's main looper: onResponse with the body, or onError.
 */
package network;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON body to the server. post blocks, so callers run it on a worker thread; the
 * callback runs on the main thread of the given context, since some callbacks touch views.
 */
public class HttpPostTask {

	public interface PostCallback {
		void onResponse(String body);
		void onError();
	}

	public void post(Context context, String url, JSONObject json, final PostCallback callback) {
		String body = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			// The JSON text is sent as UTF-8 bytes; getOutputStream opens the connection if it is
			// not open yet.
			out.write(json.toString().getBytes("UTF-8"));
			out.close();

			// getResponseCode waits for the reply. For any status outside 200 to 299 the body is
			// never read, so the caller gets onError.
			int status = connection.getResponseCode();
			if (status >= 200 && status <= 299) {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, read);
				}
				in.close();
				// ISO-8859-1 keeps one char per byte: the callers cut the panel's frame by position.
				body = bytes.toString("ISO-8859-1");
			}
			connection.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// null: an exception or a status outside 2xx
		final String response = body;
		// The callback is queued rather than called, so it always runs on the main thread after
		// post has returned, never on the worker.
		new Handler(context.getMainLooper()).post(new Runnable() {
			public void run() {
				if (response != null) {
					callback.onResponse(response);
				} else {
					callback.onError();
				}
			}
		});
	}
}
