/*
 * Builds and drives three overlays on an activity: a full-screen loading panel with a looping
 * Lottie animation, a modal message box with a spinner, and an error animation with a toast.
 * showloading_addevent posts a request through mycodes using the shared Retrofit instance and the
 * "hd_host" event prefix, builds the loading overlay, and stores the calling activity, panel,
 * event name and tag in _object_host. The hd_host_* subs read that stored host: onNext forwards
 * the response text to the activity, onCompleted hides the loading overlay, and onError shows the
 * error animation on the stored panel. _initialize must run first, because it creates ba, resets
 * every global and builds the Retrofit client.
 */
package com.selsavio.kit;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class amir_lib extends  B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so all instances share it: the first instance to initialize fills it by reflecting
     * over this class's methods, and later instances hand the same table to their BA.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
	/**
	 * A BA is created only once per instance, but the globals are reset on every call, so calling
	 * initialize again discards all views and state held in the fields.
	 */
	private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.selsavio.kit.amir_lib");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", amir_lib.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 /**
  * Stores the sender so the Sender keyword works inside the called sub, then always answers
  * SubNotFound, so this delegator dispatches no sub itself.
  */
 @Override
 public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
 }

public anywheresoftware.b4a.keywords.Common __c = null;
public ir.hitexroid.lottie.Hitex_LottieAnimationView _progressanimation = null;
/**
 * Full-screen overlay built by showloading; its IsInitialized state is what isloadingvisible,
 * setloadingvisible and initialize_progress test.
 */
public anywheresoftware.b4a.objects.PanelWrapper _loadingpanel = null;
/**
 * Replaced on every showerroranimation call and removed by close_internet, so at most one error
 * animation is held here.
 */
public ir.hitexroid.lottie.Hitex_LottieAnimationView _errlottieanimation = null;
/**
 * Starts as a plain Object; showloading_addevent replaces it with a map holding activity, panel,
 * eventname and tag. The hd_host callbacks read it as a map, so they depend on that call having
 * run.
 */
public Object _object_host = null;
/**
 * Initialized empty in _initialize and returned as the same instance by _creat_map, so every
 * caller shares its contents.
 */
public anywheresoftware.b4a.objects.collections.Map _sharedmap = null;
/**
 * Read as a map with the keys "view" and "Roundd" by download_image_onsucess, so it must hold a
 * map before that callback runs.
 */
public Object _imagesettings = null;
public String _pendingtext = "";
public aghajari.retrofit.Retrofit _retrofit = null;
public String _lasttag = "";
public String _basetag = "";
/**
 * Message overlay panel; added to the root layout above _overbutton, a transparent full-screen
 * button, and both are removed together by hidemessage.
 */
public anywheresoftware.b4a.objects.PanelWrapper _overpanel = null;
public anywheresoftware.b4a.objects.ButtonWrapper _overbutton = null;
public com.selsavio.kit.main _main = null;
public com.selsavio.kit.mycodes _mycodes = null;
public com.selsavio.kit.starter _starter = null;
public com.selsavio.kit.activity_videos _activity_videos = null;

/**
 * Plain record type whose Initialize sets every field to false or zero; toString prints the fields
 * through BA.TypeToString.
 */
public static class _posteventargs{
	public boolean IsInitialized;
		public boolean DidASimpleSearch;
		public int PostCount;
		public long MadeOn;
	public void Initialize() {
		IsInitialized = true;
		DidASimpleSearch = false;
		PostCount = 0;
		MadeOn = 0L;
	}
	@Override
	public String toString() {
		return BA.TypeToString(this, false);
	}}
/**
 * Runs hd_host_onNext as a resumable state machine. The flow is: state 0 closes the error
 * animation, 1 arms the handler at state 5, 3 sleeps 5 ms and returns, 10 delivers the body to the
 * activity, and 6 acts as a finally block that releases the body. From there 9 and -1 end the sub.
 * Any exception raised in states 3 or 10 jumps to 5, which only disarms the handler, so the
 * failure is swallowed and kept as the last exception.
 */
public static class ResumableSub_hd_host_onNext extends BA.ResumableSub {
	public ResumableSub_hd_host_onNext(com.selsavio.kit.amir_lib parent,aghajari.retrofit.Amir_ResponseBody _responsebody) {
		this.parent = parent;
		this._responsebody = _responsebody;
	}
	com.selsavio.kit.amir_lib parent;
	aghajari.retrofit.Amir_ResponseBody _responsebody;
	anywheresoftware.b4a.objects.collections.Map _map = null;

