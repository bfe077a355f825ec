/*
 * Drives a remote-control screen for a DR-22 recorder: the transport buttons send DRKeyCommand key
 * presses through mMonitor, and three tab buttons open an Input, Menu or Browse panel over
 * mFrameBase. The open panel is tracked in mTab. Opening adds the panel view and plays an expand
 * animation. Closing plays a collapse animation, and its end callback calls dismissTabView, which
 * resets mTab, restores the buttons and removes the view. Status overrides called by the base
 * class (mecha, display, meter, F-key, I/O trim, browse list and path) update icons and meters,
 * and close panels when recording starts. onResume redirects to another activity unless the device
 * is a DR-22, then starts and binds NetMonitorService; onPause cancels work and unbinds.
 */
package com.galvato.android.drcontrol;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvato.android.drcontrol.command.DRBrowseFileCommand;
import com.galvato.android.drcontrol.command.DRCounterStatusCommand;
import com.galvato.android.drcontrol.command.DRDeleteFileCommand;
import com.galvato.android.drcontrol.command.DRDisplayStatusCommand;
import com.galvato.android.drcontrol.command.DRFKeyStatusCommand;
import com.galvato.android.drcontrol.command.DRIOTrimMenuCommand;
import com.galvato.android.drcontrol.command.DRInputMenuCommand;
import com.galvato.android.drcontrol.command.DRKeyCommand;
import com.galvato.android.drcontrol.command.DRMechaStatusCommand;
import com.galvato.android.drcontrol.command.DRMenuCommand;
import com.galvato.android.drcontrol.command.DRMoveFolderFileCommand;
import com.galvato.android.drcontrol.download.DRFileInfo;
import com.galvato.android.drcontrol.firmware.SystemBinary;
import com.galvato.android.drcontrol.menu.BranchMenu;
import com.galvato.android.drcontrol.status.DRBrowseFileStatus;
import com.galvato.android.drcontrol.status.DRDisplayStatus;
import com.galvato.android.drcontrol.status.DRFKeyStatus;
import com.galvato.android.drcontrol.status.DRMechaStatus;
import com.galvato.android.drcontrol.status.DRMeterStatus;
import com.galvato.android.drcontrol.status.DRPathStatus;
import com.galvato.android.drcontrol.status.DRStatus;
import com.galvato.android.drcontrol.view.ADlg_BrowseRename;
import com.galvato.android.drcontrol.view.BrowseTabView;
import com.galvato.android.drcontrol.view.InputDR22View;
import com.galvato.android.drcontrol.view.LevelMeterView;
import com.galvato.android.drcontrol.view.MenuListView;

import java.io.File;

public class MainDR22Activity extends DRControlBaseActivity implements Handler.Callback {

	/**
	 * Which tab panel is open; NoSelection means no panel is shown and the main screen is active.
	 */
	public enum TabMenu
	{
		NoSelection,
		Input,
		Menu,
		Browse
	}
	
	/**
	 * Current panel, consulted by the back key, touch handler, close* methods and
	 * setNowTabButtonEnable; each opening path assigns it after adding the view, and only
	 * dismissTabView resets it.
	 */
	private TabMenu mTab = TabMenu.NoSelection;
	
	private ImageButton mButtonTabInput;
	private ImageButton mButtonTabMenu;
	private ImageButton mButtonTabBrowse;
	private LevelMeterView mLevelL;
	private LevelMeterView mLevelR;

	/**
	 * Rebuilt each time the Input tab opens; null until the first open, which is why setIOTrim and
	 * setMechaStatus test it before use.
	 */
	private InputDR22View mFrameTabInput = null;
	
    private ImageView mImageScene;
    /**
     * True only while the Mark button is held down; Next/Prev clicks during that time send
     * mark-skip keys instead of normal skips.
     */
    private boolean mMarkOn = false;
    /**
     * Set when a mark skip was sent during the current Mark press, so releasing Mark does not also
     * send a plain Mark key.
     */
    private boolean mSendMarkSkip = false;
    /**
     * Recomputed on every mecha status (false only in Rec) and passed to the input panel's
     * enableButtons to lock its option buttons while recording.
     */
    boolean f_inputoption_button = true;
    
	@Override
	protected boolean getTabIsNoSelection() {
		if(mTab == TabMenu.NoSelection)
			return true;
		return false;
	}
	
	@Override
	protected void requestCloseMenu() {
        dismissTabView();
	}

	/**
	 * dismissTabView sets mTab to NoSelection first, so isMainScreen here depends only on whether
	 * another transition is still running.
	 */
	@Override
	protected void onTabScreenCollapseAnimationEnd() {
        dismissTabView();

        if(isMainScreen()) {
        	setInputTabButtonEnabled();
        }
	}

    /**
     * Clears the current panel: restores tab images, re-enables transport and tab buttons,
     * reapplies the scene rule for the Input tab, and removes the view.
     */
    private void dismissTabView() {

    	// Must be captured before mTab is reset, because getNowTabView switches on mTab and would
    	// return null afterwards.
    	final View nowTabView = getNowTabView();
    	mTab = TabMenu.NoSelection;
    	
    	setAllTabButtonVisible();
    	enableNowUIButton();
    	setInputTabButtonEnabled();
        
    	if(nowTabView != null) {
	    	if(nowTabView.getVisibility() == View.VISIBLE)
	    		nowTabView.setVisibility(View.INVISIBLE);
	    	
	    	// Removal is posted so it runs after the current callback returns, not while the view
	    	// is still being processed.
	    	mFrameBase.post(new Runnable() {
	            public void run() { mFrameBase.removeView(nowTabView); }
	        });
    	}
    }
	
    /**
     * Maps mTab to its panel view; NoSelection yields null.
     */
    private View getNowTabView() {
    	switch(mTab) {
    	case Input:
    		return mFrameTabInput;
    	case Menu:
    		return mFrameTabMenu;
    	case Browse:
    		return mFrameTabBrowse;
    	}
    	return null;
    }

	@Override
	protected void onNextMenuAnimationEnd(View targetView) {
		// The old menu page is removed only after its slide-out animation ends; removal is posted
		// like in dismissTabView.
		mFrameBase.post(new Runnable() {
            public void run() { mFrameBase.removeView(targetView); }
        });
    }

