/*
 * Loads a payment plugin kept as a jar in the app's private files and hands it to the host as an
 * IPayManager. startInit picks a storage root, makes sure a key index exists and reconciles three
 * copies of the SDK (inner, pub and the working app copy). It then builds a DexClassLoader over
 * SDK/main.jar and instantiates the proxy class. When no working copy can be loaded,
 * DownLoadService is started and DelayedCheckHandler polls pub2Appsdk every five seconds until the
 * pub copy is valid and can be promoted. All state sits in one lazily created singleton, and
 * startInit must run before startPay, loadInit or the path helpers, because they read appContext
 * and actContext, which only startInit sets.
 */
package com.fentenix.mpay.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;

import com.fentenix.mpay.downmgr.DownLoadService;
import com.fentenix.mpay.downmgr.HttpDownload;
import com.fentenix.mpay.downmgr.SDKInfo;
import com.fentenix.mpay.filemgr.FilesUpdate;
import com.fentenix.mpay.ifmgr.IPayManager;
import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.mpay.ifmgr.PayManagerActivity;
import com.fentenix.mpay.secmgr.EncTool;
import com.fentenix.mpay.secmgr.FileHelper;
import com.fentenix.mpay.secmgr.SDKSec;
import com.fentenix.mpay.tools.Constants;
import com.fentenix.mpay.tools.LogUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.List;

public class SdkMain
{
    /**
     * Created lazily by getInstance; every caller shares the fields below through this one
     * instance.
     */
    private static SdkMain m_SdkMain = null;

    public String platformID = "fentenix";
    // 控制插件加载和初始化用，类型无效为-1,0是横屏，1是竖屏
    public int mActSdkType = -1;
    // 手机分辨率
    private String phoneResolution = "320*480";

    public IPayManager m_IPayManager; // 支付插件接口
    public Context appContext; // app的Context
    Activity actContext; // 当前的Activity
    public String mWaresID;// 应用号
    public String mParamUrl; // 支付要素的url参数
    public IPayResultCallback m_iAppCallbackListener; // 支付结果的listener
    ProgressDialog m_pDialog;

    /**
     * startInit sets 0 and then 1, loadInit sets 2 after calling the plugin's init, and loadJar
     * sets 3 when the proxy cannot be loaded or instantiated.
     */
    int state = 0; // 当前状态控制,为0时，为未初始化状态

    final static int TIMECOUNT = 20;

    /**
     * A plain Handler() binds to the looper of the thread that first calls getInstance, so that
     * thread must have a looper, normally the main thread.
     */
    private DelayedCheckHandler mHandler = new DelayedCheckHandler(); // 用于循环检查是否更新完成
    private FilesUpdate update = new FilesUpdate(); // 更新控制器
    /**
     * Built once by getDexLoader and reused by loadInit; it stays null when init already obtained
     * the proxy from the app's own class loader.
     */
    private DexClassLoader dexLoader = null; // DexClassLoader，用于加载支付jar文件.
    public int mSdkType = 0; // 横竖屏类型
    
    /**
     * Version passed to DownLoadService when startInit last started it, kept so pub2Appsdk can
     * restart the service with the same value.
     */
    private String mCurDowningVer;

    /**
     * Synchronized so two threads cannot each create an instance; once created, the instance is
     * never replaced.
     */
    public static synchronized SdkMain getInstance()
    {
        if (null == m_SdkMain)
        {
            m_SdkMain = new SdkMain();
        }
        return m_SdkMain;
    }

    /**
     * 获取应用私有目录下的平台根目录，不存在时创建。
     **/
    public String getMainPath()
    {
        String mainPath = null;
        File mainFile = null;

        // Resolves to <filesDir>/<platformID>; appContext must already be set by startInit,
        // otherwise this throws NullPointerException.
        String apkPath = appContext.getFilesDir().getAbsolutePath()
                + File.separator + platformID;
        mainFile = new java.io.File(apkPath);

        if (!mainFile.exists())
        {
            mainFile.mkdir();
        }
        // The trailing separator lets callers append names such as SDK directly, as getDexLoader
        // does.
        mainPath = apkPath + File.separator;

        return mainPath;
    }
    