	@Override
	public void resume(BA ba, Object[] result) throws Exception{

    // Each case sets the next state and breaks, and the loop runs that state, until a case
    // returns.
    while (true) {
        try {

		switch (state) {
			case -1:
				return;

			case 0:
this.state = 1;
// Runs before the body is delivered, so any error animation left from an earlier failed request is
// gone by the time the activity gets the result.
parent._close_internet();
break;

case 1:
// errors from here on are caught and lead to state 5
this.state = 6;
this.catchState = 5;
this.state = 3;
break;

case 3:
this.state = 6;
this.catchState = 5;
// Sleep registers this sub to be resumed later and the return ends the current resume; the state
// set just before it makes the next resume start at state 10.
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (5));
this.state = 10;
return;
case 10:
this.state = 6;
_map = new anywheresoftware.b4a.objects.collections.Map();
_map.Initialize();
_map.Clear();
// If _object_host is still the plain Object from the globals, this cast throws; because catchState
// is still 5, control goes to state 5 and then to 6, so the body is still released.
_map = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(parent._object_host));
// hands the response text to "<eventname>_host_ResponseBody" of the registered activity
anywheresoftware.b4a.keywords.Common.CallSubNew3(ba,_map.Get((Object)("activity")),BA.ObjectToString(_map.Get((Object)("eventname")))+"_host_ResponseBody",_responsebody.getString(),_map.Get((Object)("tag")));
break;

// The handler does no work of its own; clearing catchState makes any later error escape to the
// caller instead of looping back here.
case 5:
this.state = 6;
this.catchState = 0;
break;

case 6:
// the response body is always released at the end
this.state = 9;
this.catchState = 0;
// The isReleased check means Release is called at most once, even if the activity's sub already
// released the body.
if (!_responsebody.isReleased()) { 
this.state = 8;
}
break;

case 8:
this.state = 9;
_responsebody.Release();
break;

case 9:
this.state = -1;
break;
		} 
        }
        catch (Exception e) {
            // A catchState of 0 means no handler is armed, so the exception propagates out of
            // resume.
            if (catchState == 0)
                throw e;
            else {
                // Jumping to the handler state and recording the exception lets the loop continue
                // instead of aborting.
                state = catchState;
                ba.setLastException(e);
            }
        }
	}
} 
}public String  _class_globals() throws Exception{
// Every wrapper is replaced by a new, uninitialized one, so views built before a re-initialize are
// no longer reachable through these fields.
_progressanimation = new ir.hitexroid.lottie.Hitex_LottieAnimationView();
_loadingpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_errlottieanimation = new ir.hitexroid.lottie.Hitex_LottieAnimationView();
_object_host = new Object();
_sharedmap = new anywheresoftware.b4a.objects.collections.Map();
_imagesettings = new Object();
_pendingtext = "";
_retrofit = new aghajari.retrofit.Retrofit();
_lasttag = "";
_basetag = "";
_overpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_overbutton = new anywheresoftware.b4a.objects.ButtonWrapper();
return "";
}
public String  _close_internet() throws Exception{
if (_errlottieanimation.IsInitialized()) { 
_errlottieanimation.RemoveView();
 };
return "";
}
/**
 * Returns the shared instance, not a copy, so changes made by one caller are seen by all.
 */
public anywheresoftware.b4a.objects.collections.Map  _creat_map() throws Exception{
return _sharedmap;
}
/**
 * Does nothing until showmessage has created the overlay. The wrappers stay initialized after
 * RemoveView, so later calls repeat the status-bar reset and the removals.
 */
public String  _hidemessage() throws Exception{
if (_overpanel.IsInitialized()) { 
mycodes._status_bar(ba,-394759,anywheresoftware.b4a.keywords.Common.Colors.White);
_overpanel.RemoveView();
_overbutton.RemoveView();
 };
return "";
}
/**
 * Calls hidemessage first so that at most one message overlay is attached at a time.
 */
