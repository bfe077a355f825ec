/*
 * Shows a dialog with up to six labelled choice buttons and an optional title and message, and
 * reports the choice to a callback. A button click dismisses the dialog and calls funcVIOO with
 * that button's index, 0 to 5. Cancelling with the back key or an outside tap calls it with -1.
 * The module and action arguments pass through untouched, items beyond the sixth are ignored, and
 * buttons with no item are hidden.
 */
package com.galvato.android.drcontrol.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galvato.android.drcontrol.R;
import com.galvato.android.drcontrol.command.DRMenuCommand;

public class ADlg_String6List {

    public Context mContext;
    public Activity mActivity;

    public String[] mItemList;

    /**
     * Receives the chosen index, or -1 on cancel, together with the module and action given to the
     * constructor.
     */
    public interface str6callback {
        void funcVIOO(int which, final DRMenuCommand.MenuChannel module, final Button action);
    }

    public str6callback mCallbackers;


    /**
     * Empty implementation used when the caller passes no callback, so the listeners can call
     * mCallbackers without checking for null.
     */
    str6callback mFunctionNull = new str6callback() {

        public void funcVIOO(int which, final DRMenuCommand.MenuChannel module, final Button action) {
        }
    };


    /**
     * View id of the last clicked button; the click listener dispatches on it.
     */
    int mButtonId = 0;


    //コンストラクタ
    public ADlg_String6List(Context context, Activity activity
            , String[] items, str6callback callers
            , final DRMenuCommand.MenuChannel module, final Button action
            , String title, String message) {
        mContext = context;
        mActivity = activity;
        mItemList = items;
        mCallbackers = callers;

        if (mCallbackers == null) {
            mCallbackers = mFunctionNull;
        }

        // items must be non-null because its length is read here; an empty array hides all six
        // buttons.
        int numlist = mItemList.length;


        AlertDialog.Builder b = new AlertDialog.Builder(mContext);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_string6list, (ViewGroup) mActivity.findViewById(R.id.dialog_string6list_root));

        b.setView(view);
        b.setCancelable(true);


        TextView title1 = (TextView) view.findViewById(R.id.string6list_title);
        // A null title or message hides its view instead of showing empty text.
        if (title == null) {
            title1.setVisibility(View.GONE);
        } else {
            title1.setText(title);
        }

        TextView title2 = (TextView) view.findViewById(R.id.string6text);
        if (message == null) {
            title2.setVisibility(View.GONE);
        } else {
            title2.setText(message);
        }



        Button button0 = (Button) view.findViewById(R.id.string6list_0);

        Button button1 = (Button) view.findViewById(R.id.string6list_1);

        Button button2 = (Button) view.findViewById(R.id.string6list_2);

        Button button3 = (Button) view.findViewById(R.id.string6list_3);

        Button button4 = (Button) view.findViewById(R.id.string6list_4);

        Button button5 = (Button) view.findViewById(R.id.string6list_5);

        final Button[] buttoneer = {button0, button1, button2, button3, button4, button5};

        final AlertDialog dialog = b.create();


        // One listener serves all six buttons and maps the clicked view's id to its index.
        // dismiss() does not fire the cancel listener, so a button press reports only its index
        // and never also -1.
        View.OnClickListener listener = new View.OnClickListener() {

            public void onClick(View v) {
                mButtonId = v.getId();
                dialog.dismiss();

                switch (mButtonId) {
                    case R.id.string6list_0:
                        mCallbackers.funcVIOO(0, module, action);
                        break;
                    case R.id.string6list_1:
                        mCallbackers.funcVIOO(1, module, action);
                        break;

                    case R.id.string6list_2:
                        mCallbackers.funcVIOO(2, module, action);
                        break;

                    case R.id.string6list_3:
                        mCallbackers.funcVIOO(3, module, action);
                        break;

                    case R.id.string6list_4:
                        mCallbackers.funcVIOO(4, module, action);
                        break;

                    case R.id.string6list_5:
                        mCallbackers.funcVIOO(5, module, action);
                        break;

                    default:
                        mCallbackers.funcVIOO(-1, module, action);
                        break;
                }
            }
        };
        button0.setOnClickListener(listener);
        button1.setOnClickListener(listener);
        button2.setOnClickListener(listener);
        button3.setOnClickListener(listener);
        button4.setOnClickListener(listener);
        button5.setOnClickListener(listener);


        // もし足りないなら、非表示にして出さない
        int loopLimit = 6;
        // Labels at most six buttons; with eight items, buttons 0 to 5 get labels and items 6 and
        // 7 are never shown.
        for (int i = 0; i < numlist; i++) {
            if (i >= loopLimit) {
                break;
            }

            buttoneer[i].setText(mItemList[i]);
        }

        // Hides each button whose index is at or above the item count; three items keep buttons 0
        // to 2 visible and hide 3 to 5.
        if (numlist <= 5) {
            button5.setVisibility(View.GONE);
        }
        if (numlist <= 4) {
            button4.setVisibility(View.GONE);
        }
        if (numlist <= 3) {
            button3.setVisibility(View.GONE);
        }
        if (numlist <= 2) {
            button2.setVisibility(View.GONE);
        }
        if (numlist <= 1) {
            button1.setVisibility(View.GONE);
        }
        if (numlist <= 0) {
            button0.setVisibility(View.GONE);
        }



        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog_cancel) {
                // -1を返す
                mCallbackers.funcVIOO(-1, module, action);
            }
        });


        // ダイアログの背景を透明にする
        dialog.getWindow().
                setBackgroundDrawable(
                        new ColorDrawable(0));


        // 反転した背景を強制する
        dialog.setInverseBackgroundForced(true);


        // ダイアログ以外の領域をタップすると、ダイアログが消える
        dialog.setCanceledOnTouchOutside(true);


        // The dialog is shown from the constructor, so the result only ever comes back through the
        // callback.
        dialog.show();

    }

}
