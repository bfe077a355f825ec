/*
 * Holds two public flags for the wifi menu, and Under101orNot is true only when both are true.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRWifiMenuCommand;

public class DRWifiMenuStatus extends DRStatus {

    public boolean m_init = false;
    public boolean m_under101 = true;

    public boolean Under101orNot()
    {
        return m_init && m_under101;
    }

    public DRWifiMenuStatus() {}

    @Override
    public void set(DRCommand command) {
        if( command instanceof DRWifiMenuCommand ) {
            // Cleared on every wifi menu command, so Under101orNot returns false afterwards until
            // m_init is set true again through the public field.
            m_init = false;
            DRWifiMenuCommand wifi_menu = (DRWifiMenuCommand)command;
            switch( wifi_menu.getWifiType() ) {
                case FWv100check:
                    // Nothing in this class sets m_under101 back to true once this case has run.
                    m_under101 = false;
                    break;
                default:
            }
            setChanged();
            notifyObservers();
           }
    }

    public StatusType getType() {
        return StatusType.DRWifiMenu;
    }

}
