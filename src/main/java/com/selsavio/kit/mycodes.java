/*
 * Static helper module that builds and styles views (labels, check boxes, Lottie animations,
 * Glide-loaded images), measures and fits text, reads device and app identity, parses JSON
 * responses into List and Map wrappers, and manages a downloaded_files folder in internal storage.
 * Most methods take the caller's BA and, where a context is needed, use its processBA when that is
 * set. _process_globals has to run before the other helpers, because _basepath and encryptionKey
 * feed image paths, request URLs and the encryption wrapper used by the random-ID fallback. Two
 * ResumableSub classes run short delay-then-continue sequences through Common.Sleep. Most helpers
 * catch their own errors, record them with setLastException and return a fallback value.
 */
package com.selsavio.kit;

import aghajari.retrofit.Retrofit;

import android.content.pm.PackageManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.agraham.encryption.CipherWrapper;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.IME;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import com.jokar.encryption.Wrapper;
import com.persianfilemanager.core.PersianFileManager;

import de.amberhome.objects.appcompat.AppCompatBase;

import ir.aghajari.retrofitglide.Amir_Glide;
import ir.aghajari.retrofitglide.Amir_GlideTransformation;
import ir.aghajari.retrofitglide.Amir_RequestOptions;
import ir.hitexroid.lottie.Hitex_LottieAnimationView;
import ir.jokar.justifytextview.wrapper;
import ir.puzzletak.stopcalllmusic.PuzzleTak_StopCallAndMusic;

public class mycodes {
    private static mycodes mostCurrent = new mycodes();
    /**
     * Theme colors as packed ARGB ints, assigned in _process_globals.
     */
    public static int _themecolordark, themeColorMid, _themecoloraccent, _themecolorlight;
    /**
     * Prefix for image paths in the Glide loaders and for the request path in _postdeviceinfo; it
     * is empty until _process_globals fills it.
     */
    public static String _basepath = "";
    /**
     * Key handed to every Wrapper built by _getencryptionwrapper, so it must be set by
     * _process_globals before any encrypt or decrypt call.
     */
    public static String encryptionKey = "";



    /**
     * SDK level threshold read by _shouldrequestpermission: only devices with an SDK level above
     * it can be asked for permission; reset to 0 by _process_globals.
     */
    public static int _sswi_android = 0;
    /**
     * When true, _shouldrequestpermission also asks PersianFileManager whether folder access is
     * already granted before answering.
     */
    public static boolean _sswi_permission = false;
    public Common __c = null;
    public main _main = null;
    public starter _starter = null;
    public activity_videos _activity_videos = null;

