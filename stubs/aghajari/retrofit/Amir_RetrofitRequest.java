// Stand-in for the aghajari.retrofit library's Amir_RetrofitRequest: the handle of one running request or download,
// written from the app's calls (getIsRunning, Unsubscribe). Unsubscribe stops the transfer and its events.
package aghajari.retrofit;

import java.net.HttpURLConnection;

public class Amir_RetrofitRequest {
    volatile boolean running;
    volatile boolean cancelled;
    volatile HttpURLConnection connection;
    /** Runs on the main thread when a running download is cancelled (raises its _onCancel). */
    Runnable onCancel;

    /** True from the start of the request until its last event has been raised (or it was cancelled). */
    public boolean getIsRunning() {
        return running;
    }

    /** Cancels the request: the connection is closed and no later event is raised. */
    public void Unsubscribe() {
        if (!running) {
            return;
        }
        cancelled = true;
        running = false;
        HttpURLConnection c = connection;
        if (c != null) {
            new Thread(c::disconnect).start();
        }
        if (onCancel != null) {
            onCancel.run();
        }
    }
}
