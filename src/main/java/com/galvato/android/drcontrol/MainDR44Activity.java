/*
 * Drives the main remote-control screen for a device with four track buttons. Taps on the
 * transport, mark, track and tab buttons become DRKeyCommand and menu commands sent through
 * mMonitor, and status objects arriving through the inherited set* callbacks redraw icons, meters
 * and track buttons. Four tab panels (input level, input settings, menu and browse) share one base
 * frame, and mTab records which one is open. A tab button opens its own panel only when none is
 * open and otherwise closes the open one; the panel view is removed after its collapse animation
 * ends. Each pair of track buttons shares a MultiTouch tracker, so pressing both sends a combined
 * key, and the join state from F-key status decides images, blinking and which key a single press
 * sends.
 */
package com.galvato.android.drcontrol;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galvato.android.drcontrol.command.DRBrowseFileCommand;
import com.galvato.android.drcontrol.command.DRCounterStatusCommand;
import com.galvato.android.drcontrol.command.DRDeleteFileCommand;
import com.galvato.android.drcontrol.command.DRFKeyStatusCommand.FKeyLED;
import com.galvato.android.drcontrol.command.DRFKeyStatusCommand.FKeyStatus;
import com.galvato.android.drcontrol.command.DRIOTrimMenuCommand;
import com.galvato.android.drcontrol.command.DRInputMenuCommand;
import com.galvato.android.drcontrol.command.DRInputMenuCommand.InputMenuType;
import com.galvato.android.drcontrol.command.DRKeyCommand;
import com.galvato.android.drcontrol.command.DRKeyCommand.Key;
import com.galvato.android.drcontrol.command.DRMechaStatusCommand.MechaStatus;
import com.galvato.android.drcontrol.command.DRMenuCommand.MenuChannel;
import com.galvato.android.drcontrol.command.DRModeMenuCommand.Mode;
import com.galvato.android.drcontrol.command.DRMoveFolderFileCommand;
import com.galvato.android.drcontrol.command.DRProjectInfoFileCommand;
import com.galvato.android.drcontrol.download.DRFileInfo;
import com.galvato.android.drcontrol.firmware.SystemBinary;
import com.galvato.android.drcontrol.menu.BranchMenu;
import com.galvato.android.drcontrol.status.DRBrowseFileStatus;
import com.galvato.android.drcontrol.status.DRDisplayStatus;
import com.galvato.android.drcontrol.status.DRFKeyStatus;
import com.galvato.android.drcontrol.status.DRMechaStatus;
import com.galvato.android.drcontrol.status.DRMeterStatus;
import com.galvato.android.drcontrol.status.DRModeStatus;
import com.galvato.android.drcontrol.status.DRPathStatus;
import com.galvato.android.drcontrol.status.DRProjectInfoStatus;
import com.galvato.android.drcontrol.status.DRStatus;
import com.galvato.android.drcontrol.view.ADlg_BrowseRename;
import com.galvato.android.drcontrol.view.ADlg_String6List;
import com.galvato.android.drcontrol.view.ADlg_String6List.str6callback;
import com.galvato.android.drcontrol.view.BrowseTabView;
import com.galvato.android.drcontrol.view.BrowseTabView.BrowseCallbacks;
import com.galvato.android.drcontrol.view.InputDR44LevelView;
import com.galvato.android.drcontrol.view.InputDR44LevelView.InputLevelCallbacks;
import com.galvato.android.drcontrol.view.InputDR44OptionView;
import com.galvato.android.drcontrol.view.InputDR44OptionView.InputOptionCallbacks;
import com.galvato.android.drcontrol.view.LevelMeterView;
import com.galvato.android.drcontrol.view.MenuListView;

import java.io.File;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fields such as mMonitor, the ms* status fields and the animation helpers are not declared here,
 * so they come from DRControlBaseActivity. This subclass supplies the layout, panel sizes and
 * button handling for this model.
 */
public class MainDR44Activity extends DRControlBaseActivity implements Handler.Callback {

	/**
	 * リネーム Dialog
	 * ProjectInfoを取得するため、リソースをリリースするためキャッシュしておく。
	 * 
	 */
	ADlg_BrowseRename mBr = null;

	// ----------------------------------------------------------------------
	// 変数
	// ----------------------------------------------------------------------
	// ----------------------------------------------------------------------
	// メニュー(MainMenu)
	private DR44MenuFactory mDR44MenuFactory;// メニューの作成と必要な文字列の取得

	// ボタン・トラック1～4
	private ImageButton mButtonTrack1;
	private ImageButton mButtonTrack2;
	private ImageButton mButtonTrack3;
	private ImageButton mButtonTrack4;

	/**
	 * Frame images behind the track buttons. setTrackButtonLayout switches them between left,
	 * right and single shapes so that a joined pair is drawn as one control.
	 */
	private ImageView mImageTrackWaku1;
	private ImageView mImageTrackWaku2;
	private ImageView mImageTrackWaku3;
	private ImageView mImageTrackWaku4;

	/**
	 * Six meters: tracks 1 to 4 plus L and R. setMeter fills all six from meter status, and
	 * clearPeakOfMeters resets the held peak on every one of them.
	 */
	private LevelMeterView mLevel1;
	private LevelMeterView mLevel2;
	private LevelMeterView mLevel3;
	private LevelMeterView mLevel4;
	private LevelMeterView mLevelL;
	private LevelMeterView mLevelR;

	/**
	 * While a tab is open, setSelectedTabButtonOnlyVisible switches the other three buttons to off
	 * images, and setAllTabButtonVisible restores all four when the panel is dismissed.
	 */
	private ImageButton mButtonTabInputLevel;
	private ImageButton mButtonTabInputSettings;
	private ImageButton mButtonTabMenu;
	private ImageButton mButtonTabBrowse;

	/**
	 * A new panel is built each time its tab opens. dismissTabView removes it from the base frame
	 * but leaves these fields set, so after the first opening the null checks in
	 * setTrackButtonLayout and setInputOption pass and they update the last instance.
	 */
	private InputDR44LevelView mFrameTabInputLevel;
	private InputDR44OptionView mFrameTabInputSettings;

	// Markボタンが押されている間true
	private boolean mMarkOn;
	// Mark押下中にスキップを送信した場合true
	private boolean mSendMarkSkip;

	// ----------------------------------------------------------------------
	// タブ・メニュー
	private TabMenu mTab = TabMenu.NoSelection;

	// インプットレベル・インプットセッティング
	private TrackButtonJoin mJoinStatus = TrackButtonJoin.Independent;

	/**
	 * マルチタッチ(両方押されていたらダブルタッチ)を実現するクラス
	 * 
	 */
	class MultiTouch {
		/**
		 * downA and downB record whether the front and back button of the pair is held. douji is
		 * set when one button is released while the other is still down, so that the later release
		 * reports MULTI.
		 */
		private AtomicBoolean downA;
		private AtomicBoolean downB;
		private AtomicBoolean douji;
		/**
		 * Written by setTrackButtonLayout when the pair is joined. The back button's listener
		 * reads it to decide whether a single press sends its own key or the front button's key.
		 */
		public AtomicBoolean f_join;

		public MultiTouch() {
			downA = new AtomicBoolean(false);
			downB = new AtomicBoolean(false);
			douji = new AtomicBoolean(false);
			f_join = new AtomicBoolean(false);
		}

		/**
		 * 前のボタンを押す
		 */
		public void PushButtonA() {
			downA.set(true);
		}

		/**
		 * 後ろのボタンを押す
		 */
		public void PushButtonB() {
			downB.set(true);
		}

		/**
		 * 前のボタンを離す
		 */
		public ThreeState ReleaseButtonA() {
			// 離しを記録
			downA.set(false);
			// 自分の機能は、後ろのボタンが押されていたら実行しない
			if (downB.get()) {
				// The other button is still held, so this release sends nothing and the pair is
				// marked. The key goes out when the other button is released.
				douji.set(true);
				return ThreeState.NOACTION;
			}
			// 後ろがさっき押された場合は同時を返す
			if (douji.get()) {
				// Example: press A, then press B, then release A; this returns NOACTION and sets
				// douji. Releasing B then finds downA false and douji true, clears douji and
				// returns MULTI once. A later lone press and release returns SINGLE again.
				douji.set(false);
				return ThreeState.MULTI;
			}
			// 同時ではなかったときだけ、自分の機能を実行
			return ThreeState.SINGLE;
		}

		/**
		 * 後ろのボタンを離す
		 */
		public ThreeState ReleaseButtonB() {
			// 離しを記録
			downB.set(false);
			// 自分の機能は、前のボタンが押されていたら実行しない
			if (downA.get()) {
				// This is the ReleaseButtonA rule with the roles swapped, so whichever button of
				// the pair is released last sends the combined key.
				douji.set(true);
				return ThreeState.NOACTION;
			}
			// 前がさっき押された場合は、同時を返す
			if (douji.get()) {
				douji.set(false);
				return ThreeState.MULTI;
			}
			// 同時ではなかったときだけ、自分の機能を実行
			return ThreeState.SINGLE;
		}
	};

	/**
	 * マルチタッチ用のクラス。
	 * 
	 */
	public MultiTouch mMT12, mMT34;

	/**
	 * マルチタッチの状態を区別する状態
	 * 
	 */
	public enum ThreeState {
		SINGLE, // 同時押ではない場合
		MULTI, // 同時押の場合
		NOACTION; // 何もアクションを起こさない場合
	}// The end of ThreeState

	/**
	 * Front button of the 1/2 pair. ACTION_DOWN only records the press; the key is sent on
	 * ACTION_UP after MultiTouch has decided between a single and a combined press. Returning
	 * false leaves the event unconsumed, so the button's own touch handling, including its pressed
	 * look, still runs.
	 */
	private View.OnTouchListener mTLF1 = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ThreeState ans;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mMT12.PushButtonA();
				break;

			case MotionEvent.ACTION_UP:
				ans = mMT12.ReleaseButtonA();
				switch (ans) {
				case SINGLE:
					mMonitor.sendCommand(new DRKeyCommand(Key.F1), true);
					break;

				case MULTI:
					mMonitor.sendCommand(new DRKeyCommand(Key.F1AndF2), true);
					break;

				default:
					break;
				}
				break;

