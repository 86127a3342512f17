/*
 * Copies the MIDI files bundled under the 'midi' assets folder into a 'midi' folder in the app's
 * files directory, through a lazily created singleton. copyMidiFile lists the assets and hands
 * each missing one to copyFile, which creates the folder if needed and streams the bytes across.
 */
package com.torbenor.sppiano.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.torbenor.sppiano.application.SpApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MidiResourceManager {
    public static final String MIDI_DIR = "midi";

    private static MidiResourceManager sInstance;

    private MidiResourceManager() {

    }

    public static MidiResourceManager getInstance () {
        if( sInstance == null) {
            synchronized (MidiResourceManager.class) {
                if (sInstance == null) {
                    sInstance = new MidiResourceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A file already present under the same name is skipped, so a changed asset never replaces an
     * earlier copy. An I/O error on any file stops the loop and is thrown to the caller, leaving
     * the later files uncopied.
     */
    public void copyMidiFile() throws IOException {
        Context context = SpApplication.getApplication();
        AssetManager assets = context.getAssets();
        String[] list = assets.list(MIDI_DIR);
        if( list == null ) {
            return;
        }
        String dirPath = context.getFilesDir().getAbsolutePath() + "/" + MIDI_DIR;
        for( String fileName : list ) {
            File file = new File(dirPath + "/" + fileName);
            if ( !file.exists() ) {
                InputStream open = assets.open(MIDI_DIR +"/"+ fileName);
                copyFile(open, dirPath, fileName );
                open.close();
                Log.e("Log","MIDI 拷贝完成:"+fileName);
            } else {
                Log.e("Log", "MIDI已经存在:" + file.getAbsolutePath());
            }
        }
    }

    /**
     * 拷贝文件，把输入流写入指定目录下的文件
     */
    public boolean copyFile(InputStream inputStream, String newPath, String newFileName) throws IOException {
        // A null stream returns false before anything is created. The caller owns inputStream and
        // closes it, as copyMidiFile does after each copy. An existing target file is overwritten.
        if ( inputStream == null ) {
            return false;
        }

        File dir = new File(newPath);
        if ( !dir.exists() || !dir.isDirectory() ) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(newPath + "/" + newFileName);


        // Copies in 1024-byte chunks, writing only the count each read returned, until read
        // signals end of stream with -1.
        byte[] temp = new byte[1024];
        int length = -1;

        while ((length = inputStream.read(temp)) != -1) {
            out.write(temp, 0, length);
        }
        out.close();
        return true;
    }
}
