/*
 * Runs a voice-editing screen: the protected edit methods each open a centred dialog whose options
 * come from the model's voice map in GlobalConfigManager, and a choice is written into the shared
 * real-time parameter map and sent to the instrument through RemoteManager. Values the instrument
 * reports come back as broadcasts, which VoiceEditBroadcast passes to handlers that move the
 * selection of whatever dialog is still registered. paramsMap links the two paths: each dialog
 * stores its adapter, radio buttons or slider view there under a fixed key, and the handlers look
 * them up by that key, so a dialog and its handler must agree on the key.
 */
package com.torbenor.sppiano.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.activity.base.BaseActivity;
import com.torbenor.sppiano.fragment.MainEditFragment2;
import com.torbenor.sppiano.manager.ConstantValues;
import com.torbenor.sppiano.manager.GlobalConfigManager;
import com.torbenor.sppiano.manager.RemoteManager;
import com.torbenor.sppiano.modules.EditStringResonanceInfo;
import com.torbenor.sppiano.modules.EditTemperamentInfo;
import com.torbenor.sppiano.modules.EditTouchCurveInfo;
import com.torbenor.sppiano.modules.adapter.CommonListAdapter;
import com.torbenor.sppiano.modules.callback.ScaleSliderChangeCallback;
import com.torbenor.sppiano.utils.DialogUtils;
import com.torbenor.sppiano.utils.StringUtils;
import com.torbenor.sppiano.views.ScaleSliderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * initView looks up every tile by id, so the layout in use must contain all of these ids; a
 * missing one leaves its field null and the matching setOnClickListener call in initListener
 * fails.
 */
public abstract class VoiceEditActivity extends BaseActivity {
    /**
     * Intent extra keys. initData reads VOICE_NAME for the header text and EDIT_FROM for the back
     * behaviour.
     */
    public static final String VOICE_NAME = "_voice_name_";
    public static final String VOICE_INDEX = "_voice_index_";
    public static final String EDIT_FROM = "_edit_from_";
    /**
     * Values for EDIT_FROM. A missing extra counts as EDIT_FROM_VOICE, and only EDIT_FROM_FAVOUR
     * makes willGoback ask before closing.
     */
    public static final int EDIT_FROM_VOICE = 123;
    public static final int EDIT_FROM_FAVOUR = 124;
    /**
     * Where the screen was opened from, set once in initData and read by willGoback.
     */
    protected int mEditFrom;
    protected ImageView iv_go_back;
    protected TextView tv_voice_name;
    /**
     * Click targets, registered with this activity in initListener; the iv_ and tv_ fields below
     * are the images and labels looked up beside them in initView.
     */
    protected View vl_1_left;
    protected View vl_1_right_1;
    protected View vl_1_right_2;
    protected View vl_2_left;
    protected View vl_2_right;
    protected View vl_3_left;
    protected View vl_3_right_lt;
    protected View vl_3_right_rt;
    protected View vl_3_right_lb;
    protected View vl_3_right_rb;
    protected ImageView iv_1_left;
    protected ImageView iv_1_right1;
    protected ImageView iv_1_right2;
    protected ImageView iv_2_left;
    protected ImageView iv_2_right;
    protected ImageView iv_3_left;
    protected ImageView iv_3_right1;
    protected ImageView iv_3_right2;
    protected ImageView iv_3_right3;
    protected ImageView iv_3_right4;
    protected TextView tv_1_left;
    protected TextView tv_1_right1;
    protected TextView tv_1_right2;
    protected TextView tv_2_left;
    protected TextView tv_2_right;
    protected TextView tv_3_left;
    protected TextView tv_3_right_lt;
    protected TextView tv_3_right_rt;
    protected TextView tv_3_right_lb;
    protected TextView tv_3_right_rb;
    /**
     * Registry of live dialog widgets that lets broadcast handlers reach an open dialog. A
     * preference key such as real_p_string_res maps to that list's adapter; handleVoiceLayerSplit,
     * V_TOUCH_CURVE and real_p_temperament_type map to adapters; real_v_chr_type and
     * real_v_rev_type map to Integer-to-RadioButton maps; real_p_temperament_root maps to the
     * pitch TextViews; voice2Volume and real_p_tuning map to dialog root views; V_TUNING_MIN maps
     * to an Integer. The map is created by whichever dialog opens first, and entries are
     * overwritten by the next dialog of the same kind but never removed.
     */
    protected Map<String, Object> paramsMap;

    private Activity mActivity = null;
    /**
     * Filled once in initView. mScreenHeight sets every dialog list's height, and mScreenDensity
     * turns 90 into pixels for the temperament pitch strip.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private float mScreenDensity;

    /**
     * The split-point prompt, kept so the action_voice_split_pt broadcast can dismiss it when the
     * instrument reports a new split point.
     */
    private Dialog mSplitSettingDialog;

    /**
     * Latest dialog of each level, written whenever one is built; level 2 holds only the
     * split-point prompt. Being static, they outlive this activity instance and point at the last
     * dialog built by any instance.
     */
    public static Dialog sVoiceEditDialogLevel_1;
    public static Dialog sVoiceEditDialogLevel_2;
    /**
     * Screen-size ratios handed to DialogUtils.showCenterDialog: the smaller one for the plain
     * option lists, the larger one for the temperament, volume and tuning dialogs.
     */
    private static final float DIALOG_SCREEN_SCALE_S = 0.75f;//dialog占用的屏幕比例
    private static final float DIALOG_SCREEN_SCALE_B = 0.9f;

    /**
     * Holds the recording warning built from the split/layer list; it is assigned inside the
     * builder callback and shown right after showCenterDialog returns.
     */
    private static Dialog sDialog;
    /**
     * Pitch strip of the temperament row built most recently; each getItemView call overwrites it
     * and its paramsMap entry.
     */
    private LinearLayout hs_parent = null;

    /**
     * Set when the split/layer list opens: 1 if the stored state is layer only, 0 if split only,
     * and left unchanged for any other state.
     */
    public static int voice2FormerState;//0: 切换前为下音色； 1: 切换前为双音色

    /**
     * Keeps the screen on, caches the display metrics and resolves every tile view, then registers
     * the broadcast receiver. Because registration happens here, instrument updates arrive for the
     * whole life of the activity, and onDestroy is the matching place where the receiver is
     * removed.
     */
    @Override
    public void initView() {
        //使屏幕常亮的通用解决方案
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mActivity = this;
        // Metrics of the default display. The height is read later to size each dialog's list at
        // 0.618 of it; for example, 1920 pixels gives (int) 1186.56, which is 1186.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;
        mScreenDensity = displayMetrics.density;

        tv_voice_name = findViewById(R.id.tv_voice_name);
        iv_go_back = findViewById(R.id.iv_go_back);
        vl_1_left = findViewById(R.id.vl_1_left);
        vl_1_right_1 = findViewById(R.id.vl_1_right_1);
        vl_1_right_2 = findViewById(R.id.vl_1_right_2);

        vl_2_left = findViewById(R.id.vl_2_left);
        vl_2_right = findViewById(R.id.vl_2_right);

        vl_3_left = findViewById(R.id.vl_3_left);
        vl_3_right_lt = findViewById(R.id.vl_3_right_lt);
        vl_3_right_rt = findViewById(R.id.vl_3_right_rt);
        vl_3_right_lb = findViewById(R.id.vl_3_right_lb);
        vl_3_right_rb = findViewById(R.id.vl_3_right_rb);

        iv_1_left = findViewById(R.id.iv_1_left);
        iv_1_right1 = findViewById(R.id.iv_1_right1);
        iv_1_right2 = findViewById(R.id.iv_1_right2);

        iv_2_left = findViewById(R.id.iv_2_left);
        iv_2_right = findViewById(R.id.iv_2_right);

        iv_3_left = findViewById(R.id.iv_3_left);
        iv_3_right1 = findViewById(R.id.iv_3_right1);
        iv_3_right2 = findViewById(R.id.iv_3_right2);
        iv_3_right3 = findViewById(R.id.iv_3_right3);
        iv_3_right4 = findViewById(R.id.iv_3_right4);

        tv_1_left = findViewById(R.id.tv_1_left);
        tv_1_right1 = findViewById(R.id.tv_1_rigth1);
        tv_1_right2 = findViewById(R.id.tv_1_rigth2);

        tv_2_left = findViewById(R.id.tv_2_left);
        tv_2_right = findViewById(R.id.tv_2_right);

        tv_3_left = findViewById(R.id.tv_3_left);
        tv_3_right_lt = findViewById(R.id.tv_3_right_lt);
        tv_3_right_rt = findViewById(R.id.tv_3_right_rt);
        tv_3_right_lb = findViewById(R.id.tv_3_right_lb);
        tv_3_right_rb = findViewById(R.id.tv_3_right_rb);

        // 初始化广播--start
        initBroadcast();
        // 初始化广播--end
    }

