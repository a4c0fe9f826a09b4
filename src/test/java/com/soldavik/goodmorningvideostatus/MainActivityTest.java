/*
 * Robolectric test that resolves the app's launch intent, checks that it targets MainActivity, and
 * then clicks the activity's two buttons in turn. Each click is checked for the Constant.from
 * value it leaves and for the VideoList it starts, whose header must show the online or offline
 * string.
 */
package com.soldavik.goodmorningvideostatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.Constant;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherButtonsOpenEachList() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.soldavik.goodmorningvideostatus");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        // Offline is clicked first, so the later online click shows that the flag is written back
        // to 0 and not just left at its starting value.
        main.findViewById(R.id.btoffline).performClick();
        assertEquals(1, Constant.from);
        assertHeader(shadowOf(main).getNextStartedActivity(), R.string.offline);

        main.findViewById(R.id.btonline).performClick();
        assertEquals(0, Constant.from);
        assertHeader(shadowOf(main).getNextStartedActivity(), R.string.online);
    }

    private static void assertHeader(Intent started, int title) {
        assertEquals(VideoList.class.getName(), started.getComponent().getClassName());
        // The started intent holds only the component, so this header depends on Constant.from
        // still holding the value the click set.
        VideoList list = Robolectric.buildActivity(VideoList.class, started).setup().get();
        TextView header = list.findViewById(R.id.my_header_text);
        assertEquals(list.getString(title), header.getText().toString());
    }
}
