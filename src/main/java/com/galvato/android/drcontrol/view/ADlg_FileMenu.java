/*
 * Shows an action menu for one file name and reports the user's choice to an IFVI listener as an
 * int. Each action has both a button and an image, and they share one click listener. That
 * listener maps image ids to the matching button ids, so each action reports a single id, and it
 * closes the dialog before reporting. Rows are hidden first by restrictMode and then by the
 * IFMode, so the visible actions depend on both. Closing reports -1 and cancelling reports -2, so
 * the listener also receives -1 around each button choice.
 */
package com.galvato.android.drcontrol.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvato.android.drcontrol.DRControlBaseActivity;
import com.galvato.android.drcontrol.R;

public class ADlg_FileMenu 
{
	public interface IFVI
	{
		void funcVI(int action);
	}
	/*
	 * enumに定義された順に0,1,2...と割り当てられる
	 */
	public enum IFMode
	{
		Upload,
		BrowseDRFile,
		BrowseDRFolder,
		BrowseAndroidDevice,
	}
	
	/**
	 * Holds the last clicked id. Ids the switch does not map, such as the button ids themselves,
	 * are passed on unchanged.
	 */
	int	mButtonId = 0;
	
	public Activity 	mCallerActivity;

	public IFMode		mMode;
	public String		mFilename;
	public IFVI			mIF;
	public Context		mActivityContext;
	
	public ADlg_FileMenu(Context context, Activity activity, IFMode mode, String filename, IFVI listener, boolean restrictMode)
	{
		mActivityContext = context;
		mCallerActivity = activity;
		mMode = mode;
		mFilename = filename;
		mIF = listener;
		AlertDialog.Builder	builder = new AlertDialog.Builder(mActivityContext);
		LayoutInflater inflater = (LayoutInflater)mActivityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_filemenu, (ViewGroup)mCallerActivity.findViewById(R.id.dialog_filemenu_root));
		builder.setView(view);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		
		final View.OnClickListener buttonListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mButtonId = view.getId();
				dialog.dismiss();
				// Example: tapping the copy image sends R.id.button_filemenu_copy, the same id a
				// tap on the copy button sends.
				switch(mButtonId)
				{
				case R.id.image_filemenu_copy:
					mButtonId = R.id.button_filemenu_copy;
					break;
				case R.id.image_filemenu_delete:
					mButtonId = R.id.button_filemenu_delete;
					break;
				case R.id.image_filemenu_info:
					mButtonId = R.id.button_filemenu_info;
					break;
				case R.id.image_filemenu_play:
					mButtonId = R.id.button_filemenu_play;
					break;
				case R.id.image_filemenu_rename:
					mButtonId = R.id.button_filemenu_rename;
					break;
				case R.id.image_filemenu_select:
					mButtonId = R.id.button_filemenu_select;
					break;
				case R.id.image_filemenu_share:
					mButtonId = R.id.button_filemenu_share;
					break;
				}
				mIF.funcVI(mButtonId);
			}
		}; 
		
		// キャンセル時は-2を通知する
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// A cancel, by back key or by a touch outside, also dismisses the dialog, so -1 is
				// reported as well.
				mIF.funcVI(-2);
			}
		});

		// 閉じた時は-1を通知する
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mIF.funcVI(-1);
			}
		});
		view.findViewById(R.id.button_filemenu_delete).setOnClickListener(buttonListener);
		view.findViewById(R.id.button_filemenu_rename).setOnClickListener(buttonListener);
		view.findViewById(R.id.button_filemenu_share).setOnClickListener(buttonListener);
		view.findViewById(R.id.button_filemenu_play).setOnClickListener(buttonListener);
		view.findViewById(R.id.button_filemenu_info).setOnClickListener(buttonListener);
		view.findViewById(R.id.button_filemenu_select).setOnClickListener(buttonListener);
		view.findViewById(R.id.button_filemenu_copy).setOnClickListener(buttonListener);
		
		view.findViewById(R.id.image_filemenu_delete).setOnClickListener(buttonListener);
		view.findViewById(R.id.image_filemenu_rename).setOnClickListener(buttonListener);
		view.findViewById(R.id.image_filemenu_share).setOnClickListener(buttonListener);
		view.findViewById(R.id.image_filemenu_play).setOnClickListener(buttonListener);
		view.findViewById(R.id.image_filemenu_info).setOnClickListener(buttonListener);
		view.findViewById(R.id.image_filemenu_select).setOnClickListener(buttonListener);
		view.findViewById(R.id.image_filemenu_copy).setOnClickListener(buttonListener);

		TextView title  = (TextView) view.findViewById(R.id.text_filemenu);
		title.setText(mFilename);
		
		// Hides every row except copy; the mode switch below may hide more.
		if(restrictMode) {
			view.findViewById(R.id.linear_delete).setVisibility(View.GONE);
			view.findViewById(R.id.linear_rename).setVisibility(View.GONE);
			view.findViewById(R.id.linear_share).setVisibility(View.GONE);
			view.findViewById(R.id.linear_play).setVisibility(View.GONE);
			view.findViewById(R.id.linear_info).setVisibility(View.GONE);
			view.findViewById(R.id.linear_select).setVisibility(View.GONE);
		}

		switch(mMode)
		{
		case BrowseDRFile:
			view.findViewById(R.id.linear_share).setVisibility(View.GONE);
			view.findViewById(R.id.linear_play).setVisibility(View.GONE);
			view.findViewById(R.id.linear_info).setVisibility(View.GONE);
			break;
		case BrowseDRFolder:
			// Folder browsing keeps every row that restrictMode left visible.
			break;
		case BrowseAndroidDevice:
			view.findViewById(R.id.linear_select).setVisibility(View.GONE);
			view.findViewById(R.id.linear_copy).setVisibility(View.GONE);
			// In this mode, share stays visible only when DRControlBaseActivity.mfClientMode is
			// true.
			if (!DRControlBaseActivity.mfClientMode) {
				view.findViewById(R.id.linear_share).setVisibility(View.GONE);
			}
			break;
		case Upload:
			view.findViewById(R.id.linear_select).setVisibility(View.GONE);
			view.findViewById(R.id.linear_copy).setVisibility(View.GONE);
			break;
		}
		// A transparent window background means only the inflated layout's own drawing shows
		// around the menu.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setInverseBackgroundForced(true);
		dialog.show();
	}
}
