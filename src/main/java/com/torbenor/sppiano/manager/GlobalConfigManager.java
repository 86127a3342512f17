/*
 * Loads a piano's global configuration and decodes its live status messages into one shared
 * parameter holder that the rest of the app reads. parseLocalData reads a key=value text file from
 * the app's files folder, copying a bundled default in first when needed, and parseCfgString sorts
 * its entries into five typed maps. It announces the outcome with ACTION_GLOBAL_CFG_OK or
 * ACTION_GLOBAL_CFG_FAIL. parseNewRealTimeParam and parseRealTimeParam decode two lengths of
 * status bytes into the real-time map and send ACTION_PARSE_REAL_TIME_PARAM. getRealTimeParam then
 * reads single values back with a fallback.
 */
package com.torbenor.sppiano.manager;

import android.content.Intent;

import com.torbenor.sppiano.application.SpApplication;
import com.torbenor.sppiano.fragment.MainEditFragment2;
import com.torbenor.sppiano.modules.GlobalCfgParam;
import com.torbenor.sppiano.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GlobalConfigManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private final  static  GlobalConfigManager sInstance = new GlobalConfigManager();
    /**
     * The one holder shared by every caller; it is never replaced, and parsing only swaps the maps
     * inside it through its setters.
     */
    private  final GlobalCfgParam mGlobalCfgParam;
    /**
     * The intent carries no extras, so receivers must read the maps through getGlobalCfgParam.
     */
    public static final String ACTION_GLOBAL_CFG_OK = ConstantValues.ACTION_GLOBAL_CONFIG_OK;  //全局配置表数据加载完成
    public static final String  ACTION_GLOBAL_CFG_FAIL =  "action_global_cfg_fail";  //加载全局配置表数据失败


    /**
     * Private, so sInstance is the only instance.
     */
    private GlobalConfigManager() {
        mGlobalCfgParam = new  GlobalCfgParam();
    }

    public static GlobalConfigManager getInstance() {
        return  sInstance;
    }


    //解析本地配置信息
    public void   parseLocalData(){
        // Runs on the calling thread and reports only through broadcasts, never through a return
        // value.
        parseLocalFile();
    }


    //解析本地文件
    private void parseLocalFile() {
        // Default location: the initial-data folder inside the app's private files directory.
        String  dataDirPath =   SpApplication.getApplication().getFilesDir().getAbsolutePath() + "/" + ConstantValues.INIT_DATA_DIR;
        // A non-empty device name redirects the read to a folder named after that device under the
        // same files directory.
        if (!SpApplication.deviceName.equals("")) {
            dataDirPath = SpApplication.getApplication().getFilesDir().getAbsolutePath() + "/" + SpApplication.deviceName;  //优先读当前机型的数据
        }
        File file = new File(dataDirPath + "/" + ConstantValues.APP_CFG_TB);
        // Only the initData folder is seeded from the bundled asset. With a device name set and no
        // file present, nothing is copied. The read below then throws, and the fail broadcast is
        // sent.
        if (!file.exists()) {
            if (SpApplication.deviceName.equals("")) {
                try {
                    // The bundled copy always comes from the initial-data asset folder, which
                    // matches dataDirPath here because the device name is empty in this branch.
                    InputStream  inputStream  = SpApplication.getApplication().getAssets().open(ConstantValues.INIT_DATA_DIR + "/" + ConstantValues.APP_CFG_TB);
                    FileUtils.copyFile(inputStream,dataDirPath,ConstantValues.APP_CFG_TB);
                    inputStream.close();
                } catch (IOException e) {
                    // When the copy fails, the fail broadcast goes out and the method returns
                    // without trying the read below.
                    SpApplication.getApplication().sendBroadcast(new Intent(ACTION_GLOBAL_CFG_FAIL));
                    e.printStackTrace();
                    return;
                }
            }
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            // The buffer is sized from available(), and the whole file is taken in a single read
            // call.
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            fis.close();
            // new String(bytes) decodes with the platform default charset.
            parseCfgString(new String(bytes));
        } catch (Exception e) {
            // Only errors from opening or reading the file land here, because parseCfgString
            // catches its own exceptions.
            SpApplication.getApplication().sendBroadcast(new Intent(ACTION_GLOBAL_CFG_FAIL));
            e.printStackTrace();
        }
    }


    //解析配置信息
    public void  parseCfgString(String strCfg){
        // Null or blank input returns quietly, with neither the OK nor the fail broadcast sent.
        if (strCfg == null || strCfg.trim().length() < 1) {
            return;
        }
        // Only '\n' splits lines; a trailing '\r' from Windows line endings is removed by the
        // per-line trim below.
        String[] strLines = strCfg.trim().split("\n");
        if (strLines == null || strLines.length < 1) {
            return;
        }
        try {
            Map<String,String> mapLogo = new HashMap<>();
            Map<String,Object> mapVoice = new HashMap<>();
            Map<String,Integer> mapRhythm = new HashMap<>();
            Map<String,Integer> mapSong = new HashMap<>();
            Map<String,Integer> mapDefaultParam = new HashMap<>();
            for (String str: strLines) {
                str = str.trim();
                // Blank lines and section headers such as "[VOICE]" are skipped, so every key
                // shares one flat namespace: a key repeated in two sections keeps only its last
                // value.
                if (str.length() < 1 || str.startsWith("[")){
                    continue;
                }
                // The key is the text before the first '='. The value is only the piece between
                // the first and second '=', and a line with no value part is skipped.
                String[] lines = str.split("=");
                if (lines == null || lines.length < 2) {
                    continue;
                }
                String value = lines[1].trim();
                // Keys not matched anywhere in this chain are ignored. Each matched key goes to
                // one map: logo strings, voice values (raw Strings or lists), rhythm and song
                // limits as Integers, and defaults as Integers.
                if (lines[0].trim().equals("OEM_ODM_PRODUCT")) {
                    mapLogo.put("OEM_ODM_PRODUCT",value);
                }else  if (lines[0].trim().equals("COMPANY_LOGO")) {
                    mapLogo.put("COMPANY_LOGO",value);
                }else  if (lines[0].trim().equals("V_MAX_NB")) {
                    // Voice limits are kept as raw strings; any numeric conversion is left to
                    // whoever reads mapVoice.
                    mapVoice.put("V_MAX_NB",value);
                }  else if (lines[0].trim().equals("V_MAX_GROUP")) {
                    mapVoice.put("V_MAX_GROUP",value);
                }else if (lines[0].trim().equals("V_SPLIT")) {
                    mapVoice.put("V_SPLIT",value);
                }else if (lines[0].trim().equals("V_LAYER")) {
                    mapVoice.put("V_LAYER",value);
                }else if (lines[0].trim().equals("V_TUNING_MIN")) {
                    mapVoice.put("V_TUNING_MIN",value);
                }else if (lines[0].trim().equals("V_TUNING_MAX")) {
                    mapVoice.put("V_TUNING_MAX",value);
                }else if (lines[0].trim().equals("V_TUNING_DFT")) {
                    // The decimal default is stored times ten and truncated by the cast: "2.5"
                    // gives 25, and "2.57" gives 25 as well.
                    double  aDouble  = Double.parseDouble(value);
                    int  iDouble = (int) (aDouble *10);
                    mapDefaultParam.put("V_TUNING_DFT",iDouble);
                }else if (lines[0].trim().equals("V_SCALE_TYPE")) {
                    // List values are written as a bracketed, comma-separated list, and substring
                    // drops the first and last characters whatever they are: "[0,3,5]" gives the
                    // list 0, 3, 5. A number with a space around it makes parseInt throw, which
                    // aborts the whole parse.
                    String strValue = value.substring(1,value.length()-1);
                    String[] arrValue = strValue.split(",");
                    ArrayList<Integer> arrInt = new ArrayList<Integer>();
                    for (int i = 0;i <arrValue.length;i++){
                        arrInt.add(Integer.parseInt(arrValue[i]));
                    }
                    mapVoice.put("V_SCALE_TYPE",arrInt);

                }else if (lines[0].trim().equals("V_SCALE_TYPE_DFT")) {
                    // A non-integer value here throws, and the outer catch then drops every map
                    // built so far.
                    mapDefaultParam.put("V_SCALE_TYPE_DFT", Integer.parseInt(value));

                }else if (lines[0].trim().equals("V_SCALE_ROOT")) {
                    mapVoice.put("V_SCALE_ROOT",value);
                }else if (lines[0].trim().equals("V_SCALE_ROOT_DFT")) {
                    mapDefaultParam.put("V_SCALE_ROOT_DFT", Integer.parseInt(value));

                }else if (lines[0].trim().equals("V_TOUCH_CURVE")) {
                    String strValue = value.substring(1,value.length()-1);
                    String[] arrValue = strValue.split(",");
                    ArrayList<Integer> arrInt = new ArrayList<Integer>();
                    for (int i = 0;i <arrValue.length;i++){
                        arrInt.add(Integer.parseInt(arrValue[i]));
                    }
                    mapVoice.put("V_TOUCH_CURVE",arrInt);
                }else if (lines[0].trim().equals("V_TOUCH_CURVE_DFT")) {
                    mapDefaultParam.put("V_TOUCH_CURVE_DFT", Integer.parseInt(value));
                }

                else if (lines[0].trim().equals("V_PIANO_PARAM")) {
                    String strValue = value.substring(1,value.length()-1);
                    String[] arrValue = strValue.split(",");
                    ArrayList<Integer> arrInt = new ArrayList<Integer>();
                    for (int i = 0;i <arrValue.length;i++){
                        arrInt.add(Integer.parseInt(arrValue[i]));
                    }
                    mapVoice.put("V_PIANO_PARAM",arrInt);
                }
                else if (lines[0].trim().equals("V_STR_RESO")) {
                    mapVoice.put("V_STR_RESO",value);
                }else if (lines[0].trim().equals("V_STR_RESO_DFT")) {
                    mapDefaultParam.put("V_STR_RESO_DFT", Integer.parseInt(value));
                }
                else if (lines[0].trim().equals("V_DAMP_RESO")) {
                    mapVoice.put("V_DAMP_RESO",value);
                }else if (lines[0].trim().equals("V_DAMP_RESO_DFT")) {
                    mapDefaultParam.put("V_DAMP_RESO_DFT", Integer.parseInt(value));
                }
                else if (lines[0].trim().equals("V_DAMP_NOISE")) {
                    mapVoice.put("V_DAMP_NOISE",value);
                }else if (lines[0].trim().equals("V_DAMP_NOISE_DFT")) {
                    mapDefaultParam.put("V_DAMP_NOISE_DFT", Integer.parseInt(value));
                }
                else if (lines[0].trim().equals("V_HAMR_NOISE")) {
                    mapVoice.put("V_HAMR_NOISE",value);
                }else if (lines[0].trim().equals("V_HAMR_NOISE_DFT")) {
                    mapDefaultParam.put("V_HAMR_NOISE_DFT", Integer.parseInt(value));
                }else if (lines[0].trim().equals("V_LID_EFFECT")) {
                    String strValue = value.substring(1,value.length()-1);
                    String[] arrValue = strValue.split(",");
                    ArrayList<Integer> arrInt = new ArrayList<Integer>();
                    for (int i = 0;i <arrValue.length;i++){
                        arrInt.add(Integer.parseInt(arrValue[i]));
                    }
                    mapVoice.put("V_LID_EFFECT",arrInt);
                }
                else if (lines[0].trim().equals("V_LID_EFFECT_DFT")) {
                    mapDefaultParam.put("V_LID_EFFECT_DFT", Integer.parseInt(value));
                }
                else if (lines[0].trim().equals("V_REV_TYPE")) {
                    String strValue = value.substring(1,value.length()-1);
                    String[] arrValue = strValue.split(",");
                    ArrayList<Integer> arrInt = new ArrayList<Integer>();
                    for (int i = 0;i <arrValue.length;i++){
                        arrInt.add(Integer.parseInt(arrValue[i]));
                    }
                    mapVoice.put("V_REV_TYPE",arrInt);
                }
                else if (lines[0].trim().equals("V_REV_TYPE_NAME")) {
                    // Name lists are split on commas without trimming, so "[Hall, Room]" keeps the
                    // leading space in " Room".
                    String strValue = value.substring(1,value.length()-1);
                    String[] arrValue = strValue.split(",");
                    ArrayList<String> arrName = new ArrayList<String>();
                    for (int i = 0;i <arrValue.length;i++){
                        arrName.add(arrValue[i]);
                    }
                    mapVoice.put("V_REV_TYPE_NAME",arrName);
                }
                else if (lines[0].trim().equals("V_REV_TYPE_NAME_CH")) {
                    String strValue = value.substring(1,value.length()-1);
                    String[] arrValue = strValue.split(",");
                    ArrayList<String> arrName = new ArrayList<String>();
                    for (int i = 0;i <arrValue.length;i++){
                        arrName.add(arrValue[i]);
                    }
                    mapVoice.put("V_REV_TYPE_NAME_CH",arrName);
                }
                else if (lines[0].trim().equals("V_REV_TYPE_DFT")) {
                    mapDefaultParam.put("V_REV_TYPE_DFT", Integer.parseInt(value));
                }
                else if (lines[0].trim().equals("V_REV_LEV")) {
                    mapVoice.put("V_REV_LEV",value);
                }
                else if (lines[0].trim().equals("V_REV_LEV_DFT")) {
                    mapDefaultParam.put("V_REV_LEV_DFT", Integer.parseInt(value));
                }else if (lines[0].trim().equals("V_CHR_TYPE")) {
                    // Parsed the same way as V_SCALE_TYPE: brackets stripped, then each
                    // comma-separated item turned into an Integer.
                    String strValue = value.substring(1,value.length()-1);
                    String[] arrValue = strValue.split(",");
                    ArrayList<Integer> arrInt = new ArrayList<Integer>();
                    for (int i = 0;i <arrValue.length;i++){
                        arrInt.add(Integer.parseInt(arrValue[i]));
                    }
                    mapVoice.put("V_CHR_TYPE",arrInt);
                }else if (lines[0].trim().equals("V_CHR_TYPE_NAME")) {
                    String strValue = value.substring(1,value.length()-1);
                    String[] arrValue = strValue.split(",");
                    ArrayList<String> arrName = new ArrayList<String>();
                    for (int i = 0;i <arrValue.length;i++){
                        arrName.add(arrValue[i]);
                    }
                    mapVoice.put("V_CHR_TYPE_NAME",arrName);
                }
                else if (lines[0].trim().equals("V_CHR_TYPE_NAME_CH")) {
                    String strValue = value.substring(1,value.length()-1);
                    String[] arrValue = strValue.split(",");
                    ArrayList<String> arrName = new ArrayList<String>();
                    for (int i = 0;i <arrValue.length;i++){
                        arrName.add(arrValue[i]);
                    }
                    mapVoice.put("V_CHR_TYPE_NAME_CH",arrName);
                }
                else if (lines[0].trim().equals("V_CHR_TYPE_DFT")) {
                    mapDefaultParam.put("V_CHR_TYPE_DFT", Integer.parseInt(value));
                }
                else if (lines[0].trim().equals("V_CHR_LEV")) {
                    mapVoice.put("V_CHR_LEV",value);
                }
                else if (lines[0].trim().equals("V_CHR_LEV_DFT")) {
                    mapDefaultParam.put("V_CHR_LEV_DFT", Integer.parseInt(value));
                }else if (lines[0].trim().equals("V_CABINET_RES")) {
                    mapVoice.put("V_CABINET_RES",value);
                }
                else if (lines[0].trim().equals("V_ROOM_AMBIENCE")) {
                    mapVoice.put("V_ROOM_AMBIENCE",value);
                }else if (lines[0].trim().equals("V2_VOLUME_MAX")) {
                    mapVoice.put("V2_VOLUME_MAX",value);
                }
                else if (lines[0].trim().equals("V2_VOLUME_DFT")) {
                    mapDefaultParam.put("V2_VOLUME_DFT", Integer.parseInt(value));
                }
                else if (lines[0].trim().equals("V2_OCTAVE")) {
                    mapVoice.put("V2_OCTAVE",value);
                }
                else if (lines[0].trim().equals("R_MAX_NB")) {
                    // Rhythm and song limits are parsed to Integers immediately, unlike the voice
                    // limits, which stay as strings.
                    mapRhythm.put("R_MAX_NB",Integer.parseInt(value));
                }
                else if (lines[0].trim().equals("R_TEMPO_MIN")) {
                    mapRhythm.put("R_TEMPO_MIN",Integer.parseInt(value));
                }else if (lines[0].trim().equals("R_TEMPO_MAX")) {
                    mapRhythm.put("R_TEMPO_MAX",Integer.parseInt(value));
                }
                else if (lines[0].trim().equals("R_VOLUME_MAX")) {
                    mapRhythm.put("R_VOLUME_MAX",Integer.parseInt(value));
                }
                else if (lines[0].trim().equals("R_VOLUME_DFT")) {
                    mapDefaultParam.put("R_VOLUME_DFT", Integer.parseInt(value));
                }
                else if (lines[0].trim().equals("S_MAX_CNT")) {
                    mapSong.put("S_MAX_CNT",Integer.parseInt(value));
                }
                else if (lines[0].trim().equals("S_TEMPO_MIN")) {
                    mapSong.put("S_TEMPO_MIN",Integer.parseInt(value));
                }else if (lines[0].trim().equals("S_TEMPO_MAX")) {
                    mapSong.put("S_TEMPO_MAX",Integer.parseInt(value));
                }
                else if (lines[0].trim().equals("S_VOLUME_DFT")) {
                    mapDefaultParam.put("S_VOLUME_DFT", Integer.parseInt(value));
                }
                else if (lines[0].trim().equals("G_LOCAL")) {
                    String strValue = value.substring(1,value.length()-1);
                    String[] arrValue = strValue.split(",");
                    // Wrapping Arrays.asList in a new ArrayList gives a list that can grow, unlike
                    // the fixed-size view asList returns.
                    ArrayList<String> aStrs = new ArrayList<>(Arrays.asList(arrValue));
                    mapVoice.put("G_LOCAL",aStrs);

                }
                else if (lines[0].trim().equals("G_XPOSE")) {
                    String strValue = value.substring(1,value.length()-1);
                    String[] arrValue = strValue.split(",");
                    ArrayList<Integer> intValue = new ArrayList<>();
                    for (String v : arrValue) {
                        // Each value has 12 subtracted, the same offset the status decoder applies
                        // to its transpose byte: "[10,12,14]" becomes -2, 0, 2.
                        intValue.add(Integer.parseInt(v)-12);
                    }
                    mapVoice.put("G_XPOSE",intValue);
                }
                else if (lines[0].trim().equals("G_XPOSE_DFT")) {
                    // This default stays a raw string in mapVoice, unlike the other *_DFT keys,
                    // which go into mapDefaultParam as Integers.
                    mapVoice.put("G_XPOSE_DFT",value);
                }
            }
            // The maps are installed only after every line has parsed, so a failure part way
            // through leaves the previously loaded maps in place.
            mGlobalCfgParam.setMapLogo(mapLogo);
            mGlobalCfgParam.setMapVoice(mapVoice);
            mGlobalCfgParam.setMapRhythm(mapRhythm);
            mGlobalCfgParam.setMapSong(mapSong);
            mGlobalCfgParam.setMapDefaultParam(mapDefaultParam);
            // OK is broadcast only after all five maps are set, so receivers always see a complete
            // set.
            SpApplication.getApplication().sendBroadcast(new Intent(ACTION_GLOBAL_CFG_OK));
        } catch (Exception e) {
            // A parse failure is printed only: no maps change and neither broadcast is sent.
            e.printStackTrace();
        }
    }


    /**
     * Returns the shared holder itself, so callers see later parses through the same reference.
     */
    public GlobalCfgParam  getGlobalCfgParam() {
        return mGlobalCfgParam;
    }


    /**
     * Decodes the 47-byte status message, which has one more byte than the one parseRealTimeParam
     * reads: a transpose byte at index 18 that shifts every later field by one. Index 0 is never
     * read. All fields are written into the shared real-time map, and a broadcast follows.
     */
    public void   parseNewRealTimeParam(byte[] cmd){
        //Voice Param
        int b1, b2, b3, b4, b5, b6, b7, b8, b9, b10, b11, b12, b13, b14, b15, b16, b17, b18, b19, b20, b21, b22, b23;
        int v_layer, v_lower, Voice_r1, Voice_r2, Voice_l, Tuning, Curve_val, Curve_nb,  Temperament, Temperament_root;
        int Split_point, Layer_octave, Split_octave,Layer_vol,Split_vol,Piano_param_transpose, StrReso, DamReso, DamNoise, HamNoise, LidState = 0, Rev_ON, Rev_Level, Chr_ON, Chr_Level;

        //Song Param
        int SongNb,SongMeasureDenom,SongMeasureNumer,SongTempo,SongVol;

        //Rhythm Param
        int RhyNb,RhyMeasureDenom,RhyMeasureNumer,RhyMeasureCount,RhyBeatCount,RhyTempo,RhyVol;

        // The highest index read is 46 (r5), so 47 bytes is the minimum. Shorter or null input
        // returns with no broadcast.
        if (cmd == null || cmd.length < 47) {
            return;
        }

        // bytes split into two nibbles are kept unmasked
        b1 = cmd[1];
        // Masking with 0x7F keeps seven data bits, so a byte with the high bit set still yields a
        // value from 0 to 127.
        b2 = cmd[2] & 0x7F;
        b3 = cmd[3] & 0x7F;
        b4 = cmd[4] & 0x7F;
        b5 = cmd[5] & 0x7F;
        b6 = cmd[6] & 0x7F;
        b7 = cmd[7] & 0x7F;
        b8 = cmd[8] & 0x7F;
        b9 = cmd[9] & 0x7F;
        b10 = cmd[10] & 0x7F;
        b11 = cmd[11] & 0x7F;
        b12 = cmd[12];

        b13 = cmd[13] & 0x7F;
        b14 = cmd[14] & 0x7F;
        b15 = cmd[15] & 0x7F;
        b16 = cmd[16] & 0x7F;
        b17 = cmd[17] & 0x7F;
        b18 = cmd[18] & 0x7F;
        b19 = cmd[19] & 0x7F;
        b20 = cmd[20] & 0x7F;
        b21 = cmd[21] & 0x7F;
        b22 = cmd[22] & 0x7F;
        b23 = cmd[23] & 0x7F;

        // From here on, a running index reads the remaining fields in order; inserting or removing
        // a field shifts every later one.
        int pos = 24;
        int b24 = cmd[pos++] & 0x7F;
        int b25 = cmd[pos++] & 0x7F;
        int b26 = cmd[pos++] & 0x7F;
        int b27 = cmd[pos++] & 0x7F;

        //Song Param
        int b28 = cmd[pos++] & 0x7F;
        int b29 = cmd[pos++] & 0x7F;
        // Left unmasked because its two nibbles are pulled apart below, as with b1 and b12.
        int b30 = cmd[pos++];
        int s0 = cmd[pos++] & 0x7F;
        int s1 = cmd[pos++] & 0x7F;
        int s2 = cmd[pos++] & 0x7F;
        int s3 = cmd[pos++] & 0x7F;
        int s4 = cmd[pos++] & 0x7F;
        int s5 = cmd[pos++] & 0x7F;
        int s6 = cmd[pos++] & 0x7F;

        //Rhythm Param
        int b31 = cmd[pos++] & 0x7F;
        int b32 = cmd[pos++] & 0x7F;
        int b33 = cmd[pos++];
        int r0 = cmd[pos++] & 0x7F;
        int r1 = cmd[pos++] & 0x7F;
        int r2 = cmd[pos++] & 0x7F;
        int r3 = cmd[pos++] & 0x7F;
        int r4 = cmd[pos++] & 0x7F;
        // The last read, at index 46, which the length check guarantees exists.
        int r5 = cmd[pos] & 0x7F;

        // The low nibble becomes the layer value and the high nibble the lower value: 0x23 gives
        // layer 3 and lower 2. Masking with 0xF0 first also drops the sign bits of a negative
        // byte.
        v_layer = b1 & 0x0F;
        v_lower = (b1 & 0xF0) >> 4;
        // Two 7-bit bytes form a 14-bit number, high byte first: b2 = 1 and b3 = 5 give 128 + 5 =
        // 133.
        Voice_r1 = (b2 << 7) | b3;
        Voice_r2 = (b4 << 7) | b5;
        Voice_l = ( b6 << 7) | b7;
        Tuning = ( b8 << 7) | b9;
        Curve_val = b10;
        Curve_nb = b11;
        Temperament = (b12 & 0xF0) >> 4;
        Temperament_root = b12 & 0x0F;
        Split_point = b13;
        Layer_octave = b14;
        Split_octave = b15;
        Layer_vol = b16;
        Split_vol = b17;
        // The raw byte is offset by 12, so 12 decodes to 0 and 14 decodes to +2.
        Piano_param_transpose = b18 - 12;
        StrReso = b19;
        DamReso = b20;
        DamNoise = b21;
        HamNoise = b22;
        // Three states: 0 stays 0, 6 becomes 2, and any other value becomes 1.
        if(b23 == 0){
            LidState = 0;
        }else if(b23 == 6){
            LidState = 2;
        } else {
            LidState = 1;
        }

        Rev_ON = b24;
        Rev_Level = b25;
        Chr_ON = b26;
        Chr_Level = b27;

        SongNb = (b28 << 7) | b29;
        SongMeasureDenom = (b30 & 0xF0) >> 4;
        SongMeasureNumer = b30 & 0x0F;
        // The song tempo is built from s4 and s5 only; s0 to s3 are stored separately, unchanged,
        // as the four tick bytes.
        SongTempo = (s4 << 7) | s5;
        SongVol = s6;

        RhyNb = (b31 << 7) | (b32) ;
        RhyMeasureDenom = (b33 & 0xF0) >> 4;
        RhyMeasureNumer =  b33 & 0x0F;
        // The measure count uses the same 14-bit pairing, r0 high and r1 low.
        RhyMeasureCount = (r0 << 7) | r1;
        RhyBeatCount = r2;
        RhyVol = r5;
        RhyTempo = (r3 << 7) | r4;

        // The same map object that the holder already has is filled in place, so readers of
        // getMapRealParam see each value as soon as it is put.
        Map<String, Integer> mapRealParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
        mapRealParam.put("real_v_layer",v_layer);
        mapRealParam.put("real_v_lower", v_lower);
        mapRealParam.put("real_v_voice_r1_nb", Voice_r1);
        mapRealParam.put("real_v_voice_r2_nb", Voice_r2);
        mapRealParam.put("real_v_voice_l_nb", Voice_l);
        mapRealParam.put("real_p_tuning", Tuning);
        mapRealParam.put("real_p_touch_curve_val", Curve_val);
        mapRealParam.put("real_p_touch_curve_nb", Curve_nb);
        mapRealParam.put("real_p_temperament_type", Temperament);
        mapRealParam.put("real_p_temperament_root", Temperament_root);
        mapRealParam.put("real_p_split_pt", Split_point);
        mapRealParam.put("real_p_layer_octave", Layer_octave);
        mapRealParam.put("real_p_split_octave", Split_octave);
        mapRealParam.put("real_p_layer_volume", Layer_vol);
        mapRealParam.put("real_p_split_volume", Split_vol);
        mapRealParam.put("real_p_transpose", Piano_param_transpose);
        mapRealParam.put("real_p_string_res", StrReso);
        mapRealParam.put("real_p_damper_res", DamReso);
        mapRealParam.put("real_p_damper_noise", DamNoise);
        mapRealParam.put("real_p_hammer_noise", HamNoise);
        mapRealParam.put("real_p_lid_level", LidState);

        mapRealParam.put("real_v_rev_type", Rev_ON);
        mapRealParam.put("real_v_rev_lev", Rev_Level);
        mapRealParam.put("real_v_chr_type", Chr_ON);
        mapRealParam.put("real_v_chr_lev", Chr_Level);
        mapRealParam.put("real_s_song_nb",SongNb);
        mapRealParam.put("real_s_song_denom",SongMeasureDenom);
        mapRealParam.put("real_s_song_numer",SongMeasureNumer);
        mapRealParam.put("real_s_song_tempo",SongTempo);
        mapRealParam.put("real_s_song_volume",SongVol);
        mapRealParam.put("real_r_rhythm_nb",RhyNb);
        mapRealParam.put("real_r_rhythm_denom",RhyMeasureDenom);
        mapRealParam.put("real_r_rhythm_numer",RhyMeasureNumer);
        mapRealParam.put("real_r_tempo",RhyTempo);
        mapRealParam.put("real_s_song_globaltick_4",s0);
        mapRealParam.put("real_s_song_globaltick_3",s1);
        mapRealParam.put("real_s_song_globaltick_2",s2);
        mapRealParam.put("real_s_song_globaltick_1",s3);
        mapRealParam.put("real_r_measure_count",RhyMeasureCount);
        mapRealParam.put("real_r_beatcount",RhyBeatCount);
        mapRealParam.put("real_r_volume",RhyVol);
        // Sets back the same map that was just filled in place.
        mGlobalCfgParam.setMapRealParam(mapRealParam);
        // Both static group fields of MainEditFragment2 are set to -1 on every decode, before the
        // broadcast goes out.
        MainEditFragment2.sVoiceGroupSet_1=-1;
        MainEditFragment2.sVoiceGroupSet_2 = -1;
        // Sent after the map is fully updated, so receivers can read any real_* key through
        // getRealTimeParam.
        SpApplication.getApplication().sendBroadcast(new Intent(ConstantValues.ACTION_PARSE_REAL_TIME_PARAM));
    }

    //解析实时数据
    public void  parseRealTimeParam(byte[] cmd){
        // This layout has no transpose byte, so its highest index is 45 (r5) and 46 bytes are
        // enough.
        if (cmd == null || cmd.length < 46) {
            return;
        }
        //Voice Param
        int b1, b2, b3, b4, b5, b6, b7, b8, b9, b10, b11, b12, b13, b14, b15, b16, b17, b18, b19, b20, b21, b22;
        int v_layer, v_lower, Voice_r1, Voice_r2, Voice_l, Tuning, Curve_val, Curve_nb,  Temperament, Temperament_root;
        int Split_point, Layer_octave, Split_octave,Layer_vol,Split_vol,Piano_param_transpose, StrReso, DamReso, DamNoise, HamNoise, LidState = 0, Rev_ON, Rev_Level, Chr_ON, Chr_Level;

        //Song Param
        int SongNb,SongMeasureDenom,SongMeasureNumer,SongTempo,SongVol;

        //Rhythm Param
        int RhyNb,RhyMeasureDenom,RhyMeasureNumer,RhyMeasureCount,RhyBeatCount,RhyTempo,RhyVol;

        // bytes split into two nibbles are kept unmasked
        b1 = cmd[1];
        b2 = cmd[2] & 0x7F;
        b3 = cmd[3] & 0x7F;
        b4 = cmd[4] & 0x7F;
        b5 = cmd[5] & 0x7F;
        b6 = cmd[6] & 0x7F;
        b7 = cmd[7] & 0x7F;
        b8 = cmd[8] & 0x7F;
        b9 = cmd[9] & 0x7F;
        b10 = cmd[10] & 0x7F;
        b11 = cmd[11] & 0x7F;
        b12 = cmd[12];

        b13 = cmd[13] & 0x7F;
        b14 = cmd[14] & 0x7F;
        b15 = cmd[15] & 0x7F;
        b16 = cmd[16] & 0x7F;
        b17 = cmd[17] & 0x7F;
        b18 = cmd[18] & 0x7F;
        b19 = cmd[19] & 0x7F;
        b20 = cmd[20] & 0x7F;
        b21 = cmd[21] & 0x7F;
        b22 = cmd[22] & 0x7F;

        // Starts one index earlier than in parseNewRealTimeParam, because this layout has no
        // transpose byte at index 18.
        int pos = 23;
        int b23 = cmd[pos++] & 0x7F;
        int b24 = cmd[pos++] & 0x7F;
        int b25 = cmd[pos++] & 0x7F;
        int b26 = cmd[pos++] & 0x7F;

        //Song Param
        int b27 = cmd[pos++] & 0x7F;
        int b28 = cmd[pos++] & 0x7F;
        int b29 = cmd[pos++];
        int s0 = cmd[pos++] & 0x7F;
        int s1 = cmd[pos++] & 0x7F;
        int s2 = cmd[pos++] & 0x7F;
        int s3 = cmd[pos++] & 0x7F;
        int s4 = cmd[pos++] & 0x7F;
        int s5 = cmd[pos++] & 0x7F;
        int s6 = cmd[pos++] & 0x7F;

        //Rhythm Param
        int b30 = cmd[pos++] & 0x7F;
        int b31 = cmd[pos++] & 0x7F;
        int b32 = cmd[pos++];
        int r0 = cmd[pos++] & 0x7F;
        int r1 = cmd[pos++] & 0x7F;
        int r2 = cmd[pos++] & 0x7F;
        int r3 = cmd[pos++] & 0x7F;
        int r4 = cmd[pos++] & 0x7F;
        int r5 = cmd[pos] & 0x7F;

        v_layer = b1 & 0x0F;
        v_lower = (b1 & 0xF0) >> 4;
        Voice_r1 = (b2 << 7) | b3;
        Voice_r2 = (b4 << 7) | b5;
        Voice_l = ( b6 << 7) | b7;
        Tuning = ( b8 << 7) | b9;
        Curve_val = b10;
        Curve_nb = b11;
        Temperament = (b12 & 0xF0) >> 4;
        Temperament_root = b12 & 0x0F;
        Split_point = b13;
        Layer_octave = b14;
        Split_octave = b15;
        Layer_vol = b16;
        Split_vol = b17;
        // The message carries no transpose value, so -100 is stored instead, a value the offset-12
        // decoding of a 7-bit byte (range -12 to 115) cannot produce.
        Piano_param_transpose = -100;
        StrReso = b18;
        DamReso = b19;
        DamNoise = b20;
        HamNoise = b21;
        // Same three-state lid mapping as the longer layout, read here from index 22.
        if(b22 == 0){
            LidState = 0;
        }else if(b22 == 6){
            LidState = 2;
        } else {
            LidState = 1;
        }

        Rev_ON = b23;
        Rev_Level = b24;
        Chr_ON = b25;
        Chr_Level = b26;

        // Same 14-bit pairing, taken from indexes 27 and 28 in this layout.
        SongNb = (b27 << 7) | b28;
        SongMeasureDenom = (b29 & 0xF0) >> 4;
        SongMeasureNumer = b29 & 0x0F;
        SongTempo = (s4 << 7) | s5;
        SongVol = s6;

        RhyNb = (b30 << 7) | (b31) ;
        RhyMeasureDenom = (b32 & 0xF0) >> 4;
        RhyMeasureNumer =  b32 & 0x0F;
        RhyMeasureCount = (r0 << 7) | r1;
        RhyBeatCount = r2;
        RhyVol = r5;
        RhyTempo = (r3 << 7) | r4;

        Map<String, Integer> mapRealParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
        mapRealParam.put("real_v_layer",v_layer);
        mapRealParam.put("real_v_lower", v_lower);
        mapRealParam.put("real_v_voice_r1_nb", Voice_r1);
        mapRealParam.put("real_v_voice_r2_nb", Voice_r2);
        mapRealParam.put("real_v_voice_l_nb", Voice_l);
        mapRealParam.put("real_p_tuning", Tuning);
        mapRealParam.put("real_p_touch_curve_val", Curve_val);
        mapRealParam.put("real_p_touch_curve_nb", Curve_nb);
        mapRealParam.put("real_p_temperament_type", Temperament);
        mapRealParam.put("real_p_temperament_root", Temperament_root);
        mapRealParam.put("real_p_split_pt", Split_point);
        mapRealParam.put("real_p_layer_octave", Layer_octave);
        mapRealParam.put("real_p_split_octave", Split_octave);
        mapRealParam.put("real_p_layer_volume", Layer_vol);
        mapRealParam.put("real_p_split_volume", Split_vol);
        mapRealParam.put("real_p_transpose", Piano_param_transpose);
        mapRealParam.put("real_p_string_res", StrReso);
        mapRealParam.put("real_p_damper_res", DamReso);
        mapRealParam.put("real_p_damper_noise", DamNoise);
        mapRealParam.put("real_p_hammer_noise", HamNoise);
        mapRealParam.put("real_p_lid_level", LidState);

        mapRealParam.put("real_v_rev_type", Rev_ON);
        mapRealParam.put("real_v_rev_lev", Rev_Level);
        mapRealParam.put("real_v_chr_type", Chr_ON);
        mapRealParam.put("real_v_chr_lev", Chr_Level);
        mapRealParam.put("real_s_song_nb",SongNb);
        mapRealParam.put("real_s_song_denom",SongMeasureDenom);
        mapRealParam.put("real_s_song_numer",SongMeasureNumer);
        mapRealParam.put("real_s_song_tempo",SongTempo);
        mapRealParam.put("real_s_song_volume",SongVol);
        mapRealParam.put("real_r_rhythm_nb",RhyNb);
        mapRealParam.put("real_r_rhythm_denom",RhyMeasureDenom);
        mapRealParam.put("real_r_rhythm_numer",RhyMeasureNumer);
        mapRealParam.put("real_r_tempo",RhyTempo);
        mapRealParam.put("real_s_song_globaltick_4",s0);
        mapRealParam.put("real_s_song_globaltick_3",s1);
        mapRealParam.put("real_s_song_globaltick_2",s2);
        mapRealParam.put("real_s_song_globaltick_1",s3);
        mapRealParam.put("real_r_measure_count",RhyMeasureCount);
        mapRealParam.put("real_r_beatcount",RhyBeatCount);
        mapRealParam.put("real_r_volume",RhyVol);
        mGlobalCfgParam.setMapRealParam(mapRealParam);
        MainEditFragment2.sVoiceGroupSet_1=-1;
        MainEditFragment2.sVoiceGroupSet_2 = -1;
        SpApplication.getApplication().sendBroadcast(new Intent(ConstantValues.ACTION_PARSE_REAL_TIME_PARAM));

    }


    //获取实时值
    public int getRealTimeParam(String name, int defaultValue) {
        // Returns the stored Integer for name, or defaultValue when the key is absent. If the
        // lookup throws, the exception is printed and defaultValue is returned as well.
        Map<String, Integer> mapRealParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
        try {
            Integer integer = mapRealParam.get(name);
            if (integer != null) {
                defaultValue = integer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

}
