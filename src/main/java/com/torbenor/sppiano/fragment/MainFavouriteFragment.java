/*
 * Shows sixteen favourite slots as cards in a Gallery, grouped into four banks of four, with a row
 * of bank tabs and a sliding indicator that follow the bank of the selected card. Slot data comes
 * from FavouriteDataManager: getAdapterData builds the adapter's list once, and reloadData later
 * copies the manager's fields into those same items and refreshes. Tapping the selected, filled
 * card writes that favourite's stored parameters into the global map, packs real-time parameters
 * into a 33-byte message for RemoteManager, and marks the slot selected. The card also offers
 * rename and delete dialogs. A receiver registered in initView and removed in onDestroyView clears
 * the selection on parameter or layer broadcasts and reloads the cards.
 */
package com.torbenor.sppiano.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.activity.BluetoothActivity;
import com.torbenor.sppiano.application.SpApplication;
import com.torbenor.sppiano.fragment.base.BaseFragment;
import com.torbenor.sppiano.helper.grant.PermissionsManager;
import com.torbenor.sppiano.helper.grant.PermissionsResultAction;
import com.torbenor.sppiano.manager.ConstantValues;
import com.torbenor.sppiano.manager.FavouriteDataManager;
import com.torbenor.sppiano.manager.GlobalConfigManager;
import com.torbenor.sppiano.manager.RemoteManager;
import com.torbenor.sppiano.modules.FavouriteData;
import com.torbenor.sppiano.modules.adapter.CommonListAdapter;
import com.torbenor.sppiano.utils.BitmapUtils;
import com.torbenor.sppiano.utils.DialogUtils;
import com.torbenor.sppiano.utils.StringUtils;
import com.torbenor.sppiano.utils.ToastUtils;
import com.torbenor.sppiano.views.CircleProgreeView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainFavouriteFragment extends BaseFragment {
    private Gallery gallery_view;
    private TextView tv_bank1, tv_bank2, tv_bank3, tv_bank4;
    /**
     * Extra key on the ACTION_SWITCH_FRAGMENT broadcast; the edit-icon handlers put the value 1
     * under it.
     */
    public final static String EXTRA_DATA = "extra_data";
    /**
     * Broadcast action sent by the edit-icon handlers after a favourite is applied; a plain card
     * tap applies the same parameters but does not send it.
     */
    public final static String ACTION_SWITCH_FRAGMENT = "action_switch_fragment";

    /**
     * Gallery position of the selected card, 0 to 15, written in onItemSelected. Card taps, the
     * edit icon, reloadData's label and refreshVoiceSelected all act on this slot only, and being
     * public static it is shared across instances.
     */
    public static int sCurrentFavouritePosition = 0;
    /**
     * Slot whose rename dialog was opened most recently; written when the dialog content is set
     * up.
     */
    public static int sCurrentModifiedPosition = 0;
    private GalleryAdapter mGalleryAdapter;
    private static final int[] IMAGE_IDS = {R.mipmap.favourite_card1, R.mipmap.favourite_card2, R.mipmap.favourite_card3, R.mipmap.favourite_card4};

    private MyBroadcastReceiver mBroadcastReceiver;

    /**
     * Static, so the Bluetooth icon can be reached without a fragment reference; it is reassigned
     * on every initView.
     */
    public static ImageView iv_main_bluetooth;

    /**
     * Holds the running indicator animation, or null after one ends; moveIndicator ends a running
     * one before starting the next.
     */
    private ValueAnimator mIndicatorAnim; // 移动的滑块
    /**
     * Screen width in pixels, read in initView; the cards and their masks are sized from 80% of
     * it.
     */
    private int mScreenWidth;
    /**
     * Holds the bank 0 to 3 where the indicator rests. It changes only when an animation ends, so
     * during a slide it still holds the starting bank.
     */
    private int mCurrentPos; // 当前移动到的滑块位置
    private LinearLayout ll_bank_container;
    private View view_indicator;//选择bank后，会移动的view
    private CircleProgreeView cpv_progress;
    private TextView textView_voiceName;
    /**
     * Voice count per group, used to turn a 1-based voice number into a group index. It starts at
     * 5 and becomes SpApplication.voiceNum / 5 on each reloadData, so voiceNum 40 gives 8.
     */
    private int tempVoiceNum = 5;

    /**
     * Inflates fragment_main_favourite without attaching it; the container only supplies layout
     * params.
     */
    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on each inflate so it agrees with the first bank tab, which initView highlights.
        mCurrentPos = 0; // 默认指向第一个
        View rootView = inflater.inflate(R.layout.fragment_main_favourite, container, false);
        return rootView;
    }

    /**
     * Finds the views, highlights the first tab, builds the gallery adapter from stored data and
     * registers the receiver, which stays registered until onDestroyView.
     */
    @Override
    protected void initView(View rootView) {
        // Read before the adapter is built, because the GalleryAdapter constructor sizes cards and
        // masks from it.
        mScreenWidth = getScreenInfo().widthPixels;
        textView_voiceName = rootView.findViewById(R.id.textView_voiceName);
        ll_bank_container = rootView.findViewById(R.id.ll_bank_container);
        tv_bank1 = rootView.findViewById(R.id.tv_bank1);
        tv_bank2 = rootView.findViewById(R.id.tv_bank2);
        tv_bank3 = rootView.findViewById(R.id.tv_bank3);
        tv_bank4 = rootView.findViewById(R.id.tv_bank4);
        iv_main_bluetooth = rootView.findViewById(R.id.iv_main_bluetooth);
        view_indicator = rootView.findViewById(R.id.view_indicator);

        // The first tab starts black and the rest grey, matching mCurrentPos 0; updateTextColor
        // recolours them later.
        tv_bank1.setTextColor(getResources().getColor(R.color.text_selected_black));
        tv_bank2.setTextColor(getResources().getColor(R.color.text_no_selected_grey));
        tv_bank3.setTextColor(getResources().getColor(R.color.text_no_selected_grey));
        tv_bank4.setTextColor(getResources().getColor(R.color.text_no_selected_grey));

        cpv_progress = rootView.findViewById(R.id.cpv_progress);

        gallery_view = rootView.findViewById(R.id.gallery_view);
        // The adapter keeps this 16-item list, and reloadData updates these same objects in place
        // rather than replacing the list.
        ArrayList<FavouriteData> adapterData = getAdapterData();
        mGalleryAdapter = new GalleryAdapter(adapterData);
        gallery_view.setAdapter(mGalleryAdapter);

        // One receiver handles three actions; MyBroadcastReceiver decides what each one does.
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter action = new IntentFilter();
        action.addAction("_action_save_success_");
        action.addAction(ConstantValues.ACTION_PARSE_REAL_TIME_PARAM);
        action.addAction("action_voice_layer_1_and_2");

        // From API 33 (TIRAMISU) registerReceiver takes an export flag, and RECEIVER_NOT_EXPORTED
        // keeps broadcasts from other apps out. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mBroadcastReceiver, action, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mBroadcastReceiver, action);
        }
    }

    /**
     * Unregisters the receiver from initView. Nulling the field stops a second call from
     * unregistering it twice, which would throw IllegalArgumentException.
     */
    @Override
    public void onDestroyView() {
        //取消广播注册
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Resyncs the adapter items with FavouriteDataManager slot by slot. A stored entry's voice
     * indices, name and select flag are copied over; an empty slot is reset to -1, -1, null and
     * false, the same values as getAdapterData's placeholders. It also recomputes tempVoiceNum,
     * the progress count and the voice label.
     */
    private void reloadData() {
        tempVoiceNum = SpApplication.voiceNum / 5;
        // Cleared first, so the label stays empty when the selected slot has no stored entry.
        textView_voiceName.setText("");
        // The progress view shows the number of stored favourites from getDataSize; for example,
        // five stored slots show 5.
        cpv_progress.setProgress(FavouriteDataManager.getInstance().getDataSize());
        if (mGalleryAdapter != null) {
            ArrayList<FavouriteData> arrayList = mGalleryAdapter.getAllData();
            FavouriteDataManager favouriteDataManager = FavouriteDataManager.getInstance();
            for (int i = 0; i < arrayList.size(); i++) {
                FavouriteData favouriteData = arrayList.get(i);
                FavouriteData favouriteData1 = favouriteDataManager.getDataByIndex(i);
                if (favouriteData1 != null) {
                    // Only the selected card's first voice names the label. Stored voice indices
                    // are 1-based, hence the - 1 passed to getVoiceName: index 3 reads list item
                    // 2.
                    if (i == sCurrentFavouritePosition) {
                        int voice1 = favouriteData1.getVoice1Index();
                        textView_voiceName.setText(getVoiceName(voice1 - 1) + "");
                    }

                    // Fields are copied onto the existing item rather than swapping objects, so
                    // the list held by the adapter and passed to rename keeps pointing at current
                    // data.
                    favouriteData.setVoice1Index(favouriteData1.getVoice1Index());
                    favouriteData.setVoice2Index(favouriteData1.getVoice2Index());
                    favouriteData.setVoiceName(favouriteData1.getVoiceName());
                    favouriteData.setSelect(favouriteData1.isSelect());
                } else {
                    // These values match the placeholder from getAdapterData, so getItemView takes
                    // the empty branch for this slot.
                    favouriteData.setVoice1Index(-1);
                    favouriteData.setVoice2Index(-1);
                    favouriteData.setVoiceName(null);
                    favouriteData.setSelect(false);
                }
            }
            // Needed because the items were changed in place; the Gallery rebinds the cards and
            // redraws masks, names and images.
            mGalleryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new list of exactly 16 entries, four banks of four. Stored entries are taken from
     * the manager as they are. A missing slot i gets a placeholder with index i, both voice
     * indices -1, an empty map, no name and no selection, which getItemView renders as an empty
     * card.
     */
    private ArrayList<FavouriteData> getAdapterData() {
        FavouriteDataManager favouriteDataManager = FavouriteDataManager.getInstance();
        int dataSize = 16;
        ArrayList<FavouriteData> arrayList = new ArrayList<>();
        for (int i = 0; i < dataSize; i++) {
            FavouriteData favouriteData = favouriteDataManager.getDataByIndex(i);
            HashMap<String, Integer> map = new HashMap<>();
            if (favouriteData == null) {
                favouriteData = new FavouriteData(i, -1, -1, map, null, false);
            }
            arrayList.add(favouriteData);
        }
        return arrayList;
    }

    /**
     * Wires the four tabs and the Bluetooth icon to onClick, and the Gallery's selection to the
     * label and the indicator.
     */
    @Override
    protected void initListener() {
        tv_bank1.setOnClickListener(this);
        tv_bank2.setOnClickListener(this);
        tv_bank3.setOnClickListener(this);
        tv_bank4.setOnClickListener(this);
        iv_main_bluetooth.setOnClickListener(this);
        gallery_view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Runs on swipes and also on setSelection calls from the bank tabs and
            // refreshVoiceSelected.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored first, because the card handlers and reloadData compare against this
                // position.
                sCurrentFavouritePosition = position;
                // getAdapterData builds a fresh 16-entry list from the manager on every call. The
                // label therefore reflects stored data, not the adapter's copy of it.
                if (getAdapterData().get(position).getVoice1Index() >= 0) {
                    int voice1 = getAdapterData().get(position).getVoice1Index();
                    textView_voiceName.setText(getVoiceName(voice1 - 1) + "");
                } else {
                    textView_voiceName.setText("");
                }

                // Four cards per bank, so position 9 maps to bank 2 (9 / 4 = 2) and position 3 to
                // bank 0.
                int destPos = position / 4;
                moveIndicator(destPos);
            }

            // Nothing is done here; the label and indicator keep their last values.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Looks up a voice by 0-based index in MainEditFragment2's voice list. It takes desc under a
     * Chinese locale and name otherwise, then puts a line break into the listed long names so the
     * label wraps at a fixed point; names not listed are returned unchanged.
     */
    private String getVoiceName(int index) {
        String value;
        if (StringUtils.isZhLanguage(getContext())) {
            value = MainEditFragment2.sVoiceBinItemWrap.getVoiceBinItems().get(index).getDesc();
        } else {
            value = MainEditFragment2.sVoiceBinItemWrap.getVoiceBinItems().get(index).getName();
        }
        // Each case swaps in the same words split over two lines; for example, Honky Tonk comes
        // back with a break after "Honky ".
        switch (value) {
            case "Saw Lead":
                value = "Saw \nLead";
                break;
            case "三角电钢琴":
                value = "三角\n电钢琴";
                break;
            case "拨弦古钢琴":
                value = "拨弦\n古钢琴";
                break;
            case "FM电钢琴":
                value = "FM\n电钢琴";
                break;
            case "Electric Bass":
                value = "Electric \nBass";
                break;
            case "Honky Tonk":
                value = "Honky \nTonk";
                break;
            case "Synth Bass":
                value = "Synth \nBass";
                break;
            case "German Grand":
                value = "German \nGrand";
                break;
            case "Tonewheel Organ":
                value = "Tonewheel \nOrgan";
                break;
            case "Square Lead":
                value = "Square \nLead";
                break;
            case "FM Pad":
                value = "FM \nPad";
                break;
            case "Reed EP":
                value = "Reed \nEP";
                break;
            // This label is written with Unicode escapes and matches in the same way as the
            // literal cases.
            case "\u590D\u53E4\u7535\u94A2\u7434":
                value = "复古\n电钢琴";
                break;
            case "Warm EP":
                value = "Warm \nEP";
                break;
            case "簧管电钢琴":
                value = "簧管\n电钢琴";
                break;
            case "Church Organ":
                value = "Church \nOrgan";
                break;
            case "Electric Grand":
                value = "Electric \nGrand";
                break;
            case "Nylon Guitar":
                value = "Nylon \nGuitar";
                break;
            case "水晶电钢琴":
                value = "水晶\n电钢琴";
                break;
            case "FM EP":
                value = "FM \nEP";
                break;
            case "Crystal EP":
                value = "Crystal \nEP";
                break;
            case "Japanese Grand":
                value = "Japanese \nGrand";
                break;
            case "日本三角钢琴":
                value = "日本\n三角钢琴";
                break;
            case "明亮德国三角钢琴":
                value = "明亮德国\n三角钢琴";
                break;
            case "温暖三角钢琴":
                value = "温暖\n三角钢琴";
                break;
            case "Vintage EP":
                value = "Vintage \nEP";
                break;
            case "Bright German Grand":
                value = "Bright \nGerman Grand";
                break;
            case "Classic Organ":
                value = "Classic \nOrgan";
                break;
            case "Warm Grand":
                value = "Warm \nGrand";
                break;
            case "Acoustic Bass":
                value = "Acoustic \nBass";
                break;
            case "击弦古钢琴":
                value = "击弦\n古钢琴";
                break;
            case "Synth Pad":
                value = "Synth \nPad";
                break;
            case "温暖电钢琴":
                value = "温暖\n电钢琴";
                break;
            case "德国三角钢琴":
                value = "德国\n三角钢琴";
                break;
            case "Dark EP":
                value = "Dark \nEP";
                break;
            case "黯淡电钢琴":
                value = "黯淡\n电钢琴";
                break;
        }
        return value;
    }

    /**
     * Sets the progress view to the stored favourite count on first load; reloadData repeats this
     * after each change.
     */
    @Override
    protected void initData() {
        cpv_progress.setProgress(FavouriteDataManager.getInstance().getDataSize());
    }

    /**
     * Bank tabs move the indicator and select the first card of their bank (0, 4, 8 or 12). Any
     * exception thrown inside is printed and dropped, so a failing click changes nothing instead
     * of ending the app.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.tv_bank1:
                    moveIndicator(0);
                    // setSelection also fires onItemSelected, which works out the same bank from
                    // position / 4.
                    gallery_view.setSelection(0, true);
                    break;
                case R.id.tv_bank2:
                    moveIndicator(1);
                    gallery_view.setSelection(4, true);
                    break;
                case R.id.tv_bank3:
                    moveIndicator(2);
                    gallery_view.setSelection(8, true);
                    break;
                case R.id.tv_bank4:
                    moveIndicator(3);
                    gallery_view.setSelection(12, true);
                    break;
                case R.id.iv_main_bluetooth:
                    // When the piano is connected over USB, only the USB-connected toast is shown and
                    // no Bluetooth flow starts.
                    if (RemoteManager.getInstance().getConnectType() == ConstantValues.CONNECT_TYPE_USB) {
                        ToastUtils.show(R.string.txid_toast_usb_has_connected);
                    } else {
                        //检测蓝牙权限，并且申请
                        connectBLE();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the Bluetooth and fine-location permissions through PermissionsManager.
     * BluetoothActivity opens only from onGranted, and onDenied shows a toast.
     */
    private void connectBLE() {
        // One request covers both the older BLUETOOTH and BLUETOOTH_ADMIN names and the newer SCAN
        // and CONNECT ones.
        String[] permissions = {
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION

        };
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getActivity(), permissions, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(getActivity(), BluetoothActivity.class);
                startActivity(intent);
            }

            @Override
            public void onDenied(String permission) {
                ToastUtils.show(R.string.no_grant_permission);
            }
        });
    }

    /**
     * Opens a rename dialog for slot position, prefilled with the stored name or left empty. OK
     * saves only if the text differs from the stored name, matches no name in
     * favouriteDataArrayList and passes StringUtils.isFileName. A duplicate or invalid name shows
     * a tips dialog and leaves the rename dialog open.
     */
    public void rename(final int position, final ArrayList<FavouriteData> favouriteDataArrayList) {
        DialogUtils.showCenterDialog(getActivity(), R.layout.dialog_rename, 0.85f, true, new DialogUtils.MyDialogListener() {
            @Override
            public void dialogListener(final Dialog dialog, View dialogView) {
                sCurrentModifiedPosition = position;
                // Reads the manager's entry rather than the adapter item, so the save below writes
                // the object the manager holds.
                final FavouriteData favouriteData = FavouriteDataManager.getInstance().getDataByIndex(position);
                final EditText et_new_name = dialogView.findViewById(R.id.et_new_name);
                final TextView tv_ok = dialogView.findViewById(R.id.tv_ok);
                ImageView iv_close = dialogView.findViewById(R.id.iv_close);
                View view_line = dialogView.findViewById(R.id.view_line);
                TextView textView_enterName_title = dialogView.findViewById(R.id.textView_enterName_title);
                // Title is the favourite label plus the 1-based slot number; slot 5 shows 6.
                textView_enterName_title.setText((getResources().getString(R.string.txid_dialog_title_favourite) + (position + 1)) + "");
                String front_name = favouriteData.getVoiceName() != null ? favouriteData.getVoiceName() : "";
                et_new_name.setText(front_name);
                tv_ok.setText(R.string.txid_dialog_ok);
                view_line.setFocusable(true);
                view_line.setFocusableInTouchMode(true);

                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                tv_ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String et_new_name_str = et_new_name.getText().toString();
                        String front_name_result = favouriteData.getVoiceName();
                        // An unchanged name skips every check and the save, and the dialog just
                        // closes. This also keeps the entry's own name from being reported as a
                        // duplicate.
                        if (!et_new_name_str.equals(front_name_result)) {
                            boolean result = StringUtils.isFileName(et_new_name_str);
                            // The duplicate check runs before the file-name check, so a name that
                            // fails both shows only the duplicate message.
                            for (FavouriteData favouriteData1 : favouriteDataArrayList) {
                                if (favouriteData1.getVoiceName() != null && favouriteData1.getVoiceName().equals(et_new_name_str)) {
                                    showTipsDialog(getResources().getString(R.string.txid_dialog_write_different_name));
                                    return;//禁止名称重复
                                }
                            }
                            if (!result) {
                                showTipsDialog(getResources().getString(R.string.txid_dialog_filename_illegal));
                                return;
                            }
                            favouriteData.setVoiceName(et_new_name_str);
                            try {
                                // On IOException a toast is shown and the dialog still closes,
                                // though the new name is already set on the entry object.
                                FavouriteDataManager.getInstance().save(favouriteData);
                            } catch (IOException e) {
                                ToastUtils.show(R.string.rename_failed);
                                e.printStackTrace();
                            }

                        }

                        dialog.dismiss();
                    }
                });
            }
        });
    }


    /**
     * 读取当前实时参数，打包后发送给设备
     */
    private void sendFavouriteData() {
        // Packs 33 bytes: byte 0 is 0x1E, bytes 1 to 30 hold real-time parameters, and bytes 31
        // and 32 carry a checksum. Each value comes from GlobalConfigManager with the default
        // given in its call, and the result goes to RemoteManager.sendAllData(4, 16, data).
        byte[] data = new byte[33];
        data[0] = 0x1E;
        data[29] = 0x00;

        // Defaults are 0 for most keys, 100 for layer and split volume, 4400 for tuning and 2 for
        // reverb type.
        int voice_l_nb = GlobalConfigManager.getInstance().getRealTimeParam("real_v_voice_l_nb", 0);
        // Each voice takes three bytes: group, 0, voice number. The group is (voice - 1) /
        // tempVoiceNum as int division before Math.floor, so voice 12 with tempVoiceNum 5 gives 11
        // / 5 = 2. The default 0 gives -1 / 5 = 0, because int division truncates toward zero.
        data[1] = (byte) ((int) Math.floor((voice_l_nb - 1) / tempVoiceNum) & 0x7F);
        data[2] = 0x00;
        data[3] = (byte) (voice_l_nb & 0x7F);//左手音色
        int voice_r1_nb = GlobalConfigManager.getInstance().getRealTimeParam("real_v_voice_r1_nb", 0);
        data[4] = (byte) ((int) Math.floor((voice_r1_nb - 1) / tempVoiceNum) & 0x7F);
        data[5] = 0x00;
        data[6] = (byte) (voice_r1_nb & 0x7F);//右手音色
        int voice_r2_nb = GlobalConfigManager.getInstance().getRealTimeParam("real_v_voice_r2_nb", 0);
        data[7] = (byte) ((int) Math.floor((voice_r2_nb - 1) / tempVoiceNum) & 0x7F);
        data[8] = 0x00;
        data[9] = (byte) (voice_r2_nb & 0x7F);
        int real_v_lower = GlobalConfigManager.getInstance().getRealTimeParam("real_v_lower", 0);
        // Single-byte parameters are masked with 0x7F, so only the low seven bits go out; 130 is
        // sent as 2.
        data[10] = (byte) (real_v_lower & 0x7F);
        int real_v_layer = GlobalConfigManager.getInstance().getRealTimeParam("real_v_layer", 0);
        data[11] = (byte) (real_v_layer & 0x7F);
        int real_p_split_pt = GlobalConfigManager.getInstance().getRealTimeParam("real_p_split_pt", 0);
        data[12] = (byte) (real_p_split_pt & 0x7F);
        int real_p_layer_octave = GlobalConfigManager.getInstance().getRealTimeParam("real_p_layer_octave", 0);
        data[13] = (byte) (real_p_layer_octave & 0x7F);
        int real_p_split_octave = GlobalConfigManager.getInstance().getRealTimeParam("real_p_split_octave", 0);
        data[14] = (byte) (real_p_split_octave & 0x7F);
        int real_p_layer_volume = GlobalConfigManager.getInstance().getRealTimeParam("real_p_layer_volume", 100);
        data[15] = (byte) (real_p_layer_volume & 0x7F);
        int real_p_split_volume = GlobalConfigManager.getInstance().getRealTimeParam("real_p_split_volume", 100);
        data[16] = (byte) (real_p_split_volume & 0x7F);
        int real_p_touch_curve_val = GlobalConfigManager.getInstance().getRealTimeParam("real_p_touch_curve_val", 0);
        data[17] = (byte) (real_p_touch_curve_val & 0x7F);
        int real_p_touch_curve_nb = GlobalConfigManager.getInstance().getRealTimeParam("real_p_touch_curve_nb", 0);
        data[18] = (byte) (real_p_touch_curve_nb & 0x7F);
        int real_p_tuning = GlobalConfigManager.getInstance().getRealTimeParam("real_p_tuning", 4400);
        // Tuning spans two 7-bit bytes, high then low. The default 4400 gives 4400 >> 7 = 34 and
        // 4400 & 0x7F = 48, since 34 * 128 + 48 = 4400.
        data[19] = (byte) ((real_p_tuning >> 7) & 0x7F);
        data[20] = (byte) (real_p_tuning & 0x7F);
        int real_p_string_res = GlobalConfigManager.getInstance().getRealTimeParam("real_p_string_res", 0);
        data[21] = (byte) (real_p_string_res & 0x7F);
        int real_p_damper_res = GlobalConfigManager.getInstance().getRealTimeParam("real_p_damper_res", 0);
        data[22] = (byte) (real_p_damper_res & 0x7F);
        int real_p_damper_noise = GlobalConfigManager.getInstance().getRealTimeParam("real_p_damper_noise", 0);
        data[23] = (byte) (real_p_damper_noise & 0x7F);
        int real_p_hammer_noise = GlobalConfigManager.getInstance().getRealTimeParam("real_p_hammer_noise", 0);
        data[24] = (byte) (real_p_hammer_noise & 0x7F);
        int real_p_lid_level = GlobalConfigManager.getInstance().getRealTimeParam("real_p_lid_level", 0);
        // Lid level is tripled before masking, so level 2 is sent as 6.
        data[25] = (byte) (3 * real_p_lid_level & 0x7F);
        int real_v_rev_type = GlobalConfigManager.getInstance().getRealTimeParam("real_v_rev_type", 2);
        int real_v_rev_lev = GlobalConfigManager.getInstance().getRealTimeParam("real_v_rev_lev", 0);
        // Reverb type and level are cast without the 0x7F mask, so their full low byte is sent.
        data[26] = (byte) (real_v_rev_type);
        data[27] = (byte) (real_v_rev_lev);
        int real_v_chr_type = GlobalConfigManager.getInstance().getRealTimeParam("real_v_chr_type", 0);
        data[28] = (byte) (real_v_chr_type & 0x7F);
        int real_v_chr_lev = GlobalConfigManager.getInstance().getRealTimeParam("real_v_chr_lev", 0);
        data[29] = (byte) (real_v_chr_lev & 0x7F);
        // The temperament type is shifted into the high nibble and OR'd with the root, so type 1
        // with root 3 gives 0x13.
        int real_p_temperament_type = GlobalConfigManager.getInstance().getRealTimeParam("real_p_temperament_type", 0) << 4;
        int real_p_temperament_root = GlobalConfigManager.getInstance().getRealTimeParam("real_p_temperament_root", 0);
        data[30] = (byte) (real_p_temperament_type | real_p_temperament_root);

        // 校验和：第1到30字节求和，拆成高低两个半字节
        int sum = 0;
        // Covers indexes 1 through 30, since data.length - 2 is 31; the header byte and the two
        // checksum bytes are left out.
        for (int i = 1; i < data.length - 2; i++) {
            sum += data[i] & 0xFF;
        }
        // Keeps only the low byte of the sum, one nibble per byte: a sum of 0x1A3 gives 0x0A and
        // 0x03, and the 0x100 bit is dropped.
        data[data.length - 2] = (byte) ((sum & 0xF0) >> 4);
        data[data.length - 1] = (byte) (sum & 0x0F);
        RemoteManager.getInstance().sendAllData(4, 16, data);
    }

    //destPos：目标移动位置
    private void moveIndicator(final int destPos) {
        // Slides view_indicator to bank destPos (0 to 3) by animating its left margin in steps of
        // a quarter of ll_bank_container's width, taking 50 ms per bank crossed; a call for the
        // current bank returns at once. Example: an 800 px container, moving from bank 0 to 2,
        // starts at margin 0 with delta 400 and lasts 100 ms, ending at margin 400.
        if (destPos == mCurrentPos) {
            return;
        }
        // Tab colours change at once; only the indicator is animated.
        updateTextColor(destPos);
        // Read at call time; before the first layout getWidth returns 0, which gives a zero
        // distance.
        final int asum = ll_bank_container.getWidth();// 拿到整个导航栏的宽度
        int time = Math.abs(destPos - mCurrentPos) * 50;// 移动的时间

        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view_indicator.getLayoutParams();
        final int startMarginLeft = (asum / 4) * mCurrentPos; // 开始移动时的左外边距

        // 移动的距离,其实就是要在左外边距基础上再加上这么多的距离
        final float delta = (asum * (destPos - mCurrentPos) / 4.0f);
        // end() jumps the earlier animation to its final value and runs its onAnimationEnd, which
        // sets mCurrentPos and clears mIndicatorAnim before the new animator is made.
        if (mIndicatorAnim != null && mIndicatorAnim.isRunning()) {
            // 如果上次的动画还在继续，则直接进入终点，为下次开始做准备
            mIndicatorAnim.end();
        }
        // Animates a fraction from 0 to 1, which the update listener turns into a margin, so the
        // same animator serves any distance.
        mIndicatorAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        mIndicatorAnim.setDuration(time);
        mIndicatorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // 获得刷新的百分比0.0f、0.1f。。到1.0f
                float percent = (Float) valueAnimator.getAnimatedValue();
                // A new leftMargin shows on screen only after requestLayout lays the indicator out
                // again.
                params.leftMargin = (int) (startMarginLeft + (percent * delta));
                // 重新请求布局
                view_indicator.requestLayout();
            }
        });
        mIndicatorAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // mCurrentPos changes only here, so a moveIndicator call made during a slide
                // compares against the starting bank.
                mCurrentPos = destPos;
                mIndicatorAnim = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mIndicatorAnim.start();
    }

    /**
     * Shows the tab at position 0 to 3 in black and greys the other three; any other value greys
     * all four.
     */
    private void updateTextColor(int position) {
        tv_bank1.setTextColor(position == 0 ? getResources().getColor(R.color.text_selected_black) : getResources().getColor(R.color.text_no_selected_grey));
        tv_bank2.setTextColor(position == 1 ? getResources().getColor(R.color.text_selected_black) : getResources().getColor(R.color.text_no_selected_grey));
        tv_bank3.setTextColor(position == 2 ? getResources().getColor(R.color.text_selected_black) : getResources().getColor(R.color.text_no_selected_grey));
        tv_bank4.setTextColor(position == 3 ? getResources().getColor(R.color.text_selected_black) : getResources().getColor(R.color.text_no_selected_grey));
    }

    /**
     * 当前参数与当前位置收藏的参数全部一致时选中该收藏，否则取消选中
     */
    public void refreshVoiceSelected() {
        // Compares only the keys of the stored favourite's map. Keys found only in the current map
        // are ignored, so an empty stored map counts as a full match.
        FavouriteData favouriteData = FavouriteDataManager.getInstance().getDataByIndex(sCurrentFavouritePosition);
        if (favouriteData == null) {
            // With no stored entry or no stored map, nothing is selected or cleared and the cards
            // are not reloaded.
            return;
        }
        Map<String, Integer> favouriteSelect = favouriteData.getMapRealparam();
        if (favouriteSelect == null) {
            return;
        }
        Map<String, Integer> currentSelect = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
        boolean matchAll = true;//用于判断是否找到了对应的数据
        // The first key whose values differ ends the loop with matchAll false; for example, stored
        // real_v_layer 1 against current 0.
        for (String key : favouriteSelect.keySet()) {
            if (currentSelect.get(key) == null && favouriteSelect.get(key) != null) {
                //匹配不对
            } else if (currentSelect.get(key) != null && favouriteSelect.get(key) == null) {
                //匹配不对
            } else if (currentSelect.get(key).intValue() != favouriteSelect.get(key).intValue()) {
                //匹配不对
            } else {
                continue;
            }
            // Reached only from the three mismatch branches, since a matching key continues the
            // loop.
            matchAll = false;
            break;
        }
        if (matchAll) {
            // On a full match the slot is marked selected and the Gallery scrolls to it with
            // animation; setSelection also runs onItemSelected.
            FavouriteDataManager.getInstance().setSelectItem(sCurrentFavouritePosition);
            gallery_view.setSelection(sCurrentFavouritePosition, true);
        } else {
            // Passes the slot index, unlike the delete and receiver paths, which call the
            // no-argument cancelFavouriteSelect.
            FavouriteDataManager.getInstance().cancelFavouriteSelect(sCurrentFavouritePosition);
        }
        // Runs in both cases so the card masks reflect the new select flags.
        reloadData();
    }

    /**
     * Binds the 16 items to one of three card layouts chosen through
     * FavouriteDataManager.sVoiceTypeMap. Filled cards get a name, images, and edit, delete and
     * tap handlers bound to their position; empty cards hide those controls and drop every
     * handler.
     */
    class GalleryAdapter extends CommonListAdapter<FavouriteData> {


        /**
         * Cards are 80% of the screen width, with a height of 0.7612 times that width; on a 1080
         * px screen that is 864 by 657 px. The round-rect mask and both select masks are built
         * once at this size and shared by every card.
         */
        public GalleryAdapter(ArrayList<FavouriteData> data) {
            super(data);
            // Kept so rename can check a new name against every slot's name.
            favouriteDataArrayList = data;
            int fl_mask_width = (int) (mScreenWidth * 0.8f);
            int fl_mask_height = (int) (fl_mask_width * 0.7612f);
            //中间图片遮罩
            mRoundRectMaskImage = BitmapUtils.getRoundRectMaskImage(fl_mask_width, fl_mask_height,
                    getResources().getColor(R.color.main_background),
                    getResources().getDrawable(R.drawable.round_rect_white_15));

            Bitmap temp = BitmapFactory.decodeResource(getResources(), R.mipmap.favourite_select);
            Bitmap temp2 = BitmapFactory.decodeResource(getResources(), R.mipmap.favourite_no_select3);
            mMaskImageSelect = BitmapUtils.resizeBitmap(temp, fl_mask_width, fl_mask_height);
            mMaskImageNoSelect = BitmapUtils.resizeBitmap(temp2, fl_mask_width, fl_mask_height);
        }

        @Override
        public int getViewTypeCount() {
            // Must cover every value getItemViewType returns (0, 1 and 2), so convertView is only
            // reused between cards of the same layout.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the split layout, 1 the single-image layout and 2 the layer layout; a
            // position missing from the map falls back to 0.
            return FavouriteDataManager.sVoiceTypeMap.get(position) == null ? 0 : FavouriteDataManager.sVoiceTypeMap.get(position);
        }

        /**
         * Overlay drawn on a selected card; mMaskImageNoSelect is used for unselected and empty
         * cards.
         */
        Bitmap mMaskImageSelect;
        Bitmap mMaskImageNoSelect;

        /**
         * The same list passed to super, which reloadData updates in place.
         */
        ArrayList<FavouriteData> favouriteDataArrayList;
        /**
         * Background of each card's iv_mask, set once when the card is inflated.
         */
        Bitmap mRoundRectMaskImage;

        /**
         * Inflates or reuses the card for the position's view type, then fills it. A slot counts
         * as filled only with a non-empty name and both voice indices at least 0; otherwise the
         * empty branch runs. Handlers are set on every bind because each captures position, and a
         * recycled card must not keep a handler for an earlier slot.
         */
        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {

            View rootView = convertView;
            ViewHolder viewHolder = null;
            ViewHolder_split viewHolder_split = null;
            ViewHolder_layer viewHolder_layer = null;
            int viewType = getItemViewType(position);
            // For a new view, the layout for its type is inflated, its children are cached in a
            // holder set as the tag, and fl_root is sized like the masks.
            if (rootView == null) {
                if (viewType == 0) {
                    viewHolder_split = new ViewHolder_split();
                    rootView = View.inflate(getActivity(), R.layout.item_favourite_split, null);
                    viewHolder_split.fl_root = rootView.findViewById(R.id.fl_root);
                    viewHolder_split.iv_left = rootView.findViewById(R.id.iv_left);
                    viewHolder_split.iv_right = rootView.findViewById(R.id.iv_right);
                    viewHolder_split.iv_no_data = rootView.findViewById(R.id.iv_no_data);
                    viewHolder_split.iv_mask = rootView.findViewById(R.id.iv_mask);
                    viewHolder_split.tv_bank_order = rootView.findViewById(R.id.tv_bank_order);
                    viewHolder_split.tv_bank_name = rootView.findViewById(R.id.tv_bank_name);
                    viewHolder_split.iv_bank_edit = rootView.findViewById(R.id.iv_bank_edit);
                    viewHolder_split.iv_bank_delete = rootView.findViewById(R.id.iv_bank_delete);
                    rootView.setTag(viewHolder_split);

                    viewHolder_split.iv_mask.setBackground(new BitmapDrawable(getResources(), mRoundRectMaskImage));
                    ViewGroup.LayoutParams layoutParams = viewHolder_split.fl_root.getLayoutParams();
                    // Same size as computed in the constructor, so the mask bitmaps line up with
                    // the card.
                    layoutParams.width = (int) (mScreenWidth * 0.8f);
                    layoutParams.height = (int) (layoutParams.width * 0.7612f);
                } else if (viewType == 1) {
                    viewHolder = new ViewHolder();
                    rootView = View.inflate(getActivity(), R.layout.item_favourite_main, null);
                    viewHolder.fl_root = rootView.findViewById(R.id.fl_root);
                    viewHolder.iv_main = rootView.findViewById(R.id.iv_main);
                    viewHolder.iv_no_data = rootView.findViewById(R.id.iv_no_data);
                    viewHolder.iv_mask = rootView.findViewById(R.id.iv_mask);
                    viewHolder.tv_bank_order = rootView.findViewById(R.id.tv_bank_order);
                    viewHolder.tv_bank_name = rootView.findViewById(R.id.tv_bank_name);
                    viewHolder.iv_bank_edit = rootView.findViewById(R.id.iv_bank_edit);
                    viewHolder.iv_bank_delete = rootView.findViewById(R.id.iv_bank_delete);
                    rootView.setTag(viewHolder);

                    viewHolder.iv_mask.setBackground(new BitmapDrawable(getResources(), mRoundRectMaskImage));
                    ViewGroup.LayoutParams layoutParams = viewHolder.fl_root.getLayoutParams();
                    layoutParams.width = (int) (mScreenWidth * 0.8f);
                    layoutParams.height = (int) (layoutParams.width * 0.7612f);
                } else if (viewType == 2) {
                    viewHolder_layer = new ViewHolder_layer();
                    rootView = View.inflate(getActivity(), R.layout.item_favourite_layer, null);
                    viewHolder_layer.fl_root = rootView.findViewById(R.id.fl_root);
                    viewHolder_layer.iv_top = rootView.findViewById(R.id.iv_top);
                    viewHolder_layer.iv_bottom = rootView.findViewById(R.id.iv_bottom);
                    viewHolder_layer.iv_no_data = rootView.findViewById(R.id.iv_no_data);
                    viewHolder_layer.iv_mask = rootView.findViewById(R.id.iv_mask);
                    viewHolder_layer.tv_bank_order = rootView.findViewById(R.id.tv_bank_order);
                    viewHolder_layer.tv_bank_name = rootView.findViewById(R.id.tv_bank_name);
                    viewHolder_layer.iv_bank_edit = rootView.findViewById(R.id.iv_bank_edit);
                    viewHolder_layer.iv_bank_delete = rootView.findViewById(R.id.iv_bank_delete);
                    rootView.setTag(viewHolder_layer);

                    viewHolder_layer.iv_mask.setBackground(new BitmapDrawable(getResources(), mRoundRectMaskImage));
                    ViewGroup.LayoutParams layoutParams = viewHolder_layer.fl_root.getLayoutParams();
                    layoutParams.width = (int) (mScreenWidth * 0.8f);
                    layoutParams.height = (int) (layoutParams.width * 0.7612f);
                }
            } else {
                // For a reused view, the tag's holder class matches viewType, because recycling
                // follows getItemViewType.
                if (viewType == 0) {
                    viewHolder_split = (ViewHolder_split) rootView.getTag();
                } else if (viewType == 1) {
                    viewHolder = (ViewHolder) rootView.getTag();
                } else if (viewType == 2) {
                    viewHolder_layer = (ViewHolder_layer) rootView.getTag();
                }
            }
            final FavouriteData favouriteData = getItem(position);
            TextView bank_order = null;
            ImageView iv_mask = null;
            String realName = "";
            if (viewType == 0) {
                bank_order = viewHolder_split.tv_bank_order;
            } else if (viewType == 1) {
                bank_order = viewHolder.tv_bank_order;
            } else if (viewType == 2) {
                bank_order = viewHolder_layer.tv_bank_order;
            }
            if (bank_order != null) {
                // Shown 1-based, so position 0 reads 1.
                bank_order.setText(position + 1 + "");
            }

            // The single-image layout shows only voice 1, yet all three layouts require both voice
            // indices before a card counts as filled.
            if (!TextUtils.isEmpty(favouriteData.getVoiceName()) && favouriteData.getVoice1Index() >= 0 && favouriteData.getVoice2Index() >= 0) {
                if (viewType == 0) {
                    // The overlay follows the item's select flag, which reloadData copies from the
                    // manager.
                    viewHolder_split.iv_mask.setImageBitmap(favouriteData.isSelect() ? mMaskImageSelect : mMaskImageNoSelect);
                    viewHolder_split.tv_bank_name.setText(favouriteData.getVoiceName() != null ? favouriteData.getVoiceName() : realName);
                    viewHolder_split.iv_bank_edit.setVisibility(View.VISIBLE);
                    viewHolder_split.tv_bank_name.setVisibility(View.VISIBLE);
                    viewHolder_split.iv_bank_delete.setVisibility(View.VISIBLE);
                    // Voice 1 feeds the left image and voice 2 the right; getImageIdByIndex turns
                    // each stored index into a drawable resource.
                    int firstResId = FavouriteDataManager.getInstance().getImageIdByIndex(favouriteData.getVoice1Index());
                    int secondResId = FavouriteDataManager.getInstance().getImageIdByIndex(favouriteData.getVoice2Index());
                    viewHolder_split.iv_left.setImageResource(firstResId);
                    viewHolder_split.iv_right.setImageResource(secondResId);
                    // Tapping the name opens rename for this slot with the adapter's full list for
                    // duplicate checks.
                    viewHolder_split.tv_bank_name.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            rename(position, favouriteDataArrayList);
                        }
                    });
                    // Delete asks for confirmation first; only the right-hand button deletes, and
                    // close or the left button just dismiss.
                    viewHolder_split.iv_bank_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.showCenterDialog(getActivity(), R.layout.dialog_left_right, 0.85f, false, new DialogUtils.MyDialogListener() {
                                @Override
                                public void dialogListener(final Dialog dialog, View dialogView) {
                                    TextView tv_name = dialogView.findViewById(R.id.tv_name);
                                    ImageView iv_close = dialogView.findViewById(R.id.iv_close);
                                    TextView tv_content = dialogView.findViewById(R.id.tv_content);
                                    TextView tv_left = dialogView.findViewById(R.id.tv_left);
                                    TextView tv_right = dialogView.findViewById(R.id.tv_right);
                                    tv_name.setText("" + getResources().getText(R.string.txid_dialog_title_favourite) + (position + 1));
                                    tv_content.setText(R.string.txid_dialog_delete_favourite);
                                    tv_left.setText(R.string.txid_dialog_cancel);
                                    tv_right.setText(R.string.txid_dialog_ok);
                                    iv_close.setOnClickListener(view -> dialog.dismiss());
                                    tv_left.setOnClickListener(view -> dialog.dismiss());
                                    tv_right.setOnClickListener(view -> {
                                        // The select flag is read from the manager at confirm
                                        // time. A selected slot has its selection cleared before
                                        // the entry is deleted; reloadData then refreshes the
                                        // cards and saveAll writes the manager's state.
                                        boolean selected = FavouriteDataManager.getInstance().getDataByIndex(position).isSelect();
                                        if (selected) {
                                            FavouriteDataManager.getInstance().cancelFavouriteSelect();
                                        }
                                        FavouriteDataManager.getInstance().deleteFavouriteDataByIndex(position);
                                        reloadData();
                                        FavouriteDataManager.getInstance().saveAll();
                                        dialog.dismiss();
                                    });
                                }
                            });
                        }
                    });

                    // Acts only on the selected card. It writes the stored parameters into the map
                    // from getMapRealParam, sets MainEditFragment2's voice and group fields, sends
                    // the packet, broadcasts a fragment switch and a UI refresh, then selects the
                    // slot and reloads.
                    viewHolder_split.iv_bank_edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (position != sCurrentFavouritePosition) {
                                return;
                            }
                            Map<String, Integer> currentSelect = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                            Map<String, Integer> changedSelect = FavouriteDataManager.getInstance().getDataByIndex(position).getMapRealparam();
                            for (String key : changedSelect.keySet()) {
                                // real_p_transpose is the one stored key not copied, so the
                                // transpose value already in that map stays.
                                if (!key.equals("real_p_transpose")) {
                                    currentSelect.put(key, changedSelect.get(key));
                                }
                            }
                            int v_layer = GlobalConfigManager.getInstance().getRealTimeParam("real_v_layer", -1);
                            int v_lower = GlobalConfigManager.getInstance().getRealTimeParam("real_v_lower", -1);
                            // Layer 0 with lower 1 pairs right voice 1 with the left-hand voice;
                            // every other combination, including the -1 defaults, pairs right
                            // voices 1 and 2.
                            if (v_layer == 0 && v_lower == 1) {
                                MainEditFragment2.sVoiceSet_1 = currentSelect.get("real_v_voice_r1_nb");
                                MainEditFragment2.sVoiceSet_2 = currentSelect.get("real_v_voice_l_nb");
                                // Group index by floating division then floor: voice 12 with
                                // tempVoiceNum 5 gives floor(11 / 5.0) = 2.
                                MainEditFragment2.sVoiceGroupSet_1 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_1 - 1.0) / tempVoiceNum);
                                MainEditFragment2.sVoiceGroupSet_2 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_2 - 1.0) / tempVoiceNum);
                            } else if (v_layer == 1 && v_lower == 0) {
                                MainEditFragment2.sVoiceSet_1 = currentSelect.get("real_v_voice_r1_nb");
                                MainEditFragment2.sVoiceSet_2 = currentSelect.get("real_v_voice_r2_nb");
                                MainEditFragment2.sVoiceGroupSet_1 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_1 - 1.0) / tempVoiceNum);
                                MainEditFragment2.sVoiceGroupSet_2 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_2 - 1.0) / tempVoiceNum);
                            } else {
                                MainEditFragment2.sVoiceSet_1 = currentSelect.get("real_v_voice_r1_nb");
                                MainEditFragment2.sVoiceSet_2 = currentSelect.get("real_v_voice_r2_nb");
                                MainEditFragment2.sVoiceGroupSet_1 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_1 - 1.0) / tempVoiceNum);
                                MainEditFragment2.sVoiceGroupSet_2 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_2 - 1.0) / tempVoiceNum);
                            }
                            // Sent after the map copy and the voice fields are set, and before the
                            // broadcasts.
                            sendFavouriteData();//将本地参数全部更新到主控
                            Intent intent = new Intent(ACTION_SWITCH_FRAGMENT);
                            // Value 1 goes with the switch request; what it selects is decided by
                            // the receiver of that action.
                            intent.putExtra(EXTRA_DATA, 1);
                            getActivity().sendBroadcast(intent);
                            Intent intent2 = new Intent("refresh_ui_action");
                            getActivity().sendBroadcast(intent2);
                            // Marks this slot selected in the manager; reloadData then copies the
                            // flag into the adapter, so the selected mask is drawn.
                            FavouriteDataManager.getInstance().setSelectItem(position);
                            reloadData();
                        }
                    });
                    // A card tap runs the same steps as the edit icon but sends no
                    // ACTION_SWITCH_FRAGMENT.
                    viewHolder_split.fl_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps on side cards do nothing; the card must first become the
                            // Gallery's selected position.
                            if (position != sCurrentFavouritePosition) {
                                return;
                            }
                            Map<String, Integer> currentSelect = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                            Map<String, Integer> changedSelect = FavouriteDataManager.getInstance().getDataByIndex(position).getMapRealparam();
                            for (String key : changedSelect.keySet()) {
                                if (!key.equals("real_p_transpose")) {
                                    currentSelect.put(key, changedSelect.get(key));
                                }
                            }
                            int v_layer = GlobalConfigManager.getInstance().getRealTimeParam("real_v_layer", -1);
                            int v_lower = GlobalConfigManager.getInstance().getRealTimeParam("real_v_lower", -1);
                            if (v_layer == 0 && v_lower == 1) {
                                MainEditFragment2.sVoiceSet_1 = currentSelect.get("real_v_voice_r1_nb");
                                MainEditFragment2.sVoiceSet_2 = currentSelect.get("real_v_voice_l_nb");
                                MainEditFragment2.sVoiceGroupSet_1 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_1 - 1.0) / tempVoiceNum);
                                MainEditFragment2.sVoiceGroupSet_2 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_2 - 1.0) / tempVoiceNum);
                            } else if (v_layer == 1 && v_lower == 0) {
                                MainEditFragment2.sVoiceSet_1 = currentSelect.get("real_v_voice_r1_nb");
                                MainEditFragment2.sVoiceSet_2 = currentSelect.get("real_v_voice_r2_nb");
                                MainEditFragment2.sVoiceGroupSet_1 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_1 - 1.0) / tempVoiceNum);
                                MainEditFragment2.sVoiceGroupSet_2 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_2 - 1.0) / tempVoiceNum);
                            } else {
                                MainEditFragment2.sVoiceSet_1 = currentSelect.get("real_v_voice_r1_nb");
                                MainEditFragment2.sVoiceSet_2 = currentSelect.get("real_v_voice_r2_nb");
                                MainEditFragment2.sVoiceGroupSet_1 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_1 - 1.0) / tempVoiceNum);
                                MainEditFragment2.sVoiceGroupSet_2 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_2 - 1.0) / tempVoiceNum);
                            }
                            sendFavouriteData();//将本地参数全部更新到主控
                            Intent intent2 = new Intent("refresh_ui_action");
                            getActivity().sendBroadcast(intent2);
                            FavouriteDataManager.getInstance().setSelectItem(position);
                            reloadData();
                        }
                    });
                } else if (viewType == 1) {
                    // Single-image layout: the same handlers as the split card, with only voice 1
                    // shown in iv_main.
                    viewHolder.iv_mask.setImageBitmap(favouriteData.isSelect() ? mMaskImageSelect : mMaskImageNoSelect);
                    viewHolder.tv_bank_name.setText(favouriteData.getVoiceName() != null ? favouriteData.getVoiceName() : realName);
                    viewHolder.iv_bank_edit.setVisibility(View.VISIBLE);
                    viewHolder.tv_bank_name.setVisibility(View.VISIBLE);
                    viewHolder.iv_bank_delete.setVisibility(View.VISIBLE);
                    int resId = FavouriteDataManager.getInstance().getImageIdByIndex(favouriteData.getVoice1Index());
                    viewHolder.iv_main.setImageResource(resId);
                    viewHolder.tv_bank_name.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            rename(position, favouriteDataArrayList);
                        }
                    });
                    viewHolder.iv_bank_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same confirm-then-delete flow as the split card.
                            DialogUtils.showCenterDialog(getActivity(), R.layout.dialog_left_right, 0.85f, false, (dialog, dialogView) -> {
                                TextView tv_name = dialogView.findViewById(R.id.tv_name);
                                ImageView iv_close = dialogView.findViewById(R.id.iv_close);
                                TextView tv_content = dialogView.findViewById(R.id.tv_content);
                                TextView tv_left = dialogView.findViewById(R.id.tv_left);
                                TextView tv_right = dialogView.findViewById(R.id.tv_right);
                                tv_name.setText("" + getResources().getText(R.string.txid_dialog_title_favourite) + (position + 1));
                                tv_content.setText(R.string.txid_dialog_delete_favourite);
                                tv_left.setText(R.string.txid_dialog_cancel);
                                tv_right.setText(R.string.txid_dialog_ok);
                                iv_close.setOnClickListener(view -> dialog.dismiss());
                                tv_left.setOnClickListener(view -> dialog.dismiss());
                                tv_right.setOnClickListener(view -> {
                                    boolean selected = FavouriteDataManager.getInstance().getDataByIndex(position).isSelect();
                                    if (selected) {
                                        FavouriteDataManager.getInstance().cancelFavouriteSelect();
                                    }
                                    FavouriteDataManager.getInstance().deleteFavouriteDataByIndex(position);
                                    reloadData();
                                    FavouriteDataManager.getInstance().saveAll();
                                    dialog.dismiss();
                                });
                            });
                        }
                    });

                    // Same apply-and-switch steps as the split card's edit icon, limited to the
                    // selected position.
                    viewHolder.iv_bank_edit.setOnClickListener(view -> {
                        if (position != sCurrentFavouritePosition) {
                            return;
                        }
                        Map<String, Integer> currentSelect = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                        Map<String, Integer> changedSelect = FavouriteDataManager.getInstance().getDataByIndex(position).getMapRealparam();
                        for (String key : changedSelect.keySet()) {
                            if (!key.equals("real_p_transpose")) {
                                currentSelect.put(key, changedSelect.get(key));
                            }
                        }
                        int v_layer = GlobalConfigManager.getInstance().getRealTimeParam("real_v_layer", -1);
                        int v_lower = GlobalConfigManager.getInstance().getRealTimeParam("real_v_lower", -1);
                        if (v_layer == 0 && v_lower == 1) {
                            MainEditFragment2.sVoiceSet_1 = currentSelect.get("real_v_voice_r1_nb");
                            MainEditFragment2.sVoiceSet_2 = currentSelect.get("real_v_voice_l_nb");
                            MainEditFragment2.sVoiceGroupSet_1 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_1 - 1.0) / tempVoiceNum);
                            MainEditFragment2.sVoiceGroupSet_2 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_2 - 1.0) / tempVoiceNum);
                        } else if (v_layer == 1 && v_lower == 0) {
                            MainEditFragment2.sVoiceSet_1 = currentSelect.get("real_v_voice_r1_nb");
                            MainEditFragment2.sVoiceSet_2 = currentSelect.get("real_v_voice_r2_nb");
                            MainEditFragment2.sVoiceGroupSet_1 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_1 - 1.0) / tempVoiceNum);
                            MainEditFragment2.sVoiceGroupSet_2 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_2 - 1.0) / tempVoiceNum);
                        } else {
                            MainEditFragment2.sVoiceSet_1 = currentSelect.get("real_v_voice_r1_nb");
                            MainEditFragment2.sVoiceSet_2 = currentSelect.get("real_v_voice_r2_nb");
                            MainEditFragment2.sVoiceGroupSet_1 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_1 - 1.0) / tempVoiceNum);
                            MainEditFragment2.sVoiceGroupSet_2 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_2 - 1.0) / tempVoiceNum);
                        }
                        sendFavouriteData();//将本地参数全部更新到主控
                        Intent intent = new Intent(ACTION_SWITCH_FRAGMENT);
                        intent.putExtra(EXTRA_DATA, 1);
                        getActivity().sendBroadcast(intent);
                        Intent intent2 = new Intent("refresh_ui_action");
                        getActivity().sendBroadcast(intent2);
                        FavouriteDataManager.getInstance().setSelectItem(position);
                        reloadData();
                    });
                    // Same apply steps as the split card tap, without ACTION_SWITCH_FRAGMENT.
                    viewHolder.fl_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (position != sCurrentFavouritePosition) {
                                return;
                            }
                            Map<String, Integer> currentSelect = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                            Map<String, Integer> changedSelect = FavouriteDataManager.getInstance().getDataByIndex(position).getMapRealparam();
                            for (String key : changedSelect.keySet()) {
                                if (!key.equals("real_p_transpose")) {
                                    currentSelect.put(key, changedSelect.get(key));
                                }
                            }
                            int v_layer = GlobalConfigManager.getInstance().getRealTimeParam("real_v_layer", -1);
                            int v_lower = GlobalConfigManager.getInstance().getRealTimeParam("real_v_lower", -1);
                            if (v_layer == 0 && v_lower == 1) {
                                MainEditFragment2.sVoiceSet_1 = currentSelect.get("real_v_voice_r1_nb");
                                MainEditFragment2.sVoiceSet_2 = currentSelect.get("real_v_voice_l_nb");
                                MainEditFragment2.sVoiceGroupSet_1 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_1 - 1.0) / tempVoiceNum);
                                MainEditFragment2.sVoiceGroupSet_2 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_2 - 1.0) / tempVoiceNum);
                            } else if (v_layer == 1 && v_lower == 0) {
                                MainEditFragment2.sVoiceSet_1 = currentSelect.get("real_v_voice_r1_nb");
                                MainEditFragment2.sVoiceSet_2 = currentSelect.get("real_v_voice_r2_nb");
                                MainEditFragment2.sVoiceGroupSet_1 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_1 - 1.0) / tempVoiceNum);
                                MainEditFragment2.sVoiceGroupSet_2 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_2 - 1.0) / tempVoiceNum);
                            } else {
                                MainEditFragment2.sVoiceSet_1 = currentSelect.get("real_v_voice_r1_nb");
                                MainEditFragment2.sVoiceSet_2 = currentSelect.get("real_v_voice_r2_nb");
                                MainEditFragment2.sVoiceGroupSet_1 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_1 - 1.0) / tempVoiceNum);
                                MainEditFragment2.sVoiceGroupSet_2 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_2 - 1.0) / tempVoiceNum);
                            }
                            sendFavouriteData();//将本地参数全部更新到主控
                            Intent intent2 = new Intent("refresh_ui_action");
                            getActivity().sendBroadcast(intent2);
                            FavouriteDataManager.getInstance().setSelectItem(position);
                            reloadData();
                        }
                    });
                } else if (viewType == 2) {
                    //layer
                    iv_mask = viewHolder_layer.iv_mask;

                    // Layer layout: voice 1 goes to the top image and voice 2 to the bottom one.
                    iv_mask.setImageBitmap(favouriteData.isSelect() ? mMaskImageSelect : mMaskImageNoSelect);
                    viewHolder_layer.tv_bank_name.setText(favouriteData.getVoiceName() != null ? favouriteData.getVoiceName() : realName);
                    viewHolder_layer.iv_bank_edit.setVisibility(View.VISIBLE);
                    viewHolder_layer.tv_bank_name.setVisibility(View.VISIBLE);
                    viewHolder_layer.iv_bank_delete.setVisibility(View.VISIBLE);
                    int resId = FavouriteDataManager.getInstance().getImageIdByIndex(favouriteData.getVoice1Index());
                    int resId2 = FavouriteDataManager.getInstance().getImageIdByIndex(favouriteData.getVoice2Index());
                    viewHolder_layer.iv_top.setImageResource(resId);
                    viewHolder_layer.iv_bottom.setImageResource(resId2);
                    viewHolder_layer.tv_bank_name.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            rename(position, favouriteDataArrayList);
                        }
                    });
                    // Same confirm-then-delete flow as the other layouts.
                    viewHolder_layer.iv_bank_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.showCenterDialog(getActivity(), R.layout.dialog_left_right, 0.85f, false, (dialog, dialogView) -> {
                                TextView tv_name = dialogView.findViewById(R.id.tv_name);
                                ImageView iv_close = dialogView.findViewById(R.id.iv_close);
                                TextView tv_content = dialogView.findViewById(R.id.tv_content);
                                TextView tv_left = dialogView.findViewById(R.id.tv_left);
                                TextView tv_right = dialogView.findViewById(R.id.tv_right);
                                tv_name.setText("" + getResources().getText(R.string.txid_dialog_title_favourite) + (position + 1));
                                tv_content.setText(R.string.txid_dialog_delete_favourite);
                                tv_left.setText(R.string.txid_dialog_cancel);
                                tv_right.setText(R.string.txid_dialog_ok);
                                iv_close.setOnClickListener(view -> dialog.dismiss());
                                tv_left.setOnClickListener(view -> dialog.dismiss());
                                tv_right.setOnClickListener(view -> {
                                    boolean selected = FavouriteDataManager.getInstance().getDataByIndex(position).isSelect();
                                    if (selected) {
                                        FavouriteDataManager.getInstance().cancelFavouriteSelect();
                                    }
                                    FavouriteDataManager.getInstance().deleteFavouriteDataByIndex(position);
                                    reloadData();
                                    FavouriteDataManager.getInstance().saveAll();
                                    dialog.dismiss();
                                });
                            });
                        }
                    });

                    // Same apply-and-switch steps as the other layouts' edit icons.
                    viewHolder_layer.iv_bank_edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (position != sCurrentFavouritePosition) {
                                return;
                            }
                            Map<String, Integer> currentSelect = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                            Map<String, Integer> changedSelect = FavouriteDataManager.getInstance().getDataByIndex(position).getMapRealparam();
                            for (String key : changedSelect.keySet()) {
                                if (!key.equals("real_p_transpose")) {
                                    currentSelect.put(key, changedSelect.get(key));
                                }
                            }
                            int v_layer = GlobalConfigManager.getInstance().getRealTimeParam("real_v_layer", -1);
                            int v_lower = GlobalConfigManager.getInstance().getRealTimeParam("real_v_lower", -1);
                            if (v_layer == 0 && v_lower == 1) {
                                MainEditFragment2.sVoiceSet_1 = currentSelect.get("real_v_voice_r1_nb");
                                MainEditFragment2.sVoiceSet_2 = currentSelect.get("real_v_voice_l_nb");
                                MainEditFragment2.sVoiceGroupSet_1 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_1 - 1.0) / tempVoiceNum);
                                MainEditFragment2.sVoiceGroupSet_2 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_2 - 1.0) / tempVoiceNum);
                            } else if (v_layer == 1 && v_lower == 0) {
                                MainEditFragment2.sVoiceSet_1 = currentSelect.get("real_v_voice_r1_nb");
                                MainEditFragment2.sVoiceSet_2 = currentSelect.get("real_v_voice_r2_nb");
                                MainEditFragment2.sVoiceGroupSet_1 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_1 - 1.0) / tempVoiceNum);
                                MainEditFragment2.sVoiceGroupSet_2 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_2 - 1.0) / tempVoiceNum);
                            } else {
                                MainEditFragment2.sVoiceSet_1 = currentSelect.get("real_v_voice_r1_nb");
                                MainEditFragment2.sVoiceSet_2 = currentSelect.get("real_v_voice_r2_nb");
                                MainEditFragment2.sVoiceGroupSet_1 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_1 - 1.0) / tempVoiceNum);
                                MainEditFragment2.sVoiceGroupSet_2 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_2 - 1.0) / tempVoiceNum);
                            }
                            sendFavouriteData();//将本地参数全部更新到主控
                            Intent intent = new Intent(ACTION_SWITCH_FRAGMENT);
                            intent.putExtra(EXTRA_DATA, 1);
                            getActivity().sendBroadcast(intent);
                            Intent intent2 = new Intent("refresh_ui_action");
                            getActivity().sendBroadcast(intent2);
                            FavouriteDataManager.getInstance().setSelectItem(position);
                            reloadData();
                        }
                    });
                    // Same apply steps as the other layouts' card taps, without
                    // ACTION_SWITCH_FRAGMENT.
                    viewHolder_layer.fl_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (position != sCurrentFavouritePosition) {
                                return;
                            }
                            Map<String, Integer> currentSelect = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                            Map<String, Integer> changedSelect = FavouriteDataManager.getInstance().getDataByIndex(position).getMapRealparam();
                            for (String key : changedSelect.keySet()) {
                                if (!key.equals("real_p_transpose")) {
                                    currentSelect.put(key, changedSelect.get(key));
                                }
                            }
                            int v_layer = GlobalConfigManager.getInstance().getRealTimeParam("real_v_layer", -1);
                            int v_lower = GlobalConfigManager.getInstance().getRealTimeParam("real_v_lower", -1);
                            if (v_layer == 0 && v_lower == 1) {
                                MainEditFragment2.sVoiceSet_1 = currentSelect.get("real_v_voice_r1_nb");
                                MainEditFragment2.sVoiceSet_2 = currentSelect.get("real_v_voice_l_nb");
                                MainEditFragment2.sVoiceGroupSet_1 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_1 - 1.0) / tempVoiceNum);
                                MainEditFragment2.sVoiceGroupSet_2 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_2 - 1.0) / tempVoiceNum);
                            } else if (v_layer == 1 && v_lower == 0) {
                                MainEditFragment2.sVoiceSet_1 = currentSelect.get("real_v_voice_r1_nb");
                                MainEditFragment2.sVoiceSet_2 = currentSelect.get("real_v_voice_r2_nb");
                                MainEditFragment2.sVoiceGroupSet_1 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_1 - 1.0) / tempVoiceNum);
                                MainEditFragment2.sVoiceGroupSet_2 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_2 - 1.0) / tempVoiceNum);
                            } else {
                                MainEditFragment2.sVoiceSet_1 = currentSelect.get("real_v_voice_r1_nb");
                                MainEditFragment2.sVoiceSet_2 = currentSelect.get("real_v_voice_r2_nb");
                                MainEditFragment2.sVoiceGroupSet_1 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_1 - 1.0) / tempVoiceNum);
                                MainEditFragment2.sVoiceGroupSet_2 = (int) Math.floor(((float) MainEditFragment2.sVoiceSet_2 - 1.0) / tempVoiceNum);
                            }
                            sendFavouriteData();//将本地参数全部更新到主控
                            Intent intent2 = new Intent("refresh_ui_action");
                            getActivity().sendBroadcast(intent2);
                            FavouriteDataManager.getInstance().setSelectItem(position);
                            reloadData();
                        }
                    });
                }
            } else {
                //没有数据
                if (viewType == 0) {
                    // Empty slot: shows the unselected mask and the no-data image, hides the name
                    // and icons, and removes every click handler, so a recycled card cannot act on
                    // an older slot.
                    viewHolder_split.iv_mask.setImageBitmap(mMaskImageNoSelect);
                    viewHolder_split.iv_no_data.setImageResource(R.mipmap.voice_no_data);
                    viewHolder_split.tv_bank_name.setText("");
                    viewHolder_split.tv_bank_name.setVisibility(View.INVISIBLE);
                    viewHolder_split.iv_bank_edit.setVisibility(View.INVISIBLE);
                    viewHolder_split.iv_bank_delete.setVisibility(View.INVISIBLE);
                    viewHolder_split.iv_left.setOnClickListener(null);
                    viewHolder_split.iv_right.setOnClickListener(null);
                    viewHolder_split.fl_root.setOnClickListener(null);
                    viewHolder_split.tv_bank_name.setOnClickListener(null);
                    viewHolder_split.iv_bank_edit.setOnClickListener(null);
                    viewHolder_split.iv_bank_delete.setOnClickListener(null);
                } else if (viewType == 1) {
                    // Same empty handling for the single-image layout, including its iv_main.
                    viewHolder.iv_mask.setImageBitmap(mMaskImageNoSelect);
                    viewHolder.iv_no_data.setImageResource(R.mipmap.voice_no_data);
                    viewHolder.tv_bank_name.setText("");
                    viewHolder.tv_bank_name.setVisibility(View.INVISIBLE);
                    viewHolder.iv_bank_edit.setVisibility(View.INVISIBLE);
                    viewHolder.iv_bank_delete.setVisibility(View.INVISIBLE);
                    viewHolder.iv_main.setOnClickListener(null);
                    viewHolder.fl_root.setOnClickListener(null);
                    viewHolder.tv_bank_name.setOnClickListener(null);
                    viewHolder.iv_bank_edit.setOnClickListener(null);
                    viewHolder.iv_bank_delete.setOnClickListener(null);
                } else if (viewType == 2) {
                    // Same empty handling for the layer layout, including its top and bottom
                    // images.
                    viewHolder_layer.iv_mask.setImageBitmap(mMaskImageNoSelect);
                    viewHolder_layer.iv_no_data.setImageResource(R.mipmap.voice_no_data);
                    viewHolder_layer.tv_bank_name.setText("");
                    viewHolder_layer.tv_bank_name.setVisibility(View.INVISIBLE);
                    viewHolder_layer.iv_bank_edit.setVisibility(View.INVISIBLE);
                    viewHolder_layer.iv_bank_delete.setVisibility(View.INVISIBLE);
                    viewHolder_layer.iv_top.setOnClickListener(null);
                    viewHolder_layer.iv_bottom.setOnClickListener(null);
                    viewHolder_layer.fl_root.setOnClickListener(null);
                    viewHolder_layer.tv_bank_name.setOnClickListener(null);
                    viewHolder_layer.iv_bank_edit.setOnClickListener(null);
                    viewHolder_layer.iv_bank_delete.setOnClickListener(null);
                }

            }

            return rootView;
        }

        /**
         * Child views of the single-image card, looked up once at inflate and kept in the view's
         * tag.
         */
        class ViewHolder {
            public FrameLayout fl_root;
            public ImageView iv_main;
            public ImageView iv_no_data;
            public ImageView iv_mask;
            public TextView tv_bank_order;
            public TextView tv_bank_name;
            public ImageView iv_bank_edit;
            public ImageView iv_bank_delete;
        }

        /**
         * Child views of the split card, with left and right images for the two voices.
         */
        class ViewHolder_split {
            public FrameLayout fl_root;
            public ImageView iv_left;
            public ImageView iv_right;
            public ImageView iv_no_data;
            public ImageView iv_mask;
            public TextView tv_bank_order;
            public TextView tv_bank_name;
            public ImageView iv_bank_edit;
            public ImageView iv_bank_delete;
        }

        /**
         * Child views of the layer card, with top and bottom images for the two voices.
         */
        class ViewHolder_layer {
            public FrameLayout fl_root;
            public ImageView iv_top;
            public ImageView iv_bottom;
            public ImageView iv_no_data;
            public ImageView iv_mask;
            public TextView tv_bank_order;
            public TextView tv_bank_name;
            public ImageView iv_bank_edit;
            public ImageView iv_bank_delete;
        }
    }

    /**
     * Handles the three actions registered in initView. A parsed real-time parameter update or the
     * layer action clears the favourite selection first; every action, including the save-success
     * one, then reloads the cards.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConstantValues.ACTION_PARSE_REAL_TIME_PARAM.equals(intent.getAction())) {
                FavouriteDataManager.getInstance().cancelFavouriteSelect();
            } else if ("action_voice_layer_1_and_2".equals(intent.getAction())) {
                FavouriteDataManager.getInstance().cancelFavouriteSelect();
            }
            // Runs for all three actions, so the cards and label follow the manager after any of
            // them.
            reloadData();
        }
    }

    /**
     * Starts analytics page tracking under FavouriteFragment; onPause ends it under the same name,
     * so each start is paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FavouriteFragment");
    }

    /**
     * Ends the tracking started in onResume, using the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FavouriteFragment");
    }

}
