/*
 * Shows a two-tab file browser: one tab lists entries on the recorder, supplied by the host
 * through setDRItemList, and the other lists a local directory set by setAndroidDir and rebuilt by
 * renewalAndroidList. Tapping a row stores the entry in mDRSelectedFileInfo or
 * mAndroidSelectedFile and opens an ADlg_FileMenu. The menu's id is then handled by actionDR or
 * actionAndroid, which read that stored selection. Recorder operations are forwarded to
 * BrowseCallbacks, while local files are inspected, played, renamed, shared or deleted here.
 * Rename dialogs report the new name through the IFVS listeners, and changeTab swaps which list is
 * visible.
 */
package com.galvato.android.drcontrol.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galvato.android.drcontrol.CommonUtil;
import com.galvato.android.drcontrol.AExafDecoder;
import com.galvato.android.drcontrol.AFileInfo;
import com.galvato.android.drcontrol.DRControlBaseActivity;
import com.galvato.android.drcontrol.R;
import com.galvato.android.drcontrol.RiffFormat;
import com.galvato.android.drcontrol.command.DRModeMenuCommand;
import com.galvato.android.drcontrol.download.DRFileInfo;
import com.galvato.android.drcontrol.status.DRModeStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ブラウズ画面
 */
public class BrowseTabView extends FrameLayout {

	public static final double kDisplayMinSizeMByte = 0.01;
	/**
	 * Row map keys used by both SimpleAdapters; FROM_LIST[i] is bound to the view id TO_LIST[i],
	 * so both arrays must keep the same length and order.
	 */
	private	static final	String[]	FROM_LIST = {"Name", "Info"};
	/**
	 * Label text for the Info column of recorder folders and for the parent row; it is loaded from
	 * resources in the constructor.
	 */
	private				String		mFolderString = "";
	private				String		mToParentString = "";
	private				File		mTargetDir;
	private	static	final	int[]	TO_LIST = {R.id.textViewBrowseFileName,R.id.textViewBrowseFileInfo};
	protected 					Context	mContext;
	protected	Activity    mActivity;
	DRModeStatus mMode;
	DRControlBaseActivity.DeviceType mDeviceType;
	boolean m_f_44mtr = false;
	private BrowseCallbacks			mCallback;
	private TextView				mTextViewPathInDR;
	private ListView				mListAndroidFile;
	private ListView				mListDRFile;
	private	List<Map<String,Object>>	mDRItemList;
	private	SimpleAdapter				mDRAdapter;
	private	List<Map<String,Object>>	mAndroidItemList;
	private	SimpleAdapter				mAndroidAdapter;
	private	List<DRFileInfo>			mDRFileList;
	private	List<File>					mAndroidFileList;
	private	File						mAndroidSelectedFile;
	/**
	 * Recorder entry picked from the list, read by actionDR and mIfVS_rename_dr after the menu or
	 * dialog returns; setDRItemList and clearAllItems reset it because a new listing makes it
	 * stale.
	 */
	private	DRFileInfo					mDRSelectedFileInfo;


	/**
	 * アイテムの詳細メニューのアクション
	 * DR側のファイル/フォルダ用
	 */
	ADlg_FileMenu.IFVI actionDR = new ADlg_FileMenu.IFVI() {
		public void funcVI(int item_id) {
			if ( item_id == View.NO_ID) return;
			switch ( item_id )
			{
				case R.id.button_filemenu_select:
					mCallback.onRequestSelect(mDRSelectedFileInfo);
					break;
				case R.id.button_filemenu_rename:
				{
					// The rename dialog is only handed to the host when the device is DR_44, so
					// the host can supply project info to it before the user edits the name.
					ADlg_BrowseRename renameWindow = new ADlg_BrowseRename(mContext, mActivity, ADlg_BrowseRename.getTargetTitle(mDRSelectedFileInfo.getName()), mIfVS_rename_dr, mDeviceType);
					if (mDeviceType == DRControlBaseActivity.DeviceType.DR_44) {
						mCallback.onRequestProjectInfo(mDRSelectedFileInfo.getIndex(), renameWindow);
					}
					break;
				}
				case R.id.button_filemenu_copy:
					mCallback.onRequestCopy(mDRSelectedFileInfo);
					break;
				case R.id.button_filemenu_delete:
					mCallback.onRequestDelete(mDRSelectedFileInfo);
					break;
			}
		}
	};


