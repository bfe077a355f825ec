/*
 * Base activity for the recorder-control screens. It binds to NetMonitorService, receives recorder
 * status objects through a Handler, keeps the latest of each kind, and updates the header icons,
 * time counter, seek bar and format text from them. Seek bar, menu and dialog actions become
 * DRCommand objects sent through the service, often paired with a wait dialog that a timer or a
 * later status closes. Mecha-state changes trigger file-detail requests and, when recording
 * starts, a location send. Update statuses drive a multi-step firmware upload, and location
 * listeners run while permission is held. Subclasses supply layout-specific parts through the
 * abstract methods, and must bind the views with setDefaultViewItem before onResume touches the
 * XRI and GPS icons.
 */
package com.galvato.android.drcontrol;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvato.android.drcontrol.command.DRBrowseFileCommand;
import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRCounterStatusCommand;
import com.galvato.android.drcontrol.command.DRDateTimeMenuCommand;
import com.galvato.android.drcontrol.command.DRDeleteFileCommand;
import com.galvato.android.drcontrol.command.DRDisplayStatusCommand;
import com.galvato.android.drcontrol.command.DRExafFileCommand;
import com.galvato.android.drcontrol.command.DRFileDetailRequestCommand;
import com.galvato.android.drcontrol.command.DRGPSBulkCommand;
import com.galvato.android.drcontrol.command.DRKeyCommand;
import com.galvato.android.drcontrol.command.DRMechaStatusCommand;
import com.galvato.android.drcontrol.command.DRMenuCommand;
import com.galvato.android.drcontrol.command.DRModeMenuCommand;
import com.galvato.android.drcontrol.command.DRMoveFolderFileCommand;
import com.galvato.android.drcontrol.command.DROpenFileCommand;
import com.galvato.android.drcontrol.command.DRRecAutoSettingMenuCommand;
import com.galvato.android.drcontrol.command.DRRecSettingMenuCommand;
import com.galvato.android.drcontrol.command.DRRenameBulkCommand;
import com.galvato.android.drcontrol.command.DRStreamingRequestBulkCommand;
import com.galvato.android.drcontrol.command.DRSystemMenuCommand;
import com.galvato.android.drcontrol.command.DRSystemTransferStartBulkCommand;
import com.galvato.android.drcontrol.command.DRUpdateStartBulkCommand;
import com.galvato.android.drcontrol.command.DRWifiTransferStartBulkCommand;
import com.galvato.android.drcontrol.firmware.SystemBinary;
import com.galvato.android.drcontrol.firmware.WifiBinary;
import com.galvato.android.drcontrol.menu.BranchMenu;
import com.galvato.android.drcontrol.status.DRBrowseFileStatus;
import com.galvato.android.drcontrol.status.DRBusyStatus;
import com.galvato.android.drcontrol.status.DRCautionPopupStatus;
import com.galvato.android.drcontrol.status.DRCounterStatus;
import com.galvato.android.drcontrol.status.DRDisplayStatus;
import com.galvato.android.drcontrol.status.DRDownloadFileStatus;
import com.galvato.android.drcontrol.status.DRErrorPopupStatus;
import com.galvato.android.drcontrol.status.DRExafStatus;
import com.galvato.android.drcontrol.status.DRFKeyStatus;
import com.galvato.android.drcontrol.status.DRFileDetailStatus;
import com.galvato.android.drcontrol.status.DRFirmwareStatus;
import com.galvato.android.drcontrol.status.DRIOTrimStatus;
import com.galvato.android.drcontrol.status.DRInputOptionStatus;
import com.galvato.android.drcontrol.status.DRMarkStatus;
import com.galvato.android.drcontrol.status.DRMechaStatus;
import com.galvato.android.drcontrol.status.DRMeterStatus;
import com.galvato.android.drcontrol.status.DRModeStatus;
import com.galvato.android.drcontrol.status.DRPathStatus;
import com.galvato.android.drcontrol.status.DRProjectInfoStatus;
import com.galvato.android.drcontrol.status.DRRecAutoSettingStatus;
import com.galvato.android.drcontrol.status.DRRecSettingStatus;
import com.galvato.android.drcontrol.status.DRReverbStatus;
import com.galvato.android.drcontrol.status.DRStatus;
import com.galvato.android.drcontrol.status.DRStreamingStatus;
import com.galvato.android.drcontrol.status.DRSystemStatus;
import com.galvato.android.drcontrol.status.DRSystemUpdateStatus;
import com.galvato.android.drcontrol.status.DRTitleStatus;
import com.galvato.android.drcontrol.status.DRToUIStatus;
import com.galvato.android.drcontrol.status.DRWifiMenuStatus;
import com.galvato.android.drcontrol.view.A_popup_fileinfo;
import com.galvato.android.drcontrol.view.BrowseTabView;
import com.galvato.android.drcontrol.view.DRMenuItem;
import com.galvato.android.drcontrol.view.MenuListView;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Abstract so that each screen supplies its own tab animations, browse list handling, menu closing
 * and streaming-view test. This class owns the service link, the stored statuses and the dialogs
 * those screens share.
 */
public abstract class DRControlBaseActivity extends Activity {

	/**
	 * Last exaf mode applied through setXRItextStatus. setSystemStatus compares each new system
	 * status against it, so locating and icon changes happen only when the mode really changes,
	 * and setXRIstatus chooses icon visibility from it.
	 */
	private DRSystemMenuCommand.ExafMode mExafmode = DRSystemMenuCommand.ExafMode.Off ;
	/**
	 * Menu label loaded in onStart by setString. The menu click listener compares item titles with
	 * it to offer the location-permission dialog before that mode is chosen.
	 */
	String m_exafmode_OnGPS ;

	/**
	 * Blink flags read by setXRIstatus. setXRItextStatus sets the XRI flag when the mode is not
	 * Off but the recording format is not BWF. setGPStextStatus sets the GPS flag while the
	 * location is invalid.
	 */
	private boolean m_f_xri_blink ;
	private boolean m_f_gps_blink ;
	/**
	 * Period passed to getBlinkAnimation for the XRI and GPS icons. The fade runs 1500 ms one way
	 * and then reverses, so one full blink takes 3000 ms.
	 */
	public static final int	kXriGpsBlinkMsec	= 1500 ;

	/**
	 * Request code checked by onActivityResult, which only logs whether the result came back OK or
	 * cancelled.
	 */
	public static final int REQUESTCODE_TEST = 1;
	/**
	 * Duration of every tab and menu slide animation built below; mTransition stays true for this
	 * long.
	 */
	public static final int kTabFadeMsec = 300;
	public static final int kMaxPlayableWavBits = 16;

	/**
	 * Model derived by getConnectedDevice from the Wi-Fi SSID or from NetConnection.mDRname. Peak
	 * colouring, the file-info popup and the format text branch on it.
	 */
	public enum DeviceType {
		Disconnected,
		DR_44,
		DR_22,
	}
	
	public enum GPSStatus {
		NoNeedGPS,		// xri-gps off
		InvalidLocation,	// xri-gps on, and GPS does not have valid location
		ValidLocation,		// xri-gps on, and GPS has valid location
	}
	
	DeviceType mDeviceType;
	/**
	 * Static and reset at the start of every getConnectedDevice call. It becomes true only when
	 * the model comes from NetConnection.mDRname rather than from the SSID.
	 */
	public static boolean mfClientMode=false; // client mode接続かどうか

	// click and show FileInformation popup
    public A_popup_fileinfo mFileinfo = null ;

    //MonitorServiceクラス
    protected NetMonitorService mMonitor;
    
    // Activity遷移時の状態を保持用
    protected DRDisplayStatusCommand.DisplayScene msDRStatusScene=DRDisplayStatusCommand.DisplayScene.MUSIC;
    protected DRDisplayStatusCommand.DisplayScene msDRStatusScene_old=DRDisplayStatusCommand.DisplayScene.MUSIC;
    
    /**
     * Latest mecha state and the one before it. setMechaStatus shifts them, and many handlers
     * compare the pair to detect transitions such as entering Stop or Pause from another state.
     */
    protected DRMechaStatusCommand.MechaStatus msMechaStatus=DRMechaStatusCommand.MechaStatus.Stop;
    protected DRMechaStatusCommand.MechaStatus msOld_MechaStatus=DRMechaStatusCommand.MechaStatus.Stop;
    
    public boolean mKeyFFEnable=false;
    public boolean mKeyREWEnable=false;

	//GPS
	public double mLatitude= Double.NaN ;
	/**
	 * Coordinates stay NaN until a location listener reports one, and are set back to NaN when no
	 * enabled provider is found. sendLocation sends whatever is stored at that moment.
	 */
	public double mLongitude= Double.NaN ;
	LocationManager mLocationManager = null ;
	/**
	 * Guards startLocating and stopLocating so that listeners are registered and removed once per
	 * start. setMechaStatus also reads it to decide whether to send the location when recording
	 * begins.
	 */
	boolean mStartLocating = false ;
	/**
	 * GPS state behind the icons. setGPStextStatus stores it and derives the GPS blink flag from
	 * it.
	 */
	GPSStatus m_gpsStatus = GPSStatus.NoNeedGPS ;
	/**
     * #BranchMenu.Menuのどれか
     */
    public BranchMenu.Menu mNowMenu;

    // タブ画面サイズ
    public Rect mTabScreenSize;
    
    public FrameLayout mFrameBase;
    public BrowseTabView mFrameTabBrowse;
    /**
     * Menu list currently on screen. displayNextMenu and displayPreviousMenu replace it and
     * animate the outgoing or incoming view.
     */
    protected MenuListView mFrameTabMenu;
    
    /**
     * Each progress dialog field is non-null only while its dialog is shown, and is nulled on
     * dismiss. The fields therefore also work as "is showing" flags, e.g. isDownloading.
     */
    private ProgressDialog mInitializeDialog;
    private ProgressDialog mDownloadProgressDialog;
    /**
     * A non-null dialog blocks a second one of the same kind, because the display methods return
     * early while it exists.
     */
    protected ProgressDialog mDialogWaitReceiveInfinity;
	protected ProgressDialog mDialogWaitReceive;
	/**
	 * The Timer fires on its own thread. The Handler, created on the thread that opened the
	 * dialog, re-posts the runnable so that it can touch views.
	 */
	private Handler mHandlerWaitReceive;
	private Timer mTimerWaitReceive;
    private Timer mTimerWaitBrowse;
	protected ProgressDialog mDialogWaitWorking;    
	/**
	 * Wait before the generic menu timeout closes the wait dialog and steps back; a mode change
	 * uses the 4000 ms value instead.
	 */
	public static final long kTimeoutWaitReceiveMsec = 300;
	public static final long kTimeoutWaitModeChangeMsec = 4000;
	/**
	 * Timeout, in ms, for open, delete and rename requests before their wait dialog closes by
	 * itself.
	 */
	public static final long kTimeoutWaitBrowse = 5000;  // 5sec
	public static final long kTimeWaitBrowseRenewal = 1000;       
    /**
     * Firmware images loaded by updateFirmware from the app's files directory. setSystemUpdate
     * reads their paths and lengths during the upload, so they must be set before an update
     * starts.
     */
    private SystemBinary mSystemBinary;
    private WifiBinary mWifiBinary;

    /**
     * Non-null only during a firmware upload. setSystemUpdate ignores update statuses while it is
     * null.
     */
    private ProgressDialog mUpdateDialog;

    private ProgressDialog mSetDateTimeProgressDialog;

    private ProgressDialog mStreamingProgressDialog;

    protected boolean mCounterSet=false;
    protected int mCounterSetValue=0;
    
    /**
     * Streaming state taken from the latest streaming status. It is reset to false on each resume
     * and read through isStreamingOn.
     */
    protected boolean mStreaming=false;
    /**
     * True while any slide animation from the factories below runs. The menu click handlers ignore
     * input while it is set.
     */
    protected boolean mTransition=false;
    
    /**
     * Last elapsed second reported by the service's streaming counter message.
     */
    protected int mStreamingElapsedTimeSec=0;
    
    /**
     * Set when a bind is requested, so that doUnbindService unbinds only once per bind.
     */
    private boolean mIsBoundService;
    /**
     * Built by setServiceHandle. onServiceConnected registers whatever this holds at that moment,
     * so setServiceHandle has to run before the bind completes.
     */
    private Handler mHandle;
    /**
     * Every command below goes through mMonitor. This callback sets it asynchronously once
     * bindService connects, and it stays null until then.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mMonitor = ((NetMonitorService.LocalBinder) service).getService();
            mMonitor.registerHandler(mHandle);
        }

        public void onServiceDisconnected(ComponentName className) {
            mMonitor.releaseHandler();
            mMonitor = null;
            mHandle = null;
        }
    };
    
    protected abstract boolean getTabIsNoSelection();

    /**
     * Maps a model to its display name; Disconnected yields an empty string.
     */
    public String getDeviceTypeString(DeviceType type) {
    	switch (type) {
    	case DR_22:
    		return "DR-22WL";
    	case DR_44:
    		return "DR-44WL";
    	default:
    		return "";
    	}
    }

