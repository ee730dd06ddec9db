// Stands in for the zip library's zip.progress.ProgressMonitor by handing on to zip4j 1.3.3: it
// wraps the zip file's live net.lingala.zip4j.progress.ProgressMonitor, with zip4j's constants.
package zip.progress;

public class ProgressMonitor {
    public static final int STATE_BUSY = net.lingala.zip4j.progress.ProgressMonitor.STATE_BUSY;
    public static final int RESULT_ERROR = net.lingala.zip4j.progress.ProgressMonitor.RESULT_ERROR;
    public static final int RESULT_CANCELLED = net.lingala.zip4j.progress.ProgressMonitor.RESULT_CANCELLED;

    private final net.lingala.zip4j.progress.ProgressMonitor m;

    public ProgressMonitor(net.lingala.zip4j.progress.ProgressMonitor m) { this.m = m; }

    public int getState() { return m.getState(); }
    public int getPercentDone() { return m.getPercentDone(); }
    /** zip4j 1.3.3 ends a cancelled task as a success; a cancelled monitor answers RESULT_CANCELLED. */
    public int getResult() { return m.isCancelAllTasks() ? RESULT_CANCELLED : m.getResult(); }
    public Throwable getException() { return m.getException(); }
    public void cancelAllTasks() { m.cancelAllTasks(); }
}
