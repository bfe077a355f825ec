/*
 * Shows a full-screen popup with details of one file: a name line, a date-time line and a list of
 * key/value rows. Up to five tab buttons switch the list between an "others" text and four track
 * texts, and a map button appears when coordinates are present. display() builds the popup, its
 * list adapter and the button array, and setinfo() then fills them from the public fields, so
 * display() must run first. Text is parsed as lines of "KEY: value". LATITUDE and LONGITUDE
 * entries that parse as numbers enable the map button.
 */
package com.galvato.android.drcontrol.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galvato.android.drcontrol.AFileInfo;
import com.galvato.android.drcontrol.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * ファイル詳細情報を表示する
 */
public class A_popup_fileinfo {

    /**
     * Optional; when set, its mOthers text is put in front of mOthersInfo and its date and time
     * fill the header line.
     */
    public AFileInfo mFileInfo = null;
    public String mOthersInfo = "";
    /**
     * Texts for button1 to button4, each parsed line by line in the same way as mOthersInfo.
     */
    public String mTr1 = "No Data";
    public String mTr2 = "No Data";
    public String mTr3 = "No Data";
    public String mTr4 = "No Data";
    /**
     * Extra text appended to mOthersInfo by setinfo; when it is non-empty the tab buttons are
     * shown, and when empty only the single others list remains.
     */
    public String mOthersExaf = "";
    public String mLatitude_str = null;
    public String mLongitude_str = null;
    public boolean m_f_goto_map = false;
    boolean m_f_oneplane;
    boolean m_f_needmap;
    boolean m_f_location_info_ada;
    /**
     * Chooses what the map button does: true opens the map view, false shows an OK-only notice
     * instead.
     */
    boolean m_f_disconnect;

    /**
     * Row keys for the adapter: "Name" fills the file-name text view of each row and "Info" the
     * info text view.
     */
    private static final String[] FROM_LIST = {"Name", "Info"};
    private static final int[] TO_LIST = {R.id.textViewBrowseFileName, R.id.textViewBrowseFileInfo};
    private List<Map<String, Object>> mItemList;
    Button[] mButton;
    ListView mList;
    /**
     * Index into mButton of the highlighted tab; 4 is the others button.
     */
    int selected;
    private SimpleAdapter mAdapter;
    private PopupWindow mPopupWindow = null;
    Context mParentContext;
    Activity mParentActivity;
    View mPopupView;

    public A_popup_fileinfo(boolean flag1, boolean f_needmap, boolean f_fromFilelister, boolean f_disconnect) {
        m_f_needmap = f_needmap;
        m_f_disconnect = f_disconnect;
    }