			default :
			    break;

			}
			return false;
		}
	};

	/**
	 * Back button of the 1/2 pair. A combined press sends F1AndF2 from whichever button is
	 * released last, and a single press depends on f_join.
	 */
	private View.OnTouchListener mTLF2 = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ThreeState ans;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mMT12.PushButtonB();
				break;

			case MotionEvent.ACTION_UP:
				ans = mMT12.ReleaseButtonB();
				switch (ans) {
				case SINGLE:
					// When tracks 1 and 2 are joined they act as one control, so a lone tap on
					// track 2 sends F1, the same key as track 1.
					if (mMT12.f_join.get() == false) {
						// 独立時はF2を送る
						mMonitor.sendCommand(new DRKeyCommand(Key.F2));
					} else {
						// Join時はF1を送る
						mMonitor.sendCommand(new DRKeyCommand(Key.F1));
					}
					break;

				case MULTI:
					mMonitor.sendCommand(new DRKeyCommand(Key.F1AndF2), true);
					break;

				default:
					break;
				}
				break;

			default:
				break;

			}
			return false;
		}
	};

	/**
	 * Uses the same scheme as mTLF1 for tracks 3 and 4 through mMT34, sending F3 for a single
	 * press or F3AndF4 for a combined one.
	 */
	private View.OnTouchListener mTLF3 = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ThreeState ans;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mMT34.PushButtonA();
				break;

			case MotionEvent.ACTION_UP:
				ans = mMT34.ReleaseButtonA();
				switch (ans) {
				case SINGLE:
					mMonitor.sendCommand(new DRKeyCommand(Key.F3));
					break;

				case MULTI:
					mMonitor.sendCommand(new DRKeyCommand(Key.F3AndF4), true);
					break;

				default:
					break;
				}
				break;

			default:
				break;
			}

			return false;
		}
	};

	/**
	 * Mirrors mTLF2 for the 3/4 pair. While tracks 3 and 4 are joined, a single press sends F3
	 * instead of F4.
	 */
	private View.OnTouchListener mTLF4 = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ThreeState ans;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mMT34.PushButtonB();
				break;

			case MotionEvent.ACTION_UP:
				ans = mMT34.ReleaseButtonB();
				switch (ans) {
				case SINGLE:
					if (mMT34.f_join.get() == false) {
						// 独立時はF4を送る
						mMonitor.sendCommand(new DRKeyCommand(Key.F4));
					} else {
						// Join時はF3を送る
						mMonitor.sendCommand(new DRKeyCommand(Key.F3));
					}
					break;

				case MULTI:
					mMonitor.sendCommand(new DRKeyCommand(Key.F3AndF4), true);
					break;

				default:
					break;
				}
				break;

			default :
				break;
			}

			return false;
		}
	};

	/**
	 * Tells the base class whether no tab panel is open. It is true only while mTab is
	 * NoSelection, which also holds between a collapse end and the next opening.
	 */
	@Override
	protected boolean getTabIsNoSelection() {
		return mTab == TabMenu.NoSelection;
	}
	
	/**
	 * メイン画面を構築する
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. The layout must be set before setDefaultViewItem looks up views, and
		// those views must exist before setDefaultButtonOnClickListener attaches listeners to
		// them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_dr44);
		setDefaultViewItem();
		setDefaultButtonOnClickListener();

		// DRControlServiceとのハンドルの設定
		setServiceHandle();
		// The mecha status starts as Stop until the first status arrives, so the switches in the
		// click handlers have a value to test.
		msMechaStatus = MechaStatus.Stop;

		// The factory needs resources to build menu titles and items in getMenuFrame. mNowMenu is
		// cleared so that no menu level is current until a menu opens.
		mDR44MenuFactory = new DR44MenuFactory(this.getResources());
		mNowMenu = null;
	}// The end of onCreate()

	/**
	 * 最初のUIを設定する。
	 */
	@Override
	protected void setDefaultViewItem() {

		// 親クラスの同項目を呼び出す。
		super.setDefaultViewItem();

		// インプットレベルのView
		mFrameTabInputLevel = null;

		// FrameLayoutBase(縦縮大など、ベースとなるFrame)
		mFrameBase = (FrameLayout)this.findViewById(R.id.frameLayoutBase);

		// Level1～4,L,R
		mLevel1 = (LevelMeterView)findViewById(R.id.ViewLevel1);
		mLevel2 = (LevelMeterView)findViewById(R.id.ViewLevel2);
		mLevel3 = (LevelMeterView)findViewById(R.id.ViewLevel3);
		mLevel4 = (LevelMeterView)findViewById(R.id.ViewLevel4);
		mLevelL = (LevelMeterView)findViewById(R.id.ViewLevelL);
		mLevelR = (LevelMeterView)findViewById(R.id.ViewLevelR);

		// デバイス種別の設定
		LevelMeterView.mDeviceType = DeviceType.DR_44;

		// imageButtonTrack1～4
		mButtonTrack1 = (ImageButton)findViewById(R.id.imageButtonTrack1);
		mButtonTrack2 = (ImageButton)findViewById(R.id.imageButtonTrack2);
		mButtonTrack3 = (ImageButton)findViewById(R.id.imageButtonTrack3);
		mButtonTrack4 = (ImageButton)findViewById(R.id.imageButtonTrack4);

		mImageTrackWaku1 = (ImageView)findViewById(R.id.imageButtonTrack1_waku);
		mImageTrackWaku2 = (ImageView)findViewById(R.id.imageButtonTrack2_waku);
		mImageTrackWaku3 = (ImageView)findViewById(R.id.imageButtonTrack3_waku);
		mImageTrackWaku4 = (ImageView)findViewById(R.id.imageButtonTrack4_waku);

		// タブメニュー(InputLevel～Browse)
		mButtonTabInputLevel = (ImageButton)findViewById(R.id.imageButtonInput);
		mButtonTabInputSettings = (ImageButton)findViewById(R.id.imageButtonMixerMenu);
		mButtonTabMenu = (ImageButton)findViewById(R.id.imageButtonMenu);
		mButtonTabBrowse = (ImageButton)findViewById(R.id.imageButtonBrowse);

		// XMLの上に記述されたボタンをタッチしても、その下に記述されたImageViewがタッチされないようにする。
		findViewById(R.id.layoutTrackButton).setOnTouchListener(
				new OnTouchListener() {
					// Returning true consumes every touch on the track-button row that misses a
					// button. Because of this, such touches also never reach onTouchEvent, which
					// would otherwise close the input level panel.
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
	}// The end of setDefaultViewItem()

	/**
	 * ボタンのクリックリスナーをセットする。
	 */
	private void setDefaultButtonOnClickListener() {

		//
		// ストップボタンを押す
		//
		mButtonStop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMonitor.sendCommand(new DRKeyCommand(Key.Stop));

				// データ転送中だったら、カウンター補正をかける
				if (isStreamingOn()) {
					// While streaming, Stop captures the counter value to restore. From Stop or
					// Pause the elapsed time is reset to 0; otherwise the current elapsed seconds
					// are kept.
					if (msMechaStatus == MechaStatus.Stop
							|| msMechaStatus == MechaStatus.Pause) {
						mStreamingElapsedTimeSec = 0;
					}

					// mCounterSet stays true until setMechaStatus consumes it on a Pause or
					// default-branch status, where it sends a single Seek to mCounterSetValue. The
					// mecha status request makes sure such a status arrives.
					mCounterSet = true;
					mCounterSetValue = mStreamingElapsedTimeSec;
					requestGetMechaStatus();
				}
			}// The end of onClick()
		});

		//
		// 再生/ポーズボタンを押した時の処理
		//
		mButtonPlayPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMonitor.sendCommand(new DRKeyCommand(Key.Play));
			}// The end of onClick()
		});

		//
		// レックボタンの処理
		//
		OnClickListener o = new OnClickListener() {

			// Recording is refused only when three conditions hold together: streaming is on, the
			// mode is MTR and the device is playing. In that case only a dialog with a close
			// button appears and no key is sent.
			@Override
			public void onClick(View v) {

				// データ転送中、プレイ中だったら、レック処理をキャンセルする。
				if (isStreamingOn()
						&& msDRStatusMode.getMode() == Mode.ModeMTR
						&& msMechaStatus == MechaStatus.Play) {
					new AlertDialog.Builder(MainDR44Activity.this).setMessage(
							R.string.error_disable_rec).setPositiveButton(
							R.string.text_close, null).show();
					return;
				}

				mMonitor.sendCommand(new DRKeyCommand(Key.Record));
			}// The end of onClick()
		};

		// Only mButtonRec1 receives this listener. setRecButtonFunction later changes its image
		// and blinking to follow the mecha status.
		mButtonRec1.setOnClickListener(o);

		//
		// 次へボタンが押された（Click, ロングClick, リリース）
		//
		mButtonNext.setOnTouchListener(new View.OnTouchListener() {
			// ACTION_DOWN clears mKeyFFEnable, so a plain tap never sends FFSearchOff; ACTION_UP
			// ends a search only if onLongClick started one. Returning false keeps Android's own
			// click and long-click detection running.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mKeyFFEnable = false;
					return false;

				case MotionEvent.ACTION_UP:
					if (mKeyFFEnable == true) {

						mMonitor.sendCommand(new DRKeyCommand(Key.FFSearchOff));
					}
					break;

				default:
					break;
				}
				return false;
			}
		});

		// Android performs this click only when the long click was not consumed. It therefore
		// fires after a short tap, or after a long press made while Mark was held, because
		// onLongClick then returns false.
		mButtonNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (isStreamingOn()) {
					mMonitor.requestStopStreaming();
				}

				// With Mark held the skip becomes MarkFFSkip, and mSendMarkSkip tells the Mark
				// button's click not to send its own Mark key when Mark is released.
				if (mMarkOn == false) {
					mMonitor.sendCommand(new DRKeyCommand(Key.FFSkip));
				} else {
					mSendMarkSkip = true;
					mMonitor.sendCommand(new DRKeyCommand(Key.MarkFFSkip));
				}
			}// The end of onClick()
		});

		// Returning true consumes the long press, so no click follows the release; ACTION_UP then
		// sends FFSearchOff because mKeyFFEnable is true.
		mButtonNext.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				/**
				 * Mark ボタンが押されてる状態ではサーチ開始しない
				 * 
				 */
				if (mMarkOn == false) {
					mKeyFFEnable = true;
					mMonitor.sendCommand(new DRKeyCommand(Key.FFSearch));
					return true;
				}
				return false;
			}// The end of onLongClick

		});

		/**
		 * Prev
		 */
		mButtonPrev.setOnTouchListener(new View.OnTouchListener() {
			// Uses the same pattern as the next button, with mKeyREWEnable deciding whether
			// ACTION_UP sends REWSearchOff.
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mKeyREWEnable = false;
					return false;

				case MotionEvent.ACTION_UP:
					if (mKeyREWEnable == true) {

						mMonitor.sendCommand(new DRKeyCommand(Key.REWSearchOff));
					}
					break;

				default:
					break;
				}
				return false;
			}
		});

		// Mirrors the next button's click: a tap sends REWSkip, and with Mark held it sends
		// MarkRewSkip and sets mSendMarkSkip.
		mButtonPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (isStreamingOn()) {
					mMonitor.requestStopStreaming();
				}

				if (mMarkOn == false) {
					mMonitor.sendCommand(new DRKeyCommand(Key.REWSkip));
				} else {
					mSendMarkSkip = true;
					mMonitor.sendCommand(new DRKeyCommand(Key.MarkRewSkip));
				}

			}// The end of onClick()
		});

		// Starts a rewind search only while Mark is not held. Returning true suppresses the click
		// that would otherwise skip.
		mButtonPrev.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				/**
				 * Mark ボタンが押されてる状態ではサーチ開始しない
				 * 
				 */
				if (mMarkOn == false) {
					mKeyREWEnable = true;
					mMonitor.sendCommand(new DRKeyCommand(Key.REWSearch));
					return true;
				}
				return false;
			}// The end of onLongClick()
		});

		// ACTION_DOWN marks Mark as held and forgets any earlier skip, and ACTION_UP clears only
		// mMarkOn. The touch listener runs before Android performs the click, so by onClick
		// mMarkOn is already false but mSendMarkSkip still shows whether a skip was sent during
		// this press.
		mButtonMark.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mMarkOn = true;
					mSendMarkSkip = false;
					break;

				case MotionEvent.ACTION_UP:
					mMarkOn = false;
					break;
				}
				return false;
			}
		});

		mButtonMark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: hold Mark and tap Next; MarkFFSkip is sent and mSendMarkSkip becomes
				// true, so releasing Mark sends nothing. A plain tap on Mark sends Mark.
				if (mSendMarkSkip == false) {
					mMonitor.sendCommand(new DRKeyCommand(Key.Mark));
				}
			}// The end of onClick()
		});

		//
		// トラックボタン1
		//
		mButtonTrack1.setOnTouchListener(mTLF1);

		//
		// トラックボタン2
		//
		mButtonTrack2.setOnTouchListener(mTLF2);

		//
		// トラックボタン3
		//
		mButtonTrack3.setOnTouchListener(mTLF3);

		//
		// トラックボタン4
		//
		mButtonTrack4.setOnTouchListener(mTLF4);
		
		
		// The trackers are created after the listeners are attached but before any touch can
		// arrive. They must exist before setFkey calls setTrackButtonLayout, which writes their
		// f_join flags.
		mMT12 = new MultiTouch();
		mMT34 = new MultiTouch();

		//
		// インプットボタンを押したとき
		//
		mButtonTabInputLevel.setOnClickListener(new OnClickListener() {
			// Each tab button runs a small state machine on mTab. With nothing open it builds and
			// expands its own panel, and with its own panel open it collapses it. With another
			// panel open it only closes that panel, so a second tap is needed to open this tab.
			@Override
			public void onClick(View v) {
				switch (mTab) {
				case NoSelection:
					// ベース画面を拡大して表示する

					/** 全てのボタンを無効にする */
					disableAllUIButton();

					/** トラックボタンのみ有効にする */
					setTrackButtonEnabled(true);

					// 各タブボタンの表示を消す。［Input］のみ表示させる。
					setSelectedTabButtonOnlyVisible(TabMenu.InputLevel);

					// フレームを作成し、ベースに配置
					mFrameTabInputLevel = getInputLevelFrame(getInputLevelViewSize());
					// The panel starts from the last input level status and the current join
					// state; later join changes reach it through setTrackButtonLayout. The track
					// buttons were re-enabled above, so they stay usable alongside this panel.
					mFrameTabInputLevel.setStatus(msDRStatusInputLevel);
					mFrameTabInputLevel.setJoinStatus(mJoinStatus);
					((FrameLayout)MainDR44Activity.this
							.findViewById(R.id.frameLayoutBase))
							.addView(mFrameTabInputLevel);
					mFrameTabInputLevel.setVisibility(View.VISIBLE);
					// Every change made in the panel sends all four trim values together in one
					// DRIOTrimMenuCommand.
					mFrameTabInputLevel
							.setCallbacks(new InputLevelCallbacks() {
								@Override
								public void onChange(int value0, int value1,
										int value2, int value3) {
									mMonitor.sendCommand(new DRIOTrimMenuCommand(
											value0, value1, value2, value3));
								}
							});

					// トランジション
					mFrameTabInputLevel
							.startAnimation(makeTabScreenExpandAnimation(
									mTabScreenSize.top, mFrameBase.getBottom()));

					// Menu, InputLevel, InputSettings の種類を保存
					mTab = TabMenu.InputLevel;
					// mTab changes only after the panel has been added, so getNowTabView returns
					// this panel when the later collapse ends.
					break;

				case Menu:
					// Menuの場合は、終了処理を行う。
					closeMenuView();
					break;

				case InputSettings:
					// InputSettingsの場合は、終了処理を行う。
					closeInputViewSetting();
					break;

				case InputLevel:
					// ベース画面を縮小して表示する

					/** 全てのボタンを無効にする */
					disableAllUIButton();

					// 終了処理
					mMonitor.sendCommand(new DRIOTrimMenuCommand());

					// トランジション
					mFrameTabInputLevel
							.startAnimation(makeTabScreenCollapseAnimation(
									mTabScreenSize.top, mFrameBase.getBottom()));

					break;

				case Browse:
					// Browseの場合は、終了処理を行う。
					closeBrowseView();
					break;

				default:
					break;
				}
			}// The end of onClick()
		});

		//
		// インプット&ミキサーボタンを押したとき
		//
		mButtonTabInputSettings.setOnClickListener(new OnClickListener() {
			// Record-related states block this tab with a dialog and return before mTab is
			// examined.
			@Override
			public void onClick(View v) {

				/** 録音系のステータス以外は有効 */
				switch (msMechaStatus) {
				case RecPauseCountDown_5sec:
				case RecPauseCountDown_10sec:
				case RecPauseCountDown:
				case RecPauseWithTimer:
				case RecPause:
				case Rec:
					new AlertDialog.Builder(MainDR44Activity.this).setMessage(
							MainDR44Activity.this
									.getString(R.string.disable_this_button))
							.setPositiveButton(R.string.text_close, null)
							.show();
					return;
				default:
					break;
				}

				switch (mTab) {
				case NoSelection:

					/** 全てのボタンを無効にする */
					disableAllUIButton();

					// 各タブボタンの表示を消す。[Mixer]のみ表示させる。
					setSelectedTabButtonOnlyVisible(TabMenu.InputSettings);

					// フレームを作成し、ベースに配置
					mFrameTabInputSettings = getInputOptionFrame(getInputSettingsViewSize());
					// The panel needs both the input option status and the mode status.
					// setInputOption pushes newer option status into it.
					mFrameTabInputSettings.setStatus(msDRStatusInputOption,
							msDRStatusMode);
					((FrameLayout)MainDR44Activity.this
							.findViewById(R.id.frameLayoutBase))
							.addView(mFrameTabInputSettings);
					mFrameTabInputSettings.setVisibility(View.VISIBLE);
					// Each single setting change is sent as one DRInputMenuCommand that names the
					// menu type, the channel and the value.
					mFrameTabInputSettings
							.setCallback(new InputOptionCallbacks() {
								@Override
								public void onChange(InputMenuType type,
										MenuChannel ch, int value) {
									mMonitor.sendCommand(new DRInputMenuCommand(
											type, ch, value), true);
								}
							});

					// トランジション
					mFrameTabInputSettings
							.startAnimation(makeTabScreenExpandAnimation(
									mTabScreenSize.top, mFrameBase.getBottom()));

					// Menu, InputLevel, InputSettings の種類を保存
					mTab = TabMenu.InputSettings;
					break;

				// Every way out of the input level tab sends the argument-less DRIOTrimMenuCommand
				// before the collapse starts.
				case InputLevel:
					// InputLevelの場合は、終了処理を行う。
					// 終了処理
					mMonitor.sendCommand(new DRIOTrimMenuCommand());
					closeInputViewLevel();
					break;

				case Menu:
					// Menuの場合は、終了処理を行う。
					closeMenuView();

					break;

				case InputSettings:
					// 終了処理

					/** 全てのボタンを無効にする */
					disableAllUIButton();

					// トランジション
					mFrameTabInputSettings
							.startAnimation(makeTabScreenCollapseAnimation(
									mTabScreenSize.top, mFrameBase.getBottom()));

					break;

				case Browse:
					// Browseの場合は、終了処理を行う。
					closeBrowseView();
					break;

				default :
					break;
				}
			}// The end of onClick()
		});

		//
		// メニューボタンを押したとき
		//
		mButtonTabMenu.setOnClickListener(new OnClickListener() {
			// The menu tab is blocked by the same record-related states as the input settings tab.
			@Override
			public void onClick(View v) {

				/** 録音系のステータス以外は有効 */
				switch (msMechaStatus) {
				case RecPauseCountDown_5sec:
				case RecPauseCountDown_10sec:
				case RecPauseCountDown:
				case RecPauseWithTimer:
				case RecPause:
				case Rec:
					new AlertDialog.Builder(MainDR44Activity.this).setMessage(
							MainDR44Activity.this
									.getString(R.string.disable_this_button))
							.setPositiveButton(R.string.text_close, null)
							.show();
					return;
				default:
					break;
				}

				switch (mTab) {
				case NoSelection:

					/** 全てのボタンを無効にする */
					disableAllUIButton();

					// 各タブボタンの表示を消す。[MENU]のみ表示させる。
					setSelectedTabButtonOnlyVisible(TabMenu.Menu);

					// フレームを作成し、ベースに配置
					mFrameTabMenu = getMenuFrame(
							getMenuListViewSize(), BranchMenu.Menu.Top);
					((FrameLayout)MainDR44Activity.this
							.findViewById(R.id.frameLayoutBase))
							.addView(mFrameTabMenu);
					// getMenuFrame above built the top menu level and stored mTabScreenSize, which
					// the expand animation and the later collapse both read.
					mFrameTabMenu.setVisibility(View.VISIBLE);

					// トランジション
					mFrameTabMenu
							.startAnimation(makeTabScreenExpandAnimation(
									mTabScreenSize.top, mFrameBase.getBottom()));

					// Menu, InputLevel, InputSettings の種類を保存
					mTab = TabMenu.Menu;
					break;

				case InputLevel:
					// InputLevelの場合は、終了処理を行う。
					// 終了処理
					mMonitor.sendCommand(new DRIOTrimMenuCommand());
					closeInputViewLevel();
					break;

				case InputSettings:
					// InputSettingsの場合は、終了処理を行う。
					closeInputViewSetting();
					break;

				case Menu:
					// 終了処理

					/** 全てのボタンを無効にする */
					disableAllUIButton();

					// トランジション
					mFrameTabMenu.startAnimation(makeTabScreenCollapseAnimation(
							mTabScreenSize.top, mFrameBase.getBottom()));

					break;

				case Browse:
					// Browseの場合は、終了処理を行う。
					closeBrowseView();
					break;

				default :
					break;
				}
			}// The end of onClick()
		});

		//
		// ブラウズボタンを押したとき
		//
		mButtonTabBrowse.setOnClickListener(new OnClickListener() {
			// Browse is also blocked during Play, PlayFF and PlayREW. This matches setMechaStatus,
			// which closes the browse panel when Play begins.
			@Override
			public void onClick(View v) {

				/** [MECHA_STATUS]が[PLAY]系、[RECORDING]系以外は有効 */
				switch (msMechaStatus) {
				case RecPauseCountDown_5sec:
				case RecPauseCountDown_10sec:
				case RecPauseCountDown:
				case RecPauseWithTimer:
				case RecPause:
				case Rec:
				case Play:
				case PlayFF:
				case PlayREW:
					new AlertDialog.Builder(MainDR44Activity.this).setMessage(
							MainDR44Activity.this
									.getString(R.string.disable_this_button))
							.setPositiveButton(R.string.text_close, null)
							.show();
					return;

				default:
					break;
				}

				switch (mTab) {
				case NoSelection:

					/** 全てのボタンを無効にする */
					disableAllUIButton();

					// 各タブボタンの表示を消す。[Browse]のみ表示させる。
					setSelectedTabButtonOnlyVisible(TabMenu.Browse);

					// フレームを作成し、ベースに配置
					mFrameTabBrowse = getBrowseFrame(
							getBrowseViewSize());
					// The flag and changeTab are applied before the panel is attached, so it first
					// appears already on the tab selected by mDisplayDRtab_f.
					mFrameTabBrowse.mDisplayDRtab_f = true;
					mFrameTabBrowse.changeTab();
					((FrameLayout)MainDR44Activity.this
							.findViewById(R.id.frameLayoutBase))
							.addView(mFrameTabBrowse);
					// mTab becomes Browse before the list is requested, because setFileBrowseList
					// re-requests on a renewal status only while mTab is Browse. Pending file
					// requests are cleared first so that older replies are not queued ahead of the
					// new list.
					mFrameTabBrowse.setVisibility(View.VISIBLE);

					// Menu, InputLevel, InputSettings の種類を保存
					mTab = TabMenu.Browse;

					// fileリクエストをまとめて消す
					mMonitor.clearFileList();

					// ブラウズ初期化
					requestFileBrowse();

					// トランジション
					mFrameTabBrowse
							.startAnimation(makeTabScreenExpandAnimation(
									mTabScreenSize.top, mFrameBase.getBottom()));

					break;

				case Browse:
					// Browseの場合は、終了処理を行う。
					// 終了処理
					closeBrowseView();
					break;

				case Menu:
					// Menuの場合は、終了処理を行う。
					// 終了処理
					closeMenuView();
					break;

				case InputLevel:
					// InputLevelの場合は、終了処理を行う。
					// 終了処理
					mMonitor.sendCommand(new DRIOTrimMenuCommand());
					closeInputViewLevel();
					break;

				case InputSettings:
					// InputSettingsの場合は、終了処理を行う。
					// 終了処理
					closeInputViewSetting();
					break;

				default :
					break;
				}
			}// The end of onClick()
		});
	}// The end of setDefaultButtonOnClickListener()

	/**
	 * タブメニュー（InputLevel, Menu, InputSettings）のトランジション完了時に呼び出される。
	 */
	@Override
	protected void onTabScreenExpandAnimationEnd() {
		// Tab buttons stay disabled through the whole expand animation and are enabled here, so no
		// second tab tap can arrive while the panel is still appearing.
		setNowTabButtonEnable();
	}// The end of onTabScreenExpandAnimationEnd()

	/**
	 * タブメニュー（InputLevel, Menu, InputSettings）のトランジション完了時に呼び出される。
	 * 
	 * 各Menu項目のViewを破棄する。
	 * 
	 */
	@Override
	protected void onTabScreenCollapseAnimationEnd() {

		// The collapse end is where a panel is actually torn down; until then mTab still names the
		// closing tab.
		dismissTabView();
	}

	/** requestCloseMenu()コールバック。CancelBtn押された時に呼び出される。 */
	@Override
	protected void requestCloseMenu() {
		// Closing from the menu's cancel path dismisses the panel immediately, without a collapse
		// animation.
		dismissTabView();
	}

	/**
	 * 現在のタブのViewを非表示にし、破棄する。
	 */
	private void dismissTabView() {

		// The view must be fetched before mTab is reset, because getNowTabView chooses by mTab and
		// would return null afterwards.
		final View nowTabView = getNowTabView();

		/** タブメニューの種類情報をリセットする。 */
		mTab = TabMenu.NoSelection;

		/** 全てのタブの選択状態をリセットする。 */
		setAllTabButtonVisible();

		// Re-enables the track, transport and tab buttons together, undoing disableAllUIButton.
		enableNowUIButton();

		if (nowTabView != null) {
			if (nowTabView.getVisibility() == View.VISIBLE) {
				nowTabView.setVisibility(View.INVISIBLE);
			}
			// Removal is posted to the base frame's message queue, so it runs after the current
			// callback returns rather than during it.
			mFrameBase.post(new Runnable() {
				@Override
				public void run() {
					mFrameBase.removeView(nowTabView);
				}
			});
		}
	}// The end of dismissTabView()

	/**
	 * 現在表示すべきViewを取得する。
	 * 
	 * @return 現在のタブに該当するViewを返す。
	 */
	private View getNowTabView() {
		// Returns null for NoSelection, which dismissTabView treats as having nothing to hide or
		// remove.
		switch (mTab) {
		case InputLevel:
			return mFrameTabInputLevel;
		case InputSettings:
			return mFrameTabInputSettings;
		case Menu:
			return mFrameTabMenu;
		case Browse:
			return mFrameTabBrowse;
		default :
		    return null;
		}
	}

	/**
	 * Input Optionのトランジションアニメーションが終了したときに呼び出される。
	 * 
	 * 各Input Option項目のViewを破棄する。
	 * 
	 */
	@Override
	protected void onInputOptionCollapseAnimationEnd() {
		// Hides and removes the settings panel and re-enables the tab buttons. mTab is left as it
		// is.
		mFrameTabInputSettings.setVisibility(View.INVISIBLE);
		mFrameBase.post(new Runnable() {
			@Override
			public void run() {
				mFrameBase.removeView(mFrameTabInputSettings);
			}
		});
		setNowTabButtonEnable();
	}// The end of onInputOptionCollapseAnimationEnd()

	@Override
	void onNextMenuAnimationEnd(final View targetView) {
		// When a menu navigation animation ends, the outgoing menu view is removed with a posted
		// call, the same way dismissTabView removes panels.
		mFrameBase.post(new Runnable() {
			@Override
			public void run() {
				mFrameBase.removeView(targetView);
			}

		});

	}

	@Override
	protected void onPreviousMenuAnimationEnd(final View targetView) {
		// This is the backward counterpart of onNextMenuAnimationEnd and removes the view that
		// slid out.
		mFrameBase.post(new Runnable() {
			@Override
			public void run() {
				mFrameBase.removeView(targetView);
			}

		});

	}

	@Override
	protected MenuListView getMenuFrame(Rect tabScreenSize, BranchMenu.Menu menu) {

		// Builds the list for one menu level. The factory supplies the title and items from the
		// mode, streaming, recording, reverb and system status, and the flag passed to
		// MenuListView is false only for the top level.
		mNowMenu = menu;

		boolean f;
		if (mNowMenu == BranchMenu.Menu.Top) {
			f = false;
		} else {
			f = true;
		}

		MenuListView ml = new MenuListView(this,
				mDR44MenuFactory.getMenuTitle(mNowMenu), f);
		ml.setMenu(mDR44MenuFactory.makeMenu(mNowMenu, msDRStatusMode,
				isStreamingOn(), msDRStatusRecSetting,
				msDRStatusRecAutoSetting, msDRStatusReverb, msDRStatusSystem,
				msDRStatusMode));

		// レイアウト設定
		mTabScreenSize = tabScreenSize;
		// The list fills the width and takes the rectangle's height, with its top used as the top
		// margin. For example, top 200 and bottom 900 give a height of 700 placed at y 200.
		FrameLayout.LayoutParams pararmsResult = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, mTabScreenSize.bottom
						- mTabScreenSize.top);
		pararmsResult.setMargins(0, mTabScreenSize.top, 0, 0);
		ml.setLayoutParams(pararmsResult);

		ml.setListener(getMenuClickListener(mNowMenu, mFrameBase));

		return ml;
	}// The end of getMenuFrame()

	/**
	 * Uses the same layout rule as getMenuFrame and also overwrites mTabScreenSize, which every
	 * later collapse animation reads.
	 */
	private InputDR44LevelView getInputLevelFrame(Rect tabScreenSize) {
		InputDR44LevelView level = new InputDR44LevelView(this);
		mTabScreenSize = tabScreenSize;
		FrameLayout.LayoutParams pararmsResult = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, mTabScreenSize.bottom
						- mTabScreenSize.top);
		pararmsResult.setMargins(0, mTabScreenSize.top, 0, 0);
		level.setLayoutParams(pararmsResult);
		return level;
	}// The end of getInputLevelFrame()

	private InputDR44OptionView getInputOptionFrame(Rect tabScreenSize) {
		InputDR44OptionView option = new InputDR44OptionView(this);
		// after_init receives the current mode and recording setting before the layout parameters
		// are applied.
		option.after_init(this, this, msDRStatusMode.getMode(),
				msDRStatusRecSetting);
		mTabScreenSize = tabScreenSize;
		FrameLayout.LayoutParams pararmsResult = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, mTabScreenSize.bottom
						- mTabScreenSize.top);
		pararmsResult.setMargins(0, mTabScreenSize.top, 0, 0);
		option.setLayoutParams(pararmsResult);
		return option;
	}// The end of getInputOptionFrame()

	/**
	 * Creates the browse panel with callbacks that turn each user action into a request: project
	 * info, rename, delete, folder moves, opening a file and downloading. The seek, play and pause
	 * callbacks are empty on this screen.
	 */
	protected BrowseTabView getBrowseFrame(Rect tabScreenSize) {

		BrowseTabView browse = new BrowseTabView(this, this, msDRStatusMode,
				DeviceType.DR_44,
				msDRStatusPath.mPath,
				new BrowseCallbacks() {

					// 削除命令ファイルのindex
					int mDeleteFileIndex;

					@Override
					public void onRequestProjectInfo(int mIndex, ADlg_BrowseRename Br) {
						// The rename dialog is cached in mBr so that setProjectInfo can fill it
						// when the project info status returns, and onResume can cancel it.
						mMonitor.sendCommand(new DRProjectInfoFileCommand((short) mIndex));
						mBr = Br;
					}
					
					@Override
					public void onRequestRename(DRFileInfo item, String nowDir) {
						// ファイル一覧を強制的に更新する
						DRBrowseFileStatus.f_forcedFileListRefresh = true;
						requestRenameFile(item.getIndex(), nowDir);
					}

					@Override
					public void onRequestSeek(int progress) {
					}

					@Override
					public void onRequestPlayFile(File path) {
					}

					@Override
					public void onRequestPauseFilePlay() {
					}

					@Override
					public void onRequestDelete(DRFileInfo item) {

						// The index is kept in a field of this callbacks object because the dialog
						// answers later. A second delete request made before the answer replaces
						// it.
						mDeleteFileIndex = item.getIndex();

						// リストダイアログ
						str6callback cb = new str6callback() {
							@Override
							public void funcVIOO(int which, MenuChannel mMenuChannel, Button selectedButton) {
								// which 0 deletes the file and 1 the project. Any other index,
								// such as 2 for the close button, returns without a request, and
								// negative values are ignored.
								if (which >= 0) {
									DRDeleteFileCommand.DELETE_TYPE deletetype;
									switch (which) {
									case 0://File
										deletetype = DRDeleteFileCommand.DELETE_TYPE.File;
										break;
									case 1://Project
										deletetype = DRDeleteFileCommand.DELETE_TYPE.Project;
										break;
									default:
										return;
									}
									requestDeleteFile(mDeleteFileIndex,
											deletetype);
								}
							}
						};

						// The button order must match the switch above: file, project, close.
						String[] btnname = new String[3];
						btnname[0] = getResources().getString(
								R.string.delete_label_file);
						btnname[1] = getResources().getString(
								R.string.delete_label_project);
						btnname[2] = getResources().getString(
								R.string.text_close);

						new ADlg_String6List(
								MainDR44Activity.this, MainDR44Activity.this,
								btnname, cb, null, null, getResources()
										.getString(
												R.string.delete_label_comfirm_title),
								getResources()
										.getString(
												R.string.delete_label_comfirm_body));
					}

					@Override
					public void onRequestMoveParent() {
						// 親フォルダへの移動を示すindex
						requestFolderMoveBrowse(DRMoveFolderFileCommand.kIndexParentFolder);
					}

					// Moves into the chosen folder by its list index; onRequestMoveParent uses the
					// special parent-folder index instead.
					@Override
					public void onRequestMoveFolder(DRFileInfo item) {
						requestFolderMoveBrowse(item.getIndex());
					}

					@Override
					public void onRequestSelect(DRFileInfo item) {
						// After the file is requested, the browse button's click is invoked. Since
						// mTab is Browse, that click takes the closeBrowseView branch and
						// collapses the panel.
						m_f_browse_select = true;

						requestOpenFile(item.getIndex());

						// ブラウズタブを閉じる
						mButtonTabBrowse.callOnClick();
					}

					@Override
					public void onRequestCopy(DRFileInfo item) {

						// The download starts at once. The returned save path and the file size,
						// narrowed to int, feed the progress dialog.
						String savePath = mMonitor.requestFileDownload(item,
								getSaveDir());
						showDownloadProgressDialog(item.getName(),
								(int) item.getSize(), savePath);
					}
				});

		// レイアウト設定
		mTabScreenSize = tabScreenSize;
		FrameLayout.LayoutParams pararmsResult = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, mTabScreenSize.bottom
						- mTabScreenSize.top);
		pararmsResult.setMargins(0, mTabScreenSize.top, 0, 0);
		browse.setLayoutParams(pararmsResult);
		return browse;
	}// The end of getBrowseFrame()

	/**
	 * The rectangle runs from the top of the base frame down to the top of the tab bar, across the
	 * tab bar's width.
	 */
	protected Rect getBrowseViewSize() {
		int left, top, right, bottom;

		// calc tabbar img size
		left = findViewById(R.id.layoutTabButton).getLeft();
		top = findViewById(R.id.frameLayoutBase).getTop();
		right = findViewById(R.id.layoutTabButton).getRight();
		bottom = findViewById(R.id.layoutTabButton).getTop();

		return new Rect(left, top, right, bottom);
	}

	/**
	 * タブボタン（InputLevel, Menu, InputSettings, Browse）の状態を渡し、有効・無効を設定する。
	 * 
	 * @param enabled
	 *            true:有効 / false:無効
	 */
	private void setAllTabButtonEnabled(boolean enabled) {
		mButtonTabInputLevel.setEnabled(enabled);
		mButtonTabMenu.setEnabled(enabled);
		mButtonTabInputSettings.setEnabled(enabled);
		mButtonTabBrowse.setEnabled(enabled);
	}

	/**
	 * トラックボタン、再生操作ボタン、タブボタンを全てDisableにする。
	 */
	private void disableAllUIButton() {
		// Called at the start of every opening and closing, so no further taps arrive while a
		// panel is changing.
		setTrackButtonEnabled(false);
		setPlayControlButtonEnabled(false);
		setAllTabButtonEnabled(false);
	}

	/**
	 * トラックボタン、再生操作ボタン、タブボタンをEnableにする。
	 */
	private void enableNowUIButton() {
		setTrackButtonEnabled(true);
		setPlayControlButtonEnabled(true);
		setNowTabButtonEnable();
	}

	/**
	 * 現在有効なタブボタン（InputLevel, Menu, InputSettings, Browse）を有効化する。
	 */
	private void setNowTabButtonEnable() {
		// Enables all four tab buttons whatever the mecha status is; the record-state checks
		// happen inside each tab's click handler instead.
		setAllTabButtonEnabled(true);
	}

	/**
	 * InputLevel, Menu, InputSettings, Browseボタンの画像をよみこみ、表示させる。
	 */
	private void setAllTabButtonVisible() {
		mButtonTabBrowse.setImageResource(R.drawable.button_tab_browse);
		mButtonTabMenu.setImageResource(R.drawable.button_tab_menu);
		mButtonTabInputSettings
				.setImageResource(R.drawable.button_tab_inputsettings);
		mButtonTabInputLevel.setImageResource(R.drawable.button_tab_inputlevel);
	}

	/**
	 * InputLevel, Menu, InputSettings, Browseボタンの画像のうち、選択されたタブ以外をOFF画像にする。
	 * 
	 * @param tab
	 *            選択されたタブ情報
	 */
	private void setSelectedTabButtonOnlyVisible(TabMenu tab) {

		// The selected tab's own image is left unchanged, and only the other three switch to off
		// images.
		switch (tab) {
		case InputLevel:
			mButtonTabBrowse
					.setImageResource(R.drawable.common_tabbutton_browse_off);
			mButtonTabMenu
					.setImageResource(R.drawable.common_tabbutton_menu_off);
			mButtonTabInputSettings
					.setImageResource(R.drawable.common_tabbutton_inputsetting_off);
			break;

		case InputSettings:
			mButtonTabBrowse
					.setImageResource(R.drawable.common_tabbutton_browse_off);
			mButtonTabMenu
					.setImageResource(R.drawable.common_tabbutton_menu_off);
			mButtonTabInputLevel
					.setImageResource(R.drawable.common_tabbutton_inputlevel_off);
			break;

		case Menu:
			mButtonTabBrowse
					.setImageResource(R.drawable.common_tabbutton_browse_off);
			mButtonTabInputSettings
					.setImageResource(R.drawable.common_tabbutton_inputsetting_off);
			mButtonTabInputLevel
					.setImageResource(R.drawable.common_tabbutton_inputlevel_off);
			break;

		case Browse:
			mButtonTabMenu
					.setImageResource(R.drawable.common_tabbutton_menu_off);
			mButtonTabInputSettings
					.setImageResource(R.drawable.common_tabbutton_inputsetting_off);
			mButtonTabInputLevel
					.setImageResource(R.drawable.common_tabbutton_inputlevel_off);
			break;
		default :
		    break;
		}
	}

	/**
	 * The null checks allow this to be called before the track buttons have been looked up.
	 */
	private void setTrackButtonEnabled(boolean enabled) {
		if (mButtonTrack1 != null) {
			mButtonTrack1.setEnabled(enabled);
		}
		if (mButtonTrack2 != null) {
			mButtonTrack2.setEnabled(enabled);
		}
		if (mButtonTrack3 != null) {
			mButtonTrack3.setEnabled(enabled);
		}
		if (mButtonTrack4 != null) {
			mButtonTrack4.setEnabled(enabled);
		}
	}

	/**
	 * Covers the six transport and mark buttons; the track buttons are handled separately by
	 * setTrackButtonEnabled.
	 */
	private void setPlayControlButtonEnabled(boolean enabled) {
		mButtonPlayPause.setEnabled(enabled);
		mButtonStop.setEnabled(enabled);
		mButtonRec1.setEnabled(enabled);
		mButtonNext.setEnabled(enabled);
		mButtonPrev.setEnabled(enabled);
		mButtonMark.setEnabled(enabled);
	}

	@Override
	protected Rect getMenuListViewSize() {
		int left, top, right, bottom;

		// calc tabbar img size
		left = findViewById(R.id.layoutTabButton).getLeft();
		top = findViewById(R.id.frameLayoutBase).getTop();
		right = findViewById(R.id.layoutTabButton).getRight();
		bottom = findViewById(R.id.layoutTabButton).getTop();

		return new Rect(left, top, right, bottom);
	}

	private Rect getInputLevelViewSize() {
		int left, top, right, bottom;

		// calc tabbar img size
		left = findViewById(R.id.layoutTabButton).getLeft();
		// The rectangle starts below the track-button row, so the track buttons stay visible and
		// usable while the input level panel is open.
		top = findViewById(R.id.layoutTrackButton).getBottom();
		right = findViewById(R.id.layoutTabButton).getRight();
		bottom = findViewById(R.id.layoutTabButton).getTop();

		return new Rect(left, top, right, bottom);
	}// The end of getInputLevelViewSize()

	private Rect getInputSettingsViewSize() {
		int left, top, right, bottom;

		// calc tabbar img size
		left = findViewById(R.id.layoutTabButton).getLeft();
		// The rectangle starts at the top of relativeLayoutScreen rather than below the track
		// buttons, so the settings panel also covers the track-button row.
		top = findViewById(R.id.relativeLayoutScreen).getTop();
		right = findViewById(R.id.layoutTabButton).getRight();
		bottom = findViewById(R.id.layoutTabButton).getTop();

		return new Rect(left, top, right, bottom);
	}// The end of getInputSettingsViewSize()

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is reported as handled without any further action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 待機ダイアログ、ダウンロード、開いているタブを全て中止する。
	 */
	private void cancelAllTask() {
		// Steps run in order: the wait dialog is closed, any download is cancelled together with
		// its progress dialog, and an open tab is dismissed without animation.
		dismissWaitReceiveDialog();
		if (isDownloading()) {
			mMonitor.cancelFileDownload();
			dismissDownloadProgressDialog();
		}
		if (mTab != TabMenu.NoSelection) {
			dismissTabView();
		}
	}

	/**
	 * 実行中の処理を中止し、NetMonitorServiceを切断・停止する。
	 */
	@Override
	protected void onPause() {
		/** 現在の処理が完了していなければ中止する。 */
		cancelAllTask();

		// Work is cancelled while the service is still bound; only then is NetMonitorService
		// unbound and stopped.
		doUnbindService();
		stopService(new Intent(this, NetMonitorService.class));
		super.onPause();
	}// The end of onPause()

	/**
	 * 接続中の機種を確認し、DR-44WLであればNetMonitorServiceを起動・接続する。
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// A rename dialog left from before the pause is cancelled when the screen returns.
		if(mBr != null){
			mBr.canceling();
		}

		// kill the this activity if the device is DR-22WL
		mDeviceType = getConnectedDevice(this);
		// Another model or a lost connection redirects to that screen and finishes this one. Only
		// the default branch starts and binds NetMonitorService.
		switch (mDeviceType) {
		case DR_22:

			Intent d = new Intent(MainDR44Activity.this, MainDR22Activity.class);
			// REORDER_TO_FRONT brings an existing instance of the target activity forward instead
			// of starting another one.
			d.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(d);
			finish();
			break;

		case Disconnected:

			Intent b = new Intent(MainDR44Activity.this,
					DisconnectedActivity.class);
			b.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(b);
			finish();
			break;

		default:

			// NetMonitorService起動、接続
			startService(new Intent(this, NetMonitorService.class));
			doBindService();
		}// The end of switch()
	}// The end of onResume()

	/**
	 * 本体のDisplay Status情報を画面に設定する。
	 */
	@Override
	protected void setDisplay(DRStatus element) {

		// The base class handles the element first. The icon setters then read stored status
		// fields such as msDRStatusDisplay, so they run after it and only for display status.
		super.setDisplay(element);

		if (element instanceof DRDisplayStatus) {
			setSpeedIcon();
			setKeyIcon();
			setReverbIcon();
			setPeakIcon();
			setPhantomIcon();

			// オートパンチインアイコンの表示を設定する。
			setAutoPunch();

			setBatteryIcon();

			// スピーカーアイコンの表示を設定する。
			setSpeakerIcon();

			// LCFアイコンの表示を設定する。
			setLCFIcon();

			// LMTアイコンの表示を設定する。
			setLMTIcon();

			// マイクアイコンの表示を設定する。
			setMicIcon();
			setRecModeIcon(msDRStatusDisplay);

		}
	}// The end of setDisplay()


	protected void closeBrowseView() {

		// This does nothing unless the browse tab is open, so setMechaStatus can call every close
		// method without knowing which panel is shown. The tab buttons are re-enabled as soon as
		// the collapse starts, and the mini player is closed.
		if (mTab == TabMenu.Browse) {
			/** 全てのボタンを無効にする */
			disableAllUIButton();
			mFrameTabBrowse.startAnimation(makeTabScreenCollapseAnimation(
					mTabScreenSize.top, mFrameBase.getBottom()));

			/** 現在有効なタブボタンを有効化する。 */
			setNowTabButtonEnable();

			/** ミニプレーヤーを閉じる。 */
			mFrameTabBrowse.closeMiniPlayer();
		}
	}// The end of closeBrowseView()

	protected void closeMenuView() {
		// Collapses the menu panel only when it is open; dismissTabView removes it when the
		// animation ends.
		if (mTab == TabMenu.Menu) {
			/** 全てのボタンを無効にする */
			disableAllUIButton();

			mFrameTabMenu.startAnimation(makeTabScreenCollapseAnimation(
					mTabScreenSize.top, mFrameBase.getBottom()));

			/** 現在有効なタブボタンを有効化する。 */
			setNowTabButtonEnable();
		}
	}// The end of closeMenuView()

	protected void closeInputViewLevel() {
		// setIOTrim and onTouchEvent also call this; callers leaving by other paths send the trim
		// exit command themselves.
		if (mTab == TabMenu.InputLevel) {
			/** 全てのボタンを無効にする */
			disableAllUIButton();

			mFrameTabInputLevel
					.startAnimation(makeTabScreenCollapseAnimation(
							mTabScreenSize.top, mFrameBase.getBottom()));

			/** 現在有効なタブボタンを有効化する。 */
			setNowTabButtonEnable();
		}
	}// The end of closeInputViewLevel()

	protected void closeInputViewSetting() {
		// Collapses the input settings panel only when it is the open tab.
		if (mTab == TabMenu.InputSettings) {
			/** 全てのボタンを無効にする */
			disableAllUIButton();
			mFrameTabInputSettings
					.startAnimation(makeTabScreenCollapseAnimation(
							mTabScreenSize.top, mFrameBase.getBottom()));

			/** 現在有効なタブボタンを有効化する。 */
			setNowTabButtonEnable();
		}
	}// The end of closeInputViewSetting()

	/**
	 * メカステータスを画面に反映する。
	 */
	@Override
	protected void setMechaStatus(DRStatus element) {

		// After the base class has handled the element, the icon is chosen from msMechaStatus.
		// When it differs from msOld_MechaStatus, the buttons and streaming views are refreshed as
		// well.
		super.setMechaStatus(element);

		// 取得Statusで更新
		if (element instanceof DRMechaStatus) {

			// Every record-related state closes the browse, menu and input settings panels, while
			// an open input level panel is left as it is.
			switch (msMechaStatus) {
			case RecPauseCountDown_5sec:
			case RecPauseCountDown_10sec:
			case RecPauseCountDown:
				// タイマードポーズでも他のFragmentが開いている場合、閉じる。
				closeBrowseView();
				closeMenuView();
				closeInputViewSetting();

				mImageMechaStatus.setImageResource(R.drawable.common_icon_timer);

				// データ転送が行われていてプレイ戻しの場合は停止する。
				cancelStreamingPlay();
				setTextViewFormat();
				break;

			case RecPauseWithTimer:
				// タイマードポーズでも他のFragmentが開いている場合、閉じる。
				closeBrowseView();
				closeMenuView();
				closeInputViewSetting();

				mImageMechaStatus.setImageResource(R.drawable.common_icon_timer);

				// データ転送が行われていてプレイ戻しの場合は停止する。
				cancelStreamingPlay();
				setTextViewFormat();
				break;

			case RecPause:

				// データ転送が行われていてプレイ戻しの場合は停止する。
				cancelStreamingPlay();

				// タイマードポーズでも他のFragmentが開いている場合、閉じる。
				closeBrowseView();
				closeMenuView();
				closeInputViewSetting();

				mImageMechaStatus
						.setImageResource(R.drawable.common_icon_recpause);
				setTextViewFormat();
				break;

			case Rec:
				// データ転送が行われていてプレイ戻しの場合は停止する。
				cancelStreamingPlay();

				// タイマードポーズでも他のFragmentが開いている場合、閉じる。
				closeBrowseView();
				closeMenuView();
				closeInputViewSetting();

				mImageMechaStatus.setImageResource(R.drawable.common_icon_rec);
				setTextViewFormat();
				break;

			case Play:
				// データ転送中であれば、停止させ1回だけカウンターを更新させる。
				if (isStreamingOn()
						&& msOld_MechaStatus != MechaStatus.Play) {
					// This runs only on the change into Play: streaming progress is shown and
					// streaming is stopped, so repeated Play statuses do not repeat it.
					displayStreamingProgress();
					mMonitor.requestStopStreaming();
				}

				// ファイルブラウズが表示されているときは閉じる。
				closeBrowseView();

				mImageMechaStatus.setImageResource(R.drawable.common_icon_play);
				break;

			case PlayFF:
				mImageMechaStatus.setImageResource(R.drawable.common_icon_ff);
				break;

			case PlayREW:
				mImageMechaStatus.setImageResource(R.drawable.common_icon_fr);
				break;

			case Pause:
				// The Seek queued by the stop button is sent here once. If the monitor still
				// reports streaming playback, the play icon is shown instead of pause.
				if (isStreamingOn()) {

					// 作成後に一度だけカウンター値を補正
					if (mCounterSet) {
						mCounterSet = false;
						mMonitor.sendCommand(new DRKeyCommand(Key.Seek,
								mCounterSetValue), true);
					}

					dismissStreamingProgress();

					if (mMonitor.getStreamingStatus()) {
						mImageMechaStatus
								.setImageResource(R.drawable.common_icon_play);
						break;
					}
				}
				mImageMechaStatus
						.setImageResource(R.drawable.common_icon_pause);
				break;

			case SkipFF:
				mImageMechaStatus.setImageResource(R.drawable.common_icon_next);
				break;

			case SkipREW:
				mImageMechaStatus.setImageResource(R.drawable.common_icon_prev);
				break;

			default:

				// 作成後に一度だけカウンター値を補正
				if (isStreamingOn()) {

					// This branch covers Stop and any state not listed above. It sends the pending
					// Seek once and flushes streaming data when leaving a state other than Stop.
					// While streaming playback runs it returns early with the play icon, which
					// also skips the change refresh below.
					if (mCounterSet) {
						mCounterSet = false;
						mMonitor.sendCommand(new DRKeyCommand(Key.Seek,
								mCounterSetValue), true);
					}

					// データフラッシュを行う。
					if (msOld_MechaStatus != MechaStatus.Stop) {
						dismissStreamingProgress();
						mMonitor.requestStreamingDataFlushing();
					}

					// 再生中であれば再生アイコンを表示して終了する。
					if (mMonitor.getStreamingStatus()) {
						mImageMechaStatus
								.setImageResource(R.drawable.common_icon_play);
						return;
					}// The end of if()
				}// The end of if()
				mImageMechaStatus.setImageResource(R.drawable.common_icon_stop);
				break;
			}// The end of switch()
			// The refresh runs only when the state changes. For example, a repeated Play status
			// skips it, while a change from Stop to Rec redraws the rec button, the track blinking
			// and the record mode icon.
			if (msOld_MechaStatus != msMechaStatus) {

				setRecButtonFunction();
				setTrackButtonFlashingMode();

				// データ転送用の表示を更新する。
				setStreamingViewVisibility();
				showhideSeekBarMusic(R.id.seekBarMusic);

				switch (msMechaStatus) {
				case RecPauseCountDown_5sec:
				case RecPauseCountDown_10sec:
				case RecPauseCountDown:
				case RecPauseWithTimer:
				case RecPause:
				case Rec:
					setRecModeIcon(msDRStatusDisplay);
					break;

				default :
					break;
				}
			}// The end of if()

		}
	}// The end of setMechaStatus()

	private void setMenuTabButtonEnabled() {

		switch (msMechaStatus) {
		case RecPauseCountDown:
		case RecPauseWithTimer:
		case RecPause:
		case Rec:
			mButtonTabMenu.setEnabled(false);
			mButtonTabInputSettings.setEnabled(false);
			break;

		default:
			mButtonTabInputSettings.setEnabled(true);
			break;
		}// The end of switch()
	}// The end of setMenuTabButtonEnabled()

	/**
	 * Maps the mecha status to the rec button's image and blinking. Rec shows a steady rec image
	 * and leaves visibility unchanged, and any other state shows the stop image without blinking.
	 */
	private void setRecButtonFunction() {

		/** RECステータスによってアニメーションのON/OFFを行う */
		switch (msMechaStatus) {

		// 録音待機中は表示＆ブリンク(遅)ON
		case RecPauseCountDown_5sec:
		case RecPauseCountDown_10sec:
		case RecPauseWithTimer:
		case RecPause:

			// The slow blink while waiting to record; the count-down below blinks fast.
			mButtonRec1.setVisibility(View.VISIBLE);
			mButtonRec1.setImageResource(R.drawable.button_rec);
			mButtonRec1.startAnimation(getBlinkAnimation(kRecButtonBlinkMsec));
			break;

		case RecPauseCountDown:

			// 表示＆ブリンク(早)ON
			mButtonRec1.setVisibility(View.VISIBLE);
			mButtonRec1.setImageResource(R.drawable.button_rec);
			mButtonRec1.startAnimation(getBlinkAnimation(kFastBlinkMsec));
			break;

		case Rec:

			// Rec中はブリンクOFF
			mButtonRec1.setImageResource(R.drawable.button_rec);
			mButtonRec1.clearAnimation();
			break;

		default:

			// 表示＆ブリンクOFF
			mButtonRec1.setVisibility(View.VISIBLE);
			mButtonRec1.setImageResource(R.drawable.button_rec_stop);
			mButtonRec1.clearAnimation();
			break;
		}// The end of switch()
	}// The end of setRecButtonFunction()

	@Override
	protected void setMeter(DRStatus element) {

		super.setMeter(element);

		if (element instanceof DRMeterStatus) {

			// While the streaming view is shown, the meters are parked at level 0 with max 1 and
			// the peak text is reset, instead of showing device values.
			if (!isStreamingViewOn()) {

				// Max Level
				mLevel1.setMaxLevel(msDRStatusMeter.getMeterLevelMax());
				mLevel2.setMaxLevel(msDRStatusMeter.getMeterLevelMax());
				mLevel3.setMaxLevel(msDRStatusMeter.getMeterLevelMax());
				mLevel4.setMaxLevel(msDRStatusMeter.getMeterLevelMax());
				mLevelL.setMaxLevel(msDRStatusMeter.getMeterLevelMax());
				mLevelR.setMaxLevel(msDRStatusMeter.getMeterLevelMax());

				// Real time Level
				mLevel1.setNowLevel(msDRStatusMeter.getMeterLevel1());
				mLevel2.setNowLevel(msDRStatusMeter.getMeterLevel2());
				mLevel3.setNowLevel(msDRStatusMeter.getMeterLevel3());
				mLevel4.setNowLevel(msDRStatusMeter.getMeterLevel4());
				mLevelL.setNowLevel(msDRStatusMeter.getMeterLevelL());
				mLevelR.setNowLevel(msDRStatusMeter.getMeterLevelR());

				// Peak
				mTextViewPeak.setText(getPeakToString(msDRStatusMeter
						.getPeakLevel()));
				mTextViewPeak.setTextColor(getPeakTextColor(msDRStatusMeter
						.getPeakLevel()));

				// ピーク値のクリア(-128)が返却された場合は、Peakクリア
				if (msDRStatusMeter.getPeakLevel() == -128) {
					clearPeakOfMeters();
				}// The end of if()

			} else {
				// Max Level
				mLevel1.setMaxLevel(1);
				mLevel2.setMaxLevel(1);
				mLevel3.setMaxLevel(1);
				mLevel4.setMaxLevel(1);
				mLevelL.setMaxLevel(1);
				mLevelR.setMaxLevel(1);

				// Real time Level
				mLevel1.setNowLevel(0);
				mLevel2.setNowLevel(0);
				mLevel3.setNowLevel(0);
				mLevel4.setNowLevel(0);
				mLevelL.setNowLevel(0);
				mLevelR.setNowLevel(0);

				// Peak（デフォルトの-inf dB）
				mTextViewPeak.setText(getPeakToString(-128));
				mTextViewPeak.setTextColor(getResources().getColor(
						R.color.ksn_white));

			}// The end of if()
		}// The end of if()
	}// The end of setMeter()

	@Override
	protected void setFkey(DRStatus element) {

		super.setFkey(element);

		// Order matters here. The join layout is set first, then the LED images that read
		// mJoinStatus, then blinking and the rec button. Finally the mode is derived from the MTR
		// flag.
		if (element instanceof DRFKeyStatus) {
			setTrackButtonLayout();
			setTrackButtonRecMode();
			setTrackButtonFlashingMode();
			setRecButtonFunction();
			if (msDRStatusFKey.getFKey().contains(FKeyStatus.MTR) == true) {
				msDRStatusMode.set(Mode.ModeMTR);
			} else {
				msDRStatusMode.set(Mode.Mode4ch);
			}
			setMTRIcon();

		}
	}// The end of setFkey()

	/**
	 * Join状態に応じてトラックボタンと枠の画像を設定する。
	 * 
	 * Join状態に変化がなければ何もしない。
	 */
	private void setTrackButtonLayout() {
		// Both Join flags give Join12_34, a single flag gives that pair and no flag gives
		// Independent. Each branch returns early when the state is unchanged, which also skips
		// notifying the input level panel.
		Set<FKeyStatus> fKeys = msDRStatusFKey.getFKey();
		if (fKeys.contains(FKeyStatus.Join_12) && fKeys.contains(FKeyStatus.Join_34)) {
			if (mJoinStatus == TrackButtonJoin.Join12_34) {
				return;
			}
			mJoinStatus = TrackButtonJoin.Join12_34;
			// f_join makes the back button of a joined pair send the front button's key on a
			// single press.
			mMT12.f_join.set(true);
			mMT34.f_join.set(true);
			mButtonTrack1.setImageResource(R.drawable.button_track1_join);
			mButtonTrack2.setImageResource(R.drawable.button_track2_join);
			mButtonTrack3.setImageResource(R.drawable.button_track3_join);
			mButtonTrack4.setImageResource(R.drawable.button_track4_join);

			// Joined pairs get left and right frames so the two buttons look like one control;
			// unjoined buttons get single frames.
			mImageTrackWaku1
					.setImageResource(R.drawable.dr44wl_button_track_waku_left);
			mImageTrackWaku2
					.setImageResource(R.drawable.dr44wl_button_track_waku_right);
			mImageTrackWaku3
					.setImageResource(R.drawable.dr44wl_button_track_waku_left);
			mImageTrackWaku4
					.setImageResource(R.drawable.dr44wl_button_track_waku_right);
		} else if (fKeys.contains(FKeyStatus.Join_12)) {
			if (mJoinStatus == TrackButtonJoin.Join12) {
				return;
			}
			mJoinStatus = TrackButtonJoin.Join12;
			mMT12.f_join.set(true);
			mMT34.f_join.set(false);
			mButtonTrack1.setImageResource(R.drawable.button_track1_join);
			mButtonTrack2.setImageResource(R.drawable.button_track2_join);
			mButtonTrack3.setImageResource(R.drawable.button_track3);
			mButtonTrack4.setImageResource(R.drawable.button_track4);

			mImageTrackWaku1
					.setImageResource(R.drawable.dr44wl_button_track_waku_left);
			mImageTrackWaku2
					.setImageResource(R.drawable.dr44wl_button_track_waku_right);
			mImageTrackWaku3
					.setImageResource(R.drawable.dr44wl_button_track_waku_single);
			mImageTrackWaku4
					.setImageResource(R.drawable.dr44wl_button_track_waku_single);
		} else if (fKeys.contains(FKeyStatus.Join_34)) {
			if (mJoinStatus == TrackButtonJoin.Join34) {
				return;
			}
			mJoinStatus = TrackButtonJoin.Join34;
			mMT12.f_join.set(false);
			mMT34.f_join.set(true);
			mButtonTrack1.setImageResource(R.drawable.button_track1);
			mButtonTrack2.setImageResource(R.drawable.button_track2);
			mButtonTrack3.setImageResource(R.drawable.button_track3_join);
			mButtonTrack4.setImageResource(R.drawable.button_track4_join);

			mImageTrackWaku1
					.setImageResource(R.drawable.dr44wl_button_track_waku_single);
			mImageTrackWaku2
					.setImageResource(R.drawable.dr44wl_button_track_waku_single);
			mImageTrackWaku3
					.setImageResource(R.drawable.dr44wl_button_track_waku_left);
			mImageTrackWaku4
					.setImageResource(R.drawable.dr44wl_button_track_waku_right);
		} else {
			if (mJoinStatus == TrackButtonJoin.Independent) {
				return;
			}
			mJoinStatus = TrackButtonJoin.Independent;
			mMT12.f_join.set(false);
			mMT34.f_join.set(false);
			mButtonTrack1.setImageResource(R.drawable.button_track1);
			mButtonTrack2.setImageResource(R.drawable.button_track2);
			mButtonTrack3.setImageResource(R.drawable.button_track3);
			mButtonTrack4.setImageResource(R.drawable.button_track4);

			mImageTrackWaku1
					.setImageResource(R.drawable.dr44wl_button_track_waku_single);
			mImageTrackWaku2
					.setImageResource(R.drawable.dr44wl_button_track_waku_single);
			mImageTrackWaku3
					.setImageResource(R.drawable.dr44wl_button_track_waku_single);
			mImageTrackWaku4
					.setImageResource(R.drawable.dr44wl_button_track_waku_single);
		}

		if (mFrameTabInputLevel != null) {
			mFrameTabInputLevel.setJoinStatus(mJoinStatus);
		}
	}// The end of setTrackButtonLayout()

	/**
	 * RECランプの点灯ステータスに従い、ボタンの画像を差し替える。
	 * 
	 * TrackButtonLayout()よりも後に呼ばれる必要あり。
	 */
	private void setTrackButtonRecMode() {

		// In MTR mode all four tracks are independent and each uses its own LED. If a join is
		// reported in MTR mode, it is logged and the images are left unchanged.
		if (msDRStatusFKey.getFKey().contains(FKeyStatus.MTR) == true) {
			if (mJoinStatus != TrackButtonJoin.Independent) {
				// 通るはずがないエラー
				Log.e("Button Check Error", "Illegal Join/MTR Status");
				return;
			}
			setButtonRecImage(mButtonTrack1, R.drawable.button_track1,
					R.drawable.button_track1_rec, msDRStatusFKey.getLED1());
			setButtonRecImage(mButtonTrack2, R.drawable.button_track2,
					R.drawable.button_track2_rec, msDRStatusFKey.getLED2());
			setButtonRecImage(mButtonTrack3, R.drawable.button_track3,
					R.drawable.button_track3_rec, msDRStatusFKey.getLED3());
			setButtonRecImage(mButtonTrack4, R.drawable.button_track4,
					R.drawable.button_track4_rec, msDRStatusFKey.getLED4());
		} else {
			// With the Rec flag, tracks 1 and 2 use the L and R images and tracks 3 and 4 reuse
			// the 1 and 2 images. Without it, each track uses its own number.
			if (msDRStatusFKey.getFKey().contains(FKeyStatus.Rec) == true) {
				switch (mJoinStatus) {
				case Independent:
					setButtonRecImage(mButtonTrack1, R.drawable.button_trackl,
							R.drawable.button_trackl_rec,
							msDRStatusFKey.getLED1());
					setButtonRecImage(mButtonTrack2, R.drawable.button_trackr,
							R.drawable.button_trackr_rec,
							msDRStatusFKey.getLED2());
					setButtonRecImage(mButtonTrack3, R.drawable.button_track1,
							R.drawable.button_track1_rec,
							msDRStatusFKey.getLED3());
					setButtonRecImage(mButtonTrack4, R.drawable.button_track2,
							R.drawable.button_track2_rec,
							msDRStatusFKey.getLED4());
					break;
				case Join12:
					setButtonRecImage(mButtonTrack1,
							R.drawable.button_trackl_join,
							R.drawable.button_trackl_rec_join,
							msDRStatusFKey.getLED1());
					// A joined pair follows the first track's LED: LED1 for tracks 1 and 2, LED3
					// for tracks 3 and 4.
					setButtonRecImage(mButtonTrack2,
							R.drawable.button_trackr_join,
							R.drawable.button_trackr_rec_join,
							msDRStatusFKey.getLED1());
					setButtonRecImage(mButtonTrack3, R.drawable.button_track1,
							R.drawable.button_track1_rec,
							msDRStatusFKey.getLED3());
					setButtonRecImage(mButtonTrack4, R.drawable.button_track2,
							R.drawable.button_track2_rec,
							msDRStatusFKey.getLED4());
					break;
				case Join34:
					setButtonRecImage(mButtonTrack1, R.drawable.button_trackl,
							R.drawable.button_trackl_rec,
							msDRStatusFKey.getLED1());
					setButtonRecImage(mButtonTrack2, R.drawable.button_trackr,
							R.drawable.button_trackr_rec,
							msDRStatusFKey.getLED2());
					setButtonRecImage(mButtonTrack3,
							R.drawable.button_track1_join,
							R.drawable.button_track1_rec_join,
							msDRStatusFKey.getLED3());
					setButtonRecImage(mButtonTrack4,
							R.drawable.button_track2_join,
							R.drawable.button_track2_rec_join,
							msDRStatusFKey.getLED3());
					break;
				case Join12_34:
					setButtonRecImage(mButtonTrack1,
							R.drawable.button_trackl_join,
							R.drawable.button_trackl_rec_join,
							msDRStatusFKey.getLED1());
					setButtonRecImage(mButtonTrack2,
							R.drawable.button_trackr_join,
							R.drawable.button_trackr_rec_join,
							msDRStatusFKey.getLED1());
					setButtonRecImage(mButtonTrack3,
							R.drawable.button_track1_join,
							R.drawable.button_track1_rec_join,
							msDRStatusFKey.getLED3());
					setButtonRecImage(mButtonTrack4,
							R.drawable.button_track2_join,
							R.drawable.button_track2_rec_join,
							msDRStatusFKey.getLED3());
					break;
				default:
					break;
				}
			} else {
				switch (mJoinStatus) {
				case Independent:
					setButtonRecImage(mButtonTrack1, R.drawable.button_track1,
							R.drawable.button_track1_rec,
							msDRStatusFKey.getLED1());
					setButtonRecImage(mButtonTrack2, R.drawable.button_track2,
							R.drawable.button_track2_rec,
							msDRStatusFKey.getLED2());
					setButtonRecImage(mButtonTrack3, R.drawable.button_track3,
							R.drawable.button_track3_rec,
							msDRStatusFKey.getLED3());
					setButtonRecImage(mButtonTrack4, R.drawable.button_track4,
							R.drawable.button_track4_rec,
							msDRStatusFKey.getLED4());
					break;
				case Join12:
					setButtonRecImage(mButtonTrack1,
							R.drawable.button_track1_join,
							R.drawable.button_track1_rec_join,
							msDRStatusFKey.getLED1());
					setButtonRecImage(mButtonTrack2,
							R.drawable.button_track2_join,
							R.drawable.button_track2_rec_join,
							msDRStatusFKey.getLED1());
					setButtonRecImage(mButtonTrack3, R.drawable.button_track3,
							R.drawable.button_track3_rec,
							msDRStatusFKey.getLED3());
					setButtonRecImage(mButtonTrack4, R.drawable.button_track4,
							R.drawable.button_track4_rec,
							msDRStatusFKey.getLED4());
					break;
				case Join34:
					setButtonRecImage(mButtonTrack1, R.drawable.button_track1,
							R.drawable.button_track1_rec,
							msDRStatusFKey.getLED1());
					setButtonRecImage(mButtonTrack2, R.drawable.button_track2,
							R.drawable.button_track2_rec,
							msDRStatusFKey.getLED2());
					setButtonRecImage(mButtonTrack3,
							R.drawable.button_track3_join,
							R.drawable.button_track3_rec_join,
							msDRStatusFKey.getLED3());
					setButtonRecImage(mButtonTrack4,
							R.drawable.button_track4_join,
							R.drawable.button_track4_rec_join,
							msDRStatusFKey.getLED3());
					break;
				case Join12_34:
					setButtonRecImage(mButtonTrack1,
							R.drawable.button_track1_join,
							R.drawable.button_track1_rec_join,
							msDRStatusFKey.getLED1());
					setButtonRecImage(mButtonTrack2,
							R.drawable.button_track2_join,
							R.drawable.button_track2_rec_join,
							msDRStatusFKey.getLED1());
					setButtonRecImage(mButtonTrack3,
							R.drawable.button_track3_join,
							R.drawable.button_track3_rec_join,
							msDRStatusFKey.getLED3());
					setButtonRecImage(mButtonTrack4,
							R.drawable.button_track4_join,
							R.drawable.button_track4_rec_join,
							msDRStatusFKey.getLED3());
					break;
				default:
					break;
				}
			}
		}
	}// The end of setTrackButtonRecMode()

	/**
	 * プロジェクト情報を受信したときに呼ばれ、リネームダイアログに設定する。
	 */
	@Override
	protected void setProjectInfo(DRStatus ele) {
		super.setProjectInfo(ele);

		// Fills the cached rename dialog with the label, the project's files, its name and its
		// file count.
		if (ele instanceof DRProjectInfoStatus) {
			mBr.setAdditionalStrings(
					getResources().getString(R.string.rename_label_44),
					msDRStatusProjectInfo.getProjectFiles(),
					msDRStatusProjectInfo.mProjectName,
					msDRStatusProjectInfo.mNofFiles
					);
		}

	}

	@Override
	protected void setFileBrowseList(DRStatus element) {

		if (element instanceof DRBrowseFileStatus) {
			DRBrowseFileStatus fs = (DRBrowseFileStatus) element;

			// A renewal status while browsing schedules a delayed re-request and also requests the
			// list and the counter right away; outside the browse tab it is ignored. A list status
			// fills the panel and closes the wait dialog.
			if (fs.isRenewal() == true) {
				if (mTab == TabMenu.Browse) {

					// ブラウズ状態リクエストから一定時間後にもう一度送信
					Log.d("setFileBrowseList", "renewal");
					requestFileBrowseAfterWait();

					// 新しいリストとして受信させる
					DRBrowseFileStatus.f_newList = true;
					// f_newList is set before the request so that the reply is taken as a fresh
					// list.
					mMonitor.sendCommand(new DRBrowseFileCommand(), true);

					// Counterも更新
					mMonitor.sendCommand(new DRCounterStatusCommand(), true);

				}
			} else {
				// ファイルステータス
				Log.d("setFileBrowseList", "newlist");
				if (mFrameTabBrowse != null) {
					Log.d("setFileBrowseList",
							String.valueOf(fs.getFileList().size()));
					mFrameTabBrowse.setDRItemList(fs.getFileList());
					mFrameTabBrowse.setAndroidDir(getSaveDir());
				}
				// リストの初期化が終わったので、ウェイトダイアログの削除
				dismissWaitReceiveDialog();

			}
		}
	}// The end of setFileBrowseList()

	/**
	 * パスを処理するときに呼ばれる。
	 */
	@Override
	protected void setBrowsePath(DRStatus element) {
		if (element instanceof DRPathStatus) {

			// The path is stored even when no panel is open, so the next getBrowseFrame starts
			// from it.
			msDRStatusPath = (DRPathStatus) element;

			if (mFrameTabBrowse != null) {
				mFrameTabBrowse.setPath(msDRStatusPath.mPath);
			}
		}
	}

	/**
	 * ボタンの画像を引数に従って差し替える。
	 * 
	 * @param button
	 *            設定するView（ImageButton）
	 * @param normalImageId
	 *            ランプ消灯時の画像リソースID
	 * @param recImageId
	 *            ランプ点灯時の画像リソースID
	 * @param rx_ledStatus
	 *            受信したLED状態
	 */
	private void setButtonRecImage(ImageButton button, int normalImageId,
			int recImageId, FKeyLED rx_ledStatus) {
		// Only OFF shows the normal image; every other LED state, blinking included, shows the rec
		// image.
		if (rx_ledStatus == FKeyLED.OFF) {

			// 画像差し替え
			button.setImageResource(normalImageId);

		} else {

			// 画像差し替え
			button.setImageResource(recImageId);
		}// The end of if()
	}// The end of setButtonRecImage()

	/**
	 * Join状態とLED状態に従い、各トラックボタンの点滅を設定する。
	 */
	private void setTrackButtonFlashingMode() {

		// A joined pair blinks from its first track's LED, matching setTrackButtonRecMode.
		switch (mJoinStatus) {
		case Independent:
			setButtonAnimation(mButtonTrack1, msDRStatusFKey.getLED1());
			setButtonAnimation(mButtonTrack2, msDRStatusFKey.getLED2());
			setButtonAnimation(mButtonTrack3, msDRStatusFKey.getLED3());
			setButtonAnimation(mButtonTrack4, msDRStatusFKey.getLED4());
			break;

		case Join12:
			setButtonAnimation(mButtonTrack1, msDRStatusFKey.getLED1());
			setButtonAnimation(mButtonTrack2, msDRStatusFKey.getLED1());
			setButtonAnimation(mButtonTrack3, msDRStatusFKey.getLED3());
			setButtonAnimation(mButtonTrack4, msDRStatusFKey.getLED4());
			break;
		case Join34:
			setButtonAnimation(mButtonTrack1, msDRStatusFKey.getLED1());
			setButtonAnimation(mButtonTrack2, msDRStatusFKey.getLED2());
			setButtonAnimation(mButtonTrack3, msDRStatusFKey.getLED3());
			setButtonAnimation(mButtonTrack4, msDRStatusFKey.getLED3());
			break;
		case Join12_34:
			setButtonAnimation(mButtonTrack1, msDRStatusFKey.getLED1());
			setButtonAnimation(mButtonTrack2, msDRStatusFKey.getLED1());
			setButtonAnimation(mButtonTrack3, msDRStatusFKey.getLED3());
			setButtonAnimation(mButtonTrack4, msDRStatusFKey.getLED3());
			break;
		default:
			break;
		}
	}// The end of setTrackButtonFlashingMode()

	/**
	 * ボタンのAnimationを設定する。
	 * 
	 * @param button
	 *            設定するImageButton
	 * @param mLedStatus
	 *            設定するLed状態
	 */
	private void setButtonAnimation(ImageButton button, FKeyLED ledStatus) {

		// A null LED or any state other than a blink clears the animation; only FastBlink and
		// SlowBlink start one.
		if (ledStatus == null) {
			button.setAnimation(null);
		} else {

			switch (ledStatus) {
			case FastBlink:
				button.startAnimation(getBlinkAnimation(kFastBlinkMsec));
				break;
			case SlowBlink:
				button.startAnimation(getBlinkAnimation(kSlowBlinkMsec));
				break;
			default:
				button.setAnimation(null);
				break;
			}// The end of switch()
		}// The end of if()
	}// The end of setButtonAnimation()

	/**
	 * Mode情報を処理するときに呼ばれる。
	 */
	@Override
	protected void setMode(DRStatus element) {

		super.setMode(element);

		if (element instanceof DRModeStatus) {
			setMTRIcon();

		}

		// This runs for any element passed here, not only mode status. A pending wait dialog is
		// closed and the menu steps back one level.
		if (mDialogWaitReceive != null) {
			dismissWaitReceiveDialog();
			displayPreviousMenu(mFrameBase, true);
		}

	}// The end of setMode()

	@Override
	protected boolean isStreamingViewOn() {
		// Streaming counts as visible except in Rec, RecPause, RecPauseCountDown and
		// RecPauseWithTimer; setMeter uses this to decide whether to park the meters.
		return isStreamingOn()
				&& (msMechaStatus != MechaStatus.Rec
						&& msMechaStatus != MechaStatus.RecPause
						&& msMechaStatus != MechaStatus.RecPauseCountDown && msMechaStatus != MechaStatus.RecPauseWithTimer);
	}

	@Override
	protected void completeStreamingPlay() {
		// When streaming playback completes, the rec button, track blinking and streaming views
		// are refreshed the same way as on a mecha status change.
		super.completeStreamingPlay();
		setRecButtonFunction();
		setTrackButtonFlashingMode();
		setStreamingViewVisibility();
	}

	/**
	 * Trimのステータスを受け取り、インプットレベル画面を閉じる。
	 */
	@Override
	protected void setIOTrim(DRStatus ele) {
		// Any trim status closes the input level panel; closeInputViewLevel ignores the call when
		// another tab is open.
		super.setIOTrim(ele);

		// ステータス受信後はトリムメニューを消す。
		closeInputViewLevel();
	}// The end of setIOTrim()

	/**
	 * InputSettingのステータスを受け取り、設定する。
	 */
	@Override
	protected void setInputOption(DRStatus curs) {

		super.setInputOption(curs);
		/**
		 * インプットオプションを再セットする。
		 */
		if (mFrameTabInputSettings != null) {
			// The open or last built settings panel is given the new option status together with
			// the current mode.
			mFrameTabInputSettings.setStatus(msDRStatusInputOption,
					msDRStatusMode);
		}

	}

	@Override
	public void clearPeakOfMeters() {
		// Clears the held peak on all six meters; setMeter calls this when a peak of -128 arrives.
		mLevel1.clearPeak();
		mLevel2.clearPeak();
		mLevel3.clearPeak();
		mLevel4.clearPeak();
		mLevelL.clearPeak();
		mLevelR.clearPeak();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages are not handled here; returning false leaves them to the Handler's own
		// handling.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back with a tab open closes it at once without animation, sending the trim exit first
		// for the input level panel. In that case super is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mTab != TabMenu.NoSelection) {
				if (mTab == TabMenu.InputLevel) {
					// 終了処理
					mMonitor.sendCommand(new DRIOTrimMenuCommand());
				}
				dismissTabView();
				return false;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Reached only by touches that no view consumed. While the input level panel is open and
		// no transition is running, such a touch sends the trim exit and closes the panel.
		if (mTab == TabMenu.InputLevel && !mTransition) {
			Log.d("TouchEvent", "X:" + event.getX() + ",Y:" + event.getY());
			mMonitor.sendCommand(new DRIOTrimMenuCommand());
			closeInputViewLevel();
			return true;
		}
		return false;
	}

	@Override
	protected String getSystemFileName() {
		return SystemBinary.kURLDR44Firmware;
	}

	@Override
	protected String getWifiFileName() {
		return "dr-44wl_wifi.bin";
	}

	/**
	 * トラックのJoin情報
	 * 
	 */
	public enum TrackButtonJoin {
		/**
		 * Set only by setTrackButtonLayout from the Join F-key flags, and read for images,
		 * blinking and the input level panel.
		 */
		Independent, // 独立状態
		Join12, // 1/2 Join
		Join34, // 3/4 Join
		Join12_34; // 1/2 Join＆3/4 Join
	}// The end of TrackButtonJoin

	public enum TabMenu {
		/**
		 * NoSelection means no panel is open; every other value names the panel that is open or
		 * currently collapsing.
		 */
		NoSelection, InputLevel, Menu, Browse, InputSettings
	}

}// The end of MainDR44Activity()
