// Stand-in for the B4A runtime's File: the app's real folders (files dir, external storage) and its
// assets (the "AssetsDir" marker read through the AssetManager). Written from the app's calls; as in
// B4A, an empty file name means the folder itself.
package anywheresoftware.b4a.objects.streams;

import android.content.Context;
import android.os.Environment;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public class File {
    private static final String ASSETS = "AssetsDir";

    private static Context context() {
        return BA.applicationContext;
    }

    /** The file of dir and name; "" as name is dir itself, "" as dir leaves name as it is. */
    private static java.io.File file(String dir, String name) {
        if (name == null || name.isEmpty()) {
            return new java.io.File(dir);
        }
        if (dir == null || dir.isEmpty()) {
            return new java.io.File(name);
        }
        return new java.io.File(dir, name);
    }

    private static boolean isAssets(String dir) {
        return ASSETS.equals(dir);
    }

    /** Opens an asset by its name, or by its lower-case name (B4A keeps asset names in lower case). */
    private static InputStream openAsset(String name) throws IOException {
        try {
            return context().getAssets().open(name);
        } catch (IOException e) {
            String lower = name.toLowerCase(BA.cul);
            if (lower.equals(name)) {
                throw e;
            }
            return context().getAssets().open(lower);
        }
    }

    public static String getDirInternal() {
        return context().getFilesDir().toString();
    }

    public static String getDirAssets() {
        return ASSETS;
    }

    public static String getDirRootExternal() {
        return Environment.getExternalStorageDirectory().toString();
    }

    public static boolean getExternalWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String Combine(String dir, String name) {
        return file(dir, name).toString();
    }

    public static boolean Exists(String dir, String name) {
        if (isAssets(dir)) {
            if (name.isEmpty()) {
                return true;
            }
            try {
                openAsset(name).close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return file(dir, name).exists();
    }

    public static boolean IsDirectory(String dir, String name) {
        return !isAssets(dir) && file(dir, name).isDirectory();
    }

    /** Makes the folder name (may hold several levels) inside dir. */
    public static void MakeDir(String dir, String name) {
        file(dir, name).mkdirs();
    }

    public static boolean Delete(String dir, String name) {
        return file(dir, name).delete();
    }

    /** The names of the files and folders in dir; an uninitialized list when dir cannot be read. */
    public static List ListFiles(String dir) throws IOException {
        List list = new List();
        String[] names;
        if (isAssets(dir)) {
            names = context().getAssets().list("");
        } else {
            names = new java.io.File(dir).list();
        }
        if (names == null) {
            return list;
        }
        Arrays.sort(names);
        list.setObject(new ArrayList<Object>(Arrays.asList(names)));
        return list;
    }

    public static InputStreamWrapper OpenInput(String dir, String name) throws IOException {
        InputStreamWrapper w = new InputStreamWrapper();
        if (isAssets(dir)) {
            w.setObject(openAsset(name));
        } else {
            java.io.File f = file(dir, name);
            if (!f.isFile()) {
                throw new FileNotFoundException(f + " (no such file)");
            }
            w.setObject(new FileInputStream(f));
        }
        return w;
    }

    public static void Copy(String dirSource, String fileSource, String dirTarget, String fileTarget) throws IOException {
        InputStream in = OpenInput(dirSource, fileSource).getObject();
        OutputStream out = new FileOutputStream(file(dirTarget, fileTarget));
        try {
            Copy2(in, out);
        } finally {
            out.close();
        }
    }

    /** Copies all of in into out; in is closed at the end, out is flushed and left open. */
    public static void Copy2(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            in.close();
        }
    }

    public static String ReadString(String dir, String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Copy2(OpenInput(dir, name).getObject(), out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void WriteString(String dir, String name, String text) throws IOException {
        try (OutputStream out = new FileOutputStream(file(dir, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
    }

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
        public void Close() throws IOException {
            getObject().close();
        }
    }
}
