/*
 * Keeps the SDK's device uid, activation time and current account record in static fields, and
 * stores each in shared preferences and in files under hidden directories, so a value missing from
 * one store can be found in another. init must run before anything else: it prepares preferences,
 * config and paths, loads or creates the "uid|actTime" pair, then sets the current account. Each
 * setter changes one field of that record and passes it to saveAccount, whose hashed-id keys
 * loadAccount reads back. Registration flags in SwitchConfig are set when the device is not active
 * or the account is not bound.
 */
package com.dataeye.account;

import android.content.Context;
import android.text.TextUtils;

import com.dataeye.codec.DataCodec;
import com.dataeye.codec.StructReader;
import com.dataeye.model.AccountRecord;

import java.io.File;
import java.util.Random;

/**
 * 账号相关信息
 */
public class AccountManager2 {
	// 默认数据目录
	public static String deviceIdDir = "";
	/**
	 * Only read in this class, by readUidFromFile; like accountDir and deviceIdDir it lies on
	 * external storage when a card is mounted, otherwise on internal storage.
	 */
	public static String systemDataDir = ""; 
	/**
	 * Always built from the SD card path, even with no card mounted; saveUid and readUidFromFile
	 * use it only when a card is mounted, and sdkDataDir otherwise.
	 */
	public static String sdkSystemDir = "";
	public static String sdkDataDir = "";  

	// 账号相关数据目录
	public static String accountDir = "";
	/**
	 * Account files go here with a card mounted and to sdkAccountDataDir without one; in both
	 * places the file name is the hash of the account id.
	 */
	public static String sdkAccountDir = ""; 
	public static String sdkAccountDataDir = ""; 
	
	public static String uidKey = "uid";
	public static String oidKey = "oid";
	public static String currentUid = "";
	/**
	 * Second part of the stored "uid|actTime" pair; 0 means the device has not been activated,
	 * which is what isActive checks.
	 */
	public static int actTime = 0;

	/**
	 * Number of known accounts: 1 for the default or a newly made unsaved record, otherwise the
	 * length of the stored account list.
	 */
	public static int accountCount = 0;

	/**
	 * Null until init or after clearAccount; the setters, isBound, isVip and the tag methods
	 * dereference it without a check.
	 */
	private static AccountRecord currentAccount = null;

	
	/**
	 * Order matters: SdkConfig.init comes before initPaths because the SDK paths use
	 * SdkConfig.prefix, and initPaths before loadActTime because the uid is read from and written
	 * to those paths.
	 */
	public static void init(Context context) {
		PrefsStore.init(context);
		SdkConfig.init(context);
		initPaths(context);
		
		String[] uidAndActTime = loadActTime(); 
		currentUid = uidAndActTime[0];
		// Example: a stored "abc|5" gives uid abc and actTime 5; a new device gets its hash
		// followed by "|0", so it is not active.
		actTime = Integer.valueOf(uidAndActTime[1]);

		// With the switch on, the account is looked up by uid; otherwise the fixed default id is
		// used, which switchAccount keeps in memory only.
		if (SwitchConfig.accountSwitch == 1) {
			ensureAccount();
		} else {
			setAccount("_DESelf_DEFAULT_ACCOUNTID");
		}
	
		Logger.log("isActive" + " uid=" + currentUid + "; actTime= " + actTime);
		if(!isActive()){
			SwitchConfig.setRegistration(true);
		}
			
	}
	
