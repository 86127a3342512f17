/*
 * Drives the voice-edit screen of a keyboard remote: two horizontal galleries pick voice 1 and
 * voice 2 from a text voice table, each with a strip of group tabs above it, plus a voice-2 mode
 * toggle, a transpose slider dialog and a dialog that saves the current setup into one of 16
 * favourite slots. initData attaches empty adapters and starts parseData on a new thread, which
 * reads the table file, parses it with parseVoiceString and posts the result to mHandler;
 * refreshUI then rebuilds both tab strips and both lists on the handler's thread. Selections are
 * kept in public static fields and mirrored in GlobalConfigManager's real-time parameter map, and
 * changes go to the instrument through RemoteManager. Broadcasts handled by VoiceEditorBroadcast
 * update the same static state and rerun prepareVoiceData_1, fixVoice2Set or setRealTimeParam,
 * which call refreshUI before selecting gallery positions.
 */
package com.torbenor.sppiano.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.activity.BluetoothActivity;
import com.torbenor.sppiano.activity.Voice1EditActivity;
import com.torbenor.sppiano.activity.Voice2EditActivity;
import com.torbenor.sppiano.activity.VoiceEditActivity;
import com.torbenor.sppiano.application.SpApplication;
import com.torbenor.sppiano.fragment.base.BaseFragment;
import com.torbenor.sppiano.helper.grant.PermissionsManager;
import com.torbenor.sppiano.helper.grant.PermissionsResultAction;
import com.torbenor.sppiano.manager.ConstantValues;
import com.torbenor.sppiano.manager.FavouriteDataManager;
import com.torbenor.sppiano.manager.GlobalConfigManager;
import com.torbenor.sppiano.manager.RemoteManager;
import com.torbenor.sppiano.manager.VoiceEditorManager;
import com.torbenor.sppiano.modules.EditorItemType;
import com.torbenor.sppiano.modules.FavouriteData;
import com.torbenor.sppiano.modules.FavouriteSaveItem;
import com.torbenor.sppiano.modules.VoiceBinGroupItem;
import com.torbenor.sppiano.modules.VoiceBinItem;
import com.torbenor.sppiano.modules.VoiceBinItemWrap;
import com.torbenor.sppiano.modules.adapter.CommonListAdapter;
import com.torbenor.sppiano.modules.callback.DataSaveCompleteCallback;
import com.torbenor.sppiano.modules.callback.OnShowSaveDialogCallback;
import com.torbenor.sppiano.modules.callback.ScaleSliderChangeCallback;
import com.torbenor.sppiano.modules.callback.ToggleButtonCallback;
import com.torbenor.sppiano.utils.BitmapUtils;
import com.torbenor.sppiano.utils.DialogUtils;
import com.torbenor.sppiano.utils.FileUtils;
import com.torbenor.sppiano.utils.StringUtils;
import com.torbenor.sppiano.utils.ToastUtils;
import com.torbenor.sppiano.views.MyGallery;
import com.torbenor.sppiano.views.MyToggleButton;
import com.torbenor.sppiano.views.ScaleSliderView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The fragment itself is the click listener for the save, Bluetooth and transpose views (see
 * onClick), and the OnShowSaveDialogCallback method lets outside code open the same favourite save
 * dialog.
 */
public class MainEditFragment2 extends BaseFragment implements OnShowSaveDialogCallback {

    /**
     * Last parsed voice table, replaced by getInitData or injectVoiceBinString and read by
     * prepareVoiceData_1, setRealTimeParam and the broadcast receiver; being static, it outlives
     * this fragment instance.
     */
    public static VoiceBinItemWrap sVoiceBinItemWrap;
    /**
     * Voice numbers are the integer first column of the table rows, not gallery positions;
     * sVoiceSet_1 is voice 1 and sVoiceSet_2 is voice 2.
     */
    public static int sVoiceSet_1 = 1;
    public static int sVoiceSet_2 = 7;
    /**
     * Group indexes of the two voices. prepareVoiceData_1 derives them as (voice number - 1) /
     * tempVoiceNum, refreshUI compares sVoiceGroupSet_1 with each item's parsed group index, and
     * initIndicator1 and initIndicator2 compare it with the tab position.
     */
    public static int sVoiceGroupSet_1 = 0;
    public static int sVoiceGroupSet_2 = 1;
    /**
     * 1-based position of voice 2 inside its group, from voice number % tempVoiceNum with 0 mapped
     * to tempVoiceNum; with 5 voices per group, voice 7 gives 2 and voice 10 gives 5. fixVoice2Set
     * uses it to keep the same position when voice 2 has to change group.
     */
    public static int sVoiceSubIndex_2 = 2;
    /**
     * Voice-2 mode as the code sets it: 1 when voice 2 is off, 2 for layer (real_v_layer 1), 0 for
     * split (real_v_lower 1). The toggle shows its right state for any value other than 1.
     */
    public static int sCurrentVoice2Type = 1;
    /**
     * Favourite bank shown by the save dialog, 0 to 3; each bank holds four of the 16 slots, and
     * the dialog resets it to 0 every time it opens.
     */
    public static int sCurrentBank = 0;
    /**
     * what-code of the message that carries a parsed VoiceBinItemWrap from the loading thread to
     * refreshUI.
     */
    private static final int MSG_WHAT_UI_FRESH = 0x15;
    /**
     * Number of group tabs that fit across the screen; each tab is mScreenWidth / 4 pixels wide,
     * 270 px on a 1080 px wide screen, and the same width drives the scroll math in
     * moveVoice1Indicator and moveVoice2Indicator.
     */
    private static final int INDICATOR_COUNT = 4;

    /**
     * Tab currently highlighted for voice 1; refreshUI resets it to -1 so that after a rebuild
     * setIndicator1 has no old tab to clear and moveVoice1Indicator does not skip any position as
     * already selected.
     */
    private int mVoice1IndicatorPos;
    private int mVoice2IndicatorPos;

    private float mDensity;
    private VoiceEditorBroadcast mVoiceEditBroadcast;
    private static final int INDICATOR_WIDTH_DP = 30;
    /**
     * Screen size in pixels, captured in getRootView before any tab or gallery cell is built,
     * since both size themselves from the width; the height sizes the favourite list in
     * showSaveDialog.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    private MyGallery gallery_view1;
    private MyGallery gallery_view2;
    private HorizontalScrollView hsv_type1;
    private HorizontalScrollView hsv_type2;
    private LinearLayout ll_scroll_container1;
    private LinearLayout ll_scroll_container2;
    /**
     * One entry per group in table order, so the list index equals the group position; cumulative
     * is the adapter-1 position of the group's first voice and count its number of voices, which
     * lets a gallery position be mapped back to its tab.
     */
    private final List<EditorItemType> mArrayEditorTypes1 = new ArrayList<>();
    public int gallerySelect = 0;

    /**
     * Tabs for voice 2: every group except the one at position sVoiceGroupSet_1, each with a
     * displayIndex equal to its index in this list and a groupName used to match gallery items to
     * tabs.
     */
    private final List<EditorItemType> mArrayEditorTypes2 = new ArrayList<>();
    private VoiceAdapter mAdapter1;
    private VoiceAdapter mAdapter2;
    /**
     * Ratios used by VoiceAdapter to size each gallery cell from the screen width; a worked
     * example sits next to the calculation.
     */
    private static final float WIDTH_HEIGHT_SCALE = 2.9F;
    private static final float BITMAP_W_H_SCALE = 2.627F;
    /**
     * Voices per group, taken as item count divided by group count in refreshUI, and 5 until a
     * table is loaded. The voice-number arithmetic in prepareVoiceData_1, fixVoice2Set and
     * moveVoice2Indicator relies on groups of this size numbered from 1 in table order.
     */
    private int tempVoiceNum = 5;
    /**
     * toggle_bt and iv_bluetooth are static, so they point at the views of whichever fragment
     * instance ran initView last; the receiver and listeners reach the toggle through this field.
     */
    public static MyToggleButton toggle_bt;

    public static ImageView iv_bluetooth;
    public TextView tv_transpose;
    private ImageView iv_save;
    private DataSaveCompleteCallback dataSaveCompleteCallback;
    /**
     * Holds the open transpose dialog's root view under "transposeDialogView", so an
     * action_voice_transpose broadcast can move that dialog's slider through
     * handleVoice2VolumeValue.
     */
    protected Map<String, Object> paramsMap;