	/**
	 * アイテムの詳細メニューのアクション
	 * Android側のファイル/フォルダ用
	 */
	ADlg_FileMenu.IFVI actionAndroid = new ADlg_FileMenu.IFVI() {
		public void funcVI(int item_id) {
			switch ( item_id )
			{
				case R.id.button_filemenu_info:
					mOnClick_fileinfo.onClick(null);
					break;
				case R.id.button_filemenu_play:
					// 再生
					if (mAndroidSelectedFile != null && RiffFormat.isFileTypeWAV(mAndroidSelectedFile) && !ADlg_MiniPlayer.isWAVFilePlayable(mAndroidSelectedFile)) {
						CommonUtil.showEzAlert(mContext, mActivity.getString(R.string.browse_message_not_playable_file), mActivity.getString(R.string.text_error), null);
					} else {
						mMiniPlayer = new ADlg_MiniPlayer(mContext, mActivity, mAndroidSelectedFile);
					}
					break;
				case R.id.button_filemenu_rename:
				{
					// Local renames pass DeviceType.Disconnected so the dialog does not apply
					// recorder rules; the result arrives in mIfVS_rename_android.
					new ADlg_BrowseRename(mContext, mActivity, ADlg_BrowseRename.getTargetTitle(mAndroidSelectedFile), mIfVS_rename_android, DRControlBaseActivity.DeviceType.Disconnected);
					break;
				}
				case R.id.button_filemenu_share:
					// 共有
					if(Build.VERSION.SDK_INT < 24) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.putExtra ( Intent.EXTRA_STREAM, Uri.fromFile(mAndroidSelectedFile));
						intent.setType("audio/*");
						mActivity.startActivity(Intent.createChooser(intent, mAndroidSelectedFile.getName()));
					}else{
						// externalStorage のshareディレクトリにsrcファイルをコピー
						File dir = Environment.getExternalStorageDirectory();
						File sharedir = new File(dir.getPath(),"share");

						// mkdir returns false and does nothing when the directory already exists,
						// so repeated shares reuse it.
						sharedir.mkdir();

						// share ディレクトリファイル一括削除
						String[] files = sharedir.list();
						for(int i=0;files!=null && i<files.length;i++){
							File file = new File(sharedir, files[i]);
							file.delete();
						}

						// src ファイルをコピー
						File dst = new File(sharedir, mAndroidSelectedFile.getName());
						// Copies the file byte for byte in 4096-byte chunks. A failure here is
						// reported and nothing is shared.
						InputStream in = null;
						OutputStream out = null;
						try {
							in = new FileInputStream(mAndroidSelectedFile);
							out = new FileOutputStream(dst);
							byte[] buf = new byte[4096];
							int len;
							while (-1 != (len = in.read(buf))) {
								out.write(buf, 0, len);
							}
							in.close();
							out.close();
						} catch (Exception e) {
							Toast.makeText(mActivity, "can not copy the file to share.", Toast.LENGTH_LONG).show();
							// This break leaves the switch case, so no share intent is built; the
							// finally block still runs and closes whichever streams were opened.
							break;
						} finally {
							try {
								if (in != null) in.close();
								if (out != null) out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						File file = new File(sharedir, mAndroidSelectedFile.getName());
						// The authority string must match the FileProvider declared in the app
						// manifest, or getUriForFile throws.
						Uri uri = FileProvider.getUriForFile(mActivity, "com.galvato.android.drcontrol.fileprovider", file);
						String mimeType = mActivity.getContentResolver().getType(uri);

						Intent intentt = ShareCompat.IntentBuilder.from(mActivity)
								.setType(mimeType)
								.setStream(uri)
								.setChooserTitle(file.getName())
								.createChooserIntent()
								.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						// Verify that the intent will resolve to an activity
						if (intentt.resolveActivity(mActivity.getPackageManager()) != null) {
							mActivity.startActivityForResult(intentt, DRControlBaseActivity.REQUESTCODE_TEST);
						} else {
							Toast.makeText(mActivity, "can not resolve Activity.", Toast.LENGTH_LONG).show();
						}
					}
					break;
				case R.id.button_filemenu_delete:
					mOnClick_filedelete.onClick(null);
					break;
				case -2:
					// メニューを閉じたので選択を解除
					mAndroidSelectedFile = null;
					break;
				default:
					break;
			}
		}
	};
	// ミニプレイヤー
	public ADlg_MiniPlayer mMiniPlayer;
	// DRタブにDR-44用の画像を表示するか
	public boolean mDisplayDRtab_f = false;

	// 詳細メニューの指定アイテムのオンクリック
	// Android側のファイル/フォルダ用
	View.OnClickListener mOnClick_fileinfo = new View.OnClickListener(){
		public void onClick(View v) {
			if (mAndroidSelectedFile == null) {
				return;
			}
			AFileInfo finfo = new AFileInfo(mAndroidSelectedFile);
			// Both flags read the global client mode from DRControlBaseActivity; the third
			// argument is true when the file has no EXAF data.
			A_popup_fileinfo pFileinfo = new A_popup_fileinfo(false,DRControlBaseActivity.mfClientMode,!finfo.mExafExist, DRControlBaseActivity.mfClientMode);
			pFileinfo.mFileInfo = finfo;
			pFileinfo.mFilename = finfo.mFilenameShort;

			if (finfo.mExafExist){
				// Decoder indices 0 to 3 fill track fields mTr1 to mTr4, and index 4 fills
				// mOthersExaf.
				pFileinfo.mOthersExaf = new AExafDecoder(finfo.mExaf).getTrExafStr(4);
				pFileinfo.mTr1 = new AExafDecoder(finfo.mExaf).getTrExafStr(0);
				pFileinfo.mTr2 = new AExafDecoder(finfo.mExaf).getTrExafStr(1);
				pFileinfo.mTr3 = new AExafDecoder(finfo.mExaf).getTrExafStr(2);
				pFileinfo.mTr4 = new AExafDecoder(finfo.mExaf).getTrExafStr(3);
			}
			pFileinfo.display(mContext, mActivity, findViewById(R.id.linear_browse_address));
			pFileinfo.setinfo();
		}
	};

	// 詳細メニューの指定アイテムのオンクリック
	// Android側のファイル用
	View.OnClickListener mOnClick_filedelete = new View.OnClickListener(){
		public void onClick(View v) {
			if ( mAndroidSelectedFile != null ) {
				// The file is only deleted when the confirmation dialog's button listener runs.
				// The delete result is logged with the file name as the tag, and the list is
				// rebuilt afterwards.
				DRControlBaseActivity.DeleteFileMessage(mContext, mAndroidSelectedFile.getName(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ファイル/フォルダの削除
						boolean ret = mAndroidSelectedFile.delete();
						Log.d(mAndroidSelectedFile.getName(), String.valueOf(ret));
						renewalAndroidList();
					}
				});
			}
		}
	};

