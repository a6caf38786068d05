/*
 * Drives the app's launch path through Host. The launcher shows MySplash with the frames and
 * orientation taken from settings. After the total frame time it opens MainActivity, which sends
 * an init message to UnityPlayer and fires statistics hits. Other tests cover frame ordering,
 * skipping the splash, PayActivity's theme and layout, and manifest meta lookup. setUp resets
 * process state with Fresh.process and starts the server before each test, so settings written by
 * one test do not carry over.
 */
package com.cyvoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belnerel.gamesdk.BossFactory;
import com.belnerel.gamesdk.Fresh;
import com.belnerel.gamesdk.PayActivity;
import com.cyvoro.stubs.Host;
import com.cyvoro.stubs.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    Host host = new Host(System.out);
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        Fresh.process();
        server = StandInServer.start();
    }

    /**
     * Advances the main looper's clock by ms so that delayed posts due in that window run, then
     * calls host.follow after each advance.
     */
    void elapse(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        host.follow();
    }

    /**
     * Resolves a drawable's id by name in the app's package; getIdentifier gives 0 when there is
     * no such drawable.
     */
    int drawable(String name) {
        return host.app().getResources().getIdentifier(name, "drawable", host.app().getPackageName());
    }

    /**
     * The splash animation is the background of the content view's first child; the cast fails if
     * that background is not an AnimationDrawable.
     */
    AnimationDrawable frames(MySplash splash) {
        ViewGroup content = splash.findViewById(android.R.id.content);
        return (AnimationDrawable) content.getChildAt(0).getBackground();
    }

    @Test
    public void launcherPlaysTheConfiguredSplashThenStartsTheGame() {
        int hitsBefore = server.statisticsHits.size();
        host.launch();
        MySplash splash = host.find(MySplash.class);
        assertNull(host.find(GameSplash.class));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, splash.getRequestedOrientation());
        AnimationDrawable frames = frames(splash);
        assertEquals(2, frames.getNumberOfFrames());
        assertEquals(drawable("b001"), shadowOf(frames.getFrame(0)).getCreatedFromResId());
        // With the default config, 1900 ms is not yet enough and 2100 ms is, so the switch to
        // MainActivity falls between the two.
        elapse(1900);
        assertNull(host.find(MainActivity.class));
        elapse(200);
        assertTrue(host.top() instanceof MainActivity);
        assertNull(host.find(MySplash.class));
        assertEquals(List.of("UnitySendMessage StaticGameUI.initRec 0|{\"result\":\"success\"}"), UnityPlayer.messages);
        // Statistics are sent asynchronously, so this runs the host in 50 ms steps, up to 100
        // times, until at least two new hits have arrived.
        for (int i = 0; i < 100 && server.statisticsHits.size() < hitsBefore + 2; i++) {
            host.run(50);
        }
        List<String> hits = server.statisticsHits.subList(hitsBefore, server.statisticsHits.size());
        assertTrue(hits.toString(), hits.stream().anyMatch(h -> h.startsWith("/stat/install?")));
        assertTrue(hits.toString(), hits.contains("/stat/open?gameId=2001&partnerId=1001&md=md01&ad=ad01&sd=sd01"));
    }

    @Test
    public void splashOrdersFramesByIdAndDropsAMissingOne() {
        // Entries are separated by '#' and read as id:ms:drawable. Sorted by id they are 1, 2, 3.
        // Entry 2 names a drawable that does not exist and is dropped, which leaves b001 for 1000
        // ms and then b002 for 500 ms, 1500 ms in all. Orientation "1" gives portrait.
        Fresh.settings(host.app(), "orientation", "1", "splashScreen", "3:500:b002#2:300:no_such_frame#1:1000:b001");
        host.launch();
        MySplash splash = host.find(MySplash.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());
        AnimationDrawable frames = frames(splash);
        assertEquals(2, frames.getNumberOfFrames());
        assertEquals(drawable("b001"), shadowOf(frames.getFrame(0)).getCreatedFromResId());
        assertEquals(drawable("b002"), shadowOf(frames.getFrame(1)).getCreatedFromResId());
        // 1400 ms is still inside the 1500 ms of frames, while 1600 ms is past it.
        elapse(1400);
        assertNull(host.find(MainActivity.class));
        elapse(200);
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void splashGoesStraightOnWhenEmptyOrEveryFrameIsMissing() {
        // An empty string and a string whose every drawable is missing both yield no frames, so
        // launch goes directly to MainActivity.
        for (String screens : new String[] {"", "1:1000:gone#2:1000:lost"}) {
            Fresh.settings(host.app(), "orientation", "0", "splashScreen", screens);
            host.launch();
            assertTrue(screens, host.top() instanceof MainActivity);
            assertNull(host.find(MySplash.class));
        }
    }

    @Test
    public void payPageShowsItsLayoutAndReadsTheConfigForSuperPay() {
        Intent intent = new Intent(host.app(), PayActivity.class).putExtra("payJson", "{\"money\":\"600\"}");
        PayActivity page = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // Setting up PayActivity reads the config, after which payAppId is available through
        // BossFactory.
        assertEquals("3001", BossFactory.getBossFunction().getAppInfo("payAppId"));
        int theme = shadowOf(page).callGetThemeResId();
        assertEquals(host.app().getResources().getIdentifier("BossSdkTransparent", "style", "com.cyvoro"), theme);
        ViewGroup content = page.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof LinearLayout);
    }

    @Test
    public void manifestMetaIsReadAndAnAbsentNameThrows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("k7Ok6vWg2KnYuT0q", main.getManifestMeta("SELROVAN_APPKEY"));
        // An absent meta name throws IllegalStateException rather than returning null.
        assertThrows(IllegalStateException.class, () -> main.getManifestMeta("NO_SUCH_META"));
    }
}
