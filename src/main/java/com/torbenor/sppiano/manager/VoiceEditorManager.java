/*
 * Maps a voice's display name to the mipmap resource id of its icon, for either a 25-voice or a
 * 30-voice set. One instance is created eagerly, and its constructor reads SpApplication.voiceNum
 * to choose which pair of parallel name and icon arrays to load into a HashMap. Other code can set
 * isRefreshVoiceData to make the next getVoiceIcon call rebuild the map before it looks up the
 * name.
 */
package com.torbenor.sppiano.manager;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.application.SpApplication;

import java.util.HashMap;
import java.util.Map;

public class VoiceEditorManager {
    /**
     * The constructor runs during class initialization, so the first voice set is chosen from
     * whatever voiceNum holds at that moment.
     */
    private static VoiceEditorManager sInstance = new VoiceEditorManager();

    private int[] IMAGE_IDS;
    /**
     * Only position links an icon to a name. The EP icons run ep1, ep2, ep4, ep3, ep5, so with
     * NAMES_25 "Reed EP" at index 7 gets voice_ep4 and "Dark EP" at index 8 gets voice_ep3.
     */
    private final int[] IMAGE_IDS_25 = new int[]{
            //Piano All
            R.mipmap.voice_piano1,
            R.mipmap.voice_piano2,
            R.mipmap.voice_piano3,
            R.mipmap.voice_piano4,
            R.mipmap.voice_piano5,
            //EP All
            R.mipmap.voice_ep1,
            R.mipmap.voice_ep2,
            R.mipmap.voice_ep4,
            R.mipmap.voice_ep3,
            R.mipmap.voice_ep5,
            //Keyboard All
            R.mipmap.voice_keyboard1,
            R.mipmap.voice_keyboard2,
            R.mipmap.voice_keyboard3,
            R.mipmap.voice_keyboard4,
            R.mipmap.voice_keyboard5,
            //Synth All
            R.mipmap.voice_synth1,
            R.mipmap.voice_synth2,
            R.mipmap.voice_synth3,
            R.mipmap.voice_synth4,
            R.mipmap.voice_synth5,
            //Others
            R.mipmap.voice_other1,
            R.mipmap.voice_other2,
            R.mipmap.voice_other3,
            R.mipmap.voice_other4,
            R.mipmap.voice_other5
    };

    /**
     * Each group gains a sixth icon, so with NAMES_30 "Honky Tonk" at index 5 takes voice_piano6
     * and "Accordion" at index 17 takes voice_keyboard6.
     */
    private final int[] IMAGE_IDS_30 = new int[]{
            //Piano All
            R.mipmap.voice_piano1,
            R.mipmap.voice_piano2,
            R.mipmap.voice_piano3,
            R.mipmap.voice_piano4,
            R.mipmap.voice_piano5,
            R.mipmap.voice_piano6,
            //EP All
            R.mipmap.voice_ep1,
            R.mipmap.voice_ep2,
            R.mipmap.voice_ep4,
            R.mipmap.voice_ep3,
            R.mipmap.voice_ep5,
            R.mipmap.voice_ep6,
            //Keyboard All
            R.mipmap.voice_keyboard1,
            R.mipmap.voice_keyboard2,
            R.mipmap.voice_keyboard3,
            R.mipmap.voice_keyboard4,
            R.mipmap.voice_keyboard5,
            R.mipmap.voice_keyboard6,
            //Synth All
            R.mipmap.voice_synth1,
            R.mipmap.voice_synth2,
            R.mipmap.voice_synth3,
            R.mipmap.voice_synth4,
            R.mipmap.voice_synth5,
            R.mipmap.voice_synth6,
            //Others
            R.mipmap.voice_other1,
            R.mipmap.voice_other2,
            R.mipmap.voice_other3,
            R.mipmap.voice_other4,
            R.mipmap.voice_other5,
            R.mipmap.voice_other6
    };

    private String[] NAMES;
    /**
     * The organ names at indexes 12 to 14 take voice_keyboard3 to voice_keyboard5, because their
     * positions fall in the keyboard icon group.
     */
    private final String[] NAMES_25 = new String[]{
            // piano all
            "German Grand",
            "Bright German Grand",
            "Japanese Grand",
            "Warm Grand",
            "Electric Grand",
            //EP All
            "Vintage EP",
            "Warm EP",
            "Reed EP",
            "Dark EP",
            "FM EP",
            //Keyboard All
            "Clavinet",
            "Harpsichord",
            //Organ All
            "Tonewheel Organ",
            "Classic Organ",
            "Church Organ",
            //Synth All
            "Synth Pad",
            "Strings",
            "Choir",
            "Square Lead",
            "Saw Lead",
            //Others
            "Bell",
            "Celesta",
            "Nylon Guitar",
            "Electric Bass",
            "Acoustic Bass"
    };

    private final String[] NAMES_30 = new String[]{
            // piano all
            "German Grand",
            "Bright German Grand",
            "Japanese Grand",
            "Warm Grand",
            "Electric Grand",
            "Honky Tonk",
            //EP All
            "Vintage EP",
            "Warm EP",
            "Reed EP",
            "Dark EP",
            "FM EP",
            "Crystal EP",
            //Keyboard All
            "Clavinet",
            "Harpsichord",
            //Organ All
            "Tonewheel Organ",
            "Classic Organ",
            "Church Organ",
            "Accordion",
            //Synth All
            "Synth Pad",
            "Strings",
            "Choir",
            "Square Lead",
            "Saw Lead",
            "FM Pad",
            //Others
            "Bell",
            "Celesta",
            "Nylon Guitar",
            "Electric Bass",
            "Acoustic Bass",
            "Synth Bass"
    };

    /**
     * Filled by initVoiceData. Entries are only put and never removed, so names from a set loaded
     * earlier stay in the map after a switch.
     */
    private Map<String, Integer> mNameIconMap = new HashMap<String, Integer>();

    /**
     * Public, and checked only in getVoiceIcon, which clears it after rebuilding, so setting it
     * once causes exactly one reload.
     */
    public boolean isRefreshVoiceData = false;

    private VoiceEditorManager() {
        initVoiceData();
    }

    public static VoiceEditorManager getInstance() {
        return sInstance;
    }

    public int getVoiceIcon(String voiceName) {
        // A null name returns before the refresh step, so it never triggers a rebuild.
        if (voiceName == null) {
            return -1;
        }
        // Rebuilding before the lookup means a change to voiceNum takes effect on this same call.
        if (isRefreshVoiceData) {
            initVoiceData();
            isRefreshVoiceData = false;

        }
        // Unboxing a null Integer would throw, so a missing name is turned into -1 here.
        Integer iconId = mNameIconMap.get(voiceName);
        return iconId == null ? -1 : iconId;
    }

    /**
     * A voiceNum of exactly 25 picks the 25-voice arrays; any other value, including 0, picks the
     * 30-voice arrays.
     */
    public void initVoiceData() {
        if (SpApplication.voiceNum == 25) {
            IMAGE_IDS = IMAGE_IDS_25;
            NAMES = NAMES_25;
        } else {
            IMAGE_IDS = IMAGE_IDS_30;
            NAMES = NAMES_30;
        }
        // Math.min stops at the end of the shorter array; both pairs here have equal lengths, 25
        // or 30 entries.
        for (int i = 0; i < Math.min(IMAGE_IDS.length, NAMES.length); i++) {
            mNameIconMap.put(NAMES[i], IMAGE_IDS[i]);
        }
    }


}