	@Override
	protected void onPreviousMenuAnimationEnd(View targetView) {
		mFrameBase.post(new Runnable() {
            public void run() { mFrameBase.removeView(targetView); }
        });
    }

	@Override
	protected void onInputOptionCollapseAnimationEnd() {
	}

    /**
     * Creates the input panel and records its bounds in mTabScreenSize, which the expand and
     * collapse animations later read. The panel is full width, its height is bottom minus top, and
     * its top margin is top; for example, top 300 and bottom 900 give a 600-pixel panel placed 300
     * pixels down.
     */
    private InputDR22View getInputDR22Frame(Rect size)
    {
    	InputDR22View frameView = new InputDR22View(this);
   	
	   	frameView.mActivity = this;
	   	frameView.mContext = this;
	   	
    	mTabScreenSize = size;

    	FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT, mTabScreenSize.bottom - mTabScreenSize.top);
        
    	frameParams.setMargins(0, mTabScreenSize.top, 0, 0);
    	
    	frameView.setLayoutParams(frameParams);
        
        return frameView;
    }

    /**
     * Spans from the seek bar row down to the tab button row. The menu and browse panels start at
     * frameLayoutBase instead, so they are taller.
     */
    private Rect getInputDR22ViewSize()
    {
    	int left = findViewById(R.id.layoutTabButton).getLeft();
    	int top = findViewById(R.id.layoutSeekBar).getTop();
    	int right = findViewById(R.id.layoutTabButton).getRight();
    	int bottom = findViewById(R.id.layoutTabButton).getTop();
    	
    	return new Rect(left, top, right, bottom);
    }

    /**
     * Builds menu titles and contents from resources; created in onCreate before any menu can
     * open.
     */
    private DR22MenuFactory mMenuFactory;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views must be looked up before listeners are attached to them, and
		// the level meters must exist before setVertical is called.
		super.onCreate(savedInstanceState);

		// 画面の設定
		setContentView(R.layout.activity_main_dr22);
		setDefaultViewItem();
		setDefaultButtonOnClickListener();
		
 		setServiceHandle();

		// Starts as Stop until the first mecha status arrives, so the Menu and Browse tabs are not
		// blocked at launch.
		msMechaStatus = DRMechaStatusCommand.MechaStatus.Stop;
			
		mLevelL.setVertical(false);
		mLevelR.setVertical(false);
		
		mNowMenu = null;
		
		mMenuFactory = new DR22MenuFactory(getResources());
	}

	// 各ボタンの宣言
	@Override
	protected void setDefaultViewItem() {
		super.setDefaultViewItem();
		
        mFrameBase = (FrameLayout)findViewById(R.id.frameLayoutBase);
        mImageScene = (ImageView)findViewById(R.id.imageViewSceneIcon);
        mLevelL = (LevelMeterView)findViewById(R.id.ViewLevelL);
        mLevelR = (LevelMeterView)findViewById(R.id.ViewLevelR);
        // Static field, so it sets the device type for every LevelMeterView, not only these two.
        LevelMeterView.mDeviceType = DeviceType.DR_22;
		mButtonTabInput = (ImageButton)findViewById(R.id.imageButtonInput);
		mButtonTabMenu = (ImageButton)findViewById(R.id.imageButtonMenu);
		mButtonTabBrowse = (ImageButton)findViewById(R.id.imageButtonBrowse);
	}

	private void setDefaultButtonOnClickListener()
	{
		// While streaming, Stop also records a counter position. From Stop or Pause the elapsed
		// time resets to 0, and mCounterSet makes setMechaStatus send that position as a Seek key
		// when the next Pause, Stop or other idle status arrives.
		mButtonStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMonitor.sendCommand(new DRKeyCommand(DRKeyCommand.Key.Stop));

				if(isStreamingOn()) {
					if(msMechaStatus == DRMechaStatusCommand.MechaStatus.Stop
					|| msMechaStatus == DRMechaStatusCommand.MechaStatus.Pause)
						mStreamingElapsedTimeSec = 0;
					mCounterSet = true;
					mCounterSetValue = mStreamingElapsedTimeSec;
					requestGetMechaStatus();
				}
			}
		});

		mButtonPlayPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMonitor.sendCommand(new DRKeyCommand(DRKeyCommand.Key.Play));
			}
		});
		
		View.OnClickListener recListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMonitor.sendCommand(new DRKeyCommand(DRKeyCommand.Key.Record));
			}
		};

		mButtonRec1.setOnClickListener(recListener);

		// Tracks whether a long-press search started: ACTION_DOWN clears the flag, onLongClick
		// sets it, and ACTION_UP sends FFSearchOff only if it was set. Returning false leaves
		// click and long-click handling to the view.
		mButtonNext.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
	            switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
					mKeyFFEnable = false;
					break;
	            case MotionEvent.ACTION_UP:
	            	if(mKeyFFEnable) {
	            		mMonitor.sendCommand(new DRKeyCommand(DRKeyCommand.Key.FFSearchOff));
	            	}
					break;
				}
				return false;
			}
		});

		mButtonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any running stream is stopped before skipping. While Mark is held, the mark-skip
				// key is sent and the Mark click is suppressed.
				if(isStreamingOn()) {
					mMonitor.requestStopStreaming();
				}
				if(!mMarkOn) {
					mMonitor.sendCommand(new DRKeyCommand(DRKeyCommand.Key.FFSkip));
				} else {
					mSendMarkSkip = true;
					mMonitor.sendCommand(new DRKeyCommand(DRKeyCommand.Key.MarkFFSkip));
				}
			}
		});

		mButtonNext.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// With Mark held this returns false, so no search starts and releasing the button
				// still counts as a click, giving a mark skip.
				if(!mMarkOn) {
					mKeyFFEnable = true;
					mMonitor.sendCommand(new DRKeyCommand(DRKeyCommand.Key.FFSearch));
					return true;
				}
				return false;
			}
		});

	    // Same search start/stop pairing as the Next button, using the REW keys and mKeyREWEnable.
	    mButtonPrev.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
	            switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
					mKeyREWEnable = false;
					break;
	            case MotionEvent.ACTION_UP:
	            	if(mKeyREWEnable) {
	            		mMonitor.sendCommand(new DRKeyCommand(DRKeyCommand.Key.REWSearchOff));
	            	}
					break;
				}
				return false;
			}
		});

		mButtonPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isStreamingOn()) {
					mMonitor.requestStopStreaming();
				}
				if(!mMarkOn) {
					mMonitor.sendCommand(new DRKeyCommand(DRKeyCommand.Key.REWSkip));
				} else {
					mSendMarkSkip = true;
					mMonitor.sendCommand(new DRKeyCommand(DRKeyCommand.Key.MarkRewSkip));
				}
			}
		});
		
		mButtonPrev.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(!mMarkOn) {
					mKeyREWEnable = true;
					mMonitor.sendCommand(new DRKeyCommand(DRKeyCommand.Key.REWSearch));
					return true;
				}
				return false;
			}
		});

	    // ACTION_UP clears mMarkOn before the click listener runs, and ACTION_DOWN resets
	    // mSendMarkSkip for each new press.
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

		mButtonMark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If Next or Prev sent a mark skip during this press, releasing Mark sends
				// nothing.
				if(!mSendMarkSkip)
					mMonitor.sendCommand(new DRKeyCommand(DRKeyCommand.Key.Mark));
			}
		});

        // Ignored during an animation. From NoSelection it opens the input panel; from Input it
        // sends the argument-less trim command and collapses; from Menu or Browse it closes that
        // panel instead.
        mButtonTabInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isAnimationTransition())
        			return;
        		
	            switch (mTab) {
		            case NoSelection:
		            	disableAllUIButton();
		        		setSelectedTabButtonOnlyVisible(TabMenu.Input);
		        		
		        		mFrameTabInput = getInputDR22Frame(getInputDR22ViewSize());
		        		
		        		// The new panel is seeded from the cached input status; its seek bar is
		        		// disabled only in the INTERVIEW scene.
		        		mFrameTabInput.setStatusLevel(msDRStatusInputLevel);
		        		mFrameTabInput.setStatusOption(msDRStatusInputOption);
		                mFrameTabInput.EnableSeekBar((msDRStatusScene == DRDisplayStatusCommand.DisplayScene.INTERVIEW) ? false: true);

		                FrameLayout vg = (FrameLayout)findViewById(R.id.frameLayoutBase);
		                vg.addView(mFrameTabInput);
		                
		                mFrameTabInput.setVisibility(View.VISIBLE);
		                
		                mFrameTabInput.setCallbacks(new InputDR22View.InputDR22Callbacks() {
		        			@Override
		        			public void onChangeLevel(int value) {
		        				// The level from the panel is applied to both channels at once
		        				// (value, value, 0, 0); option changes always target channel 1.
		        				mMonitor.sendCommand(new DRIOTrimMenuCommand(value, value, 0, 0));
		        			}
		        			@Override
		        			public void onChangeOption(DRInputMenuCommand.InputMenuType intype, int value) {
		        		        mMonitor.sendCommand(new DRInputMenuCommand(intype, DRMenuCommand.MenuChannel.Ch1, value));
		        			}
		        		});
		                
		            	if(mFrameTabInput != null) {
		            		if(mTab == TabMenu.Input)
		            		mFrameTabInput.enableButtons(f_inputoption_button, msDRStatusInputOption);
		            	}
		            	// enableButtons below only acts when mTab is Input, so this assignment has
		            	// to come before it.
		            	mTab = TabMenu.Input;
		            	
		        		if(mFrameTabInput != null)
		        		{
		        			if(mTab == TabMenu.Input)
		        				mFrameTabInput.enableButtons(f_inputoption_button, msDRStatusInputOption);
		        		}
		                // Expands from the panel's top edge to the bottom of mFrameBase;
		                // onTabScreenExpandAnimationEnd re-enables the tab buttons.
		                mFrameTabInput.startAnimation(makeTabScreenExpandAnimation(mTabScreenSize.top, mFrameBase.getBottom()));
		                
		                break;
		            case Menu:
		            	closeMenuView();
		            	break;
		            case Input:
		            	disableAllUIButton();
		            	mMonitor.sendCommand(new DRIOTrimMenuCommand());
		            	mFrameTabInput.startAnimation(makeTabScreenCollapseAnimation(mTabScreenSize.top, mFrameBase.getBottom()));
		                break;
		            case Browse:
		            	closeBrowseView();
		            	break;
	            }
			}
		});

        mButtonTabMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isAnimationTransition())
        			return;
        		
        		//録音中・録音待機中はメニューを開けない。
        		switch (msMechaStatus) {
					case RecPauseCountDown_5sec:
					case RecPauseCountDown_10sec:
					case RecPauseCountDown:
					case RecPauseWithTimer:
					case RecPause:
					case Rec:{
				        AlertDialog.Builder ad = new AlertDialog.Builder(MainDR22Activity.this);
				        ad.setMessage(getString(R.string.disable_this_button));
				        ad.setPositiveButton(R.string.text_close, null);
				        ad.show();
					}
					return;
					
					default:
						break;
        		}
        		
	            switch (mTab) {
		            case NoSelection:
		            	setPlayControlButtonEnabled(false);
		            	disableAllUIButton();
		            	setSelectedTabButtonOnlyVisible(TabMenu.Menu);
		        		// Each open builds a new top-level menu from the current cached status.
		        		mFrameTabMenu = getMenuFrame(getMenuListViewSize(), BranchMenu.Menu.Top);
		                FrameLayout vg = (FrameLayout)findViewById(R.id.frameLayoutBase);
		                vg.addView(mFrameTabMenu);
		                
		                mFrameTabMenu.setVisibility(View.VISIBLE);
		            	mTab = TabMenu.Menu;
		                mFrameTabMenu.startAnimation(makeTabScreenExpandAnimation(mTabScreenSize.top, mFrameBase.getBottom()));
		            	break;
		            case Input:
		            	// Leaving Input always sends the argument-less trim command before
		            	// collapsing, as all input-exit paths here do.
		            	mMonitor.sendCommand(new DRIOTrimMenuCommand());
		            	closeInputView();
		            	break;
		            case Menu:
		            	disableAllUIButton();
		            	mFrameTabMenu.startAnimation(makeTabScreenCollapseAnimation(mTabScreenSize.top, mFrameBase.getBottom()));
		                break;
		            case Browse:
		            	closeBrowseView();
		            	break;
	            }
			}
		});

        mButtonTabBrowse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isAnimationTransition())
					return;
				
				//録音中・録音待機中・再生中はブラウズ画面を開けない。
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
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(
								MainDR22Activity.this);
						ad.setMessage(getString(R.string.disable_this_button));
						ad.setPositiveButton(R.string.text_close, null);
						ad.show();
					}
					return;

					default:
						break;
				}
            	
	            switch (mTab) {
		            case NoSelection:
		            	disableAllUIButton();
		            	setSelectedTabButtonOnlyVisible(TabMenu.Browse);
		            	mFrameTabBrowse = getBrowseFrame(getBrowseViewSize());
		            	mFrameTabBrowse.mDisplayDRtab_f = false;
		        		mFrameTabBrowse.changeTab();
		                FrameLayout vg = (FrameLayout)findViewById(R.id.frameLayoutBase);
		                vg.addView(mFrameTabBrowse);
		                
		                mFrameTabBrowse.setVisibility(View.VISIBLE);
		            	// mTab is Browse before the request is made, so a renewal reply handled in
		            	// setFileBrowseList takes its Browse branch.
		            	mTab = TabMenu.Browse;
		            	
		            	// Clears the monitor's cached list so the panel is not filled with entries
		            	// from an earlier listing.
		            	mMonitor.clearFileList();
		            	
		            	requestFileBrowse();
		            	
		                mFrameTabBrowse.startAnimation(makeTabScreenExpandAnimation(mTabScreenSize.top, mFrameBase.getBottom()));
		            	break;
		            case Input:
	            		mMonitor.sendCommand(new DRIOTrimMenuCommand());
	            		closeInputView();
		            	break;
		            case Menu:
		            	closeMenuView();
		                break;
		            case Browse:
	            		disableAllUIButton();
	            		mFrameTabBrowse.startAnimation(makeTabScreenCollapseAnimation(mTabScreenSize.top, mFrameBase.getBottom()));
	                	break;
	            }
			}
		});
	}



	/**
	 * Does nothing unless the menu is open, which lets status handlers call all three closers
	 * unconditionally. Tab buttons are re-enabled at once, while the transport buttons stay
	 * disabled until the collapse end reaches dismissTabView.
	 */
	protected void closeMenuView() {
		if(mTab == TabMenu.Menu) {
    		disableAllUIButton();
        	mFrameTabMenu.startAnimation(makeTabScreenCollapseAnimation(mTabScreenSize.top, mFrameBase.getBottom()));
            mFrameTabMenu.setVisibility(View.GONE);
            setNowTabButtonEnable();
    	}
	}
	/**
	 * Does nothing unless Input is open; it does not send the trim command, so callers that need
	 * it send it themselves.
	 */
	protected void closeInputView() {
		if(mTab == TabMenu.Input) {
        	disableAllUIButton();
        	mFrameTabInput.startAnimation(makeTabScreenCollapseAnimation(mTabScreenSize.top, mFrameBase.getBottom()));
            setNowTabButtonEnable();
    	}
	}
	
	protected void closeBrowseView() {
		if(mTab == TabMenu.Browse) {
    		disableAllUIButton();
        	mFrameTabBrowse.startAnimation(makeTabScreenCollapseAnimation(mTabScreenSize.top, mFrameBase.getBottom()));
            setNowTabButtonEnable();
    	}
	}
	
	/**
	 * Records the menu being shown in mNowMenu. create_f is false only for the top menu. Content
	 * comes from the cached status fields, so it reflects the state at creation time. Also updates
	 * mTabScreenSize like the other frame builders.
	 */
	@Override
	protected MenuListView getMenuFrame(Rect size, BranchMenu.Menu menu) {
		mNowMenu = menu;
		boolean create_f = (mNowMenu != BranchMenu.Menu.Top);
		
    	MenuListView newView = new MenuListView(this, mMenuFactory.getMenuTitle(mNowMenu), create_f);
		newView.setMenu(mMenuFactory.makeMenu(mNowMenu, isStreamingOn(), msDRStatusRecSetting, msDRStatusRecAutoSetting, msDRStatusReverb,
    			msDRStatusSystem, msDRStatusScene));

    	mTabScreenSize = size;
    	
    	FrameLayout.LayoutParams 	fLP =  new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTabScreenSize.bottom - mTabScreenSize.top);
    	fLP.setMargins(0, mTabScreenSize.top, 0, 0);
    	newView.setLayoutParams(fLP);

    	newView.setListener(getMenuClickListener(mNowMenu, mFrameBase));

    	return newView;
	}
	
    /**
     * Same horizontal span as the tab row; the top is frameLayoutBase's top.
     */
    @Override
    protected Rect getMenuListViewSize() {
    	int left = findViewById(R.id.layoutTabButton).getLeft();
    	int top = findViewById(R.id.frameLayoutBase).getTop();
    	int right = findViewById(R.id.layoutTabButton).getRight();
    	int bottom = findViewById(R.id.layoutTabButton).getTop();
    	
    	return new Rect(left, top, right, bottom);
    }
    
 // ブラウズリスト張り込み
    protected BrowseTabView getBrowseFrame(Rect size) {
    	BrowseTabView newView = new BrowseTabView(this, this, msDRStatusMode, DeviceType.DR_22, msDRStatusPath.mPath,new BrowseTabView.BrowseCallbacks() {
			int mDeleteFileIndex;

			@Override
			public void onRequestSelect(DRFileInfo item) {
				// After the open request, clicking the Browse tab while mTab is Browse collapses
				// the panel.
				m_f_browse_select = true;
				requestOpenFile(item.getIndex());
				mButtonTabBrowse.callOnClick();
			}
			
			@Override
			public void onRequestRename(DRFileInfo file, String name) {
				// Sets a static flag on DRBrowseFileStatus before the rename request is sent.
				DRBrowseFileStatus.f_forcedFileListRefresh = true;
				requestRenameFile(file.getIndex(), name);
			}
			
			// Local playback, seeking, pausing and project info requests are left empty and are
			// ignored for this device.
			@Override
			public void onRequestPlayFile(File item) {
			}
			
			@Override
			public void onRequestSeek(int seek) {
			}
			
			@Override
			public void onRequestPauseFilePlay() {
			}
			
			@Override
			public void onRequestMoveParent() {
				requestFolderMoveBrowse(DRMoveFolderFileCommand.kIndexParentFolder);
			}
			
			@Override
			public void onRequestMoveFolder(DRFileInfo folder) {
				requestFolderMoveBrowse(folder.getIndex());
			}
			
			@Override
			public void onRequestDelete(DRFileInfo item) {
				// Kept in a field so the confirm handler uses the index from the request; a second
				// delete request before confirming replaces it.
				mDeleteFileIndex = item.getIndex();
				
				DRControlBaseActivity.DeleteFileMessage(MainDR22Activity.this, item.getName(), new DialogInterface.OnClickListener() {
			    	@Override
			    	public void onClick(DialogInterface dialog, int which) {
			    		requestDeleteFile(mDeleteFileIndex, DRDeleteFileCommand.DELETE_TYPE.File);
		            } 
				});
			}
			
			@Override
			public void onRequestCopy(DRFileInfo item) {
				File saveDir = getSaveDir();
				// The download goes to the app's save directory; the returned name and the item
				// size feed the progress dialog.
				String downloadFile = mMonitor.requestFileDownload(item,saveDir);
				showDownloadProgressDialog(item.getName(), (int)item.getSize(), downloadFile);
			}
			
			@Override
			public void onRequestProjectInfo(int fileIndex, ADlg_BrowseRename renameDlg) {
			}
    	});

    	mTabScreenSize = size;
    	
    	FrameLayout.LayoutParams 	fLP =  new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTabScreenSize.bottom - mTabScreenSize.top);
    	fLP.setMargins(0, mTabScreenSize.top, 0, 0);
    	newView.setLayoutParams(fLP);

    	return newView;
	}
    
    /**
     * Same bounds as the menu panel.
     */
    protected Rect getBrowseViewSize() {
    	int left = findViewById(R.id.layoutTabButton).getLeft();
    	int top = findViewById(R.id.frameLayoutBase).getTop();
    	int right = findViewById(R.id.layoutTabButton).getRight();
    	int bottom = findViewById(R.id.layoutTabButton).getTop();
    	
    	return new Rect(left, top, right, bottom);
    }

	@Override
	protected void onTabScreenExpandAnimationEnd() {
        setNowTabButtonEnable();
	}

    /**
     * True only with no panel open and no transition running; it gates updates that should only
     * happen on the bare main screen.
     */
    private boolean isMainScreen()
    {
    	return isAnimationTransition() == false && mTab == TabMenu.NoSelection;
    }

	private void setAllTabButtonEnabled(boolean enabled) {
		mButtonTabInput.setEnabled(enabled);
    	mButtonTabMenu.setEnabled(enabled);
    	mButtonTabBrowse.setEnabled(enabled);
	}
    
    private void disableAllUIButton()
    {
    	setPlayControlButtonEnabled(false);
    	setAllTabButtonEnabled(false);
    }

    /**
     * In the EASY scene the Input tab is disabled and greyed with a color filter; in any other
     * scene it is enabled and the filter is cleared.
     */
    private void setInputTabButtonEnabled()
    {
        switch(msDRStatusScene)
        {
            case EASY:
                mButtonTabInput.setEnabled(false);
                mButtonTabInput.setColorFilter(getResources().getColor(R.color.disabled_filter));
                break;
            default:
            	mButtonTabInput.setEnabled(true);
                mButtonTabInput.clearColorFilter();
                break;
        }
    }

    /**
     * Re-enables the transport buttons and, through setNowTabButtonEnable, all three tab buttons.
     */
    private void enableNowUIButton()
    {
    	setPlayControlButtonEnabled(true);
    	setNowTabButtonEnable();
    }

    /**
     * Sets the record button for the current mecha state: a slow blink in record standby and the
     * 5/10-second countdowns, a fast blink in RecPauseCountDown, steady in Rec, and the stop image
     * otherwise.
     */
    private void setRecButtonFunction()
    {
        
        switch(msMechaStatus)
        {
            case RecPauseCountDown_5sec:
            case RecPauseCountDown_10sec:
            case RecPauseWithTimer:
            case RecPause:
                //REC_PAUSE状態では点滅させる
            	mButtonRec1.setImageResource(R.drawable.button_rec);
                mButtonRec1.startAnimation(getBlinkAnimation(kRecButtonBlinkMsec));
                break;
            case RecPauseCountDown:
                //カウントダウン中は速く点滅させる
            	mButtonRec1.setVisibility(View.VISIBLE);
            	mButtonRec1.setImageResource(R.drawable.button_rec);
                mButtonRec1.startAnimation(getBlinkAnimation(kFastBlinkMsec));
                break;
            case Rec:
            	mButtonRec1.setImageResource(R.drawable.button_rec);
            	mButtonRec1.clearAnimation();
                break;
            default:
            	mButtonRec1.setImageResource(R.drawable.button_rec_stop);
            	mButtonRec1.clearAnimation();
                break;
        }
    }

    /**
     * Stores the new scene and keeps the previous one in msDRStatusScene_old; unlisted scenes
     * leave the icon unchanged.
     */
    private void setSceneIcon(DRDisplayStatusCommand.DisplayScene scene)
    {
    	msDRStatusScene_old = msDRStatusScene;
    	msDRStatusScene = scene;
    	switch(msDRStatusScene)
        {
            case EASY:
            	mImageScene.setImageResource(R.drawable.dr22wl_icon_selector_easy);
                break;
            case LOUD:
            	mImageScene.setImageResource(R.drawable.dr22wl_icon_selector_loud);
                break;
            case MUSIC:
            	mImageScene.setImageResource(R.drawable.dr22wl_icon_selector_music);
                break;
            case INSTRUMENT:
            	mImageScene.setImageResource(R.drawable.dr22wl_icon_selector_instrument);
                break;
            case INTERVIEW:
            	mImageScene.setImageResource(R.drawable.dr22wl_icon_selector_interview);
                break;
            case MANUAL:
            	mImageScene.setImageResource(R.drawable.dr22wl_icon_selector_manual);
                break;
            case OVERDUB:
            	mImageScene.setImageResource(R.drawable.dr22wl_icon_selector_overdub);
                break;
            case PLAYFUNCTION:
            	mImageScene.setImageResource(R.drawable.dr22wl_icon_selector_playfunction);
                break;
            default:
            	break;
        }
    	// On a scene change, the input and menu panels are closed (browse is not), the streaming
    	// view is refreshed, and trim and input reset requests are sent.
    	if(msDRStatusScene != msDRStatusScene_old) {
    		closeInputView();
    		closeMenuView();
    		setStreamingViewVisibility();
    		mMonitor.sendCommand(new DRIOTrimMenuCommand(), true);
    		mMonitor.sendCommand(new DRInputMenuCommand( DRInputMenuCommand.InputMenuType.AllReturnRequest), true);
		}
		// Reapplies the EASY rule to the Input tab only on the main screen, so an open panel's
		// button states are left alone.
		if (isMainScreen()) {
			setInputTabButtonEnabled();
		}
    }

	/**
	 * Updates the meters only for meter statuses. A peak of -128 also clears the peak holds; for
	 * example, a reported peak of -128 shows -128 text and resets both meters' held peaks.
	 */
	@Override
	protected void setMeter(DRStatus status) {
		super.setMeter(status);
		if (status instanceof DRMeterStatus) {
			if(!isStreamingViewOn()) {
				mLevelL.setMaxLevel(msDRStatusMeter.getMeterLevelMax());
				mLevelR.setMaxLevel(msDRStatusMeter.getMeterLevelMax());
				mLevelL.setNowLevel(msDRStatusMeter.getMeterLevel1());
				mLevelR.setNowLevel(msDRStatusMeter.getMeterLevel2());
				mTextViewPeak.setText(getPeakToString(msDRStatusMeter.getPeakLevel()));
				mTextViewPeak.setTextColor(getPeakTextColor(msDRStatusMeter.getPeakLevel()));
				if(msDRStatusMeter.getPeakLevel() == -128) {
					clearPeakOfMeters();
				}
			} else {
				//ストリーミング表示中はメーターを消す
				mLevelL.setMaxLevel(1);
				mLevelR.setMaxLevel(1);
				mLevelL.setNowLevel(0);
				mLevelR.setNowLevel(0);
				mTextViewPeak.setText(getPeakToString(-128));
				mTextViewPeak.setTextColor(getResources().getColor(R.color.ksn_white));
			}
		}
	}

	/**
	 * In OVERDUB while streaming and paused or stopped, this is false. Otherwise it is true only
	 * when streaming and the state is not Rec, RecPause, RecPauseCountDown or RecPauseWithTimer;
	 * for example, MUSIC while streaming in Play gives true, and Rec gives false.
	 */
	@Override
	protected boolean isStreamingViewOn() {
		if ((msDRStatusScene == DRDisplayStatusCommand.DisplayScene.OVERDUB) && (isStreamingOn()) &&
				((msMechaStatus == DRMechaStatusCommand.MechaStatus.Pause) || 
				 (msMechaStatus == DRMechaStatusCommand.MechaStatus.Stop)))
			return false;
		if ((isStreamingOn()) && ((msMechaStatus != DRMechaStatusCommand.MechaStatus.Rec) && (msMechaStatus != DRMechaStatusCommand.MechaStatus.RecPause) && (msMechaStatus != DRMechaStatusCommand.MechaStatus.RecPauseCountDown) && (msMechaStatus != DRMechaStatusCommand.MechaStatus.RecPauseWithTimer)))
			return true;
		else
			return false;
	}

	@Override
	public void clearPeakOfMeters() {
		mLevelL.clearPeak();
	    mLevelR.clearPeak();
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main_dr22, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = 	item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    /**
     * Mode statuses are ignored on this screen.
     */
    @Override
	protected void setMode(DRStatus status) {
    }
	
	/**
	 * The base class updates msMechaStatus and msOld_MechaStatus first; this sets the status icon
	 * and closes panels when recording starts. Stop and the default case return early when the
	 * monitor reports streaming, which skips the change handling at the end; Pause uses break and
	 * does not skip it.
	 */
	@Override
	protected void setMechaStatus(DRStatus status) {
		super.setMechaStatus(status);

		f_inputoption_button = true;
		if (status instanceof DRMechaStatus) {
	        switch (msMechaStatus)
	        {
		        case SkipFF:
		            mImageMechaStatus.setImageResource(R.drawable.common_icon_next);
		            break;
		
		        case SkipREW:
		        	mImageMechaStatus.setImageResource(R.drawable.common_icon_prev);
		            break;
		
		        case PlayFF:
		        	mImageMechaStatus.setImageResource(R.drawable.common_icon_ff);
		            break;
		
		        case PlayREW:
		        	mImageMechaStatus.setImageResource(R.drawable.common_icon_fr);
		            break;
		
		        case Pause:
		            if (isStreamingOn()) {
		                // A counter position stored by the Stop button is sent as a Seek once,
		                // then mCounterSet is cleared.
		                if (mCounterSet) {
		                    mCounterSet = false;
		                    mMonitor.sendCommand(new DRKeyCommand(DRKeyCommand.Key.Seek, mCounterSetValue), true);
		                }
		                dismissStreamingProgress();
		                if(mMonitor.getStreamingStatus()) {
		                	mImageMechaStatus.setImageResource(R.drawable.common_icon_play);
		                	break;
		                }
		            }
		
		            mImageMechaStatus.setImageResource(R.drawable.common_icon_pause);
		            break;
		
		        case Stop:
		            if (isStreamingOn()) {
		                if (mCounterSet) {
		                    mCounterSet = false;
		                    mMonitor.sendCommand(new DRKeyCommand(DRKeyCommand.Key.Seek, mCounterSetValue), true);
		                }
		                // Flushing and closing the progress only happen when entering Stop from
		                // another state, not on repeated Stop reports.
		                if(msOld_MechaStatus != DRMechaStatusCommand.MechaStatus.Stop)
		                {
			                dismissStreamingProgress();
			                mMonitor.requestStreamingDataFlushing();
		                }
		                if(mMonitor.getStreamingStatus()) {
		                	mImageMechaStatus.setImageResource(R.drawable.common_icon_play);
		                	return;
		                }
		            }
		
		            mImageMechaStatus.setImageResource(R.drawable.common_icon_stop);
		            break;
		
		        case RecPauseCountDown_5sec:
		        case RecPauseCountDown_10sec:
		            mImageMechaStatus.setImageResource(R.drawable.common_icon_timer);
		            // Every recording and countdown state closes browse and menu and cancels
		            // streaming playback; the input panel stays open, with its option buttons
		            // locked in Rec.
		            closeBrowseView();
		            closeMenuView();
		            cancelStreamingPlay();
		        	setTextViewFormat();
		            break;
		        case RecPauseCountDown:
		            mImageMechaStatus.setImageResource(R.drawable.common_icon_timer);
		            closeBrowseView();
		            closeMenuView();
		            cancelStreamingPlay();
		        	setTextViewFormat();
		            break;
		
		        case RecPauseWithTimer:
		            mImageMechaStatus.setImageResource(R.drawable.common_icon_timer);
		            closeBrowseView();
		            closeMenuView();
		            cancelStreamingPlay();
		        	setTextViewFormat();
		            break;
		
		        case RecPause:
		            mImageMechaStatus.setImageResource(R.drawable.common_icon_recpause);
		            cancelStreamingPlay();
		            closeBrowseView();
		            closeMenuView();
		        	setTextViewFormat();
		            break;
		
		        case Rec:
		            mImageMechaStatus.setImageResource(R.drawable.common_icon_rec);
		            f_inputoption_button = false;
		            cancelStreamingPlay();
		            closeBrowseView();
		            closeMenuView();
		        	setTextViewFormat();
		            break;
		
		        case Play:
		            // Entering Play from another state while streaming shows the streaming
		            // progress and asks the monitor to stop the stream.
		            if (isStreamingOn() && msOld_MechaStatus != DRMechaStatusCommand.MechaStatus.Play)
		            {
		                displayStreamingProgress();
		                mMonitor.requestStopStreaming();
		            }
		            closeBrowseView();
		            mImageMechaStatus.setImageResource(R.drawable.common_icon_play);
		            break;
		
		        default:
		            if (isStreamingOn())
		            {
		                if (mCounterSet) {
		                    mCounterSet = false;
		                    mMonitor.sendCommand(new DRKeyCommand(DRKeyCommand.Key.Seek, mCounterSetValue), true);
		                }
		
		                if(msOld_MechaStatus != DRMechaStatusCommand.MechaStatus.Stop)
		                {
			                dismissStreamingProgress();
			                mMonitor.requestStreamingDataFlushing();
		                }

		                if(mMonitor.getStreamingStatus()) {
		                	mImageMechaStatus.setImageResource(R.drawable.common_icon_play);
		                	return;
		                }
		            }
		
		            mImageMechaStatus.setImageResource(R.drawable.common_icon_stop);
		            break;
		    }

	        if(isMainScreen())
	        	setStreamingViewVisibility();
		    
		    // Runs only when the state changed: it refreshes the record button, music seek bar and
		    // input panel buttons, and in recording states the record-mode icon.
		    if(msOld_MechaStatus != msMechaStatus)
		    {
		    	setRecButtonFunction();
		    	showhideSeekBarMusic(R.id.seekBarMusic);
		    	if(mFrameTabInput != null) {
		    		if(mTab == TabMenu.Input)
		    		mFrameTabInput.enableButtons(f_inputoption_button, msDRStatusInputOption);
		    	}
    
            switch(msMechaStatus)
            {
                case RecPauseCountDown_5sec:
                case RecPauseCountDown_10sec:
                case RecPauseCountDown:
                case RecPauseWithTimer:
                case RecPause:
                case Rec:
                	setRecModeIcon(msDRStatusDisplay);
                    break;

                case Stop:
                default:
                    break;
            	}
        	}
        }
	}

	/**
	 * Runs after the base class stores the display status; setSceneIcon may close panels and send
	 * reset requests if the scene changed.
	 */
	@Override
	protected void setDisplay(DRStatus status) {
		
		super.setDisplay(status);
        
		if (status instanceof DRDisplayStatus) {
	        setSpeedIcon();
	        setKeyIcon();
	        setReverbIcon();
	        setPeakIcon();
	        setPhantomIcon();
	        setAutoPunch();
	        setBatteryIcon();
	        setSpeakerIcon();
	        setLCFIcon();
	        setLMTIcon();
	        setMicIcon();
	        setSceneIcon(msDRStatusDisplay.getScene());
	        setRecModeIcon(msDRStatusDisplay);
        }
	}

	/**
	 * A renewal status means the list is stale: if Browse is open, the list and counter requests
	 * are sent again. Otherwise the received list and the local save directory go to the open
	 * browse panel, and the wait dialog is dismissed.
	 */
	@Override
	protected void setFileBrowseList(DRStatus status) {
        if (status instanceof DRBrowseFileStatus)
        {
        	DRBrowseFileStatus browseStatus = ((DRBrowseFileStatus)status);
        	if(browseStatus.isRenewal()) {
    			if(mTab == TabMenu.Browse) {
    				requestFileBrowseAfterWait();
    				DRBrowseFileStatus.f_newList = true;
					//コマンドだけ投げなおす。
    				mMonitor.sendCommand(new DRBrowseFileCommand(), true);
    				mMonitor.sendCommand(new DRCounterStatusCommand(), true);
    			}
        	} else {
	        	if(mFrameTabBrowse != null) {
	        		mFrameTabBrowse.setDRItemList(browseStatus.getFileList());
					mFrameTabBrowse.setAndroidDir(getSaveDir());
				}
	        	dismissWaitReceiveDialog();
        	}
        }
	}
	
	@Override
	protected void setBrowsePath(DRStatus status) {
		if (status instanceof DRPathStatus) {
			// The cached path is also the starting path the next time a browse panel is built.
			msDRStatusPath = (DRPathStatus)status;
			if(mFrameTabBrowse != null) {
				mFrameTabBrowse.setPath(msDRStatusPath.mPath);
			}
    	}
	}

	@Override
	protected void completeStreamingPlay() {
		super.completeStreamingPlay();
		setRecButtonFunction();
		setStreamingViewVisibility();
	}

	/**
	 * Enables or disables the transport buttons: play/pause, stop, record, next, previous and
	 * mark.
	 */
	private void setPlayControlButtonEnabled(boolean enabled)
	{
        mButtonPlayPause.setEnabled(enabled);
        mButtonStop.setEnabled(enabled);
        
        mButtonRec1.setEnabled(enabled);
        
        mButtonNext.setEnabled(enabled);
        mButtonPrev.setEnabled(enabled);
        
        mButtonMark.setEnabled(enabled);
	}

	/**
	 * Restores the normal image of all three tab buttons.
	 */
	private void setAllTabButtonVisible()
	{
		mButtonTabBrowse.setImageResource(R.drawable.button_tab_browse);
		mButtonTabMenu.setImageResource(R.drawable.button_tab_menu);
		mButtonTabInput.setImageResource(R.drawable.button_tab_input22);
	}

	/**
	 * Swaps the other two tabs to their off images; the selected tab keeps its image, and
	 * NoSelection changes nothing.
	 */
	private void setSelectedTabButtonOnlyVisible(TabMenu now)
	{
		switch (now) {
			case Input:
				mButtonTabBrowse.setImageResource(R.drawable.common_tabbutton_browse_off);
				mButtonTabMenu.setImageResource(R.drawable.common_tabbutton_menu_off);
				break;
			case Menu:
				mButtonTabBrowse.setImageResource(R.drawable.common_tabbutton_browse_off);
				mButtonTabInput.setImageResource(R.drawable.a5_07_22_p);
				break;
			case Browse:
				mButtonTabMenu.setImageResource(R.drawable.common_tabbutton_menu_off);
				mButtonTabInput.setImageResource(R.drawable.a5_07_22_p);
				break;
		}
	}

	/**
	 * Every case falls through to the next, so whatever mTab is, all three tab buttons end up
	 * enabled.
	 */
	private void setNowTabButtonEnable()
	{
		switch (mTab) {
			case NoSelection:
				setAllTabButtonEnabled(true);
			case Input:
				setAllTabButtonEnabled(true);
			case Menu:
				setAllTabButtonEnabled(true);
			case Browse:
				setAllTabButtonEnabled(true);
		}
    }

	@Override
	protected String getSystemFileName() {
		return SystemBinary.kURLDR22Firmware;
	}

	@Override
	protected String getWifiFileName() {
		// Name of the Wi-Fi firmware file for this model.
		return "dr-22wl_wifi.bin";
	}

	@Override
	protected void setFkey(DRStatus status) {
		super.setFkey(status);
        if (status instanceof DRFKeyStatus) {
			// In mono, the left meter label becomes M and the three right-meter images are hidden;
			// otherwise the label is L and they are shown.
			boolean mono = msDRStatusFKey.getFKey().contains(DRFKeyStatusCommand.FKeyStatus.Mono);
			int visibility = View.VISIBLE;
			if(mono) {
				((TextView)findViewById(R.id.textViewMeterLLabel)).setText("M");
				visibility = View.INVISIBLE;
			} else {
				((TextView)findViewById(R.id.textViewMeterLLabel)).setText("L");
			}
			
			//MONO時はRのメーターを非表示にする。
			findViewById(R.id.imageViewMeterRtop).setVisibility(visibility);
			findViewById(R.id.imageViewMeterR).setVisibility(visibility);
			findViewById(R.id.imageViewMeterRBottom).setVisibility(visibility);
        }
	}

	@Override
	protected void setIOTrim(DRStatus status) {
		super.setIOTrim(status);

		// Keeps an existing input panel's level in step with trim changes reported by the device.
		if(mFrameTabInput != null) {
			mFrameTabInput.setStatusLevel(msDRStatusInputLevel);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			 // With a panel open, Back closes it (sending the trim command first for Input) and is
			 // not passed to the base class; with no panel open it is.
			 if(mTab != TabMenu.NoSelection) { 
				 if(mTab == TabMenu.Input) {
					 mMonitor.sendCommand(new DRIOTrimMenuCommand());
				 }
				 closeBrowseView();
				 closeMenuView();
				 closeInputView();
				 return false;
			 }
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches that reach the activity while the input panel is open and no transition is
		// running close the panel and send the trim command.
		if(mTab == TabMenu.Input && !mTransition){
			float positionX = ev.getX();
			float positionY = ev.getY();
			Log.d("TouchEvent", "X:" + positionX + ",Y:" + positionY);
			closeInputView();
			mMonitor.sendCommand(new DRIOTrimMenuCommand());
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the connected device is a DR-44 or nothing is connected, this activity hands over to
		// the matching activity and finishes before starting the service.
		mDeviceType = getConnectedDevice(this);
		switch(mDeviceType) {

			case DR_44:
				Intent intent1 = new Intent(this, MainDR44Activity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent1);
				finish();
				return;
			case Disconnected:
				Intent intent = new Intent(this, DisconnectedActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
				return;
			default:
				break;
		}
		

		startService(new Intent(this, NetMonitorService.class));
		doBindService();
	}



	@Override
	protected void onPause() {
		// cancelAllTask uses mMonitor, so it must run before the service is unbound.
		cancelAllTask();
		doUnbindService();
		stopService(new Intent(this, NetMonitorService.class));
		super.onPause();
	}

	/**
	 * Dismisses the wait dialog, cancels any download with its progress dialog, and removes an
	 * open panel at once without a collapse animation.
	 */
	private void cancelAllTask() {
		dismissWaitReceiveDialog();
		if(isDownloading()) {
			mMonitor.cancelFileDownload();	
			dismissDownloadProgressDialog();
		}
		if(mTab != TabMenu.NoSelection) {
			dismissTabView();
		}
	}


	/**
	 * Handles no messages; returning false leaves each message unhandled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
