/*
 * Robolectric test that the device id is the first fifteen characters of ANDROID_ID and is saved
 * under KEY_DEVICE_ID in the default preferences.
 */
package app.ads.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceIdUtilTest {
    @Test
    public void deviceIdIsTheFirstFifteenCharactersOfTheAndroidIdAndIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(context);
        // A 19-character id, so the expected value "0123456789abcde" shows the cut to 15
        // characters.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdefXYZ");
        assertEquals("0123456789abcde", DeviceIdUtil.getDeviceId(context));
        assertEquals("0123456789abcde", SpUtils.getDefault().getString("KEY_DEVICE_ID", null));
    }
}
