/*
 * Parses a text block of "KEY=value" lines into device fields and per-channel arrays, then builds
 * display strings from them. Either constructor calls init to allocate the arrays. decode splits
 * the bytes into lines and each line on "=", sending known keys either to a single field or
 * through getDataArray, which stores "n:value" pairs in slot n-1. decode ends with makeExafInfo,
 * so getTrExafStr has data only after decode has run. In the info array, index 4 holds the common
 * fields and indexes 0 to 3 hold one channel each.
 */
package com.galvato.android.drcontrol;

public class AExafDecoder {
    /**
     * These stay null unless a line with their key is read, and makeExafInfo leaves null fields
     * out of the common text.
     */
    public String mVersion=null;
    public String mMaker=null;
    public String mModel=null;
    public String mFWVer=null;
    public String mLatitude=null;
    public String mLongitude=null;
    /**
     * Per-channel values, where the slot index is the channel number minus one.
     */
    public String[] mSource=null;
    public String[] mLevel=null;
    public String[] mLowCut=null;
    public String[] mLevelCtrl=null;
    public String[] mEffect=null;
    public String[] mGainSW=null;
    public String[] mPadSW=null;

	/**
	 * init must come first because getDataArray writes into the arrays it allocates.
	 */
	public AExafDecoder(byte[] exaf) {
        init();
        decode(exaf);
	}

    /**
     * mExafinfo stays null until decode is called.
     */
    public AExafDecoder() {
        init();
    }

    // return limitter string(array)
    private String limitterArray(String istr, String[] inarray, int ch, boolean bSetHz) {
        // Channels with no stored value give an empty string, so they add nothing to that
        // channel's text.
        if(inarray==null) return "";
        else if(inarray[ch]==null) return "";
        else {
            if(ch<inarray.length) {
                // correct data
                String hstr=inarray[ch].trim();
                // These values are words rather than frequencies, so they get no Hz suffix even
                // when bSetHz is true. For example, a low cut of "OFF" gives ": OFF", while "80"
                // gives ": 80Hz".
                if(hstr.equals("INT MIC") || hstr.equals("EXT MIC") || hstr.equals("LINE IN") || hstr.equals("OFF") || hstr.equals("ON") || hstr.equals("LIMITER") || hstr.equals("PEAK")) bSetHz=false;
                if(bSetHz) return istr+hstr+"Hz";
                else return istr+hstr;
            }
            else return "";
        }
    }

    // return limitter string
    private String limitter(String istr, String instr) {
        // Each present field ends with its own newline.
        if(instr!=null) return istr+instr+"\n";
        else return "";
    }

    // number of channel
    public int getNofCh() {
        // After either constructor, mSource has four slots, so this returns 4.
        if(mSource==null) return 0;
        else {
            if(mSource.length>4) return 4;
            else return mSource.length;
        }
    }

    /**
     * sel 0 to 3 picks one channel's text and 4 picks the common text, once decode has built the
     * array.
     */
    public String getTrExafStr(int sel) {
        return mExafinfo[sel];
    }

    public String mExafinfo[];

    // build info strings: index 0-3 per channel, index 4 common
    private void makeExafInfo() {
        mExafinfo=new String[5];								        // create channel array

        mExafinfo[4]= limitter(CommonUtil.getString2(R.string.textxri_maker) + ": ", mMaker);
        mExafinfo[4]+= limitter(CommonUtil.getString2(R.string.textxri_model)+ ": ", mModel);
        mExafinfo[4]+= limitter(CommonUtil.getString2(R.string.textxri_fwver) + ": ", mFWVer);
        mExafinfo[4]+= limitter(CommonUtil.getString2(R.string.textxri_latitude) + ": ", mLatitude);
        mExafinfo[4]+= limitter(CommonUtil.getString2(R.string.textxri_longitude) + ": ", mLongitude);

        final int kMAXCH=4;
        for(int j=0; j<kMAXCH; j++) {
            // The first item in each channel has no leading newline and later items do, so channel
            // text has no trailing newline, unlike the common block.
            mExafinfo[j] = limitterArray(CommonUtil.getString2(R.string.textxri_source) + ": ", mSource, j, false);
            mExafinfo[j] += limitterArray("\n" + CommonUtil.getString2(R.string.textxri_inputlevel)+ ": ", mLevel, j, false);
            // Only the low cut value asks for the Hz suffix.
            mExafinfo[j] += limitterArray("\n" + CommonUtil.getString2(R.string.textxri_lowcut) + ": ", mLowCut, j, true);
            mExafinfo[j] += limitterArray("\n" + CommonUtil.getString2(R.string.textxri_levelcontrol)+ ": ", mLevelCtrl, j, false);
            mExafinfo[j] += limitterArray("\n" + CommonUtil.getString2(R.string.textxri_effect) + ": ", mEffect, j, false);
        }
        for(int i=0; i<5; i++) { if(mExafinfo[i].length()==0) mExafinfo[i]=""; }
    }