    @Override
    public void onShowSaveDialogCallback() {
        showSaveDialog();
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment; messages and runnables from the loading thread run their view
     * updates there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Other what-codes are ignored; obj must be the VoiceBinItemWrap set by getInitData or
            // injectVoiceBinString.
            if(msg.what == MSG_WHAT_UI_FRESH) {
                VoiceBinItemWrap voiceBinItemWrap = (VoiceBinItemWrap)msg.obj;
                refreshUI(voiceBinItemWrap);
            }
        }
    };

    /**
     * Registers the receiver and reads the display metrics before inflating; the metrics must be
     * in place before the tab builders and VoiceAdapter read mScreenWidth.
     */
    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initBroadcast();

        DisplayMetrics dm = getScreenInfo();
        mScreenWidth = dm.widthPixels;
        mDensity = dm.density;
        mScreenHeight = dm.heightPixels;
        return inflater.inflate(R.layout.fragment_main_edit_fragment2, container, false);
    }

    /**
     * Listens for voice selection, voice-2 mode, layer and split, transpose, UI refresh and
     * favourite reply actions sent as plain intents; every action is handled in
     * VoiceEditorBroadcast.onReceive.
     */
    private void initBroadcast() {
        mVoiceEditBroadcast = new VoiceEditorBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_voice_number");
        intentFilter.addAction(ConstantValues.ACTION_VOICE_2_TYPE);
        intentFilter.addAction("action_voice_split_for_toggle_button");
        intentFilter.addAction("action_voice_layer_for_toggle_button");
        intentFilter.addAction("refresh_ui_action");
        intentFilter.addAction("after_send_favourite_data_piano_reply");
        intentFilter.addAction("action_voice_layer_1_and_2");
        intentFilter.addAction("action_voice_split_1_and_2");
        intentFilter.addAction("action_voice_transpose");
        // From Android 13 (API 33) a dynamically registered receiver must state whether it is
        // exported; RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Older
        // versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mVoiceEditBroadcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mVoiceEditBroadcast, intentFilter);
        }
    }

    /**
     * Unregisters the receiver registered in getRootView; clearing the field makes a second call
     * skip the unregister, which would otherwise throw for a receiver that is no longer
     * registered.
     */
    @Override
    public void onDestroyView() {
        if (mVoiceEditBroadcast != null) {
            getActivity().unregisterReceiver(mVoiceEditBroadcast);
            mVoiceEditBroadcast = null;
        }
        super.onDestroyView();
    }

    /**
     * Looks up the fixed views and sets the toggle from the static voice-2 mode, so a recreated
     * view starts in the mode kept from earlier.
     */
    @Override
    protected void initView(View v) {
        iv_save = v.findViewById(R.id.iv_save);
        iv_bluetooth = v.findViewById(R.id.iv_bluetooth);

        tv_transpose = v.findViewById(R.id.tv_transpose);
        tv_transpose.setBackgroundResource(R.drawable.round_rect_grey);

        toggle_bt = v.findViewById(R.id.toggle_bt);
        toggle_bt.setState(sCurrentVoice2Type == 1 ? false : true);

        gallery_view1 = v.findViewById(R.id.gallery_view1);
        gallery_view2 = v.findViewById(R.id.gallery_view2);
    }

    /**
     * Rebuilds the voice-1 tab strip, one tab per group, highlighting the tab at position
     * sVoiceGroupSet_1. With no groups or no voices it returns before touching anything, so the
     * previous strip stays on screen.
     */
    private void initIndicator1(final VoiceBinItemWrap voiceBinItemWrap) {
        if (voiceBinItemWrap.getGroups() == null || voiceBinItemWrap.getVoiceBinItems() == null
                || voiceBinItemWrap.getGroups().size() == 0 || voiceBinItemWrap.getVoiceBinItems().size() == 0) {
            return;
        }
        // view_root is the inflated root kept by BaseFragment; both strips use the same included
        // layout, told apart by include_type1 and include_type2.
        View rootView = view_root.findViewById(R.id.include_type1);
        int itemWidth = mScreenWidth / INDICATOR_COUNT;

        hsv_type1 = rootView.findViewById(R.id.hsv_type);
        ll_scroll_container1 = rootView.findViewById(R.id.ll_scroll_container);
        // Clearing both the list and the container first keeps repeated refreshUI calls from
        // piling up duplicate tabs.
        mArrayEditorTypes1.clear();
        ll_scroll_container1.removeAllViews();
        for (int i = 0; i < voiceBinItemWrap.getGroups().size(); i++) {
            View view = View.inflate(getActivity(), R.layout.item_edit_type, null);
            LinearLayout ll_parent = view.findViewById(R.id.ll_parent);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);

            TextView tv_name = view.findViewById(R.id.tv_name);
            tv_name.setTextColor(getResources().getColor(R.color.text_no_selected_grey));
            View view_indicator = view.findViewById(R.id.view_indicator);
            view_indicator.setVisibility(View.INVISIBLE);
            tv_name.setText(voiceBinItemWrap.getGroups().get(i).getGroupName());
            EditorItemType type = new EditorItemType(ll_parent, tv_name, view_indicator);
            final int finalCount = i;
            // startIdx and childCount come from the second pass of parseVoiceString; since adapter
            // 1 holds every item in table order, startIdx is also the gallery-1 position of the
            // group's first voice.
            type.cumulative = (voiceBinItemWrap.getGroups().get(i).getStartIdx());
            type.count = (voiceBinItemWrap.getGroups().get(i).getChildCount());
            if (sVoiceGroupSet_1 == i) {
                type.tv_name.setTextColor(getResources().getColor(R.color.text_selected_black));
                type.view_indicator.setVisibility(View.VISIBLE);
            }
            mArrayEditorTypes1.add(type);
            // Tapping a tab highlights it, scrolls the strip and jumps gallery 1 to the group's
            // first voice.
            ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveVoice1Indicator(finalCount, true);
                }
            });
            ll_scroll_container1.addView(view);
        }
    }

    /**
     * Same as initIndicator1, except the tab at position sVoiceGroupSet_1 is built but neither
     * kept in mArrayEditorTypes2 nor added to the strip, so voice 2 can only be picked from the
     * other groups.
     */
    private void initIndicator2(final VoiceBinItemWrap voiceBinItemWrap) {
        if (voiceBinItemWrap.getGroups() == null || voiceBinItemWrap.getVoiceBinItems() == null
                || voiceBinItemWrap.getGroups().size() == 0 || voiceBinItemWrap.getVoiceBinItems().size() == 0) {
            return;
        }
        View rootView = view_root.findViewById(R.id.include_type2);
        int itemWidth = mScreenWidth / INDICATOR_COUNT;

        hsv_type2 = rootView.findViewById(R.id.hsv_type);
        ll_scroll_container2 = rootView.findViewById(R.id.ll_scroll_container);
        mArrayEditorTypes2.clear();
        ll_scroll_container2.removeAllViews();

        // Counts only the kept tabs, so displayIndex matches the tab's place in the strip; with
        // four groups and sVoiceGroupSet_1 = 1, groups 0, 2 and 3 get displayIndex 0, 1 and 2.
        int voice2DisplayIndex = 0;
        for (int i = 0; i < voiceBinItemWrap.getGroups().size(); i++) {
            View view = View.inflate(getActivity(), R.layout.item_edit_type, null);
            LinearLayout ll_parent = view.findViewById(R.id.ll_parent);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);

            TextView tv_name = view.findViewById(R.id.tv_name);
            tv_name.setTextColor(getResources().getColor(R.color.text_no_selected_grey));
            View view_indicator = view.findViewById(R.id.view_indicator);
            view_indicator.setVisibility(View.INVISIBLE);
            tv_name.setText(voiceBinItemWrap.getGroups().get(i).getGroupName());
            EditorItemType type = new EditorItemType(ll_parent, tv_name, view_indicator);
            final int finalCount = i;
            type.cumulative = (voiceBinItemWrap.getGroups().get(i).getStartIdx());
            type.count = (voiceBinItemWrap.getGroups().get(i).getChildCount());
            type.groupName = voiceBinItemWrap.getGroups().get(i).getGroupName();

            if (finalCount != sVoiceGroupSet_1) {
                type.displayIndex = (voice2DisplayIndex++);
                if (sVoiceGroupSet_2 == i) {
                    type.tv_name.setTextColor(getResources().getColor(R.color.text_selected_black));
                    type.view_indicator.setVisibility(View.VISIBLE);
                }
                mArrayEditorTypes2.add(type);
            }

            // The tap handler finds this group's kept entry by name and moves the indicator by its
            // displayIndex rather than by the loop index i, which would be one too high for every
            // group after the skipped one.
            ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < mArrayEditorTypes2.size(); j++) {
                        if (voiceBinItemWrap.getGroups().get(finalCount).getGroupName() == mArrayEditorTypes2.get(
                                j).groupName) {
                            moveVoice2Indicator(mArrayEditorTypes2.get(j).displayIndex, true);
                            break;
                        }
                    }
                }
            });
            if (finalCount != sVoiceGroupSet_1) {
                ll_scroll_container2.addView(view);
            }
        }
    }

    /**
     * Wires clicks to onClick and installs the toggle and gallery listeners; initView must have
     * run first so the views exist.
     */
    @Override
    protected void initListener() {
        iv_save.setOnClickListener(this);
        iv_bluetooth.setOnClickListener(this);
        tv_transpose.setOnClickListener(this);
        // Only changes with ownerChange set are acted on; others return before anything is
        // written. Left clears both layer and split, right turns layer on; either way split is
        // sent as 0, and the map is updated before the two commands go out.
        toggle_bt.setStateListener(new ToggleButtonCallback() {
            @Override
            public void toggleButtonStateChange(boolean originState, boolean changeRightBtn,
                                                boolean ownerChange) {
                Map<String, Integer> globalCfgMap = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                if (!ownerChange) {
                    return;
                }
                if (!changeRightBtn) {
                    sCurrentVoice2Type = 1;
                    globalCfgMap.put("real_v_layer", 0);
                    globalCfgMap.put("real_v_lower", 0);
                    RemoteManager.getInstance().sendEditLayer(0);
                    RemoteManager.getInstance().sendEditSplit(0);
                } else {
                    sCurrentVoice2Type = 2;
                    globalCfgMap.put("real_v_layer", 1);
                    globalCfgMap.put("real_v_lower", 0);
                    RemoteManager.getInstance().sendEditLayer(1);
                    RemoteManager.getInstance().sendEditSplit(0);
                }
            }
        });
        // A selection in gallery 1 sends the voice number to the instrument only when it differs
        // from sVoiceSet_1, always stores it as real_v_voice_r1_nb, then finds the group whose
        // range holds the position and lets prepareVoiceData_1 update the static state and rebuild
        // the lists.
        gallery_view1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VoiceBinItem voiceBinItem = mAdapter1.getAllData().get(position);
                boolean shoulSendMIDI = false;
                if (sVoiceSet_1 != voiceBinItem.getIndex()) {
                    shoulSendMIDI = true;
                    RemoteManager.getInstance().sendEditVoiceNumber(1, voiceBinItem.getGroupIdx(), voiceBinItem.getIndex());
                }

                GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam().put("real_v_voice_r1_nb", voiceBinItem.getIndex());
                // A group covers positions cumulative to cumulative + count - 1; a group with
                // cumulative 5 and count 5 matches positions 5 to 9. If no group matches, only the
                // map entry changes.
                for (int i = 0; i < mArrayEditorTypes1.size(); i++) {
                    if (position >= mArrayEditorTypes1.get(i).cumulative && position < (mArrayEditorTypes1.get(
                            i).cumulative + mArrayEditorTypes1.get(i).count)) {

                        prepareVoiceData_1(voiceBinItem.getIndex(), shoulSendMIDI);
                        moveVoice1Indicator(i, false);
                        break;
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // A selection in gallery 2 first finds the tab of the item's group; an item whose group
        // has no kept tab changes nothing.
        gallery_view2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VoiceBinItem voiceBinItem = mAdapter2.getAllData().get(position);
                for (int i = 0; i < mArrayEditorTypes2.size(); i++) {
                    if (voiceBinItem.getGroupName().equals(mArrayEditorTypes2.get(i).groupName)) {
                        Map<String, Integer> globalCfgMap = GlobalConfigManager.getInstance()
                                .getGlobalCfgParam().getMapRealParam();
                        boolean shoulSendMIDI = false;
                        // Missing map entries count as 0, so an empty map falls into the last
                        // branch.
                        int lower = globalCfgMap.get("real_v_lower") == null ? 0 : globalCfgMap.get(
                                "real_v_lower");
                        int layer = globalCfgMap.get("real_v_layer") == null ? 0 : globalCfgMap.get(
                                "real_v_layer");
                        // In each mode the new number is stored and a command goes out only when
                        // it actually changed; the indicator moves without moving the gallery,
                        // which already sits on the chosen item.
                        if (lower == 1 && layer == 0) {
                            if (sVoiceSet_2 != voiceBinItem.getIndex()) {
                                sVoiceSet_2 = voiceBinItem.getIndex();
                                shoulSendMIDI = true;
                            }
                        } else if (lower == 0 && layer == 1) {
                            if (sVoiceSet_2 != voiceBinItem.getIndex()) {
                                sVoiceSet_2 = voiceBinItem.getIndex();
                                shoulSendMIDI = true;
                            }
                        } else {
                            if (sVoiceSet_2 != voiceBinItem.getIndex()) {
                                sVoiceSet_2 = voiceBinItem.getIndex();
                                shoulSendMIDI = true;
                            }
                        }

                        if (shoulSendMIDI) {
                            handleVoice2Change();
                        }
                        moveVoice2Indicator(mArrayEditorTypes2.get(i).displayIndex, false);
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A tap on gallery 1 opens the voice-1 editor with the voice number and the name shown in
        // the current language, desc for Chinese and name otherwise.
        gallery_view1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VoiceBinItem voiceBinItem = (VoiceBinItem) mAdapter1.getItem(position);
                Intent intent = new Intent(getActivity(), Voice1EditActivity.class);
                intent.putExtra(VoiceEditActivity.VOICE_INDEX, voiceBinItem.getIndex());
                intent.putExtra(VoiceEditActivity.VOICE_NAME,
                        StringUtils.isZhLanguage(getContext()) ? voiceBinItem.getDesc()
                                : voiceBinItem.getName());
                intent.putExtra(VoiceEditActivity.EDIT_FROM, VoiceEditActivity.EDIT_FROM_VOICE);
                getActivity().startActivity(intent);
            }
        });

        // A tap on gallery 2 while voice 2 is off first switches to layer mode, with the same map
        // writes and commands as the toggle's right state, then opens the voice-2 editor.
        gallery_view2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (sCurrentVoice2Type == 1) {
                    toggle_bt.setState(true);

                    sCurrentVoice2Type = 2;
                    GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam().put("real_v_layer", 1);
                    GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam().put("real_v_lower", 0);
                    RemoteManager.getInstance().sendEditLayer(1);
                    RemoteManager.getInstance().sendEditSplit(0);
                }

                VoiceBinItem voiceBinItem = (VoiceBinItem) mAdapter2.getItem(position);
                Intent intent = new Intent(getActivity(), Voice2EditActivity.class);
                intent.putExtra(VoiceEditActivity.VOICE_INDEX, voiceBinItem.getIndex());
                intent.putExtra(VoiceEditActivity.VOICE_NAME,
                        StringUtils.isZhLanguage(getContext()) ? voiceBinItem.getDesc()
                                : voiceBinItem.getName());
                intent.putExtra(VoiceEditActivity.EDIT_FROM, VoiceEditActivity.EDIT_FROM_VOICE);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Empty adapters are attached at once so the galleries exist before data arrives; refreshUI
     * fills the same lists in place. Parsing runs on a new thread, keeping file reading off the
     * thread that builds the view.
     */
    @Override
    protected void initData() {
        ArrayList<VoiceBinItem> list1 = new ArrayList<>();
        ArrayList<VoiceBinItem> list2 = new ArrayList<>();

        mAdapter1 = new VoiceAdapter(list1);
        mAdapter2 = new VoiceAdapter(list2);
        gallery_view1.setAdapter(mAdapter1);
        gallery_view2.setAdapter(mAdapter2);

        new Thread(this::parseData).start();
    }

    /**
     * Skips out-of-range positions and the tab already highlighted. The scroll is the distance
     * from the screen centre to the tab centre: width 1080 gives tabs of 270, so pos 3 has centre
     * 945 and scrolls by 945 - 540 = 405.
     */
    private void moveVoice1Indicator(int pos, boolean moveGallery) {
        if (pos >= 0 && pos < mArrayEditorTypes1.size() && pos != mVoice1IndicatorPos) { // pos偏移
            int screen = mScreenWidth;
            // screen / INDICATOR_COUNT is integer division done before the float conversion, so
            // remainder pixels are dropped.
            float itemWidth = screen / INDICATOR_COUNT;
            float centerXOfType = pos * itemWidth + itemWidth * .5f;
            int delta = (int) (centerXOfType - screen * .5f);
            hsv_type1.smoothScrollBy(delta, 0);
            setIndicator1(pos);
            if (moveGallery) {
                // With moveGallery the gallery jumps to the group's first voice; the gallery
                // listeners pass false, so a selection made in the gallery does not move it again.
                gallery_view1.setSelection(mArrayEditorTypes1.get(pos).cumulative);
            }
        }
    }

    /**
     * Unlike moveVoice1Indicator there is no range or same-tab check. The gallery target assumes
     * every kept group holds tempVoiceNum voices: displayIndex 2 with 5 voices per group selects
     * position 10.
     */
    private void moveVoice2Indicator(int pos, boolean moveGallery) {
        int screen = mScreenWidth;
        float itemWidth = screen / INDICATOR_COUNT;
        float centerXOfType = pos * itemWidth + itemWidth * .5f;
        int delta = (int) (centerXOfType - screen * .5f);
        hsv_type2.smoothScrollBy(delta, 0);
        setIndicator2(pos);
        if (moveGallery) {
            gallery_view2.setSelection(pos * tempVoiceNum);
        }
    }

    /**
     * Clears the previous tab only when its index is valid, which skips the -1 set by refreshUI,
     * then highlights pos; pos must be a valid index.
     */
    private void setIndicator1(int pos) {
        if (mVoice1IndicatorPos >= 0 && mVoice1IndicatorPos < mArrayEditorTypes1.size()) {
            mArrayEditorTypes1.get(mVoice1IndicatorPos).tv_name.setTextColor(getResources().getColor(
                    R.color.text_no_selected_grey));
            mArrayEditorTypes1.get(mVoice1IndicatorPos).view_indicator.setVisibility(View.INVISIBLE);
        }
        mArrayEditorTypes1.get(pos).tv_name.setTextColor(
                getResources().getColor(R.color.text_selected_black));
        mArrayEditorTypes1.get(pos).view_indicator.setVisibility(View.VISIBLE);
        mVoice1IndicatorPos = pos;
    }

    /**
     * Repaints every tab, so no previous position needs tracking; a pos outside the list leaves
     * all tabs unselected.
     */
    private void setIndicator2(int pos) {
        for (int i = 0; i < mArrayEditorTypes2.size(); i++) {
            if (i == pos) {
                mArrayEditorTypes2.get(i).tv_name.setTextColor(
                        getResources().getColor(R.color.text_selected_black));
                mArrayEditorTypes2.get(i).view_indicator.setVisibility(View.VISIBLE);
            } else {
                mArrayEditorTypes2.get(i).tv_name.setTextColor(getResources().getColor(
                        R.color.text_no_selected_grey));
                mArrayEditorTypes2.get(i).view_indicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Cached child views of one gallery cell, stored as the cell's tag.
     */
    static class ViewHolder {
        public ImageView iv_image;
        public ImageView iv_image_mask;
        public TextView tv_voice_name;
    }

    /**
     * Both galleries use this adapter over their own list; refreshUI fills the lists through
     * getAllData.
     */
    class VoiceAdapter extends CommonListAdapter<VoiceBinItem> {

        public VoiceAdapter(ArrayList<VoiceBinItem> data) {
            super(data);
        }

        /**
         * Sizes and the rounded mask are set only when a cell is inflated; a reused cell keeps
         * them and only gets its icon and name updated.
         */
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            VoiceBinItem voice = getItem(position);
            ViewHolder holder = null;
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.item_voice_type, null);
                holder.iv_image = view.findViewById(R.id.iv_image);
                holder.iv_image_mask = view.findViewById(R.id.iv_image_mask);
                holder.tv_voice_name = view.findViewById(R.id.tv_voice_name);

                // Height is 1.2 screen widths divided by 2.9, width is 0.9 of the height times
                // 2.627: on a 1080 px screen, 1296 / 2.9 = 446.9 gives 446, and 446 * 0.9 * 2.627
                // = 1054.5 gives 1054.
                int bitmapHeight = (int) Math.floor((mScreenWidth * 1.2f) / WIDTH_HEIGHT_SCALE);
                int bitmapWidth = (int) Math.floor(bitmapHeight * 0.90f * BITMAP_W_H_SCALE);

                ViewGroup.LayoutParams layoutParams = holder.iv_image.getLayoutParams();
                layoutParams.width = bitmapWidth;
                layoutParams.height = bitmapHeight;

                ViewGroup.LayoutParams maskLayoutParams = holder.iv_image_mask.getLayoutParams();
                maskLayoutParams.width = bitmapWidth;
                maskLayoutParams.height = bitmapHeight;

                // The mask bitmap matches the cell size and is built from the background colour
                // and the rounded white drawable; it goes on the mask view, while the voice icon
                // goes on iv_image.
                Bitmap bgBitmap = BitmapUtils.getRoundRectMaskImage(bitmapWidth, bitmapHeight,
                        getResources().getColor(
                                R.color.main_background
                        ), getResources().getDrawable(R.drawable.round_rect_white_10));
                holder.iv_image_mask.setImageBitmap(bgBitmap);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // VoiceEditorManager maps the voice name to a drawable id; a negative result leaves
            // the image view as it was.
            int resId = VoiceEditorManager.getInstance().getVoiceIcon(voice.getName());
            if (resId >= 0) {
                holder.iv_image.setImageResource(resId);
            }
            holder.tv_voice_name.setText(
                    StringUtils.isZhLanguage(getContext()) ? voice.getDesc() : voice.getName());

            return view;

        }
    }

    /**
     * Save opens the favourite dialog, the Bluetooth icon starts the permission flow unless the
     * link is USB, and the transpose label opens the slider dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_save) {
            showSaveDialog();
        } else if (id == R.id.iv_bluetooth) {
            //USB
            if (RemoteManager.getInstance().getConnectType() == ConstantValues.CONNECT_TYPE_USB) { // 不允许蓝牙连接
                ToastUtils.show(R.string.txid_toast_usb_has_connected);
            } else {
                connectBLE();
            }
        } else if (id == R.id.tv_transpose) {
            // The slider's positions index the G_XPOSE list from the voice config, and each scale
            // label is the transpose value at that position.
            DialogUtils.showCenterDialog(getActivity(), R.layout.dialog_edit_slider, 0.9f, true, new DialogUtils.MyDialogListener() {
                View transposeDialogView = null;
                ArrayList<Integer> arrayList = null;

                @Override
                public void dialogListener(Dialog dialog, View view) {
                    transposeDialogView = view;

                    // The dialog view goes into paramsMap, not only into the listener's field, so
                    // handleVoice2VolumeValue can find the slider when a transpose broadcast
                    // arrives.
                    paramsMap = (paramsMap == null ? new HashMap<>() : paramsMap);
                    paramsMap.put("transposeDialogView", transposeDialogView);


                    TextView tv_name = view.findViewById(R.id.tv_name);
                    ImageView iv_close = view.findViewById(R.id.iv_close);
                    ScaleSliderView ssv_view = view.findViewById(R.id.ssv_view);
                    TextView tv_ok = view.findViewById(R.id.tv_ok);

                    tv_ok.setVisibility(View.INVISIBLE);

                    tv_name.setText(getResources().getString(R.string.transpose));
                    // Falls back to 11 when the config read throws; a G_XPOSE_DFT of 25 would give
                    // a maximum of 24.
                    int maxInitValue = 11;
                    try {
                        Map<String, Object> voiceBin = GlobalConfigManager.getInstance()
                                .getGlobalCfgParam().getMapVoice();
                        arrayList = (ArrayList<Integer>) voiceBin.get("G_XPOSE");
                        maxInitValue = (Integer) voiceBin.get("G_XPOSE_DFT") - 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final ArrayList<Integer> finalArrayList = arrayList;
                    // Each slider change replaces the touch listener with one bound to the new
                    // position, so the value is committed only when the finger lifts (ACTION_UP).
                    // Returning false leaves the touch to the slider itself.
                    ssv_view.setSliderChangeListener(new ScaleSliderChangeCallback() {
                        @Override
                        public void onSliderChange(ScaleSliderView view, int position, boolean isMoveThumb) {
                            view.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (event.getAction() != MotionEvent.ACTION_UP) {
                                        return false;
                                    }
                                    // The chosen value is stored as real_p_transpose, shown on the
                                    // label and sent to the instrument, in that order.
                                    GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam().put(
                                            "real_p_transpose", finalArrayList.get(position));
                                    tv_transpose.setText(
                                            transposeResult(finalArrayList.get(position)));

                                    RemoteManager.getInstance().sendGlobalTranspose((finalArrayList.get(position)));
                                    return false;
                                }
                            });
                        }

                        @Override
                        public String getScaleText(ScaleSliderView view, int position,
                                                   int scaleCount) {
                            return transposeResult(arrayList.get(position));
                        }
                    });
                    iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Dismissal clears the listener's own reference to the dialog view.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            transposeDialogView = null;
                        }
                    });
                    // The current transpose, default 0, is mapped back to a slider position by
                    // value; a value missing from G_XPOSE gives index -1.
                    int removePositon = GlobalConfigManager.getInstance().getRealTimeParam(
                            "real_p_transpose", 0);
                    int transferIndex = arrayList.indexOf(removePositon);

                    ssv_view.setMax(maxInitValue);
                    ssv_view.setPosition(transferIndex);
                }
            });
        }
    }

    /**
     * Asks for the Bluetooth and fine-location permissions through PermissionsManager;
     * BluetoothActivity opens only from onGranted, while onDenied shows a toast.
     */
    private void connectBLE() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
                getActivity(), new String[]{
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.ACCESS_FINE_LOCATION,}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(getActivity(), BluetoothActivity.class);
                        MainEditFragment2.this.startActivity(intent);
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtils.show(R.string.no_grant_permission);
                    }

                }
        );
    }

    /**
     * Kept so the overwrite and name dialogs can close the save dialog once a favourite is saved.
     */
    private Dialog mSaveDialog;

    /**
     * Lists 16 favourite slots split into four banks of four; the list shows only the bank picked
     * with the radio buttons, starting at bank 1 each time.
     */
    private void showSaveDialog() {
        DialogUtils.showCenterDialog(getActivity(), R.layout.dialog_save_voice, 0.9f, false, new DialogUtils.MyDialogListener() {
            @Override
            public void dialogListener(Dialog dialog, View dialogView) {
                mSaveDialog = dialog;
                TextView tv_name = dialogView.findViewById(R.id.tv_name);
                ImageView iv_close = dialogView.findViewById(R.id.iv_close);
                ListView lv_params = dialogView.findViewById(R.id.lv_params);
                RadioGroup radioGroup_bank = dialogView.findViewById(R.id.radioGroup_bank);
                RadioButton radioButton_bank1 = dialogView.findViewById(R.id.radioButton_bank1);
                RadioButton radioButton_bank2 = dialogView.findViewById(R.id.radioButton_bank2);
                RadioButton radioButton_bank3 = dialogView.findViewById(R.id.radioButton_bank3);
                RadioButton radioButton_bank4 = dialogView.findViewById(R.id.radioButton_bank4);

                radioButton_bank1.setChecked(true);
                sCurrentBank = 0;

                tv_name.setText(getText(R.string.main_favourite));
                // List height is 0.618 of the screen height: 1920 px gives 1186 px.
                lv_params.getLayoutParams().height = (int)(mScreenHeight * 0.618f);
                lv_params.requestLayout();

                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                FavouriteDataManager favouriteDataManager = FavouriteDataManager.getInstance();
                ArrayList<FavouriteSaveItem> dataArrayList = new ArrayList<>();
                // Slot names come from FavouriteDataManager by index 0 to 15; a slot counts as
                // used when its name is non-empty.
                for (int i = 0; i < 16; i++) {
                    String nameOfIndex = favouriteDataManager.getVoiceNameByIndex(i);
                    FavouriteSaveItem favouriteSaveItem = new FavouriteSaveItem();
                    favouriteSaveItem.setIndex(i);
                    favouriteSaveItem.setVoiceName(nameOfIndex);
                    favouriteSaveItem.setUsed(!TextUtils.isEmpty(nameOfIndex));
                    dataArrayList.add(favouriteSaveItem);
                }

                // Each row is inflated fresh and hidden with GONE unless it belongs to the current
                // bank: for sCurrentBank 1 only positions 4 to 7 stay visible, shown as numbers 5
                // to 8.
                CommonListAdapter adapter = new CommonListAdapter<FavouriteSaveItem>(dataArrayList) {
                    @Override
                    public View getItemView(int position, View convertView, ViewGroup parent) {
                        View view = View.inflate(getActivity(), R.layout.item_dot_and_index_and_name,
                                null);
                        LinearLayout ll_parent = view.findViewById(R.id.ll_parent);
                        TextView tv_index = view.findViewById(R.id.tv_index);
                        TextView tv_name = view.findViewById(R.id.tv_name);

                        int ac = position + 1;
                        FavouriteSaveItem item = getItem(position);
                        // Numbers below 10 get a leading space so one- and two-digit numbers line
                        // up, as in " 7" and "10".
                        String indexStr = (ac > 9 ? "" : " ") + ac;
                        tv_index.setText(indexStr);
                        tv_name.setText(item.isUsed() ? item.getVoiceName() : "");
                        ll_parent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap snapshots the slot, both voice numbers and the real-time
                                // map into a FavouriteData with an empty name; a used slot asks to
                                // overwrite and keeps its name, a free slot asks for a name.
                                Map<String, Integer> globalCfgMap =
                                        GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                                FavouriteData data = new FavouriteData(position, sVoiceSet_1, sVoiceSet_2, globalCfgMap, "", false);

                                if (item.isUsed()) {
                                    data.setVoiceName(item.getVoiceName());
                                    showOverrideDialog(data, position, dataArrayList);
                                } else {
                                    showEnterNameDialog(data, position, dataArrayList);
                                }
                            }
                        });

                        if (position != (sCurrentBank * 4 + 0)
                                && position != (sCurrentBank * 4 + 1)
                                && position != (sCurrentBank * 4 + 2)
                                && position != (sCurrentBank * 4 + 3)) {
                            ll_parent.setVisibility(View.GONE);
                        }

                        return view;
                    }
                };
                // Switching banks only changes sCurrentBank and refreshes the adapter, which
                // rebuilds every row under the new visibility rule.
                radioGroup_bank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton radioButton = dialogView.findViewById(checkedId);
                        if (radioButton.getId() == radioButton_bank1.getId()) {
                            sCurrentBank = 0;
                        } else if (radioButton.getId() == radioButton_bank2.getId()) {
                            sCurrentBank = 1;
                        } else if (radioButton.getId() == radioButton_bank3.getId()) {
                            sCurrentBank = 2;
                        } else if (radioButton.getId() == radioButton_bank4.getId()) {
                            sCurrentBank = 3;
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
                lv_params.setAdapter(adapter);
            }
        });
    }

    /**
     * Title is the favourite label plus the 1-based slot number. Cancel and close only dismiss; OK
     * dismisses this dialog and the save dialog, saves under the slot's existing name and records
     * the slot in MainFavouriteFragment.
     */
    private void showOverrideDialog(FavouriteData data, int position, ArrayList<FavouriteSaveItem> dataList) {
        DialogUtils.showCenterDialog(getActivity(), R.layout.dialog_left_right, 0.85f, false, new DialogUtils.MyDialogListener() {
            @Override
            public void dialogListener(Dialog dialog, View dialogView) {
                TextView tv_name = dialogView.findViewById(R.id.tv_name);
                ImageView iv_close = dialogView.findViewById(R.id.iv_close);
                TextView tv_content = dialogView.findViewById(R.id.tv_content);
                TextView tv_left = dialogView.findViewById(R.id.tv_left);
                TextView tv_right = dialogView.findViewById(R.id.tv_right);

                tv_name.setText(
                        getResources().getText(R.string.txid_dialog_title_favourite) + "" + (position + 1)); // Favorite 1
                tv_content.setText(getString(R.string.txid_dialog_overwrite_existing_data));
                tv_right.setText(getString(R.string.txid_dialog_ok));
                tv_left.setText(getString(R.string.txid_dialog_cancel));

                iv_close.setOnClickListener(v -> dialog.dismiss());
                tv_left.setOnClickListener(v -> dialog.dismiss());
                tv_right.setOnClickListener(v -> {
                    dialog.dismiss();
                    mSaveDialog.dismiss();
                    saveVoice(data);
                    MainFavouriteFragment.sCurrentFavouritePosition = position;
                });
            }
        });
    }

    /**
     * The field starts with the data's name, which is empty for a free slot.
     * sCurrentModifiedPosition is set on every OK tap, before the name is checked.
     */
    private void showEnterNameDialog(FavouriteData data, int position, ArrayList<FavouriteSaveItem> dataList) {
        DialogUtils.showCenterDialog(getActivity(), R.layout.dialog_rename, 0.85f, false, new DialogUtils.MyDialogListener() {
            @Override
            public void dialogListener(Dialog dialog, View dialogView) {
                EditText et_new_name = dialogView.findViewById(R.id.et_new_name);
                TextView tv_ok = dialogView.findViewById(R.id.tv_ok);
                ImageView iv_close = dialogView.findViewById(R.id.iv_close);
                View view_line = dialogView.findViewById(R.id.view_line);
                TextView enterName_title = dialogView.findViewById(R.id.textView_enterName_title);

                et_new_name.setText(data.getVoiceName());
                enterName_title.setText(getResources().getText(R.string.txid_dialog_title_favourite) + "" + (position + 1)); // Favorite 1
                tv_ok.setText(R.string.txid_dialog_ok);

                view_line.setFocusable(true);
                view_line.setFocusableInTouchMode(true);

                iv_close.setOnClickListener(v -> dialog.dismiss());

                tv_ok.setOnClickListener(v -> {
                    MainFavouriteFragment.sCurrentModifiedPosition = position;
                    // The trimmed name is rejected if it equals any slot's name exactly, case
                    // included, and this check runs before the file-name check; only a name
                    // passing both is saved.
                    String newName = et_new_name.getText().toString().trim();
                    for (FavouriteSaveItem item : dataList) {
                        if (newName.equals(item.getVoiceName())) { // 重名
                            showTipsDialog(getResources().getString(R.string.txid_dialog_write_different_name));
                            return;
                        }
                    }
                    // StringUtils.isFileName decides which names are allowed; the save happens
                    // only on success, otherwise a tip dialog is shown and this dialog stays open.
                    if (StringUtils.isFileName(newName)) {
                        dialog.dismiss();
                        data.setVoiceName(newName);
                        saveVoice(data);
                        mSaveDialog.dismiss();
                        MainFavouriteFragment.sCurrentFavouritePosition = position;
                    } else {
                        showTipsDialog(getResources().getString(R.string.txid_dialog_filename_illegal));
                    }
                });
            }
        });
    }

    /**
     * The host activity is cast to DataSaveCompleteCallback; a host that does not implement it
     * only logs the ClassCastException and leaves the field null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            try {
                dataSaveCompleteCallback = (DataSaveCompleteCallback) context;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only an IOException from the save is caught and reported with a toast; other exceptions
     * reach the caller.
     */
    private void saveVoice(FavouriteData data) {

        try {
            FavouriteDataManager.getInstance().save(data);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show("Save Error");
        }
    }

    /**
     * The transpose label is shown only if the config has G_XPOSE_DFT. A missing key makes
     * toString throw, and the label is hidden. This runs off the main thread, so the label is
     * changed through the handler.
     */
    public void parseData() {
        // getInitData runs first on this same thread, so its refresh message is queued on mHandler
        // ahead of the label update posted below.
        getInitData();

        Map voiceBin = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice();
        try {
            voiceBin.get("G_XPOSE_DFT").toString();
            mHandler.post(() -> {
                tv_transpose.setVisibility(View.VISIBLE);
                tv_transpose.setText(transposeResult(0));
            });
        } catch (Exception e) {
            mHandler.post(() -> tv_transpose.setVisibility(View.INVISIBLE));
        }
    }

    /**
     * Parses the given table text on the calling thread, replaces the shared table and queues the
     * same refresh message as getInitData.
     */
    public void injectVoiceBinString(String datas) {
        sVoiceBinItemWrap = parseVoiceString(datas);
        Message msg = Message.obtain();
        msg.what = MSG_WHAT_UI_FRESH;
        msg.obj = sVoiceBinItemWrap;
        mHandler.sendMessage(msg);
    }

    /**
     * Picks the table location: with no device name it is INIT_DATA_DIR under the app files
     * directory, copied from the assets path of the same name on first run; with a device name it
     * is a directory named after the device, and nothing is copied.
     */
    private void getInitData() {
        String defaultPath = getActivity().getFilesDir().getAbsolutePath();
        String filesDir = defaultPath + "/" + ConstantValues.INIT_DATA_DIR;
        if (!SpApplication.deviceName.equals("")) {
            filesDir = SpApplication.getApplication().getFilesDir().getAbsolutePath() + "/" + SpApplication.deviceName;
        }

        File file = new File(filesDir + "/" + ConstantValues.APP_VOICE_TB);
        // If a device directory has no table file, the read below throws, the exception is logged
        // and no refresh is queued.
        if (!file.exists() && SpApplication.deviceName.equals("")) {
            try {
                InputStream inputStream = getActivity().getAssets().open(ConstantValues.INIT_DATA_DIR + "/" + ConstantValues.APP_VOICE_TB);
                FileUtils.copyFile(inputStream, filesDir, ConstantValues.APP_VOICE_TB);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed asset copy returns without queuing a refresh, so the galleries stay
                // empty.
                return;
            }
        }

        try {
            FileInputStream inputStream = new FileInputStream(file);
            // available() on a local file gives its size; the whole file is read in one call and
            // decoded with the platform default charset.
            int lenght = inputStream.available();
            byte[] buffer = new byte[lenght];
            inputStream.read(buffer);
            inputStream.close();
            sVoiceBinItemWrap = parseVoiceString(new String(buffer));
            Message msg = Message.obtain();
            msg.what = MSG_WHAT_UI_FRESH;
            msg.obj = sVoiceBinItemWrap;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * $ 30000000A000001B098500200200000001035400$CAT$类型$型号$
     * 030011 $ab000001 $ABC $Elec Grand $000 $STR$B09850020020000000124000$
     * 030012 $ab000002 $DEF piano $Elec Grand $000 $STR$B09850020020000000124000$
     * 030013 $ab000003 $GHI keyboard $Elec Grand $000 $STR$B09850020020000000124000$
     */
    private VoiceBinItemWrap parseVoiceString(String voiceString) {
        // Parses the table line by line. Trimmed lines that are empty or start with ";" are
        // skipped. A line starting with "$" opens a group; other lines are voices, split on "$"
        // into at least three columns: number, name and desc. Each voice gets the current group's
        // name, index and header row; voices before any header get an empty name and index 0.
        ArrayList<VoiceBinItem> voiceBinItems = new ArrayList<>();
        ArrayList<VoiceBinGroupItem> groupItems = new ArrayList<>();
        VoiceBinItemWrap wrap = new VoiceBinItemWrap();
        wrap.setGroups(groupItems);
        wrap.setVoiceBinItems(voiceBinItems);
        if (voiceString == null) {
            return wrap;
        }
        String[] strings = voiceString.split("\n");
        if (strings == null || strings.length < 1) {
            return wrap;
        }

        String groupName = "";
        String groupRowInfo = "";
        int groupIdx = 0;
        for (int i = 0; i < strings.length; i++) {
            String line = strings[i].trim();
            if (line.length() < 1 || line.startsWith(";")) { // 忽略不包含数据的行或注释行
                continue;
            }
            if (line.startsWith("$")) { // 是分组信息行
                String[] groups = line.split("\\$");
                // A header needs more than three "$" fields; its index is the last two characters
                // of groups[1], so one ending in "07" gives 7, and if those do not parse the
                // previous index stays. The name is groups[3] in Chinese, else groups[2].
                if (groups != null && groups.length > 3) {
                    String groupCat = groups[1];
                    try {
                        groupIdx = Integer.parseInt(
                                groupCat.substring(groupCat.length() - 2, groupCat.length()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    groupName = StringUtils.isZhLanguage(getContext()) ? groups[3] : groups[2];
                    VoiceBinGroupItem item = new VoiceBinGroupItem();
                    item.setGroupName(groupName);
                    groupItems.add(item);
                }
                // groupRowInfo is updated even for a short header that adds no group.
                groupRowInfo = line;
            } else {
                String[] columns = line.split("\\$");
                if (columns == null || columns.length < 3) {
                    continue;
                }
                int voiceIdx;
                try {
                    // A non-numeric first column drops the row.
                    voiceIdx = Integer.parseInt(columns[0].trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                voiceBinItems.add(
                        new VoiceBinItem(voiceIdx, columns[1].trim(), columns[2].trim(),
                                groupName, groupIdx, groupRowInfo));
            }
        }

        // Second pass: each group gets the number of voices carrying its name and the list index
        // of the first one, or -1 if none. Items named A, A, B, B, B give A start 0 count 2 and B
        // start 2 count 3; two groups with the same name both get the combined figures.
        for (int i = 0; i < groupItems.size(); i++) {
            String gn = groupItems.get(i).getGroupName();
            int s = -1;
            int count = 0;
            for (int j = 0; j < voiceBinItems.size(); j++) {
                VoiceBinItem voiceBinItem = voiceBinItems.get(j);
                if (voiceBinItem.getGroupName().equals(gn)) {
                    count++;
                    if (s < 0) {
                        s = j;
                    }
                }
            }
            groupItems.get(i).setChildCount(count);
            groupItems.get(i).setStartIdx(s);
        }
        return wrap;
    }

    /**
     * Rebuilds everything from a table: tabs first, then both gallery lists in place. Adapter 1
     * gets a copy of every item; adapter 2 gets copies of items whose group index differs from
     * sVoiceGroupSet_1, numbered from 0 upward in subVoiceDisplayIndex.
     */
    private void refreshUI(VoiceBinItemWrap voiceBinItemWrap) {
        mVoice1IndicatorPos = -1;
        mVoice2IndicatorPos = -1;
        initIndicator1(voiceBinItemWrap);
        initIndicator2(voiceBinItemWrap);
        mAdapter1.getAllData().clear();
        mAdapter2.getAllData().clear();
        ArrayList<VoiceBinItem> binItems = voiceBinItemWrap.getVoiceBinItems();
        // The total voice count is published on SpApplication.
        SpApplication.voiceNum = binItems.size();
        // A table without groups keeps the group size of the last one.
        if (voiceBinItemWrap.getGroups().size() > 0) {
            // Integer division: 40 voices in 8 groups give 5, and 42 in 8 also give 5.
            tempVoiceNum = binItems.size() / voiceBinItemWrap.getGroups().size();
        }
        int tempDisplayIndex = 0;
        for (int i = 0; i < binItems.size(); i++) {
            VoiceBinItem voiceBinItem = binItems.get(i);
            mAdapter1.getAllData().add(new VoiceBinItem(voiceBinItem.getIndex(), voiceBinItem.getName(),
                    voiceBinItem.getDesc(), voiceBinItem.getGroupName(), voiceBinItem.getGroupIdx(),
                    voiceBinItem.getGroupRowInfo()));
            if (sVoiceGroupSet_1 != voiceBinItem.getGroupIdx()) {
                VoiceBinItem voiceItem = new VoiceBinItem(voiceBinItem.getIndex(), voiceBinItem.getName(),
                        voiceBinItem.getDesc(), voiceBinItem.getGroupName(), voiceBinItem.getGroupIdx(),
                        voiceBinItem.getGroupRowInfo());
                voiceItem.setSubVoiceDisplayIndex(tempDisplayIndex);
                mAdapter2.getAllData().add(voiceItem);
                tempDisplayIndex++;
            }
        }
        mAdapter1.notifyDataSetChanged();
        mAdapter2.notifyDataSetChanged();
    }

    /**
     * When both voices sit in the same group, voice 2 moves to the first index i below
     * tempVoiceNum other than voice 1's group, keeping its sub-index: tempVoiceNum*(i+1) -
     * (tempVoiceNum - sub) equals tempVoiceNum*i + sub, so with 5 per group, voice 1 in group 0
     * and sub-index 2, i is 1 and voice 2 becomes 7. Otherwise gallery 2 simply reselects
     * sVoiceSet_2.
     */
    public void fixVoice2Set() { // 修复第二层细分
        if (sVoiceGroupSet_1 == sVoiceGroupSet_2) {
            for (int i = 0; i < tempVoiceNum; i++) {
                if (i != sVoiceGroupSet_1) { // 让Voice2 的细分在1 后面
                    sVoiceGroupSet_2 = i;
                    sVoiceSet_2 = tempVoiceNum * (i + 1) - (tempVoiceNum - sVoiceSubIndex_2);
                    selectVoice2(sVoiceSet_2);
                    break;
                }
            }
        } else {
            selectVoice2(sVoiceSet_2);
        }
    }

    /**
     * Groups come from voice numbers by integer division: with 5 per group, voice 12 gives (12 -
     * 1) / 5 = 2; Math.floor does nothing to the already whole int result.
     */
    public void prepareVoiceData_1(int voiceNumber_1, boolean shouldSendMIDI) {
        int gruupIdx_1 = (int) Math.floor((voiceNumber_1 - 1) / tempVoiceNum);
        int voiceNumber_2 = sVoiceSet_2;
        int gruupIdx_2 = (int) Math.floor(
                (voiceNumber_2 - 1) / tempVoiceNum);
        // Before any change, voice 2's group and sub-index are read from the table so fixVoice2Set
        // can later keep its place.
        for (int i = 0; i < sVoiceBinItemWrap.getVoiceBinItems().size(); i++) {
            VoiceBinItem voiceBinItem = sVoiceBinItemWrap.getVoiceBinItems().get(i);
            if (voiceBinItem.getIndex() == sVoiceSet_2) {
                sVoiceGroupSet_2 = voiceBinItem.getGroupIdx();
                sVoiceSubIndex_2 = sVoiceSet_2 % tempVoiceNum == 0 ? tempVoiceNum : sVoiceSet_2 % tempVoiceNum;
                break;
            }
        }
        // If both voices land in the same group, voice 2 moves to the first voice of the first
        // other group: group 0 unless voice 1 is in it, else group 1, giving voice 1 or voice 6
        // with 5 per group.
        if (gruupIdx_1 == gruupIdx_2) { // 兄弟组
            for (int i = 0; i < tempVoiceNum; i++) {
                if (i != gruupIdx_1) { // 让Voice2 的细分在1 后面
                    gruupIdx_2 = i;
                    voiceNumber_2 = tempVoiceNum * i + 1;
                    sVoiceSet_2 = voiceNumber_2;
                    break;
                }
            }
        } else { // Voice_2保持颜色
            sVoiceSet_2 = voiceNumber_2;
        }

        // The statics must be set before refreshUI, which filters the voice-2 list by
        // sVoiceGroupSet_1, and before selectVoice2, which searches that rebuilt list.
        sVoiceSet_1 = voiceNumber_1;
        sVoiceGroupSet_1 = gruupIdx_1;
        sVoiceGroupSet_2 = gruupIdx_2;

        Map<String, Integer> globalCfgMap = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
        // Voice 2 is stored under both the lower and the right-2 keys.
        globalCfgMap.put("real_v_voice_l_nb", voiceNumber_2);
        globalCfgMap.put("real_v_voice_r2_nb", voiceNumber_2);
        refreshUI(sVoiceBinItemWrap);

        selectVoice2(voiceNumber_2);

        // The voice-2 command is sent only in layer mode and only when the two groups are 0 and 1
        // in either order.
        if (sCurrentVoice2Type == 2) {
            if ((sVoiceGroupSet_1 == 0 && sVoiceGroupSet_2 == 1) || (sVoiceGroupSet_2 == 0
                    && sVoiceGroupSet_1
                    == 1)) { // 兄弟组
                RemoteManager.getInstance().sendEditVoiceNumber(2, sVoiceGroupSet_2, sVoiceSet_2);
            }
        }
    }

    /**
     * Reloads the screen from the real-time map: mode from real_v_layer and real_v_lower, voice 2
     * from real_v_voice_r2_nb, voice 1 from real_v_voice_r1_nb, and the transpose label. Any
     * exception is logged and the remaining steps are skipped.
     */
    public void setRealTimeParam() {

        try {
            int voiceNumber1 = GlobalConfigManager.getInstance().getRealTimeParam(
                    "real_v_voice_r1_nb", 0);
            int lowerPos = 0;
            int layerPos = 0;
            int voiceNumber2 = 0;
            // The first read is real_v_layer and the second real_v_lower, so layer on with lower
            // off gives mode 2, lower on with layer off gives mode 0, and anything else gives mode
            // 1.
            lowerPos = GlobalConfigManager.getInstance().getRealTimeParam("real_v_layer", 0);
            layerPos = GlobalConfigManager.getInstance().getRealTimeParam("real_v_lower", 0);
            if (lowerPos == 1 && layerPos == 0) {
                sCurrentVoice2Type = 2;
                voiceNumber2 = GlobalConfigManager.getInstance().getRealTimeParam(
                        "real_v_voice_r2_nb", 0);
            } else if (lowerPos == 0 && layerPos == 1) {
                sCurrentVoice2Type = 0;
                GlobalConfigManager.getInstance().getRealTimeParam("real_v_voice_l_nb", 0);
                voiceNumber2 = GlobalConfigManager.getInstance().getRealTimeParam(
                        "real_v_voice_r2_nb", 0);
            } else {
                sCurrentVoice2Type = 1;
                voiceNumber2 = GlobalConfigManager.getInstance().getRealTimeParam(
                        "real_v_voice_r2_nb", 0);
            }
            // -100 marks a missing transpose and hides the label; 0 still shows "0".
            int transpose = GlobalConfigManager.getInstance().getRealTimeParam("real_p_transpose",
                    -100);
            if (transpose == -100) {
                tv_transpose.setVisibility(View.INVISIBLE);
            } else {
                tv_transpose.setVisibility(View.VISIBLE);
                tv_transpose.setText(transposeResult(transpose));
            }

            toggle_bt.setState(sCurrentVoice2Type != 1);

            // A voice-2 number of 0 or less keeps the current sVoiceSet_2; otherwise its group and
            // sub-index are looked up before prepareVoiceData_1 runs.
            if (voiceNumber2 > 0) {
                sVoiceSet_2 = voiceNumber2;
                for (int i = 0; i < sVoiceBinItemWrap.getVoiceBinItems().size(); i++) {
                    VoiceBinItem voiceBinItem = sVoiceBinItemWrap.getVoiceBinItems().get(i);
                    if (voiceBinItem.getIndex() == sVoiceSet_2) {
                        sVoiceGroupSet_2 = voiceBinItem.getGroupIdx();
                        sVoiceSubIndex_2 = sVoiceSet_2 % tempVoiceNum == 0 ? tempVoiceNum : sVoiceSet_2 % tempVoiceNum;
                        break;
                    }
                }
            }
            prepareVoiceData_1(voiceNumber1, true);
            // Voice 2 is selected only once the voice 2 list is rebuilt for voice 1's group.
            fixVoice2Set();
            selectVoice1(voiceNumber1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //选择第一个音色在列表中的位置
    private void selectVoice1(int voiceNumber1) {
        selectGalleryPos(mAdapter1, gallery_view1, voiceNumber1);
    }

    //选择第二个音色在列表中的位置
    private void selectVoice2(int voiceNumber2) {
        selectGalleryPos(mAdapter2, gallery_view2, voiceNumber2);
    }

    /**
     * Maps a voice number to its position in the adapter's list by linear search; non-positive
     * numbers do nothing, and a number not in the list passes -1 to setSelection.
     */
    private void selectGalleryPos(final VoiceAdapter adapter, final Gallery gallery,
                                  int voiceNumber) {
        if (voiceNumber <= 0) {
            return;
        }
        ArrayList<VoiceBinItem> items = adapter.getAllData();
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (voiceNumber == items.get(i).getIndex()) {
                index = i;
                break;
            }
        }
        gallery.setSelection(index);
    }

    /**
     * Finds voice 2 in the gallery-2 list, then, if its group has a kept tab, sends it to the
     * instrument: target 0 in split mode, 2 in layer mode, and both when neither flag combination
     * matches. Both voice-2 keys in the map are updated afterwards.
     */
    private void handleVoice2Change() {
        Iterator<VoiceBinItem> it = mAdapter2.getAllData().iterator();
        VoiceBinItem voiceBinItem = null;
        while (it.hasNext()) {
            VoiceBinItem item = it.next();
            if (sVoiceSet_2 == item.getIndex()) {
                voiceBinItem = item;
                break;
            }
        }
        for (int i = 0; i < mArrayEditorTypes2.size(); i++) {
            if (voiceBinItem.getGroupName().equals(mArrayEditorTypes2.get(i).groupName)) {
                Map<String, Integer> globalCfgMap = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                int lower = globalCfgMap.get("real_v_lower") == null ? 0 : globalCfgMap.get("real_v_lower");
                int layer = globalCfgMap.get("real_v_layer") == null ? 0 : globalCfgMap.get("real_v_layer");
                if (lower == 1 && layer == 0) {
                    RemoteManager.getInstance().sendEditVoiceNumber(0, voiceBinItem.getGroupIdx(),
                            voiceBinItem.getIndex());
                } else if (lower == 0 && layer == 1) {
                    RemoteManager.getInstance().sendEditVoiceNumber(2, voiceBinItem.getGroupIdx(),
                            voiceBinItem.getIndex());
                } else {
                    RemoteManager.getInstance().sendEditVoiceNumber(0, voiceBinItem.getGroupIdx(),
                            voiceBinItem.getIndex());
                    RemoteManager.getInstance().sendEditVoiceNumber(2, voiceBinItem.getGroupIdx(),
                            voiceBinItem.getIndex());
                }
                globalCfgMap.put("real_v_voice_r2_nb", voiceBinItem.getIndex());
                globalCfgMap.put("real_v_voice_l_nb", voiceBinItem.getIndex());

                break;
            }
        }
    }

    /**
     * Runs on the main thread for the actions registered in initBroadcast; the extras
     * extra_voice_data1 to extra_voice_data4 carry target, group and voice numbers depending on
     * the action.
     */
    class VoiceEditorBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Target 1 sets voice 1; target 0 is taken only in split mode and target 2 only in
            // layer mode; other combinations are ignored.
            if ("action_voice_number".equals(intent.getAction())) {
                int target = intent.getIntExtra("extra_voice_data1", -1);
                int groupIdx = intent.getIntExtra("extra_voice_data2", -1);
                int voiceIdx = intent.getIntExtra("extra_voice_data3", -1);
                if (target == 1) { // 设置主音色
                    prepareVoiceData_1(voiceIdx, true);
                    selectVoice1(voiceIdx);
                } else if (target == 0 && sCurrentVoice2Type == 0) { // 设置另外音色
                    // Voice 2's group and sub-index are looked up first so fixVoice2Set can move
                    // it out of voice 1's group if needed.
                    sVoiceSet_2 = voiceIdx;
                    for (int i = 0; i < sVoiceBinItemWrap.getVoiceBinItems().size(); i++) {
                        VoiceBinItem voiceBinItem = sVoiceBinItemWrap.getVoiceBinItems().get(i);
                        if (voiceBinItem.getIndex() == sVoiceSet_2) {
                            sVoiceGroupSet_2 = voiceBinItem.getGroupIdx();
                            sVoiceSubIndex_2 = sVoiceSet_2 % tempVoiceNum == 0 ? tempVoiceNum : sVoiceSet_2 % tempVoiceNum;
                            break;
                        }
                    }
                    fixVoice2Set();
                } else if (target == 2 && sCurrentVoice2Type == 2) { // 设置另外音色
                    sVoiceSet_2 = voiceIdx;
                    for (int i = 0; i < sVoiceBinItemWrap.getVoiceBinItems().size(); i++) {
                        VoiceBinItem voiceBinItem = sVoiceBinItemWrap.getVoiceBinItems().get(i);
                        if (voiceBinItem.getIndex() == sVoiceSet_2) {
                            sVoiceGroupSet_2 = voiceBinItem.getGroupIdx();
                            sVoiceSubIndex_2 = sVoiceSet_2 % tempVoiceNum == 0 ? tempVoiceNum : sVoiceSet_2 % tempVoiceNum;
                            break;
                        }
                    }
                    fixVoice2Set();
                }
            } else if ("action_voice_layer_1_and_2".equals(intent.getAction())) {
                // All four values are written, then prepareVoiceData_1 recomputes both group
                // fields from the voice numbers and may move voice 2 if it shares voice 1's group.
                sVoiceGroupSet_1 = intent.getIntExtra("extra_voice_data1", -1);
                sVoiceSet_1 = intent.getIntExtra("extra_voice_data2", -1);
                sVoiceGroupSet_2 = intent.getIntExtra("extra_voice_data3", -1);
                sVoiceSet_2 = intent.getIntExtra("extra_voice_data4", -1);
                prepareVoiceData_1(sVoiceSet_1, true);
                selectVoice1(sVoiceSet_1);
            } else if ("action_voice_split_1_and_2".equals(intent.getAction())) {
                sVoiceGroupSet_1 = intent.getIntExtra("extra_voice_data1", -1);
                sVoiceSet_1 = intent.getIntExtra("extra_voice_data2", -1);
                sVoiceGroupSet_2 = intent.getIntExtra("extra_voice_data3", -1);
                sVoiceSet_2 = intent.getIntExtra("extra_voice_data4", -1);
                prepareVoiceData_1(sVoiceSet_1, true);
                selectVoice1(sVoiceSet_1);
            } else if (ConstantValues.ACTION_VOICE_2_TYPE.equals(intent.getAction())) {
                int type2 = intent.getIntExtra(ConstantValues.EXTRA_DATA, -1);
                // Only modes 0, 1 and 2 are accepted; other values leave the mode and toggle
                // unchanged.
                if (type2 == 1 || type2 == 2 || type2 == 0) {
                    sCurrentVoice2Type = type2;
                    toggle_bt.setState(sCurrentVoice2Type != 1);
                }
            } else if ("refresh_ui_action".equals(intent.getAction())) {
                // A full reload from the real-time map through setRealTimeParam.
                setRealTimeParam();
            } else if ("after_send_favourite_data_piano_reply".equals(intent.getAction())) {
                // Only a failed reply is reported; success is silent.
                boolean favourite_setting = intent.getBooleanExtra("favourite_setting", false);
                if (!favourite_setting) {
                    ToastUtils.show("Favourite set error.");
                }
            } else if ("action_voice_split_for_toggle_button".equals(intent.getAction())) {
                // The target is written as real_v_lower with layer cleared even when it is neither
                // 0 nor 1, but only 0 (off, mode 1) and 1 (split, mode 0) change the mode and
                // toggle.
                int target = intent.getIntExtra("extra_voice_data1", -1);
                Map<String, Integer> globalCfgMap = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                globalCfgMap.put("real_v_lower", target);
                globalCfgMap.put("real_v_layer", 0);
                if (target == 0) {
                    sCurrentVoice2Type = 1;
                    toggle_bt.setState(sCurrentVoice2Type != 1);
                } else if (target == 1) {
                    sCurrentVoice2Type = 0;
                    toggle_bt.setState(sCurrentVoice2Type != 1);
                }
            } else if ("action_voice_layer_for_toggle_button".equals(intent.getAction())) {
                // Same for layer: target 0 gives mode 1 and target 1 gives mode 2, with lower
                // cleared in the map.
                int target = intent.getIntExtra("extra_voice_data1", -1);
                Map<String, Integer> globalCfgMap = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                globalCfgMap.put("real_v_layer", target);
                globalCfgMap.put("real_v_lower", 0);
                if (target == 0) {
                    sCurrentVoice2Type = 1;
                    toggle_bt.setState(sCurrentVoice2Type != 1);
                } else if (target == 1) {
                    sCurrentVoice2Type = 2;
                    toggle_bt.setState(sCurrentVoice2Type != 1);
                }
            } else if ("action_voice_transpose".equals(intent.getAction())) {
                // Defaults to 0 when the extra is missing; the value updates the map, the label
                // and, if the transpose dialog is open, its slider.
                int target = intent.getIntExtra("extra_voice_data1", 0);
                GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam().put("real_p_transpose", target);

                tv_transpose.setText(transposeResult(target));
                handleVoice2VolumeValue(target);
            }
        }
    }

    /*移调值的显示文字，正数带 + 号*/
    String transposeResult(int result) {
        // 0 and negative values are shown as they are: 3 gives "+3", 0 gives "0", -2 gives "-2".
        return (result < 1 ? "" : "+") + result;
    }

    /*移调值改变时，同步移调对话框中滑块的位置*/
    private void handleVoice2VolumeValue(int value) {
        // Returns quietly when no dialog view is stored or it has no slider; a value missing from
        // G_XPOSE sets the slider to position -1.
        View transposeDialogView = null;
        if (paramsMap != null && !paramsMap.isEmpty() && paramsMap.get("transposeDialogView") != null) {
            transposeDialogView = (View) paramsMap.get("transposeDialogView");
        }
        if (transposeDialogView == null) return;
        ScaleSliderView ssv_view = transposeDialogView.findViewById(R.id.ssv_view);
        if (ssv_view == null) return;
        int index = 0;
        Map<String, Object> transposeLimit = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice();
        ArrayList<Integer> arrayList = (ArrayList<Integer>) transposeLimit.get("G_XPOSE");
        index = arrayList.indexOf(value);
        ssv_view.setPosition(index);
    }

    @Override
    public void onResume() {
        // Analytics page timing under the name "VoiceEditFragment", started here and ended in
        // onPause.
        super.onResume();
        MobclickAgent.onPageStart("VoiceEditFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VoiceEditFragment");
    }
}
