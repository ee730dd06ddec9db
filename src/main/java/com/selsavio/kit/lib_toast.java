/*
 * Queues short text messages and shows them one at a time as a rounded, colored panel that grows
 * out of the bottom center of a host panel, then fades away. addmessage appends a map holding the
 * text, display time, colors and target panel to _messages, and calls showmessage at _msg_pos
 * whenever _phase is 0. showmessage builds the panel and label for that entry, animates them into
 * place and starts tim_toss. tim_toss_tick first fades the panel out and then advances _msg_pos to
 * the next entry; the queue is cleared once the index passes its end. initialize must run first,
 * because it creates ba, stores the host panel and initializes the list.
 */
package com.selsavio.kit;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class lib_toast  extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so every instance shares one name-to-method table; it is filled only by the first
     * instance that initializes.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // ba is created once per instance, so calling initialize again keeps the existing ba but
        // still resets the fields below.
        if (ba == null) {
            ba = new anywheresoftware.b4a.BA(_ba, this, htSubs, "com.selsavio.kit.lib_toast");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // Both branches run _class_globals, which resets every field to its default value.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", com.selsavio.kit.lib_toast.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        // No sub is resolved here: the sender is recorded and the result is always SubNotFound.
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
    public anywheresoftware.b4a.keywords.Common __c = null;
    public anywheresoftware.b4a.objects.PanelWrapper _panel_toss = null;
    public anywheresoftware.b4a.objects.Timer _tim_toss = null;
    /**
     * _phase is 0 while a message is on screen or the queue is idle, and 1 while the 400 ms
     * fade-out timer is running.
     */
    public int _phase = 0;
    public anywheresoftware.b4a.objects.collections.List _messages = null;
    /**
     * Index in _messages of the entry being shown; it only moves forward until showmessage clears
     * the queue.
     */
    public int _msg_pos = 0;
    /**
     * Both colors are copied into each entry when it is queued, so changing them affects only
     * later messages.
     */
    public int _msg_backcolor = 0;
    public int _msg_color = 0;
    public anywheresoftware.b4a.objects.PanelWrapper _pnl_main = null;
    /**
     * When true, showmessage raises the toast by _baladtar_barobash pixels.
     */
    public boolean _ush_mahal_estefade_shavad = false;
    public int _baladtar_barobash = 0;
    public com.selsavio.kit.main _main = null;
    public com.selsavio.kit.mycodes _mycodes = null;
    public com.selsavio.kit.starter _starter = null;
    public com.selsavio.kit.activity_videos _activity_videos = null;
/**
 * _messages is created here but not initialized; _initialize does that.
 */
public String  _class_globals() throws Exception{
_panel_toss = new anywheresoftware.b4a.objects.PanelWrapper();
_tim_toss = new anywheresoftware.b4a.objects.Timer();
_phase = 0;
_messages = new anywheresoftware.b4a.objects.collections.List();
_msg_pos = 0;
_msg_backcolor =__c.Colors.DarkGray;
_msg_color =__c.Colors.White;
_pnl_main = new anywheresoftware.b4a.objects.PanelWrapper();
_ush_mahal_estefade_shavad = false;
_baladtar_barobash = (int) (0);
return "";
}

public String  _color_view(anywheresoftware.b4a.objects.ConcreteViewWrapper _view,int _color,int _radius,int _borderwidth,int _bordercolor) throws Exception{
anywheresoftware.b4a.objects.drawable.ColorDrawable _colordrawable = null;
_colordrawable = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_colordrawable.Initialize2(_color,_radius,_borderwidth,_bordercolor);
_view.setBackground((android.graphics.drawable.Drawable)(_colordrawable.getObject()));
return "";
}

/**
 * The 1x1 bitmap exists only to give the canvas something to measure against. The width is cast to
 * int, so for example 123.7 comes back as 123.0.
 */
public float  _measuretextwidth(anywheresoftware.b4a.objects.LabelWrapper _lbl) throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper _cvs = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp = null;
_cvs = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
_bmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_bmp.InitializeMutable((int) (1),(int) (1));
_cvs.Initialize2((android.graphics.Bitmap)(_bmp.getObject()));
return (int) (_cvs.MeasureStringWidth(_lbl.getText(),_lbl.getTypeface(),(float)(_lbl.getTextSize())));
}