    // get array data
    private void getDataArray(String[] ary, String str) {
        // For example, "1:INT MIC,2:LINE IN" puts "INT MIC" in slot 0 and "LINE IN" in slot 1.
        String array[]=str.split(",");
        for(int i=0; i<array.length; i++) {
            String sarray[]=array[i].split(":");
            // A channel token that is not a number throws NumberFormatException out of decode.
            int ch=Integer.parseInt(sarray[0]);
            // Pairs without exactly one ":" or with a channel above 4 are ignored, and a later
            // pair for the same channel overwrites an earlier one.
            if(sarray.length==2 && ch<=4) {
                ary[ch-1]=sarray[1];
            }
        }
    }

    private void init() {
        mSource=new String[4];
        mLevel=new String[4];
        mLowCut=new String[4];
        mLevelCtrl=new String[4];
        mEffect=new String[4];
        mGainSW=new String[4];
        mPadSW=new String[4];
    }

    // decode assist from chunk data
    public void decode(byte[] exaf) {
        // assist info
        String assistStr="";
        // The bytes are decoded with the platform default charset. Null input gives empty text, so
        // every field stays null and only empty info strings are built.
        if(exaf!=null) assistStr=new String(exaf, 0, exaf.length);

        // convert CRLF to LF
        assistStr=assistStr.replace("\r\n", "\n");

        // separeted by LF
        String exafarray[]=assistStr.split("\n");

        for(int i=0; i<exafarray.length; i++) {
            // separeted by "="
            String exafdata[]=exafarray[i].split("=");
            // Lines with no "=", with more than one "=", or with an empty value (the trailing
            // empty piece is dropped by split) are skipped. Unknown keys are ignored, and for a
            // repeated key the last line wins.
            if(exafdata.length==2) {
                if(exafdata[0].equals("XRI VER")) mVersion=exafdata[1];
                else if(exafdata[0].equals("MAKER")) mMaker=exafdata[1];
                else if(exafdata[0].equals("MODEL")) mModel=exafdata[1];
                else if(exafdata[0].equals("FW VER")) mFWVer=exafdata[1];
                else if(exafdata[0].equals("LATITUDE")) mLatitude=exafdata[1];
                else if(exafdata[0].equals("LONGITUDE")) mLongitude=exafdata[1];
                else if(exafdata[0].equals("SOURCE")) getDataArray(mSource, exafdata[1]);
                else if(exafdata[0].equals("LEVEL")) getDataArray(mLevel, exafdata[1]);
                else if(exafdata[0].equals("LOW CUT")) getDataArray(mLowCut, exafdata[1]);
                else if(exafdata[0].equals("LEVEL CTRL")) getDataArray(mLevelCtrl, exafdata[1]);
                else if(exafdata[0].equals("EFFECT")) getDataArray(mEffect, exafdata[1]);
                else if(exafdata[0].equals("GAIN SW")) getDataArray(mGainSW, exafdata[1]);
                else if(exafdata[0].equals("PAD SW")) getDataArray(mPadSW, exafdata[1]);
            }
        }
        // The arrays are not reset between calls, so a second decode merges into the earlier
        // values before the strings are rebuilt.
        makeExafInfo();
    }

}
