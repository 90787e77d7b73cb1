/*
 * Sends a user report over HTTP off the main thread and closes the form when the server accepts
 * it. doInBackground builds the URL from the report_url resource with app and category as query
 * parameters, posts the body as UTF-8 text, and maps the response status to a Boolean.
 * onPostExecute either finishes the activity with RESULT_OK or shows a long toast and leaves the
 * form open.
 */
package tasks;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import common.AppLogger;
import de.alratia.osmlocator.R;

/**
 * Posts a report (app, category, body) to the report server; on success the form returns RESULT_OK
 * and closes.
 */
public final class ReportSubmitTask extends AsyncTask<Void, Void, Boolean> {
	public final Activity activity;
	public final String app;
	public final String category;
	public final String body;

	public ReportSubmitTask(final Activity activity, final String app, final String category, final String body) {
		this.activity = activity;
		this.app = app;
		this.category = category;
		this.body = body;
	}

	@Override
	protected Boolean doInBackground(final Void... params) {
		// appendQueryParameter encodes the values, so a category containing spaces or ampersands
		// still reaches the server as a single parameter.
		final String url = Uri.parse(this.activity.getString(R.string.report_url)).buildUpon()
				.appendQueryParameter("app", this.app).appendQueryParameter("category", this.category).build().toString();
		try {
			final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			// try-with-resources closes the output stream before getResponseCode, which completes
			// the request and reads the status.
			try (OutputStream out = connection.getOutputStream()) {
				out.write(this.body.getBytes(StandardCharsets.UTF_8));
			}
			final int code = connection.getResponseCode();
			connection.disconnect();
			// Only 2xx counts as sent, so a 404 or 500 returns false without an exception;
			// connection failures are logged and also return false.
			return code >= 200 && code < 300;
		} catch (final IOException e) {
			AppLogger.getInstance().logError(e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(final Boolean sent) {
		if (sent) {
			this.activity.setResult(Activity.RESULT_OK);
			this.activity.finish();
		} else {
			Toast.makeText(this.activity, R.string.report_not_sent, Toast.LENGTH_LONG).show();
		}
	}
}
