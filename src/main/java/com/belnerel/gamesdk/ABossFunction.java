/*
 * Provides the shared base for a game SDK adapter. It loads key/value settings from the
 * BossSDKGameConfig.xml asset into a Bundle, and sends each result either to a Java IBossCallback
 * or to static IBossJniHelper methods, depending on codeType. It also builds and fires
 * ad-statistics URLs, reads device identifiers, makes plain HTTP GET and POST calls, and shows a
 * confirm-exit popup. ReadConfig must run before getAppInfo, getPartnerId, integrateUrl or
 * installStatistics, because they all read APPINFO, and setConfig also sets the static codeType
 * from the proxyType entry. When codeType is 0, setListener must run before any callback method.
 */
package com.belnerel.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpHost;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Abstract function of boss.
 */
public abstract class ABossFunction implements IBossActivityStub {
	static String Tag = "bosssdk";
	/**
	 * Static, so the value written by the most recent setConfig applies to every instance of every
	 * subclass. Any value other than 0 or 1 makes each callback method below do nothing.
	 */
	public static int codeType = 0;// 0 calls the Java callback, 1 calls the JNI helper

	// app info from the BossSDKGameConfig.xml
	Bundle APPINFO = null;
	// float view
	private static LinearLayout mFloatLayout;
	/**
	 * Static and overwritten by each showFloat call. drawView reads wmParams.width to size its
	 * buttons, so showFloat must set it before it builds any child view.
	 */
	private static WindowManager.LayoutParams wmParams;
	private static WindowManager mWindowManager;
	/**
	 * Holds the exit popup from the latest showFloat call. The close, confirm, cancel and back-key
	 * handlers all dismiss this instance.
	 */
	private PopupWindow pop = null;
	/**
	 * Drawable resource names, resolved at runtime through getIdentifier in drawView. A name with
	 * no matching drawable resolves to id 0.
	 */
	private String warningImage = "boss_float_warningbutton";
	private String closeImage = "boss_float_closebutton";
	// mac address
	public String macAddress = null;
	// sID is the installation ID (imei|UUID)
	public String sID = null;

	// Callback body
	private IBossCallback callback = null;

	/** Set Callback */
	public final void setListener(IBossCallback callback) {
		// The callback stays null until this runs, so with codeType 0 every callback method below
		// would throw NullPointerException when it reaches callback.
		this.callback = callback;
	}

	/**
	 * Invoke initCallback mothod
	 * 
	 * @param code
	 * @param param
	 */

	protected final void initCallback(String code, String param) {
		// Routing pattern shared by every callback method in this class: 0 forwards code and param
		// to the registered listener, 1 forwards them to the static JNI helper, and anything else
		// drops the event without logging.
		switch (codeType) {
		case 0:
			callback.initCallback(code, param);
			Log.d(Tag, "callback.initCallback");
			break;
		case 1:
			IBossJniHelper.initCallback(code, param);
			Log.d(Tag, "IBossJniHelper.initCallback");
			break;
		default:
			break;
		}
	}

	/**
	 * Invoke login mothod
	 * 
	 * @param code
	 * @param param
	 */

	protected final void loginCallback(String code, String param) {
		switch (codeType) {
		case 0:
			callback.loginCallback(code, param);
			Log.d(Tag, "callback.loginCallback:" + param);
			break;
		case 1:
			IBossJniHelper.loginCallback(code, param);
			Log.d(Tag, "IBossJniHelper.loginCallback:" + param);
			break;
		default:
			break;
		}
	}

	/** Invoke logoutCallback mothod */
	protected final void logoutCallback(String code, String param) {
		switch (codeType) {
		case 0:
			callback.logoutCallback(code, param);
			Log.d(Tag, "callback.logoutCallback");
			break;
		case 1:
			IBossJniHelper.logoutCallback(code, param);
			Log.d(Tag, "IBossJniHelper.logoutCallback");
			break;
		default:
			break;
		}

	}

	/**
	 * Invoke userSwitchCallback mothod
	 */

