/*
 * Checks the channel configuration that the test app loads at startup, and how Sdk.init chooses
 * the product code and key. The running application is a GameApplication whose AppConfig reports
 * product 10001, channel type 1, two API servers and one plugin, and whose adapter factory is the
 * undefined channel's. The init test changes the shared AppConfig singleton step by step, so each
 * step depends on what the previous one left.
 */
package com.velririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import com.velririx.utility.AdapterFactoryLoader;
import com.velririx.utility.AppConfig;
import com.velririx.utility.SdkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void appStartsAndLoadsTheChannelConfig() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertEquals("10001", AppConfig.getInstance().getProductCode());
        assertEquals(1, AppConfig.getInstance().getChannelType());
        assertEquals("true", AppConfig.getInstance().getConfigValue("isShowPrivate"));
        // An unknown key gives an empty string, not null.
        assertEquals("", AppConfig.getInstance().getConfigValue("no_such_key"));
        assertTrue(AdapterFactoryLoader.load() instanceof com.velririx.apiadapter.undefined.AdapterFactory);
    }

    @Test
    public void stringArrayEntriesKeepTheirItemsInOrder() {
        // Array entries come back as lists that keep the order of the items in the config.
        assertEquals(Arrays.asList("http://127.0.0.1:18080", "http://127.0.0.1:18081"), AppConfig.getInstance().getAPIServers());
        assertEquals(Arrays.asList("com.qk.plugin.qkfx.Manager"), AppConfig.getInstance().getConfigArray("plugins"));
    }

    @Test
    public void aConfigThatDoesNotDecryptGivesNoText() {
        // Text that does not decrypt under the given key gives null rather than throwing.
        assertNull(SdkUtils.aesDecrypt("bm90IGVuY3J5cHRlZA==", "0123456789abcdef"));
    }

    @Test
    public void initPicksTheConfiguredProductUnlessItIsEmptyOrTheChannelIsZero() throws Exception {
        // Built only for its side effects, and the instance is never used.
        new Backend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig config = AppConfig.getInstance();

        // With channel type 1 and a configured code, init keeps code 10001 and key k7Vd2Qx9 and
        // ignores both arguments.
        Sdk.getInstance().init(activity, "20002", "argKey12");
        assertEquals("10001", config.getProductCode());
        assertEquals("k7Vd2Qx9", config.getProductKey());

        // Channel type 0 makes init take its arguments, giving code 20002 and key argKey12.
        config.setChannelType(0);
        Sdk.getInstance().init(activity, "20002", "argKey12");
        assertEquals("20002", config.getProductCode());
        assertEquals("argKey12", config.getProductKey());

        config.setChannelType(1);
        // An empty configured code also makes init take the code argument, 30003, yet the key
        // stays the configured k7Vd2Qx9 rather than argKey34.
        config.setProductCode("");
        config.setProductKey("k7Vd2Qx9");
        Sdk.getInstance().init(activity, "30003", "argKey34");
        assertEquals("30003", config.getProductCode());
        assertEquals("k7Vd2Qx9", config.getProductKey());
    }
}
