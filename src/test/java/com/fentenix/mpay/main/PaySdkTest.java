/*
 * Exercises the pay SDK under Robolectric: init loads the plug-in and leaves a PayProxy as the pay
 * manager, startPay opens PayManagerActivity, and a back press there reports a code to the
 * callback. It also checks that startInit downloads, installs and loads a plug-in published on the
 * StandInServer, and that sendLog uploads the in-app log. Each test starts from freshSdk and a
 * newly started server with no published plug-ins, so the SDK singleton, the retry count and the
 * logging flag never carry over from an earlier test. The log file read by inAppLog is the record
 * that the init test and the log test check.
 */
package com.fentenix.mpay.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.cyvoro.stubs.Host;
import com.cyvoro.stubs.StandInServer;
import com.fentenix.mpay.downmgr.DownLoadService;
import com.fentenix.mpay.ifmgr.PayManagerActivity;
import com.fentenix.mpay.ifmgr.SDKApi;
import com.fentenix.mpay.tools.LogUtil;
import com.fentenix.pay.api.android.PayProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {

    /**
     * Started anew in each setUp; its plugins and logs lists are what tests publish to and read
     * back from.
     */
    StandInServer server;
    /**
     * Holds a stack of activities and the services they start; the startInit test pushes an
     * activity, lets host follow what it starts, and runs that work in timed rounds.
     */
    Host host = new Host(System.out);
    Activity game;

    /** A fresh SDK, as in a new process. */
    public static void freshSdk() throws Exception {
        // Clearing the static m_SdkMain by reflection makes the next getInstance build a new
        // SdkMain, so state and m_IPayManager from an earlier test are gone.
        Field instance = SdkMain.class.getDeclaredField("m_SdkMain");
        instance.setAccessible(true);
        instance.set(null, null);
        // A count left in this static field by an earlier download would otherwise carry into the
        // next test.
        DownLoadService.mRetryCount = 0;
        // The init test reads its header back from the log file, so file logging is switched on
        // for every test.
        LogUtil.log_record_to_file = true;
    }

    @Before
    public void setUp() throws Exception {
        freshSdk();
        server = StandInServer.start();
        // With the list cleared, a test sees only the plug-ins it publishes itself, as the 1.0.2
        // publish below.
        server.plugins.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static String inAppLog(Activity activity) throws Exception {
        // Reads the whole of fentenix/indebuginfo.log under the activity's files dir as UTF-8;
        // Files.readAllBytes throws if nothing has created the file yet.
        return new String(Files.readAllBytes(new File(activity.getFilesDir(), "fentenix/indebuginfo.log").toPath()), "UTF-8");
    }

    @Test
    public void initLoadsThePlugInAndStartPayOpensItsHostActivity() throws Exception {
        SDKApi.init(game, 2, "3001");
        // The header joins app id 3001, the second init argument 2 and a null description, the
        // same #id#n#desc form that sendLog produces later in this file.
        assertTrue(inAppLog(game).contains("#3001#2#null+++++++@@"));
        assertTrue(SdkMain.getInstance().m_IPayManager instanceof PayProxy);

        List<String> results = new ArrayList<String>();
        // The callback keeps only the result code, so results shows exactly what the pay page
        // reported.
        SDKApi.startPay(game, "appid=3001&sign=x", (code, sign, info) -> results.add(code + ""));
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(PayManagerActivity.class.getName(), started.getComponent().getClassName());

        PayManagerActivity page = Robolectric.buildActivity(PayManagerActivity.class, started).setup().get();
        // Backing out of the pay page must report code 1003 once and finish the page.
        page.onBackPressed();
        assertEquals(List.of("1003"), results);
        assertTrue(page.isFinishing());
    }

    /** A game whose app's class loader has no plug-in entry. */
    public static class NoPlugInGame extends Activity {
        @Override
        public Context getApplicationContext() {
            return new ContextWrapper(super.getApplicationContext()) {
                @Override
                public ClassLoader getClassLoader() {
                    // A ClassLoader with a null parent and no classes of its own, so looking up
                    // the plug-in entry through the app context finds nothing.
                    return new ClassLoader(null) {
                    };
                }
            };
        }
    }

    @Test
    public void initWithoutThePlugInEntryGoesOnWithoutAPayManager() throws Exception {
        // init must not throw when the entry is missing; it goes on and leaves m_IPayManager null.
        SDKApi.init(Robolectric.buildActivity(NoPlugInGame.class).setup().get(), 2, "3001");
        assertNull(SdkMain.getInstance().m_IPayManager);
    }

    @Test
    public void startInitDownloadsInstallsAndLoadsThePlugIn() throws Exception {
        server.publishPlugin("1.0.2", 0);
        SdkMain sdk = SdkMain.getInstance();
        // The activity must be on host's stack so host.follow can pick up the service it starts.
        host.stack.add(Robolectric.buildActivity(Activity.class).setup());
        Activity act = host.top();
        sdk.startInit(act, 0, "3001");
        // state is 1 right after startInit and must reach 2 once the plug-in is installed and
        // loaded.
        assertEquals(1, sdk.state);
        host.follow();
        assertEquals(1, host.services.size());
        // Up to 100 rounds of host.run(200) give the download and install time; the loop stops as
        // soon as state is 2.
        for (int i = 0; i < 100 && sdk.state != 2; i++) {
            host.run(200);
        }
        assertEquals(2, sdk.state);
        File work = new File(sdk.getSDKPath());
        assertTrue(new File(work, "main.jar").isFile());
        // The installed main.jar must not be writable by its owner.
        assertFalse(Files.getPosixFilePermissions(new File(work, "main.jar").toPath()).contains(PosixFilePermission.OWNER_WRITE));
        // The version file holds exactly the published version string, with nothing around it.
        assertEquals("1.0.2", new String(Files.readAllBytes(new File(work, "version").toPath()), "UTF-8"));
        assertTrue(sdk.m_IPayManager instanceof PayProxy);
    }

    @Test
    public void sendLogUploadsTheInAppLogToTheLogSink() throws Exception {
        LogUtil.initEnv(game, 1, "3001", "desc");
        LogUtil.e("pay failed", "pay failed here");
        int before = server.logs.size();
        LogUtil.sendLog();
        // The upload finishes off the test thread, so this polls up to 50 times, 100 ms apart, for
        // a new log entry.
        for (int i = 0; i < 50 && server.logs.size() == before; i++) {
            Thread.sleep(100);
        }
        String log = server.logs.get(server.logs.size() - 1);
        // The uploaded text is the initEnv header followed by the logged message, each entry
        // closed by @@.
        assertTrue(log, log.contains("#3001#1#desc+++++++@@pay failed here@@"));
    }
}