/**
 * Must be called before addmessage, because the list, ba and the default target panel are all set
 * here.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.PanelWrapper _panel_main) throws Exception{
innerInitialize(_ba);
_pnl_main = _panel_main;
_panel_toss.Initialize(ba,"");
_messages.Initialize();
_messages.Clear();
return "";
}

/**
 * Exceptions are stored with setLastException instead of being thrown, so a caller may go on with
 * a label that is only partly set up.
 */
public String  _lib_desine(anywheresoftware.b4a.objects.LabelWrapper _lbl,String _name,String _text,int _textsize,int _textcolor,int _gravity,anywheresoftware.b4a.keywords.constants.TypefaceWrapper _typeface,boolean _marquee,anywheresoftware.b4a.objects.PanelWrapper _parent,int _left,int _top,int _width,int _height) throws Exception{
try { 
_lbl.Initialize(ba,_name);
_lbl.setText(BA.ObjectToCharSequence(_text));
_lbl.setTextSize((float) (_textsize));
_lbl.setTextColor(_textcolor);
_lbl.setGravity(_gravity);
_lbl.setTypeface((android.graphics.Typeface)(_typeface.getObject()));
_parent.AddView((android.view.View)(_lbl.getObject()),_left,_top,_width,_height);
if (_marquee==__c.True) { 
_marqueetextview(_lbl);
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);};
return "";
}

/**
 * The resumable sub returns at its first Sleep, so this call comes back before the label is
 * selected.
 */
