/*
 * Shows and edits input options for four channels, Ch1 to Ch4: multitrack input, link, delay,
 * level control and low-cut filter. Tapping a channel's button opens an ADlg_String6List chooser,
 * or a seek-bar dialog for delay. A chosen value updates that button's label and is passed on
 * through InputOptionCallbacks.onChange, and each all-off button sends 0 for one option to every
 * channel. Labels are redrawn from the DRInputOptionStatus that setStatus stores. The constructors
 * inflate the layout and wire the buttons, but after_init must run before dialogs open or
 * level-control labels refresh, and setCallback replaces a default callback that ignores every
 * change.
 */
package com.galvato.android.drcontrol.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvato.android.drcontrol.CommonUtil;
import com.galvato.android.drcontrol.R;
import com.galvato.android.drcontrol.command.DRInputMenuCommand;
import com.galvato.android.drcontrol.command.DRMenuCommand;
import com.galvato.android.drcontrol.command.DRModeMenuCommand;
import com.galvato.android.drcontrol.command.DRRecSettingMenuCommand;
import com.galvato.android.drcontrol.status.DRInputOptionStatus;
import com.galvato.android.drcontrol.status.DRModeStatus;
import com.galvato.android.drcontrol.status.DRRecSettingStatus;

/**
 * Custom FrameLayout holding the input-option grid, with four buttons per option, one for each
 * channel.
 */
public class InputDR44OptionView extends FrameLayout {
    /**
     * Source of every label; init creates an empty DRInputOptionStatus so refreshes before
     * setStatus still have an object to read.
     */
    private DRInputOptionStatus mStatus;
    /**
     * Set to Ch1 in init and reached through getNowChannel and updateButtonDisplay; the refresh
     * helpers it feeds redraw all four channels anyway.
     */
    private DRMenuCommand.MenuChannel mNowChannel;
    /**
     * Set to true only while renewalChannelOptions is redrawing labels, and false otherwise.
     */
    private boolean mIgnoreChange;
    // コールバック
    public interface InputOptionCallbacks {
        /**
         * Receives the option type, the channel and the chosen index or delay value; all-off
         * presses send 0 for each channel in turn.
         */
        void onChange(DRInputMenuCommand.InputMenuType mode,
                      DRMenuCommand.MenuChannel channel, int value);
    }
    /**
     * Starts as a no-op from init, so changes are dropped until setCallback supplies a real
     * listener.
     */
    private InputOptionCallbacks mCallback;

    /**
     * All three constructors route through init, so the layout and buttons exist however the view
     * is created.
     */
    public InputDR44OptionView(Context context) {
        super(context);
        init(context);
    }
    public InputDR44OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public InputDR44OptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Both set only by after_init; the chooser dialogs and the delay dialog need them, so
     * after_init must precede any button click.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * Compared with ModeMTR in setStatus to decide whether the multitrack-input rows stay visible.
     */
    private DRModeMenuCommand.Mode mModeMTR4ch;
    /**
     * Track prefix loaded from resources in after_init and placed before the one-based channel
     * number in every dialog title.
     */
    String mTextTrack;

    /**
     * Returning true consumes every touch on this panel, so touches on its empty areas do not
     * reach views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Ties one delay button to its channel; unlike the other options, delay buttons are kept in
     * the mBtnDelay array.
     */
    class BtnDelay{
        public int mNo;
        public DRMenuCommand.MenuChannel mCh;
        public Button mButton;

        /**
         * Looks up the button in the given inflated view and shares mListenerDelay, which tells
         * channels apart by view id rather than by this object.
         */
        public BtnDelay(DRMenuCommand.MenuChannel channel, int id, int res, View v){
            mNo=id;
            mCh=channel;
            mButton = (Button)(v.findViewById(res));
            mButton.setOnClickListener(mListenerDelay);
        }

        /**
         * Writes the channel's raw delay number as the label; it does nothing while mStatus is
         * null.
         */
        public void setLavel(){
            if(mStatus!=null) {
                int delay = mStatus.getDelay(mCh);
                CommonUtil.setUnderbarText_String(mButton, String.valueOf(delay));
            }
        }
    }

