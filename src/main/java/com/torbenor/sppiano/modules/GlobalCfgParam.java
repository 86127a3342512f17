/*
 * Holds a piano's configuration and live state as maps keyed by strings, plus the string keys that
 * name each entry. Upper-case keys (V_, V2_, G_, R_, S_) name counts, ranges, defaults and support
 * flags, while the lower-case real_ keys name live voice, parameter, rhythm and song values, so
 * the two sets never share a key string. The Integer maps and the logo and voice maps are separate
 * fields with plain getters and setters. Only the default and real-time maps are created on first
 * read, and only the real-time setter merges instead of replacing.
 */
package com.torbenor.sppiano.modules;

import java.util.HashMap;
import java.util.Map;

/**
 * Getters return the stored map itself, not a copy, so changes a caller makes through a returned
 * map show up here, and the same goes the other way.
 */
public class GlobalCfgParam {
    public static final String KEY_V_CHR_TYPE="V_CHR_TYPE";//和弦类型数量
    public static final String KEY_V_CHR_TYPE_DFT="V_CHR_TYPE_DFT";//和弦类型默认值
    public static final String KEY_V_CHR_LEV="V_CHR_LEV";//和弦等级数量
    public static final String KEY_V_CHR_LEV_DFT="V_CHR_LEV_DFT";//和弦等级默认值

    public static final String KEY_V_REV_TYPE="V_REV_TYPE";//混响类型数量
    public static final String KEY_V_REV_LEV="V_REV_LEV";//混响等级数量
    public static final String KEY_V_REV_TYPE_DFT="V_REV_TYPE_DFT";//混响类型默认值
    public static final String KEY_V_REV_LEV_DFT="V_REV_LEV_DFT";//混响等级默认值


    public static final String KEY_G_LOCAL="G_LOCAL";//语言环境索引值

    public static final String KEY_G_XPOSE="G_XPOSE";//移调当前值
    public static final String KEY_G_XPOSE_DFT="G_XPOSE_DFT";//移调默认值


    public static final String KEY_V_LAYER="V_LAYER";//叠加 支持状态(1:支持,0:不支持)


    public static final String KEY_V_SPLIT="V_SPLIT";//分割 支持状态(1:支持,0:不支持)


    public static final String KEY_V_ROOM_AMBIENCE="V_ROOM_AMBIENCE";//房间环境 支持状态(1:支持,0:不支持)


    public static final String KEY_V_CABINET_RES="V_CABINET_RES";//机身共鸣 支持状态(1:支持,0:不支持)


    public static final String KEY_V_STR_RESO="V_STR_RESO";//弦共鸣 支持状态(1:支持,0:不支持)
    public static final String KEY_V_STR_RESO_DFT="V_STR_RESO_DFT";//弦共鸣默认值

    public static final String KEY_V_TUNING_MIN="V_TUNING_MIN";//调律最小值
    public static final String KEY_V_TUNING_MAX="V_TUNING_MAX";//调律最大值
    public static final String KEY_V_TUNING_DFT="V_TUNING_DFT";//调律默认值


    public static final String KEY_V_DAMP_RESO="V_DAMP_RESO";//制音器共鸣 支持状态(1:支持,0:不支持)
    public static final String KEY_V_DAMP_RESO_DFT="V_DAMP_RESO_DFT";//制音器共鸣默认值


    public static final String KEY_V_HAMR_NOISE="V_HAMR_NOISE";//落锤声 支持状态(1:支持,0:不支持)
    public static final String KEY_V_HAMR_NOISE_DFT="V_HAMR_NOISE_DFT";//落锤声默认值


    public static final String KEY_V_LID_EFFECT="V_LID_EFFECT";//琴盖 支持状态(1:支持,0:不支持)
    public static final String KEY_V_LID_EFFECT_DFT="V_LID_EFFECT_DFT";//琴盖默认值


    public static final String KEY_V_DAMP_NOISE="V_DAMP_NOISE";//制音器噪音 支持状态(1:支持,0:不支持)
    public static final String KEY_V_DAMP_NOISE_DFT="V_DAMP_NOISE_DFT";//制音器噪音默认值


