/*
 * Checks that reading the icon XML skips an entry that fails validation and logs why, while the
 * valid entries keep their order. The middle icon has no country attribute. The result holds only
 * the other two entries, and the first log line under the package name tag carries the validation
 * message.
 */
package app.compat.settings;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.location.IconStyleEntry;

import common.AppLogger;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IconConfigTest {

    @Test
    public void readIconsSkipsAndLogsABadEntry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh AppLogger bound to the test application, so its log lines can be read back from
        // ShadowLog under the package name tag.
        AppLogger.instance = new AppLogger(app, false);
        String xml = "<iconconfig>"
                + "<icon country=\"DE\" name=\"fuel\" text=\"Tk\" wideText=\"Tankstelle\" colorPrimary=\"#FF0000\"/>"
                + "<icon name=\"atm\" text=\"A\" wideText=\"ATM\" colorPrimary=\"#00FF00\"/>"
                + "<icon country=\"FR\" name=\"fuel\" text=\"S\" wideText=\"Station\" colorPrimary=\"#0000FF\""
                + " colorSecondary=\"#FFFFFF\" colorSecondaryFactor=\"0.25\"/>"
                + "</iconconfig>";

        ArrayList<Object> icons = new PolymorphicWrapper(26).readIcons(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        // Three icons in, two out: only the entry without a country is dropped.
        assertEquals(2, icons.size());
        IconStyleEntry first = (IconStyleEntry) icons.get(0);
        assertEquals("Tankstelle", first.style.wideText);
        // "#FF0000" is expected as opaque red, 0xFFFF0000, with the full alpha byte added.
        assertEquals(0xFFFF0000, first.style.primaryColor);
        IconStyleEntry second = (IconStyleEntry) icons.get(1);
        // The second surviving entry is the FR one; its colorSecondaryFactor 0.25 is read as a
        // float.
        assertEquals(0.25f, second.style.secondaryFactor, 0f);
        assertEquals("country must not be null", ShadowLog.getLogsForTag(app.getPackageName()).get(0).msg);
    }
}
