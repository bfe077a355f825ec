/*
 * Lists the files in a subfolder of the public Music directory and lets the user play, share,
 * delete, rename or inspect one of them. Tapping a row stores that file in mAppSelectedFile and
 * opens an ADlg_FileMenu, which reports the pressed button id to mAction. The selected file is the
 * state all menu actions share. renewalFileList rebuilds the row maps and the parallel file list
 * and clears the selection, so it runs after every delete and rename. On Android N and later a
 * shared file is first copied into a "share" folder and handed out as a FileProvider content URI.
 */
package com.galvato.android.drcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.galvato.android.drcontrol.view.ADlg_BrowseRename;
import com.galvato.android.drcontrol.view.ADlg_FileMenu;
import com.galvato.android.drcontrol.view.ADlg_MiniPlayer;
import com.galvato.android.drcontrol.view.A_popup_fileinfo;
import com.galvato.android.drcontrol.view.BrowseTabView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadActivity extends Activity {
    /**
     * Map keys for each row, paired by position with the two text views in toList; renewalFileList
     * fills each row map under exactly these keys.
     */
    private static final String fromList[]    = { "Name", "Info" };
    private static final int    toList[]      = { R.id.textViewBrowseFileName, R.id.textViewBrowseFileInfo };
    private        ListView     mListViewFiles;
    /**
     * Backing list held by the SimpleAdapter, so it is cleared and refilled in place and never
     * replaced.
     */
    private        List<Map<String, Object>>    mFileItemList;
    private        SimpleAdapter                mFileAdapter;
    /**
     * Files in the same order as the rows, so a clicked row position indexes straight into this
     * list.
     */
    private        List<File>                   mAppFileList;

    /**
     * Request code for the share chooser; onActivityResult only logs the outcome for it.
     */
    private static final int REQUESTCODE_TEST   = 1;                        // Activity再開判別用の番号
    //! 対応する最大ビット深度
    public static final  int kMaxPlayableWavBits  = 16;
    //! 対応する最大サンプリングレート
    public static final  int kMaxPlayableSampling = 48000;

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.setupStrMap(this);

    }

    /**
     * Shows the info popup for the selected file and returns without a dialog when nothing is
     * selected.
     */
    void infoClickListener() {

        File file = mAppSelectedFile;
        if (file == null) {
            return;
        }

        AFileInfo  fileinfo = new AFileInfo(file);
        A_popup_fileinfo   dialogInfo = new A_popup_fileinfo(false, true, !fileinfo.mExafExist, true);
        dialogInfo.mFileInfo = fileinfo;
        dialogInfo.mFilename = fileinfo.mFilenameShort;
        if (fileinfo.mExafExist){
            // Each line comes from a new decoder over the same mExaf: indices 0 to 3 fill mTr1 to
            // mTr4, and index 4 fills mOthersExaf.
            dialogInfo.mOthersExaf = new AExafDecoder(fileinfo.mExaf).getTrExafStr(4);
            dialogInfo.mTr1 = new AExafDecoder(fileinfo.mExaf).getTrExafStr(0);
            dialogInfo.mTr2 = new AExafDecoder(fileinfo.mExaf).getTrExafStr(1);
            dialogInfo.mTr3 = new AExafDecoder(fileinfo.mExaf).getTrExafStr(2);
            dialogInfo.mTr4 = new AExafDecoder(fileinfo.mExaf).getTrExafStr(3);

        }

        dialogInfo.display(this, this, findViewById(R.id.LinearUploadBase));
        dialogInfo.setinfo();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the share chooser's result is handled, and only by logging; the list is not
        // refreshed here.
        switch (requestCode) {
            case REQUESTCODE_TEST:
                switch (resultCode) {
                    case RESULT_OK://選択した場合
                        Log.d("567", "success");

                        break;
                    case RESULT_CANCELED://選択しなかった場合
                        Log.d("567", "failed");
                        break;
                }
                break;
        }

    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);

        mListViewFiles = (ListView) findViewById(R.id.listViewUpload);
        mFileItemList = new ArrayList<Map<String, Object>>();
        // The adapter is bound to mFileItemList before renewalFileList runs, so its
        // notifyDataSetChanged reaches the visible list.
        mFileAdapter = new SimpleAdapter(this, mFileItemList, R.layout.frame_browse_row, fromList, toList);
        mListViewFiles.setAdapter(mFileAdapter);

        renewalFileList();

        mListViewFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
            // リスト未表示の場合は何もしません

            if( mAppFileList != null ){

                // The position is valid for mAppFileList because renewalFileList builds it and the
                // row maps in one loop.
                mAppSelectedFile = mAppFileList.get(position);

                // The menu dialog reports the pressed button id back through mAction, which acts
                // on the file stored just above.
                new ADlg_FileMenu( UploadActivity.this,
                                   UploadActivity.this,
                                   ADlg_FileMenu.IFMode.Upload,
                                   mAppSelectedFile.getName(),
                                   mAction,
                                   false );
                }
            }
        });
    }
    /**
     * Set by a row click and cleared by renewalFileList and by menu id -2; every menu action reads
     * it.
     */
    private File                mAppSelectedFile;

    /**
     * Accepts only a valid RIFF file with at most 16 bits and at most 48000 Hz; a 24-bit 48000 Hz
     * file fails the bit check, and a 16-bit 96000 Hz file fails the rate check.
     */
    protected boolean isWAVFilePlayable( File file ){
        RiffFormat riff = new RiffFormat(file);

        if (!riff.isValid()) {
            return false;
        }
        if (riff.getBitNum() > kMaxPlayableWavBits) {
            return false;
        }
        if (riff.getSampleRate() > kMaxPlayableSampling) {
            return false;
        }
        return true;
    }

    /**
     * Dispatches the file menu's button ids; unknown ids fall to default and do nothing.
     */
    ADlg_FileMenu.IFVI mAction = new ADlg_FileMenu.IFVI() {
        @Override
        public void funcVI( int id ){

            switch (id) {
                default:
                    break;
                case R.id.button_filemenu_play: {
                    if (mAppSelectedFile != null) {
                        // 再生出来ないファイルは再生しない様にする
                        if (RiffFormat.isFileTypeWAV(mAppSelectedFile) && !ADlg_MiniPlayer.isWAVFilePlayable(mAppSelectedFile)) {
                            // The alert and return keep the mini player from opening; only WAV
                            // files are checked, so other types go straight to the player.
                            CommonUtil.showEzAlert(UploadActivity.this, getString(R.string.browse_message_not_playable_file), getString(R.string.text_error), null);
                            return;
                        }
                    }
                    File         targetFile = mAppSelectedFile;
                    new ADlg_MiniPlayer(UploadActivity.this, UploadActivity.this, targetFile);
                    break;
                }
                case R.id.button_filemenu_share: {
                        // Below N the raw file URI is shared directly. From N on, exposing a file
                        // URI to another app throws FileUriExposedException, so the else branch
                        // copies the file and shares a content URI.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            Uri uri = Uri.fromFile(mAppSelectedFile);

                            // 選択されたファイルをIntentに設定します
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent.setType("audio/*");
                            startActivity(Intent.createChooser(intent, mAppSelectedFile.getName()));
                        } else {

                        String   dir = Environment.getExternalStorageDirectory().getPath();
                            File    shareFolder = new File(dir, "share");
                            // mkdir's result is not checked; the folder may already exist, and
                            // list() may still return null, which the loop condition allows for.
                            shareFolder.mkdir();
                            String[]    shareFileNames = shareFolder.list();
                            // Empties the share folder first so it holds only the file being
                            // shared now.
                            for (int indexShareFileName = 0; shareFileNames != null && indexShareFileName < shareFileNames.length; indexShareFileName++) {
                                String           shareFileName = shareFileNames[indexShareFileName];
                                File             deleteShareFile = new File(shareFolder, shareFileName);
                                deleteShareFile.delete();
                            }

                            final  String fileName    = mAppSelectedFile.getName();
                            File         fileShareTarget = new File(shareFolder, fileName);
                            InputStream in = null;
                            OutputStream out = null;
                            try {
                                in = new FileInputStream(mAppSelectedFile);
                                out = new FileOutputStream(fileShareTarget);
                                // Copies in 4096-byte chunks until read returns -1 at end of file.
                                byte[] buf = new byte[4096];

                                while (true) {
                                    int len = in.read(buf);

                                    if (-1 == len) break;

                                    out.write(buf, 0, len);
                                }

                                in.close();
                                out.close();
                            }
                            catch (Exception e) {
                                // The break leaves the switch, so no share intent is built after a
                                // failed copy; the finally block still closes both streams.
                                Toast.makeText(UploadActivity.this, "can not copy the file to share.", Toast.LENGTH_LONG).show();
                                break;
                            }
                            finally {
                                // Closing a file stream that is already closed has no effect, so
                                // this runs after a successful copy as well.
                                try {
                                    if (in != null) in.close();
                                    if (out != null) out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            final String fileName2    = mAppSelectedFile.getName();
                            final File fileShareTarget1 = new File(shareFolder, fileName2);
                            // The authority must match a FileProvider declared for this app;
                            // getUriForFile throws IllegalArgumentException if the file lies
                            // outside that provider's configured paths.
                            Uri contentUri = FileProvider.getUriForFile(UploadActivity.this, "com.galvato.android.drcontrol.fileprovider", fileShareTarget1);

                        // The provider derives the MIME type from the file's extension.
                        String mime = UploadActivity.this.getContentResolver().getType(contentUri);
                            // The read-grant flag lets the chosen app open the content URI.
                            Intent file_upload_target_intent = ShareCompat.IntentBuilder.from(UploadActivity.this)
                                .setType(mime)
                                .setStream(contentUri)
                                .setChooserTitle(fileShareTarget1.getName())
                                .createChooserIntent()
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            // Without this check, startActivityForResult would throw
                            // ActivityNotFoundException when no app can take the share.
                            if (file_upload_target_intent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(file_upload_target_intent, REQUESTCODE_TEST);
                            }
                            else {
                                Toast.makeText(UploadActivity.this, "can not resolve Activity.", Toast.LENGTH_LONG).show();

                            }

                        }

                    break;

                }
                case R.id.button_filemenu_delete: {
                    // ///////////////////////////////////////////////////////////////////////////////////////////////
                    // ファイルを消去します
                    // ///////////////////////////////////////////////////////////////////////////////////////////////

                    if(mAppSelectedFile!=null){
                        // The file is deleted only after the confirmation dialog's click; the list
                        // is refreshed whatever delete returns.
                        DRControlBaseActivity.DeleteFileMessage(UploadActivity.this,
                                mAppSelectedFile.getName(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                boolean bRet = mAppSelectedFile.delete();
                                Log.d(mAppSelectedFile.getName(), String.valueOf(bRet));

                                // The refresh also clears mAppSelectedFile.
                                renewalFileList();
                            }
                        });
                    }
                    break;
                }
                case R.id.button_filemenu_rename:{

                    showRenameDialog();

                    break;
                }
                case R.id.button_filemenu_info: {
                    infoClickListener();

                    break;
                }
                case -2: {

                    // Menu id -2 clears the selection without touching the file.
                    mAppSelectedFile = null;
                    break;
                }
            }
        }
    };

    /**
     * Music public directory plus the download_save_dir string; if the folder is missing,
     * listFiles later returns null.
     */
    private File getTargetDir() {
        File   buildFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                getString(R.string.download_save_dir));

        return( buildFile );

    }

    /**
     * Reloads the folder into both lists. For example, files b.wav and a.wav are sorted by
     * pathname, so row 0 is a.wav and mAppFileList.get(0) is the same file.
     */
    public void renewalFileList(){
        // クリアします
        mAppSelectedFile = null;

        mFileItemList.clear();
        File targetDir = getTargetDir();
        File[] files = targetDir.listFiles();

        if (files != null) {
            Arrays.sort(files);
            mAppFileList = Arrays.asList(files);

        } else {
            // A missing or unreadable folder gives an empty list rather than null, so the row and
            // rename code see zero files.
            mAppFileList = new ArrayList<File>();

        }

        for( File item : mAppFileList ){

            Map<String, Object> map;
            map = new HashMap<String, Object>();
            map.put(fromList[0], item.getName() );
            map.put(fromList[1], BrowseTabView.getFileInfo(item));
            mFileItemList.add(map);
        }

        mFileAdapter.notifyDataSetChanged();

    }

    /**
     * Renames the selected file while keeping its original extension. For example, "take1.wav"
     * with new name "live" becomes parent + "/live.wav"; a name with no dot gets no extension.
     */
    ADlg_BrowseRename.IFVS    mIfVS =  new ADlg_BrowseRename.IFVS() {
        @Override
        public void funcVS( String newName ) {
            // ファイル未選択の場合は何もしません
            if( mAppFileList == null ) { return; }

            // lastIndexOf keeps only the final extension, so "a.b.wav" keeps ".wav".
            final int indexExt = mAppSelectedFile.getName().lastIndexOf(".");
            String       ext    = "";
            if( indexExt != -1 ){ ext = mAppSelectedFile.getName().substring(indexExt); }
            final String newPath = mAppSelectedFile.getParent() + "/" + newName + ext;
            final String newFileName = newName + ext;
            Log.d("newPath:", newPath);
            Log.d("newName:", newFileName);
            // 重複チェックをします

            for (final File items : mAppFileList) {

                Log.d("items:", items.getName());

                // The duplicate check is an exact match on the full new name against every file
                // listed; on a match it alerts and renames nothing.
                if( items.getName().equals( newFileName ) ) {
                    final Context  context = UploadActivity.this;
                    CommonUtil.showEzAlert(context,
                            context.getString(R.string.rename_message_dup_file),
                            context.getString(R.string.text_error),
                            null);
                    return;

                }
            }

            // リネームを行います
            mAppSelectedFile.renameTo(new File(newPath));

            // renameTo's result is not checked; the refresh shows whatever name the file now has.
            renewalFileList();

        }
    };

    /**
     * Opens the rename dialog titled from the selected file; the entered name arrives in mIfVS.
     */
    private void showRenameDialog(){
        new ADlg_BrowseRename( UploadActivity.this,
                UploadActivity.this,
                ADlg_BrowseRename.getTargetTitle(mAppSelectedFile),
                mIfVS,
                DRControlBaseActivity.DeviceType.Disconnected
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_upload, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no other action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
