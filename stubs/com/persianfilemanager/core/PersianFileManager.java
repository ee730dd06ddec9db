// Stand-in for com.persianfilemanager.core.PersianFileManager, the B4A library that tells whether the user has
// granted a folder of the shared storage (Android 11+ storage access): a plain stand-in of the device's storage.
// Only what iprocessor and mycodes call: Initialize(ba, event, relative path) (the path under
// Environment.getExternalStorageDirectory(); no event is raised) and isPermissionGet(): true when that real folder
// was granted through the folder picker (ir.amin.mn.storage4android11 keeps each grant as a persisted uri
// permission with read and write; this reads ContentResolver.getPersistedUriPermissions()).
package com.persianfilemanager.core;

import android.content.UriPermission;
import android.os.Environment;

import anywheresoftware.b4a.BA;

import ir.amin.mn.storage4android11;

import java.io.File;
import java.io.IOException;

public class PersianFileManager {
    private BA ba;
    private File folder;

    public void Initialize(BA ba, String eventName, String relativePath) {
        this.ba = ba;
        this.folder = new File(Environment.getExternalStorageDirectory(), relativePath);
    }

    public boolean isPermissionGet() throws IOException {
        String wanted = folder.getCanonicalPath();
        for (UriPermission p : ba.context.getContentResolver().getPersistedUriPermissions()) {
            File f = storage4android11.folderOf(p.getUri());
            if (f != null && p.isReadPermission() && p.isWritePermission() && f.getCanonicalPath().equals(wanted)) {
                return true;
            }
        }
        return false;
    }
}