	private static void initPaths(Context context)
	{
		String packageName = context.getApplicationContext().getPackageName();
		if (FileUtil.isSdCardMounted()) {
			systemDataDir = FileUtil.getSdCardPath(context) + File.separator
					+ ".SystemService" + File.separator
					+ packageName + File.separator;
			accountDir = FileUtil.getSdCardPath(context) + File.separator
					+ packageName + File.separator + ".account" + File.separator;
			
			deviceIdDir = FileUtil.getSdCardPath(context) + File.separator
					+ ".SystemService" + File.separator
					+ "DEID" + File.separator
					+ packageName + File.separator;
			
		} else {
			systemDataDir = FileUtil.getInternalPath(context) + File.separator
					+ ".SystemService" + File.separator +  packageName + File.separator;
			accountDir = FileUtil.getInternalPath(context) + File.separator
					+ packageName + File.separator + ".account" + File.separator;
			
			deviceIdDir = FileUtil.getInternalPath(context) + File.separator
					+ ".SystemService" + File.separator
					+ "DEID" + File.separator
					+ packageName + File.separator;
		}
		FileUtil.makeDirs(deviceIdDir);
			
		sdkSystemDir = FileUtil.getSdCardPath(context) + File.separator
				+ ".SystemService" + File.separator + SdkConfig.prefix + File.separator;
		FileUtil.makeDirs(sdkSystemDir);
		
		sdkAccountDir = FileUtil.getSdCardPath(context) + File.separator
				+ ".SystemService" + File.separator + SdkConfig.prefix 
				+ File.separator + ".account" + File.separator;
		FileUtil.makeDirs(sdkAccountDir);
			
		sdkDataDir = FileUtil.getInternalPath(context) + File.separator
				+ ".SystemService" + File.separator + SdkConfig.prefix + File.separator;
		FileUtil.makeDirs(sdkDataDir);
		
		sdkAccountDataDir = FileUtil.getInternalPath(context) + File.separator
				+ ".SystemService" + File.separator + SdkConfig.prefix
				+ File.separator + ".account" + File.separator;
		FileUtil.makeDirs(sdkAccountDataDir);		

	}


	public static void setAccount(String newAccountId) {
		switchAccount(newAccountId, "");
	}


	/**
	 * The fixed default id gets a fresh, unsaved record and leaves the account list and
	 * registration alone. Any other id, including an empty one, is loaded or created, saved with
	 * the region if one is given, added to the account list, and turns registration off when the
	 * account is not bound.
	 */
	public static void switchAccount(String newAccountId, String region) {
		if (!TextUtils.isEmpty(newAccountId)
				&& newAccountId.equals("_DESelf_DEFAULT_ACCOUNTID")) {
			AccountRecord record = new AccountRecord();
			record.accountId = newAccountId;
			currentAccount = record;
			currentAccount.pending = false;

			if (!TextUtils.isEmpty(region)) {
				currentAccount.region = region;
			}
			accountCount = 1;
		} else {
			currentAccount = loadAccount(newAccountId);
			if (currentAccount == null) {
				currentAccount = new AccountRecord();
				currentAccount.accountId = newAccountId;
				if (!TextUtils.isEmpty(region)) {
					currentAccount.region = region;
				}
				// Only a record created here is marked pending; a loaded record keeps its stored
				// value.
				currentAccount.pending = true;
				saveAccount(currentAccount);
			} else {
				if (!TextUtils.isEmpty(region)) {
					currentAccount.region = region;
				}
				saveAccount(currentAccount);
			}
			
			recordAccountList(newAccountId);
			
			if (!isBound()) {
				SwitchConfig.setRegistration(false);
			}
		}
	}
	
	
	public static boolean isActive() {
		 return AccountManager2.actTime != 0;
	}

	public static boolean isValidAccount(AccountRecord accountRecord) {
		return accountRecord.bindState != 0
				&& !accountRecord.accountId
						.equals("_DESelf_DEFAULT_ACCOUNTID");
	}

	/**
	 * 设备依据内容产生的唯一id
	 * 
	 * @return Device UID string
	 */
	public static String getDeviceUid() {
		String did;
		String androidId = SdkConfig.deviceIds.secondaryId;
		String imei = SdkConfig.deviceIds.primaryId;

		// The random fallback is used only when there is no primary id and the secondary id is
		// empty or equals "0000000000000" or "0"; otherwise the uid is the hash of both ids
		// joined.
		if (TextUtils.isEmpty(imei)
				&& (TextUtils.isEmpty(androidId)
						|| "0000000000000".equals(androidId) || "0"
							.equals(androidId))) {
			did = generateDeviceId();
		} else {
			did = FileUtil.hash(new StringBuilder().append(imei)
					.append(androidId).toString());
		}
		return did;
	}