	// android のファイルの名前の変更メニューの選択結果
	ADlg_BrowseRename.IFVS mIfVS_rename_android = new ADlg_BrowseRename.IFVS() {
		public void funcVS (String new_name) {
			if ( mAndroidFileList != null ) {
				String extension = ADlg_BrowseRename.getDotExtension(mAndroidSelectedFile.getName());
				// The original extension is kept and only the base name changes. For example, if
				// getDotExtension returns ".wav" for "/sdcard/rec/take1.wav" and the user types
				// "take2", newPath becomes "/sdcard/rec/take2.wav".
				String newPath = mAndroidSelectedFile.getParent() + "/" + new_name + extension;
				String newName = new_name + extension;
				Log.d("newPath:", newPath);
				Log.d("newName:", newName);

				// The duplicate check compares full names, extension included, against the current
				// listing. Typing the file's own unchanged name therefore also reports a
				// duplicate.
				for (File items : mAndroidFileList) {
					Log.d("items:", items.getName());
					if (items.getName().equals(newName)) {
						// 同じファイル名が存在するためエラー
						Context context = mContext;
						CommonUtil.showEzAlert(context, context.getString(R.string.rename_message_dup_file), context.getString(R.string.text_error), null);
						return;
					}
				}

				mAndroidSelectedFile.renameTo(new File(newPath));
				renewalAndroidList();
			}
		}
	};