    /**
     * Always four entries, in Ch1 to Ch4 order, filled by init2 and walked by refreshLavelDelay.
     */
    private BtnDelay[] mBtnDelay;
    /**
     * Shared between the delay click listener and the open dialog; the seek bar reports its value
     * for whichever channel was clicked last.
     */
    private DRMenuCommand.MenuChannel m_trgCh_forDelay;

    /**
     * Read by the level-control code to check DualRecMode; it stays null until after_init, so
     * level-control refreshes need after_init first.
     */
    DRRecSettingStatus mRecSettingStatus;
    /// View
    DRInputMenuCommand.InputMenuType m_trgCategoly;
    Button mBtnMtrInput0,mBtnMtrInput1,mBtnMtrInput2,mBtnMtrInput3;
    Button mBtnLink0,mBtnLink1,mBtnLink2,mBtnLink3;
    Button mBtnLvCtrl0,mBtnLvCtrl1,mBtnLvCtrl2,mBtnLvCtrl3;
    Button mBtnLowCut0,mBtnLowCut1,mBtnLowCut2,mBtnLowCut3;

    /**
     * Labels in the most recently opened delay dialog, reassigned each time
     * OpenCustomAlertDialogDelay runs.
     */
    TextView m_delay_ms,m_delay_meter;
    /// OPTION MTRINPUT
    public void setLavelMtrInput(DRMenuCommand.MenuChannel ch,String[] array, Button btn){
        // Takes the channel's multitrack-input byte code and passes it with the label array to
        // CommonUtil.setUnderbarText_StringArray; the other setLavel methods follow the same
        // pattern.
        if(mStatus!=null) {
            DRInputMenuCommand.MTRInput mtr = mStatus.getMTRInput(ch);
            int set = Byte.valueOf(mtr.getByte());
            CommonUtil.setUnderbarText_StringArray(btn, array, (byte)set);
        }
    }
    /**
     * Called by the chooser with the picked index; a negative value means nothing is forwarded and
     * the label is left as it was.
     */
    ADlg_String6List.str6callback callback_mtrinput = new ADlg_String6List.str6callback() {
        @Override
        public void funcVIOO(int val, DRMenuCommand.MenuChannel ch, Button btn) {
            // The label is updated locally right away, before any new status arrives, so the
            // button shows the choice at once.
            if(val>=0) {
                CommonUtil.setUnderbarText_StringArray(btn, CommonUtil.string_mtrinput_items,val);
                mCallback.onChange(DRInputMenuCommand.InputMenuType.MTR, ch, val);
            }
        }
    };
    /**
     * The id argument is not read; the channel is captured as a final local so the click listener
     * can use it later.
     */
    Button setupButtonMtrInput(DRMenuCommand.MenuChannel channel, int id, int viewId, View active){
        final DRMenuCommand.MenuChannel          ch=channel;

        // The returned button is stored by init2 in the matching mBtnMtrInput field so refreshes
        // can relabel it.
        Button btn = (Button)active.findViewById(viewId);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog object is created but not kept; the title is the option name, the
                // track text and ch.getByte()+1, so a byte code of 0 shows as 1.
                ADlg_String6List dlg = new ADlg_String6List(mContext, mActivity,
                        CommonUtil.string_mtrinput_items, callback_mtrinput, ch, btn,
                        CommonUtil.getString2(R.string.input44_label_mtrinput) + ": " + mTextTrack + String.valueOf(ch.getByte()+1),
                        null);
            }
        });
        return btn;
    }
    /**
     * Redraws all four multitrack-input labels in channel order, with the same null guard as
     * setLavelMtrInput.
     */
    private void refreshLavelMtrInput(){
        if(mStatus!=null) {
            setLavelMtrInput(DRMenuCommand.MenuChannel.Ch1, CommonUtil.string_mtrinput_items, mBtnMtrInput0);
            setLavelMtrInput(DRMenuCommand.MenuChannel.Ch2, CommonUtil.string_mtrinput_items, mBtnMtrInput1);
            setLavelMtrInput(DRMenuCommand.MenuChannel.Ch3, CommonUtil.string_mtrinput_items, mBtnMtrInput2);
            setLavelMtrInput(DRMenuCommand.MenuChannel.Ch4, CommonUtil.string_mtrinput_items, mBtnMtrInput3);
        }
    }

    /// OPTION LINK
    public void setLavelLink(DRMenuCommand.MenuChannel ch,String[] array, Button btn){
        // Same flow as the multitrack input, but reads the Link value and uses the off/on label
        // array.
        if(mStatus!=null) {
            DRInputMenuCommand.Link link = mStatus.getLink(ch);
            int set = Byte.valueOf(link.getByte());
            CommonUtil.setUnderbarText_StringArray(btn, array, (byte)set);
        }
    }
    /**
     * Forwards a non-negative choice as an InputMenuType.Link change after relabelling the button
     * with the off/on items.
     */
    ADlg_String6List.str6callback callback_link = new ADlg_String6List.str6callback() {
        @Override
        public void funcVIOO(int val, DRMenuCommand.MenuChannel ch, Button btn) {
            if(val>=0) {
                CommonUtil.setUnderbarText_StringArray(btn, CommonUtil.string_offon_items,val);
                mCallback.onChange(DRInputMenuCommand.InputMenuType.Link, ch, val);
            }
        }
    };
    /**
     * Mirrors setupButtonMtrInput, except that the chooser lists off/on and reports through
     * callback_link.
     */
    Button setupButtonLink(DRMenuCommand.MenuChannel channel, int id, int viewId, View active){
        final DRMenuCommand.MenuChannel          ch=channel;

        Button btn = (Button)active.findViewById(viewId);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADlg_String6List dlg = new ADlg_String6List(mContext, mActivity,
                        CommonUtil.string_offon_items, callback_link, ch, btn,
                        CommonUtil.getString2(R.string.input44_label_link) +  ": " + mTextTrack + String.valueOf(ch.getByte()+1),
                        null);
            }
        });
        return btn;
    }
    /**
     * Redraws all four link labels from mStatus.
     */
    private void refreshLavelLink(){
        if(mStatus!=null) {
            setLavelLink(DRMenuCommand.MenuChannel.Ch1,CommonUtil.string_offon_items, mBtnLink0);
            setLavelLink(DRMenuCommand.MenuChannel.Ch2,CommonUtil.string_offon_items, mBtnLink1);
            setLavelLink(DRMenuCommand.MenuChannel.Ch3,CommonUtil.string_offon_items, mBtnLink2);
            setLavelLink(DRMenuCommand.MenuChannel.Ch4,CommonUtil.string_offon_items, mBtnLink3);
        }
    }

    /// OPTION DELAY
    public void OpenCustomAlertDialogDelay( Context context,Activity activity, int cur_ms){
        // Builds the delay editor from R.layout.dialog_delay; cur_ms is the starting seek-bar
        // position, taken from mStatus by the click listener.
        LayoutInflater factory = LayoutInflater.from(context);
        final View content = factory.inflate(R.layout.dialog_delay,
                (ViewGroup)activity.findViewById(R.id.dialog_delay_root));

        AlertDialog.Builder builder =new AlertDialog.Builder(activity);

        TextView text = (TextView) content.findViewById(R.id.delay_text_chname);
        // Title uses m_trgCh_forDelay, so the click listener must set the channel before this
        // method is called.
        text.setText( CommonUtil.getString2(R.string.input44_label_delay) + ": " + mTextTrack + String.valueOf(m_trgCh_forDelay.getByte()+1));

        m_delay_ms = (TextView) content.findViewById(R.id.delay_ms);
        m_delay_meter = (TextView) content.findViewById(R.id.delay_meter);
        // DRInputMenuCommand.kMaxDelay becomes the seek-bar maximum, so choices run from 0 to that
        // value.
        int    delay_max = DRInputMenuCommand.kMaxDelay;
        int    delay_cur = cur_ms;
        // Text is refreshed on every move, but the device change is sent only when the finger
        // lifts, so dragging does not flood the callback.
        SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

            // 遅延時間(ms)と音速344m/sで換算した距離(m)を表示
            public void SetDelayText(int progress){
                m_delay_ms.setText( String.valueOf(progress) + " ms");
                // Converts the delay into meters at 344 m/s using integer math, padded to three
                // places: 100 ms gives 100*344/1000 = 34, shown as "( 34m)".
                m_delay_meter.setText(String.format("(%3dm)", progress * 344 / 1000));
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SetDelayText(progress);
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
                SetDelayText(seekBar.getProgress());
            }
            // Reports the final position once per drag, as an InputMenuType.Delay change for
            // m_trgCh_forDelay.
            public void onStopTrackingTouch(SeekBar seekBar) {
                // call Menucommand
                int progress = seekBar.getProgress();
                mCallback.onChange(DRInputMenuCommand.InputMenuType.Delay, m_trgCh_forDelay, progress);

                SetDelayText(progress);
            }
        };
        SeekBar seek1 = (SeekBar) content.findViewById(R.id.seekbar_delay);
        seek1.setOnSeekBarChangeListener(seekBarChangeListener);
        // setMax comes before setProgress; SeekBar starts with a maximum of 100, so a larger
        // current delay set first would be clamped.
        seek1.setMax(delay_max);
        // The listener is already attached, so a progress change here also updates the text
        // through onProgressChanged.
        seek1.setProgress(delay_cur);
        // Called by hand so the labels show the start value even when setProgress caused no change
        // callback, for example at 0; it sends no device change.
        seekBarChangeListener.onStartTrackingTouch(seek1);

        builder.setView(content);
        AlertDialog _dialog = builder.create();
        // Tapping outside closes the dialog; any value already sent on release stays sent.
        _dialog.setCanceledOnTouchOutside(true);
        _dialog.show();
    }
    /**
     * One listener for all four delay buttons; it maps the view id to a channel and opens the
     * dialog with that channel's current delay.
     */
    private View.OnClickListener mListenerDelay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ch1 is the fallback when the clicked id matches none of the four delay buttons.
            m_trgCh_forDelay=DRMenuCommand.MenuChannel.Ch1;
            switch (v.getId()){
                case R.id.input44_delay1:
                    m_trgCh_forDelay = DRMenuCommand.MenuChannel.Ch1;
                    break;
                case R.id.input44_delay2:
                    m_trgCh_forDelay = DRMenuCommand.MenuChannel.Ch2;
                    break;
                case R.id.input44_delay3:
                    m_trgCh_forDelay = DRMenuCommand.MenuChannel.Ch3;
                    break;
                case R.id.input44_delay4:
                    m_trgCh_forDelay = DRMenuCommand.MenuChannel.Ch4;
                    break;
                default:
                    break;
            }
            // Reads mStatus without a null check; init always sets it, so it holds unless
            // setStatus is given null.
            int set = mStatus.getDelay(m_trgCh_forDelay);
            OpenCustomAlertDialogDelay(mContext,mActivity,set);
        }
    };
    /**
     * Relies on init2 having filled all four mBtnDelay slots; each entry skips itself while
     * mStatus is null.
     */
    private void refreshLavelDelay(){
        for(int i=0;i<4;i++){
            mBtnDelay[i].setLavel();
        }
    }

    /// OPTION LVCTRL
    public void setLavelLvCtrl(DRMenuCommand.MenuChannel ch,String[] array, Button btn){
        // Same pattern as the other setLavel methods, but for the level-control value of one
        // channel.
        if(mStatus!=null) {
            DRInputMenuCommand.Level set = mStatus.getLevel(ch);
            CommonUtil.setUnderbarText_StringArray(btn, array,(byte)Byte.valueOf(set.getByte()));
        }
    }
    /**
     * Forwards non-negative picks as InputMenuType.LevelControl and labels the button with the
     * level-control items.
     */
    ADlg_String6List.str6callback callback_lvctrl = new ADlg_String6List.str6callback() {
        @Override
        public void funcVIOO(int val, DRMenuCommand.MenuChannel ch, Button btn) {
            if(val>=0) {
                CommonUtil.setUnderbarText_StringArray(btn, CommonUtil.string_lvctrl_items,val);
                mCallback.onChange(DRInputMenuCommand.InputMenuType.LevelControl, ch, val);
            }
        }
    };
    /**
     * When DualRecMode is Level, the chooser lists string_disable and gets a null callback, so a
     * pick there changes nothing; otherwise it behaves like the other options.
     */
    Button setupButtonLvCtrl(DRMenuCommand.MenuChannel channel, int id, int viewId, View active){
        final DRMenuCommand.MenuChannel          ch=channel;

        Button btn = (Button)active.findViewById(viewId);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each click rather than once, so a DualRecMode change takes effect
                // without rewiring the buttons.
                if(mRecSettingStatus.getDualRecMode()==DRRecSettingMenuCommand.DualRecMode.Level) {
                    ADlg_String6List dlg = new ADlg_String6List(mContext, mActivity,
                            CommonUtil.string_disable, null, ch, btn,
                            CommonUtil.getString2(R.string.input44_label_lvctrl) +  ": " + mTextTrack + String.valueOf(ch.getByte()+1),
                            null);
                }else{  // 通常処理
                    ADlg_String6List dlg = new ADlg_String6List(mContext, mActivity,
                            CommonUtil.string_lvctrl_items, callback_lvctrl, ch, btn,
                            CommonUtil.getString2(R.string.input44_label_lvctrl) +  ": " + mTextTrack + String.valueOf(ch.getByte()+1),
                            null);
                }

            }
        });
        return btn;
    }
    /**
     * Reads mRecSettingStatus, so after_init must have run before this is reached through
     * setStatus or updateButtonDisplay.
     */
    private void refreshLavelLvCtrl(){
        if(mStatus!=null) {
            // In Level dual-rec mode, all four buttons show the first string_disable entry instead
            // of their stored level values.
            if(mRecSettingStatus.getDualRecMode()==DRRecSettingMenuCommand.DualRecMode.Level) {
                mBtnLvCtrl0.setText(CommonUtil.string_disable[0]);
                mBtnLvCtrl1.setText(CommonUtil.string_disable[0]);
                mBtnLvCtrl2.setText(CommonUtil.string_disable[0]);
                mBtnLvCtrl3.setText(CommonUtil.string_disable[0]);
            }else{
                setLavelLvCtrl(DRMenuCommand.MenuChannel.Ch1,CommonUtil.string_lvctrl_items, mBtnLvCtrl0);
                setLavelLvCtrl(DRMenuCommand.MenuChannel.Ch2,CommonUtil.string_lvctrl_items, mBtnLvCtrl1);
                setLavelLvCtrl(DRMenuCommand.MenuChannel.Ch3,CommonUtil.string_lvctrl_items, mBtnLvCtrl2);
                setLavelLvCtrl(DRMenuCommand.MenuChannel.Ch4,CommonUtil.string_lvctrl_items, mBtnLvCtrl3);
            }
        }
    }

    /**
     * Reads the channel's low-cut filter code and labels the button from the given array.
     */
    public void setLavelLowCut(DRMenuCommand.MenuChannel ch,String[] array, Button btn){
        if(mStatus!=null) {
            DRInputMenuCommand.LCF set = mStatus.getLCF(ch);
            CommonUtil.setUnderbarText_StringArray(btn, array,(byte)Byte.valueOf(set.getByte()));
        }
    }
    /**
     * Forwards non-negative picks as InputMenuType.LCF changes after relabelling with the low-cut
     * items.
     */
    ADlg_String6List.str6callback callback_lowcut = new ADlg_String6List.str6callback() {
        @Override
        public void funcVIOO(int val, DRMenuCommand.MenuChannel ch, Button btn) {
            if(val>=0) {
                CommonUtil.setUnderbarText_StringArray(btn, CommonUtil.string_lcf_items,val);
                mCallback.onChange(DRInputMenuCommand.InputMenuType.LCF, ch, val);
            }
        }
    };
    /**
     * Same wiring as the link and multitrack-input buttons, using the low-cut item list and
     * callback_lowcut.
     */
    Button setupButtonLowCut(DRMenuCommand.MenuChannel channel, int id, int viewId, View active){
        final DRMenuCommand.MenuChannel          ch=channel;

        Button btn = (Button)active.findViewById(viewId);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADlg_String6List dlg = new ADlg_String6List(mContext, mActivity,
                        CommonUtil.string_lcf_items, callback_lowcut, ch, btn,
                        CommonUtil.getString2(R.string.input44_label_lowcut) +  ": " + mTextTrack +  String.valueOf(ch.getByte()+1),
                        null);
            }
        });
        return btn;
    }
    /**
     * Redraws all four low-cut labels from mStatus.
     */
    private void refreshLavelLowCut(){
        if(mStatus!=null) {
            setLavelLowCut(DRMenuCommand.MenuChannel.Ch1,CommonUtil.string_lcf_items, mBtnLowCut0);
            setLavelLowCut(DRMenuCommand.MenuChannel.Ch2,CommonUtil.string_lcf_items, mBtnLowCut1);
            setLavelLowCut(DRMenuCommand.MenuChannel.Ch3,CommonUtil.string_lcf_items, mBtnLowCut2);
            setLavelLowCut(DRMenuCommand.MenuChannel.Ch4,CommonUtil.string_lcf_items, mBtnLowCut3);
        }
    }


    /// OPTION ALL_OFF
    private View.OnClickListener mListenerAllOff = new View.OnClickListener() {
        // Maps the pressed all-off button to one option type and sends value 0 for that type to
        // every channel.
        @Override
        public void onClick(View v) {
            // AllReturnRequest is kept only if the view id matches none of the five buttons; the
            // four calls below still go out with it.
            m_trgCategoly = DRInputMenuCommand.InputMenuType.AllReturnRequest;  //dummy
            switch(v.getId()){
                case R.id.image_button_mtr_alloff:
                    m_trgCategoly = DRInputMenuCommand.InputMenuType.MTR;
                    break;
                case R.id.image_button_link_alloff:
                    m_trgCategoly = DRInputMenuCommand.InputMenuType.Link;
                    break;
                case R.id.image_button_delay_alloff:
                    m_trgCategoly = DRInputMenuCommand.InputMenuType.Delay;
                    break;
                case R.id.image_button_lvctrl_alloff:
                    m_trgCategoly = DRInputMenuCommand.InputMenuType.LevelControl;
                    break;
                case R.id.image_button_lowcut_alloff:
                    m_trgCategoly = DRInputMenuCommand.InputMenuType.LCF;
                    break;
                default:
                    break;
            }
            // Labels are not changed here; they update only when a later setStatus or
            // updateButtonDisplay redraws them.
            mCallback.onChange(m_trgCategoly,DRMenuCommand.MenuChannel.Ch1,0);
            mCallback.onChange(m_trgCategoly,DRMenuCommand.MenuChannel.Ch2,0);
            mCallback.onChange(m_trgCategoly,DRMenuCommand.MenuChannel.Ch3,0);
            mCallback.onChange(m_trgCategoly,DRMenuCommand.MenuChannel.Ch4,0);
        }
    };



