/*
 * Plain data holder for one menu row: its title and value text, the branch menu it leads to, an
 * arrow flag, and an optional command that is null by default.
 */
package com.galvato.android.drcontrol.view;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.menu.BranchMenu;

public class DRMenuItem {
	public String title = "";
	public String valueName = "";
	public BranchMenu.Menu nextMenu;
	public boolean arrow = false;
	
	private DRCommand sendCommand = null;
	
	public DRCommand getSendCommand() {
		return sendCommand;
	}
	public void setSendCommand( DRCommand cmd ) {
		sendCommand = cmd;
	}
}