	public static String getCurrentUid() {
		return currentUid;
	}


	public static String getCurrentAccountId() {
		return AccountManager2.hasAccount() ? AccountManager2.getCurrentAccount().accountId
				: AccountManager2.getCurrentUid();
	}

	
	/**
	 * Each setter changes one field of the current account and saves the whole record at once; all
	 * of them need a current account to exist.
	 */
	public static void setVipLevel(int vipLevel) {
		currentAccount.vipLevel = vipLevel;
		AccountManager2.saveAccount(currentAccount);
	}
	
	
	public static void setRank(int rank) {
		currentAccount.rank = rank;
		AccountManager2.saveAccount(currentAccount);
	}
	
	
	public static void setStatus(int status) {
		currentAccount.status = status;
		AccountManager2.saveAccount(currentAccount);
	}
	
	public static void setGroup(int group) {
		currentAccount.group = group;
		AccountManager2.saveAccount(currentAccount);
	}
	
	public static void setRegion(String region) {
		currentAccount.region = region;
		AccountManager2.saveAccount(currentAccount);
	}
	
	public static void setScore(int score) {
		currentAccount.score = score;
		AccountManager2.saveAccount(currentAccount);
	}
	
	
	public static void setBindState(int bindState ) {
		currentAccount.bindState = bindState;
		AccountManager2.saveAccount(currentAccount);
	}
	
	public static boolean isBound()
	{
		return currentAccount.bindState != 0
				&& !currentAccount.accountId
						.equals("_DESelf_DEFAULT_ACCOUNTID");
	}

	public static boolean isVip()
	{
		return currentAccount.vipLevel != 0;
	}
	
	public static AccountRecord getCurrentAccount() {
		return currentAccount;
	}

	public static boolean hasAccount() { 
		return currentAccount != null;
	}
	
	public static void addTag(String tag) {
		// Tags are kept as ",a,b,". Example: empty tags plus "a" gives ",a,"; adding "b" appends
		// "b," to give ",a,b,"; adding "a" again finds ",a," and saves nothing.
		String currTags = currentAccount.tags;
		if (TextUtils.isEmpty(currTags)) {
			currentAccount.tags = "," + tag + ",";
			AccountManager2.saveAccount(currentAccount);
		} else {
			int index = currTags.indexOf("," + tag + ",");
			if (index < 0) { 
				currentAccount.tags = currTags.concat(tag).concat(",");
				AccountManager2.saveAccount(currentAccount);
			}
		}
	}
	
	public static void removeTag(String tag)
	{
		String currTags = currentAccount.tags;
		if (!TextUtils.isEmpty(currTags)) {
			int index = currTags.indexOf("," + tag + ",");
			if (index > -1) {
				// Example: removing "b" from ",a,b,c," gives ",a,c,"; removing the only tag leaves
				// ",", which addTag then treats as a non-empty list.
				currTags = currTags.replace("," + tag + ",", ",");
				currentAccount.tags = currTags;
				AccountManager2.saveAccount(currentAccount);
			}
		}
	}
	
	public static void clearAccount()
	{
		currentAccount = null;
	}
	
