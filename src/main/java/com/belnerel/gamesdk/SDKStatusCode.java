/*
 * Holds the string status codes passed first to the SDK callbacks: "0" for success, and each other
 * value names the operation that failed, such as CHARGE_FAILED ("13"), which every payment failure
 * reports.
 */
package com.belnerel.gamesdk;

public class SDKStatusCode {
	public final static String SUCCESS = "0";//成功
	public final static String INIT_FAILED = "1";
	public final static String LOGIN_FAILED = "2";
	public final static String LOGINOUT_FAILED = "3";
	public final static String SWITCH_FAILED = "4";
	public final static String REGISTER_FAILED = "5";
	public final static String FLOAT_FAILED = "6";
	public final static String GET_USER_INFO_FAILED = "7";
	public final static String UPLOAD_USER_INFO_FAILED = "8";
	public final static String SDK_UPDATE_FAILED = "9";
	public final static String INTO_PASSPROT_FAILED = "10";
	public final static String INTO_BBS_FAILED = "11";
	public final static String FILL_USER_INFO_FAILED = "12";
	public final static String CHARGE_FAILED = "13";
	public final static String ANTIADDICTION_QUERY_FAILED = "14";
}
