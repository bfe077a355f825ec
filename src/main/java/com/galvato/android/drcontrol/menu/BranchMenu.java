/*
 * Base for the menu pages, where each instance holds the rows of one page as DRMenuItem objects
 * built from string and string-array resources. A subclass constructor calls super, fills the
 * value-name maps and status it needs, then adds rows with addTransitionItem, addIndependentItem
 * or addMenuItem. Each transition row asks the overridable getValue for the text shown as its
 * current value. Three static EnumMaps, filled once and made read-only, map Menu and
 * IndependentItem keys to resource ids for value names, titles and standalone row names. Callers
 * then read rows through getItemCount and getItem.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;
import android.util.Log;

import com.galvato.android.drcontrol.CommonUtil;
import com.galvato.android.drcontrol.ByteCode;
import com.galvato.android.drcontrol.R;
import com.galvato.android.drcontrol.view.DRMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public abstract class BranchMenu {

    /**
     * String array resource holding the value names of each setting menu.
     */
    protected static final Map<Menu, Integer> MENU_TO_STRING_ID;
    static {
        // EnumMap keeps keys in Menu declaration order. A menu absent here has no value-name
        // array, and makeSettingValueNameMap must not be called for it, because the null id would
        // be unboxed and throw NullPointerException.
        Map<Menu, Integer> map = new EnumMap<BranchMenu.Menu, Integer>(Menu.class);
        map.put(Menu.Mode, R.array.menu_mode);
        map.put(Menu.FileFormat, R.array.menu_rec_format);
        map.put(Menu.SampleRate, R.array.menu_rec_sample);
        // Streaming, PreRec, AutoPunch, AutoPeakMark and ReverbOnOff all share the on/off array
        // that the constructor also reads for its On and Off labels.
        map.put(Menu.Streaming, R.array.text_array_onoff);
        map.put(Menu.PreRec, R.array.text_array_onoff);
        map.put(Menu.SelfTimer, R.array.menu_rec_selftimer);
        map.put(Menu.DualRecMode, R.array.menu_rec_dualrec_mode);
        map.put(Menu.DualRecFormat, R.array.menu_rec_dualrec_format);
        map.put(Menu.MSDecode, R.array.menu_rec_ms_decode);
        map.put(Menu.MSDecodeSource, R.array.menu_rec_ms_source);

        map.put(Menu.RecType, R.array.menu_rec_dr22_rec_type);
        // DR22DualRecFormat reuses the DualRecFormat array, so DR22RecDualFormatSetValueMenu gets
        // the same strings under either key.
        map.put(Menu.DR22DualRecFormat, R.array.menu_rec_dualrec_format);

        map.put(Menu.TrackInc, R.array.menu_autorec_track_inc);
        map.put(Menu.AutoRec, R.array.menu_autorec_autorec);
        map.put(Menu.AutoPunch, R.array.text_array_onoff);
        map.put(Menu.AutoPeakMark, R.array.text_array_onoff);
        map.put(Menu.AutoMarkMode, R.array.menu_autorec_mark_mode);
        map.put(Menu.AutoLevelTime, R.array.menu_autorec_leveltime);

        map.put(Menu.ReverbOnOff, R.array.text_array_onoff);
        map.put(Menu.ReverbType, R.array.menu_reverb_type);
        map.put(Menu.ReverbSource22, R.array.menu_reverb_source22);
        map.put(Menu.ReverbSource44, R.array.menu_reverb_source44);

        map.put(Menu.MarkSkipMode, R.array.menu_markskipmode);
        map.put(Menu.ExafMode, R.array.menu_exafmode);

        MENU_TO_STRING_ID = Collections.unmodifiableMap(map);
    }

    /**
     * Title string id for each menu. Any menu passed to the constructor, getMenuTitle or the
     * addTransition methods needs an entry here, because the Integer looked up is unboxed and a
     * missing key throws NullPointerException.
     */
    private static final Map<Menu, Integer> MENU_TO_TITLE;
    static {
        Map<Menu, Integer> map = new EnumMap<BranchMenu.Menu, Integer>(Menu.class);
        map.put(Menu.Top, R.string.menu_top_title);
        map.put(Menu.System, R.string.menu_system);

        map.put(Menu.Mode, R.string.menu_mode_title);
        map.put(Menu.RecSetting, R.string.menu_rec);
        map.put(Menu.RecAutoFunction, R.string.menu_autorec);
        map.put(Menu.Reverb, R.string.menu_reverb);
        map.put(Menu.Streaming, R.string.menu_streaming_title);
        map.put(Menu.FileFormat, R.string.menu_rec_format_title);
        map.put(Menu.SampleRate, R.string.menu_rec_sample_title);
        map.put(Menu.PreRec, R.string.menu_rec_prerec_title);
        map.put(Menu.SelfTimer, R.string.menu_rec_selftimer_title);
        map.put(Menu.DualRecMode, R.string.menu_rec_dualrec_mode_title);
        map.put(Menu.DualRecFormat, R.string.menu_rec_dualrec_format_title);
        map.put(Menu.MSDecode, R.string.menu_rec_ms_decode_title);
        map.put(Menu.MSDecodeSource, R.string.menu_rec_ms_source_title);

        map.put(Menu.RecType, R.string.menu_rec_dr22_rec_type_title);
        map.put(Menu.DR22DualRecFormat, R.string.menu_rec_dr22_dualrec_format_title);

        map.put(Menu.TrackInc, R.string.menu_autorec_track_inc_title);
        map.put(Menu.AutoRec, R.string.menu_autorec_autorec_title);
        map.put(Menu.AutoPunch, R.string.menu_autorec_autopunch_title);
        map.put(Menu.AutoMarkMode, R.string.menu_autorec_mark_mode_title);
        map.put(Menu.AutoLevelTime, R.string.menu_autorec_leveltime_title);

        map.put(Menu.ReverbOnOff, R.string.menu_reverb_onoff);
        map.put(Menu.ReverbType, R.string.menu_reverb_type);
        map.put(Menu.ReverbSource22, R.string.menu_reverb_source);
        // Both reverb source variants share one title and differ only in their value arrays.
        map.put(Menu.ReverbSource44, R.string.menu_reverb_source);
        map.put(Menu.ReverbLevel, R.string.menu_reverb_level);

        map.put(Menu.SetDateTime, R.string.menu_set_datetime);
        map.put(Menu.FirmwareUpdate, R.string.menu_firm_update);
        map.put(Menu.FileInformation, R.string.menu_fileinformation);

        map.put(Menu.AutoPeakMark, R.string.menu_autorec_peakmark);
        map.put(Menu.MarkSkipMode, R.string.menu_markskipmode);
        map.put(Menu.ExafMode, R.string.menu_exafmode);

        map.put(Menu.License, R.string.menu_license);
        map.put(Menu.Version, R.string.menu_version);

        MENU_TO_TITLE = Collections.unmodifiableMap(map);
    }

    /**
     * Names for rows that open no Menu page; only FileInformation is listed.
     */
    private static final Map<IndependentItem, Integer> INDEPENDENT_ITEM_TO_NAME;
    static {
        Map<IndependentItem, Integer> map = new EnumMap<BranchMenu.IndependentItem, Integer>(IndependentItem.class);
        map.put(IndependentItem.FileInformation, R.string.menu_fileinformation);

        INDEPENDENT_ITEM_TO_NAME = Collections.unmodifiableMap(map);
    }

    /**
     * Resolves the title text without building a page; the same entry rule as the constructor
     * applies.
     */
    public static String getMenuTitle(Menu menu, Resources res) {
        return res.getString(BranchMenu.MENU_TO_TITLE.get(menu));
    }

    public enum Menu {
        Top, Mode, RecSetting, RecAutoFunction, Reverb,
        Streaming, System, FileInformation,

        FileFormat, SampleRate, PreRec,
        SelfTimer, DualRecMode, DualRecFormat, MSDecode, MSDecodeSource,

        RecType, DR22DualRecFormat,

        TrackInc, AutoRec, AutoPunch, AutoPeakMark, AutoMarkMode, AutoLevelTime,
        ReverbOnOff, ReverbType, ReverbSource22, ReverbSource44, ReverbLevel,
        SetDateTime, FirmwareUpdate,
        BasicFileInformation, MarkSkipMode, ExafMode,
        License, Version,
    }

    /**
     * Keys for rows that carry a title only, with no value, no arrow and no next menu, as built by
     * addIndependentItem.
     */
    public enum IndependentItem {
        FileInformation,
    }

    /**
     * Page returned by getPreviousMenu; the top menu passes null.
     */
    private Menu mPreviousMenu;
    private List<DRMenuItem> mItems = new ArrayList<DRMenuItem>();


    /**
     * Off and On labels, taken from entries 0 and 1 of the on/off array, for subclasses that show
     * an on/off value such as Streaming.
     */
    protected final String kStreamingOffString;
    protected final String kStreamingOnString;

    private Resources mRes;
    private String mName;

    /**
     * The menu must have a title entry. Subclass fields are still unset while this runs, and this
     * constructor calls no overridable method, so getValue is reached only later through the
     * subclass's own add calls.
     */
    public BranchMenu(Menu menu, Menu previousMenu, Resources res) {
        mRes = res;
        mName = mRes.getString(MENU_TO_TITLE.get(menu));

        final String[] onOff = mRes.getStringArray(R.array.text_array_onoff);
        kStreamingOffString = onOff[0];
        kStreamingOnString = onOff[1];
        mPreviousMenu = previousMenu;
    }

    /**
     * Builds a read-only map that pairs each constant of cls with the name at the same index of
     * that menu's string array. The array order must therefore follow enum declaration order: for
     * constants {A, B} and strings {x, y}, the result is A→x, B→y.
     */
    protected <E extends Enum<E> & ByteCode.ByteCodeEnum>
            Map<E, String> makeSettingValueNameMap(Class<E> cls, Menu menu) {
        Map<E, String> dic = new EnumMap<E, String>(cls);

        final String[] strings = mRes.getStringArray(MENU_TO_STRING_ID.get(menu));
        final E[] values = cls.getEnumConstants();
        // On a length mismatch it logs and returns null, which leaves the caller's map field null.
        if (strings.length != values.length) {
            Log.e("Menu Initialize", "Menu names don't match parameters.");
            return null;
        }

        for (int i = 0; i < values.length; ++i) {
            dic.put(values[i], strings[i]);
        }

        return Collections.unmodifiableMap(dic);
    }

    /**
     * Adds an item that leads to the given menu, showing its current value.
     *
     * @param nextMenu
     */
    public void addTransitionItem(Menu nextMenu) {
        // The title comes from nextMenu's MENU_TO_TITLE entry and the value text from getValue,
        // both taken once here. A later change in the status shows only in a newly built page.
        DRMenuItem item = new DRMenuItem();
        {
            item.title = mRes.getString(MENU_TO_TITLE.get(nextMenu));
            item.valueName = getValue(nextMenu); // Top, System, it returns null.
            if (nextMenu != null) {
                item.arrow = true;
            } else {
                item.arrow = false;
            }
            item.nextMenu = nextMenu;
        }
        mItems.add(item);
    }

    /**
     * Same as addTransitionItem, but the item never shows an arrow.
     *
     * @param nextMenu
     */
    public void addTransitionItem_forceNoArrow(Menu nextMenu) {
        // Same title and value lookup as addTransitionItem; only the arrow flag differs.
        DRMenuItem item = new DRMenuItem();
        item.title = mRes.getString(MENU_TO_TITLE.get(nextMenu));
        item.valueName = getValue(nextMenu);
        item.arrow = false;
        item.nextMenu = nextMenu;
        mItems.add(item);
    }

    /**
     * Builds a row with only a title; the null nextMenu and the missing arrow set it apart from
     * transition rows.
     */
    public void addIndependentItem(IndependentItem item) {
        DRMenuItem menuItem = new DRMenuItem();
        menuItem.title = mRes.getString(INDEPENDENT_ITEM_TO_NAME.get(item));
        menuItem.valueName = null;
        menuItem.arrow = false;
        menuItem.nextMenu = null;
        mItems.add(menuItem);
    }

    /**
     * Lets subclasses append rows built elsewhere, in the order of the calls.
     */
    protected void addMenuItem(DRMenuItem newItem) {
        mItems.add(newItem);
    }

    public Menu getPreviousMenu() {
        return mPreviousMenu;
    }

    /**
     * Returns null for a position at or past the end. A negative position still reaches List.get
     * and throws IndexOutOfBoundsException.
     */
    public DRMenuItem getItem(int position) {
        if (position >= mItems.size()) {
            return null;
        }
        return mItems.get(position);
    }

    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Value name shown for the given item; subclasses override this.
     */
    public String getValue(Menu self) {
        // Default for pages without values: every transition row gets a null value name.
        return null;
    }

    /**
     * Text shown in place of a value when a setting is unavailable, namely the first entry of the
     * input44_setting_disable array.
     */
    public String getDisableItemString() {
        final String[] disable = CommonUtil.getStringArray2(R.array.input44_setting_disable);
        return disable[0];
    }

}
