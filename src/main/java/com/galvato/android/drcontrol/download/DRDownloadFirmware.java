/*
 * Downloads one firmware file over HTTP into app-private storage and reports progress, errors and
 * completion through DownloadCallbacks. addDownloadQueue opens the output file and then queues an
 * asynchronous OkHttp call. That call's callbacks run on an OkHttp worker thread, where they write
 * the chunks to the file and store counts or error text in fields. Three Runnables read those
 * shared fields and call the listener; the Handler runs them on the thread that built this object.
 * cancel only raises a flag, which the read loop checks between chunks.
 */
package com.galvato.android.drcontrol.download;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class DRDownloadFirmware {

    /**
     * Suffix added to the target name for the file being written, so the file on disk is named
     * targetName plus this suffix rather than targetName alone.
     */
    public static final String kProgressExp = ".progress";

    private FileOutputStream mFile;
    private OkHttpClient client = new OkHttpClient();
    private int mDownloaded;
    private int mTargetLength;
    private String mTargetName;
    private DownloadCallbacks mCallback;
    /**
     * Built in the constructor with the no-argument form, so it is bound to the Looper of the
     * constructing thread, and that thread must have one.
     */
    private Handler mHandler;
    private String mErrorMessage;
    /**
     * Atomic because cancel sets it on the caller's thread while the download loop reads it on the
     * network thread.
     */
    private AtomicBoolean mCancel = new AtomicBoolean(false);
    private static final int kBufferSize = 4096;

    private final Runnable postError = new Runnable() {
        @Override
        public void run() {
            if (mCallback != null) {
                mCallback.onError(mErrorMessage);
            }
        }
    };

    /**
     * Reads the fields when it runs, not when it is posted, so several queued posts can report the
     * same, later byte count.
     */
    private final Runnable postProgress = new Runnable() {
        @Override
        public void run() {
            if (mCallback != null) {
                mCallback.onProgress(mDownloaded, mTargetLength, mTargetName);
            }
        }
    };

    private final Runnable postComplete = new Runnable() {
        @Override
        public void run() {
            if (mCallback != null) {
                mCallback.onComplete(mTargetName);
            }
        }
    };

    public interface DownloadCallbacks {
        void onProgress(int downloaded, int totalLength, String name);
        void onError(String errorMessage);
        void onComplete(String name);
    }

    public DRDownloadFirmware(DownloadCallbacks callback) {
        mHandler = new Handler();
        mCallback = callback;
    }

    /**
     * The request URL is the plain concatenation of url, urlPath and targetName. If the output
     * file cannot be opened, the method returns without starting a request and without calling the
     * listener.
     */
    public void addDownloadQueue(String url, String urlPath, String targetName, Context rootContext) {
        mTargetName = targetName;
        mCancel.set(false);

        Request request = new Request.Builder()
                .url(getURL(url, urlPath, targetName))
                .build();

        try {
            mFile =  rootContext.openFileOutput(targetName+kProgressExp, Context.MODE_PRIVATE);
        }catch(FileNotFoundException e) {
            Log.e("Download firmware", "File open error", e);
        }

        if (mFile == null) {
            return;
        }

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                try {
                    mFile.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                mErrorMessage = e.getMessage();
                mHandler.post(postError);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    mFile.close();
                    mErrorMessage = response.message();
                    mHandler.post(postError);
                } else {
                    InputStream in = null;
                    try {
                        // ダウンロード
                        in = response.body().byteStream();
                        // Reset for each response, so progress for a new download starts from
                        // zero.
                        mDownloaded = 0;
                        // OkHttp reports -1 when the server sends no length, and that value
                        // reaches onProgress as totalLength.
                        mTargetLength = (int) response.body().contentLength();
                        byte[] buf = new byte[kBufferSize];
                        // When cancelled, the loop ends without posting either complete or error,
                        // and the partial data stays in the file with the progress suffix.
                        while (mCancel.get() == false) {
                            int len = in.read(buf);
                            // read returns -1 only at end of stream, and only then is completion
                            // posted.
                            if (len == -1) {
                                mFile.close();
                                mHandler.post(postComplete);
                                break;
                            }
                            mFile.write(buf, 0, len);
                            mDownloaded += len;
                            mHandler.post(postProgress);
                        }
                    } catch (IOException e) {
                        mErrorMessage = e.getMessage();
                        mHandler.post(postError);
                    } finally {
                        // Runs on every exit from the read loop, including cancel and a thrown
                        // IOException.
                        if (in != null) {
                            try {
                                in.close();
                                mFile.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    public void cancel() {
        mCancel.set(true);
    }

    /**
     * Example: url "a", urlPath "/b/" and name "c.bin" give "a/b/c.bin", because no separator is
     * inserted.
     */
    private String getURL(String url, String urlPath, String name) {
        return new StringBuilder(url).append(urlPath).append(name).toString();
    }
}
