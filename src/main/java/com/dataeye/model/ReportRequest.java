package com.dataeye.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Wire struct. Each field has a fixed numeric tag, and readFrom and writeTo must use the same tag
 * for each field. Tags 16 to 19 are not used.
 */
public final class ReportRequest extends com.dataeye.codec.DataStruct implements Cloneable {

	public byte type = (byte) 8;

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

	public String sdkVersionCode = "510235000";

	public LocationInfo location = null;

	public ArrayList extras = null;

	public Map extraMap = null;

	@Override
	public void readFrom(com.dataeye.codec.StructReader _ios) {
		// Tags 0 to 3 are read as required. The others are optional and fall back to the value
		// passed in or to the field default.
		this.type = _ios.read(this.type, 0, true);
		this.appKey = _ios.readString(1, true);
		this.gameId = _ios.readString(2, true);
		this.channel = _ios.readString(3, true);
		this.sdkVersion = _ios.readString(4, false);
		this.osType = _ios.read(this.osType, 5, false);
		this.screenWidth = _ios.read(this.screenWidth, 6, false);
		this.screenHeight = _ios.read(this.screenHeight, 7, false);
		this.model = _ios.readString(8, false);
		this.brand = _ios.readString(9, false);
		this.osVersion = _ios.readString(10, false);
		this.networkType = _ios.readString(11, false);
		this.timeZone = _ios.read(this.timeZone, 12, false);
		// A fresh DeviceInfo is passed so the reader knows which struct type to build.
		this.deviceInfo = (DeviceInfo) _ios.read(new DeviceInfo(), 13, false);

		// The list holds one sample element whose type guides how tag 14 is decoded. The sample is
		// not part of the result. The same pattern is used for each list below.
		ArrayList var_eventsList = new ArrayList();
		var_eventsList.add(new EventRecord());
		this.events = (ArrayList) _ios.read((Object) var_eventsList, 14, false);

		ArrayList var_sessionsList = new ArrayList();
		var_sessionsList.add(new SessionRecord());
		this.sessions = (ArrayList) _ios.read((Object) var_sessionsList, 15,
				false);

		ArrayList var_logsList = new ArrayList();
		var_logsList.add(new LogRecord());
		this.logs = (ArrayList) _ios.read((Object) var_logsList, 20, false);

		this.referrer = _ios.readString(21, false);

		ArrayList var_purchasesList = new ArrayList();
		var_purchasesList.add(new PurchaseRecord());
		this.purchases = (ArrayList) _ios.read((Object) var_purchasesList, 22,
				false);

		this.currency = _ios.readString(23, false);

		ArrayList var_itemsList = new ArrayList();
		var_itemsList.add(new ItemRecord());
		this.items = (ArrayList) _ios.read((Object) var_itemsList, 24, false);

		this.ipAddress = _ios.readString(25, false);
		this.timestamp = _ios.read(this.timestamp, 26, false);
		this.sdkVersionCode = _ios.readString(27, false);
		this.location = (LocationInfo) _ios
				.read(new LocationInfo(), 28, false);

		ArrayList var_extrasList = new ArrayList();
		var_extrasList.add(new ExtraRecord());
		this.extras = (ArrayList) _ios.read((Object) var_extrasList, 29, false);

		// The map is built once and shared by all instances. Its single "" to "" entry gives the
		// reader the String key and value types for tag 30.
		if (defaultExtras == null) {
			defaultExtras = new HashMap();

			defaultExtras.put("", "");
		}
		this.extraMap = (Map) _ios.read((Object) defaultExtras, 30, false);

	}

	@Override
	public void writeTo(com.dataeye.codec.StructWriter _ios) {
		// Primitive fields are always written. Reference fields are skipped when null, so a reader
		// then gets its own default.
		_ios.writeByte(this.type, 0);
		_ios.write(this.appKey, 1);
		_ios.write(this.gameId, 2);
		_ios.write(this.channel, 3);
		// appKey, gameId and channel are written without a null check and must not be null.
		if (null != this.sdkVersion) {
			_ios.write(this.sdkVersion, 4);
		}
		_ios.write(this.osType, 5);
		_ios.write(this.screenWidth, 6);
		_ios.write(this.screenHeight, 7);
		if (null != this.model) {
			_ios.write(this.model, 8);
		}
		if (null != this.brand) {
			_ios.write(this.brand, 9);
		}
		if (null != this.osVersion) {
			_ios.write(this.osVersion, 10);
		}
		if (null != this.networkType) {
			_ios.write(this.networkType, 11);
		}
		_ios.write(this.timeZone, 12);
		if (null != this.deviceInfo) {
			_ios.write(this.deviceInfo, 13);
		}
		if (null != this.events) {
			_ios.write(this.events, 14);
		}
		if (null != this.sessions) {
			_ios.write(this.sessions, 15);
		}
		if (null != this.logs) {
			_ios.write(this.logs, 20);
		}
		if (null != this.referrer) {
			_ios.write(this.referrer, 21);
		}
		if (null != this.purchases) {
			_ios.write(this.purchases, 22);
		}
		if (null != this.currency) {
			_ios.write(this.currency, 23);
		}
		if (null != this.items) {
			_ios.write(this.items, 24);
		}
		if (null != this.ipAddress) {
			_ios.write(this.ipAddress, 25);
		}
		_ios.write(this.timestamp, 26);
		if (null != this.sdkVersionCode) {
			_ios.write(this.sdkVersionCode, 27);
		}
		if (null != this.location) {
			_ios.write(this.location, 28);
		}
		if (null != this.extras) {
			_ios.write(this.extras, 29);
		}
		if (null != this.extraMap) {
			_ios.write(this.extraMap, 30);
		}

	}

	/**
	 * Sample map for decoding extraMap, filled lazily in readFrom.
	 */
	static Map defaultExtras;
}