    public static final String KEY_V2_VOLUME_MAX="V2_VOLUME_MAX";//音量最大值
    public static final String KEY_V2_VOLUME_DFT="V2_VOLUME_DFT";//音量默认值
    public static final String KEY_V2_OCTAVE="V2_OCTAVE";//声(八度)项目(1:支持,0:不支持)


    public static final String KEY_R_TEMPO_MIN="R_TEMPO_MIN";//节奏最小速度（bpm）
    public static final String KEY_R_TEMPO_MAX="R_TEMPO_MAX";

    public static final String KEY_R_MAX_NB="R_MAX_NB";//最大等级数
    public static final String KEY_R_VOLUME_MAX="R_VOLUME_MAX";//音量最大值
    public static final String KEY_R_VOLUME_DFT="R_VOLUME_DFT";//音量默认

    public static final String KEY_S_TEMPO_MIN="S_TEMPO_MIN";//速度最小值（bpm）
    public static final String KEY_S_TEMPO_MAX="S_TEMPO_MAX";//速度/节奏最大值（bpm）
    public static final String KEY_S_MAX_CNT="S_MAX_CNT";//最大歌曲数
    public static final String KEY_S_VOLUME_MAX="S_VOLUME_MAX";
    public static final String KEY_S_VOLUME_DFT="S_VOLUME_DFT";//音量默认

    public static final String KEY_V_PIANO_PARAM="V_PIANO_PARAM";


    public static final String KEY_V_MAX_NB="V_MAX_NB";//键盘音色最大数量
    public static final String KEY_V_MAX_GROUP="V_MAX_GROUP";//最大组数

    public static final String KEY_V_TOUCH_CURVE="V_TOUCH_CURVE";//触感曲线支持状态(1:支持,0:不支持)
    public static final String KEY_V_TOUCH_CURVE_DFT="V_TOUCH_CURVE_DFT";//触感曲线默认值


    /**
     * The stored key string is V_CHR_TYPE_NAME, not the constant's name, so any lookup by literal
     * text must use that string; the Chinese-name key below follows the same pattern.
     */
    public static final String KEY_V_CHR_NAME="V_CHR_TYPE_NAME";//和弦类型—名称(英文)
    public static final String KEY_V_CHR_NAME_CH="V_CHR_TYPE_NAME_CH";//和弦类型—名称(中文)
    /**
     * As with the chord names, the key text is V_REV_TYPE_NAME, so a lookup written as V_REV_NAME
     * finds nothing.
     */
    public static final String KEY_V_REV_NAME="V_REV_TYPE_NAME";//混响类型—名称(英文)
    public static final String KEY_V_REV_NAME_CH="V_REV_TYPE_NAME_CH";//混响类型—名称(中文)



    public static final String KEY_V_SCALE_TYPE="V_SCALE_TYPE";//音阶类型数量
    public static final String KEY_V_SCALE_TYPE_DFT="V_SCALE_TYPE_DFT";//音阶类型默认值



    public static final String KEY_V_SCALE_ROOT="V_SCALE_ROOT";//音阶根调数量
    public static final String KEY_V_SCALE_ROOT_DFT="V_SCALE_ROOT_DFT";//音阶根调默认值



