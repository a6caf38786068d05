/*
 * Writes error logs to an app-private file and, while an outdebug marker exists on external
 * storage, to a timestamped file there; it also builds an MD5 device identifier from hardware and
 * settings IDs. initEnv must run first: it sets the Context that writeLogInApp needs and counts
 * its own calls in SharedPreferences. Once that count exceeds ten, it turns off in-app logging and
 * sendLog; otherwise it writes a header line. sendLog starts a LogSendThread only while in-app
 * logging is on.
 */
package com.fentenix.mpay.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fentenix.mpay.secmgr.DesProxy;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

public class LogUtil {

	public static final boolean		DEBUG				= false;

	private static final String		TAG					= "pay_proxy";
	private static final String		URL					= "http://203.0.113.1:8082/stabilityTool/sdkErrorLog.jsp";

	private static final String		LOG_RECORD_FILE		= "fentenix_proxy_log";
	private static final String		LOG_RECORD_KEY		= "send_count";
	/**
	 * Limit on initEnv calls: the stored count exceeds it from the eleventh call on, which
	 * disables in-app logging.
	 */
	private static final int		LOG_RECORD_MAX_TIMES	= 10;

	/**
	 * Header built by initEnv and written once to the in-app log.
	 */
	private static String			log_title;
	private static int				log_record_count	= 0;
	static Context					mContext			= null;
	/**
	 * Cleared by initEnv past the call limit and never set back in this code, so it stays false
	 * for the rest of the process.
	 */
	public static boolean			log_record_to_file	= true;

	/**
	 * The debug calls and the one-argument error call discard their text; only e(prefix, text)
	 * records anything.
	 */
	public static void d (String text) {
	}

	public static void d (String prefix, String text) {
	}

	public static void e (String text) {
	}

	/**
	 * The two writes are independent, so a message can go to neither file, to one of them or to
	 * both.
	 */
	public static void e (String prefix, String text) {
		if (log_record_to_file) {
			writeLogInApp(prefix, text);
		}
		// outdebug存在才写到sdcard日志文件
		if (fileIsExist()) {
			writeLogFromSDCard(prefix, text);
		}
	}

