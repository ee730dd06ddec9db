// Stand-in for ir.amin.mn.storage4android11, the B4A class that reaches a folder the user grants through the
// system folder picker (Android 11+ storage access): a plain stand-in of the device's storage, working on the
// real folder. Only what iprocessor calls:
// - _initialize(ba, callback, event), IsInitialized(), _root (the selected granted folder: _externalfile with Name,
//   and Native, its real java.io.File; Name is null while no folder is selected).
// - _requestpermission(activity, name) starts the folder picker (Intent.ACTION_OPEN_DOCUMENT_TREE, initial folder
//   Android/data/<name>) for a result, through the activity's BA (the activity's onActivityResult answers it).
//   When the host answers RESULT_OK with a folder uri (a file:// uri, or an externalstorage tree uri
//   "primary:<path>" under Environment.getExternalStorageDirectory()), the grant is kept as a persisted uri
//   permission (ContentResolver.takePersistableUriPermission; PersianFileManager reads it), _root becomes that
//   folder and <event>_ExternalFolderAvailable is raised on the callback. Another answer (refusal) raises nothing.
//   HOST HOOK: answer(java.io.File granted) answers the waiting request with that real folder (null: refusal),
//   through the same onActivityResult path.
// - _selectdir2(name, keepGranted): _root becomes the granted folder named name (the latest such grant); when no
//   granted folder bears that name, keepGranted keeps the folder just granted, otherwise _root has no Name.
// - _finddirorcreate, _findfile, _deletefile, _createnewfile, _openoutputstream: real java.io.File work.
package ir.amin.mn;

import android.app.Activity;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

import java.io.FileOutputStream;
import java.io.IOException;

public class storage4android11 {
    /** A granted folder, or a file or folder inside it. */
    public static class _externalfile {
        public String Name;
        public java.io.File Native;

        _externalfile(java.io.File f) {
            Native = f;
            Name = f == null ? null : f.getName();
        }
    }

    private static final String EXTERNAL_STORAGE = "com.android.externalstorage.documents";
    private static storage4android11 pending;
    private BA ba;
    private Object callback;
    private String eventName;
    private int requestCode;
    public _externalfile _root;

    public String _initialize(BA ba, Object callback, String eventName) {
        this.ba = ba;
        this.callback = callback;
        this.eventName = eventName.toLowerCase(BA.cul);
        _root = new _externalfile(null);
        return "";
    }

    public boolean IsInitialized() {
        return ba != null;
    }

    public String _requestpermission(Activity activity, String name) {
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        i.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                DocumentsContract.buildDocumentUri(EXTERNAL_STORAGE, "primary:Android/data/" + name));
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        BA.ActivityResultListener listener = this::resultArrived;
        pending = this;
        ba.startActivityForResult(listener, i);
        requestCode = ba.sharedProcessBA.results.lastIndexOf(listener) + 1;
        return "";
    }

    private void resultArrived(int resultCode, Intent data) {
        if (pending == this) {
            pending = null;
        }
        java.io.File folder = resultCode == Activity.RESULT_OK && data != null ? folderOf(data.getData()) : null;
        if (folder == null || !folder.isDirectory()) {
            return;
        }
        ba.context.getContentResolver().takePersistableUriPermission(data.getData(),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        _root = new _externalfile(folder);
        try {
            Common.CallSubNew(ba, callback, eventName + "_externalfolderavailable");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** HOST HOOK: the user picks the real folder granted (null: the user backs out) for the waiting request. */
    public static void answer(java.io.File granted) {
        storage4android11 p = pending;
        if (p == null) {
            throw new IllegalStateException("No folder request is waiting.");
        }
        p.ba.onActivityResult(p.requestCode, granted != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                granted != null ? new Intent().setData(Uri.fromFile(granted)) : null);
    }

    /** The real folder a granted uri names: a file:// uri, or an externalstorage tree uri ("primary:<path>"). */
    public static java.io.File folderOf(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new java.io.File(uri.getPath());
        }
        if ("content".equals(uri.getScheme()) && EXTERNAL_STORAGE.equals(uri.getAuthority())
                && DocumentsContract.isTreeUri(uri)) {
            String id = DocumentsContract.getTreeDocumentId(uri);
            if (id.startsWith("primary:")) {
                return new java.io.File(Environment.getExternalStorageDirectory(), id.substring("primary:".length()));
            }
        }
        return null;
    }

    public String _selectdir2(String name, boolean keepGranted) {
        _externalfile found = null;
        for (UriPermission p : ba.context.getContentResolver().getPersistedUriPermissions()) {
            java.io.File f = folderOf(p.getUri());
            if (f != null && p.isWritePermission() && f.getName().equals(name) && f.isDirectory()) {
                found = new _externalfile(f);
            }
        }
        if (found != null) {
            _root = found;
        } else if (!keepGranted) {
            _root = new _externalfile(null);
        }
        return "";
    }

    private static java.io.File child(_externalfile parent, String name) throws IOException {
        if (parent.Native == null) {
            throw new IOException("No such folder (" + parent.Name + ").");
        }
        return new java.io.File(parent.Native, name);
    }

    public _externalfile _finddirorcreate(_externalfile parent, String name) throws IOException {
        java.io.File d = child(parent, name);
        if (!d.isDirectory() && !d.mkdirs()) {
            throw new IOException("Could not create folder: " + d);
        }
        return new _externalfile(d);
    }

    public _externalfile _findfile(_externalfile parent, String name) throws IOException {
        java.io.File f = child(parent, name);
        return new _externalfile(f.exists() ? f : null);
    }

    public boolean _deletefile(_externalfile f) {
        return f.Native != null && f.Native.delete();
    }

    public _externalfile _createnewfile(_externalfile parent, String name) throws IOException {
        java.io.File f = child(parent, name);
        if (!f.exists() && !f.createNewFile()) {
            throw new IOException("Could not create file: " + f);
        }
        return new _externalfile(f);
    }

    public File.OutputStreamWrapper _openoutputstream(_externalfile f) throws IOException {
        return (File.OutputStreamWrapper) AbsObjectWrapper.ConvertToWrapper(new File.OutputStreamWrapper(),
                new FileOutputStream(f.Native));
    }
}