///// INIT
    private void init2(Context active, View view){
        // Each setup call wires one channel's button and returns it for storage; field suffixes 0
        // to 3 map to Ch1 to Ch4.
        mBtnMtrInput0 = setupButtonMtrInput(DRMenuCommand.MenuChannel.Ch1,0,R.id.input44_mtrinput1, view);
        mBtnMtrInput1 = setupButtonMtrInput(DRMenuCommand.MenuChannel.Ch2,1,R.id.input44_mtrinput2, view);
        mBtnMtrInput2 = setupButtonMtrInput(DRMenuCommand.MenuChannel.Ch3,2,R.id.input44_mtrinput3, view);
        mBtnMtrInput3 = setupButtonMtrInput(DRMenuCommand.MenuChannel.Ch4,3,R.id.input44_mtrinput4, view);
        mBtnLink0     = setupButtonLink(DRMenuCommand.MenuChannel.Ch1,0,R.id.input44_link1, view);
        mBtnLink1     = setupButtonLink(DRMenuCommand.MenuChannel.Ch2,1,R.id.input44_link2, view);
        mBtnLink2     = setupButtonLink(DRMenuCommand.MenuChannel.Ch3,2,R.id.input44_link3, view);
        mBtnLink3     = setupButtonLink(DRMenuCommand.MenuChannel.Ch4,3,R.id.input44_link4, view);
        mBtnLvCtrl0   = setupButtonLvCtrl(DRMenuCommand.MenuChannel.Ch1,0,R.id.input44_lvctrl1, view);
        mBtnLvCtrl1   = setupButtonLvCtrl(DRMenuCommand.MenuChannel.Ch2,1,R.id.input44_lvctrl2, view);
        mBtnLvCtrl2   = setupButtonLvCtrl(DRMenuCommand.MenuChannel.Ch3,2,R.id.input44_lvctrl3, view);
        mBtnLvCtrl3   = setupButtonLvCtrl(DRMenuCommand.MenuChannel.Ch4,3,R.id.input44_lvctrl4, view);
        mBtnLowCut0   = setupButtonLowCut(DRMenuCommand.MenuChannel.Ch1,0,R.id.input44_lowcut1, view);
        mBtnLowCut1   = setupButtonLowCut(DRMenuCommand.MenuChannel.Ch2,1,R.id.input44_lowcut2, view);
        mBtnLowCut2   = setupButtonLowCut(DRMenuCommand.MenuChannel.Ch3,2,R.id.input44_lowcut3, view);
        mBtnLowCut3   = setupButtonLowCut(DRMenuCommand.MenuChannel.Ch4,3,R.id.input44_lowcut4, view);

        // Delay buttons are built as BtnDelay objects so refreshLavelDelay can loop over them.
        mBtnDelay = new BtnDelay[4];
        mBtnDelay[0]   = new BtnDelay(DRMenuCommand.MenuChannel.Ch1,0,R.id.input44_delay1, view);
        mBtnDelay[1]   = new BtnDelay(DRMenuCommand.MenuChannel.Ch2,1,R.id.input44_delay2, view);
        mBtnDelay[2]   = new BtnDelay(DRMenuCommand.MenuChannel.Ch3,2,R.id.input44_delay3, view);
        mBtnDelay[3]   = new BtnDelay(DRMenuCommand.MenuChannel.Ch4,3,R.id.input44_delay4, view);

        // These lookups go through this view; the layout was inflated into this view, so the
        // all-off buttons are found here, and all five share mListenerAllOff.
        View btn = findViewById(R.id.image_button_mtr_alloff);
        btn.setOnClickListener(mListenerAllOff);
        btn = findViewById(R.id.image_button_link_alloff);
        btn.setOnClickListener(mListenerAllOff);
        btn = findViewById(R.id.image_button_delay_alloff);
        btn.setOnClickListener(mListenerAllOff);
        btn = findViewById(R.id.image_button_lowcut_alloff);
        btn.setOnClickListener(mListenerAllOff);
        btn = findViewById(R.id.image_button_lvctrl_alloff);
        btn.setOnClickListener(mListenerAllOff);
    }

    /**
     * Stores the host context, activity, recording mode and rec-setting status, and loads the
     * track text; it must run before any dialog opens or level-control labels refresh.
     */
    public void after_init(Context active, Activity active_activity, DRModeMenuCommand.Mode modeMTR4, DRRecSettingStatus set){
        mContext=active;
        mActivity=active_activity;
        mModeMTR4ch=modeMTR4;
        mTextTrack = mActivity.getResources().getString(R.string.input44_text_track);
        mRecSettingStatus=set;
    }

    /**
     * Inflates the layout into this view, then wires the buttons before any status exists; labels
     * stay unset until a refresh runs.
     */
    private void init(Context context){
        // The inflated layout is attached to this FrameLayout, so later findViewById calls here
        // reach its children.
        View view = inflate(context, R.layout.frame_inputoption, this);

        init2(context,view);
        // An empty status gives the refresh methods and the delay listener an object to read
        // before setStatus supplies real data.
        mStatus = new DRInputOptionStatus();
        mIgnoreChange = false;
        mNowChannel = DRMenuCommand.MenuChannel.Ch1;
        // Default callback that drops every change, so button actions never hit a null listener
        // before setCallback.
        mCallback = new InputOptionCallbacks()
        {
            @Override
            public void onChange(DRInputMenuCommand.InputMenuType mode, DRMenuCommand.MenuChannel channel, int value) {
            }
        };
    }

    /**
     * インプットオプションのオプションボタン表示更新
     */
    public void updateButtonDisplay() {
        // Redraws every option label from the stored status; level control relies on after_init
        // having run.
        renewalChannelOptions(mNowChannel);
    }
    /**
     * Falls back to Ch1 when mNowChannel is null.
     */
    private DRMenuCommand.MenuChannel getNowChannel() {
        DRMenuCommand.MenuChannel result = DRMenuCommand.MenuChannel.Ch1;
        if (mNowChannel != null) {
            result = mNowChannel;
        }
        return result;
    }
    /*-----------------------------------------------------------------------------*/
    /* インプットオプション更新処理                                                        */
    /*-----------------------------------------------------------------------------*/
    /**
     * インプットオプションの表示をチャンネル単位で更新します。
     */
    private void renewalChannelOptions(DRMenuCommand.MenuChannel ch) {
        // The flag brackets the redraw below and is cleared again before returning.
        mIgnoreChange = true;

        // Each set*Display helper ignores its argument and redraws all four channels of its
        // option; only the mStatus reads here depend on ch.
        setLinkDisplay( mStatus.getLink(ch) );
        refreshLavelDelay();
        setLevelDisplay( mStatus.getLevel(ch) );
        setLCFDisplay( mStatus.getLCF(ch));
        setMTRInputDisplay( mStatus.getMTRInput(ch));

        mIgnoreChange = false;
    }
    /**
     * Delegates to the full link refresh; the given link value is not used.
     */
    private void setLinkDisplay(DRInputMenuCommand.Link link) {
        refreshLavelLink();
    }
    private void setLevelDisplay(DRInputMenuCommand.Level level) {
        refreshLavelLvCtrl();
    }
    private void setLCFDisplay(DRInputMenuCommand.LCF lcf) {
        refreshLavelLowCut();
    }
    private void setMTRInputDisplay(DRInputMenuCommand.MTRInput input) {
        refreshLavelMtrInput();
    }

    /**
     * インプットオプションのステータスをセットします。
     */
    public void setStatus(DRInputOptionStatus status, DRModeStatus mode) {
        // Replaces the status used by all later refreshes and by the delay dialog's starting
        // value.
        mStatus = status;

        // Outside ModeMTR, both multitrack-input rows are hidden; nothing here makes them visible
        // again once hidden.
        if(mModeMTR4ch !=DRModeMenuCommand.Mode.ModeMTR) {
            View layout1 = findViewById(R.id.inputoption_mtrinput_1);
            layout1.setVisibility(View.GONE);
            View layout2 = findViewById(R.id.inputoption_mtrinput_2);
            layout2.setVisibility(View.GONE);
        }
        // Redraws every option right away; the level-control refresh needs mRecSettingStatus from
        // after_init.
        refreshLavelMtrInput();
        refreshLavelLink();
        refreshLavelDelay();
        refreshLavelLowCut();
        refreshLavelLvCtrl();
    }

    /**
     * Replaces the no-op default, and every option change and all-off press goes here from then
     * on.
     */
    public void setCallback(InputOptionCallbacks callback) {
        mCallback = callback;
    }
}
