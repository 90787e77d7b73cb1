/*
 * Checks that CrashReportHandler, asked to apply window insets to a CoordinatorLayout, hands those
 * exact insets to the Behavior of a child that fits system windows and returns whatever that
 * Behavior returns.
 */
package app.reporting;

import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReportHandlerTest {

    @Test
    public void windowInsetsReachTheBehaviorOfAChildThatFitsSystemWindows() {
        Application app = RuntimeEnvironment.getApplication();
        CoordinatorLayout layout = new CoordinatorLayout(app);
        // A one-element array lets the anonymous Behavior record the insets it receives, since a
        // local variable cannot be reassigned from inside it.
        WindowInsetsCompat[] received = new WindowInsetsCompat[1];
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, -1);
        params.setBehavior(new CoordinatorLayout.Behavior<View>() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull WindowInsetsCompat insets) {
                received[0] = insets;
                // Returning CONSUMED gives the test a distinct object to compare the handler's
                // result against.
                return WindowInsetsCompat.CONSUMED;
            }
        });
        View child = new View(app);
        // The test's name ties the forwarding to this flag. The child is the layout's only view.
        child.setFitsSystemWindows(true);
        layout.addView(child, params);
        // assertSame compares identity, so the 24-pixel top inset is never read back. Only the
        // object has to arrive unchanged.
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(0, 24, 0, 0)).build();

        WindowInsetsCompat result = new CrashReportHandler(layout, 0).onApplyWindowInsets(layout, insets);

        assertSame(insets, received[0]);
        assertSame(WindowInsetsCompat.CONSUMED, result);
    }
}