	// DRのファイルの名前の変更メニューの選択結果
	ADlg_BrowseRename.IFVS mIfVS_rename_dr = new ADlg_BrowseRename.IFVS() {
		public void funcVS (String new_name) {
			if ( mAndroidFileList != null )
			{
				// DRのリネーム指示
				mCallback.onRequestRename(mDRSelectedFileInfo, (new_name + ((mDeviceType == DRControlBaseActivity.DeviceType.DR_22 ) ? ADlg_BrowseRename.getDotExtension(mDRSelectedFileInfo.getName()) : "") ) );
			}
		}
	};

	/**
	 * コンストラクタ
	 * @param	context		コンテキスト
	 * @param	path		初期パス
	 * @param	callback	ファイル操作などのコールバック
	 */
	public BrowseTabView(Context context, Activity activity, DRModeStatus mode, DRControlBaseActivity.DeviceType deviceType, String path, BrowseCallbacks callback) {
		super(context);
		mContext	= context;
		mActivity	= activity;
		mMode		= mode;
		mDeviceType = deviceType;
		// True only for a DR_44 in MTR mode; passed to ADlg_FileMenu for recorder entries.
		m_f_44mtr = ((mDeviceType == DRControlBaseActivity.DeviceType.DR_44) && (mMode.getMode() == DRModeMenuCommand.Mode.ModeMTR));
		mCallback	= callback;
		mFolderString = context.getString(R.string.browse_label_folder);
		mToParentString = context.getString(R.string.browse_label_to_parent);

		View view = View.inflate(context, R.layout.frame_browse, this);

		mTextViewPathInDR = (TextView)view.findViewById(R.id.textViewBrowsePath);
		// setPath writes into mTextViewPathInDR, so it must come after that view is looked up.
		setPath(path);

		mListAndroidFile = (ListView) view.findViewById(R.id.listViewBrowseAndroid);
		mListDRFile = (ListView) view.findViewById(R.id.listViewBrowseDR);
		mListDRFile.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		mDRItemList = new ArrayList<Map<String,Object>>();
		mDRAdapter = new SimpleAdapter(context, mDRItemList, R.layout.frame_browse_row, FROM_LIST, TO_LIST);
		mListDRFile.setAdapter(mDRAdapter);
		mAndroidItemList = new ArrayList<Map<String,Object>>();
		mAndroidAdapter = new SimpleAdapter(context, mAndroidItemList, R.layout.frame_browse_row, FROM_LIST, TO_LIST);
		mListAndroidFile.setAdapter(mAndroidAdapter);
		mAndroidSelectedFile = null;
		mListDRFile.setOnItemClickListener(new ListView.OnItemClickListener() {
			/**
			 * アイテムをクリック時の処理
			 *
			 * @see AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
			 */
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ( mDRFileList == null ) {
					return;
				}
				// Row 0 is always the parent row added by addParentMoveItem, so row n maps to
				// mDRFileList index n-1. For example, tapping row 3 selects mDRFileList.get(2).
				if ( position == 0 ) {
					mCallback.onRequestMoveParent();
				} else {
					int index = position - 1;
					if ( mDRFileList.size() < index ) {
						Log.d("BrowseTabView", "no data now");
						return;
					}
					// タップされたファイル/フォルダの情報を取得
					DRFileInfo selectedItem = mDRFileList.get(index);

					// Files open the file menu with actionDR as its handler, while folders are
					// navigated immediately through the callback without a menu.
					if (!selectedItem.isDirectory())
					{
						mDRSelectedFileInfo = selectedItem;
						new ADlg_FileMenu(mContext,mActivity,ADlg_FileMenu.IFMode.BrowseDRFile,mDRSelectedFileInfo.getName(), actionDR,m_f_44mtr);
					}
					else
					{
						mCallback.onRequestMoveFolder(selectedItem);
					}
				}
			}
		});
		mListAndroidFile.setOnItemClickListener(new ListView.OnItemClickListener() {
			/**
			 * アイテムをクリック時の処理
			 *
			 * @see AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
			 */
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ( mAndroidFileList == null ) {
					return;
				}
				// The local list has no parent row, so the row position indexes mAndroidFileList
				// directly.
				mAndroidSelectedFile = mAndroidFileList.get(position);
				new ADlg_FileMenu(mContext,mActivity,ADlg_FileMenu.IFMode.BrowseAndroidDevice,mAndroidSelectedFile.getName(),actionAndroid,false);

			}
		});

		mImageTabButtonDR = (ImageView)findViewById(R.id.image_view_tab_button_dr);
		mImageTabButtonAndroid = (ImageView)findViewById(R.id.image_view_tab_button_android);
		mTabBrowseDR = (LinearLayout)findViewById(R.id.tab_browse_device);
		mTabBrowseAndroid = (LinearLayout)findViewById(R.id.tab_browse_android);
		// The recorder tab starts as current, but changeTab is not called here; visibility and
		// images stay as the layout defines them until a tab button is pressed.
		mCurrentTab = tabID.dr;

		mImageTabButtonDR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCurrentTab = tabID.dr;
				changeTab();
			}
		});

		mImageTabButtonAndroid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCurrentTab = tabID.android;
				changeTab();
				if(mCurrentTab == tabID.android) {
					// The local listing is rebuilt every time its tab is chosen, so changes made
					// on disk since the last visit appear.
					renewalAndroidList();
				}
			}
		});
	}

	// ミニプレイヤーを閉じる
	public void closeMiniPlayer() {
		if (mMiniPlayer != null) {
			// Closing is done by simulating a click on the player's close button, which reuses
			// that button's own close handling.
			mMiniPlayer.mCloseButton.callOnClick();
		}
	}

	// フォルダorAndroid切り替えのID
	public enum tabID {
		dr,
		android,
	}

	tabID mCurrentTab;

	LinearLayout mTabBrowseAndroid;
	LinearLayout mTabBrowseDR;
	ImageView mImageTabButtonAndroid;
	ImageView mImageTabButtonDR;


	/**
	 * フォルダorAndroid切り替えのタブでのアクション
	 */
	public void changeTab() {
		// Exactly one of the two panels is visible after this. The recorder tab image is the DR-44
		// or DR-22 variant depending on mDisplayDRtab_f, with on/off artwork matching the current
		// tab.
		switch (mCurrentTab) {
			case dr:
				mTabBrowseDR.setVisibility(VISIBLE);
				if(mDisplayDRtab_f) {
					mImageTabButtonDR.setImageResource(R.drawable.d_06_dr44_on);
				}else{
					mImageTabButtonDR.setImageResource(R.drawable.d_06_dr22_on);
				}
				mTabBrowseAndroid.setVisibility(INVISIBLE);
				mImageTabButtonAndroid.setImageResource(R.drawable.d_06_android_off);
				break;
			case android:
				mTabBrowseDR.setVisibility(INVISIBLE);
				if(mDisplayDRtab_f) {
					mImageTabButtonDR.setImageResource(R.drawable.d_06_dr44_off);
				}else{
					mImageTabButtonDR.setImageResource(R.drawable.d_06_dr22_off);
				}
				mTabBrowseAndroid.setVisibility(VISIBLE);
				mImageTabButtonAndroid.setImageResource(R.drawable.d_06_android_on);
				break;
		}
	}

	/**
	 * 呼び出し元に返すためのコールバックインターフェース
	 */
	public interface BrowseCallbacks {
		/**
		 * The view performs no recorder-side file operation itself; it only passes the selected
		 * DRFileInfo, a target name or a dialog through these methods.
		 */
		public void onRequestPlayFile(File file);
		public void onRequestPauseFilePlay();
		public void onRequestSeek(int ms);
		public void onRequestSelect(DRFileInfo dr_file_info);
		public void onRequestCopy(DRFileInfo dr_file_info);
		public void onRequestDelete(DRFileInfo dr_file_info);
		public void onRequestRename(DRFileInfo dr_file_info, String new_name);
		public void onRequestMoveFolder(DRFileInfo dr_file_info);
		public void onRequestMoveParent();
		public void onRequestProjectInfo(int index, ADlg_BrowseRename dlg);
	}

	/**
	 * @param	path	表示するDR側のパス
	 */
	public void setPath(String path) {
		mTextViewPathInDR.setText(path);
	}
	/**
	 * Rebuilds the recorder rows from scratch with the parent row first; a null list leaves only
	 * the parent row. The list reference is kept for index lookups on tap.
	 */
	public void setDRItemList(List<DRFileInfo> dr_file_list) {
		mDRSelectedFileInfo = null;
		mDRItemList.clear();
		addParentMoveItem();
		mDRFileList = dr_file_list;
		if ((null != mDRFileList)) {
			Log.d("setDRItemList() size", String.valueOf(mDRFileList.size()));
			for (int i = 0; i < mDRFileList.size(); i++) {
				DRFileInfo file = mDRFileList.get(i);
				Map<String, Object> item = new HashMap<String, Object>();
				item.put(FROM_LIST[0], file.getName());
				if ( file.isDirectory() ) {
					item.put(FROM_LIST[1], mFolderString);
				} else {
					item.put(FROM_LIST[1], file.getFileInfo());
				}
				mDRItemList.add(item);
			}
		}
		mDRAdapter.notifyDataSetChanged();
	}
	/**
	 * Removes every row, the parent row included, so tapping the list does nothing useful until
	 * setDRItemList is called again.
	 */
	public void clearAllItems() {
		mDRSelectedFileInfo = null;
		if ( mDRItemList != null ) {
			mDRItemList.clear();
		}
		if ( mDRAdapter != null ) {
			mDRAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * The parent row has an empty Info column and no matching entry in mDRFileList; this is the
	 * source of the position-minus-one mapping.
	 */
	public void addParentMoveItem() {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put(FROM_LIST[0], mToParentString);
		item.put(FROM_LIST[1], "");
		mDRItemList.add(item);
	}
	/**
	 * The directory must be set here before renewalAndroidList can run, because that method
	 * dereferences mTargetDir.
	 */
	public void setAndroidDir(File file) {
		mTargetDir = file;
		renewalAndroidList();
	}
	public void renewalAndroidList() {
		mAndroidItemList.clear();
		// listFiles returns null when the path is not a readable directory; in that case the list
		// becomes empty instead of failing.
		File[] filesListDebug = mTargetDir.listFiles();
		if (filesListDebug != null) {
			// File ordering compares path strings, which on Android is case-sensitive, so "B.wav"
			// sorts before "a.wav" and folders are mixed in with files.
			Arrays.sort(filesListDebug);
			// Arrays.asList gives a fixed-size view backed by the sorted array; the list is
			// replaced rather than modified on each refresh.
			mAndroidFileList = Arrays.asList(filesListDebug);
		}else{
			mAndroidFileList = new ArrayList<File>();
		}
		for (File file : mAndroidFileList) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put(FROM_LIST[0], file.getName());
			item.put(FROM_LIST[1], getFileInfo(file));
			mAndroidItemList.add(item);
		}
		mAndroidAdapter.notifyDataSetChanged();
	}
	private static String getMakeTimeString( final Date timestamp ) {
		// A new formatter is built on each call, using the default locale and time zone, with
		// year/month/day and a 24-hour clock.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return dateFormat.format(timestamp);
	}
	public static String getFileInfo(File file) {
		// The Info column shows the last-modified time, then a space, then the size text from
		// CommonUtil.getPrettySizeMByte.
		return (getMakeTimeString(new Date(file.lastModified()))
				+ " "
				+ CommonUtil.getPrettySizeMByte(file.length()));
	}

}
