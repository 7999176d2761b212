/*
 * Replaces the process-wide uncaught exception handler. init stores the application context and
 * the previous default handler, then installs this singleton. On a crash, uncaughtException
 * gathers the package version and every readable Build field into deviceInfo. writeCrashLog then
 * writes those pairs and the stack traces to a file on external storage, and the process is killed
 * after a three-second pause. init has to run before any crash, because the crash path reads the
 * stored context.
 */
package mapp.debug;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 
 * UncaughtException处理类
 *
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();
	
	private Context context;
	
	//系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultHandler;
	
	//用于格式化日期、作为日志文件名的一部分, dateformat
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	
	/**
	 * Key-value pairs written at the top of each crash log; entries from an earlier crash are
	 * overwritten, not cleared.
	 */
	private Map deviceInfo = new HashMap();
	
	private CrashHandler() {
	
	}
	
	/**
	 * Returns the file name built from the formatted time and the millisecond clock, or null if
	 * writing throws.
	 */
	private String writeCrashLog(Throwable throwable){
		StringBuffer crashLog = new StringBuffer();
		//deviceinfo
		for(Map.Entry entry : (Set<Map.Entry>) deviceInfo.entrySet()){
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			crashLog.append(key + "=" + value + "\n");
		}
		//cause
		StringWriter stringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(stringWriter);
		throwable.printStackTrace(writer);
		// Each cause in the chain is also printed on its own after the full trace.
		Throwable cause = throwable.getCause();
		while(cause != null){
			cause.printStackTrace(writer);
			cause = cause.getCause();
		}
		writer.close();
		crashLog.append(stringWriter.toString());
		String fileName = null;		
		try{
			long timestamp = System.currentTimeMillis();
			String time = dateFormat.format(new Date());
			fileName = "crash-" + time + "-" + timestamp + ".log";
			// The file is written only when external storage is mounted.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				String path = "/sdcard/crash/";
				File dir = new File(path);
				if(!dir.exists()){
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + fileName);
				try{
					fos.write(crashLog.toString().getBytes());
				}finally{
					fos.close();
				}
			}
		}catch(Exception e){
			Log.e("CrashHandler", "an error occured while writing file...", e);
			fileName = null;
		}
		return fileName;
	}
	
	public static CrashHandler getInstance(){
		return instance;
	}
	
	public final void init(Context context){
		this.context = context;
		// The previous default is kept so that calls this handler passes on can still reach it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		boolean isHandled = false;
		if(throwable != null){
			isHandled = true;
			Context context = this.context;
			PackageManager pm = context.getPackageManager();
			String packageName = context.getPackageName();
			try {
				PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
				if(pi != null){
					String versionName = pi.versionName == null ? "null" : pi.versionName;
					String versionCode = pi.versionCode +"";
					deviceInfo.put("versionName", versionName);
					deviceInfo.put("versionCode", versionCode);
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("CrashHandler", "an error occured when collect package info", e);
			}
			// Each declared field of Build is read statically. A field that cannot be read, or
			// whose value is null, throws, is logged and is skipped.
			Field[] fields = Build.class.getDeclaredFields();
			for(Field field : fields){
				try {
					field.setAccessible(true);
					deviceInfo.put(field.getName(), field.get(null).toString());
					Log.d("CrashHandler", field.getName() + " : " + field.get(null));
				} catch (Exception e) {
					Log.e("CrashHandler", "an error occured when collect crash info", e);
				}
			}
			writeCrashLog(throwable);
			throwable.printStackTrace();
		}
		// isHandled is true for any non-null throwable, so the previous handler only ever receives
		// a null throwable. Every other path waits three seconds and then kills the process.
		if(!isHandled && defaultHandler != null){
			defaultHandler.uncaughtException(thread, throwable);
		}else{
			//exit application
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

}
