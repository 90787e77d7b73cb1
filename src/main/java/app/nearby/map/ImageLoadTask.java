/*
 * Runs the image lookup for the image viewer in three steps. onPreExecute captures the fragment's
 * context on the UI thread. doInBackground builds a request URL from the place's tile coordinates
 * and reads an image id from the response. onPostExecute hides the progress bar and either renders
 * the id in the web view or shows the no-images message; an empty result covers both the no-image
 * case and an I/O failure.
 */
package app.nearby.map;

import de.alratia.osmlocator.R;
import common.AppLogger;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;

import app.location.PlaceInfo;
import app.poi.helpers.PoiHelper;
import parsing.PlaceJsonParser;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.Triple;

// Fetches the image id for a place in the background and shows it in the web view.
public final class ImageLoadTask extends AsyncTask {
    public final ImageViewerFragment fragment;
    public final PlaceInfo request;
    public final View view;
    public final WebView webView;
    /**
     * Null until onPreExecute runs; doInBackground and the payload helpers depend on it, and
     * AsyncTask runs onPreExecute before the background work.
     */
    public Context context;

    public ImageLoadTask(ImageViewerFragment imageViewerFragment, PlaceInfo placeInfo, View view, WebView webView) {
        this.fragment = imageViewerFragment;
        this.request = placeInfo;
        this.view = view;
        this.webView = webView;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        HttpURLConnection httpURLConnection = null;
        try {
            try {
                // The three tile coordinates fill three path segments of the URL, and the access
                // token is appended as a query parameter.
                Triple triple = PoiHelper.getTileCoordinates(request.location.location);
                httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(context.getString(R.string.url_loadimagelist1) + triple.getFirst() + "/" + triple.getSecond() + "/" + triple.getThird() + "?access_token=" + context.getString(R.string.mapbox_access_token)).openConnection());
                // The parser receives the tile triple and the place as well as the response
                // stream.
                String t = PlaceJsonParser.readImageId(new BufferedInputStream(httpURLConnection.getInputStream()), triple, request);
                httpURLConnection.disconnect();
                return t;
            } catch (IOException e) {
                AppLogger.getInstance().logError(e);
                if (httpURLConnection != null) {
                    AppLogger.getInstance().logStream(httpURLConnection.getErrorStream());
                }
            }
        } catch (Throwable th) {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            throw th;
        }
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
        // An empty result tells onPostExecute to show the no-images message.
        return "";
    }

    @Override
    public final void onPostExecute(Object obj) {
        String str = (String) obj;
        super.onPostExecute(str);
        View view = this.view;
        // Runs on the UI thread.
        view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        if (str.isEmpty()) {
            payloadEmpty();
        } else {
            payloadOk(str);
        }
    }

    private void payloadOk(String str) {
        // Loads the raw HTML template and fills its $imageID$ and $accessToken$ placeholders by
        // plain string replacement before loading it into the web view.
        String readRawResource = PoiHelper.readRawResource(context, R.raw.map_image);
        WebView web = webView;
        web.loadData(readRawResource.replace("$imageID$", str).replace("$accessToken$", context.getString(R.string.mapbox_access_token)), "text/html", "UTF-8");
        // The web view is shown only after content is loaded.
        web.setVisibility(View.VISIBLE);
    }

    private void payloadEmpty() {
        view.findViewById(R.id.no_images_message).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        // The context is read here, on the UI thread, before the background work starts.
        this.context = fragment.getContext();
    }
}
