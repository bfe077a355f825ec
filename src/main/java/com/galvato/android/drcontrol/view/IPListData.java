/*
 * Parses one tab-separated line of the form name, address, flag into separate fields. A flag of
 * exactly "O" marks the entry available, and getNA turns that flag into a localized string.
 */
package com.galvato.android.drcontrol.view;

import android.content.Context;

import com.galvato.android.drcontrol.R;

public class IPListData {
	
	private String textGenbun;
	private String textDataDR;
	private String textDataIP;
	private boolean f_available;
	
	void setVoid() {
		textDataDR = "";
		textDataIP = "";
		f_available = false;
	}
	
	public IPListData(String textData) {
		setTextData(textData);
	}

	public String getText() {
		return(textGenbun);
	}
	public void setTextData(String textData) {
		if(textData==null) {
			setVoid();
			return;
		}
		// Limit 0 drops trailing empty fields, so a line with an empty flag yields only two parts.
		// Like any count other than three, that leaves every field unchanged.
		String ret[] = textData.split("\t", 0);
		if(ret.length==3) {
			textDataDR = ret[0];
			textDataIP = ret[1];
			f_available = ret[2].equals("O");
			textGenbun = textData;
		}
	}
	public String getDR() {
		return(textDataDR);
	}
	public String getIP() {
		return(textDataIP);
	}
	public String getNA(Context context) {
		int textId = f_available ?  R.string.text_ip_available : R.string.text_ip_na;
		return context.getResources().getString( textId );
	}
}
