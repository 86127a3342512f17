/*
 * Describes the nine piano parameter types with three parallel arrays, where position i of
 * PARAMS_TYPES, PARAMS_ICONS and PARAMS_NAMES refers to the same parameter. Each TYPE_ value
 * equals its own position, so a type can index the icon and name arrays directly.
 */
package com.torbenor.sppiano.modules;

import com.torbenor.sppiano.R;

public class VoiceParamsConstant {

    /**
     * The values run from 0 to 8 without gaps. A new type needs the next number and an entry
     * appended at the same position in all three arrays.
     */
    public static final int TYPE_TUNNING=0;
    public static final int TYPE_TEMPERAMENT=1;
    public static final int TYPE_TOUCH_CURVE=2;
    public static final int TYPE_STRING_RESONANCE=3;
    public static final int TYPE_DAMPER_RESONANCE=4;
    public static final int TYPE_DAMPER_NOISE=5;
    public static final int TYPE_HAMMER_NOISE=6;
    public static final int TYPE_LID=7;
    public static final int TYPE_CABINET=8;



    /**
     * Order must match the icon and name arrays. For example, TYPE_LID is 7, so PARAMS_ICONS[7]
     * and PARAMS_NAMES[7] hold the lid's icon and label.
     */
    public static final int[] PARAMS_TYPES={
            TYPE_TUNNING,
            TYPE_TEMPERAMENT,
            TYPE_TOUCH_CURVE,
            TYPE_STRING_RESONANCE,
            TYPE_DAMPER_RESONANCE,
            TYPE_DAMPER_NOISE,
            TYPE_HAMMER_NOISE,
            TYPE_LID,
            TYPE_CABINET};
    /**
     * Android drawable resource ids, in the same order as PARAMS_TYPES.
     */
    public static final int[] PARAMS_ICONS={
            R.drawable.param_tiaolv,
            R.drawable.param_lvzhi,
            R.drawable.param_gan,
            R.drawable.param_string,
            R.drawable.param_damper_res,
            R.drawable.param_room_ambi,
            R.drawable.param_hammer,
            R.drawable.param_lid,
            R.drawable.param_gui};
    /**
     * Android string resource ids for the labels, nine entries matching the other two arrays
     * position by position.
     */
    public static final int[] PARAMS_NAMES={
            R.string.stage_setting_param_template_Tune,
            R.string.stage_setting_param_template_Temperament,
            R.string.stage_setting_param_template_curve,
            R.string.stage_setting_param_template_String_res,
            R.string.stage_setting_param_template_Damper_res,
            R.string.stage_setting_param_template_Room_noise,
            R.string.stage_setting_param_template_Hammer,
            R.string.stage_setting_param_template_Lid_depth,
            R.string.stage_setting_param_template_String_cabinet_res};



}