    /**（实时）音色（Voice）*/
    public static final String KEY_REAL_V_VOICE_R1_NB="real_v_voice_r1_nb";//右手音色编号
    public static final String KEY_REAL_V_VOICE_R2_NB="real_v_voice_r2_nb";//右手第2音色编号
    public static final String KEY_REAL_V_VOICE_L_NB="real_v_voice_l_nb";//左手音色编号
    public static final String KEY_REAL_V_LOWER="real_v_lower";//下位编号
    public static final String KEY_REAL_V_REV_TYPE="real_v_rev_type";//混响类型编号
    public static final String KEY_REAL_V_REV_LEV="real_v_rev_lev";//混响等级编号
    public static final String KEY_REAL_V_CHR_TYPE="real_v_chr_type";//和弦类型编号
    public static final String KEY_REAL_V_CHR_LEV="real_v_chr_lev";//和弦等级编号
    public static final String KEY_REAL_V_LAYER="real_v_layer";//叠加
    /**（实时）参数（Parameter）*/
    public static final String KEY_REAL_P_TRANSPOSE="real_p_transpose";//移调
    public static final String KEY_REAL_P_TUNING="real_p_tuning";//调律
    public static final String KEY_REAL_P_ROOM_AMBI="real_p_room_ambi";//房间环境
    public static final String KEY_REAL_P_CABINET_RES="real_p_cabinet_res";//机身共鸣
    public static final String KEY_REAL_P_STRING_RES="real_p_string_res";//弦共鸣
    public static final String KEY_REAL_P_DAMPER_RES="real_p_damper_res";//制音器共鸣
    public static final String KEY_REAL_P_HAMMER_NOISE="real_p_hammer_noise";//落锤声
    public static final String KEY_REAL_P_DAMPER_NOISE="real_p_damper_noise";//制音器噪音
    public static final String KEY_REAL_P_LID_LEVEL="real_p_lid_level";//琴盖音量
    public static final String KEY_REAL_P_TOUCH_CURVE_NB="real_p_touch_curve_nb";//触感曲线编号
    public static final String KEY_REAL_P_TOUCH_CURVE_VAL="real_p_touch_curve_val";//触感曲线用户自定义参数值（0开头）
    public static final String KEY_REAL_P_TEMPERAMENT_TYPE="real_p_temperament_type";//律制类型编号
    public static final String KEY_REAL_P_TEMPERAMENT_ROOT="real_p_temperament_root";//律制根音编号
    public static final String KEY_REAL_P_LAYER_OCTAVE="real_p_layer_octave";//叠加声八度
    public static final String KEY_REAL_P_SPLIT_OCTAVE="real_p_split_octave";//分割声八度
    public static final String KEY_REAL_P_SPLIT_PT="real_p_split_pt";//分割点
    public static final String KEY_REAL_P_LAYER_VOLUME="real_p_layer_volume";//音色音量（叠加）
    public static final String KEY_REAL_P_SPLIT_VOLUME="real_p_split_volume";//音色音量（分割）

    /**（实时）节奏（Rhythmic）*/
    public static final String KEY_REAL_R_RHYTHM_NB="real_r_rhythm_nb";//节奏编号
    public static final String KEY_REAL_R_TEMPO="real_r_tempo";//节奏速度
    public static final String KEY_REAL_R_RHYTHM_NUMER="real_r_rhythm_numer";//节奏拍子分子
    public static final String KEY_REAL_R_RHYTHM_DENOM="real_r_rhythm_denom";//节奏拍子分母
    public static final String KEY_REAL_R_VOLUME="real_r_volume";//节奏音量
    public static final String KEY_REAL_R_BEATCOUNT="real_r_beatcount";//节奏拍子数
    /**
     * The constant name lacks the REAL_ prefix, but its string starts with real_r_ like the other
     * rhythm keys.
     */
    public static final String KEY_MEASURE_COUNT="real_r_measure_count";//节奏小节数

    //（实时）歌曲Song
    public static final String KEY_REAL_S_SONG_NB="real_s_song_nb";//歌曲编号
    public static final String KEY_REAL_S_SONG_TEMPO="real_s_song_tempo";//歌曲速度
    public static final String KEY_REAL_S_SONG_NUMER="real_s_song_numer";//歌曲拍子分子
    public static final String KEY_REAL_S_SONG_DENOM="real_s_song_denom";//歌曲拍子分母
    public static final String KEY_REAL_S_SONG_VOLUME="real_s_song_volume";//歌曲音量
    /**
     * The four tick keys are joined from high byte to low byte, as (t1<<24)|(t2<<16)|(t3<<8)|t4.
     * For example, t1=0, t2=1, t3=2 and t4=3 give 65536+512+3 = 66051.
     */
    public static final String KEY_REAL_S_GLOBAL_TICK_1="real_s_song_globaltick_1";//歌曲跳转（高8位）
    public static final String KEY_REAL_S_GLOBAL_TICK_2="real_s_song_globaltick_2";//歌曲跳转（高8位之后第2个8位）
    public static final String KEY_REAL_S_GLOBAL_TICK_3="real_s_song_globaltick_3";//歌曲跳转（低8位之前第2个8位）
    public static final String KEY_REAL_S_GLOBAL_TICK_4="real_s_song_globaltick_4";//歌曲跳转（低8位）

