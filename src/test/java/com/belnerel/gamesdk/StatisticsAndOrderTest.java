package com.belnerel.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvoro.stubs.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatisticsAndOrderTest {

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
        TestSdk sdk = new TestSdk();
        sdk.ReadConfig(game);
        String ids = "gameId=2001&partnerId=1001&md=md01&ad=ad01&sd=sd01";

        int before = server.statisticsHits.size();
        String installId = sdk.installStatistics(game);
        List<String> hits = hitsAfter(server, before);
        assertEquals(1, hits.size());
        assertTrue(hits.get(0), hits.get(0).startsWith("/stat/install?" + ids + "&imei="));
        assertTrue(hits.get(0).endsWith(installId.substring(installId.indexOf('|') + 1)));

        before = server.statisticsHits.size();
        TestSdk again = new TestSdk();
        again.ReadConfig(game);
        assertEquals(installId, again.installStatistics(game));
        again.startStatistics();
        assertEquals(List.of("/stat/open?" + ids), hitsAfter(server, before));
        assertTrue(sdk.getRegAddrUrl().startsWith("http://127.0.0.1:18080/stat/reg?" + ids));
    }

    @Test
    public void theOrderServerAcceptsOnlyAnOrderSignedWithGetSn() throws Exception {
        StandInServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TestSdk sdk = new TestSdk();
        sdk.ReadConfig(game);
        Map<String, String> order = new HashMap<String, String>();
        String[] fields = {"gameId", "2001", "zoneId", "z1", "roleId", "r1", "uid", "u1", "money", "600",
                "payCount", "1", "payId", "60", "roleName", "勇者 1", "roleLevel", "9", "ext", "", "partnerId", "1001"};
        for (int i = 0; i < fields.length; i += 2) {
            order.put(fields[i], fields[i + 1]);
        }
        order.put("sn", BossUtil.getSn(order));
        String url = sdk.getAppInfo("orderServerUrl");

        JSONObject created = new JSONObject(sdk.readContentFromGet(url, order));
        assertEquals("60000", created.getString("result"));
        assertTrue(created.getString("order_no").length() > 0);

        order.put("money", "6000");
        assertEquals("60002", new JSONObject(sdk.readContentFromGet(url, order)).getString("result"));
        order.remove("ext");
        order.put("sn", BossUtil.getSn(order));
        assertEquals("60001", new JSONObject(sdk.readContentFromGet(url, order)).getString("result"));
    }
}
