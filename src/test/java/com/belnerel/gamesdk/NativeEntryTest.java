/*
 * Starts the NativeGame activity with an "entry" extra, after Fresh.config has loaded the config
 * asset with proxyType set to 1, and checks the lines the native side prints for BossNative and
 * runGL. It also checks how proxyType sets ABossFunction.codeType and how integrateUrl builds the
 * statistics URLs from the config.
 */
package com.belnerel.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvoro.stubs.Host;
import com.cyvoro.stubs.NativeGame;
import com.cyvoro.stubs.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native entries (BossNative, BossNative_runGL) on the native-game stand-in, and the config rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class NativeEntryTest {

    Host host = new Host(System.out);

    @Before
    public void setUp() throws Exception {
        // Statics are reset before each test, and StandInServer answers the SDK's init.
        Fresh.process();
        StandInServer.start();
    }

    /** The native game started with entry, the config saying proxyType 1; gives what the native side printed since. */
    NativeGame start(String entry) throws Exception {
        // proxyType 1 sets codeType to 1, which, as the proxyType test shows, makes the SDK answer
        // natively.
        Fresh.config(Fresh.asset(host.app(), "proxyType", "1"));
        host.start(new Intent(host.app(), NativeGame.class).putExtra("entry", entry), -1);
        return host.find(NativeGame.class);
    }

    /** Lets the app run until the native side has printed line (after the first skip characters). */
    String await(int skip, String line) {
        // Polls for up to 100 runs of 50 ms, reading only the part printed after the skip offset.
        for (int i = 0; i < 100 && !NativeGame.printed().substring(skip).contains(line); i++) {
            host.run(50);
        }
        return NativeGame.printed().substring(skip);
    }

    @Test
    public void bossNativePreparesTheEngineAndAnswersItsCallsNatively() throws Exception {
        // NativeGame.printed keeps what earlier tests printed, so its length before the start
        // marks where this test's output begins.
        int skip = NativeGame.printed().length();
        NativeGame game = start("BossNative");
        String printed = await(skip, "initCallback");
        assertTrue(printed, printed.startsWith("prepared com.cyvoro.stubs.NativeGame\ninitCallback 0 {\"result\":\"success\"}\n"));
        game.command("anti {}");
        assertTrue(await(skip, "antiAddictionCallback").endsWith("antiAddictionCallback 0 {\"status\":2,\"uid\":0,\"result\":\"success\"}\n"));
    }

    @Test
    public void bossNativeRunGLRunsEachCallOnTheGLThread() throws Exception {
        int skip = NativeGame.printed().length();
        NativeGame game = start("runGL");
        assertTrue(await(skip, "initCallback").contains("initCallback 0 {\"result\":\"success\"}"));
        // One GL task after init and one more for the anti-addiction call: each answer runs as its
        // own GL task.
        assertEquals(2, game.glTasks);
        game.command("anti {}");
        assertTrue(await(skip, "antiAddictionCallback").contains("antiAddictionCallback 0 {\"status\":2"));
        assertEquals(3, game.glTasks);
    }

    @Test
    public void proxyTypeOneSendsAnswersNativeAndAnythingElseToJava() throws Exception {
        // Pairs of a proxyType value and the codeType expected: "0" gives 0, "1" gives 1, and "x"
        // gives 0.
        String[][] cases = {{"0", "0"}, {"1", "1"}, {"x", "0"}};
        for (String[] c : cases) {
            // codeType is set to 9 before each parse, so the check only passes if setConfig wrote
            // it again.
            ABossFunction.codeType = 9;
            Fresh.config(Fresh.asset(host.app(), "proxyType", c[0]));
            assertEquals(c[0], Integer.parseInt(c[1]), ABossFunction.codeType);
        }
        ABossFunction.codeType = 9;
        // With the proxyType entry removed from the XML altogether, codeType is also 0.
        Fresh.config(Fresh.asset(host.app(), "proxyType", "1").replaceAll("<string name=\"proxyType\">1</string>", ""));
        assertEquals(0, ABossFunction.codeType);
    }

    @Test
    public void statisticsUrlsPickTheirBaseByTypeAndJoinAnExistingQuery() throws Exception {
        // regUrl is given a query of its own ("src=a b"), so integrateUrl(3) joins the ids with
        // "&" and leaves the space as it is.
        ABossFunction sdk = Fresh.settings(host.app(), "regUrl", "http://127.0.0.1:18080/stat/reg?src=a b");
        String ids = "gameId=2001&partnerId=1001&md=md01&ad=ad01&sd=sd01";
        // Types 1 and 2 use the install and open paths on the same host, and type 7 has no base,
        // so only "?" and the ids remain.
        assertEquals("http://127.0.0.1:18080/stat/install?" + ids, sdk.integrateUrl(1));
        assertEquals("http://127.0.0.1:18080/stat/open?" + ids, sdk.integrateUrl(2));
        assertEquals("http://127.0.0.1:18080/stat/reg?src=a b&" + ids, sdk.integrateUrl(3));
        assertEquals("?" + ids, sdk.integrateUrl(7));
    }
}
