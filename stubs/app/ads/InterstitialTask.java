// Stands in for the ads SDK's interstitial load-and-show task: ads show nothing, so the task does no work.
package app.ads;

import android.app.Activity;
import android.os.AsyncTask;

public final class InterstitialTask extends AsyncTask<Void, Void, Void> {
    public static InterstitialTask current;

    public final Activity activity;
    public final int payload;
    public final Object listener;

    public InterstitialTask(Activity activity, int payload, Object listener) {
        this.activity = activity;
        this.payload = payload;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... unused) {
        return null;
    }
}