public void  _marqueetextview(anywheresoftware.b4a.objects.LabelWrapper _label) throws Exception{
ResumableSub_MarqueeTextView rsub = new ResumableSub_MarqueeTextView(this,_label);
rsub.resume(ba, null);
}
public static class ResumableSub_MarqueeTextView extends BA.ResumableSub {
public ResumableSub_MarqueeTextView(com.selsavio.kit.lib_toast parent,anywheresoftware.b4a.objects.LabelWrapper _label) {
this.parent = parent;
this._label = _label;
}
com.selsavio.kit.lib_toast parent;
anywheresoftware.b4j.object.JavaObject _jo = null;
anywheresoftware.b4a.objects.LabelWrapper _label;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            // State -1 means finished; any later resume returns immediately.
            case -1:
return;

case 0:
this.state = -1;
_label.setSingleLine(parent.__c.True);
_label.setEllipsize("MARQUEE");
// the label is selected after a short pause so that the marquee starts scrolling
parent.__c.Sleep(ba,this,(int) (10));
this.state = 1;
return;
case 1:
this.state = -1;
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _label.getObject());
// An Android TextView only scrolls its marquee while it is selected, and this call is what starts
// the scrolling.
_jo.RunMethod("setSelected",new Object[]{(Object)(parent.__c.True)});
break;

            }
        }
    }
}
public String  _showmessage(int _index) throws Exception{
anywheresoftware.b4a.objects.collections.Map _msg = null;
long _timeshow = 0L;
String _matn = "";
int _txtcolor = 0;
int _backcolor = 0;
anywheresoftware.b4a.objects.PanelWrapper _parent = null;
anywheresoftware.b4a.objects.LabelWrapper _lbl = null;
int _top = 0;
try { 
// Past the end of the queue, everything is reset so that the next addmessage starts again at index
// 0.
if (_msg_pos>=_messages.getSize()) { 
_messages.Clear();
_msg_pos = (int) (0);
_phase = (int) (0);
 }else {
_msg = new anywheresoftware.b4a.objects.collections.Map();
_msg.Initialize();
_msg.Clear();
// Each entry is a map with the keys time, matn, color, backcolor and panel, as built in
// _addmessage.
_msg = (anywheresoftware.b4a.objects.collections.Map)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_messages.Get((int) (_index)))));
_timeshow = BA.ObjectToLongNumber(_msg.Get((Object)("time")));
_matn = BA.ObjectToString(_msg.Get((Object)("matn")));
_txtcolor = (int) (BA.ObjectToNumber(_msg.Get((Object)("color"))));
_backcolor = (int) (BA.ObjectToNumber(_msg.Get((Object)("backcolor"))));
_parent = new anywheresoftware.b4a.objects.PanelWrapper();
_parent = (anywheresoftware.b4a.objects.PanelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.PanelWrapper(), (android.view.ViewGroup)(_msg.Get((Object)("panel"))));
// Blank text is skipped by calling this method again with the next index, so each run of blank
// entries adds one level of recursion per entry.
if (_matn.trim().equals("")) { 
_msg_pos = (int) (_msg_pos+1);
_showmessage(_msg_pos);
return "";};
// The one shared panel wrapper is taken off its old parent before it is initialized again for this
// message.
_panel_toss.RemoveView();
_panel_toss.Initialize(ba,"");
// The very large elevation keeps the toast drawn above its sibling views.
_panel_toss.setElevation(__c.DipToCurrent((int) (1000000)));
_color_view((anywheresoftware.b4a.objects.ConcreteViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(_panel_toss.getObject())),_backcolor,__c.DipToCurrent((int) (5)),0,__c.Colors.Transparent);
// This placement is temporary, with width 0; the final bounds come from SetLayoutAnimated further
// down.
_parent.AddView((android.view.View)(_panel_toss.getObject()),(int) (0),(int) (_parent.getHeight()-__c.PerXToCurrent((float) (20),ba)),(int) (0),__c.PerXToCurrent((float) (10),ba));
_lbl = new anywheresoftware.b4a.objects.LabelWrapper();
// The label's 2%x width and height are placeholders that the next lines replace with measured
// values.
_lib_desine(_lbl,"",_matn.trim(),(int) (14),_txtcolor,__c.Gravity.CENTER,(anywheresoftware.b4a.keywords.constants.TypefaceWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.constants.TypefaceWrapper(), __c.Typeface.LoadFromAssets("iransans.ttf")),__c.False,_panel_toss,__c.PerXToCurrent((float) (1),ba),__c.DipToCurrent((int) (5)),__c.PerXToCurrent((float) (2),ba),__c.PerXToCurrent((float) (2),ba));
_lbl.setWidth((int) (_measuretextwidth(_lbl)+__c.PerXToCurrent((float) (2),ba)));
// Text that would come within 10%x of the parent width is limited to half the parent width; the
// measured height then grows to fit the wrapped lines.
if (_lbl.getWidth()>=_parent.getWidth()-__c.PerXToCurrent((float) (10),ba)) { 
_lbl.setWidth((int) (_parent.getWidth()/(double)2));};
_lbl.setTop(__c.DipToCurrent((int) (5)));
_lbl.setHeight((int) (BA.ObjectToNumber(_measuretextheight((anywheresoftware.b4a.objects.ConcreteViewWrapper) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(_lbl.getObject()))),_lbl.getText()))+__c.DipToCurrent((int) (5))));
// The panel collapses to a point at the horizontal center, so the animation appears to grow out of
// the middle.
_panel_toss.setWidth((int) (0));
_panel_toss.setHeight((int) (0));
_panel_toss.setLeft((int) (_parent.getWidth()/(double)2));
// Example: a parent 1000 px high, a label 40 px high, 10 dip at 10 px and 10%x at 72 px give 1000
// - 50 - 72 = 878.
_top = (int) (_parent.getHeight()-(_lbl.getHeight()+__c.DipToCurrent((int) (10)))-__c.PerXToCurrent((float) (10),ba));
if (_ush_mahal_estefade_shavad) { 
_top = (int) (_top-_baladtar_barobash);};
// The width is label left + label width + 2%x, centered on the parent. Example: a 720 px parent
// with 7 + 200 + 14 = 221 gives a left of 360 - 110.5, cast to 249.
_panel_toss.SetLayoutAnimated((int) (400),(int) (_parent.getWidth()/(double)2-(_lbl.getLeft()+_lbl.getWidth()+__c.PerXToCurrent((float) (2),ba))/(double)2),_top,(int) (_lbl.getLeft()+_lbl.getWidth()+__c.PerXToCurrent((float) (2),ba)),(int) (_lbl.getHeight()+__c.DipToCurrent((int) (10))));
// The timer is created again for each message with that entry's time, and its ticks arrive in
// _tim_toss_tick.
_tim_toss.Initialize(ba,"tim_toss",_timeshow);
_tim_toss.setEnabled(__c.True);
_phase = (int) (0);
// The label is centered inside whatever width the panel reports right after the animated layout
// call.
_lbl.setLeft((int) (_panel_toss.getWidth()/(double)2-_lbl.getWidth()/(double)2));
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);};
return "";
}
public String  _tim_toss_tick() throws Exception{
try { 
// phase 0: the message has been shown long enough, fade it out
if (_phase==0) { 
// Phase 0 starts a 400 ms fade and sets the timer to the same length, so the next tick comes when
// the fade is done.
_panel_toss.SetVisibleAnimated((int) (400),__c.False);
_phase = (int) (1);
_tim_toss.setEnabled(__c.False);
_tim_toss.Initialize(ba,"tim_toss",(long) (400));
_tim_toss.setEnabled(__c.True);
 }else if(_phase==1) { 
// phase 1: the fade-out is over, go on with the next queued message
_tim_toss.setEnabled(__c.False);
// Phase 1 moves to the next entry; if the index is past the end, showmessage clears the queue and
// sets _phase back to 0.
_msg_pos = (int) (_msg_pos+1);
_showmessage(_msg_pos);
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);};
return "";
}
public String  _addmessage(String _m,boolean _longsec) throws Exception{
boolean _isnew = false;
anywheresoftware.b4a.objects.collections.Map _c = null;
int _timeshow = 0;
try { 
// The literal text CRLF becomes a real line break, which lets callers pass multi-line text in a
// single string.
_m = _m.replace("CRLF",__c.CRLF);
 } 
       catch (Exception e) {
			ba.setLastException(e);};
try { 
_isnew = __c.True;
_timeshow = 0;
// a message equal to the last queued one is not queued again
if (_messages.getSize()>0) { 
_c = (anywheresoftware.b4a.objects.collections.Map)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_messages.Get((int) (_messages.getSize()-1)))));
// Only the last entry is compared, so text that matches an earlier, non-last entry is still
// queued.
if (_c.Get((Object)("matn")).equals((Object)(_m))) { 
_isnew = __c.False;};
 };