    /**
     * 初始化广播
     */
    private void initBroadcast() {
        // The receiver is held in a field so onDestroy can unregister the same instance. Each
        // action added here needs a branch in VoiceEditBroadcast.onReceive; an action listed only
        // here is received and then ignored.
        voiceEditBroadcast = new VoiceEditBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_voice_tuning");
        intentFilter.addAction("action_voice_touch_curve");
        intentFilter.addAction("action_voice_temperament");
        intentFilter.addAction("action_voice_string_resonance");
        intentFilter.addAction("action_voice_damper_resonance");
        intentFilter.addAction("action_voice_damper_noise");
        intentFilter.addAction("action_voice_hammer_noise");
        intentFilter.addAction("action_voice_lid");
        intentFilter.addAction("action_voice_cabinet_resonance");
        intentFilter.addAction("action_voice_room_ambience");
        intentFilter.addAction("action_voice_split_pt");
        intentFilter.addAction("action_voice_layer_octave");
        // The action name is spelled splite here and in onReceive, and the two strings must stay
        // identical for the split octave report to reach its handler.
        intentFilter.addAction("action_voice_splite_octave");
        intentFilter.addAction("action_voice_layer_volume");
        intentFilter.addAction("action_voice_split_volume");
        intentFilter.addAction("action_voice_split");
        intentFilter.addAction("action_voice_layer");
        intentFilter.addAction("action_voice_reverb_type");
        intentFilter.addAction("action_voice_reverb_level");
        intentFilter.addAction("action_voice_chorus_type");
        intentFilter.addAction("action_voice_chorus_level");
        // From Android 13 on, a receiver registered at run time must declare whether other apps
        // may send to it; RECEIVER_NOT_EXPORTED keeps them out. Below Android 13 the two-argument
        // call is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(voiceEditBroadcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(voiceEditBroadcast, intentFilter);
        }
    }

    /**
     * Routes the back button and all ten tiles to this activity as their click listener.
     */
    @Override
    public void initListener() {
        iv_go_back.setOnClickListener(this);
        vl_1_left.setOnClickListener(this);
        vl_1_right_1.setOnClickListener(this);
        vl_1_right_2.setOnClickListener(this);

        vl_2_left.setOnClickListener(this);
        vl_2_right.setOnClickListener(this);

        vl_3_left.setOnClickListener(this);
        vl_3_right_lt.setOnClickListener(this);
        vl_3_right_rt.setOnClickListener(this);
        vl_3_right_lb.setOnClickListener(this);
        vl_3_right_rb.setOnClickListener(this);
    }

    /**
     * Shows the voice name from the intent, with an absent extra shown as empty text, and records
     * the caller type. A missing EDIT_FROM falls back to EDIT_FROM_VOICE, so back then closes
     * without a prompt.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        String voiceName = getIntent().getStringExtra(VoiceEditActivity.VOICE_NAME);
        if (voiceName == null) {
            voiceName = "";
        }
        tv_voice_name.setText(voiceName);
        mEditFrom = getIntent().getIntExtra(EDIT_FROM, EDIT_FROM_VOICE);
    }


    /**
     * Unregisters before the superclass teardown and clears the field, so a second call skips
     * unregisterReceiver, which throws IllegalArgumentException for a receiver that is no longer
     * registered.
     */
    @Override
    protected void onDestroy() {
        if (voiceEditBroadcast != null) {
            unregisterReceiver(voiceEditBroadcast);
            voiceEditBroadcast = null;
        }
        super.onDestroy();
    }


    /**
     * Tells the instrument to enter split-point mode as soon as the prompt is built, then offers
     * two ways out, the close icon and a single button. Either way out sends split point 0 and
     * re-sends the split and layer flags taken from the stored state. If the instrument reports a
     * split point first, the broadcast receiver dismisses this prompt itself and switches to split
     * mode.
     */
    protected void editSplitPoint() {
        DialogUtils.showCenterDialog(this, R.layout.dialog_tips_ok, 0.85f, false, new DialogUtils.MyDialogListener() {
            @Override
            public void dialogListener(Dialog dialog, View customDialog) {
                // Stored both as the level-2 dialog and in mSplitSettingDialog; the latter is what
                // the split-point broadcast checks before dismissing.
                sVoiceEditDialogLevel_2 = dialog;
                RemoteManager.getInstance().sendEditSplitPoint(1);
                mSplitSettingDialog = dialog;
                TextView tv_name = customDialog.findViewById(R.id.tv_name);
                ImageView iv_close = customDialog.findViewById(R.id.iv_close);
                TextView tv_content = customDialog.findViewById(R.id.tv_content);
                TextView tv_ok = customDialog.findViewById(R.id.tv_ok);
                tv_content.setText(R.string.txid_dialog_comfirm_split_point);
                // The single button carries the cancel label and runs the same restore steps as
                // the close icon.
                tv_ok.setText(R.string.txid_dialog_cancel);
                tv_name.setText(R.string.edit_split_point);
                iv_close.setOnClickListener(v -> {
                    // A missing flag reads as 0. Three of the four flag combinations are handled:
                    // layer only, split only, and neither. With both flags at 1 nothing is sent
                    // and the prompt just closes.
                    Map<String, Integer> realParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                    int vLower = realParam.get("real_v_lower") == null ? 0 : realParam.get("real_v_lower");
                    int vLayer = realParam.get("real_v_layer") == null ? 0 : realParam.get("real_v_layer");
                    // Layer only: sends split point 0, split off and layer on, stores the same
                    // flags, then moves the list selection. Traced through handleVoiceLayerSplit
                    // with value 1 and type real_v_layer: real_v_lower is now 0, so the else
                    // branch picks row 1.
                    if (vLower == 0 && vLayer == 1) {
                        RemoteManager.getInstance().sendEditSplitPoint(0);
                        RemoteManager.getInstance().sendEditSplit(0);
                        RemoteManager.getInstance().sendEditLayer(1);
                        realParam.put("real_v_layer", 1);
                        realParam.put("real_v_lower", 0);
                        Intent intent = new Intent();
                        intent.putExtra("extra_voice_data1", 1);
                        handleVoiceLayerSplit(intent, "real_v_layer");
                    } else if (vLower == 1 && vLayer == 0) {
                        RemoteManager.getInstance().sendEditSplitPoint(0);
                        RemoteManager.getInstance().sendEditSplit(1);
                        RemoteManager.getInstance().sendEditLayer(0);
                        realParam.put("real_v_layer", 0);
                        realParam.put("real_v_lower", 1);
                        Intent intent = new Intent();
                        intent.putExtra("extra_voice_data1", 1);
                        handleVoiceLayerSplit(intent, "real_v_lower");
                    } else if (vLower == 0 && vLayer == 0) {
                        RemoteManager.getInstance().sendEditSplitPoint(0);
                        RemoteManager.getInstance().sendEditSplit(0);
                        RemoteManager.getInstance().sendEditLayer(0);
                        realParam.put("real_v_layer", 0);
                        realParam.put("real_v_lower", 0);
                        Intent intent = new Intent();
                        intent.putExtra("extra_voice_data1", 0);
                        handleVoiceLayerSplit(intent, "real_v_lower");
                    }
                    // Dismissing runs after the messages are sent, in every branch and also when
                    // no branch matches.
                    dialog.dismiss();
                });
                // Same steps as the close icon, so either way out leaves the instrument with split
                // point 0 and the stored flags.
                tv_ok.setOnClickListener(v -> {
                    Map<String, Integer> realParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                    int vLower = realParam.get("real_v_lower") == null ? 0 : realParam.get("real_v_lower");
                    int vLayer = realParam.get("real_v_layer") == null ? 0 : realParam.get("real_v_layer");
                    if (vLower == 0 && vLayer == 1) {
                        RemoteManager.getInstance().sendEditSplitPoint(0);
                        RemoteManager.getInstance().sendEditSplit(0);
                        RemoteManager.getInstance().sendEditLayer(1);
                        realParam.put("real_v_layer", 1);
                        realParam.put("real_v_lower", 0);
                        Intent intent = new Intent();
                        intent.putExtra("extra_voice_data1", 1);
                        handleVoiceLayerSplit(intent, "real_v_layer");
                    } else if (vLower == 1 && vLayer == 0) {
                        RemoteManager.getInstance().sendEditSplitPoint(0);
                        RemoteManager.getInstance().sendEditSplit(1);
                        RemoteManager.getInstance().sendEditLayer(0);
                        realParam.put("real_v_layer", 0);
                        realParam.put("real_v_lower", 1);
                        Intent intent = new Intent();
                        intent.putExtra("extra_voice_data1", 1);
                        handleVoiceLayerSplit(intent, "real_v_lower");
                    } else if (vLower == 0 && vLayer == 0) {
                        RemoteManager.getInstance().sendEditSplitPoint(0);
                        RemoteManager.getInstance().sendEditSplit(0);
                        RemoteManager.getInstance().sendEditLayer(0);
                        realParam.put("real_v_layer", 0);
                        realParam.put("real_v_lower", 0);
                        Intent intent = new Intent();
                        intent.putExtra("extra_voice_data1", 0);
                        handleVoiceLayerSplit(intent, "real_v_lower");
                    }
                    dialog.dismiss();
                });
            }
        });
    }

    /**
     * Opens the list that chooses between split and layer modes. Rows appear only for modes the
     * model declares: a Split row when V_SPLIT is above 0 and a Layer row when V_LAYER is above 0,
     * so with both the order is Split at 0 and Layer at 1. Picking Split opens the split-point
     * prompt unless the instrument is recording; picking Layer switches layer on and split off at
     * once. The adapter is registered under handleVoiceLayerSplit so broadcasts can move the
     * selection.
     */
    protected void editSplitLayer() {
        DialogUtils.showCenterDialog(this, R.layout.dialog_edit_temperament, DIALOG_SCREEN_SCALE_S, false, new DialogUtils.MyDialogListener() {
            CommonListAdapter<EditStringResonanceInfo> mmAdapter;

            @Override
            public void dialogListener(Dialog dialog, View customDialog) {
                // Recorded as the level-1 dialog; the split-point prompt it may open is level 2.
                sVoiceEditDialogLevel_1 = dialog;
                TextView tv_name = customDialog.findViewById(R.id.tv_name);
                ImageView iv_close = customDialog.findViewById(R.id.iv_close);
                ListView lv_params = customDialog.findViewById(R.id.lv_params);
                int vSplit = 0, vLayer = 0;
                tv_name.setText(R.string.edit_split_layer);
                // The list gets a fixed height of 0.618 of the screen height, and requestLayout
                // makes the new height take effect. The other list dialogs below repeat this step.
                lv_params.getLayoutParams().height = (int) (mScreenHeight * 0.618f);
                lv_params.requestLayout();
                iv_close.setOnClickListener(v -> dialog.dismiss());

                // V_SPLIT and V_LAYER are stored as strings. A missing key or a non-number makes
                // the cast or parseInt throw; vLayer is then forced to 0 while vSplit keeps
                // whatever was parsed before the throw, so a failure on V_LAYER alone still leaves
                // a Split row.
                try {
                    Map<String, Object> mapVoice = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice();
                    vSplit = Integer.parseInt((String) mapVoice.get("V_SPLIT"));
                    vLayer = Integer.parseInt((String) mapVoice.get("V_LAYER"));
                } catch (Exception e) {
                    e.printStackTrace();
                    vLayer = 0;
                }
                ArrayList<EditStringResonanceInfo> paramList = new ArrayList<>();

                // Copied into an effectively final variable because vSplit is reassigned inside
                // the try, and the click lambda below must capture it.
                int finalVSplit = vSplit;
                // Labels depend on the app language, and the click switch below matches on these
                // exact strings, so the two places must stay in step.
                if (vSplit > 0) {
                    EditStringResonanceInfo splitInfo = new EditStringResonanceInfo(
                            StringUtils.isZhLanguage(getBaseContext()) ? "下音色" : "Split", false);
                    paramList.add(splitInfo);
                }
                if (vLayer > 0) {
                    EditStringResonanceInfo layerInfo = new EditStringResonanceInfo(
                            StringUtils.isZhLanguage(getBaseContext()) ? "双音色" : "Layer", false);
                    paramList.add(layerInfo);
                }
                mmAdapter = new CommonListAdapter<EditStringResonanceInfo>(paramList) {
                    @Override
                    public View getItemView(int position, View convertView, ViewGroup parent) {
                        // A new row view is inflated on every call and convertView is not reused,
                        // so each click listener captures the position and item of the row it was
                        // built for.
                        View itemView = View.inflate(VoiceEditActivity.this, R.layout.item_edit_name, null);
                        TextView tv_name = itemView.findViewById(R.id.tv_name);
                        EditStringResonanceInfo stringInfo = getItem(position);
                        tv_name.setText(stringInfo.getName());
                        if (stringInfo.isSelect()) {
                            tv_name.setTextColor(getResources().getColor(R.color.text_selected_pink));
                        } else {
                            tv_name.setTextColor(getResources().getColor(R.color.text_no_selected_black));
                        }
                        // Marks the tapped row as the only selected one in the data first, then
                        // acts by label; the list is redrawn only if the handler does not return
                        // early.
                        tv_name.setOnClickListener(v -> {
                            ArrayList<EditStringResonanceInfo> allData = mmAdapter.getAllData();
                            for (int i = 0; allData != null && i < allData.size(); i++) {
                                allData.get(i).setSelect(i == position);
                            }
                            Map<String, Integer> realParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                            // Matching on the label covers both languages with one case each.
                            switch (stringInfo.getName()) {
                                case "下音色":
                                case "Split":
                                    // While MainActivity reports recording, choosing Split shows a
                                    // warning with only an OK button and returns here, so no
                                    // split-point prompt opens and the toggle is not set.
                                    if (MainActivity.sPianoIsRecording) {
                                        // The warning is not cancelable and its close icon is
                                        // hidden, which leaves its OK button as the only way to
                                        // close it.
                                        DialogUtils.showCenterDialog(VoiceEditActivity.this, R.layout.dialog_tips_ok, 0.85f, false, (dialog1, customDialog) -> {
                                            sDialog = dialog1;
                                            sDialog.setCancelable(false);
                                            TextView tv_name1 = customDialog.findViewById(R.id.tv_name);
                                            tv_name1.setVisibility(View.VISIBLE);
                                            ImageView iv_close = customDialog.findViewById(R.id.iv_close);
                                            iv_close.setVisibility(View.INVISIBLE);
                                            TextView tv_content = customDialog.findViewById(R.id.tv_content);
                                            tv_content.setText(R.string.txid_dialog_piano_is_recording);
                                            TextView tv_ok = customDialog.findViewById(R.id.tv_ok);
                                            tv_ok.setVisibility(View.VISIBLE);
                                            customDialog.findViewById(R.id.view_divideLine).setVisibility(View.VISIBLE);
                                            tv_ok.setOnClickListener(v2 -> dialog1.dismiss());
                                        });
                                        // sDialog is assigned inside the builder callback above,
                                        // so this call depends on showCenterDialog having run that
                                        // callback before it returns.
                                        sDialog.show();
                                        return;
                                    } else {
                                        break;
                                    }
                                case "双音色":
                                case "Layer":
                                    // Layer applies immediately: stored flags become layer 1 and
                                    // lower 0, then layer on is sent before split off. The Split
                                    // case sends nothing here; its flags change only through the
                                    // split-point prompt or broadcasts.
                                    realParam.put("real_v_layer", 1);
                                    realParam.put("real_v_lower", 0);
                                    RemoteManager.getInstance().sendEditLayer(1);
                                    RemoteManager.getInstance().sendEditSplit(0);
                                    break;
                            }
                            // Redraws so the newly selected row turns pink.
                            mmAdapter.notifyDataSetChanged();
                            // Row 0 is the Split row only when the model supports split; otherwise
                            // row 0 is Layer and no prompt opens.
                            if (finalVSplit > 0 && position == 0) {//仅支持的机型才显示拆分点设置
                                editSplitPoint();
                            }
                            // Either of the two possible rows turns the toggle of
                            // MainEditFragment2 on.
                            if (position == 0 || position == 1) {
                                //点击同时打开下音色或双音色的toggle按钮
                                MainEditFragment2.toggle_bt.setState(true);
                            }
                        });
                        return itemView;
                    }
                };
                lv_params.setAdapter(mmAdapter);
                // Registered under the fixed name handleVoiceLayerSplit, not under a preference
                // key; that is the name handleVoiceLayerSplit looks up.
                paramsMap = (paramsMap == null ? new HashMap<>() : paramsMap);
                paramsMap.put("handleVoiceLayerSplit", mmAdapter);
                //------------------根据编辑状态，初始化制定条目的选中--start
                int voice2Pos = 0;
                // Initial selection from the stored flags: layer only selects row 1 and split only
                // selects row 0, both also turning the toggle on; any other state selects row 0
                // without touching the toggle. When only the Layer row exists and the state is
                // layer only, index 1 is past the end and no row ends up selected.
                Map<String, Integer> realParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                int vLayer1 = (realParam.get("real_v_layer") == null ? 0 : realParam.get("real_v_layer"));
                int vLower1 = (realParam.get("real_v_lower") == null ? 0 : realParam.get("real_v_lower"));
                if (vLayer1 == 1 && vLower1 == 0) {
                    voice2Pos = 1;
                    MainEditFragment2.toggle_bt.setState(true);
                    voice2FormerState = 1;
                } else if (vLayer1 == 0 && vLower1 == 1) {
                    voice2Pos = 0;
                    MainEditFragment2.toggle_bt.setState(true);
                    voice2FormerState = 0;
                } else {
                    voice2Pos = 0;
                }
                // Sets the one selection directly without clearing the others, which is enough
                // because every row was created unselected.
                ArrayList<EditStringResonanceInfo> allData = mmAdapter.getAllData();
                for (int i = 0; allData != null && i < allData.size(); i++) {
                    if (i == voice2Pos) {
                        allData.get(i).setSelect(true);
                    }
                }
                mmAdapter.notifyDataSetChanged();
                //------------------根据编辑状态，初始化制定条目的选中--end
            }
        });
    }


    /**
     * Opens the octave list for the second voice. V2_OCTAVE gives the largest shift; a missing or
     * bad value counts as 0, which still shows one row, and only a negative value stops here. The
     * key edited depends on the mode: real_p_split_octave when only split is on,
     * real_p_layer_octave otherwise.
     */
    protected void editOctave() {
        int splitOctaveMaxValue = 0;
        try {
            Map<String, Object> mapVoice = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice();
            splitOctaveMaxValue = Integer.parseInt((String) mapVoice.get("V2_OCTAVE"));
        } catch (Exception e) {
            e.printStackTrace();
            splitOctaveMaxValue = 0;
        }
        if (splitOctaveMaxValue < 0) {
            return;
        }
        // Labels run from minus max to plus max. With V2_OCTAVE 2 the array has 5 entries, -2
        // through 2; the value stored and sent is the row index, so choosing the label 0 sends 2.
        String[] parmasNames = new String[splitOctaveMaxValue * 2 + 1];
        for (int i = 0; i < parmasNames.length; i++) {
            parmasNames[i] = i - splitOctaveMaxValue + "";
        }
        // Both flags are read through getRealTimeParam with 0 passed as the default.
        int vLayer = GlobalConfigManager.getInstance().getRealTimeParam("real_v_layer", 0);
        int vLower = GlobalConfigManager.getInstance().getRealTimeParam("real_v_lower", 0);
        // Layer only and neither both edit the layer octave. The 1 passed is only the fallback
        // selection used when nothing is stored under the chosen key, which with max 2 is the row
        // labelled -1.
        if (vLayer == 0 && vLower == 1) {
            editDotName(R.string.edit_octave, parmasNames, "real_p_split_octave", 1);
        } else if (vLayer == 1 && vLower == 0) {
            editDotName(R.string.edit_octave, parmasNames, "real_p_layer_octave", 1);
        } else {
            editDotName(R.string.edit_octave, parmasNames, "real_p_layer_octave", 1);
        }
    }

    /**
     * Opens the lid list. V_LID_EFFECT lists the model's lid indices into the full name table; an
     * empty or unreadable list opens nothing, and indices outside the table are dropped, so the
     * rows follow the list with those gaps removed. Rows hold the very String objects of the
     * table, which editDotName_2 and the lid broadcast handler rely on when they compare names by
     * reference.
     */
    protected void editLid() {
        String[] parmasNames = null;
        ArrayList<Integer> lidList = null;
        if (StringUtils.isZhLanguage(getBaseContext())) {
            parmasNames = ConstantValues.LID_STRING_CN;
        } else {
            parmasNames = ConstantValues.LID_STRING;
        }

        try {
            Map<String, Object> mapVoice = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice();
            // Unchecked cast: the elements are taken to be Integers, and a wrong element type
            // would only fail when unboxed in the loop below, outside this try.
            lidList = (ArrayList<Integer>) mapVoice.get("V_LID_EFFECT");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lidList == null || lidList.size() < 1) {
            return;
        }
        //去掉list中不支持的盖板名称
        List<Integer> lidPosList = new ArrayList<>();
        // Example: with V_LID_EFFECT [0, 2, 5] and a table shorter than six entries, index 5 is
        // dropped and the rows are the names at table indices 0 and 2.
        for (Integer pos : lidList) {
            if (pos >= 0 && pos < parmasNames.length) {
                lidPosList.add(pos);
            }
        }
        String[] tParamsNames = new String[lidPosList.size()];
        for (int i = 0; i < lidPosList.size(); i++) {
            tParamsNames[i] = parmasNames[lidPosList.get(i)];
        }

        int sCurPos = 0;
        Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
        // A missing map or missing value gives the default 0.
        if (globalCfgParam == null||globalCfgParam.isEmpty() || globalCfgParam.get("real_p_lid_level") == null) {
            sCurPos = 0;
        } else {
            sCurPos = globalCfgParam.get("real_p_lid_level");
        }
        // Goes through editDotName_2, which turns the stored value into a row by name, rather than
        // editDotName, which would treat it as a row index.
        editDotName_2(R.string.edit_lid, tParamsNames, "real_p_lid_level", sCurPos);
    }

    /**
     * Opens the damper noise level list. V_DAMP_NOISE is the top level; an unreadable value falls
     * back to 5 and a negative one to 0, and the list has one row more than the top level because
     * row 0 is Off.
     */
    protected void editDamperNoise() {
        int vDampNoiseMaxValue = 0;
        try {
            Map<String, Object> mapVoice = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice();
            vDampNoiseMaxValue = Integer.parseInt((String) mapVoice.get("V_DAMP_NOISE"));
        } catch (Exception e) {
            e.printStackTrace();
            vDampNoiseMaxValue = 5;
        }
        if (vDampNoiseMaxValue < 0) {
            vDampNoiseMaxValue = 0;
        }
        // Example: top level 3 gives four rows, Off and then Level 1 to Level 3, with Chinese
        // labels when the app language is Chinese; the chosen row index is the level stored and
        // sent.
        String[] parmasNames = new String[vDampNoiseMaxValue + 1];
        if (StringUtils.isZhLanguage(getBaseContext())) {
            for (int i = 0; i < parmasNames.length; i++) {
                parmasNames[i] = (i == 0 ? "关闭" : i + " 级");
            }
        } else {
            for (int i = 0; i < parmasNames.length; i++) {
                parmasNames[i] = (i == 0 ? "Off" : "Level " + i);
            }
        }
        // The current level from the real-time map is passed as the fallback selection; when it is
        // missing, Off is selected.
        int sCurPos = 0;
        Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
        if (globalCfgParam == null||globalCfgParam.isEmpty() || globalCfgParam.get("real_p_damper_noise") == null) {
            sCurPos = 0;
        } else {
            sCurPos = globalCfgParam.get("real_p_damper_noise");
        }
        editDotName(R.string.edit_damper_noise, parmasNames, "real_p_damper_noise", sCurPos);
    }

    /**
     * Same steps as editDamperNoise, with V_STR_RESO as the top level and real_p_string_res as the
     * stored key; an unreadable top level again falls back to 5.
     */
    protected void editStringResonance() {
        int vStrResoMaxValue = 0;
        try {
            Map<String, Object> mapVoice = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice();
            vStrResoMaxValue = Integer.parseInt((String) mapVoice.get("V_STR_RESO"));
        } catch (Exception e) {
            e.printStackTrace();
            vStrResoMaxValue = 5;
        }
        if (vStrResoMaxValue < 0) {
            vStrResoMaxValue = 0;
        }
        String[] parmasNames = new String[vStrResoMaxValue + 1];
        if (StringUtils.isZhLanguage(getBaseContext())) {
            for (int i = 0; i < parmasNames.length; i++) {
                parmasNames[i] = (i == 0 ? "关闭" : i + " 级");
            }
        } else {
            for (int i = 0; i < parmasNames.length; i++) {
                parmasNames[i] = (i == 0 ? "Off" : "Level " + i);
            }
        }

        int sCurPos = 0;
        Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
        if (globalCfgParam == null||globalCfgParam.isEmpty() || globalCfgParam.get("real_p_string_res") == null) {
            sCurPos = 0;
        } else {
            sCurPos = globalCfgParam.get("real_p_string_res");
        }
        editDotName(R.string.edit_string_resonance, parmasNames, "real_p_string_res", sCurPos);
    }

    /**
     * Same steps for damper resonance: top level from V_DAMP_RESO, key real_p_damper_res, fallback
     * top level 5.
     */
    protected void editDamperResonance() {
        int vDampResoMaxValue = 0;
        try {
            Map<String, Object> mapVoice = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice();
            vDampResoMaxValue = Integer.parseInt((String) mapVoice.get("V_DAMP_RESO"));
        } catch (Exception e) {
            e.printStackTrace();
            vDampResoMaxValue = 5;
        }
        if (vDampResoMaxValue < 0) {
            vDampResoMaxValue = 0;
        }
        String[] parmasNames = new String[vDampResoMaxValue + 1];
        if (StringUtils.isZhLanguage(getBaseContext())) {
            for (int i = 0; i < parmasNames.length; i++) {
                parmasNames[i] = (i == 0 ? "关闭" : i + " 级");
            }
        } else {
            for (int i = 0; i < parmasNames.length; i++) {
                parmasNames[i] = (i == 0 ? "Off" : "Level " + i);
            }
        }
        int sCurPos = 0;
        Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
        if (globalCfgParam == null||globalCfgParam.isEmpty() || globalCfgParam.get("real_p_damper_res") == null) {
            sCurPos = 0;
        } else {
            sCurPos = globalCfgParam.get("real_p_damper_res");
        }
        editDotName(R.string.edit_damper_resonance, parmasNames, "real_p_damper_res", sCurPos);
    }

    /**
     * Same steps for hammer noise: top level from V_HAMR_NOISE, key real_p_hammer_noise, fallback
     * top level 5.
     */
    protected void editHammerNoise() {
        int vHamrNoiseMaxValue = 0;
        try {
            Map<String, Object> mapVoice = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice();
            vHamrNoiseMaxValue = Integer.parseInt((String) mapVoice.get("V_HAMR_NOISE"));
        } catch (Exception e) {
            e.printStackTrace();
            vHamrNoiseMaxValue = 5;
        }
        if (vHamrNoiseMaxValue < 0) {
            vHamrNoiseMaxValue = 0;
        }
        String[] parmasNames = new String[vHamrNoiseMaxValue + 1];
        if (StringUtils.isZhLanguage(getBaseContext())) {
            for (int i = 0; i < parmasNames.length; i++) {
                parmasNames[i] = (i == 0 ? "关闭" : i + " 级");
            }
        } else {
            for (int i = 0; i < parmasNames.length; i++) {
                parmasNames[i] = (i == 0 ? "Off" : "Level " + i);
            }
        }
        int sCurPos = 0;
        Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
        if (globalCfgParam == null||globalCfgParam.isEmpty() || globalCfgParam.get("real_p_hammer_noise") == null) {
            sCurPos = 0;
        } else {
            sCurPos = globalCfgParam.get("real_p_hammer_noise");
        }
        editDotName(R.string.edit_hammer_noise, parmasNames, "real_p_hammer_noise", sCurPos);
    }


    /**
     * Opens the chorus dialog, a level list plus type radio buttons. Unlike the noise and
     * resonance lists, an unreadable or non-positive V_CHR_LEV opens nothing at all. The level
     * falls back to 1 when it is not stored.
     */
    protected void editChorus() {
        int vChorusMaxLevelValue = 0;
        try {
            Map<String, Object> mapVoice = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice();
            vChorusMaxLevelValue = Integer.parseInt((String) mapVoice.get("V_CHR_LEV"));
        } catch (Exception e) {
            e.printStackTrace();
            vChorusMaxLevelValue = 0;
        }
        if (vChorusMaxLevelValue <= 0) {
            return;
        }

        // Example: V_CHR_LEV 4 gives Off and Level 1 to Level 4, five rows in all.
        String[] parmasNames = new String[vChorusMaxLevelValue + 1];
        if (StringUtils.isZhLanguage(getBaseContext())) {
            for (int i = 0; i < parmasNames.length; i++) {
                parmasNames[i] = (i == 0 ? "关闭" : i + " 级");
            }
        } else {
            for (int i = 0; i < parmasNames.length; i++) {
                parmasNames[i] = (i == 0 ? "Off" : "Level " + i);
            }
        }
        int sCurLevPos = 1;
        int sCurTypePos = 3;
        Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
        if (globalCfgParam == null||globalCfgParam.isEmpty()) {
            sCurLevPos = 1;
            sCurTypePos = 3;
        } else {
            if (globalCfgParam.get("real_v_chr_lev") != null) {
                sCurLevPos = globalCfgParam.get("real_v_chr_lev");
            }
            if (globalCfgParam.get("real_v_chr_type") != null) {
                sCurTypePos = globalCfgParam.get("real_v_chr_type");
            }
        }
        // The level key passed here is the same key that handleViewSelectedChange and the chorus
        // level broadcast use.
        showChorusEditDialog(R.string.edit_chorus, parmasNames, "real_v_chr_lev", sCurLevPos, sCurTypePos);
    }

    /**
     * Builds the chorus dialog. Eight fixed radio buttons stand for type values 0 to 7; each is
     * hidden first and shown only if V_CHR_TYPE contains its value. Choosing a type stores
     * real_v_chr_type and sends it at once, while choosing a level goes through
     * handleViewSelectedChange. The adapter and a value-to-button map are registered in paramsMap
     * so broadcasts can update both parts.
     */
    protected void showChorusEditDialog(int dialogTitle, String[] parmasNames, String key, int sCurPos, int sCurChorusType) {
        DialogUtils.showCenterDialog(this, R.layout.dialog_edit_chorus, 0.8f, true, new DialogUtils.MyDialogListener() {
            CommonListAdapter<EditStringResonanceInfo> mmAdapter;
            ArrayList<EditStringResonanceInfo> params = new ArrayList<EditStringResonanceInfo>();

            @Override
            public void dialogListener(Dialog dialog, View customDialog) {
                sVoiceEditDialogLevel_1 = dialog;
                TextView tv_name = customDialog.findViewById(R.id.tv_name);
                ImageView iv_close = customDialog.findViewById(R.id.iv_close);
                ListView lv_params = customDialog.findViewById(R.id.lv_params);
                RadioGroup radioGroup = customDialog.findViewById(R.id.radioGroup_chorus);
                RadioButton radioButton_chorus_0 = customDialog.findViewById(R.id.radioButton_chorus_0);
                RadioButton radioButton_chorus_1 = customDialog.findViewById(R.id.radioButton_chorus_1);
                RadioButton radioButton_chorus_2 = customDialog.findViewById(R.id.radioButton_chorus_2);
                RadioButton radioButton_chorus_3 = customDialog.findViewById(R.id.radioButton_chorus_3);
                RadioButton radioButton_chorus_4 = customDialog.findViewById(R.id.radioButton_chorus_4);
                RadioButton radioButton_chorus_5 = customDialog.findViewById(R.id.radioButton_chorus_5);
                RadioButton radioButton_chorus_6 = customDialog.findViewById(R.id.radioButton_chorus_6);
                RadioButton radioButton_chorus_7 = customDialog.findViewById(R.id.radioButton_chorus_7);
                // Hiding every button first lets the loop below show exactly the declared types.
                radioButton_chorus_0.setVisibility(View.GONE);
                radioButton_chorus_1.setVisibility(View.GONE);
                radioButton_chorus_2.setVisibility(View.GONE);
                radioButton_chorus_3.setVisibility(View.GONE);
                radioButton_chorus_4.setVisibility(View.GONE);
                radioButton_chorus_5.setVisibility(View.GONE);
                radioButton_chorus_6.setVisibility(View.GONE);
                radioButton_chorus_7.setVisibility(View.GONE);

                int vChorusTypeIndex = 0;
                ArrayList<Integer> vChorusTypes = null;
                ArrayList<String> vChorusTypeNames = null;
                Map<String, Object> mapVoice = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice();
                // V_CHR_TYPE and V_CHR_TYPE_NAME are parallel lists, name i labelling type i, so
                // the name list must be at least as long; in Chinese the V_CHR_TYPE_NAME_CH list
                // replaces the names only when present. V_CHR_TYPE must be present, since size()
                // is called on it without a check.
                vChorusTypes = (ArrayList<Integer>) mapVoice.get("V_CHR_TYPE");
                vChorusTypeNames = (ArrayList<String>) mapVoice.get("V_CHR_TYPE_NAME");
                if (StringUtils.isZhLanguage(getBaseContext())) {
                    if (mapVoice.get("V_CHR_TYPE_NAME_CH") != null) {
                        vChorusTypeNames = (ArrayList<String>) mapVoice.get("V_CHR_TYPE_NAME_CH");
                    }
                }
                // Example: V_CHR_TYPE [1, 3] with names [X, Y] shows button 1 labelled X and
                // button 3 labelled Y; a value outside 0 to 7 has no button and is skipped.
                for (int i = 0; i < vChorusTypes.size(); i++) {
                    int vChorusType = vChorusTypes.get(i);
                    switch (vChorusType) {
                        case 0:
                            radioButton_chorus_0.setText(vChorusTypeNames.get(i));
                            radioButton_chorus_0.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            radioButton_chorus_1.setText(vChorusTypeNames.get(i));
                            radioButton_chorus_1.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            radioButton_chorus_2.setText(vChorusTypeNames.get(i));
                            radioButton_chorus_2.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            radioButton_chorus_3.setText(vChorusTypeNames.get(i));
                            radioButton_chorus_3.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            radioButton_chorus_4.setText(vChorusTypeNames.get(i));
                            radioButton_chorus_4.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            radioButton_chorus_5.setText(vChorusTypeNames.get(i));
                            radioButton_chorus_5.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            radioButton_chorus_6.setText(vChorusTypeNames.get(i));
                            radioButton_chorus_6.setVisibility(View.VISIBLE);
                            break;
                        case 7:
                            radioButton_chorus_7.setText(vChorusTypeNames.get(i));
                            radioButton_chorus_7.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
                // Registered before the initial check further down, so checking the stored type
                // when the dialog opens also stores it and sends it again.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton checkedButton = customDialog.findViewById(checkedId);
                        Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                        // Each button maps to its own type value, which is stored and then sent as
                        // a single byte.
                        if (checkedButton.getId() == radioButton_chorus_0.getId()) {
                            globalCfgParam.put("real_v_chr_type", 0);
                            RemoteManager.getInstance().sendAllData(3, 55, new byte[]{0});
                        } else if (checkedButton.getId() == radioButton_chorus_1.getId()) {
                            globalCfgParam.put("real_v_chr_type", 1);
                            RemoteManager.getInstance().sendAllData(3, 55, new byte[]{1});
                        } else if (checkedButton.getId() == radioButton_chorus_2.getId()) {
                            globalCfgParam.put("real_v_chr_type", 2);
                            RemoteManager.getInstance().sendAllData(3, 55, new byte[]{2});
                        } else if (checkedButton.getId() == radioButton_chorus_3.getId()) {
                            globalCfgParam.put("real_v_chr_type", 3);
                            RemoteManager.getInstance().sendAllData(3, 55, new byte[]{3});
                        } else if (checkedButton.getId() == radioButton_chorus_4.getId()) {
                            globalCfgParam.put("real_v_chr_type", 4);
                            RemoteManager.getInstance().sendAllData(3, 55, new byte[]{4});
                        } else if (checkedButton.getId() == radioButton_chorus_5.getId()) {
                            globalCfgParam.put("real_v_chr_type", 5);
                            RemoteManager.getInstance().sendAllData(3, 55, new byte[]{5});
                        } else if (checkedButton.getId() == radioButton_chorus_6.getId()) {
                            globalCfgParam.put("real_v_chr_type", 6);
                            RemoteManager.getInstance().sendAllData(3, 55, new byte[]{6});
                        } else if (checkedButton.getId() == radioButton_chorus_7.getId()) {
                            globalCfgParam.put("real_v_chr_type", 7);
                            RemoteManager.getInstance().sendAllData(3, 55, new byte[]{7});
                        }
                    }
                });

                tv_name.setText(dialogTitle);
                lv_params.getLayoutParams().height = (int) (mScreenHeight * 0.618f);
                lv_params.requestLayout();
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // One row per level label; a null array gives an empty list.
                for (int i = 0; parmasNames != null && i < parmasNames.length; i++) {
                    EditStringResonanceInfo stringInfo = new EditStringResonanceInfo(parmasNames[i], false);
                    params.add(stringInfo);
                }

                // Same row view as the other lists: pink when selected, black otherwise.
                mmAdapter = new CommonListAdapter<EditStringResonanceInfo>(params) {
                    @Override
                    public View getItemView(int position, View convertView, ViewGroup parent) {
                        View itemView = View.inflate(VoiceEditActivity.this, R.layout.item_edit_name, null);
                        TextView tv_name = itemView.findViewById(R.id.tv_name);

                        EditStringResonanceInfo stringInfo = getItem(position);
                        tv_name.setText(stringInfo.getName());
                        if (stringInfo.isSelect()) {
                            tv_name.setTextColor(getResources().getColor(R.color.text_selected_pink));
                        } else {
                            tv_name.setTextColor(getResources().getColor(R.color.text_no_selected_black));
                        }
                        tv_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the selected row does nothing; any other row becomes the
                                // only selection and is applied before the redraw.
                                if (stringInfo.isSelect()) {
                                    return;
                                } else {
                                    ArrayList<EditStringResonanceInfo> allData = mmAdapter.getAllData();
                                    for (int i = 0; allData != null && i < allData.size(); i++) {
                                        allData.get(i).setSelect(i == position);
                                    }

                                    handleViewSelectedChange(key, position);
                                }
                                mmAdapter.notifyDataSetChanged();
                            }
                        });
                        return itemView;
                    }
                };
                // Only the anonymous class's field is cleared on dismiss; the adapter stays in
                // paramsMap under key until another dialog stores its own.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mmAdapter = null;
                    }
                });
                paramsMap = (paramsMap == null ? new HashMap<>() : paramsMap);
                paramsMap.put(key, mmAdapter);
                // Handlers get the button for a reported type value from this map; keys 0 to 7
                // match the switch below.
                Map<Integer, RadioButton> chorusRadioButtonMap = new HashMap<>();
                chorusRadioButtonMap.put(0, radioButton_chorus_0);
                chorusRadioButtonMap.put(1, radioButton_chorus_1);
                chorusRadioButtonMap.put(2, radioButton_chorus_2);
                chorusRadioButtonMap.put(3, radioButton_chorus_3);
                chorusRadioButtonMap.put(4, radioButton_chorus_4);
                chorusRadioButtonMap.put(5, radioButton_chorus_5);
                chorusRadioButtonMap.put(6, radioButton_chorus_6);
                chorusRadioButtonMap.put(7, radioButton_chorus_7);

                paramsMap.put("real_v_chr_type", chorusRadioButtonMap);
                Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                // The stored level wins over sCurPos. get has no bounds check here, so the level
                // must be a valid row index, below 5 when V_CHR_LEV is 4.
                int tPos = ((globalCfgParam.get(key) == null) ? sCurPos : globalCfgParam.get(key));
                params.get(tPos).setSelect(true);
                mmAdapter.notifyDataSetChanged();

                //------------------根据编辑状态，初始化制定条目的选中--start
                int vChorusType = (globalCfgParam.get("real_v_chr_type") == null ?
                        vChorusTypes.get(vChorusTypeIndex) : globalCfgParam.get("real_v_chr_type"));
                // The initial type is the stored one, or else the first declared type; a value
                // outside 0 to 7 leaves every button unchecked.
                switch (vChorusType) {
                    case 0:
                        radioButton_chorus_0.setChecked(true);
                        break;
                    case 1:
                        radioButton_chorus_1.setChecked(true);
                        break;
                    case 2:
                        radioButton_chorus_2.setChecked(true);
                        break;
                    case 3:
                        radioButton_chorus_3.setChecked(true);
                        break;
                    case 4:
                        radioButton_chorus_4.setChecked(true);
                        break;
                    case 5:
                        radioButton_chorus_5.setChecked(true);
                        break;
                    case 6:
                        radioButton_chorus_6.setChecked(true);
                        break;
                    case 7:
                        radioButton_chorus_7.setChecked(true);
                        break;
                }
                //------------------根据编辑状态，初始化制定条目的选中--end


                lv_params.setAdapter(mmAdapter);
            }
        });
    }


    /**
     * Opens the reverb dialog the way editChorus does for chorus: V_REV_LEV gives the top level, a
     * non-positive or unreadable value opens nothing, and the level falls back to 1 when not
     * stored.
     */
    protected void editReverb() {
        int vReverbMaxLevelValue = 0;
        try {
            Map<String, Object> mapVoice = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice();
            vReverbMaxLevelValue = Integer.parseInt((String) mapVoice.get("V_REV_LEV"));
        } catch (Exception e) {
            e.printStackTrace();
            vReverbMaxLevelValue = 0;
        }
        if (vReverbMaxLevelValue <= 0) {
            return;
        }

        String[] parmasNames = new String[vReverbMaxLevelValue + 1];
        if (StringUtils.isZhLanguage(getBaseContext())) {
            for (int i = 0; i < parmasNames.length; i++) {
                parmasNames[i] = (i == 0 ? "关闭" : i + " 级");
            }
        } else {
            for (int i = 0; i < parmasNames.length; i++) {
                parmasNames[i] = (i == 0 ? "Off" : "Level " + i);
            }
        }

        int sCurLevPos = 1;
        int sCurTypePos = 2;
        Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
        if (globalCfgParam == null||globalCfgParam.isEmpty()) {
            sCurLevPos = 1;
            sCurTypePos = 2;
        } else {
            if (globalCfgParam.get("real_v_rev_lev") != null) {
                sCurLevPos = globalCfgParam.get("real_v_rev_lev");
            }
            if (globalCfgParam.get("real_v_rev_type") != null) {
                sCurTypePos = globalCfgParam.get("real_v_rev_type");
            }
        }

        showReverbEditDialog(R.string.edit_reverb, parmasNames, "real_v_rev_lev", sCurLevPos, sCurTypePos);
    }

    /**
     * Builds the reverb dialog like showChorusEditDialog, with these differences: the buttons
     * stand for type values 1 to 8, the lists come from V_REV_TYPE, V_REV_TYPE_NAME and
     * V_REV_TYPE_NAME_CH, and the type byte goes out with 53 as second argument to sendAllData.
     */
    protected void showReverbEditDialog(int dialogTitle, String[] parmasNames, String key, int sCurPos, int sCurReverbType) {
        DialogUtils.showCenterDialog(this, R.layout.dialog_edit_reverb, 0.8f, true, new DialogUtils.MyDialogListener() {
            CommonListAdapter<EditStringResonanceInfo> mmAdapter;
            ArrayList<EditStringResonanceInfo> params = new ArrayList<EditStringResonanceInfo>();

            @Override
            public void dialogListener(Dialog dialog, View customDialog) {
                sVoiceEditDialogLevel_1 = dialog;
                TextView tv_name = customDialog.findViewById(R.id.tv_name);
                ImageView iv_close = customDialog.findViewById(R.id.iv_close);
                ListView lv_params = customDialog.findViewById(R.id.lv_params);
                RadioGroup radioGroup = customDialog.findViewById(R.id.radioGroup_reverb);
                RadioButton radioButton_reverb_1 = customDialog.findViewById(R.id.radioButton_reverb_1);
                RadioButton radioButton_reverb_2 = customDialog.findViewById(R.id.radioButton_reverb_2);
                RadioButton radioButton_reverb_3 = customDialog.findViewById(R.id.radioButton_reverb_3);
                RadioButton radioButton_reverb_4 = customDialog.findViewById(R.id.radioButton_reverb_4);
                RadioButton radioButton_reverb_5 = customDialog.findViewById(R.id.radioButton_reverb_5);
                RadioButton radioButton_reverb_6 = customDialog.findViewById(R.id.radioButton_reverb_6);
                RadioButton radioButton_reverb_7 = customDialog.findViewById(R.id.radioButton_reverb_7);
                RadioButton radioButton_reverb_8 = customDialog.findViewById(R.id.radioButton_reverb_8);
                radioButton_reverb_1.setVisibility(View.GONE);
                radioButton_reverb_2.setVisibility(View.GONE);
                radioButton_reverb_3.setVisibility(View.GONE);
                radioButton_reverb_4.setVisibility(View.GONE);
                radioButton_reverb_5.setVisibility(View.GONE);
                radioButton_reverb_6.setVisibility(View.GONE);
                radioButton_reverb_7.setVisibility(View.GONE);
                radioButton_reverb_8.setVisibility(View.GONE);

                int vReverbTypeIndex = 0;
                ArrayList<Integer> vReverbTypes = null;
                ArrayList<String> vReverbTypeNames = null;
                Map<String, Object> mapVoice = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice();
                vReverbTypes = (ArrayList<Integer>) mapVoice.get("V_REV_TYPE");
                vReverbTypeNames = (ArrayList<String>) mapVoice.get("V_REV_TYPE_NAME");
                if (StringUtils.isZhLanguage(getBaseContext())) {
                    if (mapVoice.get("V_REV_TYPE_NAME_CH") != null) {
                        vReverbTypeNames = (ArrayList<String>) mapVoice.get("V_REV_TYPE_NAME_CH");
                    }
                }
                // A declared value of 0 or above 8 has no button and is skipped.
                for (int i = 0; i < vReverbTypes.size(); i++) {
                    int vReverbType = vReverbTypes.get(i);
                    switch (vReverbType) {
                        case 1:
                            radioButton_reverb_1.setText(vReverbTypeNames.get(i));
                            radioButton_reverb_1.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            radioButton_reverb_2.setText(vReverbTypeNames.get(i));
                            radioButton_reverb_2.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            radioButton_reverb_3.setText(vReverbTypeNames.get(i));
                            radioButton_reverb_3.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            radioButton_reverb_4.setText(vReverbTypeNames.get(i));
                            radioButton_reverb_4.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            radioButton_reverb_5.setText(vReverbTypeNames.get(i));
                            radioButton_reverb_5.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            radioButton_reverb_6.setText(vReverbTypeNames.get(i));
                            radioButton_reverb_6.setVisibility(View.VISIBLE);
                            break;
                        case 7:
                            radioButton_reverb_7.setText(vReverbTypeNames.get(i));
                            radioButton_reverb_7.setVisibility(View.VISIBLE);
                            break;
                        case 8:
                            radioButton_reverb_8.setText(vReverbTypeNames.get(i));
                            radioButton_reverb_8.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
                // Registered before the initial check, so opening the dialog stores and re-sends
                // the current type, as in the chorus dialog.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton checkedButton = customDialog.findViewById(checkedId);
                        Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                        if (checkedButton.getId() == radioButton_reverb_1.getId()) {
                            globalCfgParam.put("real_v_rev_type", 1);
                            RemoteManager.getInstance().sendAllData(3, 53, new byte[]{1});
                        } else if (checkedButton.getId() == radioButton_reverb_2.getId()) {
                            globalCfgParam.put("real_v_rev_type", 2);
                            RemoteManager.getInstance().sendAllData(3, 53, new byte[]{2});
                        } else if (checkedButton.getId() == radioButton_reverb_3.getId()) {
                            globalCfgParam.put("real_v_rev_type", 3);
                            RemoteManager.getInstance().sendAllData(3, 53, new byte[]{3});
                        } else if (checkedButton.getId() == radioButton_reverb_4.getId()) {
                            globalCfgParam.put("real_v_rev_type", 4);
                            RemoteManager.getInstance().sendAllData(3, 53, new byte[]{4});
                        } else if (checkedButton.getId() == radioButton_reverb_5.getId()) {
                            globalCfgParam.put("real_v_rev_type", 5);
                            RemoteManager.getInstance().sendAllData(3, 53, new byte[]{5});
                        } else if (checkedButton.getId() == radioButton_reverb_6.getId()) {
                            globalCfgParam.put("real_v_rev_type", 6);
                            RemoteManager.getInstance().sendAllData(3, 53, new byte[]{6});
                        } else if (checkedButton.getId() == radioButton_reverb_7.getId()) {
                            globalCfgParam.put("real_v_rev_type", 7);
                            RemoteManager.getInstance().sendAllData(3, 53, new byte[]{7});
                        } else if (checkedButton.getId() == radioButton_reverb_8.getId()) {
                            globalCfgParam.put("real_v_rev_type", 8);
                            RemoteManager.getInstance().sendAllData(3, 53, new byte[]{8});
                        }
                    }
                });

                tv_name.setText(dialogTitle);
                lv_params.getLayoutParams().height = (int) (mScreenHeight * 0.618f);
                lv_params.requestLayout();
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                for (int i = 0; parmasNames != null && i < parmasNames.length; i++) {
                    EditStringResonanceInfo stringInfo = new EditStringResonanceInfo(parmasNames[i], false);
                    params.add(stringInfo);
                }

                mmAdapter = new CommonListAdapter<EditStringResonanceInfo>(params) {
                    @Override
                    public View getItemView(int position, View convertView, ViewGroup parent) {
                        View itemView = View.inflate(VoiceEditActivity.this, R.layout.item_edit_name, null);
                        TextView tv_name = itemView.findViewById(R.id.tv_name);

                        EditStringResonanceInfo stringInfo = getItem(position);
                        tv_name.setText(stringInfo.getName());
                        if (stringInfo.isSelect()) {
                            tv_name.setTextColor(getResources().getColor(R.color.text_selected_pink));
                        } else {
                            tv_name.setTextColor(getResources().getColor(R.color.text_no_selected_black));
                        }
                        tv_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (stringInfo.isSelect()) {
                                    return;
                                } else {
                                    ArrayList<EditStringResonanceInfo> allData = mmAdapter.getAllData();
                                    for (int i = 0; allData != null && i < allData.size(); i++) {
                                        allData.get(i).setSelect(i == position);
                                    }

                                    handleViewSelectedChange(key, position);
                                }
                                mmAdapter.notifyDataSetChanged();
                            }
                        });
                        return itemView;
                    }
                };
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mmAdapter = null;
                    }
                });
                paramsMap = (paramsMap == null ? new HashMap<>() : paramsMap);
                paramsMap.put(key, mmAdapter);
                Map<Integer, RadioButton> reverbRadioButtonMap = new HashMap<>();
                reverbRadioButtonMap.put(1, radioButton_reverb_1);
                reverbRadioButtonMap.put(2, radioButton_reverb_2);
                reverbRadioButtonMap.put(3, radioButton_reverb_3);
                reverbRadioButtonMap.put(4, radioButton_reverb_4);
                reverbRadioButtonMap.put(5, radioButton_reverb_5);
                reverbRadioButtonMap.put(6, radioButton_reverb_6);
                reverbRadioButtonMap.put(7, radioButton_reverb_7);
                reverbRadioButtonMap.put(8, radioButton_reverb_8);
                paramsMap.put("real_v_rev_type", reverbRadioButtonMap);
                Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                // As for chorus, the stored level must be a valid row index because get is
                // unchecked.
                int tPos = ((globalCfgParam.get(key) == null) ? sCurPos : globalCfgParam.get(key));
                params.get(tPos).setSelect(true);
                mmAdapter.notifyDataSetChanged();

                //------------------根据编辑状态，初始化制定条目的选中--start
                int vReverbType = (globalCfgParam.get("real_v_rev_type") == null ?
                        vReverbTypes.get(vReverbTypeIndex) : globalCfgParam.get("real_v_rev_type"));
                // Stored type, or else the first entry of V_REV_TYPE; values outside 1 to 8 leave
                // every button unchecked.
                switch (vReverbType) {
                    case 1:
                        radioButton_reverb_1.setChecked(true);
                        break;
                    case 2:
                        radioButton_reverb_2.setChecked(true);
                        break;
                    case 3:
                        radioButton_reverb_3.setChecked(true);
                        break;
                    case 4:
                        radioButton_reverb_4.setChecked(true);
                        break;
                    case 5:
                        radioButton_reverb_5.setChecked(true);
                        break;
                    case 6:
                        radioButton_reverb_6.setChecked(true);
                        break;
                    case 7:
                        radioButton_reverb_7.setChecked(true);
                        break;
                    case 8:
                        radioButton_reverb_8.setChecked(true);
                        break;
                }
                //------------------根据编辑状态，初始化制定条目的选中--end

                lv_params.setAdapter(mmAdapter);
            }
        });
    }


    /**
     * Shows a single-choice list of labels for one real-time key, where the row index is the
     * value: selecting row n stores n under key and sends it through handleViewSelectedChange. The
     * adapter is registered in paramsMap under key so the broadcast handlers can move the
     * selection when the instrument reports a change.
     */
    protected void editDotName(int dialogTitle, String[] parmasNames, String key, int sCurPos) {
        DialogUtils.showCenterDialog(this, R.layout.dialog_edit_temperament, DIALOG_SCREEN_SCALE_S, true, new DialogUtils.MyDialogListener() {
            CommonListAdapter<EditStringResonanceInfo> mmAdapter;
            ArrayList<EditStringResonanceInfo> params = new ArrayList<EditStringResonanceInfo>();

            @Override
            public void dialogListener(Dialog dialog, View customDialog) {
                sVoiceEditDialogLevel_1 = dialog;
                TextView tv_name = customDialog.findViewById(R.id.tv_name);
                ImageView iv_close = customDialog.findViewById(R.id.iv_close);
                ListView lv_params = customDialog.findViewById(R.id.lv_params);

                tv_name.setText(dialogTitle);
                lv_params.getLayoutParams().height = (int) (mScreenHeight * 0.618f);
                lv_params.requestLayout();
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Rows are built once from the labels; a null array gives an empty list.
                for (int i = 0; parmasNames != null && i < parmasNames.length; i++) {
                    EditStringResonanceInfo stringInfo = new EditStringResonanceInfo(parmasNames[i], false);
                    params.add(stringInfo);
                }
                mmAdapter = new CommonListAdapter<EditStringResonanceInfo>(params) {
                    @Override
                    public View getItemView(int position, View convertView, ViewGroup parent) {
                        View itemView = View.inflate(VoiceEditActivity.this, R.layout.item_edit_name, null);
                        TextView tv_name = itemView.findViewById(R.id.tv_name);
                        EditStringResonanceInfo stringInfo = getItem(position);
                        tv_name.setText(stringInfo.getName());
                        if (stringInfo.isSelect()) {
                            tv_name.setTextColor(getResources().getColor(R.color.text_selected_pink));
                        } else {
                            tv_name.setTextColor(getResources().getColor(R.color.text_no_selected_black));
                        }
                        tv_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the current row is ignored, so only real changes reach
                                // the instrument.
                                if (stringInfo.isSelect()) {
                                    return;
                                } else {
                                    ArrayList<EditStringResonanceInfo> allData = mmAdapter.getAllData();
                                    for (int i = 0; allData != null && i < allData.size(); i++) {
                                        allData.get(i).setSelect(i == position);
                                    }
                                    handleViewSelectedChange(key, position);
                                }
                                mmAdapter.notifyDataSetChanged();
                            }
                        });
                        return itemView;
                    }
                };
                // Clears only the local field; the paramsMap entry under key keeps this adapter.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mmAdapter = null;
                    }
                });
                // Stored under the key itself, for example real_p_damper_noise, which is also the
                // key the receiver passes when the instrument reports that value.
                paramsMap = (paramsMap == null ? new HashMap<>() : paramsMap);
                paramsMap.put(key, mmAdapter);

                Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                // The stored value wins over sCurPos. A value at or past the row count selects
                // nothing, so stored 6 with 4 rows leaves all rows unselected; a negative stored
                // value makes get throw.
                int tPos = (globalCfgParam.get(key) == null ? sCurPos : globalCfgParam.get(key));
                if (tPos < params.size()) {
                    params.get(tPos).setSelect(true);
                    mmAdapter.notifyDataSetChanged();
                }
                lv_params.setAdapter(mmAdapter);
            }
        });
    }

    /**
     * Same list as editDotName, used for the lid, except for the initial selection: the stored
     * value is read as an index into the full lid name table and turned into a row by finding the
     * row that holds that same name.
     */
    protected void editDotName_2(int dialogTitle, String[] parmasNames, String key, int sCurPos) {
        DialogUtils.showCenterDialog(this, R.layout.dialog_edit_temperament, DIALOG_SCREEN_SCALE_S, true, new DialogUtils.MyDialogListener() {
            CommonListAdapter<EditStringResonanceInfo> mmAdapter;
            ArrayList<EditStringResonanceInfo> params = new ArrayList<EditStringResonanceInfo>();

            @Override
            public void dialogListener(Dialog dialog, View customDialog) {
                sVoiceEditDialogLevel_1 = dialog;
                TextView tv_name = customDialog.findViewById(R.id.tv_name);
                ImageView iv_close = customDialog.findViewById(R.id.iv_close);
                ListView lv_params = customDialog.findViewById(R.id.lv_params);

                tv_name.setText(dialogTitle);
                lv_params.getLayoutParams().height = (int) (mScreenHeight * 0.618f);
                lv_params.requestLayout();
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                for (int i = 0; parmasNames != null && i < parmasNames.length; i++) {
                    EditStringResonanceInfo stringInfo = new EditStringResonanceInfo(parmasNames[i], false);
                    params.add(stringInfo);
                }
                mmAdapter = new CommonListAdapter<EditStringResonanceInfo>(params) {
                    @Override
                    public View getItemView(int position, View convertView, ViewGroup parent) {
                        View itemView = View.inflate(VoiceEditActivity.this, R.layout.item_edit_name, null);
                        TextView tv_name = itemView.findViewById(R.id.tv_name);
                        EditStringResonanceInfo stringInfo = getItem(position);
                        tv_name.setText(stringInfo.getName());
                        if (stringInfo.isSelect()) {
                            tv_name.setTextColor(getResources().getColor(R.color.text_selected_pink));
                        } else {
                            tv_name.setTextColor(getResources().getColor(R.color.text_no_selected_black));
                        }
                        tv_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (stringInfo.isSelect()) {
                                    return;
                                } else {
                                    ArrayList<EditStringResonanceInfo> allData = mmAdapter.getAllData();
                                    for (int i = 0; allData != null && i < allData.size(); i++) {
                                        allData.get(i).setSelect(i == position);
                                    }
                                    handleViewSelectedChange(key, position);
                                }
                                mmAdapter.notifyDataSetChanged();
                            }
                        });
                        return itemView;
                    }
                };
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mmAdapter = null;
                    }
                });
                paramsMap = (paramsMap == null ? new HashMap<>() : paramsMap);
                paramsMap.put(key, mmAdapter);


                Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                // The stored value wins over sCurPos; it must be a valid index into the full lid
                // table for the lookup below.
                int tPos = (globalCfgParam.get(key) == null ? sCurPos : globalCfgParam.get(key));

                String[] lidNames;
                if (StringUtils.isZhLanguage(getBaseContext())) {
                    lidNames = ConstantValues.LID_STRING_CN;
                } else {
                    lidNames = ConstantValues.LID_STRING;
                }
                // The comparison is by reference, which matches because editLid built the rows
                // from the same table array for the same language. Example: rows from table
                // indices 0 and 2 and a stored 2 give row 1; with no match tPos keeps the raw
                // stored value.
                for (int i = 0; i < params.size(); i++) {
                    if (lidNames[tPos] == params.get(i).getName()) {
                        tPos = i;
                        break;
                    }
                }

                if (tPos < params.size()) {
                    params.get(tPos).setSelect(true);
                    mmAdapter.notifyDataSetChanged();
                }
                lv_params.setAdapter(mmAdapter);
            }
        });
    }


    /**
     * Applies a list choice: stores the row index under key in the real-time map and sends it with
     * the RemoteManager call for that key. A key with no branch below, such as real_p_cabinet_res,
     * is stored but not sent.
     */
    private void handleViewSelectedChange(String key, int position) {
        GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam().put(key, position);

        if (key.equals("real_p_string_res")) {
            RemoteManager.getInstance().sendEditStringResonance(position);
        } else if (key.equals("real_p_damper_res")) {
            RemoteManager.getInstance().sendEditDamperResonance(position);
        } else if (key.equals("real_p_damper_noise")) {
            RemoteManager.getInstance().sendEditDamperNoise(position);
        } else if (key.equals("real_p_hammer_noise")) {
            RemoteManager.getInstance().sendEditHammerNoise(position);
        } else if (key.equals("real_p_lid_level")) {
            // The lid is sent as row index times 3, so row 2 sends 6, while the stored value stays
            // 2.
            int oddPosition = position * 3;
            RemoteManager.getInstance().sendEditLid(oddPosition);
        } else if (key.equals("real_p_split_octave")) {
            RemoteManager.getInstance().sendEditSplitOctave(position);
        } else if (key.equals("real_p_layer_octave")) {
            RemoteManager.getInstance().sendEditLayerOctave(position);
        } else if (key.equals("real_v_rev_lev")) {
            // Reverb and chorus levels go out through sendAllData as one byte, with 54 and 56 as
            // second argument; a row index above 127 would wrap to a negative byte in the cast.
            RemoteManager.getInstance().sendAllData(3, 54, new byte[]{(byte) position});
        } else if (key.equals("real_v_chr_lev")) {
            RemoteManager.getInstance().sendAllData(3, 56, new byte[]{(byte) position});
        }
    }


    /**
     * Opens the touch curve list. V_TOUCH_CURVE lists the model's curves as indices into the full
     * name table, and each valid index becomes a row. Choosing a row sends the curve's table index
     * along with the stored touch curve value, and the adapter is registered as V_TOUCH_CURVE for
     * the touch curve broadcast handler.
     */
    protected void editTouchCurve() {
        DialogUtils.showCenterDialog(this, R.layout.dialog_edit_temperament, DIALOG_SCREEN_SCALE_S, true, new DialogUtils.MyDialogListener() {
            CommonListAdapter<EditTouchCurveInfo> mmAdapter;

            @Override
            public void dialogListener(Dialog dialog, View customDialog) {
                sVoiceEditDialogLevel_1 = dialog;
                TextView tv_name = customDialog.findViewById(R.id.tv_name);
                ImageView iv_close = customDialog.findViewById(R.id.iv_close);
                ListView lv_params = customDialog.findViewById(R.id.lv_params);

                tv_name.setText(R.string.edit_touch_curve);
                lv_params.getLayoutParams().height = (int) (mScreenHeight * 0.618f);
                lv_params.requestLayout();
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


                String[] touchCurveNames = null;
                if (StringUtils.isZhLanguage(getBaseContext())) {
                    touchCurveNames = ConstantValues.TOUCH_CURVE_STRING_CN;
                } else {
                    touchCurveNames = ConstantValues.TOUCH_CURVE_STRING;
                }

                //获取当前机型支持的触击曲线名称和索引
                ArrayList<Integer> curTouchCurves = null;
                try {
                    Map<String, Object> mapVoice = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice();
                    curTouchCurves = (ArrayList<Integer>) mapVoice.get("V_TOUCH_CURVE");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ArrayList<EditTouchCurveInfo> touchCurves = new ArrayList<EditTouchCurveInfo>();
                // Every row is created enabled and unselected; indices outside the table are
                // dropped.
                if (curTouchCurves != null && curTouchCurves.size() > 0) {
                    for (int pos : curTouchCurves) {
                        if (pos >= 0 && pos < touchCurveNames.length) {
                            EditTouchCurveInfo touchCurve = new EditTouchCurveInfo(pos, touchCurveNames[pos], true, false);
                            touchCurves.add(touchCurve);
                        }
                    }
                }
                // touchCurveNames is assigned on two paths and so is not effectively final; this
                // copy is what the click listener can capture.
                String[] tempTouchCurve = touchCurveNames;
                mmAdapter = new CommonListAdapter<EditTouchCurveInfo>(touchCurves) {
                    @Override
                    public View getItemView(int position, View convertView, ViewGroup parent) {
                        View itemView = View.inflate(VoiceEditActivity.this, R.layout.item_edit_name, null);
                        TextView tv_name = itemView.findViewById(R.id.tv_name);
                        EditTouchCurveInfo touchCurve = getItem(position);
                        tv_name.setText(touchCurve.getName());
                        if (touchCurve.isEnable()) {
                            if (touchCurve.isSelect()) {
                                tv_name.setTextColor(getResources().getColor(R.color.text_selected_pink));
                            } else {
                                tv_name.setTextColor(getResources().getColor(R.color.text_no_selected_black));
                            }
                        } else {
                            tv_name.setTextColor(getResources().getColor(R.color.text_not_available_grey));
                        }
                        tv_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Taps on a disabled row or on the current row are ignored.
                                if (touchCurve.isEnable()) {
                                    if (touchCurve.isSelect()) {
                                        return;
                                    } else {
                                        ArrayList<EditTouchCurveInfo> allData = mmAdapter.getAllData();
                                        for (int i = 0; allData != null && i < allData.size(); i++) {
                                            allData.get(i).setSelect(i == position);
                                        }
                                        //触击曲线选中的路由号
                                        Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                                        // The value sent along with the curve comes from
                                        // real_p_touch_curve_val and defaults to 100.
                                        int volume = globalCfgParam.get("real_p_touch_curve_val") == null ? 100 : globalCfgParam.get("real_p_touch_curve_val");
                                        int routeNum = 0;
                                        // The route number is the row name's index in the full
                                        // table, found by reference equality, which works because
                                        // the row names are elements of the same array. Example:
                                        // rows from table indices 1 and 3; tapping the second row
                                        // gives route 3.
                                        for (int j = 0; j < tempTouchCurve.length; j++) {
                                            if (tempTouchCurve[j] == touchCurve.getName()) {
                                                routeNum = j;
                                                break;
                                            }
                                        }
                                        globalCfgParam.put("real_p_touch_curve_nb", routeNum);//触击曲线路由id
                                        // Both values go out as one two-byte message, value first
                                        // and route second; only the route is stored.
                                        RemoteManager.getInstance().sendAllData(3, 38, new byte[]{(byte) volume, (byte) routeNum});
                                        mmAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    return;
                                }
                            }
                        });
                        return itemView;
                    }
                };
                // Registered under V_TOUCH_CURVE, the key handleTouchCurveRealTimeValue reads.
                paramsMap = (paramsMap == null ? new HashMap<>() : paramsMap);
                paramsMap.put("V_TOUCH_CURVE", mmAdapter);

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mmAdapter = null;
                    }
                });
                lv_params.setAdapter(mmAdapter);

                //------------------根据编辑状态，初始化制定条目的选中--start
                ArrayList<EditTouchCurveInfo> allData = mmAdapter.getAllData();
                Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                // Stored route, or 0, used as an index into the full table and then matched to a
                // row by reference; with no match the first row is selected. The route must be
                // inside the table and the list needs at least one row, since get(pos) is
                // unchecked.
                int routerNum = globalCfgParam.get("real_p_touch_curve_nb") == null ? 0 : globalCfgParam.get("real_p_touch_curve_nb");
                int pos = 0;
                for (int i = 0; allData != null && i < allData.size(); i++) {
                    if (allData.get(i).getName() == tempTouchCurve[routerNum]) {
                        pos = i;
                    }
                }
                allData.get(pos).setSelect(true);
                mmAdapter.notifyDataSetChanged();
                //------------------根据编辑状态，初始化制定条目的选中--end
            }
        });
    }

    /**
     * Opens the temperament list. Each supported temperament is a row, and the selected row
     * expands to show a strip of twelve pitch names, one per root note from C (0) to B (11).
     * Picking a row or a root sends one packed byte, with the type in the high four bits and the
     * root in the low four.
     */
    protected void editTemperament() {
        DialogUtils.showCenterDialog(this, R.layout.dialog_edit_temperament, DIALOG_SCREEN_SCALE_B, true, new DialogUtils.MyDialogListener() {
            CommonListAdapter mmAdapter;

            @Override
            public void dialogListener(Dialog dialog, View customDialog) {
                sVoiceEditDialogLevel_1 = dialog;
                TextView tv_name = customDialog.findViewById(R.id.tv_name);
                ImageView iv_close = customDialog.findViewById(R.id.iv_close);
                ListView lv_params = customDialog.findViewById(R.id.lv_params);

                tv_name.setText(R.string.edit_temperament);
                lv_params.getLayoutParams().height = (int) (mScreenHeight * 0.618f);
                lv_params.requestLayout();
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                String[] tParams = null;
                if (StringUtils.isZhLanguage(getBaseContext())) {
                    tParams = ConstantValues.TEMPERAMENT_STRING_CN;
                } else {
                    tParams = ConstantValues.TEMPERAMENT_STRING;
                }

                //获取当前机型支持的音律名称和索引
                ArrayList<Integer> curTemperamentTypeList = null;
                try {
                    Map<String, Object> mapVoice = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice();
                    curTemperamentTypeList = (ArrayList<Integer>) mapVoice.get("V_SCALE_TYPE");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only table indices the model declares in V_SCALE_TYPE, and inside the name
                // table, become rows; each row keeps the table index it came from.
                ArrayList<EditTemperamentInfo> temperamentInfoList = new ArrayList<EditTemperamentInfo>();
                if (curTemperamentTypeList != null && curTemperamentTypeList.size() > 0) {
                    for (int typeIndex : curTemperamentTypeList) {
                        if (typeIndex >= 0 && typeIndex < tParams.length) {
                            EditTemperamentInfo temperament = new EditTemperamentInfo(typeIndex, tParams[typeIndex], true, false);
                            temperamentInfoList.add(temperament);
                        }
                    }
                }

                mmAdapter = new CommonListAdapter<EditTemperamentInfo>(temperamentInfoList) {
                    @Override
                    public View getItemView(int position, View convertView, ViewGroup parent) {
                        // A fresh row view per call, so each row has its own twelve pitch views
                        // and listeners.
                        View itemView = View.inflate(VoiceEditActivity.this, R.layout.item_temperament, null);
                        ImageView iv_dot = itemView.findViewById(R.id.iv_dot);
                        TextView tv_name = itemView.findViewById(R.id.tv_name);
                        hs_parent = itemView.findViewById(R.id.hs_parent);
                        Map<Integer, TextView> pitchTexts = new HashMap<>();
                        TextView textView_pitch_C = itemView.findViewById(R.id.textView_pitch_C);
                        TextView textView_pitch_C2 = itemView.findViewById(R.id.textView_pitch_C2);
                        TextView textView_pitch_D = itemView.findViewById(R.id.textView_pitch_D);
                        TextView textView_pitch_D2 = itemView.findViewById(R.id.textView_pitch_D2);
                        TextView textView_pitch_E = itemView.findViewById(R.id.textView_pitch_E);
                        TextView textView_pitch_F = itemView.findViewById(R.id.textView_pitch_F);
                        TextView textView_pitch_F2 = itemView.findViewById(R.id.textView_pitch_F2);
                        TextView textView_pitch_G = itemView.findViewById(R.id.textView_pitch_G);
                        TextView textView_pitch_G2 = itemView.findViewById(R.id.textView_pitch_G2);
                        TextView textView_pitch_A = itemView.findViewById(R.id.textView_pitch_A);
                        TextView textView_pitch_A2 = itemView.findViewById(R.id.textView_pitch_A2);
                        TextView textView_pitch_B = itemView.findViewById(R.id.textView_pitch_B);
                        // Keys 0 to 11 are the root numbers stored in real_p_temperament_root,
                        // from C to B.
                        pitchTexts.put(0, textView_pitch_C);
                        pitchTexts.put(1, textView_pitch_C2);
                        pitchTexts.put(2, textView_pitch_D);
                        pitchTexts.put(3, textView_pitch_D2);
                        pitchTexts.put(4, textView_pitch_E);
                        pitchTexts.put(5, textView_pitch_F);
                        pitchTexts.put(6, textView_pitch_F2);
                        pitchTexts.put(7, textView_pitch_G);
                        pitchTexts.put(8, textView_pitch_G2);
                        pitchTexts.put(9, textView_pitch_A);
                        pitchTexts.put(10, textView_pitch_A2);
                        pitchTexts.put(11, textView_pitch_B);

                        // Overwritten on every getItemView call, so these entries point at the row
                        // built last; that row's pitch views are the ones
                        // handleTemperamentRealTimeValue recolours.
                        paramsMap = paramsMap == null ? new HashMap<>() : paramsMap;
                        paramsMap.put("real_p_temperament_root", pitchTexts);
                        paramsMap.put("hs_parent", hs_parent);

                        EditTemperamentInfo temperament = getItem(position);
                        LinearLayout.LayoutParams layoutParameter = (LinearLayout.LayoutParams) hs_parent.getLayoutParams();
                        // Only the selected row shows its strip, 90 density-independent units
                        // tall, for example 270 pixels at density 3; other rows collapse to height
                        // 0.
                        layoutParameter.height = (temperament.isSelect() ? (int) (mScreenDensity * 90) : 0);

                        iv_dot.setImageResource(temperament.isSelect() ? R.drawable.dot_red : R.drawable.dot_gray);
                        tv_name.setText(temperament.getTemperamentName());
                        tv_name.setTextColor(temperament.isSelect() ? getResources().getColor(R.color.text_selected_pink) : getResources().getColor(R.color.text_no_selected_grey));
                        tv_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (temperament.isEnable()) {
                                    if (temperament.isSelect()) {
                                        return;
                                    } else {
                                        //发送类型索引
                                        ArrayList<EditTemperamentInfo> allData = getAllData();
                                        for (int i = 0; i < allData.size(); i++) {
                                            allData.get(i).setSelect(i == position);
                                        }
                                        // The index sent is the chosen name's index in the full name
                                        // table, as the piano reports it, and not its position in
                                        // temperamentInfoList, the model's supported list. So
                                        // "real_p_temperament_type" holds a table index.
                                        int typeIndex = 0;
                                        for (int j = 0; j < temperamentInfoList.size(); j++) {
                                            if (temperamentInfoList.get(j).getTemperamentName().equals(allData.get(position).getTemperamentName())) {
                                                typeIndex = temperamentInfoList.get(j).getIndex();
                                                break;
                                            }
                                        }
                                        Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                                        // The root sent with a new type is the stored root,
                                        // defaulting to 0.
                                        int temperamentRootIndex = (globalCfgParam == null||globalCfgParam.isEmpty() || globalCfgParam.get("real_p_temperament_root") == null) ? 0
                                                : globalCfgParam.get("real_p_temperament_root");

                                        globalCfgParam.put("real_p_temperament_type", typeIndex);//选中的类型
                                        // Example: type index 2 with root 4 packs to 2 shifted
                                        // left by 4, ORed with 4, which is 0x24 or 36; a type
                                        // index above 7 gives a negative byte after the cast, with
                                        // the same bits.
                                        RemoteManager.getInstance().sendAllData(3, 39, new byte[]{(byte) (typeIndex << 4 | temperamentRootIndex)}); //Bit7-4：音律类型 Bit3-0：根音
                                        mmAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    return;
                                }
                            }
                        });


                        // Root strip set-up: the stored root is coloured pink, and the other pitch
                        // views keep the colour from the layout.
                        Iterator<Map.Entry<Integer, TextView>> it = pitchTexts.entrySet().iterator();
                        Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                        int rootIndex = (globalCfgParam == null||globalCfgParam.isEmpty() ||globalCfgParam.get("real_p_temperament_root") == null) ? 0
                                : globalCfgParam.get("real_p_temperament_root");
                        while (it.hasNext()) {
                            Map.Entry<Integer, TextView> entry = it.next();
                            TextView textTempTemperamentRoot = entry.getValue();
                            if (rootIndex == entry.getKey()) {
                                textTempTemperamentRoot.setTextColor(getResources().getColor(R.color.text_selected_pink));
                            }
                            // A root tap resets all twelve views of this row to black, colours the
                            // tapped one, stores its number and sends the packed byte through
                            // sendTemperamentSetting, which reads the type back from the real-time
                            // map.
                            textTempTemperamentRoot.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    textView_pitch_C.setTextColor(getResources().getColor(R.color.text_no_selected_black));
                                    textView_pitch_C2.setTextColor(getResources().getColor(R.color.text_no_selected_black));
                                    textView_pitch_D.setTextColor(getResources().getColor(R.color.text_no_selected_black));
                                    textView_pitch_D2.setTextColor(getResources().getColor(R.color.text_no_selected_black));
                                    textView_pitch_E.setTextColor(getResources().getColor(R.color.text_no_selected_black));
                                    textView_pitch_F.setTextColor(getResources().getColor(R.color.text_no_selected_black));
                                    textView_pitch_F2.setTextColor(getResources().getColor(R.color.text_no_selected_black));
                                    textView_pitch_G.setTextColor(getResources().getColor(R.color.text_no_selected_black));
                                    textView_pitch_G2.setTextColor(getResources().getColor(R.color.text_no_selected_black));
                                    textView_pitch_A.setTextColor(getResources().getColor(R.color.text_no_selected_black));
                                    textView_pitch_A2.setTextColor(getResources().getColor(R.color.text_no_selected_black));
                                    textView_pitch_B.setTextColor(getResources().getColor(R.color.text_no_selected_black));

                                    textTempTemperamentRoot.setTextColor(getResources().getColor(R.color.text_selected_pink));
                                    // The view id decides the root number, matching the keys in
                                    // pitchTexts.
                                    switch (v.getId()) {
                                        case R.id.textView_pitch_C:
                                            GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam().put("real_p_temperament_root", 0);//将选中的配置写入配置中
                                            sendTemperamentSetting();
                                            break;
                                        case R.id.textView_pitch_C2:
                                            GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam().put("real_p_temperament_root", 1);
                                            sendTemperamentSetting();
                                            break;
                                        case R.id.textView_pitch_D:
                                            GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam().put("real_p_temperament_root", 2);
                                            sendTemperamentSetting();
                                            break;
                                        case R.id.textView_pitch_D2:
                                            GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam().put("real_p_temperament_root", 3);
                                            sendTemperamentSetting();
                                            break;
                                        case R.id.textView_pitch_E:
                                            GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam().put("real_p_temperament_root", 4);
                                            sendTemperamentSetting();
                                            break;
                                        case R.id.textView_pitch_F:
                                            GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam().put("real_p_temperament_root", 5);
                                            sendTemperamentSetting();
                                            break;
                                        case R.id.textView_pitch_F2:
                                            GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam().put("real_p_temperament_root", 6);
                                            sendTemperamentSetting();
                                            break;
                                        case R.id.textView_pitch_G:
                                            GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam().put("real_p_temperament_root", 7);
                                            sendTemperamentSetting();
                                            break;
                                        case R.id.textView_pitch_G2:
                                            GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam().put("real_p_temperament_root", 8);
                                            sendTemperamentSetting();
                                            break;
                                        case R.id.textView_pitch_A:
                                            GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam().put("real_p_temperament_root", 9);
                                            sendTemperamentSetting();
                                            break;
                                        case R.id.textView_pitch_A2:
                                            GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam().put("real_p_temperament_root", 10);
                                            sendTemperamentSetting();
                                            break;
                                        case R.id.textView_pitch_B:
                                            GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam().put("real_p_temperament_root", 11);
                                            sendTemperamentSetting();
                                            break;
                                    }

                                }
                            });
                        }
                        return itemView;
                    }
                };
                // Registered as real_p_temperament_type, the key handleTemperamentRealTimeValue
                // reads to move the row selection.
                paramsMap = (paramsMap == null ? new HashMap<>() : paramsMap);
                paramsMap.put("real_p_temperament_type", mmAdapter);
                lv_params.setAdapter(mmAdapter);

                //------------------根据编辑状态，初始化制定条目的选中--start
                ArrayList<EditTemperamentInfo> allTemperamentInfo = mmAdapter.getAllData();
                Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                // The stored value is a table index, as the piano reports it. With nothing stored,
                // or a type the model lacks, the first supported entry is selected. The get call
                // indexes without a size check, so the list needs at least one temperament.
                int typeIndex = globalCfgParam.get("real_p_temperament_type") == null ? 0 : globalCfgParam.get("real_p_temperament_type");
                int pos = 0;
                for (int i = 0; allTemperamentInfo != null && i < allTemperamentInfo.size(); i++) {
                    if (allTemperamentInfo.get(i).getIndex() == typeIndex) {
                        pos = i;
                    }
                }
                allTemperamentInfo.get(pos).setSelect(true);
                mmAdapter.notifyDataSetChanged();
                //------------------根据编辑状态，初始化制定条目的选中--end
            }
        });
    }


    /**
     * Rebuilds the packed byte from the stored type index and the stored root, both defaulting
     * to 0. The packing matches the type click handler: type 1 with root 11 gives 0x1B, which is
     * 27.
     */
    private void sendTemperamentSetting() {
        int typeIndex = GlobalConfigManager.getInstance().getRealTimeParam("real_p_temperament_type", 0);
        int temperamentRootIndex = GlobalConfigManager.getInstance().getRealTimeParam("real_p_temperament_root", 0);
        RemoteManager.getInstance().sendAllData(3, 39, new byte[]{(byte) (typeIndex << 4 | temperamentRootIndex)}); //Bit7-4：音律类型 Bit3-0：根音
    }


    /**
     * Opens the volume slider for the second voice. A drag is applied when the finger lifts, and
     * the key depends on the mode: split only edits the split volume, layer only the layer volume,
     * and with neither on both are set to the same value. The dialog root is registered as
     * voice2Volume so volume broadcasts can move the slider.
     */
    protected void editVolume() {
        DialogUtils.showCenterDialog(this, R.layout.dialog_edit_slider, DIALOG_SCREEN_SCALE_B, true, new DialogUtils.MyDialogListener() {
            View voice2VolumeView;

            @Override
            public void dialogListener(Dialog dialog, View volumeView) {
                sVoiceEditDialogLevel_1 = dialog;
                voice2VolumeView = volumeView;
                TextView tv_name = volumeView.findViewById(R.id.tv_name);
                ImageView iv_close = volumeView.findViewById(R.id.iv_close);
                ScaleSliderView ssv_view = volumeView.findViewById(R.id.ssv_view);
                TextView tv_ok = volumeView.findViewById(R.id.tv_ok);
                // The confirm button is hidden, so values are applied from the touch listener; the
                // button's click handler repeats the same rules and then closes the dialog.
                tv_ok.setVisibility(View.INVISIBLE);
                paramsMap = (paramsMap == null ? new HashMap<>() : paramsMap);
                paramsMap.put("voice2Volume", voice2VolumeView);

                tv_ok.setText(R.string.confirm_set);
                tv_name.setText(R.string.edit_volume);
                tv_ok.setOnClickListener(v -> {
                    int vLayer = GlobalConfigManager.getInstance().getRealTimeParam("real_v_layer", 0);
                    int vLower = GlobalConfigManager.getInstance().getRealTimeParam("real_v_lower", 0);
                    Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                    if (vLayer == 0 && vLower == 1) {//下音色状态
                        globalCfgParam.put("real_p_split_volume", ssv_view.getPosition());
                        RemoteManager.getInstance().sendEditSplitVolume(ssv_view.getPosition());
                    } else if (vLayer == 1 && vLower == 0) {//双音色状态
                        globalCfgParam.put("real_p_layer_volume", ssv_view.getPosition());
                        RemoteManager.getInstance().sendEditLayerVolume(ssv_view.getPosition());
                    } else {//单音色模式
                        globalCfgParam.put("real_p_split_volume", ssv_view.getPosition());
                        RemoteManager.getInstance().sendEditSplitVolume(ssv_view.getPosition());

                        globalCfgParam.put("real_p_layer_volume", ssv_view.getPosition());
                        RemoteManager.getInstance().sendEditLayerVolume(ssv_view.getPosition());
                    }
                    dialog.dismiss();
                });
                iv_close.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                ssv_view.setSliderChangeListener(new ScaleSliderChangeCallback() {
                    @Override
                    public String getScaleText(ScaleSliderView scaleSliderView, int i, int totalTick) {
                        return i + "";
                    }

                    @Override
                    public void onSliderChange(ScaleSliderView scaleSliderView, int i, boolean b) {
                        // A new touch listener replaces the previous one on each reported change,
                        // so it exists only after the slider has reported a change at least once.
                        // Returning false lets the slider still handle the touch itself.
                        scaleSliderView.setOnTouchListener((v, event) -> {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // The mode is read again at lift time, so a mode change
                                    // reported by a broadcast while the dialog is open is
                                    // followed.
                                    int vLayer = GlobalConfigManager.getInstance().getRealTimeParam("real_v_layer", 0);
                                    int vLower = GlobalConfigManager.getInstance().getRealTimeParam("real_v_lower", 0);
                                    Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                                    if (vLayer == 0 && vLower == 1) {//下音色状态
                                        globalCfgParam.put("real_p_split_volume", ssv_view.getPosition());
                                        RemoteManager.getInstance().sendEditSplitVolume(ssv_view.getPosition());
                                    } else if (vLayer == 1 && vLower == 0) {//双音色状态
                                        globalCfgParam.put("real_p_layer_volume", ssv_view.getPosition());
                                        RemoteManager.getInstance().sendEditLayerVolume(ssv_view.getPosition());
                                    } else {//单音色模式
                                        globalCfgParam.put("real_p_split_volume", ssv_view.getPosition());
                                        RemoteManager.getInstance().sendEditSplitVolume(ssv_view.getPosition());

                                        globalCfgParam.put("real_p_layer_volume", ssv_view.getPosition());
                                        RemoteManager.getInstance().sendEditLayerVolume(ssv_view.getPosition());
                                    }
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                    break;
                            }
                            return false;
                        });
                    }
                });
                int vVolumeMaxValue = 0;
                try {
                    Map<String, Object> mapVoice = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice();
                    String str_V2_VOLUME_MAX = (String) mapVoice.get("V2_VOLUME_MAX");
                    vVolumeMaxValue = Integer.parseInt(str_V2_VOLUME_MAX);
                } catch (Exception e) {
                    e.printStackTrace();
                    vVolumeMaxValue = -1;
                }
                // A missing, unparsable or negative maximum becomes 10.
                if (vVolumeMaxValue < 0) {
                    vVolumeMaxValue = 10;
                }
                ssv_view.setMax(vVolumeMaxValue);
                Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                int vLayer = GlobalConfigManager.getInstance().getRealTimeParam("real_v_layer", 0);
                int vLower = GlobalConfigManager.getInstance().getRealTimeParam("real_v_lower", 0);
                // Initial position: the split volume in split-only mode, otherwise the layer
                // volume, each falling back to 10 when not stored.
                int position = 10;
                if (vLayer == 0 && vLower == 1) {//下音色状态
                    if (globalCfgParam.get("real_p_split_volume") != null) {
                        position = globalCfgParam.get("real_p_split_volume");
                    } else {
                        position = 10;
                    }
                } else if (vLayer == 1 && vLower == 0) {//双音色状态
                    if (globalCfgParam.get("real_p_layer_volume") != null) {
                        position = globalCfgParam.get("real_p_layer_volume");
                    } else {
                        position = 10;
                    }
                } else {//单音色模式
                    if (globalCfgParam.get("real_p_layer_volume") != null) {
                        position = globalCfgParam.get("real_p_layer_volume");
                    } else {
                        position = 10;
                    }
                }
                ssv_view.setPosition(position);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
            }
        });
    }


    /**
     * Opens the master tuning slider. The slider works in steps of 0.1 Hz above the model's
     * minimum, while the stored real_p_tuning and the sent value are absolute tenths of a hertz.
     * The dialog root is registered as real_p_tuning so tuning broadcasts can move the slider.
     */
    protected void editTuning() {
        DialogUtils.showCenterDialog(this, R.layout.dialog_edit_slider, DIALOG_SCREEN_SCALE_B, true, new DialogUtils.MyDialogListener() {
            View tuningDialogView;//VoiceEditActivity 和 此类的 paramsMap是同一个

            @Override
            public void dialogListener(Dialog dialog, View tuningDialogView2) {
                sVoiceEditDialogLevel_1 = dialog;
                tuningDialogView = tuningDialogView2;
                TextView tv_name = tuningDialogView2.findViewById(R.id.tv_name);
                ImageView iv_close = tuningDialogView2.findViewById(R.id.iv_close);
                ScaleSliderView ssv_view = tuningDialogView2.findViewById(R.id.ssv_view);
                TextView tv_ok = tuningDialogView2.findViewById(R.id.tv_ok);
                tv_ok.setVisibility(View.INVISIBLE);
                // Fallback range is 415.3 to 466.2 Hz. The minimum is parsed first, so if only
                // V_TUNING_MAX fails, the parsed minimum is kept together with the fallback
                // maximum.
                double vTuningMinValue = 415.3;
                double vTuningMaxValue;
                tv_name.setText(R.string.edit_tunning);
                tv_ok.setText(R.string.confirm_set);
                try {
                    Map<String, Object> mapVoice = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice();
                    String str_vTuningMinValue = (String) mapVoice.get("V_TUNING_MIN");
                    String str_vTuningMaxValue = (String) mapVoice.get("V_TUNING_MAX");
                    vTuningMinValue = Double.parseDouble(str_vTuningMinValue);
                    vTuningMaxValue = Double.parseDouble(str_vTuningMaxValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    vTuningMaxValue = 466.2;
                }

                // Hertz to tenths, rounded by adding 0.5 before truncating, so a product such as
                // 4152.999 from binary floating point still gives 4153; with the fallbacks, a is
                // 4153 and b is 4662, 509 steps apart.
                int a = (int) ((vTuningMinValue * 10 + 0.5));
                int b = (int) ((vTuningMaxValue * 10 + 0.5));
                paramsMap = (paramsMap == null ? new HashMap<>() : paramsMap);
                paramsMap.put("real_p_tuning", tuningDialogView);
                // The min, in tenths, is kept so handleTuningRealTimeValue can turn an absolute
                // value from the instrument back into a slider step.
                paramsMap.put("V_TUNING_MIN", a);

                int finalA = a;
                iv_close.setOnClickListener(v -> dialog.dismiss());
                // The hidden confirm button would store and send minimum plus position, then
                // close.
                tv_ok.setOnClickListener(v -> {
                    int curPosition = ssv_view.getPosition();
                    Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                    globalCfgParam.put("real_p_tuning", (finalA + curPosition));
                    RemoteManager.getInstance().sendEditTuning((finalA + curPosition));
                    dialog.dismiss();
                });
                ssv_view.setSliderChangeListener(new ScaleSliderChangeCallback() {
                    @Override
                    public String getScaleText(ScaleSliderView scaleSliderView, int i, int totalTick) {
                        // Label for each tick: step 247 above 4153 reads 440.0Hz.
                        return (((i + finalA) / 10.0) + "Hz");
                    }

                    @Override
                    public void onSliderChange(ScaleSliderView scaleSliderView, int i, boolean b1) {
                        // i is captured from the change that installed this listener, so lifting
                        // sends the most recently reported step as minimum plus step; as in
                        // editVolume, the listener exists only once a change has been reported.
                        scaleSliderView.setOnTouchListener((v, event) -> {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    break;
                                case MotionEvent.ACTION_UP:
                                    Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                                    globalCfgParam.put("real_p_tuning", finalA + i);
                                    RemoteManager.getInstance().sendEditTuning(finalA + i);
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                    break;
                            }
                            return false;
                        });
                    }
                });
                // Only the local field is cleared; paramsMap keeps the view under real_p_tuning.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        tuningDialogView = null;
                    }
                });
                Map<String, Integer> globalCfgParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                // With no stored value the slider starts at 4400 tenths, 440.0 Hz, which is step
                // 247 for the fallback minimum 4153.
                int position = (globalCfgParam == null||globalCfgParam.isEmpty() ||globalCfgParam.get("real_p_tuning") == null) ? 4400
                        : globalCfgParam.get("real_p_tuning");
                // Max and position are both relative to the minimum; a stored value below the
                // minimum gives a negative position, whose handling is left to ScaleSliderView.
                ssv_view.setMax((b - a));
                ssv_view.setPosition(position - a);
            }
        });
    }


    /**
     * 返回时：编辑喜爱音色则提示是否保存，否则直接关闭
     */
    protected void willGoback() {
        if (mEditFrom == EDIT_FROM_FAVOUR) {//如果是编辑喜爱音色的话，点击返回键提示是否保存
            confirmFinish();
        } else {//当前是编辑音色
            finish();
        }
    }


    /**
     * Prompt shown on back when a favourite is being edited. Both text buttons close the prompt
     * and then finish the activity, while the close icon only closes the prompt and leaves the
     * screen open. The content and the left button use fixed English strings rather than
     * resources.
     */
    protected void confirmFinish() {
        // 编辑喜爱音色，修改音色参数后提示弹窗
        DialogUtils.showCenterDialog(this, R.layout.dialog_left_right, 0.85f, false, new DialogUtils.MyDialogListener() {
            @Override
            public void dialogListener(Dialog dialog, View customDialog) {
                sVoiceEditDialogLevel_1 = dialog;
                TextView tv_name = customDialog.findViewById(R.id.tv_name);
                TextView tv_content = customDialog.findViewById(R.id.tv_content);
                TextView tv_left = customDialog.findViewById(R.id.tv_left);
                TextView tv_right = customDialog.findViewById(R.id.tv_right);
                ImageView iv_close = customDialog.findViewById(R.id.iv_close);
                tv_name.setText(R.string.tips);
                tv_content.setText("Data changes, \nwhether to save?");
                tv_left.setText("Save");
                tv_right.setText(R.string.txid_dialog_cancel);
                iv_close.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                tv_left.setOnClickListener(v -> {
                    dialog.dismiss();
                    finish();
                });
                tv_right.setOnClickListener(v -> {
                    dialog.dismiss();
                    finish();
                });
            }
        });
    }


    //----------------------------------------------------处理物理命令更新VIEW控件开始
    private void handleChorusTypeRealTimeValue(Intent intent) {

        // Checks the chorus radio button for the type value the instrument reported, if the chorus
        // dialog has registered its buttons. The default argument is evaluated before any check,
        // so V_CHR_TYPE must be a non-empty list even when the intent carries the extra. When the
        // checked button changes, the dialog's change listener fires, storing the type and sending
        // it again.
        int position = 0;

        ArrayList<Integer> vChorusTypes = null;
        Map<String, Object> mapVoice = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice();
        vChorusTypes = (ArrayList<Integer>) mapVoice.get("V_CHR_TYPE");

        int vChorusType = intent.getIntExtra("extra_voice_data1", vChorusTypes.get(position));

        Map<Integer, RadioButton> chorusRadioButtonMap = (paramsMap == null || paramsMap.isEmpty()) ? null :
                (Map<Integer, RadioButton>) paramsMap.get("real_v_chr_type");
        if (chorusRadioButtonMap == null) {
            return;
        }
        RadioButton chorusButton = chorusRadioButtonMap.get(vChorusType);
        if (chorusButton == null) {
            return;
        }
        chorusButton.setChecked(true);
    }

    /**
     * Reverb counterpart of the chorus handler: V_REV_TYPE must be non-empty for the default, and
     * the buttons come from the real_v_rev_type entry.
     */
    private void handleReverbTypeRealTimeValue(Intent intent) {
        int position = 0;

        ArrayList<Integer> vReverbTypes = null;
        Map<String, Object> mapVoice = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice();
        vReverbTypes = (ArrayList<Integer>) mapVoice.get("V_REV_TYPE");

        int vReverbType = intent.getIntExtra("extra_voice_data1", vReverbTypes.get(position));

        Map<Integer, RadioButton> reverbRadioButtonMap = (paramsMap == null || paramsMap.isEmpty()) ? null :
                (Map<Integer, RadioButton>) paramsMap.get("real_v_rev_type");
        if (reverbRadioButtonMap == null) {
            return;
        }
        RadioButton reverbButton = reverbRadioButtonMap.get(vReverbType);
        if (reverbButton == null) {
            return;
        }
        reverbButton.setChecked(true);
    }


    /**
     * Moves the split/layer list selection after a mode change and stores the reported value under
     * type. The row is chosen from the value and the opposite flag before the store, and nothing
     * happens if that list was never opened.
     */
    private void handleVoiceLayerSplit(Intent intent, String type) {
        CommonListAdapter<EditStringResonanceInfo> mmAdapter = (paramsMap == null || paramsMap.isEmpty() || paramsMap.get(
                "handleVoiceLayerSplit") == null) ?
                null : (CommonListAdapter<EditStringResonanceInfo>) paramsMap.get("handleVoiceLayerSplit");
        if (mmAdapter == null) {
            return;
        }

        ArrayList<EditStringResonanceInfo> allData = mmAdapter.getAllData();

        // Reported value, 0 or 1, for the flag named by type; the opposite flag is read with -1
        // passed as default.
        int curVoiceIndex = intent.getIntExtra("extra_voice_data1", 0);
        int voice2Pos = 0;
        int vLayer = GlobalConfigManager.getInstance().getRealTimeParam("real_v_layer", -1);
        int vLower = GlobalConfigManager.getInstance().getRealTimeParam("real_v_lower", -1);
        // For a layer report, value 0 while split is on selects row 0, and every other case
        // selects row 1; for example, layer switched on reports 1, so row 1.
        if (type.equals("real_v_layer")) {
            if (curVoiceIndex == 0 && vLower == 1) {
                voice2Pos = 0;
            } else {
                voice2Pos = 1;
            }
        } else if (type.equals("real_v_lower")) {
            // For a split report: value 0 with layer on selects row 1, value 1 with layer off
            // selects row 0, and anything else selects row 1.
            if (curVoiceIndex == 0 && vLayer == 1) {
                voice2Pos = 1;
            } else if (curVoiceIndex == 1 && vLayer == 0) {
                voice2Pos = 0;
            } else {
                voice2Pos = 1;
            }
        }

        for (int i = 0; allData != null && i < allData.size(); i++) {
            allData.get(i).setSelect(i == voice2Pos);
        }
        mmAdapter.notifyDataSetChanged();

        Map<String, Integer> globalRealParams = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
        globalRealParams.put(type, curVoiceIndex);
    }


    /**
     * Moves the volume slider to the reported value if the volume dialog has registered its view;
     * layer and split volume reports both move this one slider, and the real-time map is not
     * written.
     */
    private void handleVoice2VolumeValue(Intent intent, String type) {
        //更新第二音色音量滑块
        View voice2VolumeView = (paramsMap == null || paramsMap.isEmpty() || paramsMap.get("voice2Volume") == null) ?
                null : (View) paramsMap.get("voice2Volume");
        if (voice2VolumeView == null) {
            return;
        }
        int vTypeRealTimeValue = intent.getIntExtra("extra_voice_data1", 0);
        ScaleSliderView ssv_view = voice2VolumeView.findViewById(R.id.ssv_view);
        if (ssv_view == null) {
            return;
        }
        ssv_view.setPosition(vTypeRealTimeValue);

    }

    /**
     * Moves the tuning slider to a reported absolute value and stores it; for example, minimum
     * 4153 and a report of 4420 put the slider at step 267. Without a registered view the report
     * is dropped and real_p_tuning is left unchanged.
     */
    private void handleTuningRealTimeValue(Intent intent) {

        View tuningDialogView = (paramsMap == null || paramsMap.isEmpty() || paramsMap.get("real_p_tuning") == null) ?
                null : (View) paramsMap.get("real_p_tuning");
        // A missing minimum is taken as 0, so the reported value is then used directly as the
        // slider step.
        int vTuningMinValue = (paramsMap == null || paramsMap.isEmpty() || paramsMap.get("V_TUNING_MIN") == null) ?
                0 : (Integer) paramsMap.get("V_TUNING_MIN");
        if (tuningDialogView == null) {
            return;
        }
        int vTuningRealTimeValue = intent.getIntExtra("extra_voice_data1", 0);
        ScaleSliderView ssv_view = tuningDialogView.findViewById(R.id.ssv_view);
        if (ssv_view == null) {
            return;
        }
        ssv_view.setPosition(vTuningRealTimeValue - vTuningMinValue);
        GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam().put("real_p_tuning", vTuningRealTimeValue);

    }


    /**
     * Applies a reported temperament: extra 1 is the type's table index and extra 2 the root
     * number, both -1 when absent. It recolours the registered pitch views, then selects the row
     * whose name matches that table entry; the real-time map is not written here.
     */
    private void handleTemperamentRealTimeValue(Intent intent) {
        int typeIndex = intent.getIntExtra("extra_voice_data1", -1);
        int temperamentRootIndex = intent.getIntExtra("extra_voice_data2", -1);
        //修改左边音阶的颜色
        Map<Integer, TextView> pitchTexts = (paramsMap == null || paramsMap.isEmpty() || paramsMap.get("real_p_temperament_root") == null) ?
                null : (Map<Integer, TextView>) paramsMap.get("real_p_temperament_root");
        if (pitchTexts == null) {
            return;
        }
        // Only the pitch views of the row built last are registered, so that row is the one
        // recoloured; a root of -1 turns all twelve black.
        Iterator<Map.Entry<Integer, TextView>> it = pitchTexts.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, TextView> entry = it.next();
            if (entry.getKey() == temperamentRootIndex) {
                (entry.getValue()).setTextColor(getResources().getColor(R.color.text_selected_pink));
            } else {
                (entry.getValue()).setTextColor(getResources().getColor(R.color.text_no_selected_black));
            }
        }
        //修改弹框中adapter的选中项
        CommonListAdapter<EditTemperamentInfo> mmAdapter = (paramsMap == null || paramsMap.isEmpty() || paramsMap.get("real_p_temperament_type") == null) ?
                null : (CommonListAdapter<EditTemperamentInfo>) paramsMap.get("real_p_temperament_type");
        if (mmAdapter == null) {
            return;
        }
        ArrayList<EditTemperamentInfo> allData = mmAdapter.getAllData();
        String[] tParams = null;
        if (StringUtils.isZhLanguage(getBaseContext())) {
            tParams = ConstantValues.TEMPERAMENT_STRING_CN;
        } else {
            tParams = ConstantValues.TEMPERAMENT_STRING;
        }
        // An absent or out-of-range type leaves the rows as they are, after the pitch colours have
        // already changed.
        if (typeIndex < 0 || typeIndex >= tParams.length) {
            return;
        }

        // Names are compared with equals here, so the row whose label matches is selected and all
        // others are cleared.
        for (int i = 0; allData != null && i < allData.size(); i++) {
            if (tParams[typeIndex].equals(allData.get(i).getTemperamentName())) {
                allData.get(i).setSelect(true);
            } else {
                allData.get(i).setSelect(false);
            }
        }
        mmAdapter.notifyDataSetChanged();

    }


    /**
     * Selects the touch curve row for a reported table index, 0 when absent. Rows are matched to
     * the table entry by reference, which holds because both come from the same language table; an
     * out-of-range index changes nothing, and nothing is stored.
     */
    private void handleTouchCurveRealTimeValue(Intent intent) {
        String[] touchCurveNames = null;
        if (StringUtils.isZhLanguage(getBaseContext())) {
            touchCurveNames = ConstantValues.TOUCH_CURVE_STRING_CN;
        } else {
            touchCurveNames = ConstantValues.TOUCH_CURVE_STRING;
        }
        CommonListAdapter<EditTouchCurveInfo> mmAdapter = (paramsMap == null || paramsMap.isEmpty() || paramsMap.get("V_TOUCH_CURVE") == null) ?
                null : (CommonListAdapter<EditTouchCurveInfo>) paramsMap.get("V_TOUCH_CURVE");
        if (mmAdapter == null) {
            return;
        }
        ArrayList<EditTouchCurveInfo> allData = mmAdapter.getAllData();
        int vTypeRealTimeValue = intent.getIntExtra("extra_voice_data1", 0);
        if (vTypeRealTimeValue < 0 || vTypeRealTimeValue >= touchCurveNames.length) {
            return;
        }

        for (int i = 0; allData != null && i < allData.size(); i++) {
            if (touchCurveNames[vTypeRealTimeValue] == allData.get(i).getName()) {
                allData.get(i).setSelect(true);
            } else {
                allData.get(i).setSelect(false);
            }
        }
        mmAdapter.notifyDataSetChanged();
    }

    /**
     * Selects the octave row whose index equals the report, which is a row index rather than a
     * signed octave: with V2_OCTAVE 2, a report of 2 selects the row labelled 0.
     */
    private void handleDomRealTimeValue_voiceOctave(Intent intent, String key) {
        CommonListAdapter<EditStringResonanceInfo> mmAdapter = (paramsMap == null || paramsMap.isEmpty() || paramsMap.get(key) == null) ?
                null : (CommonListAdapter<EditStringResonanceInfo>) paramsMap.get(key);
        if (mmAdapter == null) {
            return;
        }
        ArrayList<EditStringResonanceInfo> allData = mmAdapter.getAllData();

        for (int i = 0; allData != null && i < allData.size(); i++) {
            int vTypeRealTimeValue = intent.getIntExtra("extra_voice_data1", 0);
            allData.get(i).setSelect(i == vTypeRealTimeValue);
        }
        mmAdapter.notifyDataSetChanged();
    }

    /**
     * In the list registered under key, selects the row whose index equals extra_voice_data1, 0
     * when absent; a value past the last row leaves every row unselected, and the real-time map is
     * not written.
     */
    private void handleDomRealTimeValue(Intent intent, String voInputCmdIdCorresponding,String key,String type) {
        CommonListAdapter<EditStringResonanceInfo> mmAdapter = (paramsMap == null || paramsMap.isEmpty() || paramsMap.get(key) == null) ?
                null : (CommonListAdapter<EditStringResonanceInfo>) paramsMap.get(key);
        if (mmAdapter == null) {
            return;
        }
        ArrayList<EditStringResonanceInfo> allData = mmAdapter.getAllData();

        for (int i = 0; allData != null && i < allData.size(); i++) {
            int vTypeRealTimeValue = intent.getIntExtra("extra_voice_data1", 0);
            allData.get(i).setSelect(i == vTypeRealTimeValue);
        }
        mmAdapter.notifyDataSetChanged();
    }

    /**
     * Lid reports carry a table index, so the row is found by name: the table entry for the report
     * is compared by reference with each row's name, as in editDotName_2.
     */
    private void handleDomRealTimeValue_voiceLid(Intent intent, String voInputCmdIdCorresponding,String key,String type) {
        CommonListAdapter<EditStringResonanceInfo> mmAdapter = (paramsMap == null || paramsMap.isEmpty() || paramsMap.get(key) == null) ?
                null : (CommonListAdapter<EditStringResonanceInfo>) paramsMap.get(key);
        if (mmAdapter == null) {
            return;
        }
        ArrayList<EditStringResonanceInfo> allData = mmAdapter.getAllData();

        int vTypeRealTimeValue = intent.getIntExtra("extra_voice_data1", 0);
        String[] parmasNames = null;

        if (StringUtils.isZhLanguage(getBaseContext())) {
            parmasNames = ConstantValues.LID_STRING_CN;
        } else {
            parmasNames = ConstantValues.LID_STRING;
        }
        // Out-of-range reports are ignored before any row changes.
        if (vTypeRealTimeValue < 0 || vTypeRealTimeValue >= parmasNames.length) {
            return;
        }

        for (int i = 0; i < allData.size(); i++) {
            if (parmasNames[vTypeRealTimeValue] == allData.get(i).getName()) {
                vTypeRealTimeValue = i;
                allData.get(i).setSelect(true);
            } else {
                allData.get(i).setSelect(false);
            }
        }

        mmAdapter.notifyDataSetChanged();
    }

    /**
     * 广播接收者
     */
    private VoiceEditBroadcast voiceEditBroadcast;

    /**
     * Dispatches instrument reports by action. Most branches only update an open dialog; the split
     * point, layer and split branches also write the real-time map, and the split point branch
     * sends commands back to the instrument.
     */
    class VoiceEditBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_voice_tuning".equals(intent.getAction())) {
                handleTuningRealTimeValue(intent);
            } else if ("action_voice_touch_curve".equals(intent.getAction())) {
                handleTouchCurveRealTimeValue(intent);
            } else if ("action_voice_temperament".equals(intent.getAction())) {
                handleTemperamentRealTimeValue(intent);
            }
            //-----------------------------------------------------
            else if ("action_voice_string_resonance".equals(intent.getAction())) {
                // Each list is found in paramsMap by the third argument, the same key its dialog
                // registered under.
                handleDomRealTimeValue(intent, "V_STR_RESO", "real_p_string_res", "action_voice_string_resonance");
            } else if ("action_voice_damper_resonance".equals(intent.getAction())) {
                handleDomRealTimeValue(intent, "V_DAMP_RESO", "real_p_damper_res", "action_voice_damper_resonance");
            } else if ("action_voice_damper_noise".equals(intent.getAction())) {
                handleDomRealTimeValue(intent, "V_DAMP_NOISE", "real_p_damper_noise", "action_voice_damper_noise");
            } else if ("action_voice_hammer_noise".equals(intent.getAction())) {
                handleDomRealTimeValue(intent, "V_HAMR_NOISE", "real_p_hammer_noise", "action_voice_hammer_noise");
            } else if ("action_voice_lid".equals(intent.getAction())) {
                handleDomRealTimeValue_voiceLid(intent, "V_LID_EFFECT", "real_p_lid_level", "action_voice_lid");
            } else if ("action_voice_cabinet_resonance".equals(intent.getAction())) {
                handleDomRealTimeValue(intent, "V_CABINET_RES", "real_p_cabinet_res", "action_voice_cabinet_resonance");
            } else if ("action_voice_room_ambience".equals(intent.getAction())) {
                handleDomRealTimeValue(intent, "V_ROOM_AMBIENCE", "real_p_room_ambi", "action_voice_room_ambience");
            }
            //-----------------------------------------------------
            else if ("action_voice_split_pt".equals(intent.getAction())) {
                // A reported split point, 1 when absent, is stored, the split-point prompt is
                // closed if showing, and split-only mode is stored and sent, with layer off sent
                // before split on.
                int vTypeRealTimeValue = intent.getIntExtra("extra_voice_data1", 1);
                Map<String, Integer> globalRealParams = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                globalRealParams.put("real_p_split_pt", vTypeRealTimeValue);
                if (mSplitSettingDialog != null && mSplitSettingDialog.isShowing()) mSplitSettingDialog.dismiss();
                globalRealParams.put("real_v_layer", 0);
                globalRealParams.put("real_v_lower", 1);
                RemoteManager.getInstance().sendEditLayer(0);
                RemoteManager.getInstance().sendEditSplit(1);
            } else if ("action_voice_layer_octave".equals(intent.getAction())) {
                handleDomRealTimeValue_voiceOctave(intent, "real_p_layer_octave");
            } else if ("action_voice_splite_octave".equals(intent.getAction())) {
                handleDomRealTimeValue_voiceOctave(intent, "real_p_split_octave");
            } else if ("action_voice_layer_volume".equals(intent.getAction())) {
                handleVoice2VolumeValue(intent, "real_p_layer_volume");
            } else if ("action_voice_split_volume".equals(intent.getAction())) {
                handleVoice2VolumeValue(intent, "real_p_split_volume");
            } else if ("action_voice_layer".equals(intent.getAction())) {
                // Stores the reported layer flag, -1 when absent, and sets the split flag to 0 in
                // either case before moving the list selection.
                int vLayerRealTimeValue = intent.getIntExtra("extra_voice_data1", -1);
                Map<String, Integer> globalRealParams = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                globalRealParams.put("real_v_layer", vLayerRealTimeValue);
                if (vLayerRealTimeValue == 1) {//当前双音色状态开启
                    globalRealParams.put("real_v_lower", 0);
                } else {
                    globalRealParams.put("real_v_lower", 0);
                }
                handleVoiceLayerSplit(intent, "real_v_layer");
            } else if ("action_voice_split".equals(intent.getAction())) {
                // Mirror of the layer branch: stores the split flag, -1 when absent, and sets the
                // layer flag to 0.
                int vLowerRealTimeValue = intent.getIntExtra("extra_voice_data1", -1);
                Map<String, Integer> globalRealParams = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                globalRealParams.put("real_v_lower", vLowerRealTimeValue);
                if (vLowerRealTimeValue == 1) {
                    globalRealParams.put("real_v_layer", 0);
                } else {
                    globalRealParams.put("real_v_layer", 0);
                }
                handleVoiceLayerSplit(intent, "real_v_lower");
            }
            //-----------------------------------------------------
            else if ("action_voice_reverb_type".equals(intent.getAction())) {
                handleReverbTypeRealTimeValue(intent);
            } else if ("action_voice_reverb_level".equals(intent.getAction())) {
                handleDomRealTimeValue(intent, "V_REV_LEV", "real_v_rev_lev", "action_voice_reverb_level");
            } else if ("action_voice_chorus_type".equals(intent.getAction())) {
                handleChorusTypeRealTimeValue(intent);
            } else if ("action_voice_chorus_level".equals(intent.getAction())) {
                handleDomRealTimeValue(intent, "V_CHR_LEV", "real_v_chr_lev", "action_voice_chorus_level");
            }
        }
    }
    //----------------------------------------------------处理物理命令更新VIEW控件结束


    @Override
    protected void onRestart() {
        // On returning to this screen, sends one fixed two-byte message through sendAllData, but
        // only while hardware is connected and the connection type is USB.
        super.onRestart();
        if (RemoteManager.getInstance().isHardwareConnected()) {
            int connectType = RemoteManager.getInstance().getConnectType();
            if (connectType == ConstantValues.CONNECT_TYPE_USB) {
                RemoteManager.getInstance().sendAllData(0, 6, new byte[]{0x55, 0x79});
            }
        }
    }
}