	protected final void userSwitchCallback(String code, String param) {
		switch (codeType) {
		case 0:
			Log.d(Tag, "IBossJniHelper.userSwitchCallback" + param);
			callback.userSwitchCallback(code, param);
			Log.d(Tag, "callback.userSwitchCallback");
			break;
		case 1:
			Log.d(Tag, "IBossJniHelper.userSwitchCallback" + param);
			IBossJniHelper.userSwitchCallback(code, param);
			Log.d(Tag, "IBossJniHelper.userSwitchCallback");
			break;
		default:
			break;
		}
	}

	/**
	 * Invoke payCallback mothod
	 * 
	 * @param code
	 * @param param
	 */

	protected final void payCallback(String code, String param) {
		switch (codeType) {
		case 0:
			callback.payCallback(code, param);
			Log.d(Tag, "callback.payCallback:" + param);
			break;
		case 1:
			IBossJniHelper.payCallback(code, param);
			Log.d(Tag, "IBossJniHelper.payCallback: " + param);
			break;
		default:
			break;
		}

	}

	/**
	 * Invoke antiAddictionCallback mothod
	 * 
	 * @param code
	 * @param param
	 */
	protected final void antiAddictionCallback(String code, String param) {
		switch (codeType) {
		case 0:
			callback.antiAddictionCallback(code, param);
			Log.d(Tag, "callback.antiAddictionCallback");
			break;
		case 1:
			IBossJniHelper.antiAddictionCallback(code, param);
			Log.d(Tag, "IBossJniHelper.antiAddictionCallback");
			break;
		default:
			break;
		}
	}

	/**
	 * Invoke realNameRegisterCallback mothod
	 * 
	 * @param code
	 * @param param
	 */
	protected final void realNameRegisterCallback(String code, String param) {
		switch (codeType) {
		case 0:
			callback.realNameRegisterCallback(code, param);
			Log.d(Tag, "callback.antiAddictionCallback");
			break;
		case 1:
			IBossJniHelper.realNameRegisterCallback(code, param);
			Log.d(Tag, "IBossJniHelper.realNameRegisterCallback");
			break;
		default:
			break;
		}
	}

	/**
	 * Invoke showExitWindow mothod
	 */
	protected final void showExitWindow() {
		switch (codeType) {
		case 0:
			callback.showExitWindow();
			Log.d(Tag, "showExitWindow");
			break;
		case 1:
			IBossJniHelper.showExitWindow();
			Log.d(Tag, "IBossJniHelper.showExitWindow");
			break;
		default:
			break;
		}
	}

	/* get partnerId */
	public final int getPartnerId() throws Exception {

		try {
			// Parses the partnerId config string, so "3" returns 3. A missing key (null) or
			// non-numeric text makes valueOf throw, and any such failure is rethrown as a plain
			// Exception whose message says to initialize first.
			return Integer.valueOf(getAppInfo("partnerId"));
		} catch (Exception e) {
			throw new Exception("先初始化再调用getPartnerId()方法");
		}

	}

	/* create ad statistics http url */
	public final String integrateUrl(int type) throws Exception {
		try {
			Log.d(Tag, "integrate AD Url");
			String url = "";
			// 1 is install, 2 is open, 3 is register. Any other type leaves url as "", so the
			// result is only "?" followed by the parameters.
			switch (type) {
			case 1:// install
				url = getAppInfo("installUrl");
				break;
			case 2:// open
				url = getAppInfo("openUrl");
				break;
			case 3:// reg
				url = getAppInfo("regUrl");
				break;
			}

			Log.d(Tag, "integrate AD " + type + " Url: " + url);

			// create statistics url
			String partnerId = getAppInfo("partnerId", 1);
			// The two-argument getAppInfo URL-encodes each value. A missing key gives null, which
			// the concatenation below turns into the literal text "null".
			String gameId = getAppInfo("bossGameId", 1);
			String md = getAppInfo("md", 1);
			String ad = getAppInfo("ad", 1);
			String sd = getAppInfo("sd", 1);
			int res = url.indexOf("?");
			String param = "gameId=" + gameId + "&partnerId=" + partnerId
					+ "&md=" + md + "&ad=" + ad + "&sd=" + sd;
			String httpUrl = "";
			if (res > 0) {
				httpUrl = url + "&" + param;
			} else {
				httpUrl = url + "?" + param;
			}
			Log.d(Tag, "AD Statistics" + type + " url: " + httpUrl);

			return httpUrl;
		} catch (Exception e) {
			Log.d(Tag, "integrate AD Url " + " Exception: " + e);
			throw new Exception("先初始化再调用integrateUrl()方法");
		}

	}

