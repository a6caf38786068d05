package com.belnerel.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyvoro.MainActivity;
import com.cyvoro.stubs.Host;
import com.cyvoro.stubs.StandInServer;
import com.sns.signin.SnsSignIn;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the game's jobs: the game started from the launcher as in a new process, the
 * stand-in server, the player's commands, and the game's messages.
 */
public abstract class GameJobs {

    /**
     * Static so the counter keeps rising across tests. JUnit makes a new instance for each test.
     */
    static int accountsMade;

    Host host = new Host(System.out);
    StandInServer server;
    int seen;

    @Before
    public void setUp() throws Exception {
        Fresh.process();
        server = StandInServer.start();
        // Each test starts with no QQ user signed in, so a sign-in from an earlier test cannot
        // carry over.
        SnsSignIn.signIn("qq", null, null);
    }

    /** A new name or phone number on the sign-in server for each use. */
    static String unique(String prefix) {
        // Microseconds plus a counter, cut to 8 zero-padded digits. For example, 1234567890123 µs
        // with counter 1 gives "67890124", so unique("139") is "13967890124", 11 digits like a
        // phone number. The counter keeps two calls in the same microsecond apart.
        return prefix + String.format("%08d", (System.nanoTime() / 1000 + ++accountsMade) % 100000000);
    }

    /** The game, started from the launcher with no splash frames, as in a new process. */
    MainActivity start(String... settings) throws Exception {
        Fresh.process();
        // splashScreen comes first so the caller's settings can put their own value over it.
        // List.of is immutable, hence the copy.
        List<String> all = new ArrayList<String>(List.of("splashScreen", ""));
        all.addAll(List.of(settings));
        Fresh.settings(host.app(), all.toArray(new String[0]));
        // process() emptied the message list, so counting restarts at 0.
        seen = 0;
        host.launch();
        // Start waits for and consumes the init reply, so tests see only later messages.
        assertEquals("0|{\"result\":\"success\"}", next("initRec"));
        return host.find(MainActivity.class);
    }

    /** As installed anew: the login SDK's saved accounts are gone. */
    void newInstall() {
        host.app().getSharedPreferences("yyh_prefs", 0).edit().clear().commit();
    }

    /** The messages to the game since the last call. */
    List<String> messages() {
        synchronized (UnityPlayer.messages) {
            // A copy, taken under the lock. seen then moves past it, so each message is returned
            // once.
            List<String> m = new ArrayList<String>(UnityPlayer.messages.subList(seen, UnityPlayer.messages.size()));
            seen = UnityPlayer.messages.size();
            return m;
        }
    }

    /** Waits (the app running) for the game's next message to method, and gives what follows "method ". */
    String next(String method) {
        // At most 200 × 50 ms of app time. Every message read in a pass is consumed, including
        // other methods' and any that follow the match.
        for (int i = 0; i < 200; i++) {
            for (String m : messages()) {
                if (m.startsWith("UnitySendMessage StaticGameUI." + method + " ")) {
                    return m.substring(("UnitySendMessage StaticGameUI." + method + " ").length());
                }
            }
            host.run(50);
        }
        throw new AssertionError("no " + method);
    }

    void run(String... commands) {
        for (String c : commands) {
            host.command(c);
        }
    }

    /** A new start, logged in as a new guest (quick login); gives the guest's open name. */
    String startAsGuest() throws Exception {
        start().login();
        host.follow();
        run("tap rl_btn_fast");
        String guest = loggedIn(next("loginRec")).getJSONObject("authInfo").getString("openName");
        // Lets the toolbar's deferred show run before the test goes on.
        host.run(100);
        return guest;
    }

    JSONObject loggedIn(String reply) throws Exception {
        // A success reply is "0|" followed by JSON. The reply becomes the failure message.
        assertTrue(reply, reply.startsWith("0|"));
        return new JSONObject(reply.substring(2));
    }

    boolean toolbarShown() {
        return shown("账号");
    }

    boolean shown(String view) {
        try {
            return host.view(view) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Lets the app run until the view shows. */
    View await(String view) {
        // At most 200 × 50 ms. If the view never shows, host.view is still called and its failure
        // stands.
        for (int i = 0; i < 200 && !shown(view); i++) {
            host.run(50);
        }
        return host.view(view);
    }
}
