package rallania.ui;

/**
 * Runs after the USB session log is closed. The code names no place to send it, so the log stays
 * where LogWriter wrote it (logPath).
 */
public final class LogUploader implements Runnable {
    /**
     * The writer whose session log this task was created for.
     */
    public final LogWriter logWriter;

    public LogUploader(LogWriter logWriter) {
        this.logWriter = logWriter;
    }

    @Override
    public final void run() {
    }
}
