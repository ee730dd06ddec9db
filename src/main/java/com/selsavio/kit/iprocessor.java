/*
 * Runs the kit installation as a chain of resumable steps that show dialogs, wait for Android and
 * library events, and report back to the main activity by queueing <prefix>_start, <prefix>_error
 * or <prefix>_end. A dialog answer that reaches _msgbox_result takes one of two routes: it either
 * prepares the shprocessor route, or downloads an encrypted zip that _download_onsucess extracts
 * and _przip_onsuccess copies into the target package's external files folder. If that direct copy
 * throws, _determine_installation_method falls back to folder access through storage4android11,
 * and _secondstorage_externalfolderavailable copies the same files. The flags _storagerequested,
 * _storagebusy and _imagedialogclicked, and the "true"/"false" text in _first_mode_install, carry
 * state between these steps.
 */
package com.selsavio.kit;

import aghajari.retrofit.DownloadOptions;
import aghajari.retrofit.Retrofit;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.ariagplib.AriaMarkets;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import com.ByteProcessor.ByteProcessor;
import com.persianfilemanager.core.PersianFileManager;
import com.prilenor.ZipParametr;
import com.prilenor.Zipmanager;

import ir.amin.mn.storage4android11;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * One instance holds all the flow state, so every resumable step below reads and writes the same
 * fields through its parent reference. As a BA.SubDelegator, callSub can answer some event names
 * directly before the BA looks anywhere else.
 */
