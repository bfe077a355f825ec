/*
 * Builds a GPS bulk command that carries latitude and longitude as ASCII text in a 30-byte payload
 * filled with spaces. It also formats coordinates for display.
 */
package com.galvato.android.drcontrol.command;

import java.util.Locale;

public class DRGPSBulkCommand extends DRBulkCommand {

	/**
	 * Formats with five decimals in the US locale, so the separator is always '.', then cuts the
	 * text to 10 characters. For example, -1234.5 becomes "-1234.5000", and NaN becomes "No Data".
	 */
	public static byte[] toFieldBytes(double d){
		String data;
		if(Double.isNaN(d))	{
			data = "No Data";
		}else{
			data = String.format(Locale.US, "%.5f", d);
			if(data.length() > 10){
				data = data.substring(0, 10);
			}
		}
		return data.getBytes();
	}
	public static String toDisplayString(double d)
    {
        if(Double.isNaN(d))
        {
            return "No Data";
        }
        else
        {
            // Unlike toFieldBytes, this uses the default locale and does not truncate.
            return String.format("%.5f", d);
        }
    }
	/**
	 * request
	 */
	public DRGPSBulkCommand(double latitude, double longitude) {
		
		mPacket[CommandOffset.data0.getValue()] = BulkType.GPS.getByte();
		// data9 announces the payload length, matching the 30 bytes allocated below.
		mPacket[CommandOffset.data9.getValue()] = 30;
		
		byte[] longitudeBuf = toFieldBytes(longitude);
		byte[] latitudeBuf  = toFieldBytes(latitude); 
		
		mDataSend = new byte[30];
		int i=0;
		
		// 余る場合は文字コードで指定のSPACE(0x20)で埋めます
		for(i=0;i<mDataSend.length;i++){
			mDataSend[i] = 0x20;
		}
		// 緯度は先頭10バイト、経度は次の10バイトに右詰めで格納します
		int len;
		len = latitudeBuf.length;
		// Right-aligns the text inside the first 10 bytes. A 7-byte "No Data" lands in bytes 3 to
		// 9, after three spaces.
		for(i=0;i<len;i++){
			mDataSend[(10 - len) + i] = latitudeBuf[i];
		}
		len = longitudeBuf.length;
		for(i=0;i<len;i++){
			mDataSend[(10 - len) 
			          + 10 
			          + i
					] = longitudeBuf[i];
		}

	}

    /**
     * response(from SYS)
     * @param receivePacket
     */
    DRGPSBulkCommand(byte[] receivePacket) {
        super(receivePacket);

    }

}
