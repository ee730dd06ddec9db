// Stand-in for the B4A runtime's IntentWrapper: a real android.content.Intent behind B4A's names.
// Written from the app's calls (Initialize, SetType, Flags).
package anywheresoftware.b4a.objects;

import android.content.Intent;
import android.net.Uri;

import anywheresoftware.b4a.AbsObjectWrapper;

public class IntentWrapper extends AbsObjectWrapper<Intent> {
    /** A new intent of action; uri (when not empty) becomes its data. */
    public void Initialize(String action, String uri) {
        Intent intent = new Intent(action);
        if (uri != null && !uri.isEmpty()) {
            intent.setData(Uri.parse(uri));
        }
        setObject(intent);
    }

    /** Sets the MIME type, keeping the data already set (Intent.setType alone would clear it). */
    public void SetType(String type) {
        Intent intent = getObject();
        if (intent.getData() != null) {
            intent.setDataAndType(intent.getData(), type);
        } else {
            intent.setType(type);
        }
    }

    public int getFlags() {
        return getObject().getFlags();
    }

    public void setFlags(int flags) {
        getObject().setFlags(flags);
    }
}
