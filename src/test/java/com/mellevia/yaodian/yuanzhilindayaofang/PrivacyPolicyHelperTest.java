/*
 * Checks PrivacyPolicyHelper's small utilities under Robolectric. A stored value must read back
 * under its key. Joining must place the separator only between items and give an empty string for
 * an empty list. The version name must come from the manifest.
 */
package com.mellevia.yaodian.yuanzhilindayaofang;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storedValueIsReadBack() {
        PrivacyPolicyHelper.putStoredValue("protocol_v_7", "1", app);
        assertEquals("1", PrivacyPolicyHelper.getStoredValue("protocol_v_7", app));
    }

    @Test
    public void joinWithSeparator() {
        assertEquals("a,b,c", PrivacyPolicyHelper.joinWithSeparator(Arrays.asList("a", "b", "c"), ","));
        assertEquals("", PrivacyPolicyHelper.joinWithSeparator(Collections.emptyList(), ","));
    }

    @Test
    public void versionNameFromManifest() {
        // Expects the test manifest's versionName to be "1.0".
        assertEquals("1.0", PrivacyPolicyHelper.getVersionName(app));
    }
}