    /**
     * Same root as getMainPath plus an SDK subfolder, each created on demand, for example
     * <filesDir>/<platformID>/SDK/ with a trailing separator.
     */
    public String getSDKPath(){
        String mainPath = null;
        File mainFile = null;
        File sdkFile = null;

        String apkPath = appContext.getFilesDir().getAbsolutePath()
                + File.separator + platformID;
        mainFile = new java.io.File(apkPath);

        if (!mainFile.exists())
        {
            mainFile.mkdir();
        }
        mainPath = apkPath + File.separator;
        
        String sdkPath = mainPath + "SDK";
        sdkFile = new File(sdkPath);
        if (!sdkFile.exists())
            sdkFile.mkdir();
        return sdkPath + File.separator;
    }
    
    public String getTmpSDKPath()
    {
        String mainPath = null;
        File mainFile = null;
        File sdkFile = null;

        String apkPath = appContext.getFilesDir().getAbsolutePath()
                + File.separator + platformID;
        mainFile = new java.io.File(apkPath);

        if (!mainFile.exists())
        {
            mainFile.mkdir();
        }
        mainPath = apkPath + File.separator;
        
        // Creating SDK_tmp is only a side effect; callers append to the returned root themselves.
        String tmpSDKPath = mainPath + "SDK_tmp";
        sdkFile = new File(tmpSDKPath);
        if (!sdkFile.exists())
            sdkFile.mkdir();
        // 返回的是平台根目录
        return mainPath;
    }


