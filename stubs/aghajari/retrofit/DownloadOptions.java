// Stand-in for the aghajari.retrofit library's DownloadOptions, written from iprocessor's calls: where
// Retrofit.Download writes the file (Copy(dir, name)), streaming, and the download's key.
package aghajari.retrofit;

public class DownloadOptions {
    boolean streaming;
    String dir;
    String fileName;
    String key = "";
    boolean built;

    /** Streamed downloads are written to the file as they arrive (this stand-in always streams to the file). */
    public DownloadOptions Streaming(boolean streaming) {
        this.streaming = streaming;
        return this;
    }

    public DownloadOptions Copy(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
        return this;
    }

    public DownloadOptions WithKey(String key) {
        this.key = key;
        return this;
    }

    public void Build() {
        built = true;
    }
}
