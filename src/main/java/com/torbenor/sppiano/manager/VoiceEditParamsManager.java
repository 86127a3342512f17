/*
 * Builds default VoiceEditParams for a type index through a lazily created singleton. Each call
 * returns a new object filled from the VoiceParamsConstant tables.
 */
package com.torbenor.sppiano.manager;

import com.torbenor.sppiano.modules.VoiceEditParams;
import com.torbenor.sppiano.modules.VoiceParamsConstant;

public class VoiceEditParamsManager {
    private static VoiceEditParamsManager sInstance;

    private VoiceEditParamsManager() {

    }

    public static VoiceEditParamsManager getInstance () {
        if (sInstance == null) {
            synchronized (VoiceEditParamsManager.class) {
                if( sInstance == null) {
                    sInstance = new VoiceEditParamsManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取指定类型的默认VoiceEditParams
     *
     * @return 正常返回默认的VoiceEditParams, 否则,返回null;
     */
    public VoiceEditParams getDefaultParams (int type) {
        // Types outside 0 to PARAMS_TYPES.length - 1 give null, as with -1. The same index reads
        // PARAMS_ICONS and PARAMS_NAMES, so those tables must be at least as long as PARAMS_TYPES.
        VoiceEditParams result = null;
        if (isTypeExist(type)) {
            result = new VoiceEditParams();
            result.setType(type);
            result.setIconId(VoiceParamsConstant.PARAMS_ICONS[type]);
            result.setNameResId(VoiceParamsConstant.PARAMS_NAMES[type]);
            result.setSelected(false);
            // 0xFF888888 is an opaque grey in ARGB; each default starts unselected with this
            // colour.
            result.setTextColor(0xFF888888);
        }
        return result;
    }

    /**
     * 判断类型是否存在
     *
     * @param type 不能小于0, 不能大于VoiceParamsConstant.PARAMS_TYPES.length -1
     * @return 判断是否存在,
     *        类型正常返回true, 否则返回false;
     */
    private boolean isTypeExist (int type) {
        boolean result;

        result = type >= 0 &&
                 type < VoiceParamsConstant.PARAMS_TYPES.length;

        return result;
    }

}
