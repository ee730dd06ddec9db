/*
 * Shows a full-screen modal message dialog over the current activity and fills it with rows
 * fetched from a server. _showdialog builds a dimmed back panel and a rounded inner panel,
 * disables every enabled view behind them, adds a list view and starts a request through _al.
 * _dialoglv_host_responsebody takes the first two items of the JSON reply as the title and button
 * text and keeps the rest as rows in _list1. The list view callbacks then draw each row as an
 * image, styled text or a video thumbnail. Tapping a row opens a zoomable image or the video
 * activity, and _close and _closeandfire undo what _showdialog did, so one of them must follow
 * each _showdialog.
 */
package com.selsavio.kit;

import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.agraham.richstring.RichStringBuilder;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.object.JavaObject;

import hossein.wrapper.b4a.ZoomageViewWrapper;

import ir.aghajari.retrofitglide.Amir_Glide;
import ir.aghajari.retrofitglide.Amir_GlideTransformation;
import ir.aghajari.retrofitglide.Amir_RequestOptions;

import java.lang.reflect.Method;
import java.util.HashMap;

import wir.hitex.recycler.Hitex_LayoutView;

public class msgdialog extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Shared by every instance and filled by the first instance that initializes, so later
     * instances reuse the same sub lookup table.
     */
    private static HashMap<String, Method> htSubs;

    /**
     * Creates the BA only once per instance, then runs _class_globals: directly through reflection
     * in shell mode, otherwise as the "class_globals" event.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.selsavio.kit.msgdialog");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", msgdialog.class).invoke(this, new Object[] {null});
        } else {
            ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    /**
     * Keyword helper that supplies constants such as True, False and Colors.
     */
    public Common __c = null;
    /**
     * Recycler list view inside the dialog, built with event name "dialoglv", which matches the
     * prefix of the dialoglv_ subs below.
     */
    public Hitex_LayoutView _dialoglv = null;
    public PanelWrapper _mypanel = null;
    /**
     * Rows to display; after a reply it holds the items that follow the title and button entries.
     */
    public List _list1 = null;
    public amir_lib _al = null;
    /**
     * Views that _showdialog disabled, re-enabled by the close routines in the same order.
     */
    public List _disabledviews = null;
    /**
     * Dimmed full-screen panel that hosts _mypanel; its presence in main's key-back list ties it
     * to the back key.
     */
    public PanelWrapper _mybackpanel = null;
    /**
     * Set to true only when a row's image is opened full screen.
     */
    public boolean _imageviewshown = false;
    /**
     * Sent with the request and used by _closeandfire to build the name of the sub it calls on
     * main.
     */
    public String _eventname = "";
    /**
     * "msgDialog" makes closing set a black status bar; any other value restores the theme
     * colours. It is also stored as the back panel's tag.
     */
    public String _mymap_type = "";
    public main _main = null;
    public mycodes _mycodes = null;
    public starter _starter = null;
    public activity_videos _activity_videos = null;

    /**
     * Reads the private "vg" field of the activity's BA through reflection and wraps it as an
     * ActivityWrapper, so each call returns a fresh wrapper around the same layout.
     */
    public ActivityWrapper _activity() throws Exception {
        Reflection _r = new Reflection();
        _r.Target = _r.GetActivityBA(ba);
        return (ActivityWrapper) AbsObjectWrapper.ConvertToWrapper(new ActivityWrapper(), (BALayout) _r.GetField("vg"));
    }

    /**
     * Rounds the two top corners with _tltr and the two bottom corners with _blbr, then sets the
     * fill colour.
     */
    public String _roundviewcolored(ConcreteViewWrapper _vw, int _color, float _tltr, float _blbr) throws Exception {
        _roundcorners(_vw, _tltr, _tltr, _blbr, _blbr);
        _vw.setColor(_color);
        return "";
    }

    /**
     * The OK label is initialized with event name "ButtonOk", so a tap on it arrives here and
     * closes the dialog and fires the caller's event.
     */
    public String _buttonok_click() throws Exception {
        _closeandfire();
        return "";
    }

    /**
     * Sets the defaults that every instance starts with; __c must already be set when it runs.
     */
    public String _class_globals() throws Exception {
        _dialoglv = new Hitex_LayoutView();
        _mypanel = new PanelWrapper();
        _list1 = new List();
        _al = new amir_lib();
        _disabledviews = new List();
        _mybackpanel = new PanelWrapper();
        _imageviewshown = __c.False;
        _eventname = "";
        _mymap_type = "msgDialog";
        return "";
    }

    /**
     * Runs the closing steps as a resumable sub, so the method returns at the first Sleep and the
     * rest continues on a later resume.
     */
    public void _close() throws Exception {
        ResumableSub_Close rsub = new ResumableSub_Close(this);
        rsub.resume(ba, null);
    }

    /**
     * State machine for closing without firing an event: hide the back panel, unregister it from
     * the back key, wait, remove it, re-enable views, restore the status bar and optionally notify
     * main.
     */
    public static class ResumableSub_Close extends BA.ResumableSub {
        public ResumableSub_Close(msgdialog parent) {
            this.parent = parent;
        }

        /**
         * Owning dialog whose fields each step reads and changes.
         */
        msgdialog parent;
        List _key_back = null;
        int _i = 0;
        /**
         * Step and upper bound of the loop over _disabledviews, kept as fields so they survive a
         * Sleep.
         */
        int step6;
        int limit6;

        /**
         * Each call continues from the saved state until a Sleep returns or state -1 ends the sub.
         */
        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // The outer loop lets a caught exception jump to catchState and carry on instead of
            // leaving resume.
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;

                            case 0:
                                this.state = 1;
                                parent._mybackpanel.setVisible(parent.__c.False);
                                _key_back = new List();
                                // Works on main's key-back list itself, so the removal below is
                                // visible to main.
                                _key_back = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                        (java.util.List) parent.__c.CallSubNew(ba, main.getObject(), "getKeyBackList"));
                                // Removes this dialog's back panel from main's key-back list,
                                // which _showdialog had added it to.
                                _key_back.RemoveAt(_key_back.IndexOf(parent._mybackpanel.getObject()));
                                // Pauses 50 ms; resume returns here and later continues at state
                                // 19, after which the panel is removed from its parent.
                                parent.__c.Sleep(ba, this, 50);
                                this.state = 19;
                                return;

                            case 19:
                                this.state = 1;
                                parent._mybackpanel.RemoveView();
                                continue;

                            case 1:
                                // re-enable the views that showDialog disabled
                                this.step6 = 1;
                                // For a list of size 3 the limit is 2, so the loop visits indexes
                                // 0, 1 and 2; for an empty list the limit is -1 and the loop body
                                // never runs.
                                this.limit6 = parent._disabledviews.getSize() - 1;
                                _i = 0;
                                this.state = 20;
                                continue;

                            // Loop test: goes to the body at state 3 while the index is within
                            // range, otherwise leaves to state 4.
                            case 20:
                                this.state = 4;
                                if ((step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6)) {
                                    this.state = 3;
                                }
                                continue;

                            // Advances the index by the step and goes back to the test.
                            case 21:
                                this.state = 20;
                                _i = _i + step6;
                                continue;

                            case 3: {
                                this.state = 21;
                                ConcreteViewWrapper _vw = (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(
                                        new ConcreteViewWrapper(), (View) parent._disabledviews.Get(_i));
                                _vw.setEnabled(parent.__c.True);
                                continue;
                            }

                            case 4:
                                // Chooses the status bar colours by the dialog type.
                                if (parent._mymap_type.equals("msgDialog")) {
                                    this.state = 6;
                                } else {
                                    this.state = 8;
                                }
                                continue;

                            case 6:
                                this.state = 9;
                                mycodes._status_bar(ba, parent.__c.Colors.Black, parent.__c.Colors.Black);
                                continue;

                            case 8:
                                this.state = 9;
                                mycodes._status_bar(ba, mycodes._themecoloraccent, mycodes._themecolordark);
                                continue;

                            case 9:
                                this.state = 18;
                                // Only the "imgDialogShow" event name leads to the call on main
                                // below; any other name ends the sub.
                                if (parent._eventname.equals("imgDialogShow")) {
                                    this.state = 11;
                                }
                                continue;

                            case 11:
                                this.state = 12;
                                continue;

                            case 12:
                                this.state = 17;
                                // Opens the protected block: any exception until catchState is
                                // reset sends control to state 16.
                                this.catchState = 16;
                                this.state = 14;
                                continue;

                            case 14:
                                this.state = 17;
                                this.catchState = 16;
                                // Calls main's "miProcessor_error" sub; an exception thrown by it
                                // is recorded and then ignored.
                                parent.__c.CallSubNew(ba, main.getObject(), "miProcessor_error");
                                continue;

                            // Catch branch: clears catchState and continues to the end as if the
                            // call had succeeded.
                            case 16:
                                this.state = 17;
                                this.catchState = 0;
                                continue;

                            case 17:
                                this.state = 18;
                                this.catchState = 0;
                                continue;

                            case 18:
                                this.state = -1;
                                continue;

                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    // With no protected block open the exception leaves resume; otherwise the
                    // state jumps to the catch branch and the exception is stored as the last one.
                    if (this.catchState == 0) {
                        throw e;
                    }
                    this.state = this.catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Same closing steps as _close, then raises the "<eventname>_Click" sub on main after a short
     * delay; runs as a resumable sub.
     */
    public void _closeandfire() throws Exception {
        ResumableSub_CloseAndFire rsub = new ResumableSub_CloseAndFire(this);
        rsub.resume(ba, null);
    }

    /**
     * State machine matching ResumableSub_Close up to the status bar, but with no protected block,
     * so any exception leaves resume.
     */
    public static class ResumableSub_CloseAndFire extends BA.ResumableSub {
        public ResumableSub_CloseAndFire(msgdialog parent) {
            this.parent = parent;
        }

        msgdialog parent;
        List _key_back = null;
        int _i = 0;
        int step6;
        int limit6;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        this.state = 1;
                        parent._mybackpanel.setVisible(parent.__c.False);
                        _key_back = new List();
                        _key_back = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                (java.util.List) parent.__c.CallSubNew(ba, main.getObject(), "getKeyBackList"));
                        // Removes the back panel from main's key-back list, as in _close.
                        _key_back.RemoveAt(_key_back.IndexOf(parent._mybackpanel.getObject()));
                        // Waits 50 ms; resume continues at state 10, which removes the back panel
                        // from its parent.
                        parent.__c.Sleep(ba, this, 50);
                        this.state = 10;
                        return;

                    case 10:
                        this.state = 1;
                        parent._mybackpanel.RemoveView();
                        continue;

                    case 1:
                        // re-enable the views that showDialog disabled
                        this.step6 = 1;
                        // For example with 4 disabled views the limit is 3 and indexes 0 to 3 are
                        // enabled again.
                        this.limit6 = parent._disabledviews.getSize() - 1;
                        _i = 0;
                        this.state = 11;
                        continue;

                    case 11:
                        this.state = 4;
                        // Same loop test as in _close: body at state 3 while in range, else state
                        // 4.
                        if ((step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6)) {
                            this.state = 3;
                        }
                        continue;

                    case 12:
                        this.state = 11;
                        _i = _i + step6;
                        continue;

                    case 3: {
                        this.state = 12;
                        ConcreteViewWrapper _vw = (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(
                                new ConcreteViewWrapper(), (View) parent._disabledviews.Get(_i));
                        _vw.setEnabled(parent.__c.True);
                        continue;
                    }

                    // Black status bar for "msgDialog", theme colours otherwise.
                    case 4:
                        if (parent._mymap_type.equals("msgDialog")) {
                            this.state = 6;
                        } else {
                            this.state = 8;
                        }
                        continue;

                    case 6:
                        this.state = 9;
                        mycodes._status_bar(ba, parent.__c.Colors.Black, parent.__c.Colors.Black);
                        continue;

                    case 8:
                        this.state = 9;
                        mycodes._status_bar(ba, mycodes._themecoloraccent, mycodes._themecolordark);
                        continue;

                    case 9:
                        // Waits a further 100 ms so the dialog has gone before main is notified.
                        parent.__c.Sleep(ba, this, 100);
                        this.state = 13;
                        return;

                    case 13:
                        this.state = -1;
                        // With _eventname "imgDialogShow" this queues main's "imgDialogShow_Click"
                        // sub, which then runs after the current code returns.
                        parent.__c.CallSubDelayed(ba, main.getObject(), parent._eventname + "_Click");
                        continue;

                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Row count for the list view; it counts _list1 after the title and button entries were
     * removed.
     */
    public int _dialoglv_getitemcount() throws Exception {
        return _list1.getSize();
    }

    /**
     * Handles the server reply: a trimmed reply of "0" leaves the dialog empty, otherwise the
     * reply is parsed and the header, button and separators are drawn.
     */
    public String _dialoglv_host_responsebody(String _responsetext, String _tag) throws Exception {
        LabelWrapper _l = null;
        String _buttontext = "";
        String _main_title = "";
        LabelWrapper _line1 = null;
        LabelWrapper _btn = null;
        LabelWrapper _line2 = null;
        if (!_responsetext.trim().equals("0")) {
            // Parses the JSON reply into a list of maps; the "file" value of item 0 is the title
            // and of item 1 the button text.
            _list1 = mycodes._jsontolist(ba, _responsetext.trim());
            _main_title = BA.ObjectToString(mycodes._getmapvalueordefault(ba,
                    (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _list1.Get(0)), "file"));
            _buttontext = BA.ObjectToString(mycodes._getmapvalueordefault(ba,
                    (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _list1.Get(1)), "file"));
            // Removing index 0 twice drops the title and button items, so a reply of 5 items
            // leaves 3 rows.
            _list1.RemoveAt(0);
            _list1.RemoveAt(0);
            // Shows the list now that _list1 holds only rows.
            _dialoglv.Show();
            _l = new LabelWrapper();
            mycodes._lib_desine(ba, _l, "", _main_title, 0, __c.Colors.Black, __c.Gravity.CENTER,
                    (TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(),
                            TypefaceWrapper.LoadFromAssets("IranSansBold.ttf")),
                    __c.False, _mypanel, 0, 0, _mypanel.getWidth(), __c.DipToCurrent(40));
            // Only the title's top corners are rounded, matching the dialog's rounded top.
            _roundviewcolored((ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) _l.getObject()), __c.Colors.White, 25f, 0f);
            _line1 = new LabelWrapper();
            _line1.Initialize(ba, "");
            _line1.setColor(__c.Colors.LightGray);
            // One-dip separator placed right under the 40-dip title, inside the 42-dip gap left
            // above the list.
            _mypanel.AddView((View) _line1.getObject(), _l.getLeft(), _l.getTop() + _l.getHeight(), _l.getWidth(),
                    __c.DipToCurrent(1));
            _btn = new LabelWrapper();
            // The event name "ButtonOk" routes taps to _buttonok_click.
            _btn.Initialize(ba, "ButtonOk");
            mycodes._lib_desine(ba, _btn, "ButtonOk", _buttontext, 0, __c.Colors.Black, __c.Gravity.CENTER,
                    (TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(),
                            TypefaceWrapper.LoadFromAssets("iransans.ttf")),
                    __c.False, _mypanel, 0, _mypanel.getHeight() - __c.DipToCurrent(40), _mypanel.getWidth(),
                    __c.DipToCurrent(40));
            // Only the button's bottom corners are rounded, matching the dialog's rounded bottom.
            _roundviewcolored((ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) _btn.getObject()), 0xffc8c8c8, 0f, 25f);
            _line2 = new LabelWrapper();
            _line2.Initialize(ba, "");
            _line2.setColor(__c.Colors.LightGray);
            // Separator placed one dip above the bottom button, inside the 42-dip gap left below
            // the list.
            _mypanel.AddView((View) _line2.getObject(), _l.getLeft(),
                    _mypanel.getHeight() - _btn.getHeight() - __c.DipToCurrent(1), _l.getWidth(), __c.DipToCurrent(1));
        }
        return "";
    }

    /**
     * Fills a recycled row from _list1 by the item's "check_file" value: "image", "matn" or
     * "move"; the row's height is then set from the added content.
     */
    public String _dialoglv_onbindviewholder(PanelWrapper _panel, int _index) throws Exception {
        PanelWrapper _pnl = null;
        long _w = 0L;
        long _h = 0L;
        ImageViewWrapper _img = null;
        Amir_Glide _glide = null;
        Amir_RequestOptions _option = null;
        Amir_GlideTransformation _transformation = null;
        LabelWrapper _l = null;
        RichStringBuilder.RichString _rs = null;
        int _txtcolor = 0;
        PanelWrapper _thumbpanel = null;
        ImageViewWrapper _thumbnail = null;
        _pnl = new PanelWrapper();
        // The first child of the row holder is the panel added by _dialoglv_oncreateviewholder.
        _pnl = (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
                (ViewGroup) _panel.GetView(0).getObject());
        // Clears what an earlier binding left, since holders are reused for other indexes.
        _pnl.RemoveAllViews();
        _pnl.setColor(__c.Colors.White);
        if (mycodes._getmapvalueordefault(ba, (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                (java.util.Map) _list1.Get(_index)), "check_file").equals("image")) {
            // Width and height come from the item map; only the width is reduced below, the height
            // is kept as given.
            _w = BA.ObjectToLongNumber(mycodes._getmapvalueordefault(ba,
                    (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _list1.Get(_index)), "width"));
            _h = BA.ObjectToLongNumber(mycodes._getmapvalueordefault(ba,
                    (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _list1.Get(_index)), "height"));
            // keep the image narrower than the row
            if (_w >= _pnl.getWidth() - __c.PerXToCurrent(10f, ba)) {
                // For example with a 1080 px row and 10% of width being 108 px, a 1200 px image
                // becomes 972 px wide.
                _w = _pnl.getWidth() - __c.PerXToCurrent(10f, ba);
            }
            _option = new Amir_RequestOptions();
            _transformation = new Amir_GlideTransformation();
            _glide = new Amir_Glide();
            _glide.Initializer(ba).Default();
            _img = new ImageViewWrapper();
            _img.Initialize(ba, "");
            // Centres the image: with a 1080 px row and a 972 px image the left edge is 540 - 486
            // = 54.
            _pnl.AddView((View) _img.getObject(), (int) (_pnl.getWidth() / (double) 2 - _w / (double) 2), 0,
                    (int) _w, (int) _h);
            // Loads from the base path plus "/DLK/images/" and the item's "file", with a loading
            // drawable of the image's size as placeholder.
            _glide.Load(mycodes._basepath.trim() + "/DLK/images/" + BA.ObjectToString(mycodes._getmapvalueordefault(ba,
                    (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _list1.Get(_index)), "file")))
                    .Apply(_option.Transform(_transformation.FitCenter().RoundedCorners(0, 0))
                            .Placeholder(mycodes._createloadingdrawable(ba, (int) _h, (int) _w).getObject()))
                    .Into(_img.getObject());
            // Row height follows the image, which sits at top 0.
            _pnl.setHeight(_img.getTop() + _img.getHeight());
        } else if (mycodes._getmapvalueordefault(ba, (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                (java.util.Map) _list1.Get(_index)), "check_file").equals("matn")) {
            _l = new LabelWrapper();
            // Text row: the text size comes from the item's "TextSize", right-aligned and
            // vertically centred, with 5 dip inset on each side.
            mycodes._lib_desine(ba, _l, "", "",
                    (int) BA.ObjectToNumber(mycodes._getmapvalueordefault(ba,
                            (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _list1.Get(_index)),
                            "TextSize")),
                    __c.Colors.Black, __c.Gravity.RIGHT + __c.Gravity.CENTER_VERTICAL,
                    (TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(),
                            TypefaceWrapper.LoadFromAssets("iransans.ttf")),
                    __c.False, _pnl, __c.DipToCurrent(5), 0, _pnl.getWidth() - __c.DipToCurrent(10),
                    __c.PerXToCurrent(5f, ba));
            // Builds rich text from the item's "file" value so that marked parts can take other
            // colours.
            _rs = new RichStringBuilder.RichString();
            _rs.Initialize(BA.ObjectToCharSequence(mycodes._getmapvalueordefault(ba,
                    (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _list1.Get(_index)), "file")));
            _txtcolor = mycodes._parsecolor(ba, BA.ObjectToString(mycodes._getmapvalueordefault(ba,
                    (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _list1.Get(_index)), "TextColor")));
            // Applies the "BackColor" to text marked with "$" and the "TextColor" to text marked
            // with "#".
            _rs.BackColor2(mycodes._parsecolor(ba, BA.ObjectToString(mycodes._getmapvalueordefault(ba,
                    (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _list1.Get(_index)), "BackColor"))),
                    "$");
            _rs.Color2(_txtcolor, "#");
            _l.setText(BA.ObjectToCharSequence(_rs.getObject()));
            // Grows the label to the measured height of its text, since the initial height is only
            // 5% of the width.
            _l.setHeight((int) BA.ObjectToNumber(mycodes._measuretextheightobject(ba,
                    (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                            (View) _l.getObject()), _l.getText())));
            // Row height follows the label.
            _pnl.setHeight(_l.getTop() + _l.getHeight());
        } else if (mycodes._getmapvalueordefault(ba, (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                (java.util.Map) _list1.Get(_index)), "check_file").equals("move")) {
            _thumbpanel = new PanelWrapper();
            _thumbpanel.Initialize(ba, "");
            // Video row: a thumbnail box 38% of the activity width wide, centred by putting its
            // left edge 19% left of the middle, and 33% of the height tall.
            _pnl.AddView((View) _thumbpanel.getObject(),
                    (int) (_pnl.getWidth() / (double) 2 - __c.PerXToCurrent(19f, ba)), 0,
                    __c.PerXToCurrent(38f, ba), __c.PerYToCurrent(33f, ba));
            _thumbnail = new ImageViewWrapper();
            _thumbnail.Initialize(ba, "");
            _thumbnail.setGravity(__c.Gravity.FILL);
            _thumbpanel.AddView((View) _thumbnail.getObject(), 0, 0, _thumbpanel.getWidth(), _thumbpanel.getHeight());
            // Gives the box a white fill, 5-dip corners and a 1-dip black border, after which its
            // colour is set to black.
            mycodes._color_view(ba, (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) _thumbpanel.getObject()), __c.Colors.White, __c.DipToCurrent(5), __c.DipToCurrent(1),
                    __c.Colors.Black);
            // Row height follows the thumbnail box.
            _pnl.setHeight(_thumbpanel.getTop() + _thumbpanel.getHeight());
            _thumbpanel.setColor(__c.Colors.Black);
            // the video thumbnail has the same name as the video, with a .png extension
            mycodes._loadroundedglideimage(ba, (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(
                    new ConcreteViewWrapper(), (View) _thumbnail.getObject()),
                    BA.ObjectToString(mycodes._getmapvalueordefault(ba,
                            (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _list1.Get(_index)),
                            "file")).replace(".mp4", ".png"),
                    __c.DipToCurrent(5));
        }
        // Stores the item map in the row so _move_click can read it from the sender.
        _pnl.setTag(_list1.Get(_index));
        // Sets the holder's height so the list shows rows of varying heights.
        _panel.setHeight(_pnl.getTop() + _pnl.getHeight());
        return "";
    }

    /**
     * Adds one full-size inner panel per holder with event name "move", so a tap on any row calls
     * _move_click.
     */
    public String _dialoglv_oncreateviewholder(PanelWrapper _panel, int _viewtype) throws Exception {
        PanelWrapper _pnl = null;
        _pnl = new PanelWrapper();
        _pnl.Initialize(ba, "move");
        _panel.AddView((View) _pnl.getObject(), 0, 0, _panel.getWidth(), _panel.getHeight());
        return "";
    }

    /**
     * Returns 1 when the default locale's display name contains the fixed text checked below, else
     * 2, and 1 if the lookup throws; the result is sent as "idcheck" in the request.
     */
    public int _detectlocale() throws Exception {
        Reflection _refl = null;
        String _displayname = "";
        try {
            _refl = new Reflection();
            // Calls the static Locale.getDefault() through reflection with no arguments.
            _refl.Target = _refl.RunStaticMethod("java.util.Locale", "getDefault", (Object[]) __c.Null,
                    (String[]) __c.Null);
            _displayname = BA.ObjectToString(_refl.RunMethod("getDisplayName"));
            if (_displayname.contains("فارسی")) {
                return 1;
            } else {
                return 2;
            }
        } catch (Exception e4) {
            ba.setLastException(e4);
            return 1;
        }
    }

    /**
     * Hides _al's loading view once an image has loaded; any error from that is recorded and
     * ignored, and false is always returned.
     */
    public boolean _glide_onresourceready(Object _resource, Object _model, String _target, boolean _isfirstresource)
            throws Exception {
        try {
            _al._setloadingvisible(__c.False);
        } catch (Exception e4) {
            ba.setLastException(e4);
        }
        return false;
    }

    public String _initialize(BA _ba) throws Exception {
        // innerInitialize runs class_globals, which creates _al and _disabledviews, so it must
        // come before they are used.
        innerInitialize(_ba);
        // _al must be initialized before _showdialog uses its map and loading routines.
        _al._initialize(ba);
        _disabledviews.Initialize();
        return "";
    }

    /**
     * Reports false when _showdialog has never run, because the back panel is only initialized
     * there.
     */
    public boolean _isbackpanelvisible() throws Exception {
        if (_mybackpanel.IsInitialized()) {
            return _mybackpanel.getVisible();
        } else {
            return __c.False;
        }
    }

    /**
     * Handles a tap on a row: image rows open a full-screen zoomable viewer, video rows start the
     * video activity, and any other type does nothing.
     */
    public String _move_click() throws Exception {
        PanelWrapper _clickedpanel = null;
        String _checked_file = "";
        PanelWrapper _img_panel = null;
        List _lst = null;
        ZoomageViewWrapper _zoom = null;
        _clickedpanel = new PanelWrapper();
        // The sender is the row panel, whose tag is the item map set during binding.
        _clickedpanel = (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
                (ViewGroup) __c.Sender(ba));
        _checked_file = BA.ObjectToString(mycodes._getmapvalueordefault(ba,
                (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _clickedpanel.getTag()), "check_file"));
        // Only "image" and "move" items react; text rows fall through.
        if (_checked_file.trim().equals("image") || _checked_file.trim().equals("move")) {
            if (mycodes._getmapvalueordefault(ba, (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                    (java.util.Map) _clickedpanel.getTag()), "check_file").equals("image")) {
                // Builds a black full-screen panel over the activity for the image.
                _imageviewshown = __c.True;
                _img_panel = new PanelWrapper();
                _img_panel.Initialize(ba, "");
                _img_panel.RemoveAllViews();
                _img_panel.setColor(__c.Colors.Black);
                mycodes._status_bar(ba, __c.Colors.Black, __c.Colors.Black);
                _img_panel.setVisible(__c.True);
                // Added to the activity itself, so it covers the dialog as well.
                _activity().AddView((View) _img_panel.getObject(), 0, 0, _activity().getWidth(), _activity().getHeight());
                _lst = new List();
                _lst = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                        (java.util.List) __c.CallSubNew(ba, main.getObject(), "getKeyBackList"));
                // Registers the viewer panel in main's key-back list.
                _lst.Add(_img_panel.getObject());
                // Shows _al's loading view on the viewer panel and makes it visible until
                // _glide_onresourceready hides it.
                _al._showloading("2555878", _img_panel, _img_panel);
                _al._setloadingvisible(__c.True);
                _zoom = new ZoomageViewWrapper();
                _zoom.Initialize(ba, "");
                // This tag value is set on the zoom view before its image is loaded.
                _zoom.setTag("INeedGlideEvent");
                // Loads the item's "file" value as it stands, without the base path the row image
                // uses, and with no corner rounding.
                mycodes._loadroundedglideimage(ba, (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(
                        new ConcreteViewWrapper(), (View) _zoom.getObject()),
                        BA.ObjectToString(mycodes._getmapvalueordefault(ba,
                                (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _clickedpanel.getTag()),
                                "file")),
                        0);
                _img_panel.AddView((View) _zoom.getObject(), 0, 0, _img_panel.getWidth(), _img_panel.getHeight());
            } else if (mycodes._getmapvalueordefault(ba, (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                    (java.util.Map) _clickedpanel.getTag()), "check_file").equals("move")) {
                // Passes the full video address to the video activity through its shared field
                // before starting it.
                activity_videos._videourl = mycodes._basepath.trim() + "/DLK/images/"
                        + BA.ObjectToString(mycodes._getmapvalueordefault(ba,
                                (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _clickedpanel.getTag()),
                                "file"));
                __c.StartActivity(ba, activity_videos.getObject());
            }
        }
        return "";
    }

    /**
     * Rounds each corner separately by calling roundCustomCorners on the activity context; any
     * failure is recorded and the view is left as it was.
     */
    public String _roundcorners(ConcreteViewWrapper _v, float _tl, float _tr, float _br, float _bl) throws Exception {
        JavaObject _jo = null;
        try {
            _jo = new JavaObject();
            _jo.InitializeContext(ba);
            _jo.RunMethod("roundCustomCorners", new Object[] {_v.getObject(), _tl, _tr, _br, _bl});
        } catch (Exception e5) {
            ba.setLastException(e5);
        }
        return "";
    }

    /**
     * Builds and shows the dialog and starts the request that fills it; it must be followed by
     * _close or _closeandfire to undo its changes.
     */
    public String _showdialog() throws Exception {
        ConcreteViewWrapper _vw = null;
        int _dialogheight = 0;
        List _lst = null;
        // Event name "BackPanel" and the type as tag let other code recognise the panel.
        _mybackpanel.Initialize(ba, "BackPanel");
        _mybackpanel.setTag(_mymap_type);
        _lst = new List();
        _lst = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                (java.util.List) __c.CallSubNew(ba, main.getObject(), "getKeyBackList"));
        // Registers the back panel with main's key-back list; the close routines remove it again.
        _lst.Add(_mybackpanel.getObject());
        // Clears the list from any earlier showing, so closing re-enables only views disabled this
        // time.
        _disabledviews.Clear();
        // disable every enabled view behind the dialog and remember it for closing
        _vw = new ConcreteViewWrapper();
        // The list of views is taken before the back panel is added, so the dialog's own views
        // stay enabled.
        final BA.IterableList group2 = _activity().GetAllViewsRecursive();
        final int groupLen2 = group2.getSize();
        for (int index2 = 0; index2 < groupLen2; index2++) {
            _vw = (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                    (View) group2.Get(index2));
            // Views that were already disabled are skipped, so closing does not enable them.
            if (_vw.getEnabled()) {
                _vw.setEnabled(__c.False);
                _disabledviews.Add(_vw.getObject());
            }
        }
        // Alpha 170 of 255 gives a semi-transparent black that dims the activity.
        _mybackpanel.setColor(__c.Colors.ARGB(170, 0, 0, 0));
        _activity().AddView((View) _mybackpanel.getObject(), 0, 0, __c.PerXToCurrent(100f, ba),
                __c.PerYToCurrent(100f, ba));
        // Matches the status bar to the dimmed background; closing restores it by dialog type.
        mycodes._status_bar(ba, __c.Colors.Black, __c.Colors.Black);
        _mypanel.Initialize(ba, "panelitem");
        _vw = (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                (View) _mypanel.getObject());
        // Rounds all four corners of the white dialog panel by 25.
        _roundviewcolored(_vw, __c.Colors.White, 25f, 25f);
        // The dialog is 40 dip shorter than the activity and centred, which leaves 20 dip above
        // and below. For example, with a 1920 px activity at density 3: the height is 1920 - 120 = 1800,
        // and y = 960 - 900 = 60 px.
        _dialogheight = _activity().getHeight() - __c.DipToCurrent(40);
        // The dialog is 20 dip from the left and 40 dip narrower than the activity, so it is also
        // inset 20 dip on the right.
        _mybackpanel.AddView((View) _mypanel.getObject(), __c.DipToCurrent(20),
                (int) (_activity().getHeight() / (double) 2 - _dialogheight / (double) 2),
                _activity().getWidth() - __c.DipToCurrent(40), _dialogheight);
        // Drops views from an earlier showing before new ones are added.
        _mypanel.RemoveAllViews();
        // Initialize followed by Clear leaves an empty row list until the reply arrives.
        _list1.Initialize();
        _list1.Clear();
        _dialoglv.Initializer(ba, "dialoglv").ListView().Build();
        // The list starts 42 dip down and is 84 dip shorter than the panel, leaving 42 dip at the
        // top for the title and 42 at the bottom for the button.
        _mypanel.AddView((View) _dialoglv.getObject(), 0, __c.DipToCurrent(42), _mypanel.getWidth(),
                _mypanel.getHeight() - __c.DipToCurrent(84));
        // Rebuilds the shared request map from scratch so values from an earlier request are not
        // sent.
        _al._creat_map().Clear();
        _al._creat_map().Put("ac", 4);
        _al._creat_map().Put("acc", 1);
        // Sends 1 or 2 from _detectlocale.
        _al._creat_map().Put("idcheck", _detectlocale());
        _al._creat_map().Put("eventname", _eventname);
        // Starts the request with the loading view on the back panel, using the same "dialoglv"
        // prefix that the reply handler here has.
        _al._showloading_addevent(this, _mybackpanel, _mybackpanel, __c.True, "dialoglv", "get_dialoglv", "sign",
                _al._creat_map());
        return "";
    }

    /**
     * Stores the sender so Sender can return it, then reports that no sub was found, whatever the
     * method name.
     */
    @Override
    public Object callSub(String method, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