	/**
	 * A record created here uses the uid as its id and is not saved until a setter saves it.
	 */
	public static void ensureAccount()
	{
		if (currentAccount == null) {
			currentAccount = loadAccount(getCurrentUid());
			if (currentAccount == null) {
				currentAccount = new AccountRecord();
				currentAccount.accountId = getCurrentUid();//默认以当前激活的uid做为account id 
				currentAccount.pending = false;
				accountCount = 1;
			}
		}
		
		if (!isBound()) {
			Logger.log("upload accountId= " + currentAccount.accountId +  "registe info!");
			SwitchConfig.setRegistration(false);
		}
	}
	
	
	/**
	 * Returns the "uid|actTime" pair split on '|'. The unprefixed preference wins, then the
	 * prefixed one, then the uid files; only if all are empty is a new pair with actTime 0 made
	 * from getDeviceUid. Preference values and new pairs are copied to the uid file; file values
	 * and new pairs are put in the prefixed preference.
	 */
	private static String[] loadActTime() {
		String actTimeId = "DC_UID_ActTime";
		String value = PrefsStore.getString(actTimeId, null);
		if (!TextUtils.isEmpty(value)) {
			saveUid(value);
			return value.split("\\|");
		} 
		
		value = PrefsStore.getSdkString(SdkConfig.prefix + "_" + actTimeId, null);
		
		if (TextUtils.isEmpty(value)) {
			value = readUidFromFile();
			if (TextUtils.isEmpty(value)) {
				String uid = getDeviceUid();
				value = uid + '|' + 0;
				saveUid(value);	
			}
			
			PrefsStore.putSdkString(SdkConfig.prefix + "_" + actTimeId, value);

		} else {
			saveUid(value);	
		}

		return value.split("\\|");
	}	
	

	private static void saveUid(String value) {
		if (FileUtil.isSdCardMounted()) {
			FileUtil.writeFile(sdkSystemDir + uidKey, value);
		} else {
			FileUtil.writeFile(sdkDataDir + uidKey, value);
		}
	}
	
	
	/**
	 * The systemDataDir file is tried first, then the SDK uid file chosen the same way as in
	 * saveUid.
	 */
	private static String readUidFromFile() {
		String uidData = "";
		uidData = FileUtil.readFile(systemDataDir + uidKey);
		if (TextUtils.isEmpty(uidData)) {
			if (FileUtil.isSdCardMounted()) {
				uidData = FileUtil.readFile(sdkSystemDir + uidKey);
			} else {
				uidData = FileUtil.readFile(sdkDataDir + uidKey);
			}
		} 
		return uidData;
	}
	
	/**
	 * Reuses the id in the oid file under deviceIdDir; otherwise hashes the current time in
	 * milliseconds joined with a random number from 0 to 999 and saves the result there.
	 */
	public static String generateDeviceId() {
		String did = readDeviceIdFile();

		if (TextUtils.isEmpty(did)) {
			String key = String.valueOf(new Random().nextInt(1000));
			String data = new StringBuilder()
					.append(System.currentTimeMillis()).append(key).toString();
			did = FileUtil.hash(data);
			saveDeviceId(did);
		}
		return did;
	}
	
	private static void saveDeviceId(String value) {
		FileUtil.writeFile(deviceIdDir + oidKey, value);
	}
	
	private static String readDeviceIdFile() {
		return FileUtil.readFile(deviceIdDir + oidKey);
	}

	public static void saveActTime(int value) {
		// The uid is kept and only the activation time changes. The preferences (an unprefixed
		// one too, where it exists, since loadActTime reads it first) and the file are updated.
		String newUid = new StringBuilder().append(currentUid).append('|')
				.append(value).toString();

		if (!TextUtils.isEmpty(PrefsStore.getString("DC_UID_ActTime", null))) {
			PrefsStore.putString("DC_UID_ActTime", newUid);
		}
		PrefsStore.putSdkString(SdkConfig.prefix + "_" + "DC_UID_ActTime", newUid);
		saveUid(newUid);
		actTime = value;
	}
	
	
	private static void recordAccountList(String accountId)
	{
		 String accountList = PrefsStore.getSdkString(SdkConfig.prefix + "_" + "DC_ACCOUNT_LIST", "");
		 // The list is "a,b,": an id counts as present only where it stands whole between commas.
		 if (TextUtils.isEmpty(accountList) || ("," + accountList).indexOf("," + accountId + ",") < 0) {
			 accountList = new StringBuilder().append(accountList).append(accountId).append(',').toString();
			 PrefsStore.putSdkString(SdkConfig.prefix + "_" + "DC_ACCOUNT_LIST", accountList);
		 }
		 
		 // String.split drops the trailing empty piece, so "a,b," counts 2 accounts.
		 accountCount = accountList.split(",").length;	
	}
	
