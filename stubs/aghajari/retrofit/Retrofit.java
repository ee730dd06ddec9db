// Stand-in for the aghajari.retrofit library's Retrofit type (a B4A wrapper of an HTTP client), written from the
// app's calls: Initialize(ba, Builder) / Initialize3(ba), Tag, Post(event, path, fields) as a real form POST and
// Download(event, url) as a real download to a file (java.net.HttpURLConnection on a background thread).
// Post raises <event>_onNext(Amir_ResponseBody) then <event>_onCompleted, or <event>_onError(text, code) ("SSL_ERROR"
// for an SSL failure); Download raises <event>_onStart(url), _onProgress(url, percent, downloaded, total),
// _onSucess(url, dir, fileName, size), _onError(text, code) and _onCancel. Every event is raised on the main thread.
package aghajari.retrofit;

import anywheresoftware.b4a.BA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.SSLException;

public class Retrofit {
    /** Free for the app: it names the request whose answer comes next. */
    public Object Tag;
    private BA ba;
    private Builder builder = new Builder();
    private DownloadOptions downloadOptions;

    public void Initialize(BA ba, Builder builder) {
        this.ba = ba;
        this.builder = builder;
    }

    /** Initializes without a builder (default timeouts, no base URL): for downloads of full URLs. */
    public void Initialize3(BA ba) {
        Initialize(ba, new Builder());
    }

    /** The URL of path: a full URL is taken as it is, anything else is appended to the builder's base URL. */
    private String urlOf(String path) {
        String p = path == null ? "" : path.trim();
        if (p.startsWith("http://") || p.startsWith("https://")) {
            return p;
        }
        String base = builder.baseUrl;
        if (base.endsWith("/") && p.startsWith("/")) {
            base = base.substring(0, base.length() - 1);
        } else if (!base.isEmpty() && !base.endsWith("/") && !p.isEmpty() && !p.startsWith("/")) {
            base = base + "/";
        }
        return base + p;
    }

