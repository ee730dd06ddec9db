// Stand-in for rikka.shizuku.ShizukuRemoteProcess, a process the Shizuku service runs (a host service: a plain
// stand-in, see Shizuku): a java.lang.Process over a process of this machine that Shizuku.newProcess started.
// shprocessor calls getInputStream, getErrorStream and waitFor; the rest is what Process requires.
package rikka.shizuku;

import java.io.InputStream;
import java.io.OutputStream;

public class ShizukuRemoteProcess extends Process {
    private final Process process;

    /**
     * The real class wraps an IRemoteProcess binder from the Shizuku service, not a local Process.
     */
    ShizukuRemoteProcess(Process process) {
        this.process = process;
    }

    @Override
    public OutputStream getOutputStream() {
        return process.getOutputStream();
    }

    @Override
    public InputStream getInputStream() {
        return process.getInputStream();
    }

    @Override
    public InputStream getErrorStream() {
        return process.getErrorStream();
    }

    @Override
    public int waitFor() throws InterruptedException {
        return process.waitFor();
    }

    @Override
    public int exitValue() {
        return process.exitValue();
    }

    @Override
    public void destroy() {
        process.destroy();
    }
}