    /**
     * Case-insensitively rejects "nan" and "no data" before parsing, so the "No Data" default and
     * NaN never count as coordinates. Null, or anything parseDouble rejects, also gives false.
     */
    public boolean IsCastableDouble(String szValue1) {
        //判空，如果为空的话，不能转换
        if (szValue1 == null) {
            return false;
        }

        String lowered = szValue1.trim().toLowerCase(Locale.getDefault());
        //本地方，nan，no data这几个字符串就排除
        if (lowered.equals("nan") || lowered.equals("no data")) {
            return false;
        }

        try {
            Double.parseDouble(szValue1);     //用Double类型的parseDouble（）方法来尝试转换
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    public void searchLocationInfo(String str) {
        // Splits into at most ten pieces, the tenth holding the rest of the text, and stops at the
        // first line with an empty key. For example, "LATITUDE: 35.6\nLONGITUDE: 139.7" sets the
        // strings to "35.6" and "139.7"; a line without ": " is skipped, and a later duplicate key
        // overwrites an earlier one.
        String[] data = str.split("\n", 10);
        String[] data2;
        for (int i = 0; i < data.length; i++) {
            data2 = data[i].split(": ");
            if (data2[0].length() == 0) {
                break;
            }
            if (data2.length > 1) {
                if (data2[0].equals("LATITUDE")) {
                    mLatitude_str = data2[1];
                }
                if (data2[0].equals("LONGITUDE")) {
                    mLongitude_str = data2[1];
                }
            }
        }
    }

    public void splitString(String str) {
        // Empty text still yields one row reading "No Data".
        if (str.length() == 0) {
            str = "No Data";
        }
        String[] data = str.split("\n", 10);
        String[] data2;
        Map<String, Object> item;
        // mItemList is the list the adapter was built on, so it is cleared and refilled in place
        // and then notifyDataSetChanged redraws. For example, "SIZE: 12 MB" becomes Name "SIZE:"
        // and Info "12 MB", while a line without ": " fills Name only.
        mItemList.clear();


        for (int i = 0; i < data.length; i++) {
            item = new HashMap<String, Object>();
            data2 = data[i].split(": ");
            if (data2[0].length() == 0) {
                break;
            }
            if (data2.length > 1) {
                item.put(FROM_LIST[0], data2[0] + ":");
                item.put(FROM_LIST[1], data2[1]);
            } else {
                item.put(FROM_LIST[0], data2[0]);
            }
            mItemList.add(item);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Repaints the old tab white with blue text and the new one blue with white text, then records
     * the new index; passing the current index leaves that tab highlighted.
     */
    public void changeButtonColor(int newSelected) {
        mButton[selected].setBackgroundColor(mParentActivity.getResources().getColor(R.color.ksn_white));
        mButton[selected].setTextColor(mParentActivity.getResources().getColor(R.color.appleblue));
        mButton[newSelected].setBackgroundColor(mParentActivity.getResources().getColor(R.color.appleblue));
        mButton[newSelected].setTextColor(mParentActivity.getResources().getColor(R.color.ksn_white));
        selected = newSelected;
    }

    public void setText(int id, String str) {
        TextView tmp = ((TextView) mPopupView.findViewById(id));
        tmp.setText(str);
    }

    public void setinfo() {
        if (mOthersExaf.length() > 0) {
            m_f_oneplane = false;
            mOthersInfo += mOthersExaf;
        } else {
            m_f_oneplane = true;
        }

        if (mFileInfo != null) {
            // After the append above, the order is the file's own text, then the earlier
            // mOthersInfo, then the extra text.
            mOthersInfo = mFileInfo.mOthers + mOthersInfo;
        }
        searchLocationInfo(mOthersInfo);
        // Both coordinates must parse as numbers for the map button to work; otherwise it is
        // hidden.
        if (IsCastableDouble(mLatitude_str) && IsCastableDouble(mLongitude_str)) {
            m_f_location_info_ada = true;
        } else {
            m_f_location_info_ada = false;
        }
        setText(R.id.textfilename, mFilename);
        splitString(mOthersInfo);
        if (m_f_location_info_ada) {
            mPopupView.findViewById(R.id.button_map).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_f_disconnect) {
                        // Builds a map query from the trimmed latitude and longitude joined by a
                        // comma, opens it with ACTION_VIEW, then closes the popup.
                        Uri m_uri = Uri.parse("http://maps.google.co.jp/?ie=UTF8&q=" + mLatitude_str.trim() + "," + (mLongitude_str.trim()));
                        Intent intent = new Intent(Intent.ACTION_VIEW, m_uri);
                        mParentActivity.startActivity(intent);
                        if (mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        }
                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mParentActivity);
                        alertDialogBuilder.setMessage(R.string.not_disconnected_intent);
                        alertDialogBuilder.setPositiveButton(R.string.text_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 何もしない
                                    }
                                });
                        alertDialogBuilder.create();
                        alertDialogBuilder.show();
                    }
                }
            });

        } else {
            mPopupView.findViewById(R.id.button_map).setVisibility(View.GONE);
        }


        // Single-pane mode hides all five tab buttons and their row, leaving only the others list.
        if (m_f_oneplane) {
            mButton[0].setVisibility(View.GONE);
            mButton[1].setVisibility(View.GONE);
            mButton[2].setVisibility(View.GONE);
            mButton[3].setVisibility(View.GONE);
            mButton[4].setVisibility(View.GONE);
            mPopupView.findViewById(R.id.linearlayout_button_array).setVisibility(View.GONE);
        } else {

            // Each tab reloads the list from its own text and highlights itself; index 4 is
            // others, and 0 to 3 match mTr1 to mTr4.
            mPopupView.findViewById(R.id.popuptext_others_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    splitString(mOthersInfo);
                    changeButtonColor(4);
                }
            });
            mPopupView.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    splitString(mTr1);
                    changeButtonColor(0);
                }
            });
            mPopupView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    splitString(mTr2);
                    changeButtonColor(1);
                }
            });
            mPopupView.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    splitString(mTr3);
                    changeButtonColor(2);
                }
            });
            mPopupView.findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    splitString(mTr4);
                    changeButtonColor(3);
                }
            });

        }
    }

    public void display(Context c, Activity a, View p) {
        mParentContext = c;
        mParentActivity = a;
        mPopupWindow = new PopupWindow(c);

        mPopupView = a.getLayoutInflater().inflate(R.layout.frame_fileinfo, null);
        mList = (ListView) mPopupView.findViewById(R.id.listViewInfo);
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


        // The list and adapter are created here, which is why splitString and setinfo may only run
        // after display().
        mItemList = new ArrayList<Map<String, Object>>();
        mAdapter = new SimpleAdapter(c, mItemList, R.layout.frame_fileinfo_row, FROM_LIST, TO_LIST);
        mList.setAdapter(mAdapter);

        if (mFileInfo != null) {
            setText(R.id.text_koumoku, mFileInfo.mDateStr + " " + mFileInfo.mTimeStr);
        }

        mButton = new Button[5];
        mButton[0] = (Button) mPopupView.findViewById(R.id.button1);
        mButton[1] = (Button) mPopupView.findViewById(R.id.button2);
        mButton[2] = (Button) mPopupView.findViewById(R.id.button3);
        mButton[3] = (Button) mPopupView.findViewById(R.id.button4);
        mButton[4] = (Button) mPopupView.findViewById(R.id.popuptext_others_button);


        // Starts with the others tab highlighted, matching setinfo's first fill from mOthersInfo.
        selected = 4;
        changeButtonColor(4);
        mPopupView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

        mPopupWindow.setContentView(mPopupView);
        // Semi-transparent dark backdrop behind the content; focus is needed for the outside-touch
        // setting to take effect.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88000000")));
        mPopupWindow.setOutsideTouchable(true);//タッチアウトサイドでも消えるようにする
        mPopupWindow.setFocusable(true);//フォーカスセットすることで、かつアウトサイドタッチを有効に
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Centred on the window holding anchor view p; the size settings above make it fill that
        // window.
        mPopupWindow.showAtLocation(p, Gravity.CENTER, 0, 0);
    }

    public void callthis_onDestroy() {
        // Checks for null because display() may never have run.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }


    /**
     * Shown on the name line by setinfo(); keeps this default text unless it is set before that
     * call.
     */
    public String mFilename = "No Selected File";
  
}
