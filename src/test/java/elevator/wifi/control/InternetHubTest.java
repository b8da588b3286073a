/*
 * Checks through Robolectric that each of the hub's five buttons starts its screen, comparing the
 * class of the next started intent in button order. It then checks that the user screen opened
 * from the hub has exactly one content view and is shown. getNextStartedActivity removes each
 * intent it returns, so each click is matched to its own intent.
 */
package elevator.wifi.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InternetHubTest {

    @Test
    public void eachButtonOpensItsScreenAndTheUserScreenShowsItsLayout() {
        Forwebserver hub = Robolectric.buildActivity(Forwebserver.class).setup().get();
        int[] buttons = {R.id.login, R.id.userinformation, R.id.searchpanel, R.id.searchwifi, R.id.user};
        Class<?>[] screens = {Login.class, Userinformation.class, Searchpanel.class, Searchwifi.class, User.class};
        for (int i = 0; i < buttons.length; i++) {
            hub.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }

        User user = InternetStandIns.openFromHub(R.id.user, User.class);
        ViewGroup content = user.findViewById(android.R.id.content);
        // One child under android.R.id.content shows that setContentView put a single layout in
        // place.
        assertEquals(1, content.getChildCount());
        assertTrue(user.getWindow().getDecorView().isShown());
    }
}
