// Stand-in for the request that the ir.aghajari.retrofitglide library's Amir_Glide.Load returns, written from the
// app's calls: Apply(options), Listener(event, ba, model), Into(ImageView). Into shows the placeholder, loads the
// URL's bytes on a background thread, decodes them (BitmapFactory), applies the transformation and sets the image
// on the main thread, raising <event>_onResourceReady(resource, model, target, isFirstResource) (a True answer means
// the sub set the image itself) or <event>_onLoadFailed(message, model, target, isFirstResource).
package ir.aghajari.retrofitglide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import anywheresoftware.b4a.BA;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Amir_GlideRequest {
    private static final ExecutorService loaders = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "glide-load");
        t.setDaemon(true);
        return t;
    });
    /** The last request put into each view: an older load finishing later does not overwrite it. */
    private static final Map<ImageView, Amir_GlideRequest> current = new WeakHashMap<>();

    private final String url;
    private Amir_RequestOptions options;
    private String event;
    private BA listenerBA;
    private Object model;

    Amir_GlideRequest(String url) {
        this.url = url;
    }

    public Amir_GlideRequest Apply(Amir_RequestOptions options) {
        this.options = options;
        return this;
    }

    public Amir_GlideRequest Listener(String eventName, BA ba, Object model) {
        this.event = eventName.toLowerCase(BA.cul);
        this.listenerBA = ba;
        this.model = model;
        return this;
    }

    public void Into(final ImageView view) {
        synchronized (current) {
            current.put(view, this);
        }
        if (options != null && options.placeholder != null) {
            view.setImageDrawable(options.placeholder);
        }
        if (options != null && options.transformation != null && options.transformation.fitCenter) {
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Every call fetches and decodes the URL anew, with no memory or disk cache, unlike Glide,
        // which by default caches loaded images and can answer a repeated load without the
        // network.
        loaders.execute(() -> {
            Bitmap bmp = null;
            String error = null;
            try {
                byte[] data = read(url);
                bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bmp == null) {
                    error = "Cannot decode the image at " + url;
                } else if (options != null && options.transformation != null) {
                    bmp = options.transformation.apply(bmp);
                }
            } catch (Exception e) {
                error = e.toString();
            }
            final Bitmap result = bmp;
            final String failure = error;
            BA.handler.post(() -> deliver(view, result, failure));
        });
    }

    private void deliver(ImageView view, Bitmap bmp, String error) {
        synchronized (current) {
            if (current.get(view) != this) {
                return;
            }
            current.remove(view);
        }
        Object m = model != null ? model : url;
        String target = "Target for: " + view;
        if (bmp == null) {
            if (event != null) {
                listenerBA.raiseEvent(this, event + "_onloadfailed", error, m, target, true);
            }
            return;
        }
        BitmapDrawable d = new BitmapDrawable(view.getResources(), bmp);
        // The last argument, isFirstResource, is always true in this stub, while Glide passes
        // false when a thumbnail or earlier resource was already shown.
        Object handled = event == null ? null : listenerBA.raiseEvent(this, event + "_onresourceready", d, m, target, true);
        if (!Boolean.TRUE.equals(handled)) {
            view.setImageDrawable(d);
        }
    }

    private static byte[] read(String url) throws Exception {
        URLConnection c = new URL(url).openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(30000);
        if (c instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) c).getResponseCode();
            if (code < 200 || code >= 300) {
                throw new java.io.IOException("HTTP " + code + " for " + url);
            }
        }
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
