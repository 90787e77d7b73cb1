/*
 * Returns the accessibility manager's recommended timeout for content that holds both icons and
 * text, starting from the caller's suggested number of milliseconds.
 */
package app.accessibility;

import android.view.accessibility.AccessibilityManager;

public abstract class TimeoutUtils {
    public static int getRecommendedTimeoutMillis(AccessibilityManager manager, int timeoutMillis) {
        return manager.getRecommendedTimeoutMillis(timeoutMillis,
                AccessibilityManager.FLAG_CONTENT_ICONS
                        | AccessibilityManager.FLAG_CONTENT_TEXT);
    }
}
