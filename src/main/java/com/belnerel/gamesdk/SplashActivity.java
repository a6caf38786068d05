package com.belnerel.gamesdk;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动画面<br>
 * 游戏主Activity继承此类，即可实现启动画面效果<br>
 * --------以下为根据 App Config表配置 ------<br>
 * 1、splashScreen              启动画面配置，多个画面以#分隔，每项格式为：Id:时间:图片名称<br>
 * 2、orientation               屏幕方向：0横屏，其他竖屏<br>
 */
public abstract class SplashActivity extends BossFactory {
	
	/**
	 * Log tag shared by every message in this class; classTag below names the class inside the
	 * message.
	 */
	private String Tag="bosssdk";
	private Button start = null;
	private Button stop = null;
	private ImageView image = null;
	private List<Integer> resources = new ArrayList<Integer>();
	private AnimationDrawable animationDrawable = null;
	/** Runs the end of the splash; what it still holds is dropped when the activity is destroyed. */
	private Handler splashEndHandler = null;
	private ImageView imageView;
	private RelativeLayout layout;
	/**
	 * Simple name of the declaring class. getClass() here returns the anonymous class, such as
	 * com.belnerel.gamesdk.SplashActivity$1, so the text is cut at '$' and after the last '.', which
	 * gives "SplashActivity" and never a subclass name.
	 */
	private String classTag = new Object() {  
		  
        public String getClassName() {  
           String clazzName = this.getClass().getName();  
            int end =clazzName.lastIndexOf('$');
            if (end == -1) {
            	end = clazzName.length();
            }
            return clazzName.substring(clazzName.lastIndexOf('.') + 1, end);
        }  
    }.getClassName();
    
	@Override
	public void onCreate(Bundle savedInstance) {
		
		//设置背景色        
		RelativeLayout rlayout = new RelativeLayout(this);
		rlayout.setBackgroundColor(Color.rgb(255, 109, 38));      
        //将布局放入视图中      
        this.setContentView(rlayout);
        
        Log.d(Tag, classTag+" get Config Info start ");
		// The config must be read before any getAppInfo lookup below.
		getBossFunction().ReadConfig(this);
		Log.d(Tag, classTag+"get Config Info end ");
		
		
		  //获取启动画面配置
        String splashScreen = getBossFunction().getAppInfo("splashScreen");
        Log.d(Tag, "get Config splashScreen : "+splashScreen);
        
        //判断启动画面配置是否为空，如果为空直接跳过，不设置启动画面显示
        if(splashScreen.equals("") || splashScreen.equals(null)){
        	// With no splash config the game starts at once, and this runs before super.onCreate.
        	onSplashStop();	
        }else{
        	//获取设置屏幕竖屏/横屏
	        String orientation = getBossFunction().getAppInfo("orientation");  
	        if(orientation.equals("0")){
	        	Log.d(Tag, classTag+" get Config Info orientation ----"+orientation);
	        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
	        }else{
	        	Log.d(Tag, classTag+" get Config Info orientation ----"+orientation+" PORTRAIT");
	        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏	
	        }
        	
	        //设置切分字符，多个启动画面命名规则 Id:时间:图片名称
	        String[] splashEntries = splashScreen.split("#");
	        //判断如果有多个启动画面
	        if(splashEntries.length>1){
	        	// Passes of adjacent swaps by the numeric Id, each carrying the largest remaining Id
	        	// to its slot, so the entries end in Id order. A non-numeric Id throws
	        	// NumberFormatException.
	        	for(int pass=1;pass<splashEntries.length;pass++)
	        	for(int i=0;i<splashEntries.length-pass;i++) {
					 String id = splashEntries[i].split(":")[0];
					 int idValue=Integer.valueOf(id);
					 
					 String nextId = splashEntries[i+1].split(":")[0];
					 int nextIdValue=Integer.valueOf(nextId); 
					 if(idValue>nextIdValue) { //前值大于后值，交换
						 String tmp = splashEntries[i+1];
						 splashEntries[i+1] = splashEntries[i];
						 splashEntries[i] = tmp;
					 }
				}
	        }
			
			animationDrawable = new AnimationDrawable();
			

			for(int i = 0; i < splashEntries.length; i++)
			{
				Log.i(Tag,splashEntries[i]);
				// Each entry must have three ':' fields, Id:ms:drawableName. Fewer fields throw
				// here, outside the try.
				String []frameFields = splashEntries[i].split(":");
				Log.d(Tag, classTag+" assetsPaths size "+frameFields[0]+":"+frameFields[1]+":"+frameFields[2]);
				// A missing drawable or a non-numeric time only drops that frame. The others still
				// play.
				try { //尝试获取每一个启动资源图片
					int identifier = getResources().getIdentifier(frameFields[2], "drawable", getPackageName());
					Drawable frameDrawable = getResources().getDrawable(identifier);
					Log.d(Tag, classTag+" assetsPaths size "+frameFields[0]+":"+frameFields[1]+":"+frameFields[2]);
					animationDrawable.addFrame(frameDrawable, Integer.valueOf(frameFields[1]));
				} catch (Exception e) {
					Log.e(Tag, classTag+" get resources exception"+e);
				}
			}
			
			
			// The animation loops, but the Handler below stops it once one full cycle has elapsed.
			animationDrawable.setOneShot(false);
			rlayout.setBackgroundDrawable(animationDrawable);
			
			if(animationDrawable.getNumberOfFrames() > 0)
			{
				animationDrawable.start();
				// Total splash time is the sum of the frame durations. For example, frames of 2000
				// and 3000 ms give 5000 ms before onSplashStop.
				int countTime = 0;
				for(int i=0; i<animationDrawable.getNumberOfFrames(); ++i)
				{
					countTime += animationDrawable.getDuration(i);
				}
				Log.d(Tag,classTag+" load animationDrawable"+countTime);
				splashEndHandler=new Handler();
				
				
				splashEndHandler.postDelayed(new Runnable(){

					@Override
					public void run() {
						animationDrawable.stop();

						onSplashStop();
					}
					}, countTime);
				
			} else {
				// Every frame failed to load, so skip the splash.
				onSplashStop();
			}
        }	
	
		// Runs last, so onSplashStop may run before the superclass onCreate.
		super.onCreate(savedInstance);
	}
	
	@Override
	protected void onDestroy() {
		if(splashEndHandler != null) {
			splashEndHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Called once the splash ends or is skipped. On the timed path it runs from the Handler, on
	 * this Activity's thread.
	 */
	public abstract void onSplashStop();
}