	/**
	 * Returns true only when external storage is mounted and both the directory and the outdebug
	 * marker exist. A missing directory is created but still gives false, and a missing marker
	 * deletes any old external log.
	 */
	private static boolean fileIsExist () {
		boolean flag = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File sdDir = Environment.getExternalStorageDirectory();
				File fentenixFile = new File(sdDir.getAbsolutePath()
						+ File.separator + "fentenix");
				File outFile = new File(sdDir.getAbsolutePath()
						+ File.separator + "fentenix" + File.separator
						+ "outdebug");
				File logFile = new File(sdDir.getAbsolutePath()
						+ File.separator + "fentenix" + File.separator
						+ "outdebuginfo.log");
				if (!fentenixFile.exists()) {
					fentenixFile.mkdir();
					return flag;
				}
				if (!outFile.exists()) {
					if (logFile.exists()) {
						logFile.delete();
					}
					return flag;
				}
			} catch (Exception e) {
				return flag;
			}
			return true;
		}
		return flag;
	}

	/**
	 * Returns null for null or empty input or when compression throws; finish() writes the gzip
	 * trailer before the buffer is copied out.
	 */
	public static byte[] gZip (String s) {
		byte[] b = null;
		if (!TextUtils.isEmpty(s)) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				GZIPOutputStream gzip = new GZIPOutputStream(bos);
				gzip.write(s.getBytes("utf-8"));
				gzip.finish();
				gzip.close();
				b = bos.toByteArray();
				bos.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return b;
	}

	public static String getAndroidId (Context context) {
		// Reads ANDROID_ID through Settings.System and maps null to an empty string.
		String aid = Settings.System.getString(context.getContentResolver(),
				Settings.System.ANDROID_ID);
		return aid == null ? "" : aid;
	}

	public static String getCPUSerial () {
		// Scans at most 99 lines of /proc/cpuinfo for the first one containing Serial; if none is
		// found or reading fails, the initial default is returned.
		String str = "", strCPU = "", cpuAddress = "0000000000000000";
		try {
			// 读取CPU信息
			Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// 查找CPU序列号
			for (int i = 1; i < 100; i++) {
				str = input.readLine();
				if (str == null) {
					break;
				}
				if (str.indexOf("Serial") >= 0) {
					// With no colon, indexOf gives -1, so the whole line from index 0 is kept.
					strCPU = str.substring(str.indexOf(":") + 1, str.length());
					cpuAddress = strCPU.trim();
					break;
				}
			}
			input.close();
			process.destroy();
		} catch (Exception e) {
			e(e.toString());
		}
		return cpuAddress;
	}

	public static String getImei (Context context) {
		TelephonyManager phoneMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = phoneMgr.getDeviceId();
		// A null device ID becomes an empty string, so callers get an empty value rather than
		// null.
		return imei == null ? "" : imei;
	}

	public static String getMacAddress (Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// A null WifiManager, connection info or MAC address all fall back to an empty string.
		WifiInfo info = (wifiManager == null) ? null : wifiManager
				.getConnectionInfo();
		String macAddress = (info != null) ? info.getMacAddress() : "";
		return macAddress == null ? "" : macAddress;
	}

	public static String getMsgString (String msg, int cut) {
		String s = "";
		if (!TextUtils.isEmpty(msg)) {
			// Truncates to at most cut characters, e.g. "abcdef" with cut 4 gives "abcd"; a
			// negative cut makes substring throw.
			s = msg.substring(0, Math.min(cut, msg.length()));
		} else {
			s = "msg is null";
		}
		return s;
	}

	public static String getTerminalId (Context context) {
		String terminalId = "";
		String imei1 = getImei(context);
		String imei2 = getImei(context);
		// Uses the IMEI when two reads agree, otherwise the CPU serial; either is joined with
		// Android ID and MAC and then MD5-hashed.
		if ((imei1 != null && imei1.equals(imei2))
				|| (imei1 == null && imei2 == null)) {
			terminalId = DesProxy.md5Digest(getImei(context)
					+ getAndroidId(context) + getMacAddress(context));
		} else {
			terminalId = DesProxy.md5Digest(getCPUSerial() + getAndroidId(context)
					+ getMacAddress(context));
		}
		return terminalId;
	}

	public static void initEnv (Context context, int orderid, String appid,
			String desc) {

		mContext = context;
		// 计录发送日志临时处理
		SharedPreferences spf = context.getSharedPreferences(LOG_RECORD_FILE,
				Context.MODE_PRIVATE);
		// The count persists across launches, e.g. a stored 10 becomes 11, which exceeds the
		// limit.
		log_record_count = spf.getInt(LOG_RECORD_KEY, 0);
		log_record_count++;
		SharedPreferences.Editor ed = spf.edit();
		ed.putInt(LOG_RECORD_KEY, log_record_count);
		// commit writes synchronously, so the new count is stored before this method goes on.
		ed.commit();
		if (log_record_count > LOG_RECORD_MAX_TIMES) {
			log_record_to_file = false;
		} else {
			// 错误上报时间，加在MD5中
			String errTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date());

			StringBuilder sb = new StringBuilder();
			// MD5＋终端号＋应用ID＋订单号＋描述＋分隔符
			sb.append(DesProxy.md5Digest(getTerminalId(mContext) + errTime));
			sb.append("#");
			sb.append(getTerminalId(mContext));
			sb.append("#");
			sb.append(appid);
			sb.append("#");
			sb.append(orderid);
			sb.append("#");
			sb.append(desc);
			// The plus-sign run ends the header; entries written later follow it, each ending in
			// @@.
			sb.append("+++++++");
			log_title = sb.toString();
			writeLogInApp(log_title, log_title);
		}
	}

	public static void sendLog() {
		if (log_record_to_file) {
			new LogSendThread().start();
		}
	}

	public static void waitForDebug () {
	}

	public static void writeLogFromSDCard (String prefix, String msg) {
		// 日志写入sdcard
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File sdDir = Environment.getExternalStorageDirectory();
				// Creates the directory and file if absent, then appends one line made of time,
				// prefix and message.
				File dir = new File(sdDir.getAbsolutePath() + File.separator
						+ "fentenix");
				File f = new File(sdDir.getAbsolutePath() + File.separator
						+ "fentenix" + File.separator + "outdebuginfo.log");
				if (!dir.exists()) {
					dir.mkdir();
					f.createNewFile();
				} else {
					if (!f.exists()) {
						f.createNewFile();
					}
				}
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String time = format.format(new Date());
				String str = "";
				// If both prefix and message are empty, an empty string is appended, so the file
				// is only created or touched.
				if (!TextUtils.isEmpty(prefix) || !TextUtils.isEmpty(msg)) {
					StringBuilder sb = new StringBuilder();
					sb.append(time);
					sb.append("    ");
					sb.append(prefix);
					sb.append("---");
					sb.append(msg);
					sb.append("\r\n");
					str = sb.toString();
				}

				BufferedWriter bfw = new BufferedWriter(
						new OutputStreamWriter(new FileOutputStream(f, true)));
				bfw.append(str);
				bfw.close();
			} catch (Exception e) {
			}
		}
	}

	/** 日志写入应用内部文件 */
	public static void writeLogInApp (String prefix, String msg) {
		// mContext is null until initEnv runs; the exception that follows is swallowed, so nothing
		// is written before then.
		try {
			File sdDir = mContext.getFilesDir();
			File dir = new File(sdDir.getAbsolutePath() + File.separator
					+ "fentenix");
			File f = new File(sdDir.getAbsolutePath() + File.separator
					+ "fentenix" + File.separator + "indebuginfo.log");
			if (!dir.exists()) {
				dir.mkdir();
				f.createNewFile();
			} else {
				if (!f.exists()) {
					f.createNewFile();
				}
			}
			String str = "";
			// Only msg is written, followed by @@ as the entry separator; prefix only decides
			// whether anything is written.
			if (!TextUtils.isEmpty(prefix) || !TextUtils.isEmpty(msg)) {
				StringBuilder sb = new StringBuilder();
				sb.append(msg);
				sb.append("@@");
				str = sb.toString();
			}
			BufferedWriter bfw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(f, true), "UTF-8"));
			bfw.append(str);
			bfw.close();
		} catch (Exception e) {
		}
	}
}
