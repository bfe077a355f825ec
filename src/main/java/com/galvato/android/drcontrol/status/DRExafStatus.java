/*
 * Stores EXAF data for up to four tracks as sent by the device, one byte array per track, plus the
 * number of the track most recently received. Each EXAF file command copies its data into its
 * track's array and notifies observers. clearExafData resets all four arrays to null but leaves tr
 * unchanged.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRExafFileCommand;

public class DRExafStatus extends DRStatus {

    public byte[] exafdata1;
    public byte[] exafdata2;
    public byte[] exafdata3;
    public byte[] exafdata4;
    public int tr;
    
    @Override
    public StatusType getType() {
        return StatusType.Exaf;
    }
    
    public void clearExafData(){
        exafdata1 = null;
        exafdata2 = null;
        exafdata3 = null;
        exafdata4 = null;
    }

    @Override
    public void set(DRCommand command) {
        if(command instanceof DRExafFileCommand){
            DRExafFileCommand ec = (DRExafFileCommand)command;
            
            byte[] data = ec.getData();
            int trno = ec.getTrNo();
            
            // Track numbers 0 to 3 fill exafdata1 to exafdata4; any other number stores no data
            // but still updates tr and notifies.
            switch(trno){
            case 0:
                // A fresh array receives a copy, so later changes to the command's buffer do not
                // reach the stored data.
                exafdata1 = new byte[data.length];
                System.arraycopy(data, 0, exafdata1, 0, data.length);
                break;
                
            case 1:
                exafdata2 = new byte[data.length];
                System.arraycopy(data, 0, exafdata2, 0, data.length);
                break;

            case 2:
                exafdata3 = new byte[data.length];
                System.arraycopy(data, 0, exafdata3, 0, data.length); 
                break;
        
            case 3:
                exafdata4 = new byte[data.length];
                System.arraycopy(data, 0, exafdata4, 0, data.length); 
                break;        
            }
            tr = ec.getTrNo();
            
            setChanged();
            notifyObservers();
        }
        
    }
    
}
