/*
 * Runs the update loop off the main thread for one DownLoadService, reading and writing that
 * service's fields. Each pass calls sdkQuery. On code 1 or 4 it waits 1 s and tries again, and on
 * code 5 it stops the service. Otherwise it compares the server version with the installed SDK and
 * downloads when the server's is newer. Once finished, it removes old zip files and stops the
 * service. If not finished, it waits 5 s. The loop also ends when queryTimes runs out or
 * mRetryCount passes the limit.
 */
package com.fentenix.mpay.downmgr;

import com.fentenix.mpay.secmgr.FileHelper;
import com.fentenix.mpay.secmgr.SDKSec;
import com.fentenix.mpay.tools.LogUtil;

final class UpdateCheckThread extends Thread{
	
	final DownLoadService service;
	
	UpdateCheckThread(DownLoadService service){
		this.service = service;
	}

	@Override
	public final void run(){
		
		while(!service.isFinish && service.queryTimes > 0){
			// Only download results 1010, 6 and 7 raise this count.
			if(DownLoadService.mRetryCount > DownLoadService.MAX_ERROR_RETRY_COUNT){
				
				LogUtil.e("重试次数已经达到上线，需要退出", "exceed max retry times,exit");
				
				service.isFinish = false;
				service.stopService();//停止整个服务
				return;
			}
			
			int result = service.sdkQuery(service.appPlatformID,service.appNewVersion, service.appType, service.resolution);
			
			// 1 means no network and 4 means a missing or undecodable reply; both retry after 1 s
			// and spend query budget.
			if(result == 1 || result == 4 ){
				LogUtil.e("sdkQuery出错，1s后重试", "sdkQuery error,retry 1s later");
				try{
					Thread.sleep(1000);
					continue;
				}catch(Exception e){
					LogUtil.e(e.toString(), e.toString());
				}
			}
			else if(result == 5 ){
				LogUtil.e("版本是最新的，不需要更新!!", "version is newest,no need update");
				service.isFinish = true;
				service.stopService();//停止整个服务
				return;
			}
			
			SDKInfo tmpSdkInfo = HttpDownload.getDownloadedSDKInfo(service.appType);
			{
				// A download is needed when isNewer holds for the server version against the
				// installed SDK version; otherwise the work is already done.
				if(FileHelper.isNewer(service.version, tmpSdkInfo.version)){
					//不是最新的--->说明需要更新到最新的版本
					LogUtil.e("公共的SDK不是最新版本 需要更新", "pub sdk is not newest,need update");
					
					SDKInfo transsdkInfo = HttpDownload.getTmpSDKInfo(service.appType);			
					
					// A partial download whose version differs from the server's is destroyed
					// first so the download restarts. A matching one is resumed with the same
					// call.
					if( !transsdkInfo.version.equals(service.version) ) {
						//断点续传的sdk不是最新的，则删掉
						LogUtil.e("断点续传的SDK不是最新版本 删除!!", "transing version is not newest,delete!!");
						
						SDKSec.pubTmpSDKdestroy(service.appType);
						
						int downloadResult = HttpDownload.getInstance().download(service, service.url, service.filesize, service.Md5, service.appType, null);
						// 0 finishes the loop. 1010, 6 and 7 count toward the retry limit. Any
						// other code changes nothing and leads to the 5 s wait.
						if(downloadResult == 0){
							//下载成功，且md5校验成功，可以退出
							LogUtil.e("断点续传的SDK下载完成", "transing sdk downloaded success");
							service.isFinish = true;
						}
						else if(downloadResult == 1010){
							LogUtil.e("断点续传的SDK下载完成，但是md5校验失败了，需要再次下载!!", "transing sdk downloaded success,but md5 error,restart download ");
							DownLoadService.mRetryCount++;
						}
						else if(downloadResult == 6){
							LogUtil.e("服务端zip文件不存在，需要再次下载!!", "zip on server is not exist,restart download ");
							DownLoadService.mRetryCount++;
						}
						else if(downloadResult == 7){
							LogUtil.e("不能连接服务器，有可能url错误，需要再次下载!!", "could not connect to server,maybe url is error,restart download");
							DownLoadService.mRetryCount++;
						}
					}else{
						LogUtil.e("断点续传的SDK是最新版本 继续续传", "transing version is newest ,trans continue");
					
						int downloadResult = HttpDownload.getInstance().download(service, service.url , service.filesize, service.Md5, service.appType, null);
						if(downloadResult == 0){
							//下载成功，且md5校验成功，可以退出
							LogUtil.e("断点续传的SDK下载完成", "transing sdk downloaded success");
							service.isFinish = true;
						}
						else if(downloadResult == 1010){
							LogUtil.e("断点续传的SDK下载完成，但是md5校验失败了，需要再次下载!!", "transing sdk downloaded success,but md5 error,restart download ");
							DownLoadService.mRetryCount++;
						}
						else if(downloadResult == 6){
							LogUtil.e("服务端zip文件不存在，需要再次下载!!", "zip on server is not exist,restart download ");
							DownLoadService.mRetryCount++;
						}
						else if(downloadResult == 7){
							LogUtil.e("不能连接服务器，有可能url错误，需要再次下载!!", "could not connect to server,maybe url is error,restart download");
							DownLoadService.mRetryCount++;
						}
					}
				}
				else{
					//已经是最新版本，不需更新
					LogUtil.e("公共的SDK是最新版本 不需要更新", "pub sdk is newest,no need update");
					service.isFinish = true;
				}
			}

			if(service.isFinish){
				//如果本地不是最新的，检测删除TF卡中的旧版本
				if(FileHelper.isNewer(service.version, service.appNewVersion)){
					LogUtil.e("版本需要更新，删除T卡旧的版本", "version is newest,delete t card old version");
					FileHelper fileHelper = new FileHelper();
					fileHelper.deleteSuffixFile("_" + service.appNewVersion + "_" + service.appType + ".zip");
				}
				LogUtil.e("公共的SDK是最新版本 或已更新到最新版本，可以停止下载服务", "pub sdk is newest,or has updated,stop service");
				service.stopService();
				return;
			}
			else{
				try{
					// Not finished, so pause 5 s before spending another query.
					Thread.sleep(5000);
				}catch(Exception e){
					LogUtil.e(e.toString(), e.toString());
				}
			}
			
		}
	}
	
}