    /**
     * State machine started by createDownloadedFolder: state 0 empties the downloaded_files folder
     * and sleeps 150 ms, then state 1 recreates the folder; state -1 ends it.
     */
    public static class ResumableSub_MakeNewDLKDownloadedFolderKit extends BA.ResumableSub {
        public ResumableSub_MakeNewDLKDownloadedFolderKit(com.selsavio.kit.mycodes parent, BA _ba) {
            this.parent = parent;
            this._ba = _ba;
        }
        com.selsavio.kit.mycodes parent;
        BA _ba;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{

    // Each resume call loops over the states until one returns, either at state -1 or right after
    // scheduling a Sleep.
    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
                this.state = -1;
                mycodes.deleteDownloadedFiles(_ba);
                // Sleep registers this sub to be resumed later; the state is set to 1 before
                // returning, so the next resume call enters case 1 and the UI thread is not
                // blocked while waiting.
                anywheresoftware.b4a.keywords.Common.Sleep(_ba,this,(int) (150));
                this.state = 1;
                return;
            case 1:
                this.state = -1;
                // After MakeDir, break re-enters the loop with state -1, which returns and
                // finishes the sub.
                anywheresoftware.b4a.objects.streams.File.MakeDir(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"downloaded_files");
                break;

        }
    }
}

    }

    /**
     * State machine behind startMarquee: state 0 switches the label to a single-line MARQUEE
     * ellipsis and sleeps 10 ms, then state 1 marks the underlying TextView as selected.
     */
    public static class ResumableSub_MarqueeTextView extends BA.ResumableSub {
        public ResumableSub_MarqueeTextView(com.selsavio.kit.mycodes parent, BA _ba, anywheresoftware.b4a.objects.LabelWrapper _label) {
            this.parent = parent;
            this._ba = _ba;
            this._label = _label;
        }
        anywheresoftware.b4j.object.JavaObject _jo = null;
        com.selsavio.kit.mycodes parent;
        BA _ba;
        anywheresoftware.b4a.objects.LabelWrapper _label;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
                this.state = -1;
                _label.setSingleLine(true);
                _label.setEllipsize("MARQUEE");
                // select the label after a short delay
                anywheresoftware.b4a.keywords.Common.Sleep(_ba,this,(int) (10));
                this.state = 1;
                return;
            case 1:
                this.state = -1;
                _jo = new anywheresoftware.b4j.object.JavaObject();
                // Wraps the native TextView so setSelected can be called through reflection; the
                // JavaObject created on the line before is replaced here.
                _jo = (anywheresoftware.b4j.object.JavaObject)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), _label.getObject()));
                // Android scrolls a MARQUEE-ellipsized single line only while the view is
                // selected, so without this call the text stays still and is cut off.
                _jo.RunMethod("setSelected", new Object[]{true});
                break;

        }
    }
}

    }
    /**
     * Calling this always throws; the module has no instance object to hand out.
     */
    public static Object getObject(){
    throw new RuntimeException("Code module does not support this method.");
}

    /**
     * Loads the bold font from assets on every call and returns a new wrapper each time; callers
     * that reuse it should keep the result.
     */
    public static TypefaceWrapper _typefacebold(BA ba)throws Exception{
        TypefaceWrapper typeface = new TypefaceWrapper();
        typeface = (anywheresoftware.b4a.keywords.constants.TypefaceWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(typeface, anywheresoftware.b4a.keywords.Common.Typeface.LoadFromAssets("iransansbold.ttf")));
        return typeface;
    }

    /**
     * Returns a solid ColorDrawable with the given corner radius and no border.
     */
    public static anywheresoftware.b4a.objects.drawable.ColorDrawable _createbackground(BA ba, int color,int corner)throws Exception{

        ColorDrawable output = new ColorDrawable();
        output.Initialize(color, corner);

        return output;
    }
    /**
     * Same as _createbackground, plus a border of strokeWidth in strokeColor via Initialize2.
     */
    public static anywheresoftware.b4a.objects.drawable.ColorDrawable _createborderbackground(BA ba, int color,int corner,int strokeWidth,int strokeColor)throws Exception{

        ColorDrawable output = new ColorDrawable();
        output.Initialize2(color, corner,strokeWidth,strokeColor);

        return output;
    }
    /**
     * Adds a check box to the panel, sizes it to its text, and then moves it so that its right
     * edge sits at xposition; the view starts at left 0 with a 25 dip square size until those
     * steps run.
     */
    public static  CompoundButtonWrapper.CheckBoxWrapper _gencheckbox(BA ba,PanelWrapper panelWrapper,String eventName,String Text,int xposition,int YPosition) throws   Exception{
        CompoundButtonWrapper.CheckBoxWrapper checkBox = new CompoundButtonWrapper.CheckBoxWrapper();
        checkBox.Initialize(ba,eventName);
        panelWrapper.AddView((View) checkBox.getObject(),0,YPosition, Common.DipToCurrent(25),Common.DipToCurrent(25));
        checkBox.setTextSize(20);
        checkBox.setTypeface(_typeiran(ba).getObject());
        checkBox.setTextColor(Common.Colors.Black);
        checkBox.setGravity(Common.Gravity.RIGHT);
        checkBox.setText(BA.ObjectToCharSequence(Text));
        // A CheckBox is a TextView, so wrapping it as a LabelWrapper lets the label measuring
        // helpers compute width and height from its current text and font.
        checkBox.setWidth(_autowidth(ba , (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), checkBox.getObject())));
        checkBox.setHeight(_autoheight(ba , (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), checkBox.getObject())));
        // Right-aligns on xposition: with xposition 300 and a measured width of 120, left becomes
        // 180.
        checkBox.setLeft((xposition - checkBox.getWidth()));
        // Both colors are black, so the box tint is black whether it is checked or not.
        setCheckBoxTint(ba, (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View) checkBox.getObject()),Common.Colors.Black,Common.Colors.Black);
        return checkBox;

    }
    public static boolean _ispackageinstalled(BA ba,String PackageName)throws Exception{
        //check if an app is installed on the device.
        try {
            Reflection r = new Reflection();
            // getPackageManager is reached from the process context when processBA exists,
            // otherwise from this BA's context.
            r.Target = r.GetContext(ba.processBA == null ? ba : ba.processBA);
            r.Target = r.RunMethod("getPackageManager");
            // getPackageInfo throws when the package is not installed; that exception lands in the
            // catch block, so reaching the return means the package was found.
            r.Target = r.RunMethod3("getPackageInfo",PackageName,"java.lang.String",BA.NumberToString(1),"java.lang.int");
            return true;
        }catch (Exception e){
            (ba.processBA != null ? ba.processBA : ba).setLastException(e);
        }
        return false;

    }

    /**
     * Drops input focus from the view by calling View.clearFocus through reflection with no
     * arguments.
     */
    public static String clearFocus (BA ba,anywheresoftware.b4a.objects.ConcreteViewWrapper view)throws Exception{
        anywheresoftware.b4j.object.JavaObject jo = new anywheresoftware.b4j.object.JavaObject();
        jo = (anywheresoftware.b4j.object.JavaObject)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(jo, view.getObject()));
        jo.RunMethod("clearFocus", (Object[]) (anywheresoftware.b4a.keywords.Common.Null));
        return "";
    }
    /**
     * Replaces the view's background with a rounded ColorDrawable of the given fill, radius and
     * border.
     */
    public static String _color_view(BA ba,anywheresoftware.b4a.objects.ConcreteViewWrapper v,int color,int radius,int strokeWidth,int strokeColor)throws Exception{

        ColorDrawable output = new ColorDrawable();
        output.Initialize2(color, radius,strokeWidth,strokeColor);
        v.setBackground((android.graphics.drawable.Drawable) (output.getObject()));


        return "";
    }

    /**
     * Creates a Lottie view from a JSON file in assets, adds it to the panel at the given bounds,
     * and sets play, loop and visibility; the size parameter is not read.
     */
    public static String _creat_lottie(BA ba, Hitex_LottieAnimationView lottieAnimationView, String eventName, String fileName, boolean visible, boolean playAnimation, boolean isLoop, int size, anywheresoftware.b4a.objects.PanelWrapper panel, int left, int top, int width, int height)throws Exception{
        String newFileName = fileName;
        // Removes ".json" so the suffix is added exactly once below: "intro.json" and "intro" both
        // open "intro.json", and the bare name becomes the second SetAnimation argument.
        if(fileName.contains(".json"))
            newFileName = fileName.replace(".json","");
        // The view has to be initialized before SetAnimation and AddView can use its native
        // object.
        lottieAnimationView.Initialize(ba,eventName);

        lottieAnimationView.SetAnimation(Common.File.OpenInput(Common.File.getDirAssets(),newFileName + ".json").getObject(),newFileName);
        panel.AddView((View)lottieAnimationView.getObject(),left,top,width,height);

        // When playAnimation is false, the animation is paused instead of started.
        if (playAnimation)
            lottieAnimationView.PlayAnimation();
        else
            lottieAnimationView.PauseAnimation();
        if (isLoop)
        {
            anywheresoftware.b4j.object.JavaObject jo = new anywheresoftware.b4j.object.JavaObject();
            jo = (anywheresoftware.b4j.object.JavaObject)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(jo, lottieAnimationView.getObject()));
            // A repeat count of -1 is Lottie's infinite repeat value, so the animation loops until
            // it is stopped.
            jo.RunMethod("setRepeatCount",  new Object[] {-1});
        }
        // Visibility is applied last, after the view is attached and the play state is set, so a
        // hidden view still keeps its play state.
        lottieAnimationView.setVisible(visible);

        return "";
    }
    // Clears the downloaded files folder
    public static String deleteDownloadedFiles(BA ba) throws Exception {
        // Same path that listDownloadedFiles reads and that the resumable sub recreates with
        // MakeDir.
        String downloadedDir = Common.File.getDirInternal() + "/downloaded_files";
        deleteRecursive(ba, downloadedDir);
        return "";
    }

    // Deletes the app's external data folder
    public static String _deleteappexternaldata(BA ba) throws Exception {
        // Builds the path of this package's folder under Android/data on the root external
        // storage.
        String externalDir = Common.File.getDirRootExternal() + "/Android/data/" + BA.applicationContext.getPackageName();
        deleteRecursive(ba, externalDir);
        return "";
    }

    // Recursively delete directory

    public static String deleteRecursive(BA ba,String path)throws Exception{
        try {
            anywheresoftware.b4j.object.JavaObject jo = new anywheresoftware.b4j.object.JavaObject();
            jo.InitializeContext(ba.processBA == null ? ba : ba.processBA);
            jo.RunMethod("deleteRecursive", new Object[]{path});

        }catch (Exception e){
            (ba.processBA != null ? ba.processBA : ba).setLastException(e);
        }
        return "";
    }
    /**
     * Turns off the click sound of the given view through setSoundEffectsEnabled(false); failures
     * are only recorded.
     */
    public static  String _setbuttonstyle(BA ba,anywheresoftware.b4a.objects.ConcreteViewWrapper view)throws Exception{
        try {
            anywheresoftware.b4j.object.JavaObject jo = new anywheresoftware.b4j.object.JavaObject();
            jo = (anywheresoftware.b4j.object.JavaObject) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(jo, view.getObject()));
            jo.RunMethod("setSoundEffectsEnabled",
                    new Object[]{false});
        }catch (Exception e){
            (ba.processBA != null ? ba.processBA : ba).setLastException(e);
        }
        return "";
    }
    /**
     * Loads the regular font from assets, creating a new Typeface on each call just as
     * _typefacebold does.
     */
    public static TypefaceWrapper _typeiran(BA ba)throws Exception{
        TypefaceWrapper typeface = new TypefaceWrapper();
        typeface = (anywheresoftware.b4a.keywords.constants.TypefaceWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(typeface, anywheresoftware.b4a.keywords.Common.Typeface.LoadFromAssets("iransans.ttf")));
        return typeface;
    }
    /**
     * Returns text like "Android SDK: 33 (13)", built from Build.VERSION.SDK_INT and RELEASE; on
     * failure it returns the literal string "null".
     */
    public static String _getandroidversioninfo(anywheresoftware.b4a.BA ba)throws  Exception {
        String output = "";
        try {

            Reflection r =  new Reflection();

            String versionRelease = BA.ObjectToString(r.GetStaticField("android.os.Build$VERSION", "RELEASE"));
            String versionSdk = BA.ObjectToString(r.GetStaticField("android.os.Build$VERSION", "SDK_INT"));

            output =  "Android SDK: " + versionSdk + " (" + versionRelease + ")";
        } catch (Exception e) {
            (ba.processBA != null ? ba.processBA : ba).setLastException(e);
            output = "null";
        }

        return output;
    }

    /**
     * Treats l as a list of maps and returns the value under name in element i; there is no bounds
     * or type check, so a bad index or a non-map element throws to the caller.
     */
    public static Object _lv_get(BA ba,anywheresoftware.b4a.objects.collections.List l, int i, String name) throws  Exception {
        anywheresoftware.b4a.objects.collections.Map map = new anywheresoftware.b4a.objects.collections.Map();
        return((anywheresoftware.b4a.objects.collections.Map)anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(map, l.Get(i))).Get((name));
    }
    /**
     * Device identifier chain: on SDK below 9 it reads the android_id setting, otherwise
     * Build.SERIAL, falling back to android_id when the serial is "unknown" in any case. If any of
     * this throws, it uses a random ID kept encrypted in the internal folder.
     */
    public static String getAndroidId(BA ba) throws Exception {
        String androidId = "";
        try {
            Phone phone = new Phone();
            Reflection r = new Reflection();
            // SDK_INT is read through reflection and converted to int for the comparison below.
            int sdk_int = (int)BA.ObjectToNumber(r.GetStaticField("android.os.Build$VERSION","SDK_INT"));

            if(sdk_int < 9){
                androidId = phone.GetSettings("android_id");
            }
            else {
                androidId  = BA.ObjectToString(r.GetStaticField("android.os.Build","SERIAL"));

                if (androidId.toLowerCase().equals("unknown")){
                    androidId = phone.GetSettings("android_id");
                }
            }
        } catch (Exception e) {
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
            // When a stored ID file exists, its contents are decrypted with the module's
            // encryption wrapper and returned, so the random ID written in the else branch stays
            // the same across later calls.
            if (Common.File.Exists(Common.File.getDirInternal(), "")){
                String Rndid = _getencryptionwrapper(ba).decrypt( Common.File.ReadString(Common.File.getDirInternal(), ""));
                androidId = Rndid;
            }
            else{
                String Rndid  = "";
                // The target length is drawn again on every pass: Rnd(20, 30) gives 20 to 29, and
                // the loop stops as soon as the length reaches the current draw, so the final ID
                // has 20 to 29 characters.
                while (Rndid.length() < Common.Rnd(20 , 30)) {
                    // Rnd(48, 123) yields ASCII codes 48 to 122; only digits, upper-case A to Z
                    // and lower-case a to p are kept, and any other draw adds nothing, so the loop
                    // just tries again.
                    int Rnd1 = Common.Rnd(48,123);
                    if ((Rnd1 >=48 && Rnd1 <=57 )|| (Rnd1 >= 65 && Rnd1 <=90) || (Rnd1 >= 97 && Rnd1 <=112)){
                        Rndid = Rndid  + BA.ObjectToString(Common.Chr(Rnd1));
                    }

                }
                // The same "RndID:"-prefixed value is returned and, encrypted, saved, so the
                // read-back branch above returns it in the same form.
                androidId =  "RndID:" + Rndid;
                Common.File.WriteString(Common.File.getDirInternal(),"", _getencryptionwrapper(ba).encrypt("RndID:" + Rndid));
            }


        }
        return androidId;
    }
    /**
     * Returns the value stored under keyname, or the string "0" when map1 is not backed by a
     * java.util.Map or has no such key; _jsontolist treats that same "0" as no data.
     */
    public static Object _getmapvalueordefault(anywheresoftware.b4a.BA ba,anywheresoftware.b4a.objects.collections.Map map1,String keyname)throws  Exception{
        Object output = "0";
        try {

            if (map1.getObjectOrNull() instanceof  java.util.Map){

                anywheresoftware.b4a.objects.collections.Map map = new anywheresoftware.b4a.objects.collections.Map();
                map.Initialize();
                map.Clear();
                // The fresh map built above is discarded here; lookups run against the caller's
                // map1.
                map = map1;
                // The presence check uses the trimmed key.
                if (map.ContainsKey(keyname.trim())){
                    output = map.Get((keyname));
                }

            }

        }catch (Exception e){
            (ba.processBA != null ? ba.processBA : ba).setLastException(e);
        }
        return output;
    }
    /**
     * Loads _basepath/DLK/images/nameImage into the view with rounded corners of the given radius.
     * The view's tag selects the Glide listener event: "INeedGlideEvent" gives "Glide",
     * "INeedGlideEvent2" gives "Glide2", and anything else gives "NullEvent".
     */
    public static String _loadroundedglideimage(BA ba, anywheresoftware.b4a.objects.ConcreteViewWrapper imageView, String nameImage, int radius) throws  Exception{
        Amir_RequestOptions requestOptions = new Amir_RequestOptions();
        Amir_GlideTransformation amir_GlideTransformation = new Amir_GlideTransformation();
        Amir_Glide amir_glide = new Amir_Glide();
        // Glide is set up on the process BA when one exists, so requests are not tied to an
        // activity-level BA.
        amir_glide.Initializer(ba.processBA == null ? ba : ba.processBA).Default();
        String event = "NullEvent";
        try {
            // A null tag makes equals throw; the catch records it and the event stays "NullEvent".
            if (imageView.getTag().equals("INeedGlideEvent")){
                event = "Glide";
            }
            else if (imageView.getTag().equals("INeedGlideEvent2")){
                event = "Glide2";
            }

        }catch (Exception e){
            (ba.processBA == null ? ba : ba.processBA).setLastException(e);
        }


        // The tag is cleared after it is read, so a later call on the same view uses "NullEvent"
        // unless the caller tags it again.
        imageView.setTag(Common.Null);
        amir_glide.Load(_basepath.trim() + "/DLK/images/" +nameImage.trim()).Apply(requestOptions.Transform(amir_GlideTransformation.RoundedCorners(radius, Common.DipToCurrent(0)))).Listener(event, ba, Common.Null).Into((ImageView) imageView.getObject());
        return "";
    }


    /**
     * Measures the label's current text as multiline height and adds 10 percent, truncated: 100
     * becomes 110, and 37 becomes 40.7, which is cut to 40.
     */
    public static int _autoheight(BA ba,anywheresoftware.b4a.objects.LabelWrapper label) throws  Exception{
        StringUtils SU = new StringUtils();
        double height = SU.MeasureMultilineTextHeight((TextView)(label.getObject()), label.getText());
        height = height * 1.1;
        return (int) height;
    }
    /**
     * Calls the static getLinewidth of the class named by the application package plus ".mycodes"
     * through reflection, which is this class when the app package matches this Java package.
     */
    public static int _autowidth(BA ba,anywheresoftware.b4a.objects.LabelWrapper label) throws  Exception{

        anywheresoftware.b4j.object.JavaObject jo = new anywheresoftware.b4j.object.JavaObject();
        jo.InitializeStatic(BA.applicationContext.getPackageName() + ".mycodes");
        return (int)BA.ObjectToNumber(jo.RunMethod("getLinewidth" , new Object[]{label.getObject()}));


    }

    /**
     * Prefers the android_id secure setting and returns it when it is not empty; an empty value or
     * any exception sends the call to getAndroidId and its serial and random-ID chain.
     */
    public static String _getandroidid(BA _ba) throws Exception {
        try {
            Phone phone = new Phone();
            String id = phone.GetSettings("android_id");

            // اگر مقدار معتبر بود، همون رو بفرست
            if (!id.equals("") && id != null) {
                return id;
            }
            else {
                return getAndroidId(_ba);
            }

        } catch (Exception e) {
            (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
            return getAndroidId(_ba);
        }
    }
    /**
     * Returns the SHA-1 fingerprint of the app's first signing certificate as colon-separated hex
     * pairs, or "Null" if any step throws.
     */
    public static String _getappsignaturesha1(BA _ba) throws Exception {
        String outputString = "";
        try {
            JavaObject jo = new JavaObject();
            jo.InitializeContext(_ba.processBA == null ? _ba : _ba.processBA);

            JavaObject p = (JavaObject) jo.RunMethodJO("getPackageManager",(Object[]) Common.Null);
            // GET_SIGNATURES makes PackageInfo carry the signatures array; only element 0 is
            // hashed below.
            JavaObject info = (JavaObject) p.RunMethodJO("getPackageInfo", new Object[] { B4AApplication.getPackageName(), PackageManager.GET_SIGNATURES });
            Object[] signatures = (Object[]) info.GetField("signatures");
            JavaObject cert = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), signatures[0]);
            CipherWrapper.MessageDigestWrapper md = new CipherWrapper.MessageDigestWrapper();
            // The certificate's DER bytes from Signature.toByteArray are hashed with SHA-1, giving
            // 20 bytes, which is 40 hex characters.
            byte[] fingerprint = md.GetMessageDigest(((byte[])cert.RunMethod("toByteArray", (Object[]) Common.Null)), "SHA-1");
            ByteConverter bc = new ByteConverter();
            String output = bc.HexFromBytes(fingerprint);
            StringBuilderWrapper sw = new StringBuilderWrapper();
            sw.Initialize();
            // Walks the hex string two characters at a time and appends a colon after each pair:
            // "A1B2C3" builds "A1:B2:C3:".
            for (int i = 0; i <= output.length() - 2; i += 2) {
                sw.Append(BA.ObjectToString(output.charAt(i))).Append(BA.ObjectToString(output.charAt(i + 1))).Append(":");
            }
            // Removes the single trailing colon, so "A1:B2:C3:" becomes "A1:B2:C3".
            sw.Remove(sw.getLength() - 1, sw.getLength());
            outputString = sw.ToString();

        }catch (Exception e){
            (_ba.processBA != null ? _ba.processBA : _ba).setLastException(e);
            outputString = "Null";
        }
        return outputString;


    }
    /**
     * Plain Glide load of _basepath/DLK/images/nameImage with no transformation or listener, and
     * without trimming either part of the path.
     */
    public static String _imglazyload(BA ba,anywheresoftware.b4a.objects.ImageViewWrapper imageView, String nameImage) throws Exception{
        Amir_Glide amir_glide = new Amir_Glide();
        amir_glide.Initializer(ba.processBA != null ? ba.processBA : ba).Default();
        amir_glide.Load(_basepath + "/DLK/images/" +nameImage).Into(imageView.getObject());
        return "";
    }
    /**
     * Hides the soft keyboard through IME; a failure is recorded and ignored.
     */
    public static String _hidekeyboard(anywheresoftware.b4a.BA ba) throws Exception {
        try {
            IME ime = new IME();
            ime.HideKeyboard(ba);
        } catch (Exception e) {
            (ba.processBA != null ? ba.processBA : ba).setLastException(e);

        }
        return "";
    }


    /**
     * Sets left so the view's horizontal center lands on xLocation: a width of 101 at x 200 gives
     * 149.5, which is truncated to 149.
     */
    public static String _horizontal_center(BA ba,anywheresoftware.b4a.objects.ConcreteViewWrapper view, int xLocation)throws  Exception{
        view.setLeft((int) (xLocation - (view.getWidth()/2d)));
        return "";
    }
    /**
     * True when the SDK level is below 30, which means Android 10 or older.
     */
    public static boolean _isoldandroid(BA ba) throws Exception{
        Phone phone = new Phone();
        return phone.getSdkVersion() < 30;
    }
    /**
     * Reads View.isFocused through reflection and converts the result to a boolean.
     */
    public static boolean isViewFocused (BA ba,ConcreteViewWrapper view)throws Exception{

        JavaObject jo = new JavaObject();
        jo = (JavaObject)(AbsObjectWrapper.ConvertToWrapper(jo, view.getObject()));
        return BA.ObjectToBoolean(jo.RunMethod("isFocused", (Object[]) (Common.Null)));
    }
    /**
     * Builds a new Wrapper keyed with encryptionKey on every call, using the process BA when
     * present.
     */
    public static Wrapper _getencryptionwrapper(BA ba) throws Exception{
        Wrapper enc = new Wrapper();
        enc.Initialize(ba.processBA != null ? ba.processBA : ba,encryptionKey);
        return enc;
    }
    /**
     * Parses a JSON array string into a List of raw maps; the sentinel "0" returns an empty
     * initialized list without parsing.
     */
    public static anywheresoftware.b4a.objects.collections.List _jsontolist(BA ba, Object json) throws  Exception {

        anywheresoftware.b4a.objects.collections.List list1 = new anywheresoftware.b4a.objects.collections.List();
        list1.Initialize();
        list1.Clear();
        if (!json.equals("0")) {

            anywheresoftware.b4a.objects.collections.JSONParser parser = new anywheresoftware.b4a.objects.collections.JSONParser();
            parser.Initialize(BA.ObjectToString(json));
            anywheresoftware.b4a.objects.collections.List result = new anywheresoftware.b4a.objects.collections.List();
            anywheresoftware.b4a.objects.collections.Map map1 = new anywheresoftware.b4a.objects.collections.Map();
            // NextArray expects the top-level JSON value to be an array.
            result = parser.NextArray();
            int size = result.getSize();
            for (int i = 0; i < size; i++) {
                // map1 is only a temporary wrapper; the raw map it wraps is what gets stored, so
                // reusing it for each element does not alias the list entries.
                list1.Add(((anywheresoftware.b4a.objects.collections.Map) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(map1, result.Get(i)))).getObject());
            }

        }
        return list1;
    }
    /**
     * Creates a label-style button on the panel. A width or height of 0 means auto-size from the
     * text, and the center flags center it on half of the screen width or height. textSize is a
     * string parsed as a double, so "16.5" becomes 16.5f and non-numeric text throws.
     */
    public static anywheresoftware.b4a.objects.LabelWrapper _genbuttonbasic(BA ba, anywheresoftware.b4a.objects.PanelWrapper panel,String eventName,anywheresoftware.b4a.objects.drawable.ColorDrawable drawable,String text,String textSize,int textColor,anywheresoftware.b4a.keywords.constants.TypefaceWrapper typeface,int gravity,int left,int top,int width,int height,boolean centerHorizontally, boolean centerVertically)throws  Exception{
        anywheresoftware.b4a.objects.LabelWrapper label = new anywheresoftware.b4a.objects.LabelWrapper();
        label.Initialize(ba,eventName);
        label.setTypeface(typeface.getObject());
        label.setTextSize((float) Double.parseDouble(textSize));
        label.setGravity(gravity);
        label.setTextColor(textColor);
        label.setBackground(drawable.getObject());
        label.setText(BA.ObjectToCharSequence(text));
        label.setSingleLine(false);
        panel.AddView(label.getObject(), left,top,width,height);
        // Auto width is the text's natural single-line width plus 15 dip of padding.
        if(width == 0){
            label.setWidth(mycodes._autowidth(ba, label) + Common.DipToCurrent(15));
        }
        if(height == 0){
            label.setHeight(_autoheight(ba , label));
        }
        // Centering reads the final width and height, so it has to follow the auto-sizing steps.
        if (centerHorizontally){
            mycodes._horizontal_center(ba, (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), label.getObject()),Common.PerXToCurrent(50, ba));
        }
        if (centerVertically){
            mycodes._vertical_center(ba, (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), label.getObject()),Common.PerYToCurrent(50, ba));
        }
        return label;
    }
    /**
     * Same steps as _genbuttonbasic but builds a justify TextView wrapper; the native view is
     * rewrapped as a LabelWrapper so the shared measuring helpers can run on it.
     */
    public static wrapper _genlabel(BA ba, anywheresoftware.b4a.objects.PanelWrapper panel,String eventName,anywheresoftware.b4a.objects.drawable.ColorDrawable drawable,String text,String textSize,int textColor,anywheresoftware.b4a.keywords.constants.TypefaceWrapper typeface,int gravity,int left,int top,int width,int height,boolean centerHorizontally, boolean centerVertically)throws  Exception{
        wrapper label = new wrapper();
        label.Initialize(ba,eventName);
        label.setTypeface(typeface.getObject());
        label.setTextSize((float) Double.parseDouble(textSize));
        label.setGravity(gravity);
        label.setTextColor(textColor);
        label.setBackground(drawable.getObject());
        label.setText(BA.ObjectToCharSequence(text));
        label.setSingleLine(false);
        panel.AddView(label.getObject(), left,top,width,height);
        if(width == 0){
            label.setWidth(mycodes._autowidth(ba, (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), label.getObject())) + Common.DipToCurrent(15));
        }
        if(height == 0){
            label.setHeight(_autoheight(ba , (anywheresoftware.b4a.objects.LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), label.getObject())));
        }
        if (centerHorizontally){
            mycodes._horizontal_center(ba, (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), label.getObject()),Common.PerXToCurrent(50, ba));
        }
        if (centerVertically){
            mycodes._vertical_center(ba, (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), label.getObject()),Common.PerYToCurrent(50, ba));
        }
        return label;
    }

    /**
     * Initializes the caller's label, sets text, color, gravity and font, raises it by 8 dip of
     * elevation, and adds it to the panel. A text size of 0 means fit the text to the label
     * height; scrollText starts a marquee.
     */
    public static  String _lib_desine(BA ba,LabelWrapper label, String eventName, String text, int  input_textsize, int input_textColor, int GravityKey, TypefaceWrapper TypefaceKey, boolean scrollText, PanelWrapper panel,int XPosition, int YPosition, int Width, int Height)  throws Exception{
        label.Initialize(ba,eventName);

        label.setText(BA.ObjectToCharSequence(text));
        label.setTextColor(input_textColor);
        label.setGravity(GravityKey);
        label.setTypeface(TypefaceKey.getObject());
        AppCompatBase appCompat = new AppCompatBase();
        appCompat.SetElevation((View) label.getObject(), Common.DipToCurrent(8));
        panel.AddView((View) label.getObject(), XPosition, YPosition, Width, Height);
        // _textsize_lib compares text height with label.getHeight, so it has to run after AddView
        // has given the label its Height.
        if (input_textsize == 0){
            _textsize_lib(ba,label ,label.getText());
        }
        else {
            label.setTextSize(input_textsize);
        }

        if (scrollText){
            startMarquee(ba,label);
        }

        return "";
    }



    /**
     * Returns the multiline height of measureTXT at the view's current font and width, boxed as an
     * Object.
     */
    public static Object _measuretextheightobject (BA ba,anywheresoftware.b4a.objects.ConcreteViewWrapper label,String measureTXT) throws  Exception{
        anywheresoftware.b4a.objects.StringUtils SU = new anywheresoftware.b4a.objects.StringUtils();
        return SU.MeasureMultilineTextHeight((TextView)(label.getObject()), measureTXT);
    }
    /**
     * Adds device fields to the caller's TParams, so the caller's map is changed, then posts it
     * through retrofit to RequestBaseURL with the path _basepath plus RequestAction. Any outer
     * failure is recorded and swallowed, and the method returns an empty string.
     */
    public static String _postdeviceinfo(BA ba1, Retrofit retrofit,String RequestBaseURL, String RequestTAG, String RequestAction, anywheresoftware.b4a.objects.collections.Map TParams)throws Exception{
        try {
            Phone phone = new Phone();
            Map temp = new Map();
            temp.Initialize();
            temp.Clear();
            // The identifier comes from _getandroidid, so it may be the android_id setting, the
            // serial, or the stored random ID.
            TParams.Put("tokenapp", _getandroidid(ba1).trim());
            TParams.Put("market", _marketname(ba1).trim());
            TParams.Put("VersionCode", Common.Application.getVersionCode());
            TParams.Put("phone_model", phone.getModel());
            TParams.Put("android_version", _getandroidversioninfo(ba1));
            // The signature lookup has its own try, so a failure there leaves the other fields and
            // the request in place.
            try {
                TParams.Put("str", _getappsignaturesha1(ba1));
            }catch (Exception e){
                (ba1.processBA == null ? ba1 : ba1.processBA).setLastException(e);
            }


            retrofit.Post(RequestBaseURL, _basepath.trim() + ""+ RequestAction+ "" , (java.util.Map) TParams.getObject());
            // The tag is set on the Retrofit object right after Post is called.
            retrofit.Tag = (Object)(RequestTAG);

            amir_lib li = new amir_lib();
            // An amir_lib instance is initialized and its _close_internet is called once the
            // request has been issued.
            li._initialize(ba1);

            li._close_internet();
        }catch (Exception e){
            (ba1.processBA != null ? ba1.processBA : ba1).setLastException(e);
        }
        return "";
    }

    /**
     * Lists the names in internal downloaded_files, the same folder that deleteDownloadedFiles
     * empties.
     */
    public static List listDownloadedFiles(BA ba) throws Exception {
        String downloadedDir = Common.File.getDirInternal() + "/downloaded_files";
        return Common.File.ListFiles(downloadedDir);
    }
    /**
     * Runs the first state at once, which deletes the folder and schedules the rest; the folder is
     * recreated only about 150 ms later, after this method has returned.
     */
    public static void createDownloadedFolder(BA ba) throws Exception {
        new ResumableSub_MakeNewDLKDownloadedFolderKit(null,ba).resume(ba.processBA != null ? ba.processBA : ba, null);
    }
    public static String _checkmarket(BA ba) throws Exception {
        if (_marketname(ba).equals("myket"))
        {
            return "";
        }
        else
            return "";
    }
    /**
     * Starts the marquee sub; the label scrolls only after the 10 ms sleep, once it has been
     * selected.
     */
    public static void startMarquee(BA ba,anywheresoftware.b4a.objects.LabelWrapper _label) throws Exception {
        new ResumableSub_MarqueeTextView(null,ba,_label).resume(ba.processBA != null ? ba.processBA : ba, null);
    }

    /**
     * Measuring with UNSPECIFIED in both directions lets the view take its natural size, so the
     * result is the unwrapped single-line text width in pixels.
     */
    public static int getLinewidth(TextView textView) {
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return textView.getMeasuredWidth();
    }
    public static String _phone_model(BA ba)throws Exception{
        Phone phone = new Phone();
        return phone.getModel();
    }
    /**
     * Picks VLoading.png when width is greater than height and HLoading.png otherwise, and
     * stretches it with FILL: 400 by 200 gives VLoading, while 200 by 200 gives HLoading.
     */
    public static BitmapDrawable _createloadingdrawable(BA ba, int width, int height) throws Exception{
        anywheresoftware.b4a.objects.drawable.BitmapDrawable bitmapDrawable = new anywheresoftware.b4a.objects.drawable.BitmapDrawable();
        String fileName = "VLoading.png";
        if (width > height) {
            fileName = "VLoading.png";
        } else {
            fileName = "HLoading.png";
        }
        bitmapDrawable.Initialize((android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirAssets(), fileName).getObject()));
        bitmapDrawable.setGravity(Common.Gravity.FILL);

        return bitmapDrawable;
    }
    /**
     * Sets the module's global values: the four theme colors, _basepath and encryptionKey decoded
     * through main.decodeString, and the two permission-check settings reset.
     */
    public static String _process_globals() throws Exception {
        _themecolordark = -15000805;
        themeColorMid = -13947339;
        _themecoloraccent = -14474461;
        _themecolorlight = -4342072;
        _basepath = main.decodeString(new byte[]{}, 808214);
        encryptionKey = main.decodeString(new byte[]{}, 358992);
        _sswi_android = 0;
        _sswi_permission = false;
        return "";
    }
    /**
     * Constant market name, sent as the "market" field in _postdeviceinfo.
     */
    public static String _marketname(BA ba)throws Exception{
        return "myket";
    }
    /**
     * Parses text as a JSON object and returns the array under key as a List. When parsing or the
     * cast fails, it returns an uninitialized List, so callers check IsInitialized rather than
     * catching.
     */
    public static List _res_jso_list(BA _ba, String text, String key) throws Exception {
        try{

            anywheresoftware.b4a.objects.collections.JSONParser parser = new anywheresoftware.b4a.objects.collections.JSONParser();
            parser.Initialize(text);
            return   (anywheresoftware.b4a.objects.collections.List) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), ((java.util.List) parser.NextObject().Get(key))));

        }catch (Exception e){
            (_ba.processBA != null ? _ba.processBA : _ba).setLastException(e);
            return   (anywheresoftware.b4a.objects.collections.List) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), ((java.util.List) Common.Null)));
        }
    }
    /**
     * Returns the first element of the array under key as a Map: {"data":[{"id":1},{"id":2}]} with
     * key "data" gives {"id":1}. An empty array makes Get(0) throw, which is caught, and an
     * uninitialized Map is returned.
     */
    public static Map _res_jso_map(BA _ba, String text, String key) throws Exception {
        try{

            anywheresoftware.b4a.objects.collections.JSONParser parser = new anywheresoftware.b4a.objects.collections.JSONParser();
            parser.Initialize(text);
            List list = new anywheresoftware.b4a.objects.collections.List();
            list = (anywheresoftware.b4a.objects.collections.List) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), ((java.util.List) parser.NextObject().Get(key))));
            if (list.IsInitialized())
                return   (anywheresoftware.b4a.objects.collections.Map) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(),((java.util.Map) list.Get(0))));
            else
                return   (anywheresoftware.b4a.objects.collections.Map) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), ((java.util.Map) Common.Null)));

        }catch (Exception e){
            (_ba.processBA != null ? _ba.processBA : _ba).setLastException(e);
            return   (anywheresoftware.b4a.objects.collections.Map) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), ((java.util.Map) Common.Null)));
        }
    }
    /**
     * "#RRGGBB" is parsed as hex and given a full alpha by OR-ing 0xFF000000, so "#1E88E5" becomes
     * opaque 0x1E88E5. Text without "#" stays black, and any parse failure returns the fixed red
     * from the catch.
     */
    public static  int _parsecolor(BA _ba, String colorName) throws Exception{

        try {
            int result = Colors.Black;
            if (colorName.startsWith("#") == false)
                result = Common.Bit.Or(result, 0x000000);
            else
                result = Common.Bit.Or(Common.Bit.ParseInt(colorName.replace("#","") , 16), 0xff000000);
            return result;
        }
        catch (Exception e){
            (_ba.processBA != null ? _ba.processBA : _ba).setLastException(e);
            return 	Colors.ARGB(255,237,28,36);
        }	}
    /**
     * Builds a ColorStateList pairing the checked state with checkedColor and every other state
     * with uncheckedColor, and applies it as the button tint through CompoundButtonCompat.
     */
    public static String setCheckBoxTint(BA ba,anywheresoftware.b4a.objects.ConcreteViewWrapper checkbox,int uncheckedColor,int checkedColor)throws Exception{
        int[][] states = new int[2][];
        for(int i = 0; i < states.length; i++) {
            states[i] = new int[1];
        }
        states[0][0] = android.R.attr.state_checked;
        // A negated attribute id means "state not set", so this row matches unchecked views; rows
        // are checked in order, so the checked row has to come first.
        states[1][0] = -(android.R.attr.state_checked);
        // Colors are listed in the same order as the state rows.
        int[] listColor = new int[]{checkedColor,uncheckedColor};
        anywheresoftware.b4j.object.JavaObject colorList = new anywheresoftware.b4j.object.JavaObject();
        colorList.InitializeNewInstance("android.content.res.ColorStateList", new Object[]{states, listColor});
        anywheresoftware.b4j.object.JavaObject compatCheckbox = new anywheresoftware.b4j.object.JavaObject();
        compatCheckbox.InitializeStatic("androidx.core.widget.CompoundButtonCompat");
        compatCheckbox.RunMethod("setButtonTintList", new Object[]{checkbox.getObject(), colorList.getObject()});
        return "";
    }

    /**
     * Same centering math as _horizontal_center: left is centerX minus half the width, truncated.
     */
    public static String alignCenterX(BA ba,anywheresoftware.b4a.objects.ConcreteViewWrapper view, int centerX) throws Exception{
        view.setLeft((int) (centerX - (view.getWidth()/2d)));
        return "";
    }
    public static  String invokeMeasure(BA ba, anywheresoftware.b4a.objects.LabelWrapper labelWrapper) throws Exception{
        JavaObject jo = new JavaObject();
        jo.InitializeStatic(BA.applicationContext.getPackageName() + ".mycodes");
        jo.RunMethod("", new Object[]{labelWrapper.getObject()});
        return  "";
    }
    /**
     * Sets the keyboard action to value 3 (EditorInfo.IME_ACTION_SEARCH). Key actions are routed
     * through a listener proxy made by CreateEvent, which raises a sub named after _event, with
     * Null as the default return value.
     */
    public static String setEditorSendAction(BA ba,String _event,EditTextWrapper editTextWrapper )throws Exception{
        anywheresoftware.b4j.object.JavaObject editText = new anywheresoftware.b4j.object.JavaObject();
        editText = (anywheresoftware.b4j.object.JavaObject)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), editTextWrapper.getObject()));
        editText.RunMethod("setImeOptions", new Object[]{3});
        editText.RunMethod("setOnEditorActionListener",
                new Object[]{editText.CreateEvent(ba.processBA != null ? ba.processBA : ba , "android.widget.TextView$OnEditorActionListener" , _event , Common.Null)});
        return "";
    }
    /**
     * Gets the iprocessor object from main through CallSubNew and returns true only when its
     * Shizuku service has started and permission is granted; exceptions in those checks return
     * false.
     */
    public static boolean _isprocessorready(BA ba)throws Exception{
        iprocessor processor = (iprocessor) anywheresoftware.b4a.keywords.Common.CallSubNew(ba.processBA == null ? ba : ba.processBA, main.getObject(), "GetiProcessor");
        try {
            if (processor._shprocessor._isshizukustarted()){
                return processor._shprocessor._ispermissiongranted();

            }
        }catch (Exception e){
            (ba.processBA != null ? ba.processBA : ba).setLastException(e);
        }
        return false;
    }
    // check if an app needs to ask for permission from the user
    public static boolean _shouldrequestpermission(BA ba)throws Exception{
        if (_isprocessorready(ba)){
            return false;
        }
        else {
            Phone phone = new Phone();

            if (phone.getSdkVersion() > _sswi_android){
                if (_sswi_permission){

                    PersianFileManager fileManager = new PersianFileManager();
                    // The file manager is bound to a fixed folder under Android/data, and
                    // isPermissionGet reports whether access to it is already held.
                    fileManager.Initialize(ba,"mCheckPermission", "Android/data/com.firsttouchgames.dls3");
                    if (fileManager.isPermissionGet())

                        return false;
                }

                return true;
            }

            else

                return false;
        }

    }
    /**
     * On API 21 and later, sets the status and navigation bar colors on the current window and
     * picks light-bar flags from how dark each color is; older versions are left unchanged.
     */
    public static String _status_bar(BA _ba,int statusBarColor,int navBarColor) throws Exception{
        Phone phone = new Phone();

        if (phone.getSdkVersion() > 20){
            anywheresoftware.b4j.object.JavaObject activity = new anywheresoftware.b4j.object.JavaObject();
            activity.InitializeContext(_ba.processBA != null ? _ba.processBA : _ba);

            anywheresoftware.b4j.object.JavaObject w = new anywheresoftware.b4j.object.JavaObject();
            w = activity.RunMethodJO("getWindow", (Object[]) (Common.Null));

            // Bar colors are drawn only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and the
            // translucent status flag is cleared, so both flag calls come before the color
            // setters.
            w.RunMethod("addFlags", new Object[]{WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS});
            w.RunMethod("clearFlags", new Object[]{WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS});
            w.RunMethod("setNavigationBarColor", new Object[]{navBarColor});
            w.RunMethod("setStatusBarColor", new Object[]{statusBarColor});

            anywheresoftware.b4j.object.JavaObject decorView = new anywheresoftware.b4j.object.JavaObject();

            decorView =
                    w.RunMethodJO("getDecorView", (Object[]) (Common.Null));
            PuzzleTak_StopCallAndMusic colorCheck = new PuzzleTak_StopCallAndMusic();
            // A color that is not dark counts as light, and a light bar gets dark icons through
            // the light-bar flags below.
            boolean isNavColorLight = Common.Not(colorCheck.isColorDark(navBarColor));
            boolean isStatusColorLight = Common.Not(colorCheck.isColorDark(statusBarColor));
            // light bar backgrounds get dark icons
            if (isStatusColorLight && isNavColorLight){
                // The nested Or holds the navigation flag twice; the value that results carries
                // both the light navigation and the light status flags.
                decorView.RunMethod("setSystemUiVisibility", new Object[]{Common.Bit.Or(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR,Common.Bit.Or(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR,View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR))});
            }
            else if(isStatusColorLight && !isNavColorLight){
                decorView.RunMethod("setSystemUiVisibility", new Object[]{Common.Bit.Or(0,View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)});
            }
            else if(!isStatusColorLight && isNavColorLight){
                decorView.RunMethod("setSystemUiVisibility", new Object[]{Common.Bit.Or(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, 0)});
            }
            else if(!isStatusColorLight && !isNavColorLight){
                // With both bars dark, visibility is set to 0, which clears both light flags and
                // shows light icons.
                decorView.RunMethod("setSystemUiVisibility", new Object[]{Common.Bit.Or(0,0)});
            }

        }


        return "";
    }

    /**
     * Lets the TextView scroll its own text vertically when it is taller than the view.
     */
    public static void enableScrolling(TextView textView) {
        textView.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Fits the text to the label's height by binary search on the text size. It starts at 72; if
     * getTextSize reads back 72, the step halves through 36, 18, 9, 4.5, 2.25, 1.125, 0.5625 and
     * 0.28125, which makes eight adjustments before stopping.
     */
    public static  String _textsize_lib(BA _ba,anywheresoftware.b4a.objects.LabelWrapper label,String text) throws Exception{
        try {
            anywheresoftware.b4a.objects.StringUtils mysu = new anywheresoftware.b4a.objects.StringUtils();
            float step;
            int textHeight;
            label.setText(BA.ObjectToCharSequence(text));
            label.setTextSize(72f);
            step = label.getTextSize();
            textHeight = mysu.MeasureMultilineTextHeight(label.getObject(), BA.ObjectToCharSequence(text));
            // binary search for a text size that fits the label height, until the step is half a pixel
            while (step > 0.5f)
            {
                step = (float) (step/2d);
                textHeight = mysu.MeasureMultilineTextHeight(label.getObject(), BA.ObjectToCharSequence(text));
                // The label's height is set beforehand by AddView, so the comparison has a fixed
                // target; the size grows while the text fits and shrinks once it does not.
                if (textHeight <label.getHeight()){
                    label.setTextSize((label.getTextSize()+ step));
                }
                else{
                    label.setTextSize((label.getTextSize() - step));
                }
            }

            // The result is scaled to 80 percent to leave a margin: 40 becomes 32.
            label.setTextSize((float)((label.getTextSize())*0.8d));

        }catch (Exception e){
            (_ba.processBA != null ? _ba.processBA : _ba).setLastException(e);
        }
        return "";
    }
    /**
     * Sets top so the view's vertical center lands on yLocation, truncating half-pixel results.
     */
    public static String _vertical_center(BA ba, anywheresoftware.b4a.objects.ConcreteViewWrapper view, int yLocation)throws Exception{
        view.setTop((int) (yLocation - (view.getHeight()/2d)));
        return "";
    }

}
