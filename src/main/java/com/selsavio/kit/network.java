/*
 * Sends form POST requests through a Retrofit client built in _initialize, shows a full-screen
 * Lottie progress overlay while they run, and forwards the response to main's NetWorkDone sub.
 * _sendrequest fills the map with device fields, stores the tag name on the client, and keeps the
 * returned request so _stoprequest can cancel it. The client's "http" event prefix routes results
 * to _http_onnext or _http_onerror, which both hide the overlay; the error path then shows an
 * animation and a toast on the activity's root layout. _initialize must run first, because it
 * creates ba and the client that every other method uses.
 */
package com.selsavio.kit;

import aghajari.retrofit.Amir_ResponseBody;
import aghajari.retrofit.Amir_RetrofitRequest;
import aghajari.retrofit.Builder;
import aghajari.retrofit.Retrofit;

import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;

import ir.hitexroid.lottie.Hitex_LottieAnimationView;

import java.lang.reflect.Method;
import java.util.HashMap;

public class network 
	extends
		B4AClass.ImplB4AClass
	implements 
		BA.SubDelegator
{
	private static HashMap<String, Method> htSubs;
	public Common __c = null;
	public Retrofit _retrofit = null;
	public PanelWrapper _progresspanel = null;
	public Hitex_LottieAnimationView _lottieview = null;
	/**
	 * Latest request returned by _sendrequest; each new send replaces it, so _stoprequest only
	 * cancels the most recent one.
	 */
	public Amir_RetrofitRequest _request = null;
	public main _main = null;
	public mycodes _mycodes = null;
	public starter _starter = null;
	public activity_videos _activity_videos = null;

	/**
	 * Creates ba once and loads the sub table into the static htSubs only for the first instance,
	 * so later instances share it. It then runs _class_globals, directly in shell mode or as an
	 * event otherwise, which resets the four fields to fresh wrappers.
	 */
	private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new BA(_ba, this, htSubs, "com.selsavio.kit.network");
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
		}
		if (BA.isShellModeRuntimeCheck(ba)) {
			this.getClass().getMethod("_class_globals", network.class).invoke(this, new Object[] {null});
		} else {
			ba.raiseEvent2(null, true, "class_globals", false);
		}
	}