public String  _showmessage(String _string_message) throws Exception{
anywheresoftware.b4a.agraham.reflection.Reflection _reflection = null;
anywheresoftware.b4a.objects.PanelWrapper _message = null;
anywheresoftware.b4a.objects.drawable.ColorDrawable _cd = null;
anywheresoftware.b4a.objects.ProgressBarWrapper _pg = null;
anywheresoftware.b4a.objects.LabelWrapper _messagelabel = null;
anywheresoftware.b4a.objects.StringUtils _su = null;
int _textheight = 0;
_hidemessage();
mycodes._status_bar(ba,-2113929216,-2113929216);
_reflection = new anywheresoftware.b4a.agraham.reflection.Reflection();
// Reflection reaches the activity's BA so that its "vg" field, the root layout, can receive the
// overlay views directly.
_reflection.Target = (Object)(_reflection.GetActivityBA(ba));
_overbutton.Initialize(ba,"");
_overbutton.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
// the full-screen button and panel are added straight to the activity's root layout
((anywheresoftware.b4a.objects.ActivityWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ActivityWrapper(), (anywheresoftware.b4a.BALayout)(_reflection.GetField("vg")))).AddView((android.view.View)(_overbutton.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),ba),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),ba));
_overpanel.Initialize(ba,"");
// The panel starts hidden so that SetVisibleAnimated can bring it in over 300 ms.
_overpanel.setVisible(anywheresoftware.b4a.keywords.Common.False);
((anywheresoftware.b4a.objects.ActivityWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ActivityWrapper(), (anywheresoftware.b4a.BALayout)(_reflection.GetField("vg")))).AddView((android.view.View)(_overpanel.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),ba),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),ba));
_overpanel.RemoveAllViews();
_overpanel.setColor(-2113929216);
_overpanel.SetVisibleAnimated((int) (300),anywheresoftware.b4a.keywords.Common.True);
_message = new anywheresoftware.b4a.objects.PanelWrapper();
_message.Initialize(ba,"");
_cd = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_cd.Initialize(anywheresoftware.b4a.keywords.Common.Colors.White,(int) (10));
_message.setElevation((float) (2));
_message.setBackground((android.graphics.drawable.Drawable)(_cd.getObject()));
// The box is centred horizontally at 10%x to 90%x and vertically at 45%y to 55%y; on a 1080x1920
// screen that is left 108, top 864, width 864 and height 192.
_overpanel.AddView((android.view.View)(_message.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (10),ba),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (45),ba),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (80),ba),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),ba));
_pg = new anywheresoftware.b4a.objects.ProgressBarWrapper();
_pg.Initialize(ba,"");
_pg.setIndeterminate(anywheresoftware.b4a.keywords.Common.True);
// The spinner is a square 10%x wide. Its top of 5%y minus 5%x puts its centre on the box's middle:
// on 1080x1920 that is 96 - 54 = 42, so the 108-pixel bar spans 42 to 150 of the 192-pixel box.
_message.AddView((android.view.View)(_pg.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),ba),(int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (5),ba)-anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (5),ba)),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (10),ba),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (10),ba));
_messagelabel = new anywheresoftware.b4a.objects.LabelWrapper();
_messagelabel.Initialize(ba,"");
_messagelabel.setText(BA.ObjectToCharSequence(_string_message));
_messagelabel.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.RIGHT|anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL);
// The label sits right of the spinner with a 4%x start and ends 2%x before the box edge: on a
// 1080-wide screen, left 43 + 108 = 151 and width 799 - 108 = 691.
_message.AddView((android.view.View)(_messagelabel.getObject()),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (4),ba)+_pg.getWidth()),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (1),ba),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (74),ba)-_pg.getWidth()),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),ba));
_messagelabel.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_messagelabel.setTextSize((float) (20));
_su = new anywheresoftware.b4a.objects.StringUtils();
_textheight = 0;
// Measured after the text size and width are set, because the wrapped height depends on both.
_textheight = (int) (_su.MeasureMultilineTextHeight((android.widget.TextView)(_messagelabel.getObject()),BA.ObjectToCharSequence(_string_message)));
// grow the message box and keep it centred when the text needs more lines
if (_textheight>_messagelabel.getHeight()) { 
// The box grows to the text height plus 2%y and is re-centred on 49%y; with text 300 on 1920 high,
// height is 338, top is 940 - 150 = 790, and the spinner moves to 169 - 54 = 115.
_message.setHeight((int) (_textheight+anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (2),ba)));
_message.setTop((int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (49),ba)-_textheight/(double)2));
_messagelabel.setHeight(_textheight);
_pg.setTop((int) (_message.getHeight()/(double)2-anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (5),ba)));
 };