    /**
     * Binds the header, counter and transport views, so the layout must already be set. It has to
     * run before onResume, which attaches listeners to the XRI and GPS icons. It ends with
     * setMTRIcon so that the MTR, XRI and GPS icons match the current mode.
     */
    protected void setDefaultViewItem() {
        mImageSpeed = (ImageView)findViewById(R.id.imageViewSpeed);
        mImageKey = (ImageView)findViewById(R.id.imageViewKey);
        mImageReverb = (ImageView)findViewById(R.id.imageViewReverb);
        mImagePeakAutoMode = (ImageView)findViewById(R.id.imagePeakAuto);
        mImagePhantom = (ImageView)findViewById(R.id.imageViewPhantom);
        mImageAutoPunch = (ImageView)findViewById(R.id.imageAutoPunch);
        mImageDual = (ImageView)findViewById(R.id.imageDual);
        mTextViewFormat = (TextView)findViewById(R.id.textViewFormat);
        mTextViewLCF = (TextView)findViewById(R.id.textViewLCF);
        mTextViewLimit = (TextView)findViewById(R.id.textViewLMT);
        mImagePMic = (ImageView)findViewById(R.id.imageViewPMic);
        mImageBattery = (ImageView)findViewById(R.id.imageViewUSBIcon);
        mImageSpeaker = (ImageView)findViewById(R.id.imageViewSpeakerIcon);
        mImageMTR = (TextView)findViewById(R.id.textViewMTR);
        mImageXRI = (ImageView)findViewById(R.id.imageViewXRI);
        mImageGPS = (ImageView)findViewById(R.id.imageViewGPS);
        mImageMechaStatus = (ImageView)findViewById(R.id.imageViewPlayModeIcon);
        mTextViewPlayTimeH = (TextView)findViewById(R.id.textViewPlayTimeH);
        mTextViewPlayTimeM = (TextView)findViewById(R.id.textViewPlayTimeM);
        mTextViewPlayTimeS = (TextView)findViewById(R.id.textViewPlayTimeS);
        mTextViewRemainTime = (TextView)findViewById(R.id.textViewRemainTime);
        mTextViewSongTitle = (TextView)findViewById(R.id.textViewMusicTitle);
        mTextViewPeak = (TextView)findViewById(R.id.textViewVolume);
        mSeekBarMusic = (SeekBar)findViewById(R.id.seekBarMusic);
        // Only releasing the thumb sends a seek. The progress is in seconds, as setTimeCounter
        // sets it, and goes out with the Seek key, so dragging sends nothing until the finger
        // lifts.
        mSeekBarMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// 指を離した位置へシーク
				mMonitor.sendCommand(new DRKeyCommand(DRKeyCommand.Key.Seek, seekBar.getProgress()));
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
		});
        mTextViewStreaming = (TextView)findViewById(R.id.textViewStreaming);
        mButtonPlayPause = (ImageButton)findViewById(R.id.imageButtonPlayPause);
        mButtonStop = (ImageButton)findViewById(R.id.imageButtonStop);
        mButtonRec1 = (ImageButton)findViewById(R.id.imageButtonRec1);
        mButtonNext = (ImageButton)findViewById(R.id.imageButtonNext);
        mButtonPrev = (ImageButton)findViewById(R.id.imageButtonPrev);
        mButtonMark = (ImageButton)findViewById(R.id.imageButtonMark);
        setMTRIcon();
    }

    /**
     * Visibility helper that tolerates a null view. GONE removes the view from the layout rather
     * than leaving a gap.
     */
    protected void setGoneIfTrue(View view, boolean gone) {
    	if (view != null) {
    		view.setVisibility(gone ? View.GONE : View.VISIBLE);
    	}
    }

    /**
     * The LCF and LMT labels show only when the display status reports them; NoDisplay hides them.
     */
    protected void setLCFIcon() {
    	setGoneIfTrue(mTextViewLCF, msDRStatusDisplay.getLCF() == DRDisplayStatusCommand.DisplayLCF.NoDisplay);
    }

    protected void setLMTIcon() {
    	setGoneIfTrue(mTextViewLimit, msDRStatusDisplay.getLMT() == DRDisplayStatusCommand.DisplayLMT.NoDisplay);
    }

    /**
     * Hides the MTR label in 4-channel mode, then refreshes the XRI and GPS icons, which also
     * depend on the mode.
     */
    protected void setMTRIcon() {
    	setGoneIfTrue(mImageMTR, msDRStatusMode.getMode() == DRModeMenuCommand.Mode.Mode4ch);
    	setXRIstatus();
    }

    /**
     * INVISIBLE keeps the label's space, so the layout does not shift when streaming toggles.
     */
    protected void setStreamingViewVisibility() {
    	if (isStreamingViewOn()) {
    		mTextViewStreaming.setVisibility(View.VISIBLE);
    	} else {
    		mTextViewStreaming.setVisibility(View.INVISIBLE);
    	}
    }

    /**
     * Fed by the service's streaming counter, and does nothing unless streaming is on. Remaining
     * time is the seek bar maximum minus the current second: a 240 s file at 60 s shows 180 s
     * remaining.
     */
    protected void displayStreamingTime(int current_sec) {
    	if (isStreamingOn()) {
    		CommonUtil.secToSpaleteString(current_sec, mTextViewPlayTimeH, mTextViewPlayTimeM, mTextViewPlayTimeS);
    		mTextViewRemainTime.setText(CommonUtil.secToSlashString(mSeekBarMusic.getMax() - current_sec));
    		mSeekBarMusic.setProgress(current_sec);
    	}
    }

    /**
     * Overrides the mecha icon only while pre-recording. RecPause takes the pre icon and the timer
     * and countdown states take the timer icon. Automatic recording in RecPause then replaces that
     * with the auto icon. The dual icon is refreshed in every case.
     */
    protected void setRecModeIcon(DRDisplayStatus status) {
    	if (status.getPreRec() == DRDisplayStatusCommand.DisplayPreRec.Pre) {
    		switch (msMechaStatus) {
    		case RecPause:
    			mImageMechaStatus.setImageResource(R.drawable.common_icon_recpause_pre);
    			break;
    		case RecPauseWithTimer:
    		case RecPauseCountDown:
    		case RecPauseCountDown_5sec:
    		case RecPauseCountDown_10sec:
    			mImageMechaStatus.setImageResource(R.drawable.common_icon_timer_pre);
    			break;
    		default:
    			break;
    		}
    		if (status.getAutoRec() == DRDisplayStatusCommand.DisplayAutoRec.Auto
    				&& msMechaStatus == DRMechaStatusCommand.MechaStatus.RecPause) {
    			mImageMechaStatus.setImageResource(R.drawable.common_icon_recpause_auto);
    		}
    	}
    	setDualIcon(status, mImageDual);
    }

    /**
     * 接続中のWi-Fi SSIDから接続先の機種を判定する
     */
    public static DeviceType getConnectedDevice(Context context) {
    	// Client mode is cleared on every call and set again only when the model comes from the
    	// stored device name below.
    	mfClientMode = false;
    	NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    	if (info == null) {
    		Log.d("Network disconnected", "can't get NetworkInfo Instance.");
    		return DeviceType.Disconnected;
    	}
    	// A network that is not connected is only logged; the Wi-Fi checks below still decide the
    	// result.
    	if (!info.isConnected()) {
    		Log.d("Network disconnected", "Network is not enabled.");
    	}
    	WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    	if (wifiManager == null) {
    		Log.d("Network disconnected", "can't get WifiManager.");
    		return DeviceType.Disconnected;
    	}
    	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    	if (wifiInfo == null) {
    		Log.d("Network disconnected", "can't get WifiInfoManager.");
    		return DeviceType.Disconnected;
    	}
    	String ssid = wifiInfo.getSSID();
    	if (ssid == null) {
    		Log.d("Network disconnected", "can't get SSID.");
    		return DeviceType.Disconnected;
    	}
    	// contains rather than equals, so the quotes Android puts around a known SSID do not block
    	// the match. DR-44WL is tested before DR-22WL.
    	if (ssid.contains("DR-44WL")) {
    		Log.d("Network connected", "Target:DR-44WL");
    		return DeviceType.DR_44;
    	}
    	if (ssid.contains("DR-22WL")) {
    		Log.d("Network connected", "Target:DR-22WL");
    		return DeviceType.DR_22;
    	}
    	// With no model SSID, the name stored in NetConnection.mDRname decides, and client mode is
    	// set. The name is cleared once used, so a second call returns Disconnected unless the
    	// SSID matches.
    	if (NetConnection.mDRname.startsWith("DR-44WL")) {
    		NetConnection.mDRname = "";
    		mfClientMode = true;
    		return DeviceType.DR_44;
    	}
    	if (NetConnection.mDRname.startsWith("DR-22WL")) {
    		NetConnection.mDRname = "";
    		mfClientMode = true;
    		return DeviceType.DR_22;
    	}
    	Log.d("Network disconnected", "Unknown SSID:" + ssid);
    	return DeviceType.Disconnected;
    }

    /**
     * DR->dB(peak)変換
     * @param peak ピーク値
     */
    public String getPeakToString( int peak ) {
    	// -128 yields "--dB", 0 and above yield OVER, and any other value prints as is: -7 gives
    	// "-7dB".
    	if ( peak == -128 ) return "--dB";
    	else if ( peak >= 0 ) return "OVER";
    	else return String.format("%ddB", peak );
    }
    
    /**
     * DR->dBの色合い変換　赤など
     * @param peak ピーク値
     */
    public int getPeakTextColor(int peak){
        // DR-44 uses three colour bands and other models four. For -4, DR-44 gives yellow (-4 <=
        // -2) and others give orange (above -6, below -2). For -2, DR-44 stays yellow but others
        // give red, because the orange band is strict.
        int ret = 0;

        if (mDeviceType == DeviceType.DR_44) {
            if (peak <= -12) {
                ret = getResources().getColor(R.color.ksn_white);
            } else if(peak <= -2) {
                ret = getResources().getColor(R.color.ksn_meter_yellow);
            } else {
                ret = getResources().getColor(R.color.ksn_meter_red);
            }
        } else {
            if (peak <= -12) {
                ret = getResources().getColor(R.color.ksn_white);
            } else if(peak <= -6) {
                ret = getResources().getColor(R.color.ksn_meter_yellow);
            } else if(peak < -2) {
                ret = getResources().getColor(R.color.ksn_meter_orange);
            } else {
                ret = getResources().getColor(R.color.ksn_meter_red);
            }
        }
        return ret;
    }
    
    /**
     * Bind service by this Activity UI thread.<BR>
     * must unbind after bind.
     */
    void doBindService() {
    	// BIND_AUTO_CREATE starts the service if it is not running. The flag is set when the bind
    	// is requested, before the connection callback arrives.
    	Intent intent = new Intent(this, NetMonitorService.class);
    	bindService(intent, mConnection, BIND_AUTO_CREATE);
    	mIsBoundService = true;
    }

    /**
     * Unbind service from this Activity, not Service
     */
    void doUnbindService() {
        // Guarded so that a second call, or a call without a bind, never reaches unbindService.
        if (mIsBoundService) {
            unbindService(mConnection);
            mIsBoundService = false;
        }
    }
    
    /*
     * *******************************************
     * Animation
     * *******************************************
     */
    TranslateAnimation makeTabScreenExpandAnimation(int from, int to)
    {
    	// Activeなタブを表示
    	TranslateAnimation anime = new TranslateAnimation(0,0, to-from,0);
    	
    	anime.setDuration(kTabFadeMsec);
    	// The view slides up from an offset of to-from pixels to its place. The subclass end
    	// callback runs before mTransition clears, so input stays blocked while it finishes.
    	anime.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				mTransition = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				onTabScreenExpandAnimationEnd();
				mTransition = false;
			}
		});
    	
    	return anime;
    }
    TranslateAnimation makeTabScreenCollapseAnimation(int from, int to)
    {
    	// The view moves down by to-from and, with fill-after, stays there when done instead of
    	// snapping back. On end the flag clears first, then the subclass callback runs, then a
    	// file-detail request goes out whose reply refreshes the format text.
    	TranslateAnimation anime = new TranslateAnimation(0,0, 0,to-from);
    	
    	anime.setFillAfter(true);
    	anime.setFillBefore(false);
    	anime.setFillEnabled(true);
    	
    	anime.setDuration(kTabFadeMsec);
    	anime.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				mTransition = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mTransition = false;
				onTabScreenCollapseAnimationEnd();
				mMonitor.sendCommand(new DRFileDetailRequestCommand());
			}
		});
    	
    	return anime;
    }    
    protected abstract void onTabScreenExpandAnimationEnd();
    protected abstract void onTabScreenCollapseAnimationEnd();
    
    TranslateAnimation makePreviousMenuAnimation(int from, int to, final View targetView) {
    	// The outgoing menu slides right by the base width: with base edges 0 and 720 it moves 720
    	// px. When the slide ends, the same view is handed to onPreviousMenuAnimationEnd.
    	final TranslateAnimation anime = new TranslateAnimation(0, to-from, 0,0);
    	
    	anime.setDuration(kTabFadeMsec);
    	anime.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				mTransition = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				onPreviousMenuAnimationEnd(targetView);
				mTransition = false;
			}
		});
    	return anime;
    }
    TranslateAnimation makeNextMenuAnimation(int from, int to, final View targetView) {
    	// The new menu starts one base width to the right and slides to 0. The outgoing view is
    	// not animated; it is only passed to onNextMenuAnimationEnd.
    	final TranslateAnimation anime = new TranslateAnimation(to-from, 0, 0,0);
    	
    	anime.setDuration(kTabFadeMsec);
    	anime.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				mTransition = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				onNextMenuAnimationEnd(targetView);
				mTransition = false;
			}
		});
    	return anime;
    }
    
    protected abstract void onPreviousMenuAnimationEnd(final View targetView);
    abstract void onNextMenuAnimationEnd(final View targetView);
    
    /**
     * アニメーション中に次のボタン操作を無視するために，アニメーションが終了しているかを取得する
     * @return true = アニメーション中
     */
    protected boolean isAnimationTransition() {
    	return mTransition;
    }

    /**
     * 点滅アニメーション
     * 各Activityにて適宜Start/Stop/Clear操作を行うこと
     */
    protected AlphaAnimation getBlinkAnimation(int duration_msec) {
    	// Fades from 30% to full opacity over duration_msec and back, forever, until the caller
    	// clears it on the view.
    	AlphaAnimation alpha = new AlphaAnimation(0.3f,1.0f);
    	alpha.setDuration(duration_msec);
    	alpha.setRepeatMode(Animation.REVERSE);
    	alpha.setRepeatCount(Animation.INFINITE);
    	return alpha;
    }
    
    /**
     * The top menu only opens submenus and the file-information item. Every other menu also has a
     * header that steps back, plus items that run a local action, open a submenu or send the
     * item's command.
     */
    protected MenuListView.OnClickMenuItemListener getMenuClickListener(final BranchMenu.Menu menu, final FrameLayout base) {
    	if(menu == BranchMenu.Menu.Top) {
    		return new MenuListView.OnClickMenuItemListener() {
				@Override
				public void onClickHeader() {
				}

				@Override
				public void onClickItem(int position, DRMenuItem item) {
					if (isAnimationTransition()) {
						// アニメーション中は動作しない
						return;
					}
					if (item.nextMenu != null) {
						displayNextMenu(item.nextMenu, base);
					} else {
						// Items are matched by their displayed title, so these tests rely on the
						// menu titles coming from the same string resources.
						if ( item.title.equals(getString(R.string.menu_fileinformation)) ) {
								// 停止中・一時停止中のみファイル情報を表示する
				                if ( msMechaStatus==DRMechaStatusCommand.MechaStatus.Stop || msMechaStatus==DRMechaStatusCommand.MechaStatus.Pause ) {
				                	mFileinfo = new A_popup_fileinfo( (mDeviceType==DeviceType.DR_22), false, true, mfClientMode ) ;
				                	mFileinfo.mFilename = msDRStatusTitle.getTitle();
				                	mFileinfo.display( DRControlBaseActivity.this, DRControlBaseActivity.this, findViewById( R.id.imageButtonPlayPause )) ;
				                	// Both arrival counters are reset before the requests go out.
				                	// setinfo2popup then fills the popup only after four exaf
				                	// replies and one detail reply counted from this reset.
				                	m_f_gotDetail.set( false ) ; m_f_gotExaf.set( 0 ) ;
			                		getFileInfo() ;
				                }else{
				                	new AlertDialog.Builder(DRControlBaseActivity.this)
				                    .setMessage(R.string.message_stop_dr4fileinfo)
				                    .setPositiveButton(R.string.text_close, null)
				                    .show(); 
				                }
				                return ;
						}
					}
				}
    		};
    	} else {
    		return new MenuListView.OnClickMenuItemListener() {
				@Override
				public void onClickHeader() {
					if (isAnimationTransition()) {
						// アニメーション中は動作しない
						return;
					}
					displayPreviousMenu(base, false);
				}

				@Override
				public void onClickItem(int position, DRMenuItem item) {
					if (isAnimationTransition()) {
						// アニメーション中は動作しない
						return;
					}
					// Choosing the GPS exaf mode without location permission opens the permission
					// dialog. Processing continues below, so the item is still handled.
					if ( item.title.equals(m_exafmode_OnGPS) ) {
						if ( m_f_hasLocationPermission == false ) showRequestLocationPermission() ;
					}
					if ( item.title.equals(getString(R.string.menu_firm_update)) ) {
						updateFirmware();
					} else if ( item.title.equals(getString(R.string.menu_license)) ) {
						showLicenseDialog();
					} else if ( item.title.equals(getString(R.string.menu_set_datetime)) ) {
						setDeviceDateTime();					
					} else if ( item.title.equals(getString(R.string.menu_version)) ) {
						showVersionDialog();					
					} else if ( item.nextMenu != null ) {
						displayNextMenu(item.nextMenu, base);
					} else {
						DRCommand cmd = item.getSendCommand();
						
						if (cmd == null) {
							return;
						}
						// Choosing a nonzero value with subtype 5 first sends AutoMarkMode 0, and
						// a nonzero value with subtype 3 first sends AutoPunch 0. Only then does
						// the chosen command go out.
						if ( cmd instanceof DRRecAutoSettingMenuCommand ) {
							DRMenuCommand cmd_t = (DRMenuCommand)cmd ;
							int type = cmd_t.getMenuSubType() ;
							int data = cmd_t.getMenuValue() ;
							if ( type == 5 && data!=0 ) {
								mMonitor.sendCommand(new DRRecAutoSettingMenuCommand(DRRecAutoSettingMenuCommand.RecAutoSettingType.AutoMarkMode, (byte) 0),true);	
							}
							if ( type == 3 && data!=0 ) {
								mMonitor.sendCommand(new DRRecAutoSettingMenuCommand(DRRecAutoSettingMenuCommand.RecAutoSettingType.AutoPunch, (byte) 0),true);	
							}
						}
						// Streaming can be started only from Stop or Pause; in any other mecha
						// state the request is refused with a dialog.
						if ( msMechaStatus!=DRMechaStatusCommand.MechaStatus.Stop && msMechaStatus!=DRMechaStatusCommand.MechaStatus.Pause ) {
							if ( cmd instanceof DRStreamingRequestBulkCommand )
							{
								new AlertDialog.Builder(DRControlBaseActivity.this)
								.setMessage(R.string.message_stop_dr4streaming)
								.setPositiveButton(R.string.text_close, null)
								.show();
								return ;
							}
						}
						// Streaming is also refused while the display reports a key, speed or
						// IO-loop setting, each with its own alert.
						if ( cmd instanceof DRStreamingRequestBulkCommand ) {
							if ( msDRStatusDisplay.getKey() != DRDisplayStatusCommand.DisplayKey.NoDisplay ) {
								CommonUtil.showEzAlert(DRControlBaseActivity.this
										, "Key option is effect.", "Cannot trun on Streaming", null ) ;
								return ;
							}
							if ( msDRStatusDisplay.getSpeed() != DRDisplayStatusCommand.DisplaySpeed.NoDisplay ) {
								CommonUtil.showEzAlert(DRControlBaseActivity.this
										, "Speed option is effect.", "Cannot trun on Streaming", null ) ;
								return ;
							}
							if ( msDRStatusDisplay.getIOLoop() != DRDisplayStatusCommand.DisplayIOLoop.OFF ) {
								CommonUtil.showEzAlert(DRControlBaseActivity.this
										, "IO Loop option is effect.", "Cannot trun on Streaming", null ) ;
								return ;
							}
						}

						// A mode change waits 4000 ms and any other command 300 ms.
						// MenuDisplayTimeout then closes the wait dialog and steps back to the
						// previous menu.
						mMonitor.sendCommand(cmd, true);
						if(cmd instanceof DRModeMenuCommand) {
							displayWaitReceiveDialog(kTimeoutWaitModeChangeMsec, new MenuDisplayTimeout(base));
						} else {
							displayWaitReceiveDialog(kTimeoutWaitReceiveMsec, new MenuDisplayTimeout(base));
						}
					}
				}
    		};
    	}
    }

    /**
     * @param m 次に表示するメニュー
     */
    private void displayNextMenu(BranchMenu.Menu m, final FrameLayout base) {
    	// The current menu becomes the outgoing view. The new list is added on top of base and
    	// slid in from the right.
    	final View targetView = mFrameTabMenu;

        mFrameTabMenu = getMenuFrame(getMenuListViewSize(), m);
        base.addView(mFrameTabMenu);
        mFrameTabMenu.setVisibility(View.VISIBLE);
        mFrameTabMenu.startAnimation(makeNextMenuAnimation(base.getLeft(), base.getRight(), targetView));
        
    }
    
    /**
     * 
     * @param base menuのFrameLayout
     * @param onlyWhenGone trueの場合，mFrameTabMenu != null かつ getVisibility() == Gone の時のみ処理する 
     */
    protected void displayPreviousMenu(final FrameLayout base, boolean onlyWhenGone) {
        // With onlyWhenGone, the step back happens only if a menu exists and is already GONE. The
        // previous menu is inserted just below the top child, so the outgoing view, still on top,
        // slides away over it.
        View targetView = mFrameTabMenu;
        
        if(onlyWhenGone) {
        	if (targetView == null) {
        		return;
        	}
        	if (targetView.getVisibility() != View.GONE) {
            	return;
        	}
        }
        mFrameTabMenu.removeView(targetView);
        mFrameTabMenu = getMenuFrame(getMenuListViewSize(), mFrameTabMenu.getPreviousMenu());
        base.addView(mFrameTabMenu, base.getChildCount()-1);
        mFrameTabMenu.setVisibility(View.VISIBLE);
        targetView.startAnimation(makePreviousMenuAnimation(base.getLeft(), base.getRight(), targetView));
    }
    /**
     * 画面遷移先のリストビューを取得する
     * @param window 
     * @param menu
     */
    protected MenuListView getMenuFrame(Rect window, BranchMenu.Menu menu) {
		// This base version ignores both arguments and returns an empty list with an empty title.
		return new MenuListView(this,  "", false);
    }
    
    protected Rect getMenuListViewSize() {
    	return new Rect();
    }

    // 受信待ちダイアログを表示する（タイムアウトなし）
    protected void displayWaitReceiveDialogInfinity(final Runnable runnable){
    	// Non-cancelable spinner with no timeout; it stays until dismissWaitReceiveDialog. A call
    	// while one is open does nothing.
    	if ( mDialogWaitReceiveInfinity != null) return;
        mDialogWaitReceiveInfinity = new ProgressDialog(DRControlBaseActivity.this);
        mDialogWaitReceiveInfinity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialogWaitReceiveInfinity.setMessage(getString(R.string.dialog_message_wait_receive));
        mDialogWaitReceiveInfinity.setCancelable(false);
        mDialogWaitReceiveInfinity.show();
    }

    // 受信待ちダイアログを表示し，Timeout後にrunnableを実行する
    protected void displayWaitReceiveDialog(final long waitMsec, final Runnable runnable){
    	// While a timed wait dialog is open a second call is ignored, runnable included, so only
    	// the first timeout runs.
    	if ( mDialogWaitReceive != null) return;
    	
        mTimerWaitReceive = new Timer();
        mHandlerWaitReceive = new Handler();
        
        mDialogWaitReceive = new ProgressDialog(DRControlBaseActivity.this);
        mDialogWaitReceive.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialogWaitReceive.setMessage(getString(R.string.dialog_message_wait_receive));
        mDialogWaitReceive.setCancelable(false);
        mDialogWaitReceive.show();
        
        // The task fires once after waitMsec. dismissWaitReceiveDialog cancels this timer, so a
        // wait closed earlier never runs its runnable.
        mTimerWaitReceive.schedule(new TimerTask() { 
            public void run() { 
            	mHandlerWaitReceive.post(runnable);
            	} 
            }, waitMsec);
    }

    protected void send_command_with_delay( long delay_msec, final DRCommand command ) {
        // Shares mTimerWaitReceive, so a later dismissWaitReceiveDialog also cancels a pending
        // send if this is the stored timer. The command is sent from the timer thread after
        // delay_msec.
        mTimerWaitReceive = new Timer();
        mTimerWaitReceive.schedule(new TimerTask() { 
            public void run() { 
            	mMonitor.sendCommand(command, true);
            	} 
            }, delay_msec);
    }
    
    // 任意メッセージの処理中ダイアログを表示する
    protected void displayWaitReceiveDialogCustom(final long waitMsec, final Runnable runnable, String custom_message){
    	// Working dialog with a caller-chosen message. It stays until dismissWaitWorkingDialog,
    	// and a second call while it is open is ignored.
    	if ( mDialogWaitWorking != null) return;
    	
        mDialogWaitWorking = new ProgressDialog(DRControlBaseActivity.this);
        mDialogWaitWorking.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialogWaitWorking.setMessage(custom_message);
        mDialogWaitWorking.setCancelable(false);
        mDialogWaitWorking.show();
    }

    protected DRBrowseFileStatus msDRStatusFileBrowse = new DRBrowseFileStatus();
    protected void requestFileBrowse() {
    	// The static flag is set before the command is sent, so it is already true by the time any
    	// reply arrives.
    	DRBrowseFileStatus.f_newList = true ;
    	mMonitor.sendCommand(new DRBrowseFileCommand());
    	// No timeout: the spinner stays until dismissWaitReceiveDialog is called.
    	displayWaitReceiveDialogInfinity(new Runnable() {
    		@Override
			public void run() {
				dismissWaitReceiveDialog();
			}});
    }
    /**
     * Sent without any wait dialog.
     */
    protected void requestFolderMoveBrowse(int position) {
    	mMonitor.sendCommand(new DRMoveFolderFileCommand(position));
    }
    protected void requestOpenFile(int position) {
    	mMonitor.sendCommand(new DROpenFileCommand(position));
    	// Open, delete and rename each wait at most 5000 ms before the dialog closes by itself. An
    	// earlier dismissWaitReceiveDialog cancels that timer.
    	displayWaitReceiveDialog(kTimeoutWaitBrowse, new Runnable() {
			@Override
			public void run() {
				dismissWaitReceiveDialog();
			}});
    }
    protected void requestDeleteFile(int position, DRDeleteFileCommand.DELETE_TYPE deleteType) {
    	mMonitor.sendCommand(new DRDeleteFileCommand(position, deleteType));
    	displayWaitReceiveDialog(kTimeoutWaitBrowse, new Runnable() {
			@Override
			public void run() {
				dismissWaitReceiveDialog();
			}});
    }
    protected void requestRenameFile(int position, String name) {
    	mMonitor.sendCommand(new DRRenameBulkCommand(position, name));
    	displayWaitReceiveDialog(kTimeoutWaitBrowse, new Runnable() {
			@Override
			public void run() {
				dismissWaitReceiveDialog();
			}});
    }
    /**
     * Shows the untimed spinner without sending any command.
     */
    protected void requestFileBrowseAfterWait() {
    	displayWaitReceiveDialogInfinity(new Runnable() {
			@Override
			public void run() {
				dismissWaitReceiveDialog();
			}});
    }
    protected void requestGetMechaStatus(){
    	// After 1000 ms the dialog closes, and only then is the mecha state requested.
    	displayWaitReceiveDialog(1000, new Runnable() {
			@Override
			public void run() {
				dismissWaitReceiveDialog();
				mMonitor.sendCommand(new DRMechaStatusCommand(), true);
			}});
    }
    
    // 一時的に表示するダイアログ・timerをキャンセル
    protected void dismissWaitReceiveDialog() {
    	// Closes both wait dialogs and cancels both timers. Every field is nulled so the display
    	// methods accept a new dialog, and purge drops the cancelled tasks.
    	if ( mDialogWaitReceiveInfinity != null ) {
    		mDialogWaitReceiveInfinity.dismiss();
    		mDialogWaitReceiveInfinity = null;
    	}
    	if ( mDialogWaitReceive != null ) {
    		mDialogWaitReceive.dismiss();
    		mDialogWaitReceive = null;
    	}
    	if ( mTimerWaitReceive != null ) {
    		mTimerWaitReceive.cancel();
    		mTimerWaitReceive.purge();
    		mTimerWaitReceive = null;
    	}
    	if ( mTimerWaitBrowse != null ) {
    		mTimerWaitBrowse.cancel();
    		mTimerWaitBrowse.purge();
    		mTimerWaitBrowse = null;
    	}
    }
    
    // Serviceからのハンドラー
    void setServiceHandle(){
    	// The Handler is bound to the thread that calls this method, so status updates reach views
    	// on that thread. Status messages are routed by DRStatus type to the setters below, and
    	// streaming events drive the buffering dialog and the counter.
    	mHandle = new Handler(){
             @Override
             public void handleMessage(Message msg) {
            	 // A status message whose obj is not a DRStatus is ignored.
            	 if(msg.what == NetMonitorService.EVENT_RECEIVE_STATUS){
            		 //Serviceからのステータスオブジェクトを取得
            		 if ( msg.obj instanceof DRStatus ){
                		 DRStatus targetStatus = (DRStatus)msg.obj;
                		 
                		 switch(targetStatus.getType()){
                	 	case Counter:
                	 		setTimeCounter(targetStatus);
                	 		break;
                	 	case Mecha:
                	 		setMechaStatus(targetStatus);
                	 		break;
                	 	case Mark:
                	 		setMarkStatus(targetStatus);
                	 		break;
                	 	case Busy:
                	 		setBusy(targetStatus);
                	 		break;
                	 	case Title:
                	 		setSongTitle(targetStatus);
                	 		break;
                	 	case Meter:
                	 		setMeter(targetStatus);
                	 		break;
                	 	case Display:
                	 		setDisplay(targetStatus);
                	 		break;
                	 	case Fkey:
                	 		setFkey(targetStatus);
                	 		break;
                	 	case Mode:
                	 		setMode(targetStatus);
                	 		break;
                	 	case Input:
                	 		setInputOption(targetStatus);
                	 		break;
                	 	case IOTrim:
                	 		setIOTrim(targetStatus);
                	 		break;
                	 	case RecSetting:
                	 		setRecSetting(targetStatus);
                	 		break;
                	 	case RecAutoSetting:
                	 		setAutoRecSetting(targetStatus);
                	 		break;
                	 	case FileBrowse:
                	 		setFileBrowseList(targetStatus);
                	 		break;
                	 	case FileDownload:
                	 		setFileDownload(targetStatus);
                	 		break;
                	 	case Firmware:
                	 		setFirmwareStatus(targetStatus);
                	 		break;
                	 	case SystemUpdate:
                	 		setSystemUpdate(targetStatus);
                	 		break;
                	 	case SetDateTimeComplete:
                	 		setDateTimeComplete();
                	 		break;
                	 	case Streaming:
                	 		setStreaming(targetStatus);
                	 		break;
                	 	case ErrorPopup:
                	 		setErrorPopup(targetStatus);
                	 		break;
                	 	case CautionPopup:
                	 		setCautionPopup(targetStatus);
                	 		break;
                	 	case BrowsePath:
                	 		setBrowsePath(targetStatus);
                	 		break;
                	 	case Reverb:
                	 		setReverbStatus(targetStatus);
                	 		break;
                	 	case FileDetail:
                	 		setFileDetailStatus(targetStatus);
                	 		break;
                	 	case ProjectInfo:
                	 		setProjectInfo(targetStatus);
                	 		break;
                	 	case ToUI:
                	 		setToUI(targetStatus);
                	 		break;
                	 	case System:
                	 		setSystemStatus(targetStatus);
                	 		break;
                	 	case Exaf:
                	 		setExaf(targetStatus);
                	 		break;
                	 	default:break;
                	 	}
                	 	return;
            		 }
            	}
            	else if ( msg.what == NetMonitorService.STREAMING_BUFFER_EMPTY) {
            		// An empty buffer shows the buffering spinner, a restart closes it, and
            		// completion re-queries the mecha state and counter.
            		displayStreamingProgress();
            	}
            	else if ( msg.what == NetMonitorService.STREAMING_PLAY_RESTART) {
            		dismissStreamingProgress();
            	}
            	else if ( msg.what == NetMonitorService.STREAMING_PLAY_COMPLETE) {
            		completeStreamingPlay();
            	}
            	else if ( msg.what == NetMonitorService.STREAMING_COUNTER_RENEWAL) {
            		// arg1 carries the elapsed streaming second, which is stored and shown on the
            		// counter and seek bar.
            		mStreamingElapsedTimeSec = msg.arg1;
            		displayStreamingTime(msg.arg1);
            	}
             }
         };
    }
    
    protected DRCounterStatus msDRStatusCounter = new DRCounterStatus();
    protected void setTimeCounter(DRStatus status){
    	// Total and elapsed times arrive in seconds. Outside the streaming view the counter always
    	// follows the recorder: total 300 and elapsed 120 give a seek bar at 120 of 300 and 180 s
    	// remaining.
    	if( !(status instanceof DRCounterStatus)) return;
       	/*
    	 *時間
    	 */
            msDRStatusCounter = (DRCounterStatus)status; 
            int tsec = msDRStatusCounter.getTotalTimeSecond();
            int sec = msDRStatusCounter.getElapsedTimeSecond();
            
          if ( ! isStreamingViewOn() ) {
                mSeekBarMusic.setMax(tsec);
                mSeekBarMusic.setProgress(sec);
                CommonUtil.secToSpaleteString(sec, mTextViewPlayTimeH, mTextViewPlayTimeM, mTextViewPlayTimeS);
                mTextViewRemainTime.setText(CommonUtil.secToSlashString(tsec-sec));
            } else {
            	// In the streaming view only the maximum always follows. Elapsed and remaining
            	// times update only while the service is not receiving a stream and the recorder
            	// is stopped, paused or winding; otherwise the streaming counter owns the display.
            	mSeekBarMusic.setMax(tsec);
                // Streaming受信中は，カウンター表示を更新しない
	            if ( !mMonitor.getStreamingStatus() &&
	                    ( msMechaStatus == DRMechaStatusCommand.MechaStatus.Stop ||
	                    msMechaStatus == DRMechaStatusCommand.MechaStatus.Pause   ||
	                    msMechaStatus == DRMechaStatusCommand.MechaStatus.PlayFF   ||
	                    msMechaStatus == DRMechaStatusCommand.MechaStatus.PlayREW  ) ) {
	            	mSeekBarMusic.setMax(tsec);
	            	mSeekBarMusic.setProgress(sec);
	                CommonUtil.secToSpaleteString(sec, mTextViewPlayTimeH, mTextViewPlayTimeM, mTextViewPlayTimeS);
	                mTextViewRemainTime.setText(CommonUtil.secToSlashString(tsec-sec));
	            }
            }
    }
    
    protected void setMechaStatus(DRStatus status)
    {
	   	 if ( !(status instanceof DRMechaStatus) ) return ;
   	
	   	 // The old state is saved first so that transitions can be tested below. The service is
	   	 // told the new state as well.
	   	 msOld_MechaStatus = msMechaStatus;
	     msMechaStatus = ((DRMechaStatus)status).getMechaStatus();
	     mMonitor.setMechaStatus( msMechaStatus ) ;	// Monitorへ通知
	     
	     // 停止・録音待機から録音(待機)へ移ったか
	     boolean SBS_to_Rec = false ;
	     // SBS_to_Rec is true when the previous state is Stop, Pause or a record-pause state and
	     // the new one is a record-pause state or Rec. For example, Stop to RecPause counts, but
	     // Play to Rec does not.
	     switch ( msOld_MechaStatus ) {
	     case RecPause:
	     case RecPauseWithTimer:
	     case RecPauseCountDown:
	     case RecPauseCountDown_5sec:
	     case RecPauseCountDown_10sec:
	     case Stop:
	     case Pause:
	    	 switch ( msMechaStatus ) {
	    	 case RecPause:
	    	 case RecPauseWithTimer:
	    	 case RecPauseCountDown:
		     case RecPauseCountDown_5sec:
		     case RecPauseCountDown_10sec:
	    	 case Rec:
	    		 SBS_to_Rec = true ;
	    		 break ;
	    	 default:
	    		 break ;
	    	 }
	    	 break ;
	     default:
	    	 break ;
	     }
	     
	    /*
	     * 停止・一時停止に入ったらwave情報を取得するコマンドを送信する．
	     */
	    if( msMechaStatus == DRMechaStatusCommand.MechaStatus.Stop  || 
	    	msMechaStatus == DRMechaStatusCommand.MechaStatus.Pause    ) {
	    	// Peaks are cleared on every Stop or Pause status, even a repeated one.
	    	clearPeakOfMeters();

	    	// 直前がStop/Pauseのときは送信しない
	    	if (msOld_MechaStatus != DRMechaStatusCommand.MechaStatus.Stop &&
	    		msOld_MechaStatus != DRMechaStatusCommand.MechaStatus.Pause) {
	    		// The detail request goes out 1000 ms later through the shared wait timer, and
	    		// only when the state entered Stop or Pause from elsewhere.
	    		send_command_with_delay( 1000, new DRFileDetailRequestCommand() ) ;
	    	}
	    }

	    // The location is sent only while locating has been started by startLocating.
	    if ( SBS_to_Rec && mStartLocating ) {
			// Start recording, so send the location info.
			sendLocation() ;
	    }
    }

    
    protected DRMarkStatus msDRStatusMark = new DRMarkStatus();
    /**
     * One toast is shared by mark and caution messages. The previous toast is cancelled first, so
     * only the newest shows.
     */
    private Toast mToast;
    private void setMarkStatus(DRStatus status){
    	if(( (status instanceof DRMarkStatus)) ) {
    		msDRStatusMark = (DRMarkStatus)status;
    	}else{
    		return;
    	}
    	// The text is the label for the mark kind followed by a space and the index. An unknown
    	// kind leaves only the space and the index.
    	StringBuilder sb = new StringBuilder();
    	switch (msDRStatusMark.getMarkType()) {
    	case MARK: sb.append(getString(R.string.toast_label_mark)); break;
    	case MARK_SET:  sb.append(getString(R.string.toast_label_mark_set)); break;
    	case MARK_CLR:  sb.append(getString(R.string.toast_label_mark_clear)); break;
    	case LEVEL_MARK: sb.append(getString(R.string.toast_label_level_mark)); break;
    	case TIME_MARK: sb.append(getString(R.string.toast_label_time_mark)); break;
    	case PEAK_MARK: sb.append(getString(R.string.toast_label_peak_mark)); break;
    	default: break;
    	}
    	sb.append(" ").append(msDRStatusMark.getMarkIndex());
        if(mToast != null){
        	mToast.cancel();
        }
    	mToast = Toast.makeText(this, sb.toString(), Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
    
    protected DRBusyStatus msDRStatusBusy = new DRBusyStatus();
    protected void setBusy(DRStatus status){
    	if( (status instanceof DRBusyStatus) ) {
    		msDRStatusBusy = (DRBusyStatus)status;
    	}else{
    		return;
    	}
    	
        // While busy, any open menu is closed and a non-cancelable working dialog appears. The
        // next not-busy status closes it.
        if(msDRStatusBusy.getBusy()) {

        	requestCloseMenu();	// MenuView生きてたら消す
        	
        	displayWaitReceiveDialogCustom( kTimeoutWaitBrowse, new Runnable() {
        		@Override
        		public void run() {
        			dismissWaitReceiveDialog();
        		}
        	}, getResources().getString(R.string.text_dr_working));
        	

        } else {
        	dismissWaitWorkingDialog();
        }
    }
    
    abstract void requestCloseMenu();
    
    protected DRTitleStatus msDRStatusTitle = new DRTitleStatus();
    protected void setSongTitle(DRStatus status){
    	if( (status instanceof DRTitleStatus)) {
    		msDRStatusTitle = (DRTitleStatus)status;
    	}else{
    		return;
    	}
    	mTextViewSongTitle.setText(msDRStatusTitle.getTitle());
                
        // While recording or in a record-pause state the format text is left to the rec settings.
        // Otherwise it is blanked to "-- / --". A detail request is then scheduled 1000 ms later
        // if a file was just chosen in the browser, or if the recorder just entered Stop or Pause
        // from another state outside the PLAYFUNCTION scene.
        switch (msMechaStatus) {
        case RecPause:
        case RecPauseWithTimer:
        case RecPauseCountDown:
        case RecPauseCountDown_5sec:
        case RecPauseCountDown_10sec:
        case Rec:
        	break;
        default:
        	mTextViewFormat.setText("-- / --");
        	if ( m_f_browse_select ) {
        		// Browseでファイルが選択された
        		m_f_browse_select = false ;
        		send_command_with_delay( 1000, new DRFileDetailRequestCommand() ) ;
        	}
        	else if ( msDRStatusScene != DRDisplayStatusCommand.DisplayScene.PLAYFUNCTION &&
        	    	( msMechaStatus == DRMechaStatusCommand.MechaStatus.Stop ||
        			  msMechaStatus == DRMechaStatusCommand.MechaStatus.Pause ) &&
        			msOld_MechaStatus != DRMechaStatusCommand.MechaStatus.Stop &&
        			msOld_MechaStatus != DRMechaStatusCommand.MechaStatus.Pause    ) {
        			// ↑前回の状態がStop/Pauseでなければ，ファイル情報を取得する
        		send_command_with_delay( 1000, new DRFileDetailRequestCommand() ) ;
        	}

        	break;
        }        
    }
    
    protected DRMeterStatus msDRStatusMeter = new DRMeterStatus();
    protected void setMeter(DRStatus status){
    	if( (status instanceof DRMeterStatus)) {
    		msDRStatusMeter = (DRMeterStatus)status;
    	}else{
    		return;
    	}
    }
    
    /**
     * Display values from the previous status, compared with the new ones in setDisplay.
     */
    DRDisplayStatusCommand.DisplayKey mDispKey_old = DRDisplayStatusCommand.DisplayKey.NoDisplay;
	DRDisplayStatusCommand.DisplaySpeed mDispSpeed_old = DRDisplayStatusCommand.DisplaySpeed.NoDisplay;
	DRDisplayStatusCommand.DisplayIOLoop mDispIOLoop_old = DRDisplayStatusCommand.DisplayIOLoop.OFF;
    protected DRDisplayStatus msDRStatusDisplay = new DRDisplayStatus();
    protected void setDisplay(DRStatus status){
    	if( (status instanceof DRDisplayStatus)) {
    		msDRStatusDisplay = (DRDisplayStatus)status;
    	}else{
    		return;
    	}
    	// Sends a streaming-off request when the stored *_old value and the new value are both
    	// active, for key, speed or IO loop. Only the first matching case sends it, and each
    	// branch returns. Each value is kept as *_old for the next status.
    	DRDisplayStatusCommand.DisplayKey key_old = mDispKey_old;
    	DRDisplayStatusCommand.DisplaySpeed speed_old = mDispSpeed_old;
    	DRDisplayStatusCommand.DisplayIOLoop ioloop_old = mDispIOLoop_old;
    	mDispKey_old = msDRStatusDisplay.getKey();
    	mDispSpeed_old = msDRStatusDisplay.getSpeed();
    	mDispIOLoop_old = msDRStatusDisplay.getIOLoop();
    	if ( key_old != DRDisplayStatusCommand.DisplayKey.NoDisplay &&
    		 msDRStatusDisplay.getKey() != DRDisplayStatusCommand.DisplayKey.NoDisplay ){
    		mMonitor.sendCommand( new DRStreamingRequestBulkCommand(false), true ); // Streamingを自動OFF
    		return ;
    	}
    	else if ( speed_old != DRDisplayStatusCommand.DisplaySpeed.NoDisplay &&
    			  msDRStatusDisplay.getSpeed() != DRDisplayStatusCommand.DisplaySpeed.NoDisplay ){
    		mMonitor.sendCommand( new DRStreamingRequestBulkCommand(false), true ); // Streamingを自動OFF
    		return ;
    	}
    	else if ( ioloop_old != DRDisplayStatusCommand.DisplayIOLoop.OFF &&
		          msDRStatusDisplay.getIOLoop() != DRDisplayStatusCommand.DisplayIOLoop.OFF ){
    		mMonitor.sendCommand( new DRStreamingRequestBulkCommand(false), true ); // Streamingを自動OFF
    		return ;
    	}
    }

    protected DRFKeyStatus msDRStatusFKey = new DRFKeyStatus();
    protected void setFkey(DRStatus status){
    	if( (status instanceof DRFKeyStatus)) {
    		msDRStatusFKey = (DRFKeyStatus)status;
    	}else{
    		return;
    	}
    }
    
    /**
     * Latest mode. setMTRIcon, setXRIstatus, setinfo2popup and getOthersFileInfoString branch on
     * it.
     */
    protected DRModeStatus msDRStatusMode = new DRModeStatus();
    protected void setMode(DRStatus status){
    	if( (status instanceof DRModeStatus)) {
    		msDRStatusMode = (DRModeStatus)status;
    	}else{
    		return;
    	}
    }
    protected DRInputOptionStatus msDRStatusInputOption = new DRInputOptionStatus();
    protected void setInputOption(DRStatus status){
    	if(( (status instanceof DRInputOptionStatus)) ) {
    		msDRStatusInputOption = (DRInputOptionStatus)status;
    	}else{
    		return;
    	}
    }
    protected DRIOTrimStatus msDRStatusInputLevel = new DRIOTrimStatus();
    protected void setIOTrim(DRStatus status){
    	if(( (status instanceof DRIOTrimStatus)) ) {
    		msDRStatusInputLevel = (DRIOTrimStatus)status;
    	}else{
    		return;
    	}
    }
    
    protected DRRecSettingStatus msDRStatusRecSetting = new DRRecSettingStatus();
    protected void setRecSetting(DRStatus status){
    	if( (status instanceof DRRecSettingStatus)) {
    		msDRStatusRecSetting = (DRRecSettingStatus)status;
    	}else{
    		return;
    	}

    	// A new recording format can change whether XRI is recorded, so the XRI blink is
    	// recomputed with the current mode.
    	setTextViewFormat();
    	setXRItextStatus( mExafmode );
    }
    
    protected DRRecAutoSettingStatus msDRStatusRecAutoSetting = new DRRecAutoSettingStatus();
    private void setAutoRecSetting(DRStatus status){
    	if( (status instanceof DRRecAutoSettingStatus)) {
    		msDRStatusRecAutoSetting = (DRRecAutoSettingStatus)status;
    	}else{
    		return;
    	}
    }
    
    protected abstract void setFileBrowseList(DRStatus file);

    protected DRDownloadFileStatus msDRStatusDownloadFile = new DRDownloadFileStatus();
    protected void setFileDownload(DRStatus file){
    	// Download statuses are ignored unless showDownloadProgressDialog has opened the dialog,
    	// so a status arriving after dismiss or cancel does nothing.
    	if ( mDownloadProgressDialog == null ) return;
    	
    	if( !(file instanceof DRDownloadFileStatus)) return;

        msDRStatusDownloadFile = (DRDownloadFileStatus)file;
        // A file that cannot be saved ends the download: the recorder is told to stop sending.
        if (msDRStatusDownloadFile.isFailed()) {
            dismissDownloadProgressDialog();
            mMonitor.cancelFileDownload();
            CommonUtil.showEzAlert(this, getString(R.string.download_message_failed), getString(R.string.text_error), null);
            return;
        }
        mDownloadProgressDialog.setProgress(msDRStatusDownloadFile.getNowLength());
        // The download is complete once progress reaches the dialog's maximum, which was set from
        // the file length: with a maximum of 4096 it ends when the progress reaches 4096.
        if(mDownloadProgressDialog.getMax() <= mDownloadProgressDialog.getProgress()){
            dismissDownloadProgressDialog();
            
            // scan file
            final File target;
            try {
                target = msDRStatusDownloadFile.getTarget();
                // The saved file is handed to the media scanner so that other apps can find it;
                // the scan result is not used.
                MediaScannerConnection.scanFile(DRControlBaseActivity.this, new String[] {target.getCanonicalPath()}, null, 
                        new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {}});
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Lets the old-firmware alert appear at most once per activity instance; it is cleared only
     * when the alert is shown.
     */
    boolean f_once_firmware_too_old = true ;
    protected DRFirmwareStatus msDRStatusFirmware = new DRFirmwareStatus();
    protected void setFirmwareStatus(DRStatus status){
    	if(( (status instanceof DRFirmwareStatus)) ) {
    		// The first firmware status ends the initialize spinner that onResume shows.
    		if(mInitializeDialog != null) {
    			dismissInitializeProgressDialog();
    		}
    		msDRStatusFirmware = (DRFirmwareStatus)status;
    	}else{
    		return;
    	}
    	// check firmware version
        if (f_once_firmware_too_old){
        	// Versions up to 200 get a warning. 150 gets the firmware_200 message, exactly 200
        	// gets the firmware_201 message, and 201 or above gets none.
        	if ( msDRStatusFirmware.getFirmwareVersion() <= 200 ) {
        		f_once_firmware_too_old = false;
        		
                String msg_firmware = null;
                if ( msDRStatusFirmware.getFirmwareVersion() < 200 ){
                	msg_firmware = getResources().getString(R.string.home_message_firmware_200);
                } else {
                	msg_firmware = getResources().getString(R.string.home_message_firmware_201);
                }
                CommonUtil.showEzAlert( this, msg_firmware, null, null ) ;
        	}
        }
    }

    protected DRSystemUpdateStatus msDRStatusupdate = new DRSystemUpdateStatus();
    private void setSystemUpdate(DRStatus status) {
        if (mUpdateDialog == null) return;
        if (status instanceof DRSystemUpdateStatus) {
            msDRStatusupdate = (DRSystemUpdateStatus)status;
        } else {
            return;
        }
        // Handshake started by startFirmwareUpdate. On SendFirmwareStart the system image is
        // uploaded, and SendFirmwareComplete requests the Wi-Fi transfer with that image's length.
        // On SendWifiStart the Wi-Fi image is uploaded, and SendWifiComplete asks the recorder to
        // write the update and shows the completion dialog.
        switch (msDRStatusupdate.getStatus()) {
        case SendFirmwareStart:
            mMonitor.requestFirmwareUpload(mSystemBinary.getPath());
            break;
        case SendFirmwareComplete:
            mUpdateDialog.setMessage(
                    getString(R.string.firmup_message_progress_update_send_wifi));
            mMonitor.sendCommand(
                    new DRWifiTransferStartBulkCommand(mWifiBinary.getLength()));
            break;
        case SendWifiStart:
            mMonitor.requestFirmwareUpload(mWifiBinary.getPath());
            break;
        case SendWifiComplete:
            mUpdateDialog.setMessage(
                    getString(R.string.firmup_message_progress_update_write));
            mMonitor.sendCommand(new DRUpdateStartBulkCommand());
            // Nulling the dialog makes any later update status ignored.
            mUpdateDialog.dismiss();
            mUpdateDialog = null;
            showSendFirmwareCompleteDialog();
            
            break;
        default:
            break;
        }
    }

    private void setDateTimeComplete() {
        // The progress dialog may be absent; the completion dialog shows either way.
        if (mSetDateTimeProgressDialog != null) mSetDateTimeProgressDialog.dismiss();
        showSetDateTimeCompleteDialog();
    }

    protected void setStreaming(DRStatus status) {
    	if ( status instanceof DRStreamingStatus ) {
    		// The service's streaming playback follows the recorder's flag: enabled when true,
    		// disabled when false.
    		mStreaming = ((DRStreamingStatus)status).isStreamingEnable();
    		setStreamingViewVisibility();
    		if ( mStreaming ) {
    			mMonitor.enableStreamingPlay() ;
    		}
    		else {
    			mMonitor.disableStreamingPlay() ;
    		}
    	}
    }
    
	protected void setErrorPopup(DRStatus status) {
    	if ( status instanceof DRErrorPopupStatus ) {
    		DRErrorPopupStatus errorStatus = (DRErrorPopupStatus)status;
    		// A display request shows the error dialog, and a clear request closes any open one.
    		if (errorStatus.isRequestDisplay() == true) {
    			showErrorPopupDialog(errorStatus.getMessage());
    		} else {
                dismissErrorAlertDialog();
    		}
    	}
	}

    private void setCautionPopup(DRStatus status) {
    	if ( status instanceof DRCautionPopupStatus ) {
    		// Caution messages reuse the mark toast, so one replaces the other.
    		String message = ((DRCautionPopupStatus)status).getMessage();
        	if(mToast != null){
        		mToast.cancel();
        	}
        	mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
    	}
	}

    protected DRPathStatus msDRStatusPath = new DRPathStatus();
    protected void setBrowsePath(DRStatus status){
    	if( (status instanceof DRPathStatus)) {
    		msDRStatusPath = (DRPathStatus)status;
    	}else{
    		return;
    	}
    }
    protected DRReverbStatus msDRStatusReverb = new DRReverbStatus();
    protected void setReverbStatus(DRStatus status){
    	if( (status instanceof DRReverbStatus)) {
    		msDRStatusReverb = (DRReverbStatus)status;
    	}else{
    		return;
    	}
    }
    protected DRFileDetailStatus msDRStatusFileDetail = new DRFileDetailStatus();
    protected void setFileDetailStatus(DRStatus status){
    	if( (status instanceof DRFileDetailStatus)) {
    		msDRStatusFileDetail = (DRFileDetailStatus)status;
    	}else{
    		return;
    	}
    	// Marks the detail reply as received for setinfo2popup, then refreshes the format text
    	// from it.
    	m_f_gotDetail.set( true ) ;
    	if (mFileinfo!=null) setinfo2popup() ;
    	
    	setTextViewFormat() ;
    }
    
    /**
     * 右側のフォーマット表示欄を更新する．
     */
    public void setTextViewFormat() {
        String str = "";
        // Recording states show the rec settings as the format string, " / " and the sample rate.
        // Every other state shows the stored file-detail string.
        switch (msMechaStatus) {
        case RecPause:
        case RecPauseWithTimer:
        case RecPauseCountDown:
        case RecPauseCountDown_5sec:
        case RecPauseCountDown_10sec:
        case Rec:
        	// [Rec]設定に依る
        	str = msDRStatusRecSetting.getFileFormat().getstring() + " / " + msDRStatusRecSetting.getSampleRate().getstring() ;
        	break;
        default:
        	str = msDRStatusFileDetail.getstring() ;
        	break;
        }
        mTextViewFormat.setText(str);
    }

    protected DRSystemStatus msDRStatusSystem = new DRSystemStatus();
    protected void setSystemStatus(DRStatus status){
    	if( (status instanceof DRSystemStatus)) {
    		msDRStatusSystem = (DRSystemStatus)status;
    	}else{
    		return;
    	}
    	
    	DRSystemMenuCommand.ExafMode f = msDRStatusSystem.getExafMode();
    	// xri & gpsstatus update only for difference
    	if ( mExafmode != f ) {
    		// setXRItextStatus stores f in mExafmode, so the switch below sees the new mode.
    		// On_GPS starts locating and marks the location invalid until one arrives; any other
    		// mode stops locating and clears the GPS need.
    		setXRItextStatus( f ) ;
    		switch ( mExafmode ) {
    		case On_GPS:
        		startLocating() ;
        		setGPStextStatus( GPSStatus.InvalidLocation ) ;
        		break ;
    		case On: case Off: default:
    			stopLocating() ;
    			setGPStextStatus( GPSStatus.NoNeedGPS ) ;
        		break ;
    		}
    	}
    }
    
    protected DRExafStatus msDRStatusExaf = new DRExafStatus();
    /**
     * Arrival counters for the file-info popup: exaf replies are counted, and the detail reply is
     * flagged.
     */
    AtomicInteger m_f_gotExaf = new AtomicInteger() ;
    AtomicBoolean m_f_gotDetail = new AtomicBoolean() ;
    protected void setExaf(DRStatus status){
    	if( (status instanceof DRExafStatus)) {
    		msDRStatusExaf = (DRExafStatus)status;
    	}else{
    		return;
    	}
    	// Each exaf reply raises the count, and setinfo2popup acts only when it is exactly 4.
    	m_f_gotExaf.set( m_f_gotExaf.get() + 1 ) ;
    	if ( mFileinfo!=null) setinfo2popup() ;
    }

    protected DRProjectInfoStatus msDRStatusProjectInfo = new DRProjectInfoStatus();
    protected void setProjectInfo(DRStatus status){
    	if( (status instanceof DRProjectInfoStatus)) {
    		msDRStatusProjectInfo = (DRProjectInfoStatus)status;
    	}else{
    		return;
    	}
    }

    protected DRWifiMenuStatus msDRWifiMenu = new DRWifiMenuStatus();

    void changeToDisconnectActivity() {
    	// The stored model name is cleared first so that getConnectedDevice cannot reuse it. The
    	// disconnected screen is then brought to the front.
    	NetConnection.mDRname = "";
    	Intent intent = new Intent(DRControlBaseActivity.this, DisconnectedActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	DRControlBaseActivity.this.startActivity(intent);
    }
    protected void setToUI(DRStatus status){
    	if( (status instanceof DRToUIStatus)) {
    	}else{
    		return;
    	}

    	DRToUIStatus toUi = (DRToUIStatus)status;
		// ConnectionClosed returns to the disconnected screen, and ClearBrowseList empties the
		// browse tab if one exists. CommandRetryTimeout only shows a toast. CannotInitTCP clears
		// NetConnection.mMaeno and shows an alert whose dismissal moves the task to the back.
		switch (toUi.getBusy()) {
		case ConnectionClosed:
        	Toast.makeText(this, "DR Closed TCP Connection.", Toast.LENGTH_LONG).show();
    		changeToDisconnectActivity();
			break;
		case ClearBrowseList:
			if (mFrameTabBrowse != null) { 
				mFrameTabBrowse.clearAllItems();
			}
			break;
		case CommandRetryTimeout:
        	Toast.makeText(this, "DR Command Retry Timeout.", Toast.LENGTH_LONG).show();
			break;
		case CannotInitTCP:
			NetConnection.mMaeno = "";
        	CommonUtil.showEzAlert( this, "Can not initialize TCP connection", null,  m_tcpclose_dismiss_listener);
			break;
		default:
			break;
		}                    
    }

    // ExaFデータ4つとファイル詳細を要求する
    protected void getFileInfo() {
    	// Requests exaf blocks 3 down to 0 and then the file detail. The replies arrive
    	// asynchronously through setExaf and setFileDetailStatus.
    	mMonitor.sendCommand(new DRExafFileCommand(3), true);
    	mMonitor.sendCommand(new DRExafFileCommand(2), true);
    	mMonitor.sendCommand(new DRExafFileCommand(1), true);
    	mMonitor.sendCommand(new DRExafFileCommand(0), true);
    	mMonitor.sendCommand(new DRFileDetailRequestCommand(), true);
    }
    
    protected void dismissWaitWorkingDialog() {
    	if ( mDialogWaitWorking != null ) {
    		mDialogWaitWorking.dismiss();
    		mDialogWaitWorking = null;
    	}
    }
        
    boolean m_f_browse_select = false ;
    // 4-exaF & 1-Wavが非同期で帰ってくるので全部揃ったらpopupに反映する
    synchronized void setinfo2popup(){
    	// Synchronized so that two arrivals cannot fill the popup at once. One decoder takes
    	// exafdata4 down to exafdata1. Per-track strings are copied only in 4-channel mode, while
    	// the other file info is always set before setinfo.
    	if ( m_f_gotExaf.get() == 4 && m_f_gotDetail.get()) {
    		mFileinfo.mOthersInfo = getOthersFileInfoString() ;
    		AExafDecoder exaDecoder = new AExafDecoder() ;
    		exaDecoder.decode( msDRStatusExaf.exafdata4 ) ;
    		exaDecoder.decode( msDRStatusExaf.exafdata3 ) ;
    		exaDecoder.decode( msDRStatusExaf.exafdata2 ) ;
    		exaDecoder.decode( msDRStatusExaf.exafdata1 ) ;
    		// mult tr only
        	if (msDRStatusMode.getMode() == DRModeMenuCommand.Mode.Mode4ch) {
        		mFileinfo.mTr1 = exaDecoder.getTrExafStr(0) ;
        		mFileinfo.mTr2 = exaDecoder.getTrExafStr(1) ;
        		mFileinfo.mTr3 = exaDecoder.getTrExafStr(2) ;
        		mFileinfo.mTr4 = exaDecoder.getTrExafStr(3) ;
        		mFileinfo.mOthersExaf = exaDecoder.getTrExafStr(4) ;
        	}
    		mFileinfo.setinfo() ;
    	}
    }

    protected void showDownloadProgressDialog(final String filename, int max_length, final String path){
    	// Horizontal bar whose maximum is max_length, compared with getNowLength in
    	// setFileDownload. Close cancels the transfer in the service and closes the dialog. The
    	// message joins filename and path with no separator.
    	mDownloadProgressDialog = new ProgressDialog(DRControlBaseActivity.this);
    	mDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDownloadProgressDialog.setTitle(getString(R.string.progress_dialog_title_download));
        mDownloadProgressDialog.setMessage(filename+ path);
        mDownloadProgressDialog.setMax(max_length);
        mDownloadProgressDialog.setCancelable(false);
        mDownloadProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.text_close), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.d("Download", "BUTTON_CANCEL clicked");
					mMonitor.cancelFileDownload();
					dialog.cancel();
				}
			});
        mDownloadProgressDialog.show();
    }

    /**
     * Nulling the field makes isDownloading false and makes setFileDownload ignore further
     * statuses.
     */
    protected void dismissDownloadProgressDialog() {
    	if ( mDownloadProgressDialog != null ) {
    		mDownloadProgressDialog.dismiss();
    		mDownloadProgressDialog = null;
    	}
    }
    
    /**
     * Stays until a firmware status arrives or the activity pauses.
     */
    protected void showInitializeProgressDialog() {
    	mInitializeDialog = new ProgressDialog(this);
    	mInitializeDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mInitializeDialog.setMessage(getString(R.string.initialize_progress_message));
        mInitializeDialog.show();
    }

    protected abstract boolean isStreamingViewOn();
    @Override
    protected void onResume() {
    	// Streaming is assumed off until a streaming status says otherwise. The XRI and GPS icons
    	// must already be bound by setDefaultViewItem. startLocating returns at once without
    	// permission or if it is already running.
    	super.onResume();
    	
    	CommonUtil.setupStrMap( this ) ;
    	
    	mStreaming = false ;
    	
        showInitializeProgressDialog();
    	
        mImageXRI.setOnClickListener( xri_debug_info ) ;
        mImageGPS.setOnClickListener( xri_debug_info ) ;
			startLocating() ;
    }
    
    @Override
    protected void onPause() {
    	// Before pausing, active streaming is stopped, open dialogs are closed and the location
    	// listeners are removed.
    	if ( isStreamingOn() )
    		mMonitor.requestStopStreaming() ;
    	
        dismissInitializeProgressDialog();

        dismissStreamingProgress();
        
        dismissErrorAlertDialog() ;
        
        stopLocating() ;

		super.onPause();
    }
    
	protected boolean isDownloading(){
		return mDownloadProgressDialog != null;
	}

	protected void dismissInitializeProgressDialog(){
		if(mInitializeDialog != null){
			mInitializeDialog.dismiss();
			mInitializeDialog = null;
		}
	}
	
    public boolean isExternalStorageWritable() {
    	String state = Environment.getExternalStorageState();
    	if (Environment.MEDIA_MOUNTED.equals(state)) {
    		return true;
    	}
    	return false;
    }

    public File getSaveDir(){
    	// Public Music directory plus the app's download folder name; the folder is not created
    	// here.
    	return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
    			getString(R.string.download_save_dir));
	}

    protected abstract String getSystemFileName();


    protected abstract String getWifiFileName();

    protected void updateFirmware() {
    	// Both images must exist in the app's files directory, and at least one must be newer than
    	// the device firmware, before the confirmation appears. Otherwise an error dialog explains
    	// which check failed.
    	mSystemBinary = new SystemBinary(new File(getFilesDir(), getSystemFileName()));
        mWifiBinary = new WifiBinary(new File(getFilesDir(), getWifiFileName()));
    	if (!mSystemBinary.isAvailable() || !mWifiBinary.isAvailable()) {
    		showUpdateFailedDialog(
    		                getString(R.string.firmup_message_firmware_is_not_available) +
    		                "\n\n" + getString(R.string.firmup_message_download_firmware_request)); 
    		return;
    	}
    	if (!isBinFileVersionNewer()) {
    		showUpdateFailedDialog(getString(R.string.firmup_message_firmware_version_is_newer));
    		return;
    	}
        showUpdateFirmwareDialog();
    }

    protected boolean isBinFileVersionNewer() {
        // Each image is newer when its version is greater, or its version is equal and its build
        // greater; either newer image counts. For example, system version 200 build 5 against
        // device version 201 build 3 is not newer.
        return mSystemBinary.getVersion() > msDRStatusFirmware.getFirmwareVersion() 
                || (mSystemBinary.getVersion() == msDRStatusFirmware.getFirmwareVersion() && mSystemBinary.getBuildNumber() > msDRStatusFirmware.getFirmwareBuild())
                || mWifiBinary.getVersion() > msDRStatusFirmware.getWifiVersion()
                || (mWifiBinary.getVersion() == msDRStatusFirmware.getWifiVersion() && mWifiBinary.getBuildNumber() > msDRStatusFirmware.getWifiBuild());
    }

    private void showUpdateFailedDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.firmup_title_update_error);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.text_ok, null);
        builder.create();
        builder.show();
    }

    private void showUpdateFirmwareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DRControlBaseActivity.this);
        builder.setTitle(R.string.firmup_message_title);
        builder.setMessage(R.string.firmup_message_comfirm_update);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startFirmwareUpdate();
            }
        });
        builder.setNegativeButton(R.string.text_cancel, null);
        builder.create();
        builder.show();
    }

    private void startFirmwareUpdate() {
        // First step of the handshake: the system image length is announced, and setSystemUpdate
        // continues from the recorder's replies.
        mUpdateDialog = new ProgressDialog(DRControlBaseActivity.this);
        mUpdateDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mUpdateDialog.setTitle(getString(R.string.firmup_message_title));
        mUpdateDialog.setMessage(getString(R.string.firmup_message_progress_update_send_system));
        mUpdateDialog.setCancelable(false);
        mUpdateDialog.show();
        mMonitor.sendCommand(new DRSystemTransferStartBulkCommand(mSystemBinary.getLength()));
    }

    private void showSendFirmwareCompleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DRControlBaseActivity.this);
        builder.setTitle(R.string.firmup_message_title);
        builder.setMessage(R.string.firmup_message_update_data_complete);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.text_ok, null);
        builder.create();
        builder.show();
    }

    
    private void showLicenseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DRControlBaseActivity.this);
        builder.setTitle(R.string.message_license_info_title);
        builder.setMessage(R.string.message_license_info_body);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.text_ok, null);
        builder.create();
        builder.show();
    }

    private void setDeviceDateTime() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DRControlBaseActivity.this);
        builder.setTitle(R.string.datetime_comfirm_title);
        builder.setMessage(R.string.datetime_confirm_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the phone's current date and time; setDateTimeComplete later closes the
                // spinner.
                mMonitor.sendCommand(new DRDateTimeMenuCommand(Calendar.getInstance()));
                showSetDateTimeProgressDialog();
            }
        });
        builder.setNegativeButton(R.string.text_cancel, null);
        builder.create();
        builder.show();
    }

    private void showSetDateTimeProgressDialog() {
        mSetDateTimeProgressDialog = new ProgressDialog(DRControlBaseActivity.this);
        mSetDateTimeProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mSetDateTimeProgressDialog.setMessage(getString(R.string.dialog_message_wait_receive));
        mSetDateTimeProgressDialog.setCancelable(false);
        mSetDateTimeProgressDialog.show();
    }

    private void showSetDateTimeCompleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DRControlBaseActivity.this);
        builder.setTitle(R.string.datetime_comfirm_title);
        builder.setMessage(R.string.datetime_complete);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.text_ok, null);
        builder.show();
    }

    protected boolean isStreamingOn(){
        return mStreaming;
    }

    /**
     * The mecha state and counter are requested on every buffer-empty event, even while the
     * spinner is already showing.
     */
    protected void displayStreamingProgress() {
        // send command to get counter and track
        mMonitor.sendCommand(new DRMechaStatusCommand(), true);
        mMonitor.sendCommand(new DRCounterStatusCommand(), true);

        if (mStreamingProgressDialog != null ) return;
        mStreamingProgressDialog = new ProgressDialog(DRControlBaseActivity.this);
        mStreamingProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mStreamingProgressDialog.setMessage(getString(R.string.dialog_message_progress_buffering));
        mStreamingProgressDialog.show();
    }
    
    protected void dismissStreamingProgress(){
        if (mStreamingProgressDialog != null ) {
            mStreamingProgressDialog.dismiss();
            mStreamingProgressDialog = null;
        }
    }
    
    protected void completeStreamingPlay(){
    	// After playback ends, the recorder's state and counter are queried so that the screen
    	// catches up.
    	mMonitor.sendCommand(new DRMechaStatusCommand(), true);
        mMonitor.sendCommand(new DRCounterStatusCommand(), true);
    }
    
    public abstract void clearPeakOfMeters();
    
    protected void cancelStreamingPlay() {
    	// Does nothing unless streaming is on.
    	if ( isStreamingOn() ) {
    		dismissStreamingProgress();
    		mMonitor.requestStopStreaming();
    	}    	
    }
    
    private String getSampleString(int samplingRate) {
        // Whole kilohertz print without decimals and others with one: 48000 gives "48", 44100
        // gives "44.1".
        if ((samplingRate % 1000)==0) {
            return String.valueOf(samplingRate/1000);
        } else {
            return String.format("%.1f", samplingRate/1000.0);
        }
    }    
    
    private String getOthersFileInfoString() {
        String str = "";
        // MP3 shows the bitrate in kbps, so 320000 gives 320kbps. WAV omits the format line on
        // DR-44 in MTR mode. An unknown format returns an empty string without the sample-rate
        // line.
        switch ( msDRStatusFileDetail.mFormat ) {
        case mp3:
            str += CommonUtil.getString2(R.string.fileinfo_label_format) + ": MP3\n";
            str += CommonUtil.getString2(R.string.fileinfo_label_bitrate) + ": " + (msDRStatusFileDetail.mBitRate/1000) + "kbps\n" ;
            break;
        case wav:
            if (msDRStatusMode.getMode() == DRModeMenuCommand.Mode.ModeMTR && mDeviceType == DeviceType.DR_44) {
            } else {
            	str += CommonUtil.getString2(R.string.fileinfo_label_format) + ": WAV\n";
            }
            str += CommonUtil.getString2(R.string.fileinfo_label_bitdepth) + ": " + msDRStatusFileDetail.mADbit + "bit\n" ;
            break;
        case bwf:
            str += CommonUtil.getString2(R.string.fileinfo_label_format) + ": BWF\n";
            str += CommonUtil.getString2(R.string.fileinfo_label_bitdepth) + ": " + msDRStatusFileDetail.mADbit + "bit\n" ;
            break;
        default:
            return "" ;
        }
        str += CommonUtil.getString2(R.string.fileinfo_label_samplerate) + ": " + getSampleString(msDRStatusFileDetail.mSamplingRate) + "k\n";
        return str ;
    }
    
	DRControlBaseActivity() {    // extends Activity
		super () ;
	}

    private void showVersionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.message_version_title);
        PackageManager packageManager = getPackageManager();
        String version_name = "";
        String build_number = "";
        try {
            // If the package lookup fails, both strings stay empty and the dialog still shows.
            version_name = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionName; 
            build_number = getString(R.string.build_number);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        builder.setMessage(getString(R.string.app_name) + " ver." + version_name + " build" + build_number);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	
                }
        });		
        builder.show();
    }

    private AlertDialog mErrorAlertDialog;
    
    private void showErrorPopupDialog(String message) {    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(R.string.text_error);
    	builder.setMessage(message);
    	builder.setCancelable(false);
    	builder.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK sends the Enter key to the recorder.
				mMonitor.sendCommand(new DRKeyCommand(DRKeyCommand.Key.Enter));	
			}
		});
    	mErrorAlertDialog = builder.create();
        mErrorAlertDialog.show();
    }

    private void dismissErrorAlertDialog() {
        if ( mErrorAlertDialog != null ) {
            mErrorAlertDialog.dismiss();
            mErrorAlertDialog = null ;
        }
    }

    /** GPS: sending current location to DR device */
    
    public class DR_LocationListener implements LocationListener {
    	/**
    	 * Each location is stored and stops the GPS blink. While recording or in a record-pause
    	 * state it is sent at once; otherwise the next start of recording sends it.
    	 */
    	@Override
    	public void onLocationChanged(Location location) {
    		mLatitude = location.getLatitude() ;
    		mLongitude = location.getLongitude() ;
    		setGPStextStatus( GPSStatus.ValidLocation ) ;
	  		switch(msMechaStatus) {
	  		case RecPause:
	  		case RecPauseWithTimer:
	  		case RecPauseCountDown:
            case RecPauseCountDown_5sec:
            case RecPauseCountDown_10sec:
	  		case Rec:
	  			sendLocation() ;	// Changed while record, then send it.
	  			break ;
	  		default:
	  			break ;
    		}
    	}
    	@Override
    	public void onProviderDisabled(String provider) {
    	}
    	@Override
    	public void onProviderEnabled(String provider) {
    	}
    	@Override
    	public void onStatusChanged(String provider, int status,
    			Bundle extras) {
    	}
    }

	private void sendLocation() {
		// Skipped while the service is not bound.
		if ( mMonitor != null ) {
    		mMonitor.sendCommand( new DRGPSBulkCommand(mLatitude,mLongitude), true ) ;
		}
	}
	
	/**
	 * Minimum time between location updates, in ms; the distance threshold passed with it is 0.
	 */
	public static final int kLocationInfoUpdateInterval = 5000 ;
    /**
     * Separate listener objects for the network and GPS providers, so that each can be removed on
     * its own.
     */
    DR_LocationListener mListener_gps = new DR_LocationListener() ;
    DR_LocationListener mListener_net = new DR_LocationListener() ;
	private void startLocating() {
		// If permission is false, then return.
		if ( m_f_hasLocationPermission == false ) return ;
		if ( mStartLocating ) return ;	// 起動済みである
		Log.d("Location", "startLocating() ->") ;
    	mStartLocating = true ;
    	// Asks for the best enabled provider with fine accuracy and high power. With none, the
    	// coordinates stay NaN. Otherwise network updates always run, and GPS updates also run
    	// when the best provider is gps.
    	mLocationManager = (LocationManager)getSystemService(LOCATION_SERVICE) ;
    	Criteria criteria = new Criteria() ;
    	criteria.setAccuracy(Criteria.ACCURACY_FINE) ;
    	criteria.setPowerRequirement( Criteria.POWER_HIGH ) ;
    	m_location_provider = mLocationManager.getBestProvider( criteria, true );
    	if ( m_location_provider == null ) {
    		mLatitude  = Double.NaN ;
    		mLongitude = Double.NaN ;
    	} else {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, kLocationInfoUpdateInterval,0,mListener_net);
            // The GPS listener is used only when the best provider is "gps". Otherwise the field
            // is set to null, which is why stopLocating checks it, and a later start makes a new one.
            if ( "gps".equals(m_location_provider) ){
            	if ( mListener_gps == null ) mListener_gps = new DR_LocationListener() ;
            	mLocationManager.requestLocationUpdates(m_location_provider, kLocationInfoUpdateInterval,0,mListener_gps);
            }else{
            	mListener_gps = null ;
            }
    	}
		Log.d("Location", "startLocating() <-") ;
	}
    String m_location_provider ;
    private void stopLocating() {
    	Log.d("Location", "stopLocating() ->") ;
		if ( mStartLocating == false ) return ;	// 起動していない
		mStartLocating = false ;
		if ( mListener_gps != null ) mLocationManager.removeUpdates(mListener_gps) ;
		mLocationManager.removeUpdates(mListener_net) ;
		Log.d("Location", "stopLocating() <-") ;
	}
    
    protected SeekBar mSeekBarMusic ;
    protected TextView mTextViewPlayTimeH ;
    protected TextView mTextViewPlayTimeM ;
    protected TextView mTextViewPlayTimeS ;
    protected TextView mTextViewRemainTime ;
    protected TextView mTextViewSongTitle ;
    protected TextView mTextViewFormat ;
    protected TextView mTextViewStreaming ;
    protected TextView mTextViewPeak ;
    // Header:Common
    protected ImageView mImageSpeed ;
    protected ImageView mImageKey ;
    protected ImageView mImageReverb ;
    protected ImageView mImagePeakAutoMode ;
    protected ImageView mImagePhantom ;
    protected ImageView mImageAutoPunch ;
    protected ImageView mImageDual ;
    protected ImageView mImagePMic ;
    protected ImageView mImageBattery ;
    protected ImageView mImageMechaStatus;
    protected ImageView mImageXRI ;
    protected ImageView mImageGPS ;
    protected ImageView mImageSpeaker ;
    protected TextView mImageMTR ;
    protected ImageButton mButtonPlayPause ;
    protected ImageButton mButtonStop ;
    protected ImageButton mButtonRec1 ;
    protected ImageButton mButtonNext ;
    protected ImageButton mButtonPrev ;
    protected ImageButton mButtonMark ;
    
    protected Button mButtonTransferrate ;
    
    protected TextView mTextViewLCF ;
    protected TextView mTextViewLimit ;
        
    public static final int	kSlowBlinkMsec = 600 ;
    public static final int	kFastBlinkMsec = 300 ;
    public static final int kRecButtonBlinkMsec = kSlowBlinkMsec ;
    protected void showhideSeekBarMusic( int resid ) {
    	// Acts only on a state change. Recording and record-pause states disable the view, Stop
    	// and Pause enable it, and other states leave it as it is.
    	if ( msMechaStatus != msOld_MechaStatus ) {
	    	switch( msMechaStatus ) {
	    	case RecPause:
	    	case RecPauseWithTimer:
	    	case RecPauseCountDown:
            case RecPauseCountDown_5sec:
            case RecPauseCountDown_10sec:
	    	case Rec:
	    		findViewById( resid ).setEnabled( false ) ;
	    	break ;
	    	case Stop: case Pause:
	    		findViewById( resid ).setEnabled( true ) ;
	    		break ;
	    	default:
	    		break ;
	    	}
    	}
    }
    
	/**
	 * On_GPS shows both icons, On shows only XRI, and Off shows neither. Each icon then blinks or
	 * stops according to its flag, while MTR mode hides both and stops their blinking.
	 */
	public void setXRIstatus() {
		// MTRではXRIを表示しない
		if ( msDRStatusMode.getMode() == DRModeMenuCommand.Mode.ModeMTR ){
			mImageXRI.clearAnimation() ;
			mImageGPS.clearAnimation() ;
			mImageXRI.setVisibility(View.INVISIBLE) ;
			mImageGPS.setVisibility(View.INVISIBLE) ;
		} else {
			switch( mExafmode ) {
				case On_GPS:
					mImageXRI.setVisibility(View.VISIBLE) ;
					mImageGPS.setVisibility(View.VISIBLE) ;
					break ;
				case Off:
					mImageXRI.setVisibility(View.INVISIBLE) ;
					mImageGPS.setVisibility(View.INVISIBLE) ;
					break ;
				case On:
					mImageXRI.setVisibility(View.VISIBLE) ;
					mImageGPS.setVisibility(View.INVISIBLE) ;
					break ;
				default:
					break ;
			}
			if (m_f_xri_blink) {
				mImageXRI.startAnimation(
						getBlinkAnimation(kXriGpsBlinkMsec)) ;
			} else {
				mImageXRI.clearAnimation() ;
			}
			if (m_f_gps_blink) {
				mImageGPS.startAnimation(
						getBlinkAnimation(kXriGpsBlinkMsec)) ;
			} else {
				mImageGPS.clearAnimation() ;
			}
		}
	}
	
	/**
	 * Only InvalidLocation makes the GPS icon blink.
	 */
	public void setGPStextStatus( GPSStatus gpsstatus ) {
		m_gpsStatus = gpsstatus ;
		m_f_gps_blink = (m_gpsStatus == GPSStatus.InvalidLocation) ;
		setXRIstatus() ;
	}
	/**
	 * The XRI blink flag is recomputed from scratch on each call, from the given mode and the
	 * stored recording format.
	 */
	public void setXRItextStatus( DRSystemMenuCommand.ExafMode xri ) {
		mExafmode = xri ;
		m_f_xri_blink = false ;
		// A mode of On with a WAV format sets the blink, while BWF 16 or 24 bit leaves it off.
		boolean f_BWF = ( msDRStatusRecSetting.getFileFormat() ==
				DRRecSettingMenuCommand.FileFormat.BWF_16bit ||
				msDRStatusRecSetting.getFileFormat() ==
				DRRecSettingMenuCommand.FileFormat.BWF_24bit ) ;
		// XRIが有効でもBWF以外では記録されないので点滅させる
		if ( mExafmode != DRSystemMenuCommand.ExafMode.Off &&
				f_BWF == false ) {
			m_f_xri_blink = true ;
		}
		setXRIstatus() ;
	}
	
    protected abstract void onInputOptionCollapseAnimationEnd();    

	/**
	 * The GPS menu label and the permission flag are refreshed every time the activity starts.
	 */
	@Override	// from android.app.Activity
	protected void onStart(){
		super.onStart();
		setString() ;
		checkPermission() ;
	}
	
	private final int USERDEFINED_REQUEST_CODE = 1 ;
	private boolean m_f_open_permission_dlg = false ;
	boolean m_f_hasLocationPermission = false ;
	public void checkPermission(){
		Log.d("FilePermission", "checkFilePermission() ->") ;
			// Both fine and coarse location must be granted; otherwise the flag stays false and
			// locating never starts.
			if ( checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION )
					== PackageManager.PERMISSION_GRANTED &&
				 checkSelfPermission( Manifest.permission.ACCESS_COARSE_LOCATION )
				 	== PackageManager.PERMISSION_GRANTED ) {
				m_f_hasLocationPermission = true ;
			}
			else {
				m_f_hasLocationPermission = false ;
			}
		Log.d("FilePermission", "checkFilePermission() " + m_f_hasLocationPermission ) ;
	}
	public void getPermission() {
	   	Log.d("FilePermission", "checkFilePermission() : requestPermissions") ;
	   	// No permission request is made here: the disconnected screen is brought to the front and
	   	// this activity finishes.
	   	Intent ii = new Intent( this, DisconnectedActivity.class );
		ii.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		startActivity(ii) ;
		finish();
	   	Log.d("FilePermission", "checkFilePermission() <-") ;
	}
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	Log.d("FilePermission", "onRequestPermissionsResult() ->") ;
    	// Locating starts only when both location permissions were granted in this result.
    	switch (requestCode) {
    	case USERDEFINED_REQUEST_CODE:{
    		boolean f = false ;
    		// ここに来た時点でダイアログは消えている
    		m_f_open_permission_dlg = false ;
    		int i1 = getIndex( permissions, Manifest.permission.ACCESS_FINE_LOCATION ) ;
    		int i2 = getIndex( permissions, Manifest.permission.ACCESS_COARSE_LOCATION ) ;
    		f = grantResults[i1] == PackageManager.PERMISSION_GRANTED
    				&& grantResults[i2] == PackageManager.PERMISSION_GRANTED ;
    		if (f == true) {
    			m_f_hasLocationPermission = true ;
 				startLocating() ;
    		}else {
    			m_f_hasLocationPermission = false ;
    		}
   		}
    	break ;
    	}
	   	Log.d("FilePermission", "onRequestPermissionsResult() <-") ;
    }
    public int getIndex( String[] list, String s ) {
    	// Linear search using compareTo equality; returns -1 when the string is absent.
    	for ( int i = 0; i < list.length; i++ ) {
    		if ( s.compareTo(list[i]) == 0 ) {
    			return i ;
    		}
    	}
    	return -1 ;
    }

    boolean f_1_never_ask_again ;
    boolean f_2_never_ask_again ;
    void setString() {
    	// Index 2 of the exaf mode array is the label matched in the menu click listener.
    	m_exafmode_OnGPS = getResources().getStringArray(R.array.menu_exafmode)[2] ;
    }

	public void showRequestLocationPermission() {
		// After a refusal, a false rationale flag for either permission is treated as "never ask
		// again", and only an alert is shown. Before any answer the rationale is false as well.
		boolean refused = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean(DisconnectedActivity.kPrefLocationRefused, false) ;
		f_1_never_ask_again = refused && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) ;
		f_2_never_ask_again = refused && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) ;

		if ( f_1_never_ask_again || f_2_never_ask_again ){
			CommonUtil.showEzAlert(this, getString(R.string.text_no_location_permission_never_ask_again), null
					, new DialogInterface.OnDismissListener() {	@Override public void onDismiss(DialogInterface dialog) {
					}	});
			return ;
		}
			// OK leads to getPermission, and Cancel only closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.text_no_location_permission_in_xrimode));
	    	builder.setPositiveButton(R.string.text_ok,
	    			new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	getPermission() ;
	                }
			});
	    	builder.setNegativeButton(R.string.text_cancel,
	    			new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	            	}
			});
	    	AlertDialog dialog = builder.create();
	    	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    	dialog.setInverseBackgroundForced(true);
	    	dialog.show();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only logs the outcome of the test request.
    	if ( requestCode == REQUESTCODE_TEST ) {
    		if ( resultCode == RESULT_OK ) {
    			Log.d("567", "success") ;
    		} else if ( resultCode == RESULT_CANCELED ) {
    			Log.d("567", "failed") ;
    		}
    	}
    }

    protected void setSpeedIcon() {
    	// Each icon setter maps the display value to a drawable and hides the view with GONE for
    	// NoDisplay. A value without a case keeps the previous image.
    	DRDisplayStatusCommand.DisplaySpeed speed = msDRStatusDisplay.getSpeed();
    	switch (speed) {
    	case Speed:
    		mImageSpeed.setImageResource(R.drawable.a0_01_1);
    		break;
    	case SpeedCross:
    		mImageSpeed.setImageResource(R.drawable.a0_01_4);
    		break;
    	case SpeedPlus:
    		mImageSpeed.setImageResource(R.drawable.a0_01_2);
    		break;
    	case SPeedMinus:
    		mImageSpeed.setImageResource(R.drawable.a0_01_3);
    		break;
    	case NoDisplay:
    		mImageSpeed.setImageResource(R.drawable.a0_01_0);
    		break;
    	default:
    		break;
    	}
    	if (speed != DRDisplayStatusCommand.DisplaySpeed.NoDisplay) {
    		mImageSpeed.setVisibility(View.VISIBLE);
    	} else {
    		mImageSpeed.setVisibility(View.GONE);
    	}
    }

    protected void setKeyIcon() {
    	DRDisplayStatusCommand.DisplayKey key = msDRStatusDisplay.getKey();
    	switch (key) {
    	case Key:
    		mImageKey.setImageResource(R.drawable.a0_02_3);
    		break;
    	case KeyPlus:
    		mImageKey.setImageResource(R.drawable.a0_02_1);
    		break;
    	case KeyMinus:
    		mImageKey.setImageResource(R.drawable.a0_02_2);
    		break;
    	case KeyCross:
    		mImageKey.setImageResource(R.drawable.a0_02_4);
    		break;
    	case NoDisplay:
    		mImageKey.setImageResource(R.drawable.a0_02_0);
    		break;
    	default:
    		break;
    	}
    	if (key != DRDisplayStatusCommand.DisplayKey.NoDisplay) {
    		mImageKey.setVisibility(View.VISIBLE);
    	} else {
    		mImageKey.setVisibility(View.GONE);
    	}
    }

    protected void setReverbIcon() {
    	DRDisplayStatusCommand.DisplayReverb reverb = msDRStatusDisplay.getReverb();
    	switch (reverb) {
    	case ReverbBlack:
    		mImageReverb.setImageResource(R.drawable.a0_03_1);
    		break;
    	case ReverbWhite:
    		mImageReverb.setImageResource(R.drawable.a0_03_2);
    		break;
    	case NoDisplay:
    		mImageReverb.setImageResource(R.drawable.a0_03_0);
    		break;
    	default:
    		break;
    	}
    	if (reverb != DRDisplayStatusCommand.DisplayReverb.NoDisplay) {
    		mImageReverb.setVisibility(View.VISIBLE);
    	} else {
    		mImageReverb.setVisibility(View.GONE);
    	}
    }

    protected void setPhantomIcon() {
    	DRDisplayStatusCommand.DisplayPhantom phantom = msDRStatusDisplay.getPhantom();
    	switch (phantom) {
    	case Phantom24V:
    		mImagePhantom.setImageResource(R.drawable.a0_04_2);
    		break;
    	case Phantom48V:
    		mImagePhantom.setImageResource(R.drawable.a0_04_1);
    		break;
    	case NoDisplay:
    		mImagePhantom.setImageResource(R.drawable.a0_04_0);
    		break;
    	default:
    		break;
    	}
    	if (phantom != DRDisplayStatusCommand.DisplayPhantom.NoDisplay) {
    		mImagePhantom.setVisibility(View.VISIBLE);
    	} else {
    		mImagePhantom.setVisibility(View.GONE);
    	}
    }

    protected void setAutoPunch() {
    	DRDisplayStatusCommand.DisplayAutoPunch autoPunch = msDRStatusDisplay.getAutoPunch();
    	switch (autoPunch) {
    	case NoDisplay:
    		mImageAutoPunch.setImageResource(R.drawable.a0_05_0);
    		break;
    	case AutoPunch:
    		mImageAutoPunch.setImageResource(R.drawable.a0_05_2);
    		break;
    	case Master:
    		mImageAutoPunch.setImageResource(R.drawable.a0_05_1);
    		break;
    	default:
    		break;
    	}
    	if (autoPunch != DRDisplayStatusCommand.DisplayAutoPunch.NoDisplay) {
    		mImageAutoPunch.setVisibility(View.VISIBLE);
    	} else {
    		mImageAutoPunch.setVisibility(View.GONE);
    	}
    }

    protected void setDualIcon(DRDisplayStatus status, ImageView view) {
    	if (status.getDualRec() == DRDisplayStatusCommand.DisplayDualRec.Dual) {
    		view.setVisibility(View.VISIBLE);
    	} else {
    		view.setVisibility(View.GONE);
    	}
    }

    protected void setPeakIcon() {
    	DRDisplayStatusCommand.DisplayPeak peak = msDRStatusDisplay.getPeak();
    	switch (peak) {
    	case Peak:
    		mImagePeakAutoMode.setImageResource(R.drawable.a0_08_1);
    		break;
    	case Auto:
    		mImagePeakAutoMode.setImageResource(R.drawable.a0_08_2);
    		break;
    	case NoDisplay:
    		mImagePeakAutoMode.setImageResource(R.drawable.a0_08_0);
    		break;
    	default:
    		break;
    	}
    	if (peak != DRDisplayStatusCommand.DisplayPeak.NoDisplay) {
    		mImagePeakAutoMode.setVisibility(View.VISIBLE);
    	} else {
    		mImagePeakAutoMode.setVisibility(View.GONE);
    	}
    }

    protected void setSpeakerIcon() {
    	// Only the image changes; the speaker icon's visibility is not touched.
    	switch (msDRStatusDisplay.getSpeaker()) {
    	case Speaker:
    		mImageSpeaker.setImageResource(R.drawable.a1_03_spk);
    		break;
    	case Headphone:
    		mImageSpeaker.setImageResource(R.drawable.a1_03_hp);
    		break;
    	case NoDisplay:
    		mImageSpeaker.setImageResource(R.drawable.a1_03_spk_0);
    		break;
    	default:
    		break;
    	}
    }

    protected void setMicIcon() {
    	// INVISIBLE keeps the mic icon's space, and other values leave it unchanged.
    	switch (msDRStatusDisplay.getMic()) {
    	case MIC:
    		mImagePMic.setVisibility(View.VISIBLE);
    		break;
    	case NoDisplay:
    		mImagePMic.setVisibility(View.INVISIBLE);
    		break;
    	default:
    		break;
    	}
    }

    protected void setBatteryIcon() {
    	// Battery level or USB power picks the image; visibility is not touched.
    	switch (msDRStatusDisplay.getBattery()) {
    	case Level0:
    		mImageBattery.setImageResource(R.drawable.common_icon_battery_empty);
    		break;
    	case Level1:
    		mImageBattery.setImageResource(R.drawable.common_icon_battery_low);
    		break;
    	case Level2:
    		mImageBattery.setImageResource(R.drawable.common_icon_battery_middle);
    		break;
    	case Level3:
    		mImageBattery.setImageResource(R.drawable.common_icon_battery_full);
    		break;
    	case USB:
    		mImageBattery.setImageResource(R.drawable.common_icon_usb);
    		break;
    	default:
    		break;
    	}
    }

	public static void DeleteFileMessage(  Context context, String filename, DialogInterface.OnClickListener okClick ) {
    	// Static confirmation that shows the file name on its own line. OK runs the caller's
    	// listener, and Cancel just closes.
    	android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
    	builder.setTitle( CommonUtil.getString2(R.string.delete_label_file) );
    	builder.setMessage( CommonUtil.getString2( R.string.delete_file_message ) + "\n( " + filename + " )" );
    	builder.setNegativeButton(R.string.text_cancel, null);
    	builder.setPositiveButton( R.string.text_ok, okClick  );
    	builder.create();
    	builder.show();
    }

    /**
     * Runs when a menu command's wait expires: it closes the wait dialog and steps back to the
     * previous menu, whatever the reply.
     */
    private class MenuDisplayTimeout implements Runnable {
    	private FrameLayout mBase;

    	public MenuDisplayTimeout(FrameLayout mBase) {
    		this.mBase = mBase;
    	}

    	@Override
    	public void run() {
    		dismissWaitReceiveDialog();
    		displayPreviousMenu(mBase, false);
    	}
    }

    View.OnClickListener xri_debug_info = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
			// Builds the info text by alternating pre and post. The mode, format and permission
			// always appear. A BWF hint is added while XRI blinks, the coordinates and provider in
			// On_GPS mode, and a provider hint while the GPS icon blinks.
			String pre = "::xri info::\n\n" + getString(R.string.menu_exafmode) + ": "
							+ mExafmode.toString() + "\n" ;
			String post = pre + getString(R.string.menu_rec_format_title) + ": "
						+ msDRStatusRecSetting.getFileFormat().toString() ;
			if ( m_f_xri_blink ) {
				post += "\n\nFile format is not BWF16bit/24bit, so XRI is not recorded.\nPlease change "
						+ getString(R.string.menu_rec_format_title) + " or " + getString(R.string.menu_exafmode) ;
			}
			if ( mExafmode == DRSystemMenuCommand.ExafMode.On_GPS ) {
				pre = post + "\n\n" + "Longitude" + ": "
								+ DRGPSBulkCommand.toDisplayString( mLongitude ) + "\n"
					+ "Latitude" + ": " + DRGPSBulkCommand.toDisplayString( mLatitude ) ;
				post = pre + "\n\nlocation provider: " + m_location_provider ;
			}
			pre = post + "\n\nLocation permission: " + (m_f_hasLocationPermission?"YES":"NO") ;
			if ( m_f_gps_blink ){
				pre +=
						"gps".equals( m_location_provider )?
								"\n\n" + "If this Android device supports only A-GPS,\nDR Control can not receive location info."
						:	"\n\n" + "The android device has no location permission or no GPS, or GPS is off"
				;
			}
			new AlertDialog.Builder( DRControlBaseActivity.this )
				    .setMessage( pre)
		        .setPositiveButton(R.string.text_close, null )
		        .show();
        }
    } ;
    /**
     * Dismissing the TCP failure alert sends the whole task to the background rather than
     * finishing the activity.
     */
    public DialogInterface.OnDismissListener m_tcpclose_dismiss_listener = new DialogInterface.OnDismissListener() {	@Override public void onDismiss(DialogInterface dialog){ moveTaskToBack(true) ; }	};
}
