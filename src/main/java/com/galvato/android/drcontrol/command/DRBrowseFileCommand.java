package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.download.DRFileInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File-type command carrying one packet of browse list entries.
 */
public class DRBrowseFileCommand extends DRFileCommand {
    public  DRBrowseFileCommand(byte[] _data){
        super(_data);
    }
    public  DRBrowseFileCommand(){
        mPacket[CommandOffset.data0.getValue()] = FileType.Browse.getByte();
    }


    public int     mMaxIndexInPacket;

    /**
     * Splits the data into entries, each ending at the entry-end code on an even offset from the
     * name; the search starts 10 bytes past the entry start.
     */
    public List<DRFileInfo> getFileEntry(){
        mMaxIndexInPacket = 0;

        List<DRFileInfo> entries = new ArrayList<DRFileInfo>();
        int i = 0;
        while(i <= mData.length){
            // エントリ終端をサーチ
            int iEntryEnd = search(mData, DRFileInfo.getCodeEntryEnd(), i+10);
            // The name is UTF-16LE, so the end code starts on an even offset from the name.
            while (iEntryEnd != -1 && (iEntryEnd - i) % 2 != 0) iEntryEnd = search(mData, DRFileInfo.getCodeEntryEnd(), iEntryEnd+1);

            if(iEntryEnd == -1) break; // == end

            // パケット内のindex最大値を保持します
            int currentIndex = getWordParam(mData, i+0) & 0x7FFF;
            mMaxIndexInPacket = (mMaxIndexInPacket>currentIndex)?mMaxIndexInPacket:currentIndex;

            entries.add(new DRFileInfo(Arrays.copyOfRange(mData, i, iEntryEnd)));

            // The next entry starts 2 bytes after the end code's position.
            i = iEntryEnd + 2;
        }

        return entries;
    }

    public int getEntryCount(){
        return getWordParam(mPacket, CommandOffset.data4);
    }


    public int getSequenceCount(){
        // Read as unsigned, giving 0 to 255.
        return mPacket[CommandOffset.data0.getValue()]&0xFF;
    }

}
