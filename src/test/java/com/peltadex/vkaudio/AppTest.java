package com.peltadex.vkaudio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.peltadex.vkaudio.fragments.static_data;
import com.peltadex.vkaudio.stubs.SignInStandIn;
import com.peltadex.vkaudio.stubs.VkApiStandIn;
import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Starts the app as its host does: the VK API stand-in on vk-data.json, MainActivity, and the
 * sign-in answered by the sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected VkApiStandIn api;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        static_data.groups = null;
        static_data.friends = null;
        static_data.playlists = null;
        static_data.musics = null;
        static_data.state = null;
        static_data.musicAdapter = null;
        api = new VkApiStandIn(dataFile());
        // The SDK keeps its token across tests: bind it to this test's app and sign out.
        VKSdk.wakeUpSession(RuntimeEnvironment.getApplication());
        if (VKSdk.isLoggedIn()) {
            VKSdk.logout();
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignInStandIn.signIn(activity, api);
        idle();
    }

    /** The stand-in's data: the tests' own. */
    protected File dataFile() throws Exception {
        return new File(getClass().getResource("/vk-data.json").toURI());
    }

    @After
    public void stopApi() throws Exception {
        api.close();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds, as the app's answers arrive. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }

    protected ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    /** Taps row position of list, as a user does. */
    protected void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Waits until list shows count rows. */
    protected ListView waitForRows(final int id, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(id) != null && list(id).getAdapter() != null && list(id).getAdapter().getCount() == count;
            }
        });
        return list(id);
    }
}