	/** return the value of name from appInfo */
	public String getAppInfo(String name) {
		String value = null;
		try {
			// Before ReadConfig, APPINFO is null, and the resulting NullPointerException lands in
			// the catch. A missing key makes getString return null. Both cases return null and
			// differ only in the log line.
			value = APPINFO.getString(name);

			if (value == null) {
				Log.e(Tag, "[#" + name + "#] in appInfo  is not exist");
			}
		} catch (Exception e) {
			Log.e(Tag, "[#" + name + "#] in appInfo  Exception: " + e);
		}
		return value;
	}

	/** return the value of name from appInfo, URL-encoded when type is 1 */
	public String getAppInfo(String name, int type) {
		String value = null;
		try {
			value = APPINFO.getString(name);

			if (value == null) {
				Log.e(Tag, "[#" + name + "#] in appInfo  is not exist");
			}

			if (type == 1) { // url encode
				// URLEncoder.encode throws on a null value, so a missing key ends in the catch
				// below, which forces null. With type 1 the result is either an encoded string or
				// null.
				value = URLEncoder.encode(value, "utf-8");
			}
		} catch (Exception e) {
			Log.e(Tag, "special [#" + name + "#] in appInfo  Exception: " + e);
			value = null;
		}
		return value;
	}

	/**
	 * start up Ad Statistics
	 * 
	 * @return void
	 */
	public void startStatistics() {

		String startUrl = null;
		try {
			Log.d(Tag, "AD open apk statistics");
			// Sends the "open" event. If integrateUrl throws, startUrl stays null and is still
			// handed to adStatistics; its worker thread then fails while building the URL and only
			// logs the error.
			startUrl = integrateUrl(2);
			Log.d(Tag, "AD open apk statistics " + startUrl);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "AD open apk statistics " + e);
		}
		adStatistics(startUrl);
	}

	/**
	 * install Ad Statistics
	 * 
	 * @return
	 */
	public synchronized String installStatistics(Activity activity) {

		// sID caches the installation ID per instance. Only the first call does file work, and
		// synchronized keeps two concurrent first calls from both creating the file.
		if (sID == null) {
			Log.d(Tag, "AD install statistics ");
			String statisticsDirName = "BossAdStatistics";
			File rootDir = new File(Environment.getExternalStorageDirectory()
					+ "/" + statisticsDirName + "/");

			try {
				Log.d(Tag, " install statistics " + rootDir);

				if (!rootDir.exists()) {
					Log.d(Tag, " create ad  statistics dir: " + rootDir);
					rootDir.mkdirs();
				}

				// Builds the file name from partnerId and bossGameId, e.g. partnerId 3 and
				// bossGameId 7 give "3_7" under BossAdStatistics on external storage.
				String installationFile = getPartnerId() + "_"
						+ getAppInfo("bossGameId");

				// init dir file if file not exist, get the imei information
				// and write it on file
				File installation = new File(rootDir, installationFile);
				// The install ping fires only when the marker file is absent, so it is sent once
				// per device and partner/game pair for as long as the file survives. Later runs
				// just read the stored ID back.
				if (!installation.exists()) {
					String imei = getImei(activity); // imei|UUID.
					String urlImei = writeInstallationFile(imei, installation);
					// The raw imei|UUID string from the file is URL-encoded here, because "|" and
					// an imei value are not otherwise safe in a query string.
					adStatistics(integrateUrl(1) + "&imei=" + URLEncoder.encode(urlImei, "utf-8"));
				} else {
					Log.d(Tag, "AD installStatistics file exists ");
				}

				/**
				 * 'sID' read imei information and UUID from file
				 **/
				sID = readInstallationFile(installation);

			} catch (Exception e) {
				Log.d(Tag, "AD installStatistics file Exception " + e);
				// Any failure, including getPartnerId before ReadConfig, is rethrown unchecked.
				// sID then stays null, so the next call starts over.
				throw new RuntimeException(e);
			}

		}
		Log.d(Tag, "AD installStatistics ID: " + sID);
		return sID;
	}

	/** read install file and return its content */
	private static String readInstallationFile(File installation)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		// Reads the whole file into one array sized from the file length. Decoding with the
		// platform default charset matches the getBytes call in writeInstallationFile, so the
		// stored text round-trips.
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	/**
	 * write the part file , store id created from phone imei code and a
	 * random UUID
	 */
	private static String writeInstallationFile(String imei, File installation)
			throws IOException {
		// Creates the file or truncates an existing one, so calling this again replaces the old ID
		// with a new UUID.
		FileOutputStream out = new FileOutputStream(installation);
		// The stored ID has the form imei + "|" + random UUID, for example
		// "123456789012345|3f2a...". The same string is appended to the install URL, URL-encoded.
		String id = imei + "|" + UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
		// Returns the unencoded ID; installStatistics encodes it before appending it to the URL.
		return id;
	}

	private static final String INSTALLATION = "INSTALLATION";

	/** return imei code */
	protected String getImei(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null when no ID is available. writeInstallationFile then stores
		// the text "null|<uuid>".
		return tm.getDeviceId();
	}

	/** return os code */
	protected String getOs() {
		return BossUtil.deviceInfo();
	}

	/** return mac address */
	@SuppressWarnings("deprecation")
	protected String getMac(Activity activity) {
		Log.i(Tag, "start get mac");
		String macSerial = null;
		String line = "";
		try {
			// macAddress is filled by getWifiMacAddress, possibly later from its background
			// thread. Until then this method falls back to reading the wlan0 address file through
			// a shell command.
			if (macAddress == null) {
				Log.w(Tag, "get macAddress fail will linux cat mac address");
				String command = "cat /sys/class/net/wlan0/address ";
				Process process = Runtime.getRuntime().exec(command);
				InputStreamReader ir = new InputStreamReader(
						process.getInputStream());
				LineNumberReader input = new LineNumberReader(ir);
				Log.i(Tag, "start get mac into for()");
				// Takes the first line the command prints, trimmed. If the output is empty, the
				// first readLine returns null and macSerial stays null. Any exception also leaves
				// the result null.
				for (; line != null;) {
					line = input.readLine();
					if (line != null) {
						macSerial = line.trim();
						break;
					}
				}
				input.close();
				process.destroy();
				Log.i(Tag, "end get mac :" + macSerial);
			} else {
				macSerial = macAddress;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, " get mac Exception error:" + e);
		}
		return macSerial;
	}

	/** get wifi mac address use wifiManager function */
	public void getWifiMacAddress(Context context) {

		final WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			Log.e(Tag, "start WifiManager error ");
		} else {
			WifiInfo info = wifi.getConnectionInfo();
			// Stores into the shared macAddress field that getMac reads first.
			macAddress = info.getMacAddress();
			// Only when no address was reported and Wi-Fi is off does it switch Wi-Fi on. This
			// method returns immediately, so a getMac call right after it can still see null.
			if (macAddress == null && !wifi.isWifiEnabled()) {
				Log.w(Tag, "start Wifi ");
				// wifi is off: turn it on briefly to read the mac address
				new Thread() {
					@Override
					public void run() {
						Log.w(Tag, "start Wifi ");
						wifi.setWifiEnabled(true); // start wifi
						Log.w(Tag, "start Wifi " + wifi.isWifiEnabled());
						// Polls up to 10 times with 500 ms sleeps, so the thread waits about 5
						// seconds at most before switching Wi-Fi back off, whether or not an
						// address appeared.
						for (int i = 0; i < 10; i++) {
							WifiInfo _info = wifi.getConnectionInfo();
							macAddress = _info.getMacAddress();
							if (macAddress != null) {
								break;
							}
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {

								e.printStackTrace();
							}
						}

						Log.w(Tag,
								" Wifi status" + wifi.isWifiEnabled() + " : "
										+ macAddress);
						wifi.setWifiEnabled(false); // close wifi
						Log.w(Tag, "close Wifi " + wifi.isWifiEnabled());
					}
				}.start();

			} else {

				Log.e(Tag, "mac " + macAddress);
			}
		}

	}

	/** Read configuration BossSDKGameConfig.xml */
	protected final void ReadConfig(Activity activity) {
		try {
			// Loads the asset only once per instance. The Bundle is created before parsing, so if
			// the asset is missing or unreadable APPINFO stays non-null but empty, and later calls
			// do not retry.
			if (APPINFO == null) {
				APPINFO = new Bundle();
				InputStream in = activity.getResources().getAssets()
						.open("BossSDKGameConfig.xml");
				setConfig(in);
				in.close();
			}
			Log.d(Tag, "ReadConfig");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, e.getMessage());
		}
	}

	/** Read configuration BossSDKGameConfig.xml */
	protected final void ReadConfig(Context activity) {
		// Same loading as the Activity overload, for callers that only hold a Context.
		try {
			if (APPINFO == null) {
				APPINFO = new Bundle();
				InputStream in = activity.getResources().getAssets()
						.open("BossSDKGameConfig.xml");
				setConfig(in);
				in.close();
			}

			Log.d(Tag, "ReadConfig End");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, e.getMessage());
		}
	}

	/** Read BossSDKGameConfig.xml by InputStream */
	private final void setConfig(InputStream in) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder db = factory.newDocumentBuilder();
			// Each <string> element becomes one Bundle entry. The key is the text of the element's
			// first attribute, whatever that attribute is called, and the value is the element
			// text. For example <string name="partnerId">3</string> stores "partnerId" → "3", and
			// a repeated key keeps the last value.
			NodeList nl = db.parse(in).getElementsByTagName("string");
			for (int i = 0; i < nl.getLength(); i++) {
				Node n = nl.item(i);
				String name = n.getAttributes().item(0).getTextContent();
				String content = n.getTextContent();
				Log.i(Tag, name + " = " + content);
				APPINFO.putString(name, content);
			}

			try {
				// A missing or non-numeric proxyType makes parseInt throw, which sets codeType to
				// 0.
				codeType = Integer.parseInt(APPINFO.getString("proxyType"));
			} catch (Exception e) {
				e.printStackTrace();
				codeType = 0; // default to the Java callback
				Log.e(Tag, "setConfig " + e.getMessage());
			}

			Log.d(Tag, "setConfig End");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "setConfig " + e.getMessage());
		}
	}

	/**
	 * Create URL and get data according to the Get method
	 * 
	 * @param url
	 *            Get request is that we visit
	 * @param params
	 *            Url parameters
	 * @return Return the response data
	 */
	public String readContentFromGet(String url, Map<String, String> params) {
		String response = null;
		InputStreamReader is = null;
		HttpURLConnection conn = null;
		try {
			// Builds a query from params: keys are appended as given, values are UTF-8
			// URL-encoded, and the final character is cut off. For example {a:"1 2"} gives
			// url?a=1+2. With an empty map the cut removes the lone "?", so the url is unchanged.
			// Parameter order follows the map's iteration order.
			if (params != null) { // Create url request parameters
				Iterator<String> i = params.keySet().iterator();
				url += "?";
				while (i.hasNext()) {
					String key = i.next();
					String vaules = params.get(key);
					url += key + "=" + URLEncoder.encode(vaules, "UTF-8") + "&";
				}
				url = url.substring(0, url.length() - 1);
			}

			URL url_ = new URL(url);
			conn = (HttpURLConnection) url_.openConnection();
			is = new InputStreamReader(conn.getInputStream());
			BufferedReader reader = new BufferedReader(is);
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			// Response lines are joined with no separator, so line breaks in the body are lost.
			while ((line = reader.readLine()) != null) {
				strBuffer.append(line);
			}
			response = strBuffer.toString();
		} catch (Exception e) {
			// Any failure, network or parsing, only prints a stack trace and makes the method
			// return null.
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return response;
	}

	/** Http url visit Statistics */
	protected static void adStatistics(final String urlstr) {

		// Fire-and-forget: the request runs on a new thread, the caller gets nothing back, and
		// errors are only logged.
		new Thread() {
			@Override
			public void run() {
				try {
					Log.d(Tag, "AD Statistics url " + urlstr);
					URL postUrl = new URL(urlstr);
					HttpURLConnection connection = (HttpURLConnection) postUrl
							.openConnection();
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setRequestMethod("GET");
					connection.setUseCaches(false);
					connection.setInstanceFollowRedirects(true);
					connection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					DataOutputStream out = new DataOutputStream(
							connection.getOutputStream());
					String content = "";
					out.writeBytes(content);
					out.flush();
					out.close();
					// getInputStream is the call that waits for the server's response. Its body is
					// discarded, because only the hit itself matters for the statistics.
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(connection.getInputStream()));
					reader.close();
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(Tag, "AD Statistics fail " + e);
				}
			}
		}.start();

	}

	/** Http url visit POST */
	protected static String readContentFromPost(String url,
			Map<String, String> params) throws IOException {
		URL postUrl = new URL(url);

		// Open a connection to the Url connection
		HttpURLConnection connection = (HttpURLConnection) postUrl
				.openConnection();
		// Enable output so the POST body can be written
		connection.setDoOutput(true);

		// Set whether to read data from the url connection, the default is true
		connection.setDoInput(true);
		// Set the request method, the default GET
		connection.setRequestMethod("POST");
		connection.setUseCaches(false);
		connection.setInstanceFollowRedirects(true);
		connection.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");

		DataOutputStream out = new DataOutputStream(
				connection.getOutputStream());
		// The parameters of the POST write out the connection

		String content = "";
		// Same form encoding as the GET helper: values are URL-encoded, the trailing "&" is
		// dropped, and a null or empty map sends an empty body.
		if (params != null) {
			Iterator<String> i = params.keySet().iterator();
			while (i.hasNext()) {
				String key = i.next();
				String vaules = params.get(key);
				content += key + "=" + URLEncoder.encode(vaules, "utf-8") + "&";
			}
			if (content.length() > 0) {
				content = content.substring(0, content.length() - 1);
			}
		}

		// writeBytes writes one byte per char. That matches the URL-encoded values, which are
		// plain ASCII.
		out.writeBytes(content);

		out.flush();
		out.close(); // flush and close
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				connection.getInputStream()));
		String line = "";
		StringBuffer sb = new StringBuffer();
		// Unlike readContentFromGet, failures here propagate as IOException to the caller.
		// Response lines are concatenated without separators.
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		reader.close();
		connection.disconnect();
		return sb.toString();
	}

	/**
	 * Return the default proxy when the client is on a mobile network
	 * 
	 * @param context
	 * @return the proxy host, or null
	 */
	protected static HttpHost getHttpProxy(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
		// Returns a proxy only for an available mobile connection whose system default proxy host
		// is set. Wi-Fi, no network, or no proxy configured all return null.
		if (netInfo != null && netInfo.isAvailable()) {
			if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				String proxyHost = Proxy.getDefaultHost();
				int port = Proxy.getDefaultPort();
				if (proxyHost != null) {
					return new HttpHost(proxyHost, port);
				}
			}
		}
		return null;
	}

	/** judge net state */
	protected static boolean isNetworkAvailable(Context context) {
		// judge whether the net is connected.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Checks only that the active network reports CONNECTED. It does not test whether a server
		// can actually be reached.
		return info != null && info.getState() == NetworkInfo.State.CONNECTED;
	}

	// 浮窗创建
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	protected void showFloat(final Activity activity) {
		// Despite its name, this builds the exit-confirmation popup. The sizes below are taken
		// from the current display, and wmParams must be filled before any drawView call.
		mWindowManager = activity.getWindowManager(); // 获得WindowManager对象
		int width = mWindowManager.getDefaultDisplay().getWidth();
		int height = mWindowManager.getDefaultDisplay().getHeight();

		// 设置浮窗初始位置
		SharedPreferences sp = activity.getSharedPreferences(
				"xm_float_button", Context.MODE_PRIVATE);
		// Stored positions come from the "xm_float_button" preferences. When none is stored, the
		// default y is one third of the screen height.
		int floatY = sp.getInt("floatY", height / 3);

		// 设置WindowManager.LayoutParams的属性
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = 64; // 设置window type
		wmParams.format = PixelFormat.RGBA_8888; // 设置图片格式
		// 设置Window flag
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		int floatX = 0;
		// 设置浮窗位置
		final int orientation = activity.getResources().getConfiguration().orientation;

		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// In landscape on a 1920×1080 screen this gives a popup of 1280×360 with a default x of
		// 320. In portrait on a 1080×1920 screen it gives 900×384 with a default x of 120.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			wmParams.height = height / 3;
			floatX = sp.getInt("floatX", width / 6);
			wmParams.width = (int) (width / 1.5);
		} else {
			wmParams.height = height / 5;
			floatX = sp.getInt("floatX", width / 9);
			wmParams.width = (int) (width / 1.2);
		}

		wmParams.x = floatX;
		wmParams.y = floatY;

		mFloatLayout = new LinearLayout(activity);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mFloatLayout.setLayoutParams(params);
		mFloatLayout.setOrientation(LinearLayout.VERTICAL);
		mFloatLayout.setBackgroundColor(Color.rgb(229, 229, 229));

		LinearLayout topLayout = new LinearLayout(activity);
		ViewGroup.LayoutParams topparam = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		topLayout.setLayoutParams(topparam);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout layout = new LinearLayout(activity);
		ViewGroup.LayoutParams layoutP = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		layout.setLayoutParams(layoutP);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		// create close linearLayout
		LinearLayout closeW = (LinearLayout) drawParent(activity, 1);
		closeW.setGravity(Gravity.RIGHT);
		LinearLayout title = (LinearLayout) drawParent(activity, 1);

		LinearLayout confirm = (LinearLayout) drawParent(activity, 0);
		LinearLayout cancel = (LinearLayout) drawParent(activity, 0);
		title.setGravity(Gravity.CENTER_HORIZONTAL); // title center
		// 创建提示以及警告控件
		title.addView(drawView(activity, 2, "是否退出当前程序?", null));
		// 添加右上角关闭button
		closeW.addView(drawView(activity, 3, "X", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				Log.v("OnClickListener", "this is 取  消  Button removeView");
			}
		}));
		// 创建确定以及取消Button
		confirm.addView(drawView(activity, 1, "确  定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				// The popup is dismissed before sysLogout runs, so the logout path never sees it
				// still on screen.
				sysLogout(activity);
				Log.v("OnClickListener", "this is 确  定 Button");
			}
		}));

		// 创建取消button
		cancel.addView(drawView(activity, 1, "取  消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				Log.v("OnClickListener", "this is 取  消  Button removeView");
			}
		}));

		topLayout.addView(title);
		topLayout.setHorizontalGravity(Gravity.CENTER);
		topLayout.setX(50);
		topLayout.setPadding(0, 10, 0, 0);
		mFloatLayout.addView(closeW);
		Log.v(Tag, "width: " + wmParams.width + " wmParams Y: " + wmParams.y
				+ "  mFloatLayout height: " + wmParams.height);
		// Moves the 20-pixel close button near the popup's right edge, e.g. to x 1250 when the
		// width is 1280.
		closeW.setX(wmParams.width - 30);
		mFloatLayout.addView(topLayout);
		confirm.setPadding(0, 0, 2, 0);
		layout.addView(confirm);
		layout.addView(cancel);
		layout.setGravity(Gravity.BOTTOM);
		mFloatLayout.addView(layout);

		pop = new PopupWindow(mFloatLayout, wmParams.width, wmParams.height);
		// The popup must be focusable for the key listener below to receive the back key. Outside
		// touches are allowed so a tap outside can close it.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);// 设置允许在外点击消失

		mFloatLayout.setFocusableInTouchMode(true);// 要对popupWindow内的控件设置触摸或者点击事件，必须设置
		mFloatLayout.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.v(Tag, "OnKeyListener " + event + " keyCode " + keyCode);
				// Dismisses on the back key's ACTION_DOWN. Returning false lets the event continue
				// to other handlers.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						pop.dismiss();
					}
				}
				return false;
			}
		});

		pop.showAtLocation(mFloatLayout, Gravity.CENTER, 10, 10);

		// The background is set after showAtLocation, and update() then applies it to the popup
		// already on screen.
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 使其聚集
		pop.update();

	}

	/**
	 * Builds one row of the popup. Mark 1 makes an action button half the popup width, mark 3
	 * makes a 20×20 close button from closeImage, and any other mark makes a 30×30 warning icon
	 * followed by centered red text. Each is wrapped in a RelativeLayout inside a horizontal
	 * LinearLayout.
	 */
	private View drawView(Context context, int mark, String text,
			View.OnClickListener onClick) {
		LinearLayout layout = new LinearLayout(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(params);

		// 同一行的控件需要用到RelativeLayout绘制
		RelativeLayout relativeLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		relativeLayout.setLayoutParams(params3);
		if (mark == 1) { // 标识1:为取消或者确认按钮
			Button button = new Button(context);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					wmParams.width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
			button.setText(text);
			// The button colour is chosen by exact text match, so the confirm label passed from
			// showFloat, including its two inner spaces, must match this literal. Orange marks
			// confirm; any other label gets grey.
			if (text.equals("确  定")) {
				button.setBackgroundColor(Color.rgb(255, 109, 38));
			} else {
				button.setBackgroundColor(Color.rgb(153, 153, 153));
			}
			button.setTextSize(20);
			button.setTextColor(Color.rgb(255, 255, 255));
			params2.addRule(RelativeLayout.CENTER_IN_PARENT);
			button.setLayoutParams(params2);

			relativeLayout.addView(button);
			button.setOnClickListener(onClick);
		} else if (mark == 3) {// 标识3:为关闭按钮

			Button button = new Button(context);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					20, 20);
			int closeId = context.getResources().getIdentifier(closeImage,
					"drawable", context.getPackageName());
			button.setBackgroundResource(closeId);
			button.setLayoutParams(params2);
			relativeLayout.addView(button);
			button.setOnClickListener(onClick);
		} else { // 标识2:为标题信息OR警告信息

			Button button = new Button(context);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					30, 30);
			int warningId = context.getResources().getIdentifier(warningImage,
					"drawable", context.getPackageName());
			button.setBackgroundResource(warningId);
			button.setLayoutParams(params2);
			button.setPadding(0, 0, 80, 0);
			relativeLayout.addView(button);

			TextView textView = new TextView(context);
			RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			textView.setText(text);
			textView.setTextColor(Color.rgb(233, 4, 47));
			textView.setTextSize(16);
			params4.addRule(RelativeLayout.CENTER_IN_PARENT);
			textView.setPadding(40, 0, 0, 0);
			textView.setLayoutParams(params4);
			relativeLayout.addView(textView);
			// Title rows are created with a null listener, so the text only becomes clickable when
			// a caller passes one.
			if (onClick != null) { // 标识警告信息也可设置触摸事件
				textView.setOnClickListener(onClick);
			}
		}
		layout.addView(relativeLayout);
		return layout;
	}

	// mark 标识LinearLayout布局属性 1：垂直 其他：水平
	private View drawParent(Context context, int mark) {
		LinearLayout layout = new LinearLayout(context);
		ViewGroup.LayoutParams params;
		// Modes 0 and default produce the same layout. Only mode 1 fills the parent's width.
		switch (mark) {
		case 0:
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			break;
		case 1:
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.setOrientation(LinearLayout.VERTICAL);
			break;
		default:
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			break;
		}
		layout.setLayoutParams(params);
		return layout;
	}

	/**
	 * Platform operations that each subclass implements. The protected final callback methods
	 * above are what this class provides for reporting their results through the route set by
	 * codeType.
	 */
	public abstract void antiAddictionQuery(Activity activity, String param);

	public abstract String getRegAddr(Activity activity);

	public abstract void init(Activity activity);

	public abstract void login(Activity activity);

	public abstract void logout(Activity activity);

	public abstract void pay(Activity activity, String param);

	public abstract void realNameRegister(Activity activity, String param);

	public abstract void submitRoleData(Activity activity, String param);

	public abstract void superPay(Activity activity, String param);

	public abstract void userSwitch(Activity activity);
}
