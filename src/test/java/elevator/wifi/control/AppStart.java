/*
 * Runs the Launch test through JUnitCore from main, outside a test runner, and exits with 0 only
 * if it passed, printing each failure's trace. Launch asks the package manager for the launch
 * intent, builds that activity through its whole setup, and idles the main looper so posted work
 * runs. It then draws the decor view into a bitmap and walks the view tree for text.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host here: opens the manifest's launcher activity through the
 * launcher intent, lets it run, saves a PNG of the screen (argument 1, default target/screen.png)
 * and prints the texts on it.
 */
public class AppStart {

    static String pngPath = "target/screen.png";

    public static void main(String[] args) {
        // The argument must be read before the test runs, because launch reads the static pngPath
        // when it writes the file.
        if (args.length > 0) pngPath = args[0];
        Result result = new JUnitCore().run(Launch.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> screen =
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
            // Runs the work posted to the main looper within the next 2 seconds of looper time,
            // such as delayed handlers, before the screen is captured.
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which setup has already measured.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(pngPath)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + activity.getClass().getSimpleName() + " (" + pngPath + ")");
            printTexts(root);
        }

        private void printTexts(View view) {
            // An invisible or gone view is skipped along with all its children, so only text a
            // user could see is printed.
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
