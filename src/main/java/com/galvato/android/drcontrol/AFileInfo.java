/*
 * Gathers file-system facts and audio format details for one file and builds display text from
 * them. The constructor reads the name, size and modification time and formats date and time
 * labels. It then chooses a parser by how the path ends: mp3() steps over tags to the first frame
 * header, and wav() walks RIFF chunks for fmt and bext, handing XRI text from bext to
 * AExafDecoder. makeothersstring runs last and reads what the parser set, so it must follow them.
 * IOExceptions from the parsers are stored as text in err instead of being thrown.
 */
package com.galvato.android.drcontrol;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class AFileInfo {
    public  String  mFilenameShort; // short filename
    public  String  mFilenameFull;  // with path name
    public  long    mSize;          // file size
    public  long    mTime;          // time
    public  Date    mDate;          // date(1970-)
    public  String  mOthers;        // other inforamtion
    /**
     * -1 marks a value the parser did not find.
     */
    public  short   mPcm=-1;        // PCM
    public  short   mNch=-1;        // num of channel
    public  int     mSamplingRate=-1; // sampling rate
    public  int     mDataRate=-1;   // bitrate
    public  short   mADbit=-1;      // AD bit

    // mpeg
    public enum MPEGVER implements ByteCode.ByteCodeEnum {
        /**
         * Constants hold the two version bits of a frame header, and ByteCode.toEnum maps the
         * extracted bits back to a constant.
         */
        VER2_5(0x0), RESERVED(0x1), VER2_0(0x2), VER1_0(0x3);
        private byte value;
        private MPEGVER(int v) { value = (byte)v; }
        @Override
        public byte getByte() { return value; }
    }
    public enum MPEGLAYER implements ByteCode.ByteCodeEnum {
        /**
         * The layer bits run in reverse order, so 1 means Layer III.
         */
        RESERVED(0x0), Layer3(0x1), Layer2(0x2), Layer1(0x3);
        private byte value;
        private MPEGLAYER(int v) { value = (byte)v; }
        @Override
        public byte getByte() { return value; }
    }
    public enum MPEGCHMODE implements ByteCode.ByteCodeEnum {
        Stereo(0x0), JointStereo(0x1), DualChannel(0x2), Monaural(0x3);
        private byte value;
        private MPEGCHMODE(int v) { value = (byte)v; }
        @Override
        public byte getByte() { return value; }
    }
    public MPEGVER mMpegVersion;                    // MPEG version
    public MPEGLAYER mMpegLayer;                    // MPEG layer
    /**
     * The mMpeg int fields hold raw bit fields from the first frame header, not decoded values.
     */
    public int mMpegCRCprotection;                  // CRC protection
    public int mMpegBitRate;                        // bit rate index
    public int mMpegSamplingRate;                   // sampling rate index
    public int mMpegPadding;                        // padding bit index
    public int mMpegExtension;                      // private bit index
    public MPEGCHMODE mMpegChannelMode;             // channel mode index
    public int mMpegModeExtension;                  // mode extension index
    public int mMpegCopyright;                      // copyright index
    public int mMpegOriginal;                       // original/home copy
    public int mMpegEmphasis;                       // emphasis
    /**
     * Set only when the first frame carries a "Xing" tag; otherwise false.
     */
    public boolean mVBR;                            // VBR flag

    // RIFF chunk
    public String mFileType;                        // MP3 WAV BWF
    public  byte[]  bext;                           // bext chunk data

    // exaf
    public byte[]  mExaf=null;                      // exaf
    public boolean mExafExist=false;
    public AExafDecoder mExafDecode;

    // labels
    public  String  mDateStr = "";                  // date string yyyy/mm/dd
    public  String  mTimeStr = "";                  // time string hh:mm:ss

    // error
    public  String  err;                            // for error

	public AFileInfo(File fi2) {
        mFilenameShort=fi2.getName();
        mFilenameFull=fi2.getAbsoluteFile().getPath();
        mSize=fi2.length();
        mTime=fi2.lastModified();
        mDate=new Date(mTime);
        Calendar cal= Calendar.getInstance();
        cal.setTime(mDate);

        // Calendar months are zero-based, hence the +1. %02d only pads, so the year prints in
        // full.
        mDateStr=get02d(cal.get(Calendar.YEAR)) + "/" + get02d(cal.get(Calendar.MONTH)+1) + "/" + get02d(cal.get(Calendar.DAY_OF_MONTH));
        mTimeStr=get02d(cal.get(Calendar.HOUR_OF_DAY)) + ":" + get02d(cal.get(Calendar.MINUTE)) + ":" + get02d(cal.get(Calendar.SECOND));

        String upperstr=mFilenameFull.toUpperCase();
        // The end of the full path is matched without regard to case and without needing a dot.
        if(upperstr.endsWith("MP3")) mp3();
        else if(upperstr.endsWith("WAV")) wav();
        else mFileType="";

        makeothersstring();
	}

    // MPEG sampling rate and so on
    private void mpegsampling() {
        // mMpegSamplingRate is the two rate bits, and each version has its own rate set; for
        // example, bits 01 under VER2_0 give 24000. RESERVED leaves the rate at -1.
        switch(mMpegVersion) {
            case VER1_0: {
                int sampling1[] = {44100, 48000, 32000};
                mSamplingRate=sampling1[mMpegSamplingRate];
            }
            break;
            case VER2_0: {
                int sampling2[] = {22050, 24000, 16000};
                mSamplingRate=sampling2[mMpegSamplingRate];
            }
            break;
            case VER2_5: {
                int sampling3[] = {11025, 12000, 8000};
                mSamplingRate=sampling3[mMpegSamplingRate];
            }
            break;
            default:
                break;
        }
    }

    /**
     * Only Layer III rates are known, so other layers leave mDataRate at -1. Indexes 0 and 15 map
     * to -1. For example, VER1_0 with index 9 gives 128 kbps.
     */
    private void mpegbitrate() {
        switch(mMpegVersion) {
            case VER1_0: {
                switch(mMpegLayer) {
                    case Layer3:
                        int bitrate1[] = {-1, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, -1};
                        mDataRate=bitrate1[mMpegBitRate];
                        break;

                    default:
                        break;
                }
            }
            break;
            case VER2_0:
            case VER2_5: {
                switch(mMpegLayer) {
                    case Layer3:
                        int bitrate2[] = {-1, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, -1};
                        mDataRate=bitrate2[mMpegBitRate];
                        break;

                    default:
                        break;
                }
            }
            break;
        }
    }

    private void getmpeginfo() {
        mpegbitrate();
        mpegsampling();
        // Every mode except Monaural counts as two channels.
        mNch=(short)(mMpegChannelMode==MPEGCHMODE.Monaural ? 1 : 2);
        // Fixed at 16 because an MP3 header carries no bit depth.
        mADbit=16;
    }

    // parse mp3
    private void mp3() {
        mFileType="MP3";
    	final int BUFSIZE=1024*4;
    	final String CODEMAT="US-ASCII";
    	byte[] buf=new byte[BUFSIZE];
    	
    	FileInputStream fis = null;
		try {
			fis = new FileInputStream(mFilenameFull);
	    	// Three bytes at a time name the next block: "TAG" is an ID3v1 tag, "ID3" is an ID3v2
	    	// header, and anything else is tried as a frame header.
	    	while(fis.read(buf, 0, 3)!=-1) {
		    	String str=new String(buf, 0, 3, CODEMAT);
		    	if(str.equals("TAG")) {
		    		// 125 bytes plus the 3 already read make up the 128-byte ID3v1 tag.
		    		fis.skip(125);
		    	}
		    	else if(str.equals("ID3")) {
			        fis.read(buf, 3, 7);
			        // The ID3v2 size uses 7 bits from each of bytes 6 to 9. For example, 00 00 02
			        // 01 gives 2*128+1 = 257 bytes skipped after the 10-byte header.
			        int posi=((buf[6]&0x7f)<<21)+((buf[7]&0x7f)<<14)+((buf[8]&0x7f)<<7)+(buf[9]&0x7f);
			        fis.skip(posi);
		    	}
		    	else {
			        fis.read(buf, 3, 1);
			        int word1=((buf[0]&0xff)<<8)+(buf[1]&0xff);
			        // Eleven set bits mark frame sync. If the first bytes after the tags do not
			        // match, parsing stops with the header fields unset.
			        if((word1&0xffe0)==0xffe0) {
                        mMpegVersion=ByteCode.toEnum(MPEGVER.class, (byte) ((buf[1]>>3)&0x3));
                        mMpegLayer=ByteCode.toEnum(MPEGLAYER.class, (byte) ((buf[1]>>1)&0x3));
                        mMpegCRCprotection=(buf[1]&0x1);
                        mMpegBitRate=(buf[2]>>4)&0xf;
                        mMpegSamplingRate=(buf[2]>>2)&0x3;
                        mMpegPadding=(buf[2]>>1)&0x1;
                        mMpegExtension=(buf[2]&0x1);
                        mMpegChannelMode=ByteCode.toEnum(MPEGCHMODE.class, (byte) ((buf[3]>>6)&0x3));
                        mMpegModeExtension=(buf[3]>>4)&0x3;
                        mMpegCopyright=(buf[3]>>3)&0x1;
                        mMpegOriginal=(buf[3]>>2)&0x1;
                        mMpegEmphasis=(buf[3]&0x3);

                        getmpeginfo();

                        // For example, 128 kbps at 44100 Hz with no padding gives 144*128000/44100
                        // = 417 bytes, with integer division.
                        final int frameSize=getFrameSize();
                        // Four header bytes are already in buf, and the read is clamped so it
                        // cannot run past the buffer end.
                        final int frameReadSize=Math.min(Math.max(frameSize-4, 0), BUFSIZE-4);
                        fis.read(buf, 4, frameReadSize);
                        outputBinLog(buf, Math.min(frameSize, BUFSIZE));

                        // check xing: it follows the side information, whose size depends on the
                        // version and the channel count
                        final int xingOffset=(mMpegVersion==MPEGVER.VER1_0) ? (mNch==1 ? 21 : 36) : (mNch==1 ? 13 : 21);
                        // For example, MPEG-1 stereo gives 4 header bytes + 32 bytes of side
                        // information = offset 36.
                        String xing=new String(buf, xingOffset, 4, "US-ASCII");
                        if(xing.equals("Xing")) {
                            mVBR=true;
                        }
                        // Only the first frame is examined.
                        return;
			    	}
			        else return;
		    	}
	    	}
	    	
		} catch (IOException e) {
			err=String.valueOf(e);
		} finally {
			try {
				if(fis!=null) fis.close();
			} catch (IOException e) {
				err=String.valueOf(e);
			}
		}
    }

    /**
     * Each byte becomes two lowercase hex digits and a space, with one more space at the end; for
     * example, {0x0A, 0xFF} gives "0a ff  ".
     */
    private String bytesToString(byte[] inbytes) {
        String repchr="";
        for(byte b : inbytes) {
            String hex = Integer.toHexString(b&0xff);
            if(hex.length()==1) repchr+="0";
            repchr+=hex+" ";
        }
        return repchr+" ";
    }

    /**
     * Logs sz bytes in rows of 16, tagged with the row offset as four hex digits; the last row may
     * be shorter.
     */
    public void outputBinLog(byte[] inbytes, int sz) {
        for(int i = 0; i < sz; i += 16) {
            int endPos=i+16;
            if ((sz - i) <= 16) {
                endPos = i + sz - i;
            }
            byte[] bytes = Arrays.copyOfRange(inbytes, i, endPos);
            String k = String.format("%04x", i);
            if (bytes.length == 16) {
                String hexStr = bytesToString(bytes);
                Log.v(k, hexStr);
            } else {
                String hexStr = bytesToString(bytes);
                Log.v(k, hexStr);
            }
        }
    }

    // frame size
    public int getFrameSize() {
        // Layer III frame length in bytes is 144 * bits per second / sample rate, plus one byte
        // when the padding bit is set. mDataRate is in kbps, hence the *1000.
        return (144 * mDataRate * 1000 / mSamplingRate) + (mMpegPadding!=0 ? 1 : 0);
    }

    // parse wave chnk(with bext exaf)
    private void wav() {
        mFileType="WAV";
    	final int BUFSIZE=1024*4;
    	final String CODEMAT="US-ASCII";
    	byte[] buf=new byte[BUFSIZE];
    	
    	FileInputStream fis;		
		try {
			fis = new FileInputStream(mFilenameFull);
	    	// Each chunk ID is 4 bytes. "RIFF" is followed by a 4-byte size, which is skipped, and
	    	// "WAVE" has no size, so neither is treated as a chunk with a body.
	    	while(fis.read(buf, 0, 4)!=-1) {
		    	String str=new String(buf, 0, 4, CODEMAT);
		    	if(str.equals("RIFF")) {
					fis.skip(4);
		    	}
		    	else if(str.equals("WAVE")) {
		    	}
		    	else if(str.equals("data")) {
		    		// The scan stops at the audio data, so chunks after it are never read.
		    		break;
		    	}
		    	else if(str.equals("fmt") | str.equals("fmt ")) {
		    		fis.read(buf, 0, 4);
		    		int csize=getintelint(buf, 0);
		    		// A size with the top bit set reads as negative and ends the scan.
		    		if(csize<0) break;
		    		int readp=0;
		    		int rsize=Math.min(csize, BUFSIZE);
		    		fis.read(buf,0,rsize);
		    		// The rest of a chunk larger than the buffer is skipped so the next read lands
		    		// on the next chunk ID.
		    		if(csize>rsize) fis.skip(csize-rsize);
		    		// The fmt fields in order are format tag, channels, sample rate, byte rate,
		    		// block align (skipped at 438) and bits per sample. mDataRate here is bytes
		    		// per second, unlike the kbps stored for MP3.
		    		mPcm=getintelshort(buf,readp);
		    		readp+=2;
		    		mNch=getintelshort(buf,readp);
		    		readp+=2;

                    mSamplingRate=getintelint(buf,readp);
		    		readp+=4;
		    		mDataRate=getintelint(buf,readp);
		    		readp+=4;
		    		readp+=2;
		    		mADbit=getintelshort(buf,readp);
		    		readp+=2;

                    // Only exactly two channels count as stereo.
                    if(mNch==2) mMpegChannelMode=MPEGCHMODE.Stereo;
                    else mMpegChannelMode=MPEGCHMODE.Monaural;
		    	}
		    	else if(str.equals("bext")) {
                    mFileType="BWF";
		    		fis.read(buf, 0, 4);
		    		int codechunkSize=getintelint(buf, 0);
		    		// A negative size or one larger than the whole file ends the scan.
		    		if(codechunkSize<0 || codechunkSize>mSize) break;
		    		bext=new byte[codechunkSize];
		    		fis.read(bext, 0, codechunkSize);
                    // Six bytes at offset 602 are compared with the marker, and chunks shorter
                    // than 608 bytes cannot hold it.
                    String exafinfochk=(codechunkSize>=608) ? new String(bext, 602, 6, "US-ASCII") : "";
                    if(exafinfochk.equals("T=XRI ")) {
                        int i=0;
                        // Counts up to 256 bytes from offset 602, stopping at the first zero byte
                        // or the end of the chunk. For example, a zero at 602+40 yields a 40-byte
                        // mExaf.
                        for(; i<256 && 602+i<bext.length && bext[602+i]!=0; i++) ;
                        mExaf=new byte[i];
                        System.arraycopy(bext, 602, mExaf, 0, i);
                        mExafDecode=new AExafDecoder(mExaf);
                        mExafExist=true;
                    }
		    	}
		    	else {
		    		fis.read(buf, 0, 4);
		    		int posi=getintelint(buf, 0);
		    		// Unknown chunks are skipped by their size plus one pad byte when the size is
		    		// odd; for example, size 7 skips 8 bytes.
		    		fis.skip(posi + (posi & 1));
		    	}
	    	}
	    	fis.close();
	    	
		} catch (IOException e) {
			err=String.valueOf(e);
		}
	}

    // Intel native order
    public int getintelint(byte[] buf, int posi) {
        // Reads little-endian bytes; for example, 10 27 00 00 gives 0x2710 = 10000. The top byte
        // is not masked, so values of 2^31 and above come out negative, which the callers test
        // for.
        int b1 = buf[posi + 0] & 0xff;
        int b2 = (buf[posi + 1] << 8) & 0xff00;
        int b3 = (buf[posi + 2] << 16) & 0xff0000;
        int b4 = (buf[posi + 3] << 24);

        return b4 + b3 + b2 + b1;
    }

    // Intel native order short
    public short getintelshort(byte[] buf, int posi) {
        // Reads two little-endian bytes. The short cast wraps values above 32767 to negative
        // numbers.
        int b1 = buf[posi + 0] & 0xff;
        int b2 = (buf[posi + 1] << 8) & 0xff00;
        return (short) (b1 + b2);
    }

    private String getDataRate() {
        // VBR files show placeholder dashes instead of a rate. Non-MP3 types get "", though
        // makeothersstring calls this only for MP3.
        if(mVBR) return "---k,VBR\n";
        else if(mFileType.equals("MP3")) return String.valueOf(mDataRate)+"kbps\n";
        else return "";
    }

    private String getSampleString() {
        // For example, 48000 gives "48k" and 44100 gives "44.1k".
        if(mSamplingRate%1000==0) return String.valueOf(mSamplingRate/1000)+"k";
        else return String.format("%.1f", mSamplingRate/1000.0)+"k";
    }

    private String getMkFileSize() {
        // Uses decimal units; for example, 2500000 gives "2.5MB" and 999 gives "999B".
        if(mSize/1000000>0) return String.format("%.1f", mSize/1000000.0)+"MB";
        else if(mSize/1000>0) return String.format("%.1f", mSize/1000.0)+"kB";
        else return String.valueOf(mSize)+"B";
    }

    public static String get02d(int no) {
        return String.format("%02d", no);
    }

    private void makeothersstring() {
        // Files of an unrecognised type show only their size.
        if(mFileType.equals("MP3") || mFileType.equals("WAV") || mFileType.equals("BWF")) {
            mOthers=CommonUtil.getString2(R.string.fileinfo_label_format) + ": " + mFileType + "\n";

            mOthers+=CommonUtil.getString2(R.string.fileinfo_label_samplerate) + ": " + getSampleString() + "\n";

            // MP3 shows the bitrate, while WAV and BWF show the bit depth.
            if(mFileType.equals("MP3")) mOthers+=CommonUtil.getString2(R.string.fileinfo_label_bitrate)+": "+getDataRate();
            else mOthers+=CommonUtil.getString2(R.string.fileinfo_label_bitdepth) + ": " + String.valueOf(mADbit) + "bit\n";

            mOthers+=CommonUtil.getString2(R.string.fileinfo_label_size) + ": " + getMkFileSize() + "\n";
        }
        else {
            mOthers=CommonUtil.getString2(R.string.fileinfo_label_size) + ": " + getMkFileSize() + "\n";
        }
    }
}
