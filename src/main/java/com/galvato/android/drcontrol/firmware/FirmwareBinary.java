/*
 * Base class for a firmware image file whose fixed-size header is read once, in the constructor,
 * into mHeaderBuf for subclasses to decode. A file counts as available only when the full header
 * was read and the file's length equals the length the subclass finds in that header.
 */
package com.galvato.android.drcontrol.firmware;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class FirmwareBinary {

    private File mFile;
    private boolean mHeaderValid = false;
    protected byte[] mHeaderBuf;

    /**
     * readHeader runs here and calls getHeaderSize before the subclass constructor body, so
     * subclasses return a constant from it.
     */
    public FirmwareBinary(File file){

        mFile = file;
        mHeaderValid = readHeader();
    }

    public boolean isExist() {

        return (mFile.isFile() && mFile.exists());
    }

    public boolean isHeaderValid() { return mHeaderValid; }

    public boolean isAvailable() {

        return (this.isHeaderValid() && this.getLength() == this.getLengthFromHeader());
    }


    //ヘッダーデータを読み込み、有効かどうか返す。
    public boolean readHeader() {
        // A missing path or a directory yields false without allocating mHeaderBuf.
        if (!isExist()) {
            return false;
        }

        mHeaderBuf = new byte[getHeaderSize()];

        File f = getPath();
        FileInputStream is = null;

        try {
            is = new FileInputStream(f);
        } catch (FileNotFoundException e) {
            return false;
        }


        try {
            // A file shorter than the header leaves the header marked invalid.
            if (is.read(mHeaderBuf, 0, getHeaderSize()) < getHeaderSize()) {
                return false;
            }


        } catch (IOException e) {
            return false;

        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public File getPath() { return mFile; }

    public int getLength() { return (int)mFile.length(); }

    public abstract int getLengthFromHeader();

    public abstract int getVersion();

    public abstract int getBuildNumber();

    public abstract int getHeaderSize();









}
