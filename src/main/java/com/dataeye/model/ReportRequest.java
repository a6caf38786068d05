/*
 * Holds one analytics report and converts it to and from the tagged binary format of StructReader
 * and StructWriter. Each field has a fixed tag, 0 to 15 and 20 to 30, and readFrom and writeTo
 * must use the same tag for the same field, or a written report reads back with fields swapped or
 * missing. Only tags 0 to 3 are read as required; writeTo skips null object fields and always
 * writes the primitives.
 */
package com.dataeye.model;

import com.dataeye.codec.DataStruct;
import com.dataeye.codec.StructReader;
import com.dataeye.codec.StructWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ReportRequest extends DataStruct implements Cloneable {

	/**
	 * Written with writeByte as tag 0; stays 8 unless a caller or readFrom changes it.
	 */
	public byte type = 8;

	public String appKey = "";

	public String gameId = "";

	public String channel = "";

	public String sdkVersion = "";

	public int osType = 0;

	public int screenWidth = 0;

	public int screenHeight = 0;

	public String model = "";

	public String brand = "";

	public String osVersion = "";

	public String networkType = "";

	public int timeZone = 0;

	public DeviceInfo deviceInfo = null;

	public ArrayList events = null;

	public ArrayList sessions = null;

	public ArrayList logs = null;

	public String referrer = "";

	public ArrayList purchases = null;

	public String currency = "";

	public ArrayList items = null;

	public String ipAddress = "";

	public long timestamp = 0L;

	/**
	 * Non-null by default, so writeTo sends tag 27 unless a caller sets it to null.
	 */
	public String sdkVersionCode = "510235000";

	public LocationInfo location = null;

	public ArrayList extras = null;

	public Map extraMap = null;

	@Override
	public void readFrom(StructReader in) {
		// The current value passed in selects the read overload for that primitive type.
		this.type = in.read(this.type, 0, true);
		this.appKey = in.readString(1, true);
		this.gameId = in.readString(2, true);
		this.channel = in.readString(3, true);
		this.sdkVersion = in.readString(4, false);
		this.osType = in.read(this.osType, 5, false);
		this.screenWidth = in.read(this.screenWidth, 6, false);
		this.screenHeight = in.read(this.screenHeight, 7, false);
		this.model = in.readString(8, false);
		this.brand = in.readString(9, false);
		this.osVersion = in.readString(10, false);
		this.networkType = in.readString(11, false);
		this.timeZone = in.read(this.timeZone, 12, false);
		this.deviceInfo = (DeviceInfo) in.read(new DeviceInfo(), 13, false);

		// Each list is read by passing a sample list holding one new record of the expected
		// element type, the only element-type information given to the reader.
		ArrayList eventsSample = new ArrayList();
		eventsSample.add(new EventRecord());
		this.events = (ArrayList) in.read(eventsSample, 14, false);

		ArrayList sessionsSample = new ArrayList();
		sessionsSample.add(new SessionRecord());
		this.sessions = (ArrayList) in.read(sessionsSample, 15,
				false);

		ArrayList logsSample = new ArrayList();
		logsSample.add(new LogRecord());
		this.logs = (ArrayList) in.read(logsSample, 20, false);

		this.referrer = in.readString(21, false);

		ArrayList purchasesSample = new ArrayList();
		purchasesSample.add(new PurchaseRecord());
		this.purchases = (ArrayList) in.read(purchasesSample, 22,
				false);

		this.currency = in.readString(23, false);

		ArrayList itemsSample = new ArrayList();
		itemsSample.add(new ItemRecord());
		this.items = (ArrayList) in.read(itemsSample, 24, false);

		this.ipAddress = in.readString(25, false);
		this.timestamp = in.read(this.timestamp, 26, false);
		this.sdkVersionCode = in.readString(27, false);
		this.location = (LocationInfo) in
				.read(new LocationInfo(), 28, false);

		ArrayList extrasSample = new ArrayList();
		extrasSample.add(new ExtraRecord());
		this.extras = (ArrayList) in.read(extrasSample, 29, false);

		// The sample map for tag 30 is created once, holds one "" to "" entry, and is shared by
		// every instance through this static field.
		if (defaultExtras == null) {
			defaultExtras = new HashMap();

			defaultExtras.put("", "");
		}
		this.extraMap = (Map) in.read(defaultExtras, 30, false);

	}

	@Override
	public void writeTo(StructWriter out) {
		out.writeByte(this.type, 0);
		out.write(this.appKey, 1);
		out.write(this.gameId, 2);
		out.write(this.channel, 3);
		// Null strings and objects are skipped; every tag skipped this way is one that readFrom
		// reads with required set to false.
		if (null != this.sdkVersion) {
			out.write(this.sdkVersion, 4);
		}
		out.write(this.osType, 5);
		out.write(this.screenWidth, 6);
		out.write(this.screenHeight, 7);
		if (null != this.model) {
			out.write(this.model, 8);
		}
		if (null != this.brand) {
			out.write(this.brand, 9);
		}
		if (null != this.osVersion) {
			out.write(this.osVersion, 10);
		}
		if (null != this.networkType) {
			out.write(this.networkType, 11);
		}
		out.write(this.timeZone, 12);
		if (null != this.deviceInfo) {
			out.write(this.deviceInfo, 13);
		}
		if (null != this.events) {
			out.write(this.events, 14);
		}
		if (null != this.sessions) {
			out.write(this.sessions, 15);
		}
		if (null != this.logs) {
			out.write(this.logs, 20);
		}
		if (null != this.referrer) {
			out.write(this.referrer, 21);
		}
		if (null != this.purchases) {
			out.write(this.purchases, 22);
		}
		if (null != this.currency) {
			out.write(this.currency, 23);
		}
		if (null != this.items) {
			out.write(this.items, 24);
		}
		if (null != this.ipAddress) {
			out.write(this.ipAddress, 25);
		}
		// Primitives such as the timestamp are written even when 0.
		out.write(this.timestamp, 26);
		if (null != this.sdkVersionCode) {
			out.write(this.sdkVersionCode, 27);
		}
		if (null != this.location) {
			out.write(this.location, 28);
		}
		if (null != this.extras) {
			out.write(this.extras, 29);
		}
		if (null != this.extraMap) {
			out.write(this.extraMap, 30);
		}

	}

	/**
	 * Sample value for readFrom only; writeTo never uses it.
	 */
	static Map defaultExtras;
}
