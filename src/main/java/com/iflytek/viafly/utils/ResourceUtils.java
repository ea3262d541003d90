/*
 * Loads UI resources from the app's assets under lingxi_res, falling back to the app's own res
 * entries of the same name. PNG pictures become Drawables, XML files become drawables or inflated
 * views, and state lists are built for a "more" button. Pictures go through extractDrawable at a
 * fixed source density. getDrawable and getDrawableList keep them in static maps keyed by name,
 * guarded by the class lock that all synchronized static methods here share. The state-list
 * builders load each state image through getDrawable, so those pictures are cached too.
 */
package com.iflytek.viafly.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ResourceUtils {

    /**
     * Source density set on every picture's TypedValue, so each asset is decoded as a 240 dpi
     * image whatever the device density.
     */
    private static final int DENSITY = 240;
    private static final String PATH_ASSETS = "assets/";
    private static final String PIC_PATH = "pic";
    private static final String RES_PATH = "lingxi_res";
    private static final String XML_PATH = "layout";

    public static final String TAG_FLIPPER = "flipper";
    public static final String TAG_CONTAINER = "container";
    public static final String TAG_PLAY = "play";
    public static final String TAG_PROGRESS = "progress";
    public static final String TAG_RETRIEVE = "retrieve";
    public static final String TAG_CANCEL = "cancel";
    public static final String TAG_RETRY = "retry";
    public static final String TAG_CONTROL = "control";
    public static final String TAG_BOX = "box";
    public static final String TAG_ERROR = "error";
    public static final String TAG_ERROR_TEXT = "errortext";
    public static final String TAG_ERROR_IMAGE = "errorimage";
    public static final String TAG_TITLE = "title";
    public static final String TAG_LINK = "link";
    public static final String TAG_PLAYBACK = "playback";
    public static final String TAG_REQUEST = "request";
    public static final String TAG_RECOGNIZE = "recognize";
    public static final String TAG_PROGRESSBAR = "progressbar";
    public static final String TAG_MORE="more";

    /**
     * Cache for getDrawable, keyed by picture name. No code here removes entries, so every caller
     * asking for the same name gets the same Drawable object.
     */
    private static HashMap<String, Drawable> sDraws = new HashMap<String, Drawable>();
    /**
     * Separate cache filled by getDrawableList. Because that method loads through getDrawable,
     * each name it caches is also held in sDraws.
     */
    private static HashMap<String, Drawable> sDrawLists = new HashMap<String, Drawable>();
    public static int SDK_CUPCAKE = android.os.Build.VERSION_CODES.CUPCAKE;
    public static int SDK_DONUT = android.os.Build.VERSION_CODES.DONUT;
    public static int SDK_ECLAIR = android.os.Build.VERSION_CODES.ECLAIR_MR1;
    public static int SDK_FROYO = android.os.Build.VERSION_CODES.FROYO;
    
    /**
     * lingxi, text state color and bg for more button
     */
    public static ColorStateList getMoreButtonColor() {
        // States are matched in order: pressed or focused text is white, disabled is 0xFF565656,
        // and otherwise 0xFF404040. The empty set comes last and acts as the default.
        ColorStateList colors = new ColorStateList(
                new int[][] { new int[] { android.R.attr.state_pressed },
                        new int[] { android.R.attr.state_focused },
                        new int[] { -android.R.attr.state_enabled }, new int[] {} }, new int[] {
                        0xffffffff, 0xffffffff, 0xFF565656, 0xFF404040 });
        return colors;
    }

    private static InputStream getResourceStream(Context context, String name) throws IOException {
        AssetManager as = context.getAssets();
        return as.open(name);
    }

    public static XmlResourceParser getResourceXml(Context context, String name) throws IOException {
        // Reads compiled XML at assets/lingxi_res/xml/<name>.xml. If that fails, the res drawable
        // of the same name is used, and getResourceId throws IOException when none exists.
        String filename = PATH_ASSETS + RES_PATH + File.separator + "xml" + File.separator + name
                + ".xml";
        AssetManager as = context.getAssets();
        try {
            return as.openXmlResourceParser(filename);
        } catch (IOException e) {
            // The drawable stands in res too (com.iflytek.lingxi.webapp.R names it): read it there.
            return context.getResources().getXml(getResourceId(context, name, "drawable"));
        }
    }

    private static int getResourceId(Context context, String name, String type) throws IOException {
        // getIdentifier returns 0 for an unknown name, which is turned into an IOException so
        // callers see a single failure type.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            throw new IOException("no " + type + " " + name);
        }
        return id;
    }

    /**
     * 
     * @param context
     * @return
     */
    public static View extractView(Context context, String name, ViewGroup root) {
        View view = null;
        // Looks for assets/lingxi_res/layout/<name>.xml first, then for a res layout with the same
        // name.
        String filename = PATH_ASSETS + RES_PATH + File.separator + XML_PATH + File.separator
                + name + ".xml";
        Log.d("com_dev.ResourceUtils", "filename = " + filename);
        AssetManager as = context.getAssets();
        XmlResourceParser xml = null;
        try {
            xml = as.openXmlResourceParser(filename);
        } catch (IOException e) {
            // The layout stands in res too (com.iflytek.lingxi.webapp.R names it): read it there.
            int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            if (id != 0) {
                xml = context.getResources().getLayout(id);
            } else {
                e.printStackTrace();
            }
        }

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            // With a non-null root the inflated view is attached to it and root is returned; with
            // a null root the new view itself is returned.
            view = layoutInflater.inflate(xml, root);
        }
        return view;
    }

    private static Drawable genStateListDrawable(Context context, String normal, String focus,
            String enable, String disable) throws Exception {
        StateListDrawable drawable = new StateListDrawable();

        // StateListDrawable picks the first entry whose states match, so the order matters:
        // disabled first, then pressed (from the focus argument), then focused (from the enable
        // argument), and the empty set last as the fallback. Null names are skipped.
        if (disable != null)
            drawable.addState(new int[] { -android.R.attr.state_enabled },
                    getDrawable(context, disable));
        if (focus != null)
            drawable.addState(new int[] { android.R.attr.state_pressed },
                    getDrawable(context, focus));
        if (enable != null)
            drawable.addState(new int[] {
                    android.R.attr.state_focused
            }, getDrawable(context, enable));
        if (normal != null)
            drawable.addState(new int[] {}, getDrawable(context, normal));

        return drawable;
    }

    /**
     * lingxi, image state for more button
     * @param context
     * @param name
     * @param strings
     * @return
     * @throws Exception
     */
    public static synchronized Drawable getStateDrawList(Context context, String name,
            String[] strings) throws Exception {

        String normal = null;
        String focus = null;
        String enable = null;
        String disable = null;

        // The position in strings decides the state: 0 normal, 1 pressed, 2 focused, 3 disabled.
        // Fewer entries leave the rest null, and a fifth entry throws at index 4. Example:
        // {"a","b"} gives normal a and pressed b.
        for (int i = 0; i < strings.length; i++)
            switch (i) {
            case 0:
                normal = strings[i];
                break;
            case 1:
                focus = strings[i];
                break;
            case 2:
                enable = strings[i];
                break;
            case 3:
                disable = strings[i];
                break;
            default:
                // only four states are supported
                throw new ArrayIndexOutOfBoundsException(i);
            }

        Drawable draw = null;

        // A new StateListDrawable is built on every call; its pictures still come from the
        // getDrawable cache.
        if (draw == null) {
            draw = genStateListDrawable(context, normal, focus, enable, disable);
        }

        return draw;
    }

    /**
     * lingxi, color state for more button
     * @param context
     * @return
     * @throws Exception
     */
    public static synchronized Drawable getStateColorDrawList(Context context) throws Exception {

        Drawable draw = null;

        if (draw == null) {
            draw = genStateListDrawableByColor(context);
        }

        return draw;
    }

    /**
     * 配合more 
     * @param context
     * @return
     * @throws Exception
     */
    private static Drawable genStateListDrawableByColor(Context context) throws Exception {
        StateListDrawable drawable = new StateListDrawable();

        // Disabled shows white and pressed shows light gray. No empty-set entry is added, so all
        // other states draw nothing.
        drawable.addState(new int[] { -android.R.attr.state_enabled }, new ColorDrawable(
                0xFFFFFFFF));
        drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xFFcccccc));

        return drawable;
    }

    public static synchronized Drawable[] getDrawableList(Context context, String[] names)
            throws Exception {
        Drawable[] drawList = new Drawable[names.length];
        // The result keeps the order of names. A missing picture throws from getDrawable, and then
        // no array is returned.
        for (int i = 0; i < names.length; ++i) {
            Drawable draw = null;
            draw = sDrawLists.get(names[i]);
            if (draw == null) {
                draw = getDrawable(context, names[i]);
                sDrawLists.put(names[i], draw);
            }
            drawList[i] = draw;
        }

        return drawList;
    }

    public static synchronized Drawable getDrawable(Context context, String name) throws Exception {
        Drawable draw = null;
        draw = sDraws.get(name);
        // The first request for a name loads and caches it, and later requests return the same
        // object. An empty name gives a transparent ColorDrawable, which is cached as well.
        if (draw == null) {
            draw = extractDrawable(context, name);
            sDraws.put(name, draw);
        }
        Log.d("pic", draw.toString());
        return draw;
    }

    public static synchronized Drawable getDrawableXml(Context context, String name)
            throws Exception {
        Drawable draw = null;
        // Not cached: each call parses the XML again and closes the parser afterwards.
        draw = extractDrawableFromXml(context, name);
        return draw;
    }

    private static Drawable extractDrawable(Context context, String name) throws Exception {
        Drawable drawable;
        if (TextUtils.isEmpty(name)) {
            drawable = new ColorDrawable(0);
        } else {
            // Pictures are opened with AssetManager.open, whose paths have no assets/ prefix,
            // unlike the XML paths above. A missing file throws IOException out through
            // getDrawable.
            String imgName = RES_PATH + File.separator + PIC_PATH + File.separator + name + ".png";
            InputStream is = getResourceStream(context, imgName);
            TypedValue value = new TypedValue();
            value.density = DENSITY;
            // On releases newer than CUPCAKE the DrawableUtils helper builds the drawable; on
            // CUPCAKE itself the framework method is used.
            if(Build.VERSION.SDK_INT > SDK_CUPCAKE) {
                drawable = DrawableUtils.createFromResourceStream(context, value, is, name, null);
            } else {
                drawable = Drawable.createFromResourceStream(context.getResources(), value, is, name);
            }
            
            if (is != null) {
                is.close();
            }
        }
        return drawable;
    }

    public static Drawable extractDrawableFromSD(Context context, InputStream is, String path) {
        TypedValue value = new TypedValue();
        Drawable localDrawable = null;
        // Same decoding as extractDrawable, applied to a stream the caller supplies. The stream is
        // closed here on success, and any failure returns null instead of throwing.
        try {
            value.density = DENSITY;
            if(Build.VERSION.SDK_INT > SDK_CUPCAKE) {
                localDrawable = DrawableUtils.createFromResourceStream(context, value, is, path, null);
            } else {
                localDrawable = Drawable.createFromResourceStream(context.getResources(), value, is, path);
            }
            
            if (is != null) {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            localDrawable = null;
        }
        return localDrawable;
    }

    private static Drawable extractDrawableFromXml(Context context, String name) throws Exception {
        XmlResourceParser xml = getResourceXml(context, name);
        // The parser is closed only after createFromXml has consumed it.
        Drawable draw = Drawable.createFromXml(context.getResources(), xml);
        if (xml != null) {
            xml.close();
        }
        return draw;
    }
}