// A long message stays 3000 ms and a short one 2000 ms, before the 400 ms fade.
if (_longsec==__c.True) { 
_timeshow = (int) (3000);};
if (_longsec==__c.False) { 
_timeshow = (int) (2000);};
if (_isnew==__c.True) { 
// The host panel is read from _pnl_main at the moment the message is queued.
_messages.Add((Object)(__c.createMap(new Object[]{(Object)("time"),(Object)(_timeshow),(Object)("matn"),(Object)(_m),(Object)("color"),(Object)(_msg_color),(Object)("backcolor"),(Object)(_msg_backcolor),(Object)("panel"),(Object)(_pnl_main.getObject())}).getObject()));
if (_phase==0) { 
// The entry shown is the one at _msg_pos, which may not be the entry just added.
_showmessage(_msg_pos);};
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
 };
return "";
}
public Object _measuretextheight(anywheresoftware.b4a.objects.ConcreteViewWrapper _labl,String _txt) throws Exception{
anywheresoftware.b4a.objects.StringUtils _su = null;
_su = new anywheresoftware.b4a.objects.StringUtils();
// The height is that of the text wrapped at the label's current width, so the width has to be set
// before this call.
return (Object)(_su.MeasureMultilineTextHeight((android.widget.TextView)(_labl.getObject()),BA.ObjectToCharSequence(_txt)));
}
}
