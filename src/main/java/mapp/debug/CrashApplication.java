/*
 * Registers CrashHandler with the application context as the application is created, before any
 * activity starts.
 */
package mapp.debug;

import android.app.Application;

/**
 * 
 * 程序入口,bug收集器
 * 
 */
public class CrashApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
	}
	
}
