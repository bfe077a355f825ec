/*
 * Shared static helpers for the app's screens. The option-label arrays start with built-in text,
 * and setupStrMap replaces them from resources. setupStrMap also stores the context and fills two
 * id-keyed caches by walking every field of R.string and R.array. getString2 and getStringArray2
 * read only those caches, so they return null for any id until setupStrMap has run. The other
 * methods format byte counts and second counts as text, show a one-button alert, and set
 * underlined button labels.
 */
package com.galvato.android.drcontrol;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CommonUtil {
    /**
     * Set by setupStrMap before either cache-filling helper runs, because both read resources
     * through it.
     */
    static Context gContext;

    /**
     * setupStrMap overwrites these first five arrays with resource arrays; string_array_empty and
     * string_empty below keep their built-in text.
     */
    public static String[] string_offon_items={"OFF", "ON"};
    public static String[] string_lvctrl_items={"OFF", "LIMITER", "PEAK"};
    public static String[] string_lcf_items={"OFF", "40Hz", "80Hz", "120Hz", "220Hz"};
    public static String[] string_mtrinput_items={"OFF", "INT L", "INT R", "EXT 1", "EXT 2"};
    public static String[] string_disable={"-----"};
    public static String[] string_array_empty={"---"};
    public static String string_empty="";

    // integral size value(bytes) -> pretty size string
    public static String getPrettySizeMByte(long size) {
        // Binary units: each step divides by 1024, and the single decimal digit is truncated,
        // never rounded.
        final int K = 1024;
        if(size<K) {
            // bytes
            return String.format("%dBytes", size);
        }
        else if(size<K*K) {
            // kbytes
            long mainn = size / K;
            // The remainder becomes tenths. For 1536 bytes, main is 1 and sub is
            // (512*1000/1024)/100 = 500/100 = 5, giving "1.5KBytes".
            long subn = (size%K * 1000/K) / 100;
            return String.format("%d.%dKBytes", mainn, subn);
        }
        else {
            if (size < K*K*K) {
                // Mbytes
                long mainn = size / (K*K);
                // The remainder is first cut to whole KB, then scaled as above. 1572864 bytes
                // leaves 524288, which is 512 KB; 512*1000/1024 = 500, and 500/100 = 5, giving
                // "1.5MBytes".
                long subn = (size%(K*K) / K * 1000/K) / 100;
                return String.format("%d.%dMBytes", mainn, subn);
            }
            else {
                // Gbytes
                long mainn = size / (K*K*K);
                // The same pattern one level up, with the remainder cut to whole MB. Sizes of 1024
                // GB and more still print in GBytes.
                long subn = (size%(K*K*K) / (K*K) * 1000/K) / 100;
                return String.format("%d.%dGBytes", mainn, subn);
            }
        }
    }

    /**
     * Filled only by setupStrMap; an id it never stored reads back as null.
     */
    private static Map<Integer, String> gStrMap = new HashMap<Integer, String>();
    private static void setupFileInfoStringMapNode(int resid) { gStrMap.put(resid, gContext.getResources().getString(resid)); }
    private static Map<Integer, String[]> gStrArrayMap = new HashMap<Integer, String[]>();
    private static void setupFileInfoStringArrayMapNode(int resid) { gStrArrayMap.put(resid, gContext.getResources().getStringArray(resid)); }
    /**
     * Reads the cache, not the resources, so it needs no context but gives results only after
     * setupStrMap.
     */
    public static String getString2(int resid) { return gStrMap.get(resid); }
    public static String[] getStringArray2(int resid) { return gStrArrayMap.get(resid); }

    // setup string map
    public static void setupStrMap(Context context) {
        // Stored first, because the node helpers called below read resources through gContext.
        gContext=context;

        string_offon_items=context.getResources().getStringArray(R.array.input44_setting_off_on);
        string_lvctrl_items=context.getResources().getStringArray(R.array.input44_setting_lvctrl);
        string_lcf_items=context.getResources().getStringArray(R.array.input44_setting_lcf);
        string_mtrinput_items=context.getResources().getStringArray(R.array.input44_setting_mtrinput);
        string_disable=context.getResources().getStringArray(R.array.input44_setting_disable);

        // The instance serves only to reach the class; the loop reads each declared field by
        // reflection.
        R.string str2=new R.string();
        Field[] fields2 = str2.getClass().getDeclaredFields();
        for(Field f : fields2){
            try {
                f.setAccessible(true);
                // These are static fields, so the argument to get is ignored. A field that is not
                // an Integer, or an id the resources reject, throws and is only logged by name, so
                // one bad field does not end the loop.
                setupFileInfoStringMapNode((Integer) f.get(str2.getClass()));
            } catch (Exception e){
                Log.d("taqo", f.getName());
            }
        }
        R.array ary2=new R.array();
        Field[] fields3 = ary2.getClass().getDeclaredFields();
        for(Field f : fields3){
            try {
                f.setAccessible(true);

                // The same walk for string arrays; the field's value is unboxed to an int id
                // before the lookup.
                int nres=(Integer) f.get(ary2.getClass());

                setupFileInfoStringArrayMapNode(nres);
            } catch (Exception e){
                Log.d("apho", f.getName());
            }
        }
    }

    // show ez alert
    public static AlertDialog showEzAlert(Context context, String message, String title, DialogInterface.OnDismissListener listener){
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        // A null title leaves the dialog without one; the message is set in every case.
        if(title!=null) ad.setTitle(title);
        ad.setMessage(message);
        // The button has no click listener: it only closes the dialog, after which any dismiss
        // listener runs.
        ad.setPositiveButton(R.string.text_ok, null);
        AlertDialog ad2 = ad.create();
        // The window exists only after create, so its background is made fully transparent (color
        // 0) here.
        ad2.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ad2.setInverseBackgroundForced(true);

        // The listener is attached before show, so every dismissal reaches it. The shown dialog is
        // returned so the caller can also close it.
        if(listener!=null) ad2.setOnDismissListener(listener);
        ad2.show();
        return ad2;
    }

    public static String secToStringObsoluted(int sec) {
        // 3725 s splits into 1 h, (3725/60)%60 = 2 min and 5 s, giving "01:02:05". Hours past 99
        // print more digits.
        int hour=sec/3600;
        int min=(sec/60)%60;
        int sec2=sec%60;

        return String.format("%02d:%02d:%02d", hour, min, sec2);
    }
    public static String secToSlashString(int sec) {
        int hour=sec/3600;
        int min=(sec/60)%60;
        int sec2=sec%60;

        // Hours are three digits wide behind a "/ " prefix, so 3725 s gives "/ 001:02:05".
        return String.format("/ %03d:%02d:%02d", hour, min, sec2);
    }

    // sec to string
    public static void secToSpaleteString(int sec, TextView tvh, TextView tvm, TextView tvs) {
        int hour=sec/3600;
        int min=(sec/60)%60;
        int sec2=sec%60;

        // Same split as above, with each part going to its own view and hours three digits wide.
        tvh.setText(String.format("%03d", hour));
        tvm.setText(String.format("%02d", min));
        tvs.setText(String.format("%02d", sec2));
    }

    // set underbar text to button
    public static void setUnderbarText_String(Button bt, String str) {
        SpannableString spannableString = new SpannableString( str );
        // The underline spans the whole text, with flags 0.
        spannableString.setSpan( new UnderlineSpan(), 0, str.length() , 0);
        bt.setText(spannableString);
    }
    public static void setUnderbarText_StringArray(Button bt, String[] stra, int sel) {
        // An index at or past the end falls back to the first label.
        if(sel>=stra.length) sel=0;
        SpannableString spannableString = new SpannableString( stra[sel] );
        spannableString.setSpan( new UnderlineSpan(), 0, stra[sel].length() , 0);
        bt.setText(spannableString);
    }

}