public String  _stoprequest() throws Exception{
try {
// Unsubscribes only while the request is still running; any failure is recorded with
// setLastException rather than thrown.
if (_request.getIsRunning()) { 
_request.Unsubscribe();
 };
 } 
       catch (Exception e8) {
			ba.setLastException(e8);
 };
return "";
}
public String  _class_globals() throws Exception{
_retrofit = new Retrofit();
_progresspanel = new PanelWrapper();
_lottieview = new Hitex_LottieAnimationView();
_request = new Amir_RetrofitRequest();
return "";
}
public String  _removelottie() throws Exception{
if (_lottieview.IsInitialized()) { 
_lottieview.RemoveView();
 };
return "";
}
public String  _creat_lottie(Hitex_LottieAnimationView _v,String _lottieevent,String _assetname,boolean _show,boolean _autoplay,boolean _loop,int _size,PanelWrapper _p,int _l,int _t,int _w,int _h) throws Exception{
// Accepts the name with or without the extension: "spin.json" and "spin" both open "spin.json"
// from the assets folder.
String _fileassetname = _assetname;
if (_assetname.contains(".json")) { 
_fileassetname = _assetname.replace(".json","");
 };
_v.Initialize(ba,_lottieevent);
_v.SetAnimation(File.OpenInput(File.getDirAssets(),_fileassetname+".json").getObject(),_fileassetname);
_p.AddView(_v.getObject(),_l,_t,_w,_h);
if (_autoplay) { 
_v.PlayAnimation();
 }else {
_v.PauseAnimation();
 };
if (_loop) { 
// -1 makes the animation repeat forever
((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _v.getObject())).RunMethod("setRepeatCount",new Object[] {-1});
 };
// Visibility is applied last, so a view created with _show false still loads and starts its
// animation.
_v.setVisible(_show);
return "";
}
public String  _showprogress(boolean _show) throws Exception{
// Any existing overlay is removed first, so false just hides it and two calls with true never
// stack two panels.
if (_progresspanel.IsInitialized()) { 
try {
_progresspanel.RemoveView();
 } 
       catch (Exception e9) {
			ba.setLastException(e9); };
 };
if (_show) { 
_progresspanel.Initialize(ba,"ProgressBarPanel");
// The large elevation keeps the overlay above other views, and it spans the whole activity, so it
// covers the screen while a request runs.
_progresspanel.setElevation(100000.0F);
_progresspanel.setColor(1577058304);
getActivityWrapper().AddView(_progresspanel.getObject(),0,0,getActivityWrapper().getWidth(),getActivityWrapper().getHeight());
Hitex_LottieAnimationView _progresslottie = new Hitex_LottieAnimationView();
_progresslottie.Initialize(ba,"");
// Centers a square of 30%x: left is half the panel width minus 15%x. For example, 1080 px wide
// with 15%x = 162 gives left 378 and size 324; top uses the panel height the same way.
_creat_lottie(_progresslottie,"","1714242394500",true,true,true,Common.DipToCurrent(1000),_progresspanel,(int) (_progresspanel.getWidth()/2.0 - Common.PerXToCurrent(15.0F,ba)),(int) (_progresspanel.getHeight()/2.0 - Common.PerXToCurrent(15.0F,ba)),Common.PerXToCurrent(30.0F,ba),Common.PerXToCurrent(30.0F,ba));
 };
return "";
}
public String  _http_onerror(String error,int errorCode) throws Exception{
String _errtitle = "";
// Hides the overlay before showing the error animation, which reuses _lottieview through
// _showlottiewithtoast; the message is the same whatever error or code arrives.
_showprogress(false);
_errtitle = "اتصال به اینترنت برقرار نیست";
_showlottiewithtoast((PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), (ViewGroup)(getActivityWrapper().getObject())),"147785.json",_errtitle);
return "";
}
public String  _http_onnext(Amir_ResponseBody _res) throws Exception{
_removelottie();
_showprogress(false);
// Passes the response and the tag name stored by _sendrequest to main's NetWorkDone, so main can
// tell which request finished.
Common.CallSubNew3(ba,main.getObject(),"NetWorkDone",_res,_retrofit.Tag);
return "";
}
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
Builder _builder = new Builder();
_builder.Initialize(ba);
// The base path comes from mycodes; the read timeout allows a longer wait than the write and
// connect timeouts.
_builder.baseUrl(mycodes._basepath).writeTimeout(20).readTimeout(100).connectTimeout(20);
_retrofit.Initialize(ba,_builder);
return "";
}
public String  _showlottiewithtoast(PanelWrapper _parent,String _imgname,String _toasttext) throws Exception{
// Removing the previous view first lets repeated errors replace the animation instead of stacking
// copies.
if (_lottieview.IsInitialized()) { 
_lottieview.RemoveView();
 };
_lottieview.Initialize(ba,"");
_creat_lottie(_lottieview,"",_imgname.trim(),true,true,true,Common.DipToCurrent(1000),_parent,(int) (_parent.getWidth()/2.0 - Common.PerXToCurrent(15.0F,ba)),(int) (_parent.getHeight()/2.0 - Common.PerXToCurrent(15.0F,ba)),Common.PerXToCurrent(30.0F,ba),Common.PerXToCurrent(30.0F,ba));
lib_toast _toast = new lib_toast();
_toast._initialize(ba,(PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), (ViewGroup)(getActivityWrapper().getObject())));
_toast._addmessage(_toasttext,true);
return "";
}
public ActivityWrapper getActivityWrapper() throws Exception{
Reflection _ref = new Reflection();
// GetActivityBA finds the BA of the activity currently shown, so this class reaches its layout
// without holding an activity reference.
_ref.Target = _ref.GetActivityBA(ba);
// "vg" is the activity's root layout
return (ActivityWrapper) AbsObjectWrapper.ConvertToWrapper(new ActivityWrapper(), (BALayout) _ref.GetField("vg"));
}
public String  _sendrequest(String _tagname,Map _datamap,boolean _showlottie) throws Exception{
// Every request carries the device id; "search" requests skip the version, market, model, Android
// version and signature fields.
_datamap.Put("tokenapp",mycodes._getandroidid(ba));
if (!_tagname.equals("search")) { 
_datamap.Put("VersionCode",B4AApplication.getVersionCode());
_datamap.Put("market",mycodes._marketname(ba));
_datamap.Put("phone_model",mycodes._phone_model(ba));
_datamap.Put("android_version",mycodes._getandroidversioninfo(ba));
// A failure reading the signature is only recorded, and the request is still sent without the
// "str" field.
try {
_datamap.Put("str",mycodes._getappsignaturesha1(ba));
 } 
       catch (Exception e23) {
			ba.setLastException(e23);
 };
 };
// Set before Post so the tag reaches _http_onnext and, from there, NetWorkDone.
_retrofit.Tag = _tagname;
_request = _retrofit.Post("http","/DLK/sign.php",(java.util.Map) _datamap.getObject());
// Shown after Post; passing false also removes any overlay left from an earlier request.
_showprogress(_showlottie);
return "";
}
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
// Only records the sender and reports SubNotFound, so subs are found through htSubs by reflection.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
public String  _http_oncompleted() throws Exception{
return "";
}
public String  _progressbarpanel_click() throws Exception{
return "";
}
}
