/*
 * Supplies the single SDK object that the rest of the code calls through getBossFunction. On first
 * use it loads com.belnerel.gamesdk.SDKQuDao by name through the class loader, casts it to
 * ABossFunction and keeps it in a static field. If loading fails, the field stays null and null is
 * returned, so the next call tries again. The class extends Activity so that PayActivity can
 * inherit from it.
 */
package com.belnerel.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class BossFactory extends Activity {
	
    private static String Tag = "bosssdk";
	
    private static Context context = null;

    private static ABossFunction bossFunction = null;
    private static String classTag = new Object() {
        public String getClassName() {
            String clazzName = getClass().getName();
            int endIndex = (clazzName.lastIndexOf('$') != -1) ? clazzName
                    .lastIndexOf('$')
                    : clazzName.length();
            return clazzName.substring(clazzName.lastIndexOf('.') + 1,
                    endIndex);
        }
    }.getClassName();

	/**
	 * Lazily creates one shared instance; synchronized, so calls from any thread get the same one.
	 */
	public static synchronized ABossFunction getBossFunction() {

		Log.d(Tag, "getBossFunction ----");
		
		if (bossFunction == null) {
			Log.i(Tag,"create new obj");
			bossFunction = dynamicInstance();
		}
		return bossFunction;
	}
	
    
    /**
     * Writes the static field itself as well as returning it. newInstance needs an accessible
     * no-argument constructor, and only the three checked exceptions are caught, so a failed cast
     * still reaches the caller.
     */
    private static ABossFunction dynamicInstance() {

        String className = "com.belnerel.gamesdk.SDKQuDao";


        try {
            //通过类装载器来加载指定类，返回Class实例
            @SuppressWarnings("rawtypes")
            Class clazz = BossFactory.class.getClassLoader().loadClass(className);

            //通过newInstance()创建目标类的实例
            bossFunction = (ABossFunction) clazz.newInstance();

        } catch (InstantiationException e) {
            e.printStackTrace();

            Log.i(Tag,"dynamicInstance InstantiationException " + e);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.i(Tag,"dynamicInstance IllegalAccessException " + e);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.i(Tag,"dynamicInstance ClassNotFoundException " + e);

        }
        return bossFunction;
    }


}
