/*
 * Runs shell commands through Shizuku and uses them to copy the user's checked kit files into
 * another app's files folder under Android/data. The B4A-side subs reach the plain Java methods
 * exec, isBusy, isStart, checkPermission, requestPermission and addRequest by wrapping this object
 * in a JavaObject, so those method names must stay as they are. Each command's output is kept in
 * the static mOutput and the working directory in the static mDir, both shared by every instance.
 * _initialize must come first: it stores the event name used to raise <name>_PermissionResult and
 * <name>_end on the current activity.
 */
package com.selsavio.kit;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rikka.shizuku.Shizuku;
import rikka.shizuku.ShizukuRemoteProcess;

public class shprocessor 
	extends
		B4AClass.ImplB4AClass
	implements 
		BA.SubDelegator
{
	private static HashMap<String, Method> htSubs;
	/**
	 * Working directory for new processes; it always ends in "/" so exec can append relative cd
	 * targets.
	 */
	private static String mDir = "/";
	/**
	 * Lines from the last command, replaced by a new list on each exec and closed with "aShell:
	 * Finish"; _hasgamedatafolder reads it by field name.
	 */
	public static List<String> mOutput;
	private static ShizukuRemoteProcess mProcess;
	public Common __c = null;
	public String _m_eventname = "";
	/**
	 * Names of the files to copy, each looked up under downloaded_files in internal storage;
	 * StartCopy reads this list directly.
	 */
	public anywheresoftware.b4a.objects.collections.List _kits_checked = null;
	public main _main = null;
	public mycodes _mycodes = null;
	public starter _starter = null;
	public activity_videos _activity_videos = null;
	private final Shizuku.OnRequestPermissionResultListener REQUEST_PERMISSION_RESULT_LISTENER = new Shizuku.OnRequestPermissionResultListener() {
		@Override
		public void onRequestPermissionResult(int requestCode, int grantResult) {
			// The result is posted to the current activity rather than handled here, so the
			// handler must exist there; a failure to post is dropped.
			boolean granted = grantResult == android.content.pm.PackageManager.PERMISSION_GRANTED;
			try {
				Common.CallSubDelayed2(shprocessor.this.ba, shprocessor.this._get_currentactivity(),
						shprocessor.this._m_eventname + "_PermissionResult", granted);
			} catch (Exception e) {}
		}
	};

	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new BA(_ba, this, htSubs, "com.selsavio.kit.shprocessor");
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
		}
		if (BA.isShellModeRuntimeCheck(ba)) {
			this.getClass().getMethod("_class_globals", shprocessor.class).invoke(this, new Object[] {null});
		} else {
			ba.raiseEvent2(null, true, "class_globals", false);
		}
	}

public String  _registerpermissionlistener() throws Exception{
try {
_getshellobject().RunMethod("addRequest",(Object[]) Common.Null);
 } 
       catch (Exception e3) {
			ba.setLastException(e3);
 };
return "";
}
public String  _class_globals() throws Exception{
_m_eventname = "";
_kits_checked = new anywheresoftware.b4a.objects.collections.List();
return "";
}
public void  _startcopy() throws Exception{
ResumableSub_StartCopy rsub = new ResumableSub_StartCopy(this);
rsub.resume(ba, null);
}
public String  _copydirectory(String _srcpath,String _destpath) throws Exception{
try {
// Creates the destination when absent, then recurses into subfolders so the whole tree is copied;
// the first failure stops the copy and is only recorded.
if (!File.Exists(_destpath,"")) { 
File.MakeDir(_destpath,"");
 };
final BA.IterableList group4 = File.ListFiles(_srcpath);
final int groupLen4 = group4.getSize();
for (int index4 = 0; index4 < groupLen4;index4++){
String _f = BA.ObjectToString(group4.Get(index4));
if (File.IsDirectory(_srcpath,_f)) { 
_copydirectory(File.Combine(_srcpath,_f),File.Combine(_destpath,_f));
 }else {
File.Copy(_srcpath,_f,_destpath,_f);
 };
 }
 } 
       catch (Exception e11) {
			ba.setLastException(e11); };
return "";
}
public String  _deletedirectory(String _path) throws Exception{
try {
final BA.IterableList group3 = File.ListFiles(_path);
final int groupLen3 = group3.getSize();
for (int index3 = 0; index3 < groupLen3;index3++){
String _f = BA.ObjectToString(group3.Get(index3));
if (File.IsDirectory(_path,_f)) { 
// Children are removed first so the final Delete finds the folder empty; a failure deleting the
// folder itself is recorded without abandoning the caller.
_deletedirectory(File.Combine(_path,_f));
 };
File.Delete(_path,_f);
 }
try {
File.Delete(_path,"");
 } 
       catch (Exception e11) {
			ba.setLastException(e11); };
 } 
       catch (Exception e14) {
			ba.setLastException(e14); };
return "";
}
public boolean  _hasgamedatafolder() throws Exception{
try {
JavaObject _jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), this);
// Lists Android/data through the shell and looks for the package folder, then lists that folder
// for "files"; if either is missing, the result is false.
_jo.RunMethod("exec",(Object[]) new String[]{"ls "+File.getDirRootExternal()+"/Android/data"});
anywheresoftware.b4a.objects.collections.List _myfiles = (anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (List) _jo.GetField("mOutput"));
if (_myfiles.IndexOf("com.firsttouchgames.dls3")==-1) { 
return false;
 };
