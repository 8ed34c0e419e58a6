/*
 * Appends H.264 data to a file opened in append mode by the constructor. setCodecConfig keeps a
 * copy of the configuration bytes, and each writeFrame call writes those bytes followed by the
 * frame, then flushes and syncs to storage. If opening fails the stream stays null and writeFrame
 * writes nothing, and a write error closes the stream and drops it.
 */
package com.norletor.smartscreencast.reflector.internal;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class H264Writer {
    private FileOutputStream mH264Stream;
    private byte[] mCodecConfig;
    static final private String TAG = "H264Writer";

    public H264Writer(String path){
        try {
            Log.i(TAG, "Open writer: " + path);
            File file = new File(path);
            // Opening in append mode keeps whatever the file already holds; FileNotFoundException
            // is an IOException, so an open failure lands in the catch.
            mH264Stream = new FileOutputStream(file, true);
        } catch (IOException ex) {
            Log.e(TAG, "Failed create new file. Exception: ", ex);
        }
    }

    public void setCodecConfig(byte[] data){
        Log.i(TAG, "Set codec config");
        //Copy codec config
        mCodecConfig = new byte[data.length];
        System.arraycopy(data, 0, mCodecConfig, 0, data.length);
    }

    public void writeFrame(byte[] data){
        // Nothing is written when the file could not be opened.
        if (mH264Stream == null) return;
        // Frames arriving before any configuration are skipped with a warning.
        if(mCodecConfig != null){
            try {
                Log.i(TAG, "Write frame");
                // The configuration is written before every frame, not once per file.
                mH264Stream.write(mCodecConfig);
                mH264Stream.write(data);
                mH264Stream.flush();
                // Syncing forces the bytes to storage after each frame.
                mH264Stream.getFD().sync();
            } catch (IOException e) {
                // A failed write ends the recording, so no later frame follows a broken one.
                Log.e(TAG, "Failed write frame. Exception: ", e);
                close();
                mH264Stream = null;
            }
        } else {
            Log.w(TAG, "Trying write frame without codec config");
        }
    }

    public void close(){
        try {
            Log.i(TAG, "Close writer");
            if(mH264Stream != null){
                mH264Stream.close();
            }
        } catch (IOException ex) {
            Log.e(TAG, "Failed close file. Exception: ", ex);
        }
    }
}
