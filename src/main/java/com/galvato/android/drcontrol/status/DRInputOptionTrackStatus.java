/*
 * Per-channel record of input options whose fields are package-visible so that DRInputOptionStatus
 * can write them directly. The enum fields start Off and the delay starts at 0.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRInputMenuCommand.LCF;
import com.galvato.android.drcontrol.command.DRInputMenuCommand.Level;
import com.galvato.android.drcontrol.command.DRInputMenuCommand.Link;
import com.galvato.android.drcontrol.command.DRInputMenuCommand.MTRInput;

public class DRInputOptionTrackStatus {
	Link mLink = Link.Off;
	LCF mLCF = LCF.Off;
	int mDelay;
	Level mLevel = Level.Off;
	MTRInput mMtrInput = MTRInput.Off;
}