_jo.RunMethod("exec",(Object[]) new String[]{"ls "+File.getDirRootExternal()+"/Android/data/com.firsttouchgames.dls3"});
_myfiles = (anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (List) _jo.GetField("mOutput"));
if (_myfiles.IndexOf("files")==-1) { 
return false;
 };
return true;
 } 
       catch (Exception e14) {
			ba.setLastException(e14);
// A failed shell call returns true, so StartCopy still attempts the copy.
return true;
 }
}
public Object  _get_currentactivity() throws Exception{
Reflection _ref = new Reflection();
_ref.Target = _ref.GetActivity(ba);
// Returns the activity's Class, which CallSubDelayed2 takes as the target for the raised events.
return _ref.RunMethod("getClass");
}
public String  _randomfoldername() throws Exception{
StringBuilderWrapper _folderrnd = new StringBuilderWrapper();
_folderrnd.Initialize();
// Twelve passes, with i from 0 to 11, each picking one lowercase letter at an index from 0 to 25,
// giving a twelve-letter name.
for (int _i = 0; _i <= 11; _i++) {
_folderrnd.Append(BA.ObjectToString("abcdefghijklmnopqrstuvwxyz".charAt(Common.Rnd(0,26))));
 }
return _folderrnd.ToString();
}
public boolean  _ispermissiongranted() throws Exception{
return BA.ObjectToBoolean(_getshellobject().RunMethod("checkPermission",(Object[]) Common.Null));
}
public String  _initialize(BA _ba,String _eventname) throws Exception{
innerInitialize(_ba);
_m_eventname = _eventname;
// Registering here lets a permission answer reach the activity from the first request on.
_registerpermissionlistener();
return "";
}
public boolean  _isshellbusy() throws Exception{
return BA.ObjectToBoolean(_getshellobject().RunMethod("isBusy",(Object[]) Common.Null));
}
public boolean  _isshizukustarted() throws Exception{
return BA.ObjectToBoolean(_getshellobject().RunMethod("isStart",(Object[]) Common.Null));
}
/**
 * Wraps this very object, so RunMethod calls land on the public Java methods below.
 */