return "";
}
public String  _download_image_onsucess(String _url,String _directory,String _filename,long _responsebodysize) throws Exception{
anywheresoftware.b4a.objects.ImageViewWrapper _imageview = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _rcviewbitmap = null;
com.rootsoft.imageprocessing.RSImageEffects _rseffect = null;
// Does nothing when the downloaded file is missing.
if (anywheresoftware.b4a.keywords.Common.File.Exists(_directory,_filename)) { 
_imageview = new anywheresoftware.b4a.objects.ImageViewWrapper();
// The target ImageView is taken from the "view" entry of _imagesettings.
_imageview = (anywheresoftware.b4a.objects.ImageViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ImageViewWrapper(), (android.widget.ImageView)(mycodes._getmapvalueordefault(ba,(anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_imagesettings)),"view")));
_imageview.SetBackgroundImageNew((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(_directory,_filename).getObject()));
_imageview.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.FILL);
_rcviewbitmap = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
// The bitmap is read back from the view just given the background, so the rounding works on the
// same image that was loaded.
_rcviewbitmap = (anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(_imageview.getBitmap()));
_rseffect = new com.rootsoft.imageprocessing.RSImageEffects();
// RSImageEffects rounds the corners using the "Roundd" entry of _imagesettings as a number, and
// the result replaces the view's bitmap.
_imageview.setBitmap((android.graphics.Bitmap)(_rseffect.RoundCorner((android.graphics.Bitmap)(_rcviewbitmap.getObject()),(float) (BA.ObjectToNumber(mycodes._getmapvalueordefault(ba,(anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_imagesettings)),"Roundd"))) )));
// If that same entry equals the string "True", the downloaded file is deleted after it is shown.
if ((mycodes._getmapvalueordefault(ba,(anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_imagesettings)),"Roundd")).equals((Object)("True"))) { 
anywheresoftware.b4a.keywords.Common.File.Delete(_directory,_filename);
 };
 };
