/*
 * Assembles a project name and up to four file names from DRProjectInfoFileCommand messages. Each
 * message carries names separated by "\r" and an index saying where they belong, and
 * getProjectFiles joins the non-empty names.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRProjectInfoFileCommand;

public class DRProjectInfoStatus extends DRStatus {

	public String mProjectName;
	public int mNofFiles;
	public int mDataLen;
	public final int MAXFILES = 4;
	public String []mFilesList;
	public int mDataIdx;
	
	public DRProjectInfoStatus() {
		mFilesList = new String[MAXFILES];
		for(int i=0;i<MAXFILES;i++) {
			mFilesList[i] = "";
		}		
	}

	/**
	 * Adds each non-empty entry followed by a newline, so "A", "B", "", "" gives "A\nB\n".
	 */
	public String getProjectFiles() {
		String result = "";
		for(int i=0;i<MAXFILES;i++) {
			if(mFilesList[i].length() > 0 ) {
				result = result + mFilesList[i];
				result += "\n";
			}
		}
		return result;
	}
	
	@Override
	public StatusType getType() {
		return StatusType.ProjectInfo;
	}

	@Override
	public void set(DRCommand command) {
		if (command instanceof DRProjectInfoFileCommand) {
			final DRProjectInfoFileCommand infocommand = (DRProjectInfoFileCommand)command;
			
			mDataLen = infocommand.mDataLen;
			mNofFiles = infocommand.mDataNum;
			mDataIdx = infocommand.mDataIdx;
			// The counts and index are stored even when there are no files, but then the name and
			// list stay as they were and observers are not notified.
			if(mNofFiles < 1) {
				return;
			}
			String titles = infocommand.getTitles();
			// For example, with index 0, three files and "P\rA\rB\rC", P becomes the project name,
			// the list is cleared, and the loop stores A, B and C in slots 0 to 2; a later message
			// with index 2 starts at names[3] and writes slot 2.
			String[] names = titles.split("\r");
			if( mDataIdx == 0 ) {
				mProjectName = names[0];
				for(int i=0;i<MAXFILES;i++) {
					mFilesList[i] = "";
				}
			}
			for(int i=Math.max(mDataIdx+1, 1);i<=mNofFiles && i<=MAXFILES && i<names.length;i++) {
				mFilesList[i - 1 ] = names[i];
			}

			setChanged();
			notifyObservers();
		}

	}

}