public JavaObject  _getshellobject() throws Exception{
return (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), this);
}
public String  _requestshizukupermission() throws Exception{
_getshellobject().RunMethod("requestPermission",(Object[]) Common.Null);
return "";
}
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
public boolean isBusy() {
List<String> output = shprocessor.mOutput;
if (output != null && output.size() > 0) {
// Busy while output exists and its last line is not the marker that exec adds after reading both
// streams.
if (!output.get(output.size() - 1).equals("aShell: Finish")) {
return true;
 }
 }
return false;
}
// Runs a shell command through Shizuku; stdout and stderr lines go to mOutput, stderr lines wrapped in red font tags,
// then "aShell: Finish". Answers "yes" when the command exited with status 0.
public String exec(String s) {
try {
shprocessor.mOutput = new ArrayList<>();
// The command runs under sh -c in mDir, so pipes and quoting work and relative paths resolve from
// the last successful cd.
mProcess = Shizuku.newProcess(new String[]{"sh","-c",s},null,mDir);
BufferedReader outs = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
BufferedReader errors = new BufferedReader(new InputStreamReader(mProcess.getErrorStream()));
String temp;
// Stdout is read to the end before stderr, so all error lines follow the normal ones in mOutput.
while ((temp = outs.readLine())!= null) {
shprocessor.mOutput.add(temp);
 }
while ((temp = errors.readLine())!= null) {
shprocessor.mOutput.add("<font color=#FF0000>"+temp+"</font>");
 }
// a successful "cd" updates the working directory used for later commands
if (s.startsWith("cd ")) { 
// A last line ending in "</font>" came from stderr and marks the cd as failed, leaving mDir
// unchanged; no output at all counts as success.
if (shprocessor.mOutput.isEmpty() || !shprocessor.mOutput.get(shprocessor.mOutput.size()-1).endsWith("</font>")) { 
String[] parts = s.split("\\s+");
String cdPath;
if (parts[parts.length-1].equals("/")) { 
cdPath = "/";
 }else if (parts[parts.length-1].startsWith("/")) { 
cdPath = parts[parts.length-1];
 }else {
// Relative targets are appended to mDir: with mDir "/sdcard/" and "cd Download", the result is
// "/sdcard/Download/".
cdPath = mDir+parts[parts.length-1];
 }
mDir = !cdPath.endsWith("/") ? cdPath+"/" : cdPath;
 }
 }
shprocessor.mOutput.add("aShell: Finish");
outs.close();
errors.close();
// waitFor runs after both streams are drained. Any exception returns its message, which is neither
// "yes" nor "no", so callers comparing to "yes" treat it as failure.
int status = mProcess.waitFor();
mProcess.destroy();
return status == 0 ? "yes" : "no";
 } 
       catch (Exception ex) {
return ex.getMessage();
 }
}
public boolean isStart() {
// True while the Shizuku binder answers.
if (Shizuku.pingBinder()) {
return true;
 }
return false;
}
public void addRequest() {
Shizuku.addRequestPermissionResultListener(REQUEST_PERMISSION_RESULT_LISTENER);
}
public boolean checkPermission() {
// Shizuku servers before v11 are reported as not granted.
if (Shizuku.isPreV11()) {
return false;
 }
if (Shizuku.checkSelfPermission() == android.content.pm.PackageManager.PERMISSION_GRANTED) {
return true;
 }
Shizuku.shouldShowRequestPermissionRationale();
return false;
}
public void requestPermission() {
// Uses request code 0; the answer comes back through REQUEST_PERMISSION_RESULT_LISTENER.
Shizuku.requestPermission(0);
}
public String  _emptyhandler() throws Exception{
return "";
}
private static String shellQuote(String s) {
// Closes the quote, adds an escaped quote and reopens it, so a'b becomes 'a'\''b' and the shell
// sees one literal argument.
return "'" + s.replace("'", "'\\''") + "'";
}
// Copies the checked kit files into the game's data folder through a temporary Download folder,
// then reports the result to the current activity.
public static class ResumableSub_StartCopy extends BA.ResumableSub {
public ResumableSub_StartCopy(shprocessor parent) {
this.parent = parent;
}
/**
 * Loop bounds for the file index: the step is always 1 and the limit is the list size minus one,
 * so an empty list runs no copies.
 */
int limit8;
int step8;
/**
 * Starts as the folder check result and is ANDed with each copy's outcome, so one failed copy
 * makes the final report false.
 */
boolean _success = false;
String _foldername = "";
anywheresoftware.b4a.objects.collections.List _filenames = null;
int _i = 0;
String _copycommand = "";
shprocessor parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

// Without the target folder, the state goes straight to 8, skipping copying and cleanup, and _end
// reports false.
case 0:
this.state = 1;
_success = parent._hasgamedatafolder();
break;

case 1:
this.state = 8;
if (_success) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
_foldername = parent._randomfoldername();
// Staging step: the internal files go to a random folder under Download, which is the path each cp
// command then reads from.
File.MakeDir(File.getDirRootExternal()+"/Download",_foldername+"/files");
parent._copydirectory(File.getDirInternal()+"/downloaded_files",File.getDirRootExternal()+"/Download/"+_foldername+"/files");
// Sleep returns here and resumes later in state 9; the state set after it decides where execution
// continues.
Common.Sleep(parent.getActivityBA(),this,100);
this.state = 9;
return;

case 4:
this.state = 7;
this.step8 = 1;
this.limit8 = _filenames.getSize()-1;
_i = 0;
this.state = 10;
break;

case 6:
this.state = 11;
// Both paths are shell-quoted so names with spaces or quotes stay single arguments.
_copycommand = "cp -- "+shellQuote(File.getDirRootExternal()+"/Download/"+_foldername+"/files/"+BA.ObjectToString(_filenames.Get(_i)))+" "+shellQuote("/storage/emulated/0/Android/data/com.firsttouchgames.dls3/files/"+BA.ObjectToString(_filenames.Get(_i)));
// exec returns "yes" only for exit status 0.
_success = parent._getshellobject().RunMethod("exec",(Object[]) new String[]{_copycommand}).equals("yes") && _success;
Common.Sleep(parent.getActivityBA(),this,100);
this.state = 12;
return;

case 7:
this.state = 8;
// Removes the staging folder after all copies, whether they succeeded or not.
parent._deletedirectory(File.getDirRootExternal()+"/Download/"+_foldername);
break;

case 8:
this.state = -1;
Common.Sleep(parent.getActivityBA(),this,100);
this.state = 13;
return;

case 9:
this.state = 4;
_filenames = new anywheresoftware.b4a.objects.collections.List();
// Iterates _kits_checked itself, not a copy, and the bound is taken once in state 4.
_filenames = parent._kits_checked;
break;

case 10:
this.state = 7;
if ((step8 > 0 && _i <= limit8) || (step8 < 0 && _i >= limit8)) { 
this.state = 6;
}
break;

case 11:
this.state = 10;
// Advances to the next file and rechecks the bound in state 10.
_i = _i + 0 + this.step8;
break;

case 12:
this.state = 11;
break;

case 13:
this.state = -1;
// Raised on the current activity as <event>_end with the overall result; an empty checked list
// still reports true when the folder exists.
Common.CallSubDelayed2(ba,parent._get_currentactivity(),parent._m_eventname+"_end",_success);
break;

default:
break;
            }
        }
    }
}
}
