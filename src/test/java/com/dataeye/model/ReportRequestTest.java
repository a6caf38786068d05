/*
 * Checks the binary round trip of ReportRequest: toBytes produces the bytes, and readFrom reads
 * them back through StructReader into a new object, which is the path readBack uses. The tests
 * cover every field, including a negative int, a long wider than 32 bits, nested records, lists
 * compared by element class and a map with non-ASCII text. They also cover how null fields are
 * handled and how a stream missing a required tag is rejected.
 */
package com.dataeye.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.dataeye.codec.StructReader;
import com.dataeye.codec.StructWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ReportRequestTest {

    /**
     * A fresh target means every value in the result can only have come from the bytes.
     */
    static ReportRequest readBack(ReportRequest sent) {
        ReportRequest got = new ReportRequest();
        got.readFrom(new StructReader(sent.toBytes()));
        return got;
    }

    @Test
    public void everyFieldIsWrittenAndReadBack() {
        ReportRequest r = new ReportRequest();
        r.type = 3;
        r.appKey = "key";
        r.gameId = "g1";
        r.channel = "ch";
        r.sdkVersion = "2.1";
        r.osType = 1;
        r.screenWidth = 1920;
        // The negative height checks that the sign survives, and 1L << 40 (1099511627776) does not
        // fit in an int.
        r.screenHeight = -1080;
        r.model = "m";
        r.brand = "b";
        r.osVersion = "15";
        r.networkType = "wifi";
        r.timeZone = 8;
        r.deviceInfo = new DeviceInfo();
        r.events = new ArrayList<Object>(Arrays.asList(new EventRecord(), new EventRecord()));
        r.sessions = new ArrayList<Object>(Arrays.asList(new SessionRecord()));
        r.logs = new ArrayList<Object>(Arrays.asList(new LogRecord()));
        r.referrer = "ref";
        r.purchases = new ArrayList<Object>(Arrays.asList(new PurchaseRecord()));
        r.currency = "CNY";
        r.items = new ArrayList<Object>(Arrays.asList(new ItemRecord(), new ItemRecord(), new ItemRecord()));
        r.ipAddress = "127.0.0.1";
        r.timestamp = 1L << 40;
        r.sdkVersionCode = "7";
        r.location = new LocationInfo();
        r.extras = new ArrayList<Object>();
        Map<String, String> extraMap = new HashMap<String, String>();
        extraMap.put("level", "12");
        // The non-ASCII key and value check that map strings round-trip through the byte encoding.
        extraMap.put("名字", "值");
        r.extraMap = extraMap;

        ReportRequest got = readBack(r);

        assertEquals(3, got.type);
        assertEquals(Arrays.asList("key", "g1", "ch", "2.1", "m", "b", "15", "wifi", "ref", "CNY", "127.0.0.1", "7"),
                Arrays.asList(got.appKey, got.gameId, got.channel, got.sdkVersion, got.model, got.brand, got.osVersion,
                        got.networkType, got.referrer, got.currency, got.ipAddress, got.sdkVersionCode));
        assertEquals(Arrays.asList(1, 1920, -1080, 8), Arrays.asList(got.osType, got.screenWidth, got.screenHeight, got.timeZone));
        assertEquals(1L << 40, got.timestamp);
        // The nested records carry no set fields here, so only their classes are compared.
        assertEquals(DeviceInfo.class, got.deviceInfo.getClass());
        assertEquals(LocationInfo.class, got.location.getClass());
        assertEquals(Arrays.asList(EventRecord.class, EventRecord.class), classes(got.events));
        assertEquals(Arrays.asList(SessionRecord.class), classes(got.sessions));
        assertEquals(Arrays.asList(LogRecord.class), classes(got.logs));
        assertEquals(Arrays.asList(PurchaseRecord.class), classes(got.purchases));
        assertEquals(Arrays.asList(ItemRecord.class, ItemRecord.class, ItemRecord.class), classes(got.items));
        // An empty list reads back as an empty list, not as null.
        assertEquals(0, got.extras.size());
        assertEquals(extraMap, got.extraMap);
    }

    /**
     * Maps each element to its runtime class in order, so two lists compare by element type and
     * count.
     */
    static List<Class<?>> classes(List<?> list) {
        List<Class<?>> out = new ArrayList<Class<?>>();
        for (Object o : list) {
            out.add(o.getClass());
        }
        return out;
    }

    @Test
    public void nullFieldsAreSkippedAndReadAsAbsent() {
        ReportRequest r = new ReportRequest();
        r.sdkVersion = null;
        r.sdkVersionCode = null;
        r.osType = 5;
        ReportRequest got = readBack(r);
        // Null fields read back as null. osType keeps its value 5, and channel, left at its
        // default, reads back as the empty string.
        assertNull(got.sdkVersion);
        assertNull(got.sdkVersionCode);
        assertNull(got.deviceInfo);
        assertNull(got.events);
        assertNull(got.extraMap);
        assertEquals(5, got.osType);
        assertEquals("", got.channel);
    }

    @Test
    public void aMissingRequiredTagFailsTheRead() {
        StructWriter w = new StructWriter();
        // Only tags 0, 1, 2 and 5 are written. Leaving out 3 and 4 drops a tag that readFrom
        // requires, so the read throws IllegalStateException.
        w.writeByte((byte) 8, 0);
        w.write("key", 1);
        w.write("g1", 2);
        w.write(7, 5);
        assertThrows(IllegalStateException.class, () -> new ReportRequest().readFrom(new StructReader(w.toByteArray())));
    }
}
