/*
 * Shows a rename dialog whose text field accepts only ASCII letters, digits and underscores, and
 * passes a name of 1 to 200 characters to the IFVS listener on OK. The constructor builds and
 * shows the dialog at once. setAdditionalStrings must come afterwards, since it looks up views in
 * the shown dialog. It sets the remark lines and the file or project title, and for DR-44 it
 * enables the OK button, which starts disabled under a waiting title. Static helpers split a file
 * name at its last dot into a base name and an extension.
 */
package com.galvato.android.drcontrol.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvato.android.drcontrol.CommonUtil;
import com.galvato.android.drcontrol.DRControlBaseActivity;
import com.galvato.android.drcontrol.R;

import java.io.File;

public class ADlg_BrowseRename 
{
	AlertDialog mAlertDialog = null;

	EditText mEditText;
	Context mContext;	
	Activity mActivity;
	IFVS mListener;
	boolean mfDR44 = false;
	
	public interface IFVS
	{
		void funcVS(String in_newName);
	}
	
	/*
	 * setAdditionalStrings
	 * 警告文とタイトルを設定する
	 * 
	 * @param str1 警告文1行目
	 * @param str2 警告文2行目
	 * @param in_title デフォルトファイル名
	 * @param comp_flag 1ならファイル用、それ以外はプロジェクト用のタイトルにする
	 *  */
	public void setAdditionalStrings(String str1, String str2, String in_title, int comp_flag)
	{
		//警告文を表示
		((TextView) mAlertDialog.findViewById(R.id.textTextUploadRemarks1)).setText(str1);
		((TextView) mAlertDialog.findViewById(R.id.textTextUploadRemarks2)).setText(str2);
		// A null or empty in_title leaves the name set by the constructor in place.
		if((in_title != null) && (in_title.length() > 0)) ((EditText) mAlertDialog.findViewById(R.id.editTextUploadDialogTitle)).setText(in_title);

		// Only values above 1 make the remark lines visible; 1 and lower leave their visibility as
		// the layout set it.
		if(comp_flag > 1){
			mAlertDialog.findViewById(R.id.textTextUploadRemarks1).setVisibility(View.VISIBLE);
			mAlertDialog.findViewById(R.id.textTextUploadRemarks2).setVisibility(View.VISIBLE);
		}

		String title = this.mActivity.getResources().getString(comp_flag == 1 ? R.string.rename_label_file : R.string.rename_label_project);
		mAlertDialog.setTitle(title);

		//OKボタンを有効にする
		if(this.mfDR44)	mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
	}
	
	public ADlg_BrowseRename(Context context, Activity activity, String in_title, IFVS in_listener, DRControlBaseActivity.DeviceType deviceType)
	{
		mContext	= context;
		mActivity	= activity;
		
		LayoutInflater 	factory		= LayoutInflater.from(context);
		final View 		textEntryView = factory.inflate(R.layout.dialog_rename, (ViewGroup)activity.findViewById(R.id.layoutUploadDialogBase));
		
		AlertDialog.Builder	builder	= new AlertDialog.Builder(activity);	
		
		mEditText	= (EditText)textEntryView.findViewById(R.id.editTextUploadDialogTitle);
		
		//半角英数アンダーバーのみ入力可能
		TextView text = (TextView)textEntryView.findViewById(R.id.textTextUploadRemarks);
		text.setText(R.string.rename_label_alphanum);
		
		mListener	= in_listener;
		
		mfDR44 = (deviceType == DRControlBaseActivity.DeviceType.DR_44);
		
		// For DR-44 the title is a waiting message until setAdditionalStrings replaces it.
		String title = mActivity.getResources().getString(mfDR44 ? R.string.dialog_message_wait_receive : R.string.rename_label_file);
		mEditText.setText(in_title);
        // filter is declared further down but is already set here, because field initializers run
        // before the constructor body.
        mEditText.setFilters(this.filter);
		builder.setTitle(title);
		builder.setView(textEntryView);
		
		builder.setPositiveButton(context.getString(R.string.text_ok), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton)
			{
				String newName = mEditText.getText().toString();
				// An empty name does nothing, yet the dialog still closes, since AlertDialog
				// buttons dismiss it after onClick.
				if(newName.length() <= 0) 
					return;
				else if(newName.length() > 200)
				{
					//文字数制限
					String errorTitle = mActivity.getResources().getString(R.string.text_error);
					String message = mActivity.getResources().getString(R.string.rename_label_character_limit);
					CommonUtil.showEzAlert(mContext, message, errorTitle, null);
				}
				else
				{
					mListener.funcVS(newName);
				}
			}
		});

		builder.setNegativeButton(context.getString(R.string.text_cancel), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		});

		mAlertDialog = builder.create();
		mAlertDialog.show();
		
		if(this.mfDR44){	//DR-44
			// Done after show(), because the dialog's buttons are set up when it is shown.
			mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		}
	}
	
	private InputFilter[] filter = {new MyFilter()};

	public void canceling() {
		if (mAlertDialog != null) {
			mAlertDialog.cancel();
		}
	}

	public static String getTargetTitle(File file) {
		if (file != null) {
			return getTargetTitle(file.getName());
		}
		return "";
	}

	public static String getTargetTitle(String in_title) {
		// Example: "take.1.wav" gives "take.1". A name with no dot gives "", not the whole name.
		int pos = in_title.lastIndexOf(".");
		String title = "";
		if(pos != -1){
			title	= in_title.substring(0, pos);
		}
			
		return title;
	}	
	
	public static String getDotExtension(File file) {
		return getDotExtension(file.getName());
	}

	public static String getDotExtension(String in_title) {
		int pos = in_title.lastIndexOf(".");
		String title = "";
		if(pos != -1){
			// The dot is kept: "take.wav" gives ".wav", and a name with no dot gives "".
			title	= in_title.substring(pos);
		}
			
		return title;
	}
	
	class MyFilter implements InputFilter {
	
	    @Override
	    public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
	        String str = src.toString();
	        // src holds the newly typed or pasted text, and an insertion containing any other
	        // character is dropped whole, so pasting "ab-c" inserts nothing. Deletions arrive as
	        // an empty src, and returning "" keeps them as deletions.
	        if (str.matches("^[a-zA-Z0-9_]+$")) {
	      	  // この場合は何もせずそのまま返す
	            return src;
	        }else{
	      	  		return "";
	        }
	    }
	}
}
