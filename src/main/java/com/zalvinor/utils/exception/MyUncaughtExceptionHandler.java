/*
 * Reports an uncaught exception by collecting the app's version code, the OS release, the device
 * model, the full stack trace and a minute-precision timestamp into a CustomException. That report
 * is handed to a new worker thread, which uploads it through an ExceptionUploadService and then
 * kills the process. The instance is a lazily created singleton, and init must supply the Context
 * before a crash so the version lookup and the worker can use it. The service given to init may be
 * null, because the worker creates one from the stored context when needed.
 */
package com.zalvinor.utils.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zalvinor.pojo.exception.CustomException;
import com.zalvinor.service.exception.ExceptionUploadService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @ClassName: MyUncaughtExceptionHandler
 * @Description: 自定义的unexpectedException 处理类，当程序中有未被捕捉的异常，
 *               系统将会自动调用#uncaughtException方法
 */

public class MyUncaughtExceptionHandler implements
        Thread.UncaughtExceptionHandler {

    /**
     * Lazily created by getInstance under the class lock, so concurrent first calls still share
     * one instance.
     */
    private static MyUncaughtExceptionHandler myUncaughtExceptionHandler;

    private Context context;
    // 异常上传的service
    private ExceptionUploadService exceptionService;

    private MyUncaughtExceptionHandler() {
    }

    /**
     * @Title: getInstance
     * @Description: 单例获取本类的对象
     */
    public synchronized static MyUncaughtExceptionHandler getInstance() {
        if (null == myUncaughtExceptionHandler) {
            myUncaughtExceptionHandler = new MyUncaughtExceptionHandler();
        }
        return myUncaughtExceptionHandler;
    }

    /**
     * Only stores the references; a later call replaces both fields.
     */
    public void init(Context context, ExceptionUploadService exceptionService) {
        this.context = context;
        this.exceptionService = exceptionService;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        final String errorinfo;
        String versioncode;
        // Both values are gathered on the crashing thread before the report object is built.
        versioncode = getVersionCode(context);
        errorinfo = getErrorInfo(ex);
        try {
            CustomException customException=new CustomException();
            customException.setAppVersion(versioncode);
            customException.setOperationVersion(Build.VERSION.RELEASE);
            customException.setMobileType(Build.MODEL);
            customException.setDescription(errorinfo);
            // The locale is fixed, so the digits and layout do not depend on the device settings.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            String time = formatter.format(new Date());
            customException.setDate(time);
            // The upload and the process kill both happen on this new thread, not on the crashing
            // one.
            Thread thread1 = new Thread(
                    new UpdaloadExceptionThread(customException));
            thread1.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Title: getErrorInfo Description: 获取错误信息
     *
     * @param throwable
     * @return String
     */
    private String getErrorInfo(Throwable throwable) {
        // printStackTrace writes the trace with its cause chain into the StringWriter, and close
        // flushes the PrintWriter before the text is read.
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        throwable.printStackTrace(pw);
        pw.close();
        return writer.toString();
    }

    /**
     * 获取应用程序版本号
     *
     * @param context
     */
    public static String getVersionCode(Context context) {
        // Returns the numeric versionCode as text. Any exception, including one from a null
        // context, yields a fixed fallback label instead.
        String version = "";
        // 获取packagemanager的实例
        try {
            // getPackageName()是当前应用的包名
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            version = packInfo.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
            version = "版本号未知";
        }
        return version;
    }

    /**
     * Runs the upload off the crashing thread, then ends the process.
     */
    private class UpdaloadExceptionThread implements Runnable {
        private CustomException customException;

        public UpdaloadExceptionThread(CustomException customException) {
            this.customException = customException;
        }

        @Override
        public void run() {
            // The created service is stored in the outer field, so later runs reuse it.
            if (null == exceptionService)
                exceptionService = new ExceptionUploadService(context);
            // The kill follows the uploadException call, so the process ends only after that call
            // returns.
            if (null != customException)
                exceptionService.uploadException(customException);
            // 退出应用 gc重新分配此进程的内存空间
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
