/*
 * Crash handler kept as a lazily created singleton; init must supply the Context before any crash,
 * because uncaughtException reads the version code from it. On an uncaught throwable, it packs the
 * version code, OS release, device model, full stack trace and a minute-resolution timestamp into
 * a CustomException. It then hands that report to a new thread, which uploads it through
 * ExceptionUploadService and kills the process. The upload service comes from init, or is created
 * on that thread from the stored context when none was given.
 */
package com.quavaza.utils.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zalvinor.pojo.exception.CustomException;
import com.quavaza.service.exception.ExceptionUploadService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 自定义异常处理类：主要捕获程序中未捕获的异常，并处理。
 * 
 * 一般三个方法： uncaughtException：捕获异常(重要) getErrorInfo：获取异常信息 getVersionCode：获取版本号
 */
public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Context context;
	private static MyUncaughtExceptionHandler myUncaughtExceptionHandler;
	private ExceptionUploadService exceptionService;

	// 私有的构造器
	private MyUncaughtExceptionHandler() {
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized MyUncaughtExceptionHandler getInstance() {

		if (myUncaughtExceptionHandler == null) {

			myUncaughtExceptionHandler = new MyUncaughtExceptionHandler();
		}

		return myUncaughtExceptionHandler;
	}

	/** 初始化，需要初始化context */
	public void init(Context context, ExceptionUploadService exceptionService) {
		this.context = context;
		this.exceptionService = exceptionService;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Both values are computed outside the try; getVersionCode catches its own failures.
		String versioncode = getVersionCode(context);
		String info = getErrorInfo(ex);
		try {

			CustomException customException = new CustomException();
			customException.setAppVersion(versioncode);
			customException.setOperationVersion(Build.VERSION.RELEASE);
			customException.setMobileType(Build.MODEL);
			customException.setDescription(info);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
					Locale.CHINA);
			customException.setDate(format.format(new Date()));
	
			
			// The process is killed on this thread after the upload call, so uncaughtException
			// itself returns right away.
			Thread updaloadExceptionThread = new Thread(
					new UpdaloadExceptionThread(customException));
			updaloadExceptionThread.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取异常信息 */
	private String getErrorInfo(Throwable ex) {
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		// printStackTrace writes the cause chain as well, so the description holds every nested
		// exception.
		ex.printStackTrace(pw);
		pw.close();
		return writer.toString();
	}

	/** 获取版本号 */
	public static String getVersionCode(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
			// The int version code becomes text, so 12 becomes "12". Any failure returns the fixed
			// fallback string instead.
			return pinfo.versionCode + "";
		} catch (Exception e) {
			e.printStackTrace();
			return "版本号未知";
		}

	}
	
	/***
	 * 上传异常信息的线程，上传后结束进程
	 */
	private class UpdaloadExceptionThread implements Runnable {
		private CustomException customException;

		public UpdaloadExceptionThread(CustomException customException) {
			this.customException = customException;
		}

		@Override
		public void run() {
			if (exceptionService == null) {
				exceptionService = new ExceptionUploadService(context);
				
			}
			if (customException != null) {
				exceptionService.uploadException(customException);
			}
			
			// Runs after the upload call whether or not a report was present.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
