/*
 * Checks that the SDK's statistics calls reach the test server carrying the configured ids.
 * installStatistics sends one install hit and returns an id. A second SDKQuDao that reads the same
 * config returns that same id without sending another install hit. startStatistics then sends
 * exactly one open hit. The requests arrive off the test thread, so hitsAfter waits for them.
 */
package com.belnerel.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvoro.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Polls up to 50 times at 50 ms (at most 2.5 s) until the list grows past before. It then
     * sleeps 100 ms more so that a late extra hit is also caught, and returns only the hits added
     * since before. If nothing arrives, it returns an empty list rather than failing.
     */
    static List<String> hitsAfter(StandInServer server, int before) throws InterruptedException {
        for (int i = 0; i < 50 && server.statisticsHits.size() == before; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        return server.statisticsHits.subList(before, server.statisticsHits.size());
    }

    @Test
    public void installIsCountedOnceAndEachOpenWithTheConfiguredIds() throws Exception {
        StandInServer server = StandInServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SDKQuDao sdk = new SDKQuDao();
        sdk.ReadConfig(game);
        String ids = "gameId=2001&partnerId=1001&md=md01&ad=ad01&sd=sd01";

        int before = server.statisticsHits.size();
        String installId = sdk.installStatistics(game);
        List<String> hits = hitsAfter(server, before);
        assertEquals(1, hits.size());
        assertTrue(hits.get(0), hits.get(0).startsWith("/stat/install?" + ids + "&imei="));
        // Only the part of the install id after its first '|' is compared, and the install URL
        // must end with it.
        assertTrue(hits.get(0).endsWith(installId.substring(installId.indexOf('|') + 1)));

        before = server.statisticsHits.size();
        SDKQuDao again = new SDKQuDao();
        again.ReadConfig(game);
        assertEquals(installId, again.installStatistics(game));
        again.startStatistics();
        // The list holds only the open hit, which shows the repeated installStatistics sent
        // nothing.
        assertEquals(List.of("/stat/open?" + ids), hitsAfter(server, before));
        assertTrue(sdk.getRegAddr(game).startsWith("http://127.0.0.1:18080/stat/reg?" + ids));
    }
}
