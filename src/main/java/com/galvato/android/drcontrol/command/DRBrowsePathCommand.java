/*
 * Carries a browse-path packet: a received packet's data is decoded as a path string, and the
 * no-argument form sets the BrowsPath type byte in data0.
 */
package com.galvato.android.drcontrol.command;

import android.util.Log;

import com.galvato.android.drcontrol.download.DRFileInfo;

public class DRBrowsePathCommand extends DRFileCommand {
    public String mPath;

    public DRBrowsePathCommand(byte[] _data){
        super(_data);
        // The whole data block becomes the path, decoded with DRFileInfo's file-name charset.
        mPath = new String(mData, DRFileInfo.FILE_NAME_ENCODING);
        Log.v("Command recv", "path: " + mPath);
    }

    public DRBrowsePathCommand(){
        mPacket[CommandOffset.data0.getValue()] = FileType.BrowsPath.getByte();
    }
}