public class iprocessor extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * The table is static, so it is shared by every instance. Only the first instance to run
     * innerInitialize fills it, and later instances reuse it.
     */
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    /**
     * This downloader is used only for the kit zip. Its event prefix is "download", so its results
     * arrive at the _download_* handlers. It is set up lazily with Initialize3 in the download
     * step of _msgbox_result.
     */
    public Retrofit _hd_download = null;
    /**
     * This map is only read here, under the keys "password" and "file". Both values are decrypted
     * through mycodes before use. Nothing in this class puts entries into it, so it must be filled
     * before a download starts, otherwise Get yields null.
     */
    public Map _settingsmap = null;
    /**
     * Holds the file names of the kits to install. Each name is the source name inside
     * DirInternal/downloaded_files and also the destination name in the target folder. _start
     * hands this same list object to shprocessor, so both sides see the same entries.
     */
    public List _kits_checked = null;
    public boolean _enabled = false;
    /**
     * Prefix for every callback to the main activity. For example, a prefix of "kit" makes this
     * class call kit_start, kit_error and kit_end there.
     */
    public String _eventprefix = "";
    public RuntimePermissions _permissions = null;
    public lib_toast _toast = null;
    /**
     * Stored as text produced by BA.ObjectToString, so it holds "true" or "false" rather than a
     * boolean. It is compared by string equality in _determine_installation_method, where "false"
     * selects the shprocessor copy.
     */
    public String _first_mode_install = "";
    public shprocessor _shprocessor = null;
    /**
     * When true, the helper step in _msgbox_result downloads and installs 2nd_app.apk itself
     * instead of opening a market page. This class only ever resets it to false.
     */
    public boolean _install_app = false;
    /**
     * Set together with _useinternaldir by _prepareinstalldir. _getfileuri and
     * ResumableSub_SendInstallIntent read both to build the apk location, so _prepareinstalldir
     * must run before either of them.
     */
    public String _installdir = "";
    public boolean _useinternaldir = false;
    public PersianFileManager _filemanager = null;
    public storage4android11 _storage = null;
    /**
     * True from _requestsecondstorage until the first folder result is handled. Both
     * _activity_resume and _secondstorage_externalfolderavailable act only while it is set, and
     * each clears it so that a folder result is handled once.
     */
    public boolean _storagerequested = false;
    /**
     * Set when access is requested and cleared by the first run of ResumableSub_SecondStorage_End.
     * This ensures <prefix>_end is raised once even though that step is reached both from the copy
     * loop and from the storage library's own End event.
     */
    public boolean _storagebusy = false;
    public msgdialog _msgdialog = null;
    /**
     * Set by the click on the "imgDialogShow" dialog. The next _activity_resume then re-runs
     * _determine_installation_method, which clears the flag again.
     */
    public boolean _imagedialogclicked = false;
    public main _main = null;
    public mycodes _mycodes = null;
    public starter _starter = null;
    public activity_videos _activity_videos = null;

    /**
     * Builds the BA on the first call only. It then always runs _class_globals, so every field is
     * reset to its default before _initialize goes on to use _toast, _msgdialog and _shprocessor.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.selsavio.kit.iprocessor");
            // The method table is loaded by reflection only once per process and then cached in
            // the static htSubs. Later instances pass the cached table into their BA constructor.
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        // Both branches run _class_globals. In shell mode it is invoked by reflection with a null
        // argument; otherwise it is raised as the class_globals event.
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", iprocessor.class).invoke(this, new Object[]{null});
        } else {
            ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    /**
     * Each resume event starts a fresh ResumableSub_Activity_Resume at state 0. Nothing carries
     * over from an earlier resume except the parent's flags.
     */
    public void _activity_resume() throws Exception {
        new ResumableSub_Activity_Resume(this).resume(ba, null);
    }

    /**
     * Asks the PackageManager, through JavaObject reflection, whether this app may install
     * packages. canRequestPackageInstalls exists only from API 26, so call this only after
     * checking the SDK version, as ResumableSub_CheckInstallationRequirements does.
     */
    public boolean canRequestInstall() throws Exception {
        JavaObject _ctx = new JavaObject();
        _ctx.InitializeContext(ba);
        new JavaObject();
        JavaObject _pm = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                _ctx.RunMethod("getPackageManager", (Object[]) Common.Null));
        return BA.ObjectToBoolean(_pm.RunMethod("canRequestPackageInstalls", (Object[]) Common.Null));
    }

    /**
     * Starts the requirement check and returns at its first pause. The boolean verdict arrives
     * later as the "complete" event with one argument, which ResumableSub_StartInstallApp waits
     * for.
     */
    public Common.ResumableSubWrapper checkInstallationRequirements() throws Exception {
        ResumableSub_CheckInstallationRequirements rsub = new ResumableSub_CheckInstallationRequirements(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Reports whether installs from outside the store are allowed. The source of the setting
     * depends on the SDK level, and the answer counts as enabled only when the setting reads "1".
     */
    public boolean isUnknownSourcesEnabled() throws Exception {
        new Phone();
        // From API 26 the permission is per app and is checked by canRequestInstall instead, so
        // this method simply reports true. As a result, the unknown-sources message in
        // ResumableSub_CheckInstallationRequirements appears only on older devices.
        if (Phone.getSdkVersion() >= 26) {
            return true;
        }
        // For SDK 17 to 20, the value is read from Settings.Global through reflection, passing the
        // ContentResolver and the setting name.
        if (Phone.getSdkVersion() >= 17 && Phone.getSdkVersion() < 21) {
            JavaObject _ctx = new JavaObject();
            _ctx.InitializeContext(ba);
            new JavaObject();
            JavaObject _resolver = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                    _ctx.RunMethod("getContentResolver", (Object[]) Common.Null));
            JavaObject _settings = new JavaObject();
            _settings.InitializeStatic("android.provider.Settings$Global");
            // the setting may be missing, in which case getString returns null
            return "1".equals(_settings.RunMethod("getString", new Object[]{_resolver.getObject(), "install_non_market_apps"}));
        }
        // Handles SDK levels below 17 and from 21 to 25; for example, SDK 23 reaches this line and
        // goes through Phone.GetSettings.
        return Phone.GetSettings("install_non_market_apps").equals("1");
    }

    /**
     * Runs on every initialization, through innerInitialize. It creates fresh helper objects and
     * clears all flags, so a re-initialized instance forgets any pending storage request.
     */
    public String _class_globals() throws Exception {
        _hd_download = new Retrofit();
        _settingsmap = new Map();
        _kits_checked = new List();
        _enabled = true;
        _eventprefix = "";
        _permissions = new RuntimePermissions();
        _toast = new lib_toast();
        // Stores the text "true", so the first run of _determine_installation_method does not take
        // the shprocessor branch until _msgbox_result rewrites this field.
        _first_mode_install = BA.ObjectToString(true);
        _shprocessor = new shprocessor();
        _install_app = false;
        _installdir = "";
        _useinternaldir = false;
        _filemanager = new PersianFileManager();
        _storage = new storage4android11();
        _storagerequested = false;
        _storagebusy = false;
        _msgdialog = new msgdialog();
        _imagedialogclicked = false;
        return "";
    }

    /**
     * Starts a fresh ResumableSub_Determine_installation_method. It is reached from
     * _activity_resume after the image dialog was clicked, and from the catch step of
     * ResumableSub_przip_onSUCCESS when the direct copy throws.
     */
    public void _determine_installation_method() throws Exception {
        new ResumableSub_Determine_installation_method(this).resume(ba, null);
    }

    /**
     * The apk download reports cancellation only through a toast. Unlike the kit download, it
     * never calls <prefix>_error, so the main activity gets no callback.
     */
    public String _download_app_oncancel() throws Exception {
        Common.ProgressDialogHide();
        _toast._addmessage("\u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0644\u063a\u0648 \u06af\u0631\u062f\u06cc\u062f", false);
        return "";
    }

    /**
     * Any apk download error ends the same way as a cancel. The progress dialog shown in
     * _msgbox_result is hidden and a toast is queued; the message and error code are not used.
     */
    public String _download_app_onerror(String _message, int _errorcode) throws Exception {
        Common.ProgressDialogHide();
        _toast._addmessage("\u062f\u0631 \u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f", false);
        return "";
    }

    /**
     * Once 2nd_app.apk is in _installdir, the install is started through the requirement check in
     * ResumableSub_StartInstallApp.
     */
    public String _download_app_onsucess(String _url, String _dir, String _filename, long _filesize) throws Exception {
        Common.ProgressDialogHide();
        _startinstallapp();
        return "";
    }

    /**
     * Cancelling the kit download is treated the same as an error. CallSubDelayed queues the
     * callback, so it runs on the main activity after the current event returns.
     */
    public String _download_oncancel() throws Exception {
        Common.CallSubDelayed(ba, main.getObject(), _eventprefix + "_error");
        return "";
    }

    public String _download_onerror(String _message, int _errorcode) throws Exception {
        Common.CallSubDelayed(ba, main.getObject(), _eventprefix + "_error");
        return "";
    }

    /**
     * Only the start of the kit download is forwarded. The progress events reach the empty
     * _download_onprogress.
     */
    public String _download_onstart(String _url) throws Exception {
        Common.CallSubDelayed(ba, main.getObject(), _eventprefix + "_start");
        return "";
    }

    /**
     * Extracts the downloaded kits.zip into DirInternal/downloaded_files. The arguments describing
     * the downloaded file are not used: the path is rebuilt from DirInternal, where the download
     * step of _msgbox_result copied the zip.
     */
    public String _download_onsucess(String _url, String _dir, String _filename, long _filesize) throws Exception {
        Zipmanager _zipmanager = new Zipmanager();
        ZipParametr _zipparameters = new ZipParametr();
        // The zip password is stored encrypted in _settingsmap under "password" and is decrypted
        // here just before use.
        String _password = mycodes._getencryptionwrapper(ba).decrypt(BA.ObjectToString(_settingsmap.Get("password")));
        String _zippath = File.getDirInternal() + "/kits.zip";
        _zipparameters.initialize();
        _zipmanager.initialize(ba, "przip");
        // Configures the parameters for a password-protected archive with normal deflate
        // compression. These parameters are handed to extractAll below.
        _zipparameters.withPassword(_password).isEncryptFiles(true).withCompressionLevel(ZipParametr.DEFLATE_LEVEL_NORMAL)
                .withCompressionMethod(ZipParametr.COMP_DEFLATE);
        // The extraction runs on its own thread and this method returns at once. Its outcome
        // arrives later as przip_onsuccess or przip_onerror, because the manager was initialized
        // with the event name "przip".
        _zipmanager.withFileName(_zippath).withRunInThread(true);
        _zipmanager.extractAll(File.getDirInternal() + "/downloaded_files", _zipparameters.getZipParameters());
        return "";
    }

    /**
     * Returns a Uri object for a file in _installdir. The kind of Uri follows the directory chosen
     * by _prepareinstalldir.
     */
    public Object _getfileuri(String _fname) throws Exception {
        if (!_useinternaldir) {
            JavaObject _uri = new JavaObject().InitializeStatic("android.net.Uri");
            return _uri.RunMethod("parse", new Object[]{"file://" + File.Combine(_installdir, _fname)});
        }
        // Files in the internal directory are shared through a content Uri from FileProvider. The
        // authority used is "<package name>.provider", and it must match a provider declared for
        // the app and cover this path, or getUriForFile throws.
        JavaObject _file = new JavaObject();
        _file.InitializeNewInstance("java.io.File", new Object[]{_installdir, _fname});
        JavaObject _fileprovider = new JavaObject();
        JavaObject _ctx = new JavaObject();
        _ctx.InitializeContext(ba);
        _fileprovider.InitializeStatic("androidx.core.content.FileProvider");
        return _fileprovider.RunMethod("getUriForFile",
                new Object[]{_ctx.getObject(), B4AApplication.getPackageName() + ".provider", _file.getObject()});
    }

    /**
     * Names the dialog before showing it. The click then arrives as <name>_click, which matches
     * _imgdialogshow_click for "imgDialogShow" and _imgdialogshow2_click for "imgDialogShow2". The
     * method always returns an empty string.
     */
    public String showImageDialog(String _name) throws Exception {
        _msgdialog._eventname = _name;
        _msgdialog._showdialog();
        return "";
    }

    /**
     * Sets the flag before calling ByteProcessor.f0, so that when the activity resumes,
     * ResumableSub_Activity_Resume re-runs the installation method check.
     */
    public String _imgdialogshow_click() throws Exception {
        _imagedialogclicked = true;
        new ByteProcessor();
        ByteProcessor.f0(ba);
        return "";
    }

    /**
     * Only calls mycodes._status_bar with a fixed color value and white; it sets no flag for the
     * flow.
     */
    public String _imgdialogshow2_click() throws Exception {
        mycodes._status_bar(ba, -394759, Common.Colors.White);
        return "";
    }

    /**
     * The order matters: innerInitialize must create the fields first, then the prefix is stored,
     * and then the toast, message dialog and shprocessor are set up. shprocessor is given the
     * event name "sh", so its results arrive at _sh_end and _sh_permissionresult.
     */
    public String _initialize(BA _ba, String _eventprefixname) throws Exception {
        innerInitialize(_ba);
        _eventprefix = _eventprefixname;
        // The toast is attached to the activity's root view, which getActivityWrapper finds by
        // reflection. This needs a live activity at initialization time.
        _toast._initialize(ba, (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
                (ViewGroup) getActivityWrapper().getObject()));
        _msgdialog._initialize(ba);
        _shprocessor._initialize(ba, "sh");
        return "";
    }

    /**
     * Chooses where 2nd_app.apk is stored and how it will be addressed. For example, SDK 23 with
     * writable external storage uses the external safe "shared" directory with file Uris, while
     * SDK 30 uses DirInternal/shared with FileProvider Uris.
     */
    public String _prepareinstalldir() throws Exception {
        new Phone();
        // Below SDK 24, external storage is used only when it is writable; otherwise execution
        // falls through to the internal directory.
        if (Phone.getSdkVersion() < 24) {
            if (File.getExternalWritable()) {
                RuntimePermissions _rp = new RuntimePermissions();
                _useinternaldir = false;
                _installdir = _rp.GetSafeDirDefaultExternal("shared");
                return "";
            }
        }
        // The internal "shared" directory is created if needed. The flag is set so that
        // _getfileuri builds a content Uri for it.
        _useinternaldir = true;
        _installdir = File.Combine(File.getDirInternal(), "shared");
        File.MakeDir("", _installdir);
        return "";
    }

    /**
     * Reads the field "vg" from the activity's BA by reflection and wraps it as an
     * ActivityWrapper, so this class can reach the root view of whatever activity is currently
     * attached.
     */
    public ActivityWrapper getActivityWrapper() throws Exception {
        Reflection _r = new Reflection();
        _r.Target = _r.GetActivityBA(ba);
        return (ActivityWrapper) AbsObjectWrapper.ConvertToWrapper(new ActivityWrapper(),
                (BALayout) _r.GetField("vg"));
    }

    /**
     * Entry point for dialog answers. It is used by the dialog opened in ResumableSub_Start, which
     * waits for nothing and so leaves msgbox_result to reach this handler, and it is also called
     * directly with POSITIVE or NEGATIVE to restart the flow. Every call starts an independent
     * step chain.
     */
    public void _msgbox_result(int _result) throws Exception {
        new ResumableSub_Msgbox_Result(this, _result).resume(ba, null);
    }

    /**
     * Access counts as granted only when the marker file written in
     * ResumableSub_SecondStorage_ExternalFolderAvailable exists and the file manager then reports
     * permission.
     */
    public boolean hasSecondStorageAccess() throws Exception {
        boolean _result = File.Exists(File.getDirInternal(), "SecondStorageAvailable");
        if (_result) {
            // Exceptions from either call are recorded on the BA and do not propagate. When a call
            // throws, _result keeps the value it had before that call.
            try {
                _filemanager.Initialize(ba, "prf", "Android/data/com.firsttouchgames.dls3");
            } catch (Exception e) {
                ba.setLastException(e);
            }
            try {
                _result = _filemanager.isPermissionGet();
            } catch (Exception e) {
                ba.setLastException(e);
            }
        }
        return _result;
    }

    /**
     * A failed extraction clears the app's external data through mycodes before reporting
     * <prefix>_error to the main activity.
     */
    public String _przip_onerror(String _message) throws Exception {
        mycodes._deleteappexternaldata(ba);
        Common.CallSubDelayed(ba, main.getObject(), _eventprefix + "_error");
        return "";
    }

    /**
     * Starts the direct copy of the extracted kits. Its own catch step hands over to
     * _determine_installation_method.
     */
    public void _przip_onsuccess() throws Exception {
        new ResumableSub_przip_onSUCCESS(this).resume(ba, null);
    }

    /**
     * Shows the instruction message as a modal box only when access is missing, but always goes on
     * to request it again. The answer arrives through the "SecondStorage" events.
     */
    public String _requestsecondstorage() throws Exception {
        if (!hasSecondStorageAccess()) {
            Common.Msgbox(BA.ObjectToCharSequence("\u062f\u0631 \u0627\u062f\u0627\u0645\u0647 \u06cc\u06a9 \u0635\u0641\u062d\u0647 \u0628\u0627\u0632 \u0645\u06cc\u0634\u0648\u062f. \u0644\u0637\u0641\u0627 \u062f\u0631 \u067e\u0627\u06cc\u06cc\u0646 \u0635\u0641\u062d\u06c0 \u0628\u0627\u0632 \u0634\u062f\u0647 \u062f\u06a9\u0645\u06c0 \u00ab\u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0627\u06cc\u0646 \u067e\u0648\u0634\u0647\u00bb \u06cc\u0627 \u00abUSE THIS FOLDER\u00bb \u0648 \u0633\u067e\u0633 \u00ab\u0627\u062c\u0627\u0632\u0647 \u062f\u0627\u062f\u0646\u00bb \u06cc\u0627 \u00abALLOW\u00bb \u0631\u0627 \u0628\u0632\u0646\u06cc\u062f. \u0627\u0646\u062c\u0627\u0645 \u0627\u06cc\u0646 \u06a9\u0627\u0631 \u0628\u0631\u0627\u06cc \u0646\u0635\u0628 \u0635\u062d\u06cc\u062d \u06a9\u06cc\u062a \u0627\u0644\u0632\u0627\u0645\u06cc\u0633\u062a."),
                    BA.ObjectToCharSequence(""), ba);
        }
        Reflection _r = new Reflection();
        // Both flags are set before the request opens the system picker. Resume and folder events
        // that arrive afterwards therefore know a request is pending.
        _storagerequested = true;
        _storagebusy = true;
        // The event name "SecondStorage" routes the library's callbacks to
        // _secondstorage_externalfolderavailable and _secondstorage_end on this instance.
        _storage._initialize(ba, this, "SecondStorage");
        _storage._requestpermission(_r.GetActivity(ba), "com.firsttouchgames.dls3");
        return "";
    }

    /**
     * Reached both as the storage library's End event and by a direct call once the copy loop
     * finishes. _storagebusy makes only the first of these report completion.
     */
    public void _secondstorage_end() throws Exception {
        new ResumableSub_SecondStorage_End(this).resume(ba, null);
    }

    public void _secondstorage_externalfolderavailable() throws Exception {
        new ResumableSub_SecondStorage_ExternalFolderAvailable(this).resume(ba, null);
    }

    /**
     * Builds and launches the system install intent for 2nd_app.apk, then checks the outcome when
     * the activity resumes.
     */
    public void _sendinstallintent() throws Exception {
        new ResumableSub_SendInstallIntent(this).resume(ba, null);
    }

    /**
     * Puts the Uri from _getfileuri into the intent's data, so _installdir must already be
     * prepared.
     */
    public String _setintentdata(IntentWrapper _intent, String _fname) throws Exception {
        new JavaObject();
        ((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _intent.getObject()))
                .RunMethod("setData", new Object[]{_getfileuri(_fname)});
        // Bit.Or adds the read-grant flag while keeping any flags the intent already has, so the
        // receiving activity can open a content Uri.
        _intent.setFlags(Bit.Or(_intent.getFlags(), android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION));
        return "";
    }

    /**
     * Receives the boolean result of the shprocessor copy and turns it into <prefix>_end or
     * <prefix>_error.
     */
    public void _sh_end(boolean _result) throws Exception {
        new ResumableSub_sh_end(this, _result).resume(ba, null);
    }

    /**
     * A granted permission restarts the flow with POSITIVE, which in ResumableSub_Msgbox_Result
     * skips the helper checks and goes straight to the download step. A denial only shows a modal
     * message, and nothing further is started.
     */
    public String _sh_permissionresult(boolean _result) throws Exception {
        if (_result) {
            _msgbox_result(DialogResponse.POSITIVE);
        } else {
            Common.Msgbox(BA.ObjectToCharSequence("\u0628\u0627 \u06a9\u0644\u06cc\u06a9 \u0628\u0631 \u0631\u0648\u06cc \u06af\u0632\u06cc\u0646\u0647 \"Deny\"\u060c \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 shizuku \u062f\u0631 \u062f\u0631\u06cc\u0645 \u0644\u06cc\u06af \u06a9\u06cc\u062a \u0627\u0639\u0637\u0627 \u0646\u0634\u062f. \u0644\u0637\u0641\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f \u0648 \u0627\u06cc\u0646 \u0628\u0627\u0631 \u0628\u0631 \u0631\u0648\u06cc \u06af\u0632\u06cc\u0646\u0647 \"Allow all the time\" \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f \u062a\u0627 \u062f\u0633\u062a\u0631\u0633\u06cc \u062f\u0627\u062f\u0647 \u0634\u0648\u062f \u0648 \u0641\u0631\u0627\u06cc\u0646\u062f \u0646\u0635\u0628 \u06a9\u06cc\u062a \u0627\u062f\u0627\u0645\u0647 \u06cc\u0627\u0628\u062f."),
                    BA.ObjectToCharSequence(""), ba);
        }
        return "";
    }

    public void _start() throws Exception {
        new ResumableSub_Start(this).resume(ba, null);
    }

    public void _startinstallapp() throws Exception {
        new ResumableSub_StartInstallApp(this).resume(ba, null);
    }

    /**
     * Only IMGDIALOGSHOW_CLICK is dispatched by name here, after the sender is stored for the
     * handler. Any other name returns SubNotFound, leaving the BA to resolve it another way.
     */
    @Override
    public Object callSub(String _sub, Object _sender, Object[] _args) throws Exception {
        BA.senderHolder.set(_sender);
        if (BA.fastSubCompare(_sub, "IMGDIALOGSHOW_CLICK")) {
            return _imgdialogshow_click();
        }
        return BA.SubDelegator.SubNotFound;
    }

    /**
     * Empty targets that exist so these events have a handler. The Wait For calls in
     * ResumableSub_Start and ResumableSub_StartInstallApp consume activity_permissionresult and
     * complete while they are waiting.
     */
    public void _activity_permissionresult(String _permission, boolean _result) throws Exception {}

    public void _complete(boolean _result) throws Exception {}

    /**
     * Apk download progress is ignored, and nothing updates the progress dialog.
     */
    public String _download_app_onprogress(String _url, int _percent, long _downloaded, long _filesize) throws Exception {
        return "";
    }

    public String _download_app_onstart(String _url) throws Exception {
        return "";
    }

    /**
     * Kit download progress is ignored, so the main activity only hears about the start, error and
     * end.
     */
    public String _download_onprogress(String _url, int _percent, long _downloaded, long _filesize) throws Exception {
        return "";
    }

    public String _onstatuschanged(String _newstatus) throws Exception {
        return "";
    }

    /**
     * Runs when the activity returns to the foreground. It either re-checks the installation
     * method after the image dialog, or, if folder access was requested but no folder was chosen,
     * offers the other method.
     */
    public static class ResumableSub_Activity_Resume extends BA.ResumableSub {
        String _mymsg = "";
        int _result = 0;
        iprocessor parent;

        public ResumableSub_Activity_Resume(iprocessor parent) {
            this.parent = parent;
        }

        /**
         * Every resumable step in this file follows the same pattern. Each case is one step and
         * sets the next state before acting; a return after Sleep or WaitFor suspends, and the
         * framework calls resume again with the event arguments in result. catchState names the
         * case to jump to when a step throws, and 0 means the exception is rethrown.
         */
        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // The outer loop restarts the switch after a caught exception, at the state taken from
            // catchState.
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 4;
                                // The image-dialog check comes first. When it applies, step 3
                                // returns without waiting on anything, so this run never reaches
                                // the storage check.
                                if (parent._imagedialogclicked) {
                                    state = 3;
                                }
                                continue;
                            case 3:
                                state = 4;
                                parent._determine_installation_method();
                                return;
                            case 4:
                                state = 21;
                                // Applies only while a folder request is pending and the storage
                                // helper has been initialized by _requestsecondstorage.
                                if (parent._storagerequested && parent._storage.IsInitialized()) {
                                    state = 6;
                                }
                                continue;
                            case 6:
                                state = 7;
                                continue;
                            case 7:
                                state = 20;
                                // A null root name is taken to mean that no folder was picked
                                // before the activity came back.
                                if (parent._storage._root.Name == null) {
                                    state = 9;
                                }
                                continue;
                            case 9:
                                state = 10;
                                // The pending flag is cleared before the pause. A folder event
                                // arriving afterwards is then ignored by
                                // ResumableSub_SecondStorage_ExternalFolderAvailable, because it
                                // acts only while the flag is set.
                                parent._storagerequested = false;
                                Common.Sleep(ba, this, 300);
                                state = 22;
                                return;
                            case 10:
                                state = 19;
                                catchState = 18;
                                state = 12;
                                continue;
                            case 12:
                                state = 13;
                                catchState = 18;
                                _mymsg = "\u0627\u062c\u0627\u0632\u06c0 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u067e\u0648\u0634\u06c0 \u0632\u06cc\u0631 \u0635\u0627\u062f\u0631 \u0646\u0634\u062f:"
                                        + "\n" + "Android/data/com.firsttouchgames.dls3" + "\n"
                                        + "\u0628\u0647 \u0646\u0638\u0631 \u0645\u06cc\u200c\u0631\u0633\u062f \u06a9\u0647 \u0631\u0648\u0634 \u0627\u0648\u0644 \u0646\u0635\u0628 \u0628\u0627 \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0633\u0627\u0632\u06af\u0627\u0631 \u0646\u06cc\u0633\u062a. \u062f\u0631 \u0635\u0648\u0631\u062a\u06cc \u06a9\u0647 \u0648\u0627\u0631\u062f \u067e\u0648\u0634\u0647 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0646\u0634\u062f\u06cc\u062f\u060c \u067e\u06cc\u0634\u0646\u0647\u0627\u062f \u0645\u06cc\u200c\u0634\u0648\u062f \u06cc\u06a9\u0628\u0627\u0631 \u0628\u0627\u0632\u06cc Dream League \u0631\u0627 \u0627\u062c\u0631\u0627 \u06a9\u0631\u062f\u0647 \u0648 \u06a9\u0645\u06cc \u0628\u0627\u0632\u06cc \u06a9\u0646\u06cc\u062f\u060c \u0633\u067e\u0633 \u0645\u062c\u062f\u062f\u0627\u064b \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f. \u0627\u06af\u0631 \u0642\u0628\u0644\u0627\u064b \u0627\u06cc\u0646 \u0631\u0648\u0646\u062f \u0631\u0627 \u0627\u0646\u062c\u0627\u0645 \u062f\u0627\u062f\u0647\u200c\u0627\u06cc\u062f \u0648 \u0646\u062a\u06cc\u062c\u0647\u200c\u0627\u06cc \u0646\u062f\u0627\u062f\u0647 \u0627\u0633\u062a\u060c \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0645\u062c\u062f\u062f \u0627\u0642\u062f\u0627\u0645 \u0628\u0647 \u0646\u0635\u0628 \u0627\u06cc\u0646 \u06a9\u06cc\u062a \u06a9\u0646\u06cc\u062f \u0648 \u0627\u06cc\u0646 \u0628\u0627\u0631 \u0631\u0648\u0634 \u062f\u0648\u0645 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f";
                                // Asks whether to switch methods. The answer is awaited with Wait
                                // For, so it resumes this step chain at case 23 instead of
                                // reaching _msgbox_result.
                                Common.Msgbox2Async(BA.ObjectToCharSequence(_mymsg), BA.ObjectToCharSequence(""),
                                        "\u0646\u0635\u0628 \u06a9\u06cc\u062a \u0628\u0627 \u0631\u0648\u0634 \u062f\u0648\u0645",
                                        "", "\u0628\u06cc\u200c\u062e\u06cc\u0627\u0644",
                                        (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),
                                        ba, false);
                                Common.WaitFor("msgbox_result", ba, this, null);
                                state = 23;
                                return;
                            case 13:
                                state = 16;
                                // Either way, <prefix>_error is queued. A POSITIVE answer
                                // additionally restarts the flow through _msgbox_result with
                                // NEGATIVE, which takes the helper route when
                                // mycodes._shouldrequestpermission holds.
                                if (_result == DialogResponse.POSITIVE) {
                                    state = 15;
                                }
                                continue;
                            case 15:
                                state = 16;
                                Common.CallSubDelayed(ba, main.getObject(), parent._eventprefix + "_error");
                                parent._msgbox_result(DialogResponse.NEGATIVE);
                                return;
                            case 16:
                                state = 19;
                                // Any answer other than POSITIVE only reports the error and ends
                                // here.
                                Common.CallSubDelayed(ba, main.getObject(), parent._eventprefix + "_error");
                                return;
                            case 18:
                                state = 19;
                                catchState = 0;
                                continue;
                            case 19:
                                state = 20;
                                catchState = 0;
                                continue;
                            case 20:
                                state = 21;
                                continue;
                            case 21:
                                state = -1;
                                continue;
                            case 22:
                                state = 10;
                                continue;
                            case 23:
                                state = 13;
                                // Msgbox2Async delivers a single Integer: the DialogResponse
                                // constant of the pressed button.
                                _result = (Integer) result[0];
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    // Outside a protected region, an exception propagates to the caller. Inside
                    // one, it is stored as the last exception and the run continues at the catch
                    // case.
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Decides whether an apk install may proceed. It checks, in order, writable external storage,
     * the per-app install permission from API 26, and the unknown-sources setting on older
     * versions. The verdict is returned as a boolean through ReturnFromResumableSub.
     */
    public static class ResumableSub_CheckInstallationRequirements extends BA.ResumableSub {
        Phone _phone = null;
        int _result = 0;
        IntentWrapper _intent = null;
        iprocessor parent;

        public ResumableSub_CheckInstallationRequirements(iprocessor parent) {
            this.parent = parent;
        }

        /**
         * Each failing check shows a message and ends with false. Only the permission check from
         * API 26 waits for the user, sending them to system settings once and then returning the
         * fresh canRequestInstall() value.
         */
        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _phone = new Phone();
                        continue;
                    case 1:
                        state = 14;
                        // External storage is checked first even on SDK levels where
                        // _prepareinstalldir would use the internal directory, so an unwritable
                        // card stops the install in every case.
                        if (!File.getExternalWritable()) {
                            state = 3;
                            continue;
                        }
                        // The SDK test runs first, so canRequestInstall is never called below API
                        // 26, where its method does not exist.
                        if (Phone.getSdkVersion() >= 26 && !parent.canRequestInstall()) {
                            state = 5;
                            continue;
                        }
                        // From API 26 this always passes, because isUnknownSourcesEnabled returns
                        // true there.
                        if (!parent.isUnknownSourcesEnabled()) {
                            state = 11;
                            continue;
                        }
                        state = 13;
                        continue;
                    case 3:
                        state = 14;
                        Common.MsgboxAsync(BA.ObjectToCharSequence("\u06a9\u0627\u0631\u062a \u062d\u0627\u0641\u0638\u0647 \u0642\u0627\u0628\u0644 \u062f\u0633\u062a\u0631\u0633\u06cc \u0646\u06cc\u0633\u062a. \u0645\u0637\u0645\u0626\u0646 \u0634\u0648\u06cc\u062f \u06a9\u0647 \u06af\u0648\u0634\u06cc\u062a\u0627\u0646 \u0628\u0647 \u0631\u0627\u06cc\u0627\u0646\u0647 \u0645\u062a\u0635\u0644 \u0646\u06cc\u0633\u062a!"),
                                BA.ObjectToCharSequence(""), ba);
                        // Returns false at once, without waiting for the asynchronous message to
                        // be dismissed.
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 5:
                        state = 6;
                        Common.MsgboxAsync(BA.ObjectToCharSequence("\u0644\u0637\u0641\u0627\u064b \u0627\u062c\u0627\u0632\u0647 \u0646\u0635\u0628 \u0628\u0631\u0646\u0627\u0645\u0647\u200c\u0647\u0627 \u0631\u0627 \u0628\u0647 \u062f\u0631\u06cc\u0645 \u0644\u06cc\u06af \u06a9\u06cc\u062a \u0628\u062f\u0647\u06cc\u062f. \u067e\u0633 \u0627\u0632 \u0631\u0648\u0634\u0646 \u06a9\u0631\u062f\u0646 \u062f\u0633\u062a\u0631\u0633\u06cc\u060c \u06a9\u0644\u06cc\u062f \u0628\u0631\u06af\u0634\u062a \u06af\u0648\u0634\u06cc \u062e\u0648\u062f \u0631\u0627 \u0628\u0632\u0646\u06cc\u062f \u0648 \u0628\u0647 \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0627\u0632\u06af\u0631\u062f\u06cc\u062f."),
                                BA.ObjectToCharSequence(""), ba);
                        // Waits for the message to be dismissed; the button pressed does not
                        // matter, and the settings page is opened in case 15.
                        Common.WaitFor("msgbox_result", ba, this, null);
                        state = 15;
                        return;
                    case 6:
                        state = 9;
                        // Re-checks after the user returns from settings. If permission is still
                        // missing, a modal message is shown, but there is no second trip to
                        // settings.
                        if (!parent.canRequestInstall()) {
                            state = 8;
                        }
                        continue;
                    case 8:
                        state = 9;
                        Common.Msgbox(BA.ObjectToCharSequence("\u0627\u062c\u0627\u0632\u0647 \u0646\u0635\u0628 \u0628\u0631\u0646\u0627\u0645\u0647\u200c\u0647\u0627 \u0631\u0627 \u0628\u0631\u0627\u06cc \u062f\u0631\u06cc\u0645 \u0644\u06cc\u06af \u06a9\u06cc\u062a \u0641\u0639\u0627\u0644 \u0646\u06a9\u0631\u062f\u06cc\u062f. \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f!"),
                                BA.ObjectToCharSequence(""), ba);
                        continue;
                    case 9:
                        state = 14;
                        // The result is whatever canRequestInstall reports now, so granting the
                        // permission in settings turns this run into true.
                        Common.ReturnFromResumableSub(this, parent.canRequestInstall());
                        return;
                    case 11:
                        state = 14;
                        Common.MsgboxAsync(BA.ObjectToCharSequence("\u0644\u0637\u0641\u0627\u064b \u0646\u0635\u0628 \u0628\u0631\u0646\u0627\u0645\u0647\u200c\u0647\u0627 \u0631\u0627 \u0641\u0639\u0627\u0644 \u0648 \u0645\u062c\u062f\u062f \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646\u06cc\u062f."
                                + "\n" + "\u0645\u0633\u06cc\u0631 \u0641\u0639\u0627\u0644\u200c\u0633\u0627\u0632\u06cc:"
                                + "\n" + "\u062a\u0646\u0638\u06cc\u0645\u0627\u062a > \u0627\u0645\u0646\u06cc\u062a > \u0645\u0646\u0627\u0628\u0639 \u0646\u0627\u0634\u0646\u0627\u062e\u062a\u0647"
                                + "\n" + "\u06cc\u0627 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a > \u0628\u0631\u0646\u0627\u0645\u0647\u200c\u0647\u0627 > \u0645\u0646\u0627\u0628\u0639 \u0646\u0627\u0634\u0646\u0627\u062e\u062a\u0647"),
                                BA.ObjectToCharSequence(""), ba);
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 13:
                        state = 14;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 14:
                        state = -1;
                        continue;
                    // Opens the system page for managing unknown app sources, scoped to this
                    // package by the "package:" Uri. It then waits until the activity resumes
                    // before re-checking in case 6.
                    case 15:
                        state = 6;
                        _result = (Integer) result[0];
                        _intent = new IntentWrapper();
                        _intent.Initialize("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                                "package:" + B4AApplication.getPackageName());
                        Common.StartActivity(ba, _intent.getObject());
                        Common.WaitFor("activity_resume", ba, this, null);
                        state = 16;
                        return;
                    case 16:
                        state = 6;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Chooses how to place the kit files once the direct copy has not finished the job. The
     * choices are the shprocessor copy, an explanatory dialog, the image dialog, or a request for
     * folder access through storage4android11.
     */
    public static class ResumableSub_Determine_installation_method extends BA.ResumableSub {
        ByteProcessor _bp = null;
        int _mresult = 0;
        String _mymsg = "";
        int _result = 0;
        iprocessor parent;

        public ResumableSub_Determine_installation_method(iprocessor parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 4;
                                // When _msgbox_result last stored "false", the shprocessor copy is
                                // started and this run ends here, skipping every storage check
                                // below.
                                if (parent._first_mode_install.equals(BA.ObjectToString(false))) {
                                    state = 3;
                                }
                                continue;
                            case 3:
                                state = 4;
                                parent._shprocessor._startcopy();
                                return;
                            case 4:
                                state = 34;
                                // Everything from here to case 33 is protected. Any exception
                                // lands at case 33 and then at 34, which requests folder access.
                                catchState = 33;
                                state = 6;
                                continue;
                            case 6:
                                state = 7;
                                catchState = 33;
                                continue;
                            case 7:
                                state = 31;
                                // Access that has already been granted skips straight to the
                                // request in case 34, leaving ByteProcessor out.
                                if (!parent.hasSecondStorageAccess()) {
                                    state = 9;
                                }
                                continue;
                            case 9:
                                state = 10;
                                _bp = new ByteProcessor();
                                // The value returned by ByteProcessor.s3 chooses the branch below:
                                // 1 and 2 lead to dialogs, and any other value falls through to
                                // the folder request.
                                _mresult = ByteProcessor.s3(ba);
                                continue;
                            case 10:
                                state = 21;
                                // After a click on the image dialog, the flag is cleared here. A
                                // result of 1 then shows the explanatory dialog instead of
                                // reopening the image dialog.
                                if (parent._imagedialogclicked) {
                                    state = 12;
                                }
                                continue;
                            case 12:
                                state = 13;
                                parent._imagedialogclicked = false;
                                continue;
                            case 13:
                                state = 20;
                                // This check is made only on the clicked path. On a first run, a
                                // result of 1 goes directly to the image dialog in case 23.
                                if (_mresult == 1) {
                                    state = 15;
                                }
                                continue;
                            case 15:
                                state = 16;
                                _mymsg = "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc\u060c \u0628\u0647 \u0646\u0638\u0631 \u0645\u06cc\u200c\u0631\u0633\u062f \u06a9\u0647 \u0641\u0631\u0627\u0645\u0648\u0634 \u06a9\u0631\u062f\u0647\u200c\u0627\u06cc\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u00ab\u0641\u0627\u06cc\u0644\u200c\u0647\u0627\u00bb \u06cc\u0627 \u0647\u0645\u0627\u0646 \u00abFiles\u00bb \u0631\u0627 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0644\u063a\u0648 \u0622\u067e\u062f\u06cc\u062a \u0646\u0645\u0627\u06cc\u06cc\u062f. \u0622\u06cc\u0627 \u062a\u0645\u0627\u06cc\u0644 \u062f\u0627\u0631\u06cc\u062f \u0635\u0641\u062d\u0647 \u0622\u0645\u0648\u0632\u0634 \u0628\u0647 \u0634\u0645\u0627 \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0634\u0648\u062f \u062a\u0627 \u0639\u0645\u0644\u06cc\u0627\u062a \u0631\u0627 \u0645\u062c\u062f\u062f \u0627\u0646\u062c\u0627\u0645 \u062f\u0647\u06cc\u062f\u061f \u06cc\u0627 \u0645\u0627\u06cc\u0644\u06cc\u062f \u0646\u0635\u0628 \u06a9\u06cc\u062a \u0631\u0627 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646\u06cc\u062f\u061f"
                                        + "\n" + "\n"
                                        + "\u062f\u0631 \u0635\u0648\u0631\u062a \u0639\u062f\u0645 \u062a\u0648\u0627\u0646\u0627\u06cc\u06cc \u062f\u0631 \u0646\u0635\u0628 \u06a9\u06cc\u062a \u0628\u0647 \u062f\u0644\u06cc\u0644 \u0648\u062c\u0648\u062f \u0645\u0634\u06a9\u0644\u060c \u067e\u06cc\u0634\u0646\u0647\u0627\u062f \u0645\u06cc\u200c\u0634\u0648\u062f \u06a9\u06cc\u062a \u0631\u0627 \u0645\u062c\u062f\u062f\u0627\u064b \u0646\u0635\u0628 \u06a9\u0631\u062f\u0647 \u0648 \u0627\u06cc\u0646 \u0628\u0627\u0631 \u0627\u0632 \u0631\u0648\u0634 \u062f\u0648\u0645 \u0646\u0635\u0628 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0646\u0645\u0627\u06cc\u06cc\u062f.";
                                Common.Msgbox2Async(BA.ObjectToCharSequence(_mymsg), BA.ObjectToCharSequence(""),
                                        "\u0627\u0645\u062a\u062d\u0627\u0646 \u0645\u062c\u062f\u062f", "",
                                        "\u0646\u0635\u0628 \u06a9\u06cc\u062a (\u0631\u0648\u0634 \u0627\u0648\u0644)\u200c",
                                        (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),
                                        ba, false);
                                Common.WaitFor("msgbox_result", ba, this, null);
                                state = 35;
                                return;
                            case 16:
                                state = 19;
                                // A NEGATIVE answer resets the result to 0, so case 21 skips both
                                // dialogs and the run ends by requesting folder access. A POSITIVE
                                // answer keeps 1 and reopens the image dialog.
                                if (_result == DialogResponse.NEGATIVE) {
                                    state = 18;
                                }
                                continue;
                            case 18:
                                state = 19;
                                _mresult = 0;
                                continue;
                            case 19:
                                state = 20;
                                continue;
                            case 20:
                                state = 21;
                                continue;
                            case 21:
                                state = 30;
                                // For example, s3 returning 1 on a first run shows the image
                                // dialog and stops. Returning 2 offers the other method, and
                                // returning 0 requests folder access.
                                if (_mresult == 1) {
                                    state = 23;
                                    continue;
                                }
                                if (_mresult == 2) {
                                    state = 25;
                                }
                                continue;
                            case 23:
                                state = 30;
                                // The run stops here. The rest of the flow resumes when the dialog
                                // click sets _imagedialogclicked and the activity resumes.
                                parent.showImageDialog("imgDialogShow");
                                return;
                            case 25:
                                state = 26;
                                _mymsg = "\u0628\u0647 \u062f\u0644\u06cc\u0644 \u0639\u062f\u0645 \u0633\u0627\u0632\u06af\u0627\u0631\u06cc \u0631\u0648\u0634 \u0627\u0648\u0644 \u0628\u0627 \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627\u060c \u0644\u0637\u0641\u0627\u064b \u0645\u062c\u062f\u062f\u0627\u064b \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f \u0648 \u0627\u06cc\u0646 \u0628\u0627\u0631 \u0631\u0648\u0634 \u062f\u0648\u0645 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.";
                                Common.Msgbox2Async(BA.ObjectToCharSequence(_mymsg), BA.ObjectToCharSequence(""),
                                        "\u0646\u0635\u0628 \u06a9\u06cc\u062a \u0628\u0627 \u0631\u0648\u0634 \u062f\u0648\u0645",
                                        "", "\u0628\u06cc\u200c\u062e\u06cc\u0627\u0644",
                                        (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),
                                        ba, false);
                                Common.WaitFor("msgbox_result", ba, this, null);
                                state = 36;
                                return;
                            case 26:
                                state = 29;
                                // Both answers report <prefix>_error. A POSITIVE answer also
                                // restarts the flow with NEGATIVE so that the other method begins.
                                if (_result == DialogResponse.POSITIVE) {
                                    state = 28;
                                }
                                continue;
                            case 28:
                                state = 29;
                                Common.CallSubDelayed(ba, main.getObject(), parent._eventprefix + "_error");
                                parent._msgbox_result(DialogResponse.NEGATIVE);
                                return;
                            case 29:
                                state = 30;
                                Common.CallSubDelayed(ba, main.getObject(), parent._eventprefix + "_error");
                                return;
                            case 30:
                                state = 31;
                                continue;
                            case 31:
                                state = 34;
                                continue;
                            case 33:
                                state = 34;
                                catchState = 0;
                                continue;
                            case 34:
                                state = -1;
                                catchState = 0;
                                // Every path that reaches state 34, whether through case 31 or the
                                // catch at 33, ends by requesting folder access on the target
                                // package.
                                parent._requestsecondstorage();
                                continue;
                            case 35:
                                state = 16;
                                _result = (Integer) result[0];
                                continue;
                            case 36:
                                state = 26;
                                _result = (Integer) result[0];
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Carries out the answer to the method dialog. A NEGATIVE answer, when permission must be
     * requested, goes through the helper package checks and the shprocessor permission; a POSITIVE
     * answer makes sure the target package is installed and then downloads the kit zip. The helper
     * route ends by turning itself into a POSITIVE answer.
     */
    public static class ResumableSub_Msgbox_Result extends BA.ResumableSub {
        boolean _msswi = false;
        String _msg1 = "";
        String _positive1 = "";
        String _negative1 = "";
        Retrofit _hd_download2 = null;
        AriaMarkets _mshizuku = null;
        String _msg = "";
        String _positive = "";
        String _negative = "";
        AriaMarkets _mdls = null;
        String _file_get = "";
        iprocessor parent;
        int _result;

        public ResumableSub_Msgbox_Result(iprocessor parent, int _result) {
            this.parent = parent;
            this._result = _result;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                // _first_mode_install is rewritten on every answer. When
                                // mycodes._isprocessorready returns true, it becomes "false", and
                                // _determine_installation_method will later use the shprocessor
                                // copy.
                                _msswi = mycodes._shouldrequestpermission(ba);
                                parent._first_mode_install = BA.ObjectToString(Common.Not(mycodes._isprocessorready(ba)));
                                continue;
                            case 1:
                                state = 68;
                                // The helper route is taken only when both conditions hold. Any
                                // other combination, including NEGATIVE without the permission
                                // requirement, jumps to case 68, where only POSITIVE does
                                // anything.
                                if (_msswi && _result == DialogResponse.NEGATIVE) {
                                    state = 3;
                                }
                                continue;
                            case 3:
                                state = 4;
                                continue;
                            case 4:
                                state = 61;
                                // A missing helper package leads to the offer to fetch it. An
                                // installed one goes straight to the started and permission checks
                                // at case 61.
                                if (!mycodes._ispackageinstalled(ba, "moe.shizuku.privileged.api")) {
                                    state = 6;
                                }
                                continue;
                            case 6:
                                state = 7;
                                _msg1 = "\u0628\u0631\u0627\u06cc \u0646\u0635\u0628 \u0627\u06cc\u0646 \u06a9\u06cc\u062a \u0628\u0627\u06cc\u062f \u0627\u0628\u062a\u062f\u0627 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 Shizuku \u0631\u0627 \u0627\u0632 "
                                        + mycodes._checkmarket(ba)
                                        + " \u062f\u0631\u06cc\u0627\u0641\u062a \u0648 \u0646\u0635\u0628 \u06a9\u0646\u06cc\u062f.";
                                continue;
                            case 7:
                                state = 10;
                                // When _install_app is set, the apk location is prepared here,
                                // before the dialog, because the download and install steps below
                                // read _installdir.
                                if (parent._install_app) {
                                    state = 9;
                                }
                                continue;
                            case 9:
                                state = 10;
                                parent._prepareinstalldir();
                                _msg1 = "\u0628\u0631\u0627\u06cc \u0646\u0635\u0628 \u0627\u06cc\u0646 \u06a9\u06cc\u062a \u0628\u0627\u06cc\u062f \u0627\u0628\u062a\u062f\u0627 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 Shizuku \u0631\u0627 \u062f\u0631\u06cc\u0627\u0641\u062a \u0648 \u0646\u0635\u0628 \u06a9\u0646\u06cc\u062f.";
                                continue;
                            case 10:
                                state = 11;
                                _positive1 = "\u062f\u0631\u06cc\u0627\u0641\u062a";
                                _negative1 = "\u0644\u063a\u0648";
                                Common.Msgbox2Async(BA.ObjectToCharSequence(_msg1), BA.ObjectToCharSequence(""),
                                        _positive1, "", _negative1,
                                        (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),
                                        ba, true);
                                // The dialog result is awaited in place and is stored into _result
                                // by case 109, so the original answer is overwritten from here on.
                                Common.WaitFor("msgbox_result", ba, this, null);
                                state = 109;
                                return;
                            case 11:
                                state = 60;
                                // Declining the offer ends the run at case 60 without any callback
                                // to the main activity.
                                if (_result == DialogResponse.POSITIVE) {
                                    state = 13;
                                }
                                continue;
                            case 13:
                                state = 14;
                                continue;
                            case 14:
                                state = 29;
                                if (parent._install_app) {
                                    state = 16;
                                }
                                continue;
                            case 16:
                                state = 17;
                                continue;
                            case 17:
                                state = 28;
                                // An apk already in _installdir is installed directly, so a
                                // repeated attempt does not download it again.
                                if (File.Exists(parent._installdir, "2nd_app.apk")) {
                                    state = 19;
                                    continue;
                                }
                                state = 21;
                                continue;
                            case 19:
                                state = 28;
                                // The install continues in its own step chain, and this run ends
                                // at case 28.
                                parent._startinstallapp();
                                continue;
                            case 21:
                                state = 22;
                                continue;
                            case 22:
                                state = 27;
                                catchState = 26;
                                state = 24;
                                continue;
                            case 24:
                                {
                                    state = 27;
                                    catchState = 26;
                                    // The progress dialog stays up until one of the
                                    // _download_app_* handlers hides it.
                                    Common.ProgressDialogShow2(ba, BA.ObjectToCharSequence("\u062f\u0631\u062d\u0627\u0644 \u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0631\u0646\u0627\u0645\u0647 ..."), false);
                                    _hd_download2 = new Retrofit();
                                    _hd_download2.Initialize3(ba);
                                    DownloadOptions options = _hd_download2.SetDownloadOptions();
                                    // Streams the apk straight into _installdir as 2nd_app.apk.
                                    // The key distinguishes this download from the kit download.
                                    options.Streaming(true).Copy(parent._installdir, "2nd_app.apk")
                                            .WithKey("mdownload_app").Build();
                                    // The event name "download_app" routes the results to
                                    // _download_app_onerror, _download_app_oncancel and
                                    // _download_app_onsucess.
                                    _hd_download2.Download("download_app", mycodes._basepath + "/DLK/file/2nd_app.apk");
                                    continue;
                                }
                            case 26:
                                state = 27;
                                catchState = 0;
                                // Only a failure to start the download lands here; errors during
                                // the download arrive later at _download_app_onerror.
                                Common.Msgbox(BA.ObjectToCharSequence("\u062f\u0631 \u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0645\u0634\u06a9\u0644\u06cc \u0628\u0647 \u0648\u062c\u0648\u062f \u0622\u0645\u062f! \u0645\u06cc\u062a\u0648\u0627\u0646\u06cc\u062f \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 Shizuku \u0631\u0627 \u0627\u0632 \u0645\u0646\u0627\u0628\u0639 \u0645\u0639\u062a\u0628\u0631 \u0646\u0635\u0628 \u0648 \u0645\u062c\u062f\u062f \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646\u06cc\u062f."),
                                        BA.ObjectToCharSequence(""), ba);
                                continue;
                            case 27:
                                state = 28;
                                catchState = 0;
                                continue;
                            case 28:
                                state = 29;
                                // The run ends here, so the rest of the flow continues from the
                                // download or install handlers.
                                return;
                            case 29:
                                state = 30;
                                _mshizuku = new AriaMarkets();
                                continue;
                            case 30:
                                state = 47;
                                // The store page is opened with a market method chosen by
                                // mycodes._marketname. If that call throws, a toast is queued and
                                // the run ends without waiting.
                                if (mycodes._marketname(ba).equals("myket")) {
                                    state = 32;
                                    continue;
                                }
                                state = 40;
                                continue;
                            case 32:
                                state = 33;
                                continue;
                            case 33:
                                state = 38;
                                catchState = 37;
                                state = 35;
                                continue;
                            case 35:
                                state = 38;
                                catchState = 37;
                                _mshizuku.Myket_SafheBarnameVaDownload("moe.shizuku.privileged.api");
                                continue;
                            case 37:
                                state = 38;
                                catchState = 0;
                                parent._toast._addmessage("\u0645\u0627\u06cc\u06a9\u062a \u0646\u0635\u0628 \u0646\u06cc\u0633\u062a", false);
                                return;
                            case 38:
                                state = 47;
                                catchState = 0;
                                continue;
                            case 40:
                                state = 41;
                                continue;
                            case 41:
                                state = 46;
                                catchState = 45;
                                state = 43;
                                continue;
                            case 43:
                                state = 46;
                                catchState = 45;
                                _mshizuku.Cafebazaar_SafheBarname("moe.shizuku.privileged.api");
                                continue;
                            case 45:
                                state = 46;
                                catchState = 0;
                                parent._toast._addmessage("\u0628\u0627\u0632\u0627\u0631 \u0646\u0635\u0628 \u0646\u06cc\u0633\u062a", false);
                                return;
                            case 46:
                                state = 47;
                                catchState = 0;
                                continue;
                            case 47:
                                state = 48;
                                // Waits for the user to come back from the store before checking
                                // whether the helper package was installed.
                                Common.WaitFor("activity_resume", ba, this, null);
                                state = 110;
                                return;
                            case 48:
                                state = 59;
                                catchState = 58;
                                state = 50;
                                continue;
                            case 50:
                                state = 51;
                                catchState = 58;
                                continue;
                            case 51:
                                state = 56;
                                // Once the package is present, the flow restarts with a NEGATIVE
                                // answer; that new run then reaches the started and permission
                                // checks at case 61. This run goes on to end at case 60.
                                if (mycodes._ispackageinstalled(ba, "moe.shizuku.privileged.api")) {
                                    state = 53;
                                    continue;
                                }
                                state = 55;
                                continue;
                            case 53:
                                state = 56;
                                parent._msgbox_result(DialogResponse.NEGATIVE);
                                continue;
                            case 55:
                                state = 56;
                                Common.Msgbox(BA.ObjectToCharSequence("\u0628\u0631\u0646\u0627\u0645\u0647 Shizuku \u0646\u0635\u0628 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a\u060c \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f ..."),
                                        BA.ObjectToCharSequence(""), ba);
                                continue;
                            case 56:
                                state = 59;
                                continue;
                            case 58:
                                state = 59;
                                catchState = 0;
                                continue;
                            case 59:
                                state = 60;
                                catchState = 0;
                                continue;
                            case 60:
                                state = 61;
                                // This return ends the run: case 61 is never reached from here,
                                // because nothing resumes the step chain afterwards.
                                return;
                            case 61:
                                state = 64;
                                // If shprocessor reports that the helper has not started, the
                                // second image dialog is shown and the run stops.
                                if (!parent._shprocessor._isshizukustarted()) {
                                    state = 63;
                                }
                                continue;
                            case 63:
                                state = 64;
                                parent.showImageDialog("imgDialogShow2");
                                return;
                            case 64:
                                state = 67;
                                // A missing permission shows a modal explanation and then asks
                                // shprocessor for it. The answer later arrives at
                                // _sh_permissionresult, which restarts the flow with POSITIVE when
                                // it is granted.
                                if (!parent._shprocessor._ispermissiongranted()) {
                                    state = 66;
                                }
                                continue;
                            case 66:
                                state = 67;
                                Common.Msgbox(BA.ObjectToCharSequence("\u0628\u0631\u0627\u06cc \u0627\u062f\u0627\u0645\u0647\u060c \u0644\u0637\u0641\u0627 \u0628\u0647 shizuku \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u062f\u0647\u06cc\u062f. \u0628\u0631 \u0631\u0648\u06cc \u062f\u06a9\u0645\u0647 \"OK\" \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f \u062a\u0627 \u067e\u0646\u062c\u0631\u0647 \u0627\u0639\u0637\u0627\u06cc \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0627\u0632 \u0634\u0648\u062f. \u0633\u067e\u0633 \u0628\u0631 \u0631\u0648\u06cc \u062f\u06a9\u0645\u0647 \u0627\u0648\u0644 (Allow all the time) \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f \u062a\u0627 \u0646\u0635\u0628 \u06a9\u06cc\u062a \u0627\u062f\u0627\u0645\u0647 \u067e\u06cc\u062f\u0627 \u06a9\u0646\u062f."),
                                        BA.ObjectToCharSequence(""), ba);
                                parent._shprocessor._requestshizukupermission();
                                return;
                            case 67:
                                state = 68;
                                // With the helper started and permission held, the shprocessor
                                // copy is chosen, and the answer is turned into POSITIVE so that
                                // the download in case 68 follows.
                                parent._first_mode_install = BA.ObjectToString(false);
                                _result = DialogResponse.POSITIVE;
                                continue;
                            case 68:
                                state = 108;
                                // Both the direct POSITIVE answer and the converted helper route
                                // pass through here; any other answer ends the run at case 108.
                                if (DialogResponse.POSITIVE == _result) {
                                    state = 70;
                                }
                                continue;
                            case 70:
                                state = 71;
                                continue;
                            case 71:
                                state = 96;
                                // The kit download happens only when the target package is already
                                // installed. Otherwise the user is offered its store page, and the
                                // run ends at case 95 without downloading.
                                if (!mycodes._ispackageinstalled(ba, "com.firsttouchgames.dls3")) {
                                    state = 73;
                                }
                                continue;
                            case 73:
                                state = 74;
                                _msg = "\u0628\u0627\u0632\u06cc \u062f\u0631\u06cc\u0645 \u0644\u06cc\u06af 2019 \u0631\u0648\u06cc \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0646\u0635\u0628 \u0646\u06cc\u0633\u062a. \u0628\u0631\u0627\u06cc \u0646\u0635\u0628 \u0627\u06cc\u0646 \u06a9\u06cc\u062a \u0628\u0627\u06cc\u062f \u0622\u0646 \u0631\u0627 \u0627\u0632 "
                                        + mycodes._checkmarket(ba)
                                        + " \u062f\u0631\u06cc\u0627\u0641\u062a \u0648 \u0646\u0635\u0628 \u06a9\u0646\u06cc\u062f.";
                                _positive = "\u062f\u0631\u06cc\u0627\u0641\u062a";
                                _negative = "\u0644\u063a\u0648";
                                Common.Msgbox2Async(BA.ObjectToCharSequence(_msg), BA.ObjectToCharSequence(""),
                                        _positive, "", _negative,
                                        (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),
                                        ba, true);
                                Common.WaitFor("msgbox_result", ba, this, null);
                                state = 111;
                                return;
                            case 74:
                                state = 95;
                                // The store page is opened only on a POSITIVE answer. A throwing
                                // market call queues a toast but, unlike the helper branch, still
                                // reaches the end of the run.
                                if (_result == DialogResponse.POSITIVE) {
                                    state = 76;
                                }
                                continue;
                            case 76:
                                state = 77;
                                _mdls = new AriaMarkets();
                                continue;
                            case 77:
                                state = 94;
                                if (mycodes._marketname(ba).equals("myket")) {
                                    state = 79;
                                    continue;
                                }
                                state = 87;
                                continue;
                            case 79:
                                state = 80;
                                continue;
                            case 80:
                                state = 85;
                                catchState = 84;
                                state = 82;
                                continue;
                            case 82:
                                state = 85;
                                catchState = 84;
                                _mdls.Myket_SafheBarname("com.firsttouchgames.dls3");
                                continue;
                            case 84:
                                state = 85;
                                catchState = 0;
                                parent._toast._addmessage("\u0645\u0627\u06cc\u06a9\u062a \u0646\u0635\u0628 \u0646\u06cc\u0633\u062a", false);
                                continue;
                            case 85:
                                state = 94;
                                catchState = 0;
                                continue;
                            case 87:
                                state = 88;
                                continue;
                            case 88:
                                state = 93;
                                catchState = 92;
                                state = 90;
                                continue;
                            case 90:
                                state = 93;
                                catchState = 92;
                                _mdls.Cafebazaar_SafheBarname("com.firsttouchgames.dls3");
                                continue;
                            case 92:
                                state = 93;
                                catchState = 0;
                                parent._toast._addmessage("\u0628\u0627\u0632\u0627\u0631 \u0646\u0635\u0628 \u0646\u06cc\u0633\u062a", false);
                                continue;
                            case 93:
                                state = 94;
                                catchState = 0;
                                continue;
                            case 94:
                                state = 95;
                                continue;
                            case 95:
                                state = 96;
                                return;
                            case 96:
                                state = 107;
                                catchState = 100;
                                state = 98;
                                continue;
                            case 98:
                                {
                                    state = 107;
                                    catchState = 100;
                                    // The remote file name is stored encrypted in _settingsmap
                                    // under "file". For example, a decrypted value "a.zip"
                                    // downloads <_basepath>/DLK/file/a.zip.
                                    _file_get = mycodes._getencryptionwrapper(ba)
                                            .decrypt(BA.ObjectToString(parent._settingsmap.Get("file")));
                                    parent._hd_download.Initialize3(ba);
                                    DownloadOptions options = parent._hd_download.SetDownloadOptions();
                                    // The zip is always saved as DirInternal/kits.zip, which is
                                    // the fixed path _download_onsucess extracts.
                                    options.Streaming(true).Copy(File.getDirInternal(), "kits.zip")
                                            .WithKey(BA.NumberToString(0)).Build();
                                    // The event name "download" routes the results to the
                                    // _download_* handlers, which start the extraction or report
                                    // to the main activity.
                                    parent._hd_download.Download("download", mycodes._basepath + "/DLK/file/" + _file_get);
                                    continue;
                                }
                            case 100:
                                state = 101;
                                catchState = 0;
                                continue;
                            case 101:
                                state = 106;
                                catchState = 105;
                                state = 103;
                                continue;
                            case 103:
                                state = 106;
                                catchState = 105;
                                // Shown only when starting the download throws. A long toast is
                                // shown and <prefix>_error is queued; a failure of this reporting
                                // itself is swallowed by case 105.
                                Common.ToastMessageShow(BA.ObjectToCharSequence("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u062f\u0627\u0646\u0644\u0648\u062f \u06a9\u06cc\u062a. \u0628\u0631\u0646\u0627\u0645\u0647 \u0631\u0627 \u0628\u0628\u0646\u062f\u06cc\u062f \u0648 \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646\u06cc\u062f."), true);
                                Common.CallSubDelayed(ba, main.getObject(), parent._eventprefix + "_error");
                                continue;
                            case 105:
                                state = 106;
                                catchState = 0;
                                continue;
                            case 106:
                                state = 107;
                                catchState = 0;
                                continue;
                            case 107:
                                state = 108;
                                catchState = 0;
                                continue;
                            case 108:
                                state = -1;
                                continue;
                            case 109:
                                state = 11;
                                // The answer to the helper offer replaces the original answer;
                                // case 111 does the same for the target-package offer.
                                _result = (Integer) result[0];
                                continue;
                            case 110:
                                state = 48;
                                continue;
                            case 111:
                                state = 74;
                                _result = (Integer) result[0];
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Copies the extracted kit files straight into the target package's external files folder,
     * creating the folders when they are missing. After a random pause it reports <prefix>_end.
     * Any exception in the copy hands over to _determine_installation_method instead of reporting
     * an error.
     */
    public static class ResumableSub_przip_onSUCCESS extends BA.ResumableSub {
        int limit9;
        int step9;
        int _i = 0;
        iprocessor parent;

        public ResumableSub_przip_onSUCCESS(iprocessor parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                // The app's external data is cleared before copying, on every
                                // successful extraction.
                                mycodes._deleteappexternaldata(ba);
                                continue;
                            case 1:
                                state = 16;
                                catchState = 15;
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                catchState = 15;
                                continue;
                            case 4:
                                state = 7;
                                // The package folder and its "files" subfolder are created in two
                                // steps, because each MakeDir call here adds only one level.
                                if (!File.Exists(File.getDirRootExternal() + "/Android/data/com.firsttouchgames.dls3", "")) {
                                    state = 6;
                                }
                                continue;
                            case 6:
                                state = 7;
                                File.MakeDir(File.getDirRootExternal() + "/Android/data", "com.firsttouchgames.dls3");
                                continue;
                            case 7:
                                state = 10;
                                if (!File.Exists(File.getDirRootExternal() + "/Android/data/com.firsttouchgames.dls3/files", "")) {
                                    state = 9;
                                }
                                continue;
                            case 9:
                                state = 10;
                                File.MakeDir(File.getDirRootExternal() + "/Android/data/com.firsttouchgames.dls3", "files");
                                continue;
                            case 10:
                                state = 13;
                                step9 = 1;
                                // The loop runs over indexes 0 to size-1. For a list of three
                                // names, the limit is 2 and the indexes are 0, 1 and 2; an empty
                                // list gives -1, so no copy happens and the run goes straight to
                                // the pause and <prefix>_end.
                                limit9 = parent._kits_checked.getSize() - 1;
                                _i = 0;
                                state = 17;
                                continue;
                            case 12:
                                state = 18;
                                // Each file keeps its name: it is copied from
                                // DirInternal/downloaded_files to the same name under the
                                // package's files folder.
                                File.Copy(File.getDirInternal() + "/downloaded_files",
                                        BA.ObjectToString(parent._kits_checked.Get(_i)),
                                        File.getDirRootExternal() + "/Android/data/com.firsttouchgames.dls3/files",
                                        BA.ObjectToString(parent._kits_checked.Get(_i)));
                                continue;
                            case 13:
                                state = 16;
                                // Pauses for a random time from 1000 ms up to, but not including,
                                // 2500 ms before reporting completion.
                                Common.Sleep(ba, this, Common.Rnd(1000, 2500));
                                state = 19;
                                return;
                            case 15:
                                state = 16;
                                catchState = 0;
                                // A failed copy does not report <prefix>_error. It switches to the
                                // other placement methods, and the run then ends without
                                // <prefix>_end.
                                parent._determine_installation_method();
                                continue;
                            case 16:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 17:
                                state = 13;
                                // This is the generic loop test for either step direction. With a
                                // step of 1, it continues while the index is at or below the
                                // limit.
                                if (step9 > 0 && _i <= limit9 || step9 < 0 && _i >= limit9) {
                                    state = 12;
                                }
                                continue;
                            case 18:
                                state = 17;
                                _i = _i + 0 + step9;
                                continue;
                            case 19:
                                state = 16;
                                Common.CallSubDelayed(ba, main.getObject(), parent._eventprefix + "_end");
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Reports completion of the folder-access copy once per request, after a random pause.
     */
    public static class ResumableSub_SecondStorage_End extends BA.ResumableSub {
        iprocessor parent;

        public ResumableSub_SecondStorage_End(iprocessor parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 4;
                        // Only the first arrival after a request passes, because it clears
                        // _storagebusy before pausing. A second arrival during or after the pause
                        // does nothing.
                        if (parent._storagebusy) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        parent._storagebusy = false;
                        // The pause lasts a random time from 3500 ms up to, but not including,
                        // 5500 ms before <prefix>_end is queued.
                        Common.Sleep(ba, this, Common.Rnd(3500, 5500));
                        state = 5;
                        return;
                    case 4:
                        state = -1;
                        continue;
                    case 5:
                        state = 4;
                        Common.CallSubDelayed(ba, main.getObject(), parent._eventprefix + "_end");
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Handles the folder chosen in the system picker. A wrong folder leads to a new request, while
     * the right one gets the marker file and a copy of every kit file through the storage helper;
     * the run then finishes through _secondstorage_end.
     */
    public static class ResumableSub_SecondStorage_ExternalFolderAvailable extends BA.ResumableSub {
        int limit15;
        int step15;
        List _mylist = null;
        int _i = 0;
        File.InputStreamWrapper _input = null;
        File.OutputStreamWrapper _output = null;
        iprocessor parent;

        public ResumableSub_SecondStorage_ExternalFolderAvailable(iprocessor parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 29;
                                // Acts only while a request is pending, and clears the flag first,
                                // so a repeated event for the same request is ignored.
                                if (parent._storagerequested) {
                                    state = 3;
                                }
                                continue;
                            case 3:
                                state = 4;
                                parent._storagerequested = false;
                                // Selects the target package folder within the granted tree.
                                parent._storage._selectdir2("com.firsttouchgames.dls3", true);
                                continue;
                            case 4:
                                state = 28;
                                // The chosen root must be named exactly after the target package.
                                // Any other folder triggers a modal explanation, a one-second
                                // pause and a new request through _requestsecondstorage.
                                if (!parent._storage._root.Name.equals("com.firsttouchgames.dls3")) {
                                    state = 6;
                                    continue;
                                }
                                state = 8;
                                continue;
                            case 6:
                                state = 28;
                                Common.Msgbox(BA.ObjectToCharSequence("\u0634\u0645\u0627 \u0628\u0647 \u062c\u0627\u06cc \u067e\u0648\u0634\u0647 Android/data/com.firsttouchgames.dls3 \u0627\u062c\u0627\u0632\u0647 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u06cc\u06a9 \u067e\u0648\u0634\u0647 \u062f\u06cc\u06af\u0631 \u0631\u0627 \u0635\u0627\u062f\u0631 \u06a9\u0631\u062f\u0647\u200c\u0627\u06cc\u062f. \u0644\u0637\u0641\u0627\u064b \u0647\u0646\u06af\u0627\u0645 \u0628\u0627\u0632 \u0634\u062f\u0646 \u0635\u0641\u062d\u0647 \u0627\u0639\u0637\u0627\u06cc \u062f\u0633\u062a\u0631\u0633\u06cc\u060c \u0645\u0633\u06cc\u0631 \u067e\u0648\u0634\u0647 \u0631\u0627 \u0628\u0627 \u062f\u0642\u062a \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f. \u0627\u06af\u0631 \u067e\u0648\u0634\u0647 \u0645\u0648\u0631\u062f\u0646\u0638\u0631 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f\u060c \u0628\u0647 \u062c\u0627\u06cc \u0627\u0646\u062a\u062e\u0627\u0628 \u067e\u0648\u0634\u0647 \u062f\u06cc\u06af\u0631\u060c \u0686\u0646\u062f \u0628\u0627\u0631 \u062f\u06a9\u0645\u0647 \u0628\u0631\u06af\u0634\u062a \u06af\u0648\u0634\u06cc \u062e\u0648\u062f \u0631\u0627 \u0628\u0632\u0646\u06cc\u062f \u062a\u0627 \u0628\u0647 \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0627\u0632\u06af\u0631\u062f\u06cc\u062f. \u0628\u0627 \u0627\u06cc\u0646 \u06a9\u0627\u0631\u060c \u0631\u0627\u0647\u0646\u0645\u0627\u06cc\u06cc\u200c\u0647\u0627\u06cc \u0644\u0627\u0632\u0645 \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u062e\u0648\u0627\u0647\u062f \u0634\u062f. \u0628\u0627 \u062a\u0627\u06cc\u06cc\u062f \u0627\u06cc\u0646 \u067e\u06cc\u0627\u0645\u060c \u0635\u0641\u062d\u0647 \u0627\u0639\u0637\u0627\u06cc \u062f\u0633\u062a\u0631\u0633\u06cc \u0645\u062c\u062f\u062f \u0628\u0627\u0632 \u062e\u0648\u0627\u0647\u062f \u0634\u062f."),
                                        BA.ObjectToCharSequence(""), ba);
                                Common.Sleep(ba, this, 1000);
                                state = 30;
                                return;
                            case 8:
                                state = 9;
                                continue;
                            case 9:
                                state = 12;
                                // The marker is written once and is what hasSecondStorageAccess
                                // checks before asking the file manager.
                                if (!File.Exists(File.getDirInternal(), "SecondStorageAvailable")) {
                                    state = 11;
                                }
                                continue;
                            case 11:
                                state = 12;
                                // marker file remembering that the folder access was granted
                                File.WriteString(File.getDirInternal(), "SecondStorageAvailable", "");
                                continue;
                            case 12:
                                state = 27;
                                catchState = 26;
                                state = 14;
                                continue;
                            case 14:
                                state = 15;
                                catchState = 26;
                                _mylist = new List();
                                // _mylist refers to the same list object as _kits_checked; the new
                                // List created just before is replaced at once.
                                _mylist = parent._kits_checked;
                                continue;
                            case 15:
                                state = 24;
                                step15 = 1;
                                // For a list of two names, the limit is 1, so the delete and copy
                                // pair runs for indexes 0 and 1.
                                limit15 = _mylist.getSize() - 1;
                                _i = 0;
                                state = 31;
                                continue;
                            case 17:
                                state = 18;
                                continue;
                            case 18:
                                state = 23;
                                catchState = 22;
                                state = 20;
                                continue;
                            case 20:
                                state = 23;
                                catchState = 22;
                                // Removes any earlier copy in the "files" subfolder, creating that
                                // folder if needed. A failure here is caught at case 22 and the
                                // copy continues, so a missing old file is not an error.
                                parent._storage._deletefile(parent._storage._findfile(parent._storage._finddirorcreate(parent._storage._root,
                                        "files"), BA.ObjectToString(_mylist.Get(_i))));
                                // Pauses 200 ms after the delete before creating the new file.
                                Common.Sleep(ba, this, 200);
                                state = 33;
                                return;
                            case 22:
                                state = 23;
                                catchState = 26;
                                continue;
                            case 23:
                                state = 32;
                                catchState = 26;
                                _input = new File.InputStreamWrapper();
                                // The source is the extracted file of the same name in
                                // DirInternal/downloaded_files.
                                _input = File.OpenInput(File.getDirInternal() + "/downloaded_files",
                                        BA.ObjectToString(_mylist.Get(_i)));
                                _output = new File.OutputStreamWrapper();
                                _output = parent._storage._openoutputstream(parent._storage._createnewfile(parent._storage._finddirorcreate(parent._storage._root,
                                        "files"), BA.ObjectToString(_mylist.Get(_i))));
                                // Copy2 moves the bytes from the input stream to the new
                                // document's output stream; the output is then closed explicitly
                                // and followed by a 100 ms pause.
                                File.Copy2(_input.getObject(), _output.getObject());
                                _output.Close();
                                Common.Sleep(ba, this, 100);
                                state = 34;
                                return;
                            case 24:
                                state = 27;
                                // Reached when the loop ends and reports completion through the
                                // once-only guard on _storagebusy.
                                parent._secondstorage_end();
                                continue;
                            case 26:
                                state = 27;
                                catchState = 0;
                                // Any failure while copying, outside the per-file delete, reports
                                // <prefix>_error and ends the run without the end callback.
                                Common.CallSubDelayed(ba, main.getObject(), parent._eventprefix + "_error");
                                continue;
                            case 27:
                                state = 28;
                                catchState = 0;
                                continue;
                            case 28:
                                state = 29;
                                continue;
                            case 29:
                                state = -1;
                                continue;
                            case 30:
                                state = 28;
                                parent._requestsecondstorage();
                                return;
                            case 31:
                                state = 24;
                                if (step15 > 0 && _i <= limit15 || step15 < 0 && _i >= limit15) {
                                    state = 17;
                                }
                                continue;
                            case 32:
                                state = 31;
                                _i = _i + 0 + step15;
                                continue;
                            case 33:
                                state = 23;
                                continue;
                            case 34:
                                state = 32;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Launches the system installer for 2nd_app.apk, waits for the activity to come back, then
     * checks whether the helper package was installed and reacts.
     */
    public static class ResumableSub_SendInstallIntent extends BA.ResumableSub {
        Phone _phone = null;
        IntentWrapper _intent = null;
        iprocessor parent;

        public ResumableSub_SendInstallIntent(iprocessor parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                _phone = new Phone();
                                _intent = new IntentWrapper();
                                continue;
                            case 1:
                                state = 6;
                                // From SDK 24, the content Uri from _getfileuri is used with a
                                // read grant; below that, a file Uri with the package-archive MIME
                                // type is used. On SDK 24 and above, _prepareinstalldir always
                                // chose the internal directory, so _getfileuri yields a content
                                // Uri there.
                                if (Phone.getSdkVersion() >= 24) {
                                    state = 3;
                                    continue;
                                }
                                state = 5;
                                continue;
                            case 3:
                                state = 6;
                                _intent.Initialize("android.intent.action.INSTALL_PACKAGE",
                                        BA.ObjectToString(parent._getfileuri("2nd_app.apk")));
                                _intent.setFlags(Bit.Or(_intent.getFlags(), android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION));
                                continue;
                            case 5:
                                state = 6;
                                _intent.Initialize("android.intent.action.VIEW",
                                        "file://" + File.Combine(parent._installdir, "2nd_app.apk"));
                                _intent.SetType("application/vnd.android.package-archive");
                                continue;
                            case 6:
                                state = 7;
                                Common.StartActivity(ba, _intent.getObject());
                                // The outcome of the installer is not returned directly. It is
                                // judged after the user comes back, by checking whether the
                                // package is installed.
                                Common.WaitFor("activity_resume", ba, this, null);
                                state = 19;
                                return;
                            case 7:
                                state = 18;
                                // A missing package shows a modal retry message, and the apk is
                                // kept for the next attempt.
                                if (!mycodes._ispackageinstalled(ba, "moe.shizuku.privileged.api")) {
                                    state = 9;
                                    continue;
                                }
                                state = 11;
                                continue;
                            case 9:
                                state = 18;
                                Common.Msgbox(BA.ObjectToCharSequence("\u0628\u0631\u0646\u0627\u0645\u0647 \u0646\u0635\u0628 \u0646\u0634\u062f\u060c \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f ..."),
                                        BA.ObjectToCharSequence(""), ba);
                                continue;
                            case 11:
                                state = 12;
                                // On success, the flow restarts with NEGATIVE, which continues
                                // with the started and permission checks, and the downloaded apk
                                // is then deleted.
                                parent._msgbox_result(DialogResponse.NEGATIVE);
                                continue;
                            case 12:
                                state = 17;
                                catchState = 16;
                                state = 14;
                                continue;
                            case 14:
                                state = 17;
                                catchState = 16;
                                // A failed delete is caught and ignored, so the run still ends
                                // normally.
                                File.Delete(parent._installdir, "2nd_app.apk");
                                continue;
                            case 16:
                                state = 17;
                                catchState = 0;
                                continue;
                            case 17:
                                state = 18;
                                catchState = 0;
                                continue;
                            case 18:
                                state = -1;
                                continue;
                            case 19:
                                state = 7;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Turns the shprocessor result into a callback: false shows a modal message and queues
     * <prefix>_error; true waits for a random time and queues <prefix>_end.
     */
    public static class ResumableSub_sh_end extends BA.ResumableSub {
        String _msg = "";
        iprocessor parent;
        boolean _result;

        public ResumableSub_sh_end(iprocessor parent, boolean _result) {
            this.parent = parent;
            this._result = _result;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 4;
                        // A failed copy returns right after queueing the error, so the end
                        // callback is never raised for it.
                        if (!_result) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        _msg = "\u0646\u0635\u0628 \u06a9\u06cc\u062a \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f. \u0644\u0637\u0641\u0627 \u0628\u0627\u0632\u06cc \"Dream League\" \u0631\u0627 \u0627\u062c\u0631\u0627 \u06a9\u0631\u062f\u0647 \u0648 \u06a9\u0645\u06cc \u0628\u0627\u0632\u06cc \u06a9\u0646\u06cc\u062f. \u0633\u067e\u0633 \u0645\u062c\u062f\u062f \u0628\u0631\u0627\u06cc \u0646\u0635\u0628 \u0627\u06cc\u0646 \u06a9\u06cc\u062a \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.";
                        Common.Msgbox(BA.ObjectToCharSequence(_msg), BA.ObjectToCharSequence(""), ba);
                        Common.CallSubDelayed(ba, main.getObject(), parent._eventprefix + "_error");
                        return;
                    case 4:
                        state = -1;
                        // The pause lasts a random time from 3500 ms up to, but not including,
                        // 5500 ms; the sub is then resumed at case 5.
                        Common.Sleep(ba, this, Common.Rnd(3500, 5500));
                        state = 5;
                        return;
                    case 5:
                        state = -1;
                        Common.CallSubDelayed(ba, main.getObject(), parent._eventprefix + "_end");
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Starts the installation: it asks for storage permissions on older devices, shares the kit
     * list with shprocessor, and shows the opening dialog, whose answer reaches _msgbox_result.
     */
    public static class ResumableSub_Start extends BA.ResumableSub {
        String _permission = "";
        boolean _result = false;
        boolean _msswi = false;
        String _msg = "";
        String _positive = "";
        String _negative = "";
        iprocessor parent;

        public ResumableSub_Start(iprocessor parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 8;
                        // Only when mycodes._isoldandroid returns true are the storage permissions
                        // requested; otherwise the run goes straight to case 8.
                        if (mycodes._isoldandroid(ba)) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        // Two requests are made but only one result is awaited, and that result
                        // alone decides whether to continue.
                        parent._permissions.CheckAndRequest(ba, "android.permission.WRITE_EXTERNAL_STORAGE");
                        parent._permissions.CheckAndRequest(ba, "android.permission.READ_EXTERNAL_STORAGE");
                        Common.WaitFor("activity_permissionresult", ba, this, null);
                        state = 9;
                        return;
                    case 4:
                        state = 7;
                        // A denied permission queues a toast and ends the run, so the opening
                        // dialog is not shown.
                        if (!_result) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        parent._toast._addmessage("\u0628\u0631\u0627\u06cc \u0646\u0635\u0628 \u0635\u062d\u06cc\u062d \u06a9\u06cc\u062a \u0644\u0637\u0641\u0627 \u0645\u062c\u0648\u0632 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u062d\u0627\u0641\u0638\u0647 \u0631\u0627 \u0635\u0627\u062f\u0631 \u06a9\u0646\u06cc\u062f! \u0627\u0632 \u0627\u06cc\u0646 \u062f\u0633\u062a\u0631\u0633\u06cc \u0641\u0642\u0637 \u062c\u0647\u062a \u0646\u0635\u0628 \u0635\u062d\u06cc\u062d \u06a9\u06cc\u062a \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0645\u06cc \u0634\u0648\u062f.",
                                true);
                        return;
                    case 7:
                        state = 8;
                        continue;
                    case 8:
                        state = -1;
                        // shprocessor receives the same list object, so later changes to
                        // _kits_checked are visible to it too.
                        parent._shprocessor._kits_checked = parent._kits_checked;
                        // The condition chooses the text of the message and both button labels. It
                        // also matches the test in ResumableSub_Msgbox_Result, where only a
                        // NEGATIVE answer given while it holds takes the helper route.
                        _msswi = mycodes._shouldrequestpermission(ba);
                        _msg = BA.ObjectToString(_msswi
                                ? "\u0631\u0648\u0634\u06cc \u0628\u0631\u0627\u06cc \u0646\u0635\u0628 \u06a9\u06cc\u062a \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f."
                                        + "\n" + "\u0645\u0627 \u067e\u06cc\u0634\u0646\u0647\u0627\u062f \u0645\u06cc\u200c\u062f\u0647\u06cc\u0645 \u06a9\u0647 \u0627\u0628\u062a\u062f\u0627 \u0631\u0648\u0634 \u0627\u0648\u0644 \u0631\u0627 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646\u06cc\u062f."
                                        + "\n" + "\n"
                                        + "\u0627\u06af\u0631 \u06a9\u06cc\u062a \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0646\u0635\u0628 \u0646\u0634\u062f \u06cc\u0627 \u0628\u0647 \u0645\u0634\u06a9\u0644\u06cc \u0628\u0631\u062e\u0648\u0631\u062f\u06cc\u062f\u060c \u06a9\u06cc\u062a \u0631\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0646\u0635\u0628 \u06a9\u0646\u06cc\u062f \u0648 \u0627\u06cc\u0646 \u0628\u0627\u0631 \u0631\u0648\u0634 \u062f\u0648\u0645 \u0631\u0627 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646\u06cc\u062f."
                                : "\u0622\u06cc\u0627 \u0627\u0632 \u0646\u0635\u0628 \u0627\u06cc\u0646 \u06a9\u06cc\u062a \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f");
                        _positive = BA.ObjectToString(_msswi ? "\u0631\u0648\u0634 \u0627\u0648\u0644"
                                : "\u0628\u0644\u0647");
                        _negative = BA.ObjectToString(_msswi ? "\u0631\u0648\u0634 \u062f\u0648\u0645"
                                : "\u062e\u06cc\u0631");
                        // Nothing here waits for this dialog, so its msgbox_result event reaches
                        // _msgbox_result, which carries the flow on.
                        Common.Msgbox2Async(BA.ObjectToCharSequence(_msg), BA.ObjectToCharSequence(""),
                                _positive, "", _negative,
                                (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),
                                ba, true);
                        continue;
                    case 9:
                        state = 4;
                        _permission = (String) result[0];
                        _result = (Boolean) result[1];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Runs the requirement check and sends the install intent only when the check returns true.
     */
    public static class ResumableSub_StartInstallApp extends BA.ResumableSub {
        boolean _result = false;
        iprocessor parent;

        public ResumableSub_StartInstallApp(iprocessor parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        // Waits for the "complete" event of the requirement check, passing the
                        // returned wrapper so that only that check's completion resumes this run.
                        Common.WaitFor("complete", ba, this, parent.checkInstallationRequirements());
                        state = 5;
                        return;
                    case 1:
                        state = 4;
                        if (_result) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        parent._sendinstallintent();
                        continue;
                    case 4:
                        state = -1;
                        continue;
                    case 5:
                        state = 1;
                        // The requirement check returns a single Boolean; false ends the run
                        // without any message from this step.
                        _result = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }
}
