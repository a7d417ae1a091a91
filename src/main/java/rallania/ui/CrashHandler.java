/*
 * Handles uncaught exceptions: it writes the throwable's cause chain, preceded by the time, a
 * version line, API level and device, to crash.log in the internal files directory, then pauses
 * three seconds and kills the process. INSTANCE's context must be set before a crash for the file
 * to be written.
 */
package rallania.ui;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler
        implements Thread.UncaughtExceptionHandler {

    // CrashHandler实例
    public static CrashHandler INSTANCE = new CrashHandler();
    // 程序的Context对象
    public Context context;
    // 系统默认的UncaughtException处理类
    public Thread.UncaughtExceptionHandler defaultHandler;
    // 用来存储设备信息和异常信息
    public StringBuilder log = new StringBuilder();

    // 用于格式化日志中的日期
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    public void uncaughtException(Thread t, Throwable ex) {
        // handleException returns false only for a null throwable, so the default handler runs
        // only then and only if one is set; every other case, including a failed write, ends in
        // the kill branch.
        if (!handleException(ex) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(t, ex);
        } else {

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e("CrashHandler", "error : ", e);
            }
            // 退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 收集错误信息和设备信息,写入 crash.log
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        // 使用StringWriter来收集错误信息
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        Throwable cause = ex;
        // Prints each link of the cause chain in turn into one string; a null getCause ends the
        // loop.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();

        // Starts a separate thread that prepares a Looper and keeps it looping.
        new LooperThread().start();

        // log is a field that is never cleared, so a second handled exception is appended after
        // the first report.
        log.append(dateFormat.format(new Date())).append("\n");

        log.append("Version=").append("1.3.0_beta1").append("(")
                .append(16).append(")\n")
                .append("API=").append(Build.VERSION.SDK_INT).append("\n");

        log.append("Device=").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n");

        log.append(result);

        // 保存日志文件
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // The log goes to internal files, whether or not external storage is mounted.
            String dirPath = context.getFilesDir().getAbsolutePath();
            // The stream is opened without append, so each write replaces crash.log with the whole
            // accumulated log; try-with-resources closes it even when write throws.
            try (FileOutputStream fos = new FileOutputStream(dirPath + "/crash.log")) {
                fos.write(log.toString().getBytes());
            }
            return true;
        } catch (Exception e) {
            // A failed write, for example with a null context, is only logged and still counts as
            // handled, so the default handler is not called.
            Log.e("CrashHandler", "an error occured while writing file...", e);
        }

        return true;
    }

}
