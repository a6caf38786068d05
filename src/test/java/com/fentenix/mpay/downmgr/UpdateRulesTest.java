/*
 * Tests the plugin update flow of DownLoadService against the test server. It covers sdkQuery's
 * return codes, the size, md5 and reachability codes of HttpDownload, and the retry limit and
 * self-stop of UpdateCheckThread. It also checks that a partial zip is resumed with a Range
 * request. Version comparison, local parameter decoding and PayRequest signing are tested on their
 * own. setUp empties the published plugins and the md5 override, and points SdkMain and
 * Constants.SD_PATH at a fresh activity's files directory.
 */
package com.fentenix.mpay.downmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cyvoro.stubs.StandInServer;
import com.fentenix.mpay.main.PaySdkTest;
import com.fentenix.mpay.main.SdkMain;
import com.fentenix.mpay.secmgr.DesProxy;
import com.fentenix.mpay.secmgr.FileHelper;
import com.fentenix.mpay.tools.Constants;
import com.fentenix.mpay.tools.PayRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateRulesTest {

    StandInServer server;
    DownLoadService service;

    @Before
    public void setUp() throws Exception {
        PaySdkTest.freshSdk();
        server = StandInServer.start();
        server.plugins.clear();
        server.answeredMd5 = null;
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        SdkMain.getInstance().appContext = act.getApplicationContext();
        Constants.SD_PATH = act.getFilesDir().getAbsolutePath() + File.separator;
        Intent intent = new Intent(act, DownLoadService.class).setAction("none");
        // Only create() runs on the service, so the tests drive sdkQuery and UpdateCheckThread
        // directly.
        service = Robolectric.buildService(DownLoadService.class, intent).create().get();
        service.appPlatformID = "fentenix";
        service.appType = 0;
        service.waresid = "3001";
        service.queryTimes = 10;
    }

    @After
    public void tearDown() {
        // Clears the md5 override so that a value set by one test cannot leak into the next.
        server.answeredMd5 = null;
    }

    int query(String version) {
        return service.sdkQuery("fentenix", version, 0, "320*480");
    }

    @Test
    public void queryAnswersUpdateNewestNoNetworkAndRetry() throws Exception {
        // sdkQuery returns several codes. It gives 5 when nothing newer is published, including
        // for an empty version. It gives 0 when a newer plugin exists, filling in version and url.
        // It gives 4 when the server answers an empty md5, and 1 without a network.
        assertEquals(5, query(""));
        server.publishPlugin("2.0", 0);
        assertEquals(0, query("1.9"));
        assertEquals("2.0", service.version);
        // The url holds two http addresses joined by '&'.
        assertTrue(service.url.startsWith("http://127.0.0.1:") && service.url.contains("&http://"));
        assertEquals(5, query("2.0"));
        server.answeredMd5 = "";
        assertEquals(4, query("1.9"));
        ConnectivityManager cm = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(1, query("1.9"));
    }

    @Test
    public void downloadChecksSizeAndMd5AndTellsMissingFromUnreachable() throws Exception {
        server.publishPlugin("2.0", 0);
        server.answeredMd5 = "0123456789abcdef0123456789abcdef";
        assertEquals(0, query(""));
        HttpDownload d = HttpDownload.getInstance();
        // The md5 the server gave does not match the file, so download returns 1010 and records no
        // version.
        assertEquals(1010, d.download(service, service.url, service.filesize, service.Md5, 0, null));
        assertEquals("", HttpDownload.getDownloadedSDKInfo(0).version);
        server.answeredMd5 = null;
        assertEquals(0, query(""));
        String rightMd5 = service.Md5;
        // Swapping "2.0_0" for "9.9_0" names an unpublished zip and returns 6. Port 1 is
        // unreachable and returns 7. Only the true md5 returns 0 and records version 2.0.
        assertEquals(6, d.download(service, service.url.replace("2.0_0", "9.9_0"), service.filesize, rightMd5, 0, null));
        assertEquals(7, d.download(service, "http://127.0.0.1:1/x&http://127.0.0.1:1/y", service.filesize, rightMd5, 0, null));
        assertEquals(0, d.download(service, service.url, service.filesize, rightMd5, 0, null));
        assertEquals("2.0", HttpDownload.getDownloadedSDKInfo(0).version);
    }

    @Test
    public void aWrongMd5IsRetriedAndThreeFailuresStopTheService() throws Exception {
        server.publishPlugin("2.0", 0);
        server.answeredMd5 = "0123456789abcdef0123456789abcdef";
        service.appNewVersion = "";
        Thread check = new UpdateCheckThread(service);
        check.start();
        // Waits up to 5 s for the first retry after the md5 mismatch. Clearing the override then
        // lets the retry succeed.
        for (int i = 0; i < 100 && DownLoadService.mRetryCount == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, DownLoadService.mRetryCount);
        server.answeredMd5 = null;
        check.join(15000);
        assertEquals("2.0", HttpDownload.getDownloadedSDKInfo(0).version);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // With mRetryCount already at 3, the thread sends no query and the service stops itself.
        DownLoadService.mRetryCount = 3;
        int queries = server.queries.size();
        DownLoadService next = Robolectric.buildService(DownLoadService.class).create().get();
        next.queryTimes = 10;
        new UpdateCheckThread(next).run();
        assertEquals(queries, server.queries.size());
        assertTrue(shadowOf(next).isStoppedBySelf());
    }

    @Test
    public void aPartialDownloadOfTheNewVersionIsResumed() throws Exception {
        server.publishPlugin("2.0", 0);
        byte[] zip = server.plugins.get("fentenix_sdk_2.0_0.zip");
        // Writes the first 10 bytes of the published zip where the new version is kept, so the
        // download asks for "bytes=10-".
        Files.write(HttpDownload.pubZip("2.0", 0, true).toPath(), Arrays.copyOf(zip, 10));
        service.appNewVersion = "";
        server.zipRanges.clear();
        new UpdateCheckThread(service).run();
        assertEquals(List.of("bytes=10-"), server.zipRanges);
        assertEquals("2.0", HttpDownload.getDownloadedSDKInfo(0).version);
    }

    @Test
    public void versionsCompareByNumberedParts() {
        // Versions compare part by part as numbers, so 1.10 is newer than 1.9 because 10 > 9. An
        // extra part counts as newer, and an empty or null version is never newer.
        assertTrue(FileHelper.isNewer("1.10", "1.9"));
        assertTrue(FileHelper.isNewer("1.0.1", "1.0"));
        assertTrue(FileHelper.isNewer("1", ""));
        assertFalse(FileHelper.isNewer("1.0", "1.0"));
        assertFalse(FileHelper.isNewer("", "1.0"));
        assertFalse(FileHelper.isNewer(null, null));
        assertFalse(FileHelper.isNewer("1.9", "1.10"));
    }

    @Test
    public void localKeysGiveNothingForTextThatIsNotTheirsOrANumberOutOfRange() {
        assertEquals("", DesProxy.decLocParam("not base64!", 5));
        // Undecodable text, or an index equal to KEY_COUNT (one past the last valid index), gives
        // "".
        assertEquals("", DesProxy.decLocParam("AAAAAAAAAAA=", DesProxy.KEY_COUNT));
    }

    @Test
    public void payRequestsAreSignedWithTheAppKeyAndCheckedAgainstIt() {
        PayRequest r = new PayRequest();
        r.addParam("notifyurl", "http://127.0.0.1:18080/notify");
        r.addParam("quantity ", 1);
        r.addParam("exorderno", "O2001-1");
        r.addParam("cpprivateinfo", "{\"roleId\":\"r1\"}");
        String signed = r.genSignedUrlParamString("a8Fq3Lz0Pw6Nc2Rk");
        // Parameters keep the order in which they were added, and their names and values are
        // URL-encoded, so "quantity " becomes "quantity+".
        assertTrue(signed.startsWith("notifyurl=http%3A%2F%2F127.0.0.1%3A18080%2Fnotify&quantity+=1&"));
        assertTrue(PayRequest.isLegalSign(signed, "a8Fq3Lz0Pw6Nc2Rk"));
        assertFalse(PayRequest.isLegalSign(signed, "another-key"));
        // Changing any signed value fails the check, as do a different key, a null string and a
        // string with no signature.
        assertFalse(PayRequest.isLegalSign(signed.replace("O2001-1", "O2001-2"), "a8Fq3Lz0Pw6Nc2Rk"));
        assertFalse(PayRequest.isLegalSign(null, "a8Fq3Lz0Pw6Nc2Rk"));
        assertFalse(PayRequest.isLegalSign("exorderno=O2001-1", "a8Fq3Lz0Pw6Nc2Rk"));
    }
}
