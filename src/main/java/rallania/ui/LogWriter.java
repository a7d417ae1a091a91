/*
 * Creates a session log in the app cache directory, named from the manufacturer, ANDROID_ID and a
 * timestamp, and writes a header line with build and device details. closeLogger closes the
 * session log held by MyApplication once, hands it to LogUploader on a new thread, and clears the
 * application's reference.
 */
package rallania.ui;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.lannezo.rallania.MyApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWriter {
    /**
     * Buffered writer over fileWriter; both are closed together in closeLogger.
     */
    public BufferedWriter writer;
    public FileWriter fileWriter;
    public File logFile;
    public String logPath;
    /**
     * Set once in closeLogger, so the writers are closed and the upload starts only once.
     */
    public boolean closed = false;
    public Context context;

    public LogWriter(Context context) {
        this.context = context;
        String id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        // Pattern yyyy-MM-dd-HH-mm-ss gives one file per second of creation, in the form
        // <cache>/<MANUFACTURER>_<id>_<time>.txt.
        logPath = this.context.getCacheDir().getAbsolutePath() + "/" + android.os.Build.MANUFACTURER + "_" + id + "_"+ format.format(new Date()) + ".txt";
        logFile = new File(logPath);

        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (Exception e) {

            }
        }
        try {
            // Append mode keeps any existing content if a file with the same name is opened again.
            fileWriter = new FileWriter(logFile, true);
            writer = new BufferedWriter(fileWriter);
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringBuilder sb = new StringBuilder();
        // The header has the timestamp, a version label with a number in parentheses, the API
        // level, the manufacturer and the model, split over two lines.
        sb.append(format.format(new Date())).append(" ").
                append("1.3.0_beta1").append("(").append(16).append(")\n").
                append("API=").append(android.os.Build.VERSION.SDK_INT).append(" ")
                .append(" ").append(android.os.Build.MANUFACTURER).append(" ")
                .append(android.os.Build.MODEL).append("\n");
        if (!closed) {
            try {
                writer.write(sb.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null context returns at once, with nothing closed or cleared.
     */
    public static void closeLogger(Context context) {
        if (context == null) {
            return;
        }
        LogWriter logger = ((MyApplication) context.getApplicationContext()).sessionLog;
        if (logger != null) {
            // closed is set before closing, so a repeated call skips the close and the upload.
            if (!logger.closed) {
                logger.closed = true;
                try {
                    logger.writer.close();
                    logger.fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The upload starts after both writers are closed, and BufferedWriter.close
                // flushes buffered text to the file first.
                new Thread(new LogUploader(logger)).start();
            }
            ((MyApplication) context.getApplicationContext()).sessionLog = null;
        }
    }

}
