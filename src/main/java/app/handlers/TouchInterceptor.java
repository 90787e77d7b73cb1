/*
 * Touch listener with two modes. Mode 0 keeps the target ScrollView from intercepting while a
 * finger is down or moving, and lets it intercept again on release. Other modes treat the target
 * as a TapHandler and update its double-tap state around onTap on each release.
 */
package app.handlers;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import app.widgets.TapHandler;

public final class TouchInterceptor implements View.OnTouchListener {
    public final int mode;
    public final Object target;

    public TouchInterceptor(final Object target, final int mode) {
        this.mode   = mode;
        this.target = target;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        switch (this.mode) {
            case (0): {
                final int action = event.getAction();

                final ScrollView scroller = ((ScrollView) this.target);

                switch (action) {
                    case MotionEvent.ACTION_UP: {
                        scroller.requestDisallowInterceptTouchEvent(false);

                        break;
                    }

                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_DOWN: {
                        scroller.requestDisallowInterceptTouchEvent(true);

                        return false;
                    }
                }

                // ACTION_UP and unlisted actions such as ACTION_CANCEL return true and consume the
                // event; only UP re-enables interception.
                return true;
            }

            default: {
                final TapHandler shakeDetector = ((TapHandler) this.target);

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The flag only survives when this tap follows the previous one within 300 ms.
                    final long elapsed = System.currentTimeMillis() - shakeDetector.lastTapTime;
                    if (elapsed >= 0 && elapsed <= 300) { }
                    else shakeDetector.doubleTap = false;

                    shakeDetector.onTap();

                    // This is set after onTap so it describes this tap for the next one. For taps
                    // at 1000 and 1200 ms the gap is 200 and onTap sees true; for taps at 1000 and
                    // 1500 ms the gap is 500 and the flag is cleared first.
                    shakeDetector.doubleTap = true;

                    shakeDetector.lastTapTime = System.currentTimeMillis();
                }
            }
        }

        // The tap mode falls out of the switch and always returns false, so the view still gets
        // the event.
        return false;
    }

}
