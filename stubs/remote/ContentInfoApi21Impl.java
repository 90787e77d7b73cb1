// Stands in for androidx.wear.remote.interactions.RemoteActivityHelper (not served with wear 1.2.0): with no paired phone here, the intent starts on this device.
package remote;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.Executor;

public final class ContentInfoApi21Impl {
    public final Context context;
    public final Executor executor;

    public ContentInfoApi21Impl(Context context, Executor executor) {
        this.context = context;
        this.executor = executor;
    }

    public void startRemoteActivity(Intent intent) {
        // No check is made and nothing is returned, whereas the library refuses anything but a
        // browsable VIEW intent with a data Uri and returns a future.
        executor.execute(() -> context.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }
}
