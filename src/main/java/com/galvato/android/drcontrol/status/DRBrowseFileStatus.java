/*
 * Gathers the file entries of a browse listing that the device sends over several packets, and
 * notifies observers once the listing is complete, sorted with directories first and then by name.
 * A browse packet appends its entries; a renewal command clears the list, marks the status as a
 * renewal, notifies, and re-arms the static one-shot flag so the next complete listing is
 * announced. The two static flags are shared by every instance and can be set from outside.
 */
package com.galvato.android.drcontrol.status;

import android.util.Log;

import com.galvato.android.drcontrol.command.DRBrowseFileCommand;
import com.galvato.android.drcontrol.command.DRBrowseRenewalFileCommand;
import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.download.DRFileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DRBrowseFileStatus extends DRStatus {
	
	/**
	 * When set, the next browse packet empties the gathered list before appending its own entries,
	 * and this flag is cleared again.
	 */
	public static boolean f_forcedFileListRefresh = false;

	/**
	 * One-shot guard: observers hear of a completed listing only while this is true; completion
	 * clears it and a renewal command sets it again.
	 */
	public static boolean f_newList = true;
	
	private AtomicBoolean mIsReceiving = new AtomicBoolean(false);
	
	private AtomicBoolean mIsRenewal = new AtomicBoolean(false);
	
	private List<DRFileInfo> mFileList = new ArrayList<DRFileInfo>();
	
	@Override
	public StatusType getType() {
		return StatusType.FileBrowse;
	}
	
	@Override
	public void set(DRCommand command) {
		if (command instanceof DRBrowseFileCommand) {
			DRBrowseFileCommand bc = (DRBrowseFileCommand)command;
			
			//forced list refresh.
			if (f_forcedFileListRefresh) {
				f_forcedFileListRefresh = false;
				clearFileList();
			}
			
			//set flag
			mIsReceiving.set(true);
			mIsRenewal.set(false);
			
			List<DRFileInfo> packet_filelist = bc.getFileEntry();
			
			mFileList.addAll(packet_filelist);
			final int filelistsize = mFileList.size();
			final int entrycount = bc.getEntryCount();
			
			Log.d("DRBrowseFileStatus.set", String.format("browseCommand.mMaxIndexInPacket:%d filelistsize:%d entrycount:%d",bc.mMaxIndexInPacket,filelistsize,entrycount));			

			//notify once when the whole list of a new request has arrived.
			if ((bc.mMaxIndexInPacket >= entrycount || filelistsize >= entrycount) && f_newList) {
				f_newList = false;
				mIsReceiving.set(false);
				sortList();
				setChanged();
				notifyObservers();
				Log.d("DRBrowseFileStatus.set","notifyObservers");
			} 
		} else if(command instanceof DRBrowseRenewalFileCommand) {
			clearFileList();
			mIsRenewal.set(true);
			setChanged();
			notifyObservers();
			f_newList = true;
		}
		
	}
	
	private void sortList() {
		Collections.sort(mFileList, new Comparator<DRFileInfo>() {
            public int compare(DRFileInfo one, DRFileInfo other) {
            	// Directories sort before files; within each group names compare with
            	// String.compareTo, which is case-sensitive.
            	if (one.isDirectory() && !other.isDirectory())
                    return -1;
            	else if (!one.isDirectory() && other.isDirectory())
                    return 1;
                else
                	return one.getName().compareTo(other.getName());
            }
        });
	}
	
	public void clearFileList() {
		mFileList.clear();
	}
	
	public boolean isRenewal() {
		return mIsRenewal.get();
	}
	
	/**
	 * Returns the live list rather than a copy, so callers see later appends, clears and sorts.
	 */
	public List<DRFileInfo> getFileList() {
		return mFileList;
	}

}
