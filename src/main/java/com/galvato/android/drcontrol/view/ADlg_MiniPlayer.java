/*
 * Shows a mini player dialog for one audio file as soon as it is constructed, with a play/pause
 * button, a seek bar, an elapsed-time label and a close button. play() and stop() keep the
 * mPlaying flag, the button icon and the seek bar's enabled state in step. MusicPlayer callbacks
 * push the duration and position back into the seek bar and label. A WAV file is checked against
 * the bit-depth and sample-rate limits each time play is pressed, and closing the dialog in any
 * way pauses and releases the player.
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
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvato.android.drcontrol.CommonUtil;
import com.galvato.android.drcontrol.MusicPlayer;
import com.galvato.android.drcontrol.R;
import com.galvato.android.drcontrol.RiffFormat;

import java.io.File;

public class ADlg_MiniPlayer {


    // オーディオファイルの再生上限定義
    static public final int kMaxPlayableSampling = 48000;
    /**
     * Both limits are inclusive upper bounds used by isWAVFilePlayable: 16 bits and 48000 Hz pass,
     * while 24 bits or 96000 Hz fail.
     */
    static public final int kMaxPlayableWavBits = 16;

    public Context mContext;
    public Activity mActivity;

    /**
     * True from play() until stop() or completion; it decides whether the button pauses or plays,
     * and whether dismissal must pause first.
     */
    private boolean mPlaying = false;
    private File mAndroidSelectedFile;

    private MusicPlayer mPlayer;

    private SeekBar mSeekBar;


    AlertDialog mDialog;

    TextView mNowTime;
    public Button mCloseButton;

    final int mPlayId = R.drawable.button_miniplayer_play;
    final int mStopId = R.drawable.button_miniplayer_pause;
    private ImageButton mButtonPlay;

    /**
     * Stays true until the first successful play(), which loads the file with playFile; every
     * later play resumes with restart.
     */
    boolean m_firstPlay;

    //コンストラクタ
    public ADlg_MiniPlayer(Context context, Activity activity, File af) {

        m_firstPlay = true;

        mAndroidSelectedFile = af;
        mContext = context;
        mActivity = activity;


        AlertDialog.Builder b = new AlertDialog.Builder(mContext);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_miniplayer, (ViewGroup) mActivity.findViewById(R.id.dialog_miniplayer_root));

        b.setView(view);
        b.setCancelable(true);

        mDialog = b.create();


        mDialog.setCanceledOnTouchOutside(true);

        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
            }
        });

        // ダイアログが閉じたら、何をするか
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Closing by button, back key or outside touch pauses playback and releases the
            // player, so audio does not go on after the dialog is gone.
            public void onDismiss(DialogInterface dialog) {
                if (mPlaying) {
                    stop();
                }
                mPlayer.release();
            }
        });


        mNowTime = (TextView) view.findViewById(R.id.text_miniplayer_nowtime);

        mCloseButton = (Button) view.findViewById(R.id.dialog_miniplayer_close);

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });




        //再生・停止ボタン
        mButtonPlay = (ImageButton) view.findViewById(R.id.dialog_miniplayer_play);
        mButtonPlay.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (mPlaying) {
                    stop();
                } else {
                    play();
                }

            }
        });


        mSeekBar = (SeekBar) view.findViewById(R.id.seekbar_miniplayer);

        // Disabled until play(), so the user can only seek while audio is playing; stop() and
        // onComplete disable it again.
        mSeekBar.setEnabled(false);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks once when the thumb is released, not on every drag step. The value is in
                // milliseconds, because max comes from the duration and progress from onProgress.
                mPlayer.seek(seekBar.getProgress());
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });


        mPlayer = new MusicPlayer();
        mPlayer.setCallback(new MusicPlayer.PlayerCallbacks() {

            public void onPrepareComplete(int duration) {

                mSeekBar.setMax(duration);
                mSeekBar.setProgress(0);
                mNowTime.setText(CommonUtil.secToStringObsoluted(0));
            }

            public void onProgress(int msec) {
                // 再生中のプログレス
                mSeekBar.setProgress(msec);
                // Position arrives in milliseconds and the label takes whole seconds, so 61500 ms
                // shows as 61.
                mNowTime.setText(CommonUtil.secToStringObsoluted(msec / 1000));
            }

            // End of playback resets the UI to stopped at position zero. m_firstPlay is not set
            // back, so the next play goes through restart.
            public void onComplete() {
                mPlaying = false;

                mButtonPlay.setImageResource(mPlayId);

                mSeekBar.setEnabled(false);

                mSeekBar.setProgress(0);

                mNowTime.setText(CommonUtil.secToStringObsoluted(0));
            }
        });

        // ファイル名を表示する
        TextView fileNameView = (TextView) view.findViewById(R.id.text_miniplayer_filename);
        fileNameView.setText(mAndroidSelectedFile.getName());


        // 背景を透明にします。
        mDialog.getWindow().
                setBackgroundDrawable(
                        new ColorDrawable(0));

        // 反転した背景を強制します
        mDialog.setInverseBackgroundForced(true);

        mDialog.setCanceledOnTouchOutside(true);

        mDialog.show();

    }


    //
    //  Play
    //
    private void play() {

        if (mAndroidSelectedFile != null) {
            // Only WAV files are checked; other types go straight to the player. An unplayable WAV
            // shows the error dialog and leaves the play state unchanged.
            if (RiffFormat.isFileTypeWAV(mAndroidSelectedFile)) {
                if (!isWAVFilePlayable(mAndroidSelectedFile)) {
                    showPlayErrorDialog();
                    return;
                }
            }

            if (m_firstPlay) {
                m_firstPlay = false;

                mPlayer.playFile(mAndroidSelectedFile);
            } else {
                mPlayer.restart();

            }

            mPlaying = true;

            mSeekBar.setEnabled(true);

            mButtonPlay.setImageResource(mStopId);
        }
    }

    //
    //  Stop
    //
    private void stop() {

        mPlaying = false;

        // Pauses rather than releases, keeping the position so the next play() can resume through
        // restart.
        mPlayer.pause();

        mButtonPlay.setImageResource(mPlayId);

        mSeekBar.setEnabled(false);
    }




    //
    //  再生エラーを表示
    //
    private void showPlayErrorDialog() {
        CommonUtil.showEzAlert(mContext
                , mActivity.getString(R.string.browse_message_not_playable_file)
                , mActivity.getString(R.string.text_error)
                , null);

    }

    /**
     * WAVファイルが再生できるものか否かを判断する
     */
    static public boolean isWAVFilePlayable(File fileRef) {
        // Static, so a WAV can be checked without opening the dialog. The header must first parse
        // as valid RIFF, then bit depth and sample rate are compared with the limits in turn; for
        // example, 16-bit 44100 Hz passes, and 24-bit fails at the first check.
        RiffFormat riff = new RiffFormat(fileRef);
        boolean fOK = riff.isValid();
        if (!fOK) {
            return false;
        }

        // ビット深度
        int bitnum = riff.getBitNum();
        if (bitnum > kMaxPlayableWavBits) {
            return false;
        }

        // サンプリングレート
        int samplerate = riff.getSampleRate();
        if (samplerate > kMaxPlayableSampling) {
            return false;
        }

        return true;
    }

}
