/*
 * Robolectric test of Sp's preference wrappers: values of each type saved under the file "p" read
 * back unchanged, and keys that were never written return fixed defaults.
 */
package util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpTest {
    @Test
    public void savedValuesReadBackAndMissingKeysReadDefaults() {
        Context con = RuntimeEnvironment.getApplication();
        Sp.saveBoolean(con, "p", "b", true);
        Sp.saveInt(con, "p", "i", 7);
        Sp.saveLong(con, "p", "l", 8L);
        Sp.saveString(con, "p", "s", "x");
        assertEquals(true, Sp.getBoolean(con, "p", "b"));
        assertEquals(7, Sp.getInt(con, "p", "i"));
        assertEquals(Long.valueOf(8), Sp.getLong(con, "p", "l"));
        assertEquals("x", Sp.getString(con, "p", "s"));

        // Missing-key defaults differ by type: false, -1, 0 and "default"; the Play tests rely on
        // "default" to detect removed entries.
        assertEquals(false, Sp.getBoolean(con, "p", "none"));
        assertEquals(-1, Sp.getInt(con, "p", "none"));
        assertEquals(Long.valueOf(0), Sp.getLong(con, "p", "none"));
        assertEquals("default", Sp.getString(con, "p", "none"));
    }
}