	/**
	 * The record goes to the unprefixed preference only if that key already holds data, otherwise
	 * to the prefixed one, so it stays where loadAccount looks first; a file copy is always
	 * written too.
	 */
	public static void saveAccount(AccountRecord accountRecord) {
		String accountKey = hashAccountKey(accountRecord.accountId);

		String storedData =  PrefsStore.getString("DC_ACCOUNT_" + accountKey, "");
		
		String acctData = DataCodec.encode(accountRecord.toBytes());
		if (!TextUtils.isEmpty(storedData)) {
			PrefsStore.putString("DC_ACCOUNT_" + accountKey, acctData);
		} else {
			PrefsStore.putSdkString(SdkConfig.prefix + "_" + "DC_ACCOUNT_" + accountKey, acctData);
		}
		
		if (FileUtil.isSdCardMounted()) {
			DataFileWriter.write(sdkAccountDir + accountKey, acctData);
		} else {
			DataFileWriter.write(sdkAccountDataDir + accountKey, acctData);
		}
	}
	
	
	/**
	 * Looks in the unprefixed preference, then the prefixed one, then the account files. If
	 * preference data exists but fails to decode, the result is null and the files are not tried,
	 * so the caller makes a new record.
	 */
	private static AccountRecord loadAccount(String accountId) {
		
		String accountKey = hashAccountKey(accountId);

		String storedData = PrefsStore.getString("DC_ACCOUNT_" + accountKey, "");
		if (TextUtils.isEmpty(storedData)) {
			storedData = PrefsStore.getSdkString(SdkConfig.prefix + "_" + "DC_ACCOUNT_" + accountKey, "");
		}
		AccountRecord accountRecord = null;
		if (!TextUtils.isEmpty(storedData)) {
			try {
				byte[] bytes = DataCodec.decode(storedData);

				accountRecord = new AccountRecord();
				StructReader in = new StructReader(bytes);
				accountRecord.readFrom(in);
			} catch (Throwable t) {
				accountRecord = null;
			}
		} else {
			accountRecord = loadAccountFromFile(accountId);
		}

		return accountRecord;
	}
	
	
	/**
	 * Tries accountDir first, then the SDK account directory chosen by whether a card is mounted;
	 * data that fails to decode gives null.
	 */
	private static AccountRecord loadAccountFromFile(String accountId) {
		String fileCtx = FileUtil.readFile(accountDir
				+  hashAccountKey(accountId));	
		if (TextUtils.isEmpty(fileCtx)) {
			if (FileUtil.isSdCardMounted()) {
				fileCtx =  FileUtil.readFile(sdkAccountDir + hashAccountKey(accountId));	
			} else {
				fileCtx =  FileUtil.readFile(sdkAccountDataDir + hashAccountKey(accountId));	
			}
		}
		
		if (!TextUtils.isEmpty(fileCtx)) {
			try{
				byte[] bytes = DataCodec.decode(fileCtx);
				AccountRecord accountRecord = new AccountRecord();
				StructReader in = new StructReader(bytes);
				accountRecord.readFrom(in);
				return accountRecord;
			} catch (Throwable t) {
			}
		}
		return null;
	}
	
	/**
	 * Preference keys and file names both use this hash, so changing it leaves existing records
	 * unreachable.
	 */
	private static String hashAccountKey(String accountId) {
		return FileUtil.hash(accountId);
	}

}
