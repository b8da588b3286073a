package elevator.wifi.control;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launcherOpensSplashWithItsViews() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("elevator.wifi.control");
        assertTrue(launcher.getComponent().getClassName().endsWith(".SplashScreen"));
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        for (int id : new int[]{R.id.plus, R.id.voice, R.id.internet, R.id.imgLogo, R.id.imgsite,
                R.id.imgmail, R.id.imgphone, R.id.language}) {
            assertNotNull(splash.findViewById(id));
        }
    }
}
