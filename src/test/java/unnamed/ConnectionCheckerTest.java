/*
 * Switches the emulated network off and on, logging in through LoginYeni each time. Offline, the
 * status is 0, the log-in shows the no-connection toast and no user name is stored. Online, the
 * status is 1, the log-in finishes the screen and ayse is stored. network replaces the active
 * network info on the shadowed ConnectivityManager.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.LoginYeni;
import com.pritera.deryaabla.LoginYeniTest;
import com.pritera.deryaabla.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The connection check the site tasks make: offline, a log-in stores nothing and says so; online, it goes through. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionCheckerTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void aLogInOfflineIsRefusedAndOnlineGoesThrough() {
        site.backend.store.addMember("ayse", "gizli1");
        LoginYeni screen = Robolectric.buildActivity(LoginYeni.class).setup().get();
        network(false);
        // A new checker is built after each change, and it reads the state set just above.
        assertEquals(0, new ConnectionChecker(screen).status);
        LoginYeniTest.logIn(screen, "ayse", "gizli1");
        site.waitFor(() -> screen.getString(R.string.no_int_connect).equals(ShadowToast.getTextOfLatestToast()));
        // An empty user name means nothing was saved for the refused log-in.
        assertEquals("", new UserInfo(screen).username);

        network(true);
        assertEquals(1, new ConnectionChecker(screen).status);
        LoginYeniTest.logIn(screen, "ayse", "gizli1");
        // The log-in screen finishing marks a successful log-in.
        site.waitFor(screen::isFinishing);
        assertEquals("ayse", new UserInfo(screen).username);
    }

    static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is Wi-Fi, subtype 0, and available; the detailed state and the state both
        // follow connected, so the two never disagree.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