return "";
}
public String  _hd_host_oncompleted() throws Exception{
// Hides and pauses the loading overlay but keeps its views for reuse.
_setloadingvisible(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public String  _hd_host_onerror(String _error_string,int _error_int) throws Exception{
// Draws the error animation on the view stored under "panel" by showloading_addevent, using a
// fixed asset name and a fixed message text.
_showerroranimation((anywheresoftware.b4a.objects.PanelWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.PanelWrapper(), (android.view.ViewGroup)(mycodes._getmapvalueordefault(ba,(anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_object_host)),"panel")))),"147785.json","\u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u06cc\u0633\u062a");
return "";
}
public void  _hd_host_onnext(aghajari.retrofit.Amir_ResponseBody _responsebody) throws Exception{
ResumableSub_hd_host_onNext rsub = new ResumableSub_hd_host_onNext(this,_responsebody);
// resume runs synchronously until the Sleep in state 3, so this returns after close_internet and
// before the activity's sub is called.
rsub.resume(ba, null);
}
public boolean  _isloadingvisible() throws Exception{
// The IsInitialized check comes first, so getVisible is never read from a panel that was never
// created.
return _loadingpanel.IsInitialized() && _loadingpanel.getVisible();
}
public String  _showloading_addevent(Object _activity,anywheresoftware.b4a.objects.PanelWrapper _activitypanel,anywheresoftware.b4a.objects.PanelWrapper _panel,boolean _show,String _eventname,String _tag,String _url,anywheresoftware.b4a.objects.collections.Map _data) throws Exception{
// The "hd_host" prefix matches the hd_host_* subs in this class, which receive this request's
// results.
mycodes._postdeviceinfo(ba,_retrofit,"hd_host",_tag,_url,_data);
// The overlay covers the whole activity panel, and its animation area copies the bounds of _panel.
_showloading("1714242394500",_panel,_activitypanel);
_setloadingvisible(_show);
// remembered for the hd_host callbacks
_object_host = anywheresoftware.b4a.keywords.Common.createMap(new Object[] {(Object)("activity"),_activity,(Object)("panel"),(Object)(_panel.getObject()),(Object)("eventname"),(Object)(_eventname),(Object)("tag"),(Object)(_tag)}).getObject();
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
aghajari.retrofit.Builder _builder = null;
// Must come first: it creates ba and resets the globals, which replaces _sharedmap and _retrofit
// before they are initialized below.
innerInitialize(_ba);
_sharedmap.Initialize();
_sharedmap.Clear();
_builder = new aghajari.retrofit.Builder();
// The write, read and connect timeouts are passed as 20, 180 and 20.
_builder.Initialize(ba).baseUrl("http://square.github.io/").writeTimeout((int) (20)).readTimeout((int) (180)).connectTimeout((int) (20));
_retrofit.Initialize(ba,_builder);
return "";
}
public boolean  _initialize_progress() throws Exception{
// True only after showloading has run at least once, since the globals leave both wrappers
// uninitialized.
return (_loadingpanel.IsInitialized() && _progressanimation.IsInitialized());
}
public String  _showerroranimation(anywheresoftware.b4a.objects.PanelWrapper _activitypanel,String _animationfile,String _title) throws Exception{
com.selsavio.kit.lib_toast _toast = null;
if (_errlottieanimation.IsInitialized()) { 
_errlottieanimation.RemoveView();
 };
_errlottieanimation.Initialize(ba,"");
// The animation is a 30%x square centred on the panel: for a panel 1080 wide, left is 540 - 162 =
// 378 and the size is 324. Both offsets use %x, so the square is centred by width-based margins on
// both axes.
mycodes._creat_lottie(ba,_errlottieanimation,"",_animationfile.trim(),anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1000)),_activitypanel,(int) (_activitypanel.getWidth()/(double)2-anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (15),ba)),(int) (_activitypanel.getHeight()/(double)2-anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (15),ba)),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),ba),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),ba));
// A new toast helper is created on each call, bound to the same panel as the animation.
_toast = new com.selsavio.kit.lib_toast();
_toast._initialize(ba,_activitypanel);
_toast._addmessage(_title.trim(),anywheresoftware.b4a.keywords.Common.False);
return "";
}
public String  _showloading(String _loadingname,anywheresoftware.b4a.objects.PanelWrapper _targetpanel,anywheresoftware.b4a.objects.PanelWrapper _activitypanel) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _loadingarea = null;
anywheresoftware.b4a.objects.PanelWrapper _back = null;
anywheresoftware.b4j.object.JavaObject _subjview = null;
// Rebuilds the overlay only when it is not showing, so a call made while loading is visible keeps
// the existing overlay and ignores the new name and panels.
if (_isloadingvisible()==anywheresoftware.b4a.keywords.Common.False) { 
if (_loadingpanel.IsInitialized()) { 
_loadingpanel.RemoveView();
 };
// The event name routes taps on the overlay to panelloading_click, which does nothing with them.
_loadingpanel.Initialize(ba,"panelloading");
// The very large elevation keeps the overlay drawn above sibling views that have ordinary
// elevations.
_loadingpanel.setElevation((float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10000000))));
_activitypanel.AddView((android.view.View)(_loadingpanel.getObject()),(int) (0),(int) (0),_activitypanel.getWidth(),_activitypanel.getHeight());
_loadingarea = new anywheresoftware.b4a.objects.PanelWrapper();
_loadingarea.Initialize(ba,"");
_loadingpanel.AddView((android.view.View)(_loadingarea.getObject()),_targetpanel.getLeft(),_targetpanel.getTop(),_targetpanel.getWidth(),_targetpanel.getHeight());
_back = new anywheresoftware.b4a.objects.PanelWrapper();
_back.Initialize(ba,"");
mycodes._color_view(ba,(anywheresoftware.b4a.objects.ConcreteViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(_back.getObject())),anywheresoftware.b4a.keywords.Common.Colors.Transparent,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (180)),0,anywheresoftware.b4a.keywords.Common.Colors.Transparent);
// The animation holder is a 20%x square centred in the loading area: for an area 1080 by 600, left
// is 540 - 216 = 324 and top is 300 - 216 = 84.
_loadingarea.AddView((android.view.View)(_back.getObject()),(int) (_loadingarea.getWidth()/(double)2-anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (10),ba)),(int) (_loadingarea.getHeight()/(double)2-anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (10),ba)),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (20),ba),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (20),ba));
_progressanimation.Initialize(ba,"");
// The animation is loaded from the assets file named by _loadingname with ".json" appended.
_progressanimation.SetAnimation((java.io.InputStream)(anywheresoftware.b4a.keywords.Common.File.OpenInput(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_loadingname+".json").getObject()),_loadingname);
_back.AddView((android.view.View)(_progressanimation.getObject()),(int) (0),(int) (0),_back.getWidth(),_back.getHeight());
_subjview = new anywheresoftware.b4j.object.JavaObject();
_subjview = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), (java.lang.Object)(_progressanimation.getObject()));
// loop the animation endlessly
_subjview.RunMethod("setRepeatCount",new Object[]{(Object)(-1)});
// It is left paused and hidden, and setloadingvisible decides when it plays.
_progressanimation.PauseAnimation();
_progressanimation.BringToFront();
_progressanimation.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
public String  _setloadingvisible(boolean _show) throws Exception{
// Does nothing before showloading has built the overlay. Hiding pauses the animation rather than
// removing views, so a later show resumes it.
if (_loadingpanel.IsInitialized()) { 
_progressanimation.setVisible(_show);
_loadingpanel.setVisible(_show);
if (_show) { 
_progressanimation.PlayAnimation();
 }else {
_progressanimation.PauseAnimation();
 };
 };
return "";
}
/**
 * An empty handler; the overlay's click events arrive here and do nothing.
 */
public String  _panelloading_click() throws Exception{
return "";
}
}