    //公司SDK自定义Logo
    public static final String KEY_COMPANY_LOGO="COMPANY_LOGO";//SDK自定义Logo
    //OEM/ODM 厂商锁定产品型号
    public static final String KEY_OEM_ODM_PRODUCT="OEM_ODM_PRODUCT";//OEM/ODM 厂商锁定产品型号


    /**
     * This is the only map with String values. It stays null until set, because its getter does
     * not create it.
     */
    private Map<String,String> mapLogo;

    /**
     * Values are typed Object, so callers must cast each one to the type they expect. The map
     * stays null until set.
     */
    private Map<String,Object> mapVoice;

    public Map<String, String> getMapLogo() {
        return mapLogo;
    }

    public void setMapLogo(Map<String, String> mapLogo) {
        this.mapLogo = mapLogo;
    }

    public Map<String, Object> getMapVoice() {
        return mapVoice;
    }

    public void setMapVoice(Map<String, Object> mapVoice) {
        this.mapVoice = mapVoice;
    }

    /**
     * Created by its getter on first call. Code in this class that reads the field directly can
     * still see null.
     */
    private Map<String, Integer> mapDefaultParam;
    /**
     * Neither mapSong nor mapRhythm is created on demand, so their getters return null until a
     * setter runs.
     */
    private Map<String, Integer> mapSong;
    /**
     * Created by its getter on first call and filled by merging in setMapRealParam, never by
     * replacing the reference.
     */
    private Map<String, Integer> mapRealParam;

    //添加节奏参数信息
    private Map<String, Integer> mapRhythm;

    public Map<String, Integer> getMapDefaultParam() {
        // The first call creates an empty HashMap, and every later call returns that same
        // instance, so callers can put into it without checking for null.
        if(mapDefaultParam==null){
            mapDefaultParam = new HashMap<String, Integer>();
        }
        return mapDefaultParam;
    }

    /**
     * Replaces the reference outright, unlike setMapRealParam. Passing null makes the next getter
     * call start a fresh empty map.
     */
    public void setMapDefaultParam(Map<String, Integer> mapDefaultParam) {
        this.mapDefaultParam = mapDefaultParam;
    }
    public Map<String, Integer> getMapRhythm() {
        return mapRhythm;
    }

    public void setMapRhythm(Map<String, Integer> mapRhythm) {
        this.mapRhythm = mapRhythm;
    }

    public Map<String, Integer> getMapSong() {
        return mapSong;
    }

    public void setMapSong(Map<String, Integer> mapSong) {
        this.mapSong = mapSong;
    }
    public Map<String, Integer> getMapRealParam() {
        // Same creation on first read as the default map, so the merge in setMapRealParam always
        // has a target.
        if(mapRealParam==null){
            mapRealParam = new HashMap<String, Integer>();
        }
        return mapRealParam;
    }
    /**
     * Copies each entry into the existing map. Keys already present are overwritten, and keys
     * absent from the argument are kept. For example, {a=1,b=2} merged with {b=5,c=3} gives
     * {a=1,b=5,c=3}. A null argument throws NullPointerException at entrySet, and an empty one
     * changes nothing.
     */
    public void setMapRealParam(Map<String, Integer> realParam) {
        for(Map.Entry<String, Integer> entry : realParam.entrySet()){
            // Calling the getter instead of the field makes sure the map exists before the first
            // put.
            getMapRealParam().put(entry.getKey(), entry.getValue());
        }
    }

}
