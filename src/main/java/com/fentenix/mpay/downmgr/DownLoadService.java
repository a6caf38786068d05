/*
 * A started service that checks a server for a newer SDK package and hands the download to a
 * background UpdateCheckThread. onStartCommand copies the intent extras into public fields, and
 * checkUpdate then starts the thread. The thread calls sdkQuery repeatedly. Each call sends those
 * fields in a query, decodes the reply into filesize, Md5, version and url, and leaves them on the
 * service for the thread to download with. The service and the thread share these fields along
 * with queryTimes, isFinish and the static mRetryCount, and checkUpdate must set queryTimes before
 * the thread starts.
 */
package com.fentenix.mpay.downmgr;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.fentenix.mpay.filemgr.FilesUpdate;
import com.fentenix.mpay.main.SdkMain;
import com.fentenix.mpay.message.SDKQueryMsgRequest;
import com.fentenix.mpay.message.SDKQueryMsgResponse;
import com.fentenix.mpay.message.YeepayManager;
import com.fentenix.mpay.secmgr.DesProxy;
import com.fentenix.mpay.secmgr.EncTool;
import com.fentenix.mpay.secmgr.FileHelper;
import com.fentenix.mpay.tools.LogUtil;
import com.fentenix.mpay.tools.ToolUtils;

public class DownLoadService extends Service {
	/**
	 * UpdateCheckThread stops once mRetryCount exceeds this, so with 2 it stops after the third
	 * counted download failure.
	 */
	public static final int MAX_ERROR_RETRY_COUNT = 2;
	/**
	 * Static, so every service instance and thread shares it, and nothing here resets it within
	 * the process.
	 */
	public static int mRetryCount = 0;

	public String appPlatformID;
	public String appNewVersion;
	public int appType;
	public String resolution;
	public String waresid;
	
	/**
	 * filesize, Md5, version and url are written by a successful sdkQuery and read by
	 * UpdateCheckThread when it downloads.
	 */
	public int  filesize;
	public String Md5;
	public String version;
	public String url;
	
	public boolean isFinish = false;
	/**
	 * Query budget for the thread: checkUpdate sets it, each sdkQuery spends one, and the loop
	 * ends at zero.
	 */
	int queryTimes = 0;
	FileHelper fileHelper = new FileHelper();
	FilesUpdate mUpdate = new FilesUpdate();
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		try{
			// A null intent or action throws here and the empty catch swallows it, so no check
			// starts.
			if(intent.getAction().equals("action_check_update")){
				appPlatformID = intent.getStringExtra("app_platformid");
				appNewVersion = intent.getStringExtra("app_newest_ver");
				appType = intent.getIntExtra("app_type", -1);
				resolution = intent.getStringExtra("phone_resolution");
				waresid = intent.getStringExtra("wares_id");
				
				checkUpdate();
			}
		}catch(Exception e){
		}
		
		// Lets the system restart the service after it is killed, without promising the intent is
		// delivered again.
		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	private void checkUpdate(){
		// Every start resets the budget to 10 and starts another thread, capping each thread at 10
		// sdkQuery calls.
		queryTimes = 10;
		new UpdateCheckThread(this).start();
	}

	/**
	 * 
	 * @param platformid
	 * @param version
	 * @param type
	 * @return 0 成功
	 * 			1网络不可用
	 * 		    4出错，需重试
	 * 		    5已经是最新版本
	 */
	final int sdkQuery(String platformid, String version, int type, String resolution){
		// Decremented before the network test, so an attempt made while offline still spends one
		// query.
		queryTimes--;
		SDKQueryMsgRequest req = new SDKQueryMsgRequest();
		
		req.seq = EncTool.randomInt();
		req.version = version;
		req.platformid = platformid;
		req.resolution = resolution;
		req.type = type;
		req.appid = waresid; 
		req.imei = ToolUtils.getImei(this);
		
		
		LogUtil.e("随机生成协议请求的密钥编号: " + req.seq, "req key seq: " + req.seq);
		LogUtil.e("请求 seq:" + req.seq , "req seq:" + req.seq);
		LogUtil.e("请求 version:" + req.version, "req version:" + req.version);
		LogUtil.e("请求 platformid:" + req.platformid , "req platformid:" + req.platformid);
		LogUtil.e("请求 type:" + req.type , "req type:" + req.type);
		LogUtil.e("请求 resolution:" + req.resolution , "req resolution:" );


		if (!isNetworkAvailable(SdkMain.getInstance().appContext)) {
			return 1;
		}
		
		SDKQueryMsgResponse response = YeepayManager.getInstance().sdkQuery(this, req);
		
		if(response == null)
		{
			return 4;
		}
		else if(response.RetCode == 0 && TextUtils.isEmpty(response.gprsurl) && TextUtils.isEmpty(response.wifiurl)){
			return 5; //已经是最新版本，不需更新
		}
		else
		{
			String decoded;
			
			// Each field is decoded with key index response.seq + 1. An empty decode returns 4 and
			// leaves any fields set so far.
			decoded = DesProxy.decLocParam(response.filesize, response.seq + 1);
			
			if(!TextUtils.isEmpty(decoded)){
				int decodedSize = -1;
				try{
					decodedSize = Integer.parseInt(decoded);
				}
				catch(Exception e){
					LogUtil.e(e.toString(), e.toString());
				}
				// Both a parse failure and a decoded value of "-1" return 4, because -1 doubles as
				// the failure marker.
				if(decodedSize == -1){
					return 4;
				}
				filesize = decodedSize;
			}
			else{
				return 4;
			}
			
			decoded = DesProxy.decLocParam(response.Md5, response.seq + 1);
			if(!TextUtils.isEmpty(decoded)){
				Md5 = decoded;
			}
			else{
				return 4;
			}
			
			decoded = DesProxy.decLocParam(response.version, response.seq + 1);
			if(!TextUtils.isEmpty(decoded)){
				this.version = decoded;
			}
			else{
				return 4;
			}
			
	        String url_gprs =  DesProxy.decLocParam(response.gprsurl, response.seq + 1);
	        if(TextUtils.isEmpty(url_gprs)){
	        	return 4;
	        }
            String url_wifi =  DesProxy.decLocParam(response.wifiurl, response.seq + 1);
            if(TextUtils.isEmpty(url_wifi)){
            	return 4;
            }
			// Joins both URLs into a single string, e.g. "a" and "b" give "a&b", which the thread
			// passes to HttpDownload.
			url = url_gprs + "&" + url_wifi;
			
			
			LogUtil.e("应答 Md5:" + Md5 , "rsq Md5:" + Md5);
			LogUtil.e("应答 filesize:" + filesize, "rsq filesize:" + filesize);
			LogUtil.e("应答 url:" + url , "rsp url:" + url);
			LogUtil.e("应答 version:" + this.version, "rsp version:" + this.version);

		}
    			
		return 0;
	}
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// True only when an active network exists and reports itself available.
		return info != null && info.isAvailable();
	}
	
	final void stopService(){
		LogUtil.e("停止下载服务!!", "stop service");
		this.stopSelf();
	}
}
