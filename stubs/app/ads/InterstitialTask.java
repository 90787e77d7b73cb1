// Stands in for the ad library's interstitial loader task; per the plan the interstitial shows nothing.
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
    protected Void doInBackground(Void... params) {
        return null;
    }
}