    /**
     * 检查T卡是否可以正常使用,将SDCARD的根目录的路径赋给Constants#SD_PATH；
     * T卡不可用时，SD_PATH指向getFilesDir()提供的系统路径
     **/
    private boolean checkValid(Activity act, int sdkType)
    {
        // 检查sdkType是否合法
        if (sdkType != 0 && sdkType != 1)
        {
            // Only 0 and 1 pass here, so a type 2 that startInit merely logs is still stopped at
            // this check.
            alertError(act, "横竖屏类型参数sdkType只能为0或1");
            return false;
        }
        else
        {
            // 内置的Plugin管理控制器，检查版本变化
            int dexType = update.getInnerType(act.getApplicationContext());
            // getInnerType gives -1 when there is no inner version, otherwise an orientation that
            // must equal sdkType; a portrait call against a landscape inner zip is refused with an
            // alert.
            LogUtil.e("内置zip文件横竖屏类型："
                    + dexType
                    + "(-1 为没有内置版本,0为横屏的内置版本，1为竖屏的内置版本)",
                    "inner zip screentype：" + dexType);
            // 判断内置文件的等类型和程序传入的SDKType是否相同，否则弹出错误
            if (dexType == sdkType || dexType == -1)
            {
                // 检查SDCARD是否正常存在，判断相关条件变化
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED))
                {
                    // Every storage state other than mounted with enough room falls back to
                    // internal storage, so Constants.SD_PATH always ends with a separator before
                    // true is returned.
                    Constants.SD_PATH = appContext.getFilesDir().getAbsolutePath()
                            + File.separator;
                    // 检查到没有SDCARD,使用系统路径
                    LogUtil.e("无T卡,SDK根目录路径改为: " + Constants.SD_PATH,
                    			"");
                }
                else if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_CHECKING))
                {
                    LogUtil.e("T卡未准备好,请稍后再试!",
                            "T卡未准备好,请稍后再试!");
                    Constants.SD_PATH = appContext.getFilesDir().getAbsolutePath()
                            + File.separator;
                }
                else if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_SHARED))
                {
                    LogUtil.e("没有检测到T卡或者您的T卡为存储模式!",
                            "没有检测到T卡或者您的T卡为存储模式!");
                    Constants.SD_PATH = appContext.getFilesDir().getAbsolutePath()
                            + File.separator;
                }
                else
                {
                    /*
                     * 对T卡是否可用进行判断, 可用空间不能少于10MB.
                     */
                    if (!isAvaiableSpace(10))
                    {
                        // A mounted card with less than 10 MB free also falls back to internal
                        // storage instead of failing.
                        LogUtil.e("T卡空间不能小于10MB!",
                               "T卡空间不能小于10MB!");
                        Constants.SD_PATH = appContext.getFilesDir().getAbsolutePath()
                                + File.separator;
                    }
                    else
                    {
                        // 表示已经成功读取到外存。
                        Constants.SD_PATH = Environment.getExternalStorageDirectory()
                                .getPath()
                                + File.separator;
                    }
                }
                // Reached from every storage branch, so storage problems never make checkValid
                // fail; only the two type checks return false.
                LogUtil.e("有T卡，T卡SDK根目录为: " + Constants.SD_PATH,
                        "T card sdk folder: " + Constants.SD_PATH);
                return true;
            }
            else
            {
                alertError(act, "内置SDK横竖屏类型与init横竖屏参数不符");
                return false;
            }
        }
    }

    /**
     * Non-cancelable dialog with a single dismiss button; it needs a live Activity on the UI
     * thread and does not block, so callers return right after showing it.
     */
    final void alertError(Activity act, String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setMessage(msg);
        builder.setTitle("提示信息");
        builder.setPositiveButton("确定", null);
        builder.setCancelable(false);
        builder.show();
    }

    // 空间大小，以MB为单位,
    public static boolean isAvaiableSpace(int sizeMb)
    {

        boolean ishasSpace = false;

        // Returns false whenever the card is not mounted, without reading StatFs.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
            String sdcard = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs = new StatFs(sdcard);
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // Bytes are divided by 1,048,576 with truncation: 2,560 free blocks of 4,096 bytes
            // give exactly 10 MB and pass a 10 MB check, while 2,559 blocks give 9 and fail.
            long availableSpare = (blocks * blockSize) / (1024 * 1024);

            LogUtil.e("T卡有效空间为: " + availableSpare + "MB",
            		"T card leave space is: "+availableSpare + "MB");

            if (sizeMb <= availableSpare)
            {
                ishasSpace = true;
            }
        }
        return ishasSpace;
    }

    /**
     * Two promotion steps in a fixed order, inner to pub and then pub to the app working
     * directory; the first step can change the pub copy.
     */
    private void compareVersion(String innerVer, String appVer, String pubVer)
    {
        // inner和pub(T卡)version比较
        if (FileHelper.isNewer(innerVer, pubVer))
        {
            LogUtil.e("INNER_SDK 比 PUB_SDK 新，拷贝到T卡!",
            		"INNER_SDK is newer then PUB_SDK, copy to t card");
            
            // The inner type is used here rather than mSdkType, so the pub copy touched is the one
            // matching the inner zip's orientation.
            SDKSec.pubSDKdestroy(update.getInnerType(appContext));
            
            if (!update.updatePub(appContext, update.getInnerType(appContext)))
            {
                SDKSec.pubSDKdestroy(update.getInnerType(appContext));
                LogUtil.e("INNER_SDK 拷贝到 PUB_SDK 失败!",
                		"INNER_SDK copy to PUB_SDK failed");
            }
            else
            {
                LogUtil.e("INNER_SDK 拷贝到 PUB_SDK 成功!",
                		"INNER_SDK copy to PUB_SDK success");
            }
        }
        
        // Pub info is read again instead of trusting pubVer, so a copy made by the inner step is
        // what gets compared with appVer.
        SDKInfo pubSdkInfo = HttpDownload.getDownloadedSDKInfo(mSdkType);

        // pub和application version 比较
        if (FileHelper.isNewer(pubSdkInfo.version, appVer))
        {
            LogUtil.e("PUB_SDK 比 APP_SDK 新,拷贝到app",
            		"PUB_SDK is newer then APP_SDK,copy to app");
            // Exceptions from updateWorkDir are logged and swallowed; startInit rereads the app
            // version afterwards and decides from that whether anything can be loaded.
            try
            {
                if (!update.updateWorkDir(appContext, pubSdkInfo.version,
                        mSdkType))
                {
                    LogUtil.e("PUB_SDK 更新到 APP失败!",
                    		"PUB_SDK update to app failed");
                }
                else
                {
                    LogUtil.e("PUB_SDK 拷贝到 APP_SDK 成功!",
                    		"PUB_SDK copy to APP_SDK success");
                }
            }
            catch (Exception e)
            {
                LogUtil.e(e.toString(), e.toString());
            }
        }
    }

    /**
     * Matches by class name, ignoring case, across every running service the ActivityManager
     * reports; used to skip starting the download service when it already runs.
     */
    private boolean isServiceStart(Context context){
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = activityManager.getRunningServices(Integer.MAX_VALUE);
        for(int i = 0 ; i < runningService.size();i++){
            if(DownLoadService.class.getName().equalsIgnoreCase(runningService.get(i).service.getClassName())){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Needs actContext from startInit; the wares id, orientation, platform id and resolution
     * travel as extras with the check-update action, and curVersion may be empty when no working
     * copy exists.
     */
    private void startService(String curVersion){
        LogUtil.e("下载服务未启动，现在启动开始下载!", "download service not started,start it");
        // 启动后台服务，检查更新
        Intent intent = new Intent(this.actContext, DownLoadService.class);
        intent.putExtra("app_newest_ver", curVersion);
        intent.putExtra("app_type", mSdkType);
        intent.putExtra("app_platformid", platformID);
        intent.putExtra("phone_resolution", phoneResolution);
        intent.putExtra("wares_id", mWaresID);
        intent.setAction("action_check_update");
        this.actContext.startService(intent);
    }

    /**
     * Reuses the dialog created in startPay, so it must not be called before startPay; msg
     * replaces any earlier text.
     */
    private void updateContext(Activity context, String msg)
    {
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_pDialog.setMessage(msg);
        m_pDialog.setIndeterminate(false);
        m_pDialog.setCancelable(false);
        m_pDialog.show();
    }

    /**
     * Optimized dex goes to the app's private dex directory, native libraries are searched in the
     * SDK folder, and the app class loader is the parent, so IPayManager resolves to the same
     * class on both sides and the later cast works.
     */
    private DexClassLoader getDexLoader()
    {
        String mainPath = getMainPath();
        // Plugin存放的BaseFolder
        String libraryPath = mainPath + "SDK";
        // Dex文件的路径（包含文件名）
        String jarPath = mainPath + "SDK" + File.separator + "main.jar";
        LogUtil.e("jarPath = " + jarPath, null);

        // 创建类加载器，把dex加载到虚拟机中.通过app的context获取Context#getClassLoader
        dexLoader = new DexClassLoader(jarPath, appContext.getDir("dex", 0)
                .getAbsolutePath(), libraryPath, appContext.getClassLoader());
        return dexLoader;
    }

    private IPayManager loadJar(DexClassLoader dexLoader)
    {
        Class<?> mainClass = null;
        try
        {
            // A class missing from main.jar, a missing public no-argument constructor or a class
            // that is not an IPayManager all land in the catch, setting state 3 and returning
            // null.
            mainClass = dexLoader.loadClass("com.fentenix.pay.api.android.PayProxy");
            if (mainClass != null)
            {
                return (IPayManager) mainClass.newInstance();
            }
        }
        catch (Exception e)
        {
            LogUtil.e("加载MAIN_CLASS异常!! " + e.toString(),
            		"load MAIN_CLASS error   loadJar()");
            state = 3;
        }
        return null;
    }
    
    
    /**
     * Can be called repeatedly: the proxy is created only while m_IPayManager is null and the
     * class loader only while dexLoader is null, yet each call with a manager runs the plugin's
     * two-argument init again, so actContext and mWaresID must be set first.
     */
    public void loadInit()
    {
    	LogUtil.d("aaa","AAAA");
    	if (m_IPayManager == null)
        {
    	    LogUtil.d("aaa","BBBB");
            // 只在第一次加载时，执行dexLoader的生成,如果已经生成，则略过
            if(dexLoader != null){
                m_IPayManager = loadJar(dexLoader);
            }
            else{
                dexLoader = getDexLoader();
                m_IPayManager = loadJar(dexLoader);
            }
        }
    	LogUtil.d("aaa","CCCC");
    	// A failed load is not reported to the host here; state keeps the value loadJar left and
    	// m_IPayManager stays null.
    	if (m_IPayManager == null)
        {
    	    LogUtil.d("aaa","DDDDDDD");
        }
        else
        {
            m_IPayManager.init(actContext, mWaresID);
            LogUtil.e("开始调用应用init接口!!",
            		"start call init interface");
            state = 2;
        }
    }

    /**
     * m_iAppCallbackListener must already be set by startPay; code 1011 with two empty strings is
     * what the host receives when no plugin was loaded.
     */
    final void loadStartPay()
    {
        if (m_IPayManager == null)
        {
            m_iAppCallbackListener.onPayResult(1011, "", "");
            LogUtil.e("########loadStartPay m_IPayManager为空",
                    "########loadStartPay m_IPayManager is empty");
            LogUtil.sendLog();
        }
        else
        {
            Intent intent = new Intent(actContext, PayManagerActivity.class);
            actContext.startActivity(intent);
        }
    }
    
    /**
     * 加载文件到APP_SDK并加载动态库，刷全局变量
     **/
    final void pub2Appsdk()
    {
        // T卡版本的sdk更新已经完成时加载APP_SDK，否则继续循环检查
        boolean pubSdkValid = SDKSec.isPubSdkValid(HttpDownload.getDownloadedSDKInfo(this.mSdkType));
        // Runs from the polling path started by DelayedCheckHandler; when the pub copy is valid it
        // is promoted and loaded once, and no new message is posted, so polling ends.
        LogUtil.e("循环检查是否更新完成: " + pubSdkValid,
        		"check pub updated success regularly: " + pubSdkValid);

        if (pubSdkValid)
        {
            SDKInfo pubSdkInfo = HttpDownload.getDownloadedSDKInfo(this.mSdkType);
            // A valid check with the pub zip missing on disk also ends polling, because this
            // branch never reschedules.
            File pubFile = new File(update.getPubzipPath(mSdkType));
            if (pubFile.exists())
            {
                try
                {
                    if (update.updateWorkDir(appContext, pubSdkInfo.version,
                            mSdkType))
                    {
                        // Set only after a successful copy, recording which orientation is now
                        // loaded.
                        mActSdkType = mSdkType;
                        loadInit();
                        
                    }
                }
                catch (Exception e)
                {
                    LogUtil.e(e.toString(), e.toString());
                }
            }
        }
        else
        {
            LogUtil.e("重试次数: 第 "
                    + DownLoadService.mRetryCount+" 次",
                    "retry:  "
                            + DownLoadService.mRetryCount+" time");

            // Once DownLoadService.mRetryCount reaches MAX_ERROR_RETRY_COUNT no message is posted,
            // so the loop stops without loading anything.
            if(DownLoadService.mRetryCount < DownLoadService.MAX_ERROR_RETRY_COUNT){  //下载服务最多尝试两次
                
                // A service that stopped between polls is restarted with the version remembered in
                // mCurDowningVer.
                if(!isServiceStart(appContext)){
                    LogUtil.e("下载服务未启动，启动服务开始下载!",
                    		"download service has not started,start download");
                    startService(mCurDowningVer);
                }
                
                // Message 1 comes back to DelayedCheckHandler five seconds later, which forms the
                // polling loop.
                mHandler.sendEmptyMessageDelayed(1, 5000);
            }
        }

    }
    
    /**
     * 用于延时循环检查更新是否完成的Handler
     **/
    final class DelayedCheckHandler extends Handler
    {
        final SdkMain sdkMain = SdkMain.this;

        @Override
        public final void handleMessage(Message message)
        {
            // Only what == 1 is handled, and each such message starts one new Pub2AppsdkThread
            // given this handler; other codes are ignored.
            switch (message.what)
            {
                case 1:
                    new Pub2AppsdkThread(this).start();
                    break;

            }
        }
    }


    public void init(Activity actContext, int sdkType, String waresId) {
        // Delegates with a null third parameter.
        init(actContext, sdkType, waresId, null);
    }

    public void init(Activity actContext, int sdkType, String waresId,
            String third_param) {
        LogUtil.initEnv(actContext, sdkType, waresId, third_param);
        
        // Local variable only; the appContext, actContext and mWaresID fields are set solely by
        // startInit.
        Context appContext = actContext.getApplicationContext();

        Object os = null;

        try {
            // When the proxy class is packaged in the app itself it becomes m_IPayManager
            // directly, and startInit later skips the dex and download path; a missing class is
            // only logged.
            os = appContext.getClassLoader().loadClass(
                    "com.fentenix.pay.api.android.PayProxy").newInstance();
            if (os != null)
                m_IPayManager = (IPayManager) os;
            LogUtil.e("调试模式,直接调用代码!!!!!!!!!!!!!!!!!!!!!",
            		"debug mode!!!!!!!!!!!!!!");
        }
        catch (Exception e) {
            LogUtil.e("调试模式,直接调用代码抛出异常!!!" + e.toString(),
            		"debug mode error!!!!!!!  init");
        }

        mSdkType = sdkType;
        // This path calls the four-argument init, while loadInit calls the two-argument one.
        if (m_IPayManager != null)
            m_IPayManager.init(actContext, waresId, sdkType, third_param);
    }

    /**
     * Entry point of the loading flow; the parameters shadow fields of the same name and are
     * copied into them first, because every later step reads the fields.
     */
    public void startInit(Activity actContext, int mSdkType, String mWaresID)
    {
        
        state = 0;
        
        LogUtil.e("开始执行， 初始状态0", "");

        this.appContext = actContext.getApplicationContext();
        this.actContext = actContext;
        this.mWaresID = mWaresID;
        
        this.mSdkType = mSdkType;
        state = 1;
        
        LogUtil.e("状态改为更新状态1", "");
        
        // An empty id or an unknown type is only logged; checkValid below is what actually stops
        // the flow.
        if (TextUtils.isEmpty(this.mWaresID))
        {
            LogUtil.e("waresID 不能为空！", "");
        }
        if (this.mSdkType != 0 && this.mSdkType != 1 && this.mSdkType != 2)
        {
            LogUtil.e("mSdkType 只能传 0、1、2三个值", "");
            
        }

        if (checkValid(actContext, mSdkType))
        {
            // A manager obtained by init or by an earlier startInit skips version reconciliation
            // and the download service entirely.
            if (m_IPayManager != null)
            {
                // init已经调用过了，无需重新加载DexLoader
                LogUtil.e("dexLoader 已经存在，直接加载", "dexloader exist,load it");
                loadInit();
                return;
            }

            // Restores the default folder name if platformID was cleared, since every path helper
            // builds on it.
            if (TextUtils.isEmpty(platformID))
            {
                platformID = "fentenix";
            }

            // 判断并生成当前屏幕方向下的SDK加密密钥的编号，横竖屏会先后调用startInit，因此横竖屏编号也会分别生成。
            makeEncIndex(this.mSdkType);

            String inner_sdk_version = "";
            // Without an inner zip (-1) the inner version stays empty when passed to
            // compareVersion.
            if (update.getInnerType(appContext) != -1) // innerzip包是否存在
            {
                inner_sdk_version = update.getInnerVersion(appContext);
            }

            // State 1 from SDKSec destroys the working copy before any version is read, so
            // app_sdk_version below reflects that removal.
            int appSdkstate = SDKSec.getSDKState();
            if (appSdkstate == 1)
            {
                // 删除app_sdk
                SDKSec.appSDKdestroy();
            }
            LogUtil.e("检查APP_SDK版本状态:" + appSdkstate, "check APP_SDK state:"+appSdkstate);

            //初始项目刚检查的时候，这个版本为空
            String app_sdk_version = SDKSec.getAppSdkVersion();
            File file = new File(HttpDownload.getDownloadedSDKInfo(this.mSdkType).path);
            if(TextUtils.isEmpty(app_sdk_version)){
                if(file.exists()){
                    SDKSec.appSDKdestroy();
                }
            }

            if (!SDKSec.isPubSdkValid(HttpDownload.getDownloadedSDKInfo(this.mSdkType)))
            {
                // PubSDK无效，删除
                LogUtil.e("PUB_SDK无效，删除",
                		"PUB_SDK is not valid ,delete");
                SDKSec.pubSDKdestroy(this.mSdkType);
            }

            String pub_sdk_version = "";
            SDKInfo pubSdkInfo = HttpDownload.getDownloadedSDKInfo(mSdkType);
            // TextUtils.isEmpty also covers null, so pub_sdk_version is never null when logged or
            // compared.
            if (!TextUtils.isEmpty(pubSdkInfo.version))
            {
                pub_sdk_version = pubSdkInfo.version;
            }

            LogUtil.e("INNER_SDK版本:" + inner_sdk_version, "INNER_SDK version:" + inner_sdk_version );
            LogUtil.e("APP_SDK版本:" + app_sdk_version, "APP_SDK version:" + app_sdk_version);
            LogUtil.e("PUB_SDK版本:" + pub_sdk_version, "PUB_SDK version:" + pub_sdk_version);
            
            compareVersion(inner_sdk_version, app_sdk_version, pub_sdk_version);

            // Read again because compareVersion may have just filled the working directory.
            app_sdk_version = SDKSec.getAppSdkVersion();
            LogUtil.e("加载之前检查APP_SDK版本" + app_sdk_version,
            		"before load,check APP_SDK version"+app_sdk_version);
   
            boolean loadother = false;
            if (TextUtils.isEmpty(app_sdk_version))
            {
                // Fallback to the other orientation: type 0 tries 1, while both 1 and 2 try 0, and
                // the copy below passes an empty version string.
                int otherType = this.mSdkType == 0 ? 1 : 0;
                LogUtil.e("该类型的sdk找不到，尝试T卡上的其他类型的sdk包!",
                		"the type of this screentype is not exist,try other type");

                SDKInfo otherSdkInfo = HttpDownload
                        .getDownloadedSDKInfo(otherType);
                if (otherSdkInfo != null)
                {

                    File pubFile = new File(otherSdkInfo.path);

                    if (!TextUtils.isEmpty(otherSdkInfo.version)
                            && pubFile.exists())
                    {
                        LogUtil.e("找到其他类型的sdk包!",
                        		"find other type sdk");
                        boolean updated = update.updateWorkDir(appContext, "",
                                otherType);
                        if (updated)
                        {
                            mActSdkType = otherType;
                            loadother = true;
                            LogUtil.e("APP_SDK版本可用,可以加载!",
                            		"APP_SDK valid,start load");
                            loadInit();
                        }
                        else
                        {
                            // 删除app_sdk
                            SDKSec.appSDKdestroy();
                        }
                    }
                    else
                    {
                        LogUtil.e("其他类型的sdk包也找不到!",
                        		"other sdk is not exist!!");
                    }
                }

                // 检查是否需要启动下载服务
                if(!isServiceStart(appContext)){
                    // 保存current version
                    mCurDowningVer = app_sdk_version;
                    // The download service starts here whether or not the fallback loaded, using
                    // the empty app version, which mCurDowningVer keeps for restarts from
                    // pub2Appsdk.
                    startService(app_sdk_version);
                    LogUtil.e("开始循环检查是否更新完成!",
                    		"check updated success regularly");
                }
                else{
                    LogUtil.e("下载服务已启动!",
                    		"download service has started");

                    LogUtil.e("开始循环检查是否更新完成!",
                    		"check updated success regularly");
                }
                if (!loadother)
                {
                    // 5秒后检查是否更新完成。
                    mHandler.sendEmptyMessageDelayed(1, 5000);
                    // Polling is scheduled only when the fallback loaded nothing, and state
                    // returns to 1 while waiting.
                    state = 1;
                }
            }
            else
            {
                // Valid时，加载app_sdk的mainclass
                this.mActSdkType = this.mSdkType;
                // The service is still started after a successful load, so the check-update action
                // runs even when a working copy exists.
                LogUtil.e("APP_SDK版本有效,可以加载!",
                		"APP_SDK is valid,start load it");
                loadInit();
                
                if(!isServiceStart(appContext)){
                    // 保存当前更新的app_sdk version
                    this.mCurDowningVer = app_sdk_version;
                    startService(app_sdk_version);
                }
            }
        }
    }
    
    int timeCount = 0;

    public boolean isFirstEntry = true;

    /**
     * Must follow startInit, since the dialog, the checker and the activity all use actContext;
     * PayManagerActivity opens immediately whether or not the plugin has finished loading.
     */
    public void startPay(Activity actContext, String paramUrl,
            IPayResultCallback iAppCallbackListener)
    {

        this.m_iAppCallbackListener = iAppCallbackListener;
        this.mParamUrl = paramUrl;
        this.actContext = actContext;

        m_pDialog = new ProgressDialog(this.actContext);

        Handler handler = new Handler();
        // The checker receives this instance and a Handler bound to the calling thread; no
        // reference to it is kept here.
        new JarLoadChecker(this, handler);
        Intent intent = new Intent(this.actContext, PayManagerActivity.class);
        this.actContext.startActivity(intent);
        isFirstEntry = true;
        LogUtil.e("调试模式，开始建立回话!!",
        		"debug mode ,start beginsession"
        		);
    }

    /**
     * The key index is stored per orientation in FileConfig: type 0 uses h_sdcard_encindex and
     * every other type uses v_sdcard_encindex.
     */
    public void makeEncIndex(int sdkType)
    {
        boolean isNotStart = false;
        String type = "";
        FileHelper helper = new FileHelper();
        if (sdkType == 0)
        {
            type = "横屏的加密密钥   ";
            isNotStart = TextUtils.isEmpty(helper.getEncIndex("FileConfig",
                    "h_sdcard_encindex", ""));
        }
        else
        {
            type = "竖屏的加密密钥   ";
            isNotStart = TextUtils.isEmpty(helper.getEncIndex("FileConfig",
                    "v_sdcard_encindex", ""));
        }

        // An empty stored value means no index exists yet, so EncTool generates a new one and
        // saves it for this type; otherwise the stored index is read back and EncTool.ENC_INDEX is
        // logged.
        if (isNotStart)
        {
            int index = EncTool.setEncIndex();

            LogUtil.e("密钥编号的类型为:" + type + "保存T卡加密的密钥编号:" + index,
                    "save t card key index:" + index);

            EncTool.saveSDcardEncIndex(index, sdkType);
        }
        else
        {
            // 从配置文件读取（String）
            EncTool.getSDcardEncIndex(sdkType);

            LogUtil.e("密钥编号的类型为:" + type + "获取T卡加密的密钥编号:"
                    + EncTool.ENC_INDEX, "get t card key index:"
                    + EncTool.ENC_INDEX);
        }
    }
    
    
}
