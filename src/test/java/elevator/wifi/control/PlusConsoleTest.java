/*
 * Robolectric tests of SerialConsoleActivity, the plus console. They cover the screens its buttons
 * open, its settings menu, the about fragments and Back, the language item, the control-panel
 * choice dialog, the manuals grid, and Read on the timers screen with no panel listening. A new
 * console is built before each test. press returns the intent a button started, and pick opens the
 * menu dialog and clicks an item by id. idle drains the main looper so posted dialog and fragment
 * work has run before anything is asserted.
 */
package elevator.wifi.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The plus console, its menu, statistics and manuals; and Read with no panel running. */
@RunWith(RobolectricTestRunner.class)
public class PlusConsoleTest {

    /**
     * Replaced before every test and again on each pass of the control-panel loop.
     */
    private Activity console;

    @Before
    public void openConsole() {
        console = Robolectric.buildActivity(SerialConsoleActivity.class).setup().get();
    }

    @Test
    public void eachButtonOpensItsScreenAndStatisticsOpens() {
        // buttons and screens are parallel arrays: the button at index i must start screens[i].
        int[] buttons = {R.id.timers, R.id.callin, R.id.modes, R.id.errors, R.id.pdfbutton, R.id.statistics};
        Class<?>[] screens = {TimersActivity.class, CallinActivity.class, ModesActivity.class,
                ErrorsActivity.class, Pdfactivity.class, StatisticsActivity.class};
        // After the loop this holds only the last intent, the one for StatisticsActivity.
        Intent opened = null;
        for (int i = 0; i < buttons.length; i++) {
            opened = press(buttons[i]);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
        // The statistics screen is actually built from its intent to show it sets up and inflates
        // its layout.
        Activity statistics = Robolectric.buildActivity(StatisticsActivity.class, opened).setup().get();
        assertNotNull(statistics.findViewById(R.id.title2));
    }

    @Test
    public void menuShowsEachAboutFragmentAndBackHidesItFirst() {
        int[] items = {R.id.aboutus, R.id.aboutliftremote};
        int[] places = {R.id.fragment_place, R.id.fragment_place2};
        // Each menu item shows its fragment and hides logo2; the first Back must only hide the
        // fragment and bring the logo back, without finishing the console.
        for (int i = 0; i < items.length; i++) {
            pick(items[i]);
            assertFalse(console.getFragmentManager().findFragmentById(places[i]).isHidden());
            assertEquals(View.INVISIBLE, console.findViewById(R.id.logo2).getVisibility());
            console.onBackPressed();
            idle();
            assertTrue(console.getFragmentManager().findFragmentById(places[i]).isHidden());
            assertEquals(View.VISIBLE, console.findViewById(R.id.logo2).getVisibility());
            assertFalse(console.isFinishing());
        }
        // With no fragment showing, Back finishes the console.
        console.onBackPressed();
        assertTrue(console.isFinishing());
    }

    @Test
    public void languageItemStoresItAndRestartsTheSplashScreen() {
        // On a console opened with no stored language, the item stores "gr" under Language in
        // CommonPrefs, restarts SplashScreen and finishes itself.
        pick(R.id.selectlanguage2);
        assertEquals("gr", console.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getString("Language", null));
        assertEquals(SplashScreen.class.getName(), shadowOf(console).getNextStartedActivity().getComponent().getClassName());
        assertTrue(console.isFinishing());
    }

    @Test
    public void selectControlPanelVoiceFromEitherMenuOpensTheVoiceCodeScreen() {
        // Pass false goes through the settings dialog and pass true through the options menu. Each
        // pass rebuilds the console, because the previous pass left it finishing.
        for (boolean optionsMenu : new boolean[]{false, true}) {
            openConsole();
            if (optionsMenu) shadowOf(console).clickMenuItem(R.id.epilogipinaka);
            else pick(R.id.epilogipinaka);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(dialog).clickOnItem(1);                            // " e.co.sys voice "
            // Ok with an item checked starts the voice code screen and finishes the console.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(Voicekwdikosactivity.class.getName(), shadowOf(console).getNextStartedActivity().getComponent().getClassName());
            assertTrue(console.isFinishing());
        }
    }

    @Test
    public void selectControlPanelOkWithNothingCheckedStaysOnPlus() {
        pick(R.id.epilogipinaka);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Check, cancel, then reopen: a choice cancelled once must not carry over into the
        // dialog's next showing.
        shadowOf(dialog).clickOnItem(1);                                // voice checked, then Cancel
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        pick(R.id.epilogipinaka);                                       // opened again, Ok at once
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Ok with nothing checked starts nothing and leaves the console open.
        assertNull(shadowOf(console).getNextStartedActivity());
        assertFalse(console.isFinishing());
    }

    @Test
    public void manualsTapHandsThatManualsUrlOn() {
        Activity manuals = Robolectric.buildActivity(Pdfactivity.class, press(R.id.pdfbutton)).setup().get();
        GridView grid = manuals.findViewById(R.id.gridpdf);
        // The expected endings of the first two cells' links, still percent-encoded as they appear
        // in the VIEW intent's data.
        String[] urls = {"manufacturer's%20declaration.pdf", "(quick%20-%20ECSP.160919.3.6.8).pdf"};
        for (int cell = 0; cell < urls.length; cell++) {
            // The cell's view, position and id are all the cell index.
            grid.performItemClick(grid.getChildAt(cell), cell, cell);
            Intent viewer = shadowOf(manuals).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, viewer.getAction());
            assertTrue(viewer.getDataString(), viewer.getDataString().endsWith(urls[cell]));
        }
    }

    @Test
    public void readWithNoPanelRunningSaysNoDeviceConnected() {
        // No panel is listening in this test, so Read must report at once that no device is
        // connected.
        Activity timers = Robolectric.buildActivity(TimersActivity.class, press(R.id.timers)).setup().get();
        timers.findViewById(R.id.readmenu).performClick();
        assertEquals("No device connected", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the intent the click started, or null when it started none.
     */
    private Intent press(int button) {
        console.findViewById(button).performClick();
        return shadowOf(console).getNextStartedActivity();
    }

    /** Opens the console's menu (its settings icon) and picks the item. */
    private void pick(int itemId) {
        // The settings icon opens an AlertDialog whose list holds MenuItems; idling lets it show
        // before it is fetched as the latest dialog.
        console.findViewById(R.id.menusetings).performClick();
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        // Matches by item id rather than position, so the menu's order can change without breaking
        // the tests.
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getItemId() == itemId) shadowOf(menu).clickOnItem(i);
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
