/*
 * Keeps favourite voice presets, keyed by integer index, in a map that is persisted by Java
 * serialization to favourite.bin in a per-device folder under the app's files directory. On
 * creation, or when initFavouriteData runs again, it reads the device name, picks the voice image
 * table by SpApplication.voiceNum, and loads the file if it exists; otherwise it creates the
 * folder. Each load also works out, per entry, whether voice 2 is off, layered or split. save and
 * saveAll write the whole map and then reload it. Selection and delete calls change only the
 * in-memory map, for indices 0 to 15.
 */
package com.torbenor.sppiano.manager;

import android.content.Intent;
import android.util.Log;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.application.SpApplication;
import com.torbenor.sppiano.modules.FavouriteData;
import com.torbenor.sppiano.utils.PreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FavouriteDataManager {
    public static final String ACTION_SAVE_SUCCESS = "_action_save_success_";
    private static final String SEPARATOR = "#";
    private String saveAddress;
    private static final  String FAVOUR_DIR = "__favourite__";
    private static final String FAVOUR_FILE = "favourite.bin";
    private String mDirPath;
    private static FavouriteDataManager sInstance;
    /**
     * Points at IMAGE_IDS_25 or IMAGE_IDS_30, chosen in initFavouriteData; every image lookup goes
     * through it.
     */
    private int[] IMAGE_IDS;
    /**
     * 26 entries; voice_piano1 fills both index 0 and index 1.
     */
    private int[] IMAGE_IDS_25 = new int[]{
            R.mipmap.voice_piano1, R.mipmap.voice_piano1,R.mipmap.voice_piano2, R.mipmap.voice_piano3, R.mipmap.voice_piano4,
            R.mipmap.voice_piano5, R.mipmap.voice_ep1, R.mipmap.voice_ep2, R.mipmap.voice_ep4,
            R.mipmap.voice_ep3, R.mipmap.voice_ep5, R.mipmap.voice_keyboard1, R.mipmap.voice_keyboard2,
            R.mipmap.voice_keyboard3, R.mipmap.voice_keyboard4, R.mipmap.voice_keyboard5, R.mipmap.voice_synth1,
            R.mipmap.voice_synth2, R.mipmap.voice_synth3, R.mipmap.voice_synth4, R.mipmap.voice_synth5,
            R.mipmap.voice_other1, R.mipmap.voice_other2, R.mipmap.voice_other3, R.mipmap.voice_other4,
            R.mipmap.voice_other5,
    };
    /**
     * 31 entries, again with voice_piano1 at index 0 and 1; used whenever voiceNum is not 25.
     */
    private final int[] IMAGE_IDS_30 = new int[]{
            R.mipmap.voice_piano1, R.mipmap.voice_piano1,R.mipmap.voice_piano2, R.mipmap.voice_piano3, R.mipmap.voice_piano4,
            R.mipmap.voice_piano5, R.mipmap.voice_piano6, R.mipmap.voice_ep1, R.mipmap.voice_ep2, R.mipmap.voice_ep4,
            R.mipmap.voice_ep3, R.mipmap.voice_ep5, R.mipmap.voice_ep6, R.mipmap.voice_keyboard1, R.mipmap.voice_keyboard2,
            R.mipmap.voice_keyboard3, R.mipmap.voice_keyboard4, R.mipmap.voice_keyboard5, R.mipmap.voice_keyboard6, R.mipmap.voice_synth1,
            R.mipmap.voice_synth2,R.mipmap.voice_synth3, R.mipmap.voice_synth4, R.mipmap.voice_synth5, R.mipmap.voice_synth6,
            R.mipmap.voice_other1, R.mipmap.voice_other2, R.mipmap.voice_other3, R.mipmap.voice_other4,
            R.mipmap.voice_other5, R.mipmap.voice_other6,
    };
    /**
     * Static map from favourite index to a ConstantValues.VOICE_2_* code, filled by
     * readFavouriteFile. Entries are added or overwritten there but never removed.
     */
    public static Map<Integer,Integer> sVoiceTypeMap = new HashMap<Integer, Integer>();




    /**
     * Lazily creates the single instance. The constructor loads favourites from disk, so the first
     * call does file I/O.
     */
    public static FavouriteDataManager getInstance () {
        if (sInstance == null) {
            synchronized (FavouriteDataManager.class) {
                if (sInstance == null) {
                    sInstance = new FavouriteDataManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Its initializer runs before the constructor body, so the map already exists when
     * initFavouriteData fills it.
     */
    private Map<Integer, FavouriteData> mDataMap = new HashMap<Integer, FavouriteData>();

    private FavouriteDataManager() {
        initFavouriteData();
    }

    /**
     * Calling it again reloads everything: it re-reads the device name, recomputes the folder and
     * image table, then clears and refills the map.
     */
    public void initFavouriteData()
    {
        saveAddress = PreferenceUtils.getInstance().getDeviceName();
        if( SpApplication.voiceNum == 25) {
            // Both branches build the same path; voiceNum only decides the image table. The device
            // name is joined to FAVOUR_DIR with no separator, so 'P1' gives
            // <files>/__favourite__P1.
            mDirPath = SpApplication.getApplication().getFilesDir().getAbsolutePath() + "/" + FAVOUR_DIR + saveAddress;
            IMAGE_IDS = this.IMAGE_IDS_25;
        }
        else {
            mDirPath = SpApplication.getApplication().getFilesDir().getAbsolutePath() + "/" + FAVOUR_DIR  + saveAddress;
            IMAGE_IDS = this.IMAGE_IDS_30;
        }
        initFile();
    }

    /**
     * The map is cleared first so entries from an earlier folder do not survive. With no file, the
     * map stays empty and only the folder is created.
     */
    private void initFile() {
        mDataMap.clear();
        String path = mDirPath +"/"+ FAVOUR_FILE;
        File ifav = new File(path);
        boolean exist = ifav.exists();

        if ( exist ) {
            readFavouriteFile();
        }
        else
        {
            File dir = new File(mDirPath);
            if ( !dir.exists() || !dir.isDirectory() ) {
                dir.mkdirs();
            }
        }
    }

    /**
     * Adds or overwrites entries from the file without clearing mDataMap, so a full reload needs
     * initFile's clear first. Read or class errors are printed, and entries loaded before the
     * error stay.
     */
    private void readFavouriteFile() {

        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(mDirPath +"/"+ FAVOUR_FILE));
            Map<Integer,FavouriteData>  testData = (Map<Integer,FavouriteData>) in.readObject();
            in.close();

            for(Map.Entry<Integer,FavouriteData> entry : testData.entrySet()){
                mDataMap.put(entry.getKey(), entry.getValue());
                // A missing 'real_v_layer' or 'real_v_lower' entry counts as 0; a present value is
                // cast to Integer.
                int tempLayer = ((FavouriteData)entry.getValue()).getMapRealparam().get("real_v_layer") == null ? 0 :
                                (Integer) ((FavouriteData)entry.getValue()).getMapRealparam().get("real_v_layer");
                int tempSplit = ((FavouriteData)entry.getValue()).getMapRealparam().get("real_v_lower") == null ? 0 :
                                (Integer) ((FavouriteData)entry.getValue()).getMapRealparam().get("real_v_lower");
                // Starts at VOICE_2_OFF, so any pair outside the cases below stays OFF. Layer 1
                // with split 1 gives VOICE_2_OFF; layer 1 with split 0 gives VOICE_2_Layer; layer
                // 0 with split 1 gives VOICE_2_SPLIT.
                int tempType = ConstantValues.VOICE_2_OFF;
                if (tempLayer == 0 && tempSplit == 0){
                    tempType = ConstantValues.VOICE_2_OFF;
                }
                else if (tempLayer == 1 && tempSplit ==0){
                    tempType = ConstantValues.VOICE_2_Layer;
                }
                else if (tempLayer == 0 && tempSplit ==1){
                    tempType = ConstantValues.VOICE_2_SPLIT;
                }

                sVoiceTypeMap.put(entry.getKey(),tempType);

                Log.e("JJJ","tempLayer = " + tempLayer +"   tempSplit = " + tempSplit +"   tempType = " + tempType);
                Log.e("JJJ","sVoiceTypeMap = " + sVoiceTypeMap.toString());
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the whole map, so in-memory deletions reach the file, then reloads it. Unlike save, a
     * write error is only printed, and the reload still runs.
     */
    public void saveAll() {
        try {
            // 第一步骤创建ObjectOutputStream流对象
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(mDirPath +"/"+ FAVOUR_FILE));
            // 第二步骤写入对象
            out.writeObject(mDataMap);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Re-reading refreshes sVoiceTypeMap from what was just written.
        readFavouriteFile();
    }

    public void save(FavouriteData data) throws IOException {
        // Replaces any favourite already at this index. A write error is printed and thrown on to
        // the caller, and no save broadcast goes out.
        final int index = data.getIndex();
        mDataMap.put(index, data);

        try {
            // 第一步骤创建ObjectOutputStream流对象
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(mDirPath +"/"+ FAVOUR_FILE));
            // 第二步骤写入对象
            out.writeObject(mDataMap);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        readFavouriteFile();

        SpApplication.getApplication().sendBroadcast(new Intent(ACTION_SAVE_SUCCESS));
    }

    /**
     * Returns null when no favourite is stored at index.
     */
    public String getVoiceNameByIndex (int index) {
        if( mDataMap.containsKey(index)) {
            return mDataMap.get(index).getVoiceName();
        }
        return null;
    }
    public FavouriteData getDataByIndex (int index) {
        return mDataMap.get(index);
    }

    /**
     * 根据索引获取图片ID
     */
    public int getImageIdByIndex(int index) {
        // A negative index falls back to 0, and a larger one wraps around the table: index 27 with
        // the 26-entry table gives 27 % 26 = 1.
        if ( index < 0 ) {
            index = 0;
        }
        return IMAGE_IDS[index%IMAGE_IDS.length];
    }

    public int getDataSize () {
        return mDataMap.size();
    }

    /**
     * Returns a new list holding the current image table in order.
     */
    public ArrayList<Integer> getImageIds () {
        ArrayList<Integer> list = new ArrayList<Integer>();
        for( int i : IMAGE_IDS ) {
            list.add(i);
        }
        return list;
    }

    /**
     * Marks only the favourite at selectID as selected and clears the rest. Only indices 0 to 15
     * are visited, so an out-of-range selectID clears all of them.
     */
    public void setSelectItem ( int selectID ) {
        for ( int i = 0; i < 16; i++ ) {
            if ( mDataMap.get(i) != null ) {
                mDataMap.get(i).setSelect(i == selectID);
            }
        }
    }

    /**
     * Clears the selected flag on each stored favourite with index 0 to 15.
     */
    public void cancelFavouriteSelect(){
        for ( int i = 0; i < 16; i++ ) {
            if ( mDataMap.get(i) != null ) {
                mDataMap.get(i).setSelect(false);
            }
        }
    }
    /**
     * Clears the flag only for liveIndex, and only when it lies in 0 to 15 and holds a favourite.
     */
    public void cancelFavouriteSelect(int liveIndex){
        for ( int i = 0; i < 16; i++ ) {
            if ( mDataMap.get(i) != null ) {
                if (i == liveIndex)
                    mDataMap.get(i).setSelect(false);
            }
        }
    }

    /**
     * Removes the entry from memory only when index is in 0 to 15. Nothing reaches disk until save
     * or saveAll runs.
     */
    public void deleteFavouriteDataByIndex(int index){
        for ( int i = 0; i < 16; i++ ) {
            if (i == index)
                mDataMap.remove(index);
        }
    }

}
