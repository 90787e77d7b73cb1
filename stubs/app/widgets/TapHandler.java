// Stands in for a library's tap detector (the unused role of TouchInterceptor): onTap runs on each
// finger lift, doubleTap tells whether it followed the previous tap closely.
package app.widgets;

public abstract class TapHandler {
    public long lastTapTime;
    public boolean doubleTap;

    public abstract void onTap();
}