    /** Form body of the fields (application/x-www-form-urlencoded); an empty key is sent as it is ("=value"). */
    static String formBody(Map<?, ?> fields) {
        StringBuilder sb = new StringBuilder();
        if (fields != null) {
            for (Map.Entry<?, ?> e : fields.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(String.valueOf(e.getKey()), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), StandardCharsets.UTF_8));
            }
        }
        return sb.toString();
    }

    private HttpURLConnection open(String url, Amir_RetrofitRequest req) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(builder.connectTimeout * 1000);
        c.setReadTimeout(builder.readTimeout * 1000);
        req.connection = c;
        return c;
    }

    /** Raises event on the main thread unless req was cancelled; the last event ends the request. */
    private void raise(Amir_RetrofitRequest req, boolean last, String event, Object... args) {
        final BA target = ba;
        BA.handler.post(() -> {
            if (req.cancelled) {
                return;
            }
            if (last) {
                req.running = false;
            }
            target.raiseEvent(this, event, args);
        });
    }

    /** "SSL_ERROR" when the request failed in TLS (an SSLException, or any failure inside the TLS handshake). */
    private static String errorText(Exception e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof SSLException) {
                return "SSL_ERROR";
            }
            for (StackTraceElement f : t.getStackTrace()) {
                if (f.getClassName().startsWith("sun.security.ssl.") || f.getClassName().startsWith("javax.net.ssl.")
                        || f.getClassName().startsWith("org.conscrypt.") || f.getClassName().startsWith("com.android.org.conscrypt.")) {
                    return "SSL_ERROR";
                }
            }
        }
        return e.getMessage() == null ? e.getClass().getName() : e.getMessage();
    }

    /** Posts fields as a form to path (relative to the base URL); eventName is the prefix of the events raised. */
    public Amir_RetrofitRequest Post(String eventName, String path, Map fields) {
        final String ev = eventName.toLowerCase(BA.cul);
        final String url = urlOf(path);
        final byte[] body = formBody(fields).getBytes(StandardCharsets.UTF_8);
        final Amir_RetrofitRequest req = new Amir_RetrofitRequest();
        req.running = true;
        Thread t = new Thread(() -> {
            try {
                HttpURLConnection c = open(url, req);
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                c.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
                int code = c.getResponseCode();
                if (code < 200 || code >= 300) {
                    InputStream err = c.getErrorStream();
                    String text = err == null ? "" : new String(readAll(err), charsetOf(c));
                    raise(req, true, ev + "_onerror", "HTTP " + code + " " + (text.isEmpty() ? c.getResponseMessage() : text), code);
                    return;
                }
                String text;
                try (InputStream in = c.getInputStream()) {
                    text = new String(readAll(in), charsetOf(c));
                }
                raise(req, false, ev + "_onnext", new Amir_ResponseBody(text));
                raise(req, true, ev + "_oncompleted");
            } catch (Exception e) {
                if (!req.cancelled) {
                    raise(req, true, ev + "_onerror", errorText(e), -1);
                }
            } finally {
                req.connection = null;
            }
        }, "retrofit-post");
        t.setDaemon(true);
        t.start();
        return req;
    }

    /** The options the next Download uses. */
    public DownloadOptions SetDownloadOptions() {
        downloadOptions = new DownloadOptions();
        return downloadOptions;
    }

    /** Downloads url into the options' Copy(dir, name) (or the app's cache folder), raising eventName's events. */
    public Amir_RetrofitRequest Download(String eventName, final String url) {
        final String ev = eventName.toLowerCase(BA.cul);
        final DownloadOptions o = downloadOptions != null ? downloadOptions : new DownloadOptions();
        String name = o.fileName;
        if (name == null || name.isEmpty()) {
            String p = url.replaceAll("[?#].*$", "");
            name = p.substring(p.lastIndexOf('/') + 1);
        }
        final String dir = o.dir != null ? o.dir : ba.context.getCacheDir().getAbsolutePath();
        final String fileName = name;
        final Amir_RetrofitRequest req = new Amir_RetrofitRequest();
        final BA target = ba;
        req.running = true;
        req.onCancel = () -> BA.handler.post(() -> target.raiseEvent(this, ev + "_oncancel"));
        Thread t = new Thread(() -> {
            File out = new File(dir, fileName);
            File part = new File(dir, fileName + ".part");
            try {
                HttpURLConnection c = open(url, req);
                int code = c.getResponseCode();
                if (code < 200 || code >= 300) {
                    raise(req, true, ev + "_onerror", "HTTP " + code + " " + c.getResponseMessage(), code);
                    return;
                }
                raise(req, false, ev + "_onstart", url);
                long total = c.getContentLengthLong();
                long done = 0;
                int lastPercent = -1;
                new File(dir).mkdirs();
                try (InputStream in = c.getInputStream(); OutputStream os = new FileOutputStream(part)) {
                    byte[] buf = new byte[16384];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        if (req.cancelled) {
                            break;
                        }
                        os.write(buf, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            raise(req, false, ev + "_onprogress", url, percent, done, total);
                        }
                    }
                }
                if (req.cancelled) {
                    part.delete();
                    return;
                }
                if (out.exists()) {
                    out.delete();
                }
                if (!part.renameTo(out)) {
                    throw new IOException("Cannot write " + out);
                }
                raise(req, true, ev + "_onsucess", url, dir, fileName, out.length());
            } catch (Exception e) {
                part.delete();
                if (!req.cancelled) {
                    raise(req, true, ev + "_onerror", errorText(e), -1);
                }
            } finally {
                req.connection = null;
            }
        }, "retrofit-download");
        t.setDaemon(true);
        t.start();
        return req;
    }

    private static Charset charsetOf(HttpURLConnection c) {
        String type = c.getContentType();
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase(BA.cul).startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
