/*
 * Owns one instance of each device status type in a list that is fixed when the object is built,
 * and routes work across all of them. setStatus hands every incoming command to every status, and
 * each status decides what it takes from it. setToUI sends a UI event only to statuses that report
 * the ToUI type. registerObserver and releaseObserver add or remove one observer on each status,
 * so that observer hears changes from all of them. getTargetStatus lets callers fetch a specific
 * status by class.
 */
package com.galvato.android.drcontrol;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.status.DRBrowseFileStatus;
import com.galvato.android.drcontrol.status.DRBusyStatus;
import com.galvato.android.drcontrol.status.DRCautionPopupStatus;
import com.galvato.android.drcontrol.status.DRCounterStatus;
import com.galvato.android.drcontrol.status.DRDisplayStatus;
import com.galvato.android.drcontrol.status.DRDownloadFileStatus;
import com.galvato.android.drcontrol.status.DRErrorPopupStatus;
import com.galvato.android.drcontrol.status.DRExafStatus;
import com.galvato.android.drcontrol.status.DRFKeyStatus;
import com.galvato.android.drcontrol.status.DRFileDetailStatus;
import com.galvato.android.drcontrol.status.DRFirmwareStatus;
import com.galvato.android.drcontrol.status.DRIOTrimStatus;
import com.galvato.android.drcontrol.status.DRInputOptionStatus;
import com.galvato.android.drcontrol.status.DRMarkStatus;
import com.galvato.android.drcontrol.status.DRMechaStatus;
import com.galvato.android.drcontrol.status.DRMeterStatus;
import com.galvato.android.drcontrol.status.DRModeStatus;
import com.galvato.android.drcontrol.status.DRPathStatus;
import com.galvato.android.drcontrol.status.DRProjectInfoStatus;
import com.galvato.android.drcontrol.status.DRRecAutoSettingStatus;
import com.galvato.android.drcontrol.status.DRRecSettingStatus;
import com.galvato.android.drcontrol.status.DRReverbStatus;
import com.galvato.android.drcontrol.status.DRSetDateTimeStatus;
import com.galvato.android.drcontrol.status.DRStatus;
import com.galvato.android.drcontrol.status.DRStreamingStatus;
import com.galvato.android.drcontrol.status.DRSystemStatus;
import com.galvato.android.drcontrol.status.DRSystemUpdateStatus;
import com.galvato.android.drcontrol.status.DRTitleStatus;
import com.galvato.android.drcontrol.status.DRToUIStatus;
import com.galvato.android.drcontrol.status.DRWifiMenuStatus;

import java.util.ArrayList;
import java.util.Observer;

public class DeviceStatus {
	// 登録されているObserverへイベントを通知する
	// 受け取ったCommandを渡して各ステータスを変化させる。
	private ArrayList<DRStatus> statusList = new ArrayList<DRStatus>();
	
	/**
	 * The list order set here is the order in which commands and observer changes reach the
	 * statuses. It is also the search order of getTargetStatus. Exactly one object of each class
	 * is added, 29 in all, and nothing else changes the list afterwards.
	 */
	public DeviceStatus() {
		statusList.add(new DRCounterStatus());
		statusList.add(new DRMechaStatus());
		statusList.add(new DRDisplayStatus());
		statusList.add(new DRFKeyStatus());
		statusList.add(new DRMeterStatus());
		statusList.add(new DRTitleStatus());
		statusList.add(new DRMarkStatus());
		statusList.add(new DRBusyStatus());
		statusList.add(new DRInputOptionStatus());
		statusList.add(new DRIOTrimStatus());
		statusList.add(new DRModeStatus());
		statusList.add(new DRRecSettingStatus());
		statusList.add(new DRRecAutoSettingStatus());
		statusList.add(new DRBrowseFileStatus());
		statusList.add(new DRDownloadFileStatus());
		statusList.add(new DRFirmwareStatus());
		statusList.add(new DRSystemUpdateStatus());
		statusList.add(new DRSetDateTimeStatus());
		statusList.add(new DRStreamingStatus());
		statusList.add(new DRErrorPopupStatus());
		statusList.add(new DRCautionPopupStatus());
		statusList.add(new DRPathStatus());
		statusList.add(new DRReverbStatus());
		statusList.add(new DRFileDetailStatus());
		statusList.add(new DRSystemStatus());
		statusList.add(new DRExafStatus());
		statusList.add(new DRProjectInfoStatus());
		statusList.add(new DRWifiMenuStatus());
		statusList.add(new DRToUIStatus());
	}
	
	/**
	 * Adds the same observer to each status in the list, so one registration covers events from
	 * the counter, meters, popups and all the others.
	 */
	public void registerObserver(Observer observer) {
		for(int i = 0; i < statusList.size(); i++) {
			statusList.get(i).addObserver(observer);
		}
	}
	/**
	 * Removes the observer from each status, mirroring registerObserver. Call it with the same
	 * instance that was registered.
	 */
	public void releaseObserver(Observer observer) {
		for(int i = 0; i < statusList.size(); i++) {
			statusList.get(i).deleteObserver(observer);
		}
	}
	
	
	/**
	 * Every status receives the same command in list order, with no filtering here. A status that
	 * ignores a command type must do so inside its own set method.
	 */
	public void setStatus(DRCommand command) {
		for(int i = 0; i < statusList.size(); i++) {
			statusList.get(i).set(command);
		}
	}
	
	/**
	 * Selection uses getType() rather than instanceof, and the cast that follows relies on every
	 * status reporting ToUI being a DRToUIStatus. In the list built above, only the last entry is
	 * of that class.
	 */
	public void setToUI(DRToUIStatus.EventToUI event) {
		// 全statusListからToUIなものを取り出して処理させる
		for(int i = 0; i < statusList.size(); i++) {
			if(statusList.get(i).getType() == DRStatus.StatusType.ToUI) {
				((DRToUIStatus) statusList.get(i)).setEvent(event);
			}
		}
	}
	
	/**
	 * Returns the first list entry that is an instance of the class, or null if none matches.
	 * Passing a supertype such as DRStatus.class returns the first entry, the counter status. The
	 * declared return type is DRStatus, so callers cast to the concrete class.
	 */
	public <E extends DRStatus> DRStatus getTargetStatus(Class<E> theClass) {
		for(DRStatus status : statusList) {
			if(theClass.isInstance(status)) {
				return status;
			}
		}
		return null;
	}
}
