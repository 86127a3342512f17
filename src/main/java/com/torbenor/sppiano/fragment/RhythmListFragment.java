/*
 * Shows the rhythm styles read from a text table as a selectable list, and keeps the chosen one in
 * step with the stored real-time parameter and the connected device. On first load a worker thread
 * reads the table from app storage, copying it from assets when needed, parses it, and hands the
 * list to the main-thread handler. The handler redraws and then tells the callback that loading
 * finished. Each selection change, whether by tap, toNext/toPrev or the stored value, writes the
 * item's own index under the real_r_rhythm_nb key, sends it through RemoteManager, and marks
 * exactly one row selected. The playing flag set by rhythmPlay and rhythmStop decides whether the
 * selected row shows its animation.
 */
package com.torbenor.sppiano.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.activity.BluetoothActivity;
import com.torbenor.sppiano.activity.MainActivity;
import com.torbenor.sppiano.application.SpApplication;
import com.torbenor.sppiano.fragment.base.BaseFragment;
import com.torbenor.sppiano.helper.grant.PermissionsManager;
import com.torbenor.sppiano.helper.grant.PermissionsResultAction;
import com.torbenor.sppiano.manager.ConstantValues;
import com.torbenor.sppiano.manager.GlobalConfigManager;
import com.torbenor.sppiano.manager.RemoteManager;
import com.torbenor.sppiano.modules.RhythmBinItem;
import com.torbenor.sppiano.modules.callback.RhythmFragmentCallback;
import com.torbenor.sppiano.utils.FileUtils;
import com.torbenor.sppiano.utils.StringUtils;
import com.torbenor.sppiano.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

public class RhythmListFragment extends BaseFragment {
    /**
     * Message codes for the handler: PARSE_OK only redraws, while PARSE_OVER also restores the
     * selection and reports that loading ended.
     */
    private static final int PARSE_OK = 0x3E9;
    private static final int PARSE_OVER = 0x3EA;

    private ImageView iv_go_back;
    /**
     * Public and static, so it holds the button of the most recently created view; initView
     * overwrites it each time.
     */
    public static ImageView iv_main_bluetooth;
    private ListView lv_list_mids;

    private MidiFileAdapter mMidAdapter;

    /**
     * Row position, not item index, of the current selection; it starts at 0 and can point past a
     * shorter list, so readers check its range.
     */
    private int mCurrentPlayIndex;
    /**
     * Read by the adapter: the selected row animates only while this is true.
     */
    private boolean mIsSongPlaying;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. The parse thread posts here so that list changes and redraws happen
     * on that thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PARSE_OK) {
                if (mMidAdapter != null) {
                    mMidAdapter.notifyDataSetChanged();
                }
            } else if (msg.what == PARSE_OVER) {
                if (mMidAdapter != null) {
                    // The range check keeps a row number from an earlier list from throwing when
                    // the new list is shorter.
                    if (mMidAdapter.getItems().size() > 0 && mCurrentPlayIndex >= 0 && mCurrentPlayIndex < mMidAdapter.getItems().size()) {
                        mMidAdapter.getItem(mCurrentPlayIndex).setSelect(true);
                    }
                    mMidAdapter.notifyDataSetChanged();
                }
                if (sRhythmCallback != null) {
                    sRhythmCallback.mideFilesLoadFinish();
                }
            }
        }
    };

    /**
     * This field is static, so every instance shares the callback. It is set by the last
     * newInstance call and cleared by the instance it was given to, when that one is destroyed.
     */
    private static RhythmFragmentCallback sRhythmCallback;
    /** The callback newInstance gave this instance. */
    private final RhythmFragmentCallback mRhythmCallback = sRhythmCallback;

    public RhythmListFragment() {
        // Required empty public constructor
    }

    /**
     * The callback goes into the static field before construction, so the new instance's
     * mRhythmCallback initializer captures it.
     */
    public static RhythmListFragment newInstance(RhythmFragmentCallback callback) {
        sRhythmCallback = callback;
        return new RhythmListFragment();
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rhythm_list, container, false);
    }

    @Override
    protected void initView(View rootView) {
        iv_go_back = rootView.findViewById(R.id.iv_go_back);
        iv_main_bluetooth = rootView.findViewById(R.id.iv_main_bluetooth);
        lv_list_mids = rootView.findViewById(R.id.lv_list_mids);
    }

    @Override
    protected void initListener() {
        iv_go_back.setOnClickListener(this);
        iv_main_bluetooth.setOnClickListener(this);
        // The adapter is created only here, so code that runs before initListener sees a null
        // mMidAdapter; the handler and the parse steps check for that.
        mMidAdapter = new MidiFileAdapter();
        lv_list_mids.setAdapter(mMidAdapter);
        lv_list_mids.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int currentPos, long id) {

                // While the piano records, a tap only shows MainActivity's shared dialog with the
                // recording message and leaves the selection untouched.
                if (MainActivity.sPianoIsRecording) {
                    if (!MainActivity.sDialog.isShowing()){
                        MainActivity.sDialog.show();
                    }
                    MainActivity.sLoadingInfoTextView.setText(R.string.txid_dialog_piano_is_recording);
                    MainActivity.sDialogLineView.setVisibility(View.VISIBLE);
                    MainActivity.sTextViewOK.setVisibility(View.VISIBLE);
                    MainActivity.sTextViewTip.setVisibility(View.VISIBLE);
                    return;
                }

                ArrayList<RhythmBinItem> datas = mMidAdapter.getItems();
                // After this loop exactly one row, the tapped one, is selected.
                if (datas != null && datas.size() > 0) {
                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).setSelect(currentPos == i);
                    }
                }

                mCurrentPlayIndex = currentPos;

                // The stored value is the item's own index from the table, not the row; tapping
                // row 2 whose table line began with 15 stores and sends 15.
                GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam().put("real_r_rhythm_nb", datas.get(currentPos).getIndex());

                RemoteManager.getInstance().sendRhythmStyle(datas.get(currentPos).getIndex());

                if (sRhythmCallback != null) {
                    // A tap always reports playing as true, while toNext and toPrev pass the
                    // current flag.
                    sRhythmCallback.itemSelectChange(currentPos, true);
                }

                mMidAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        mIsSongPlaying = false;
        // Parsing reads a file, so it runs off the main thread and returns its results through
        // mHandler.
        new Thread() {
            public void run() {
                parseData();
            }
        }.start();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()){
                case R.id.iv_go_back:
                    if (sRhythmCallback != null) {
                        sRhythmCallback.switch2Play();
                    }
                    break;
                case R.id.iv_main_bluetooth:
                    // Over USB, a USB-connected toast is shown instead of
                    // starting the Bluetooth flow.
                    if (RemoteManager.getInstance().getConnectType() == ConstantValues.CONNECT_TYPE_USB) {
                        ToastUtils.show(R.string.txid_toast_usb_has_connected);
                        break;
                    } else {
                        connectBLE();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Asks for the Bluetooth and fine-location permissions together; only on grant does it open
     * BluetoothActivity, and otherwise it shows a toast.
     */
    private void connectBLE(){
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getActivity(), new String[]{
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionsResultAction() {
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
     * Returns the adapter's live list itself, so changes made through it show on the next redraw;
     * before initListener the adapter is null and this throws.
     */
    public ArrayList<RhythmBinItem> getMidiFilesDetail() {
        return mMidAdapter.getItems();
    }

    /**
     * 播放下一首
     */
    public void toNext() {
        // switchSelect has already stored and sent the new style, so the callback only learns the
        // new row and the current playing flag.
        switchSelect(1);
        if (sRhythmCallback != null) {
            sRhythmCallback.itemSelectChange(mCurrentPlayIndex, mIsSongPlaying);
        }
    }

    /**
     * 播放上一首
     */
    public void toPrev() {
        switchSelect(-1);
        if (sRhythmCallback != null) {
            sRhythmCallback.itemSelectChange(mCurrentPlayIndex, mIsSongPlaying);
        }
    }

    /**
     * The last row whose item has this index, or otherwise when no row has it.
     */
    private int rowOf(int itemIndex, int otherwise) {
        ArrayList<RhythmBinItem> datas = mMidAdapter.getItems();
        int row = otherwise;
        // The loop never stops early, so the last match wins: with item indexes 7, 3, 7, looking
        // up 7 gives row 2, and looking up 9 returns the fallback.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getIndex() == itemIndex) {
                row = i;
            }
        }
        return row;
    }

    /**
     * Moves the selection by offset and wraps at both ends. It then stores the new item's index
     * and sends it to the device.
     */
    private void switchSelect(int offset) {
        ArrayList<RhythmBinItem> datas = mMidAdapter.getItems();
        // -1 is the fallback when nothing is stored; rowOf then finds no row unless an item
        // carries -1, so the in-memory row is kept.
        int realParamMiddle = GlobalConfigManager.getInstance().getRealTimeParam("real_r_rhythm_nb", -1);
        // The row of the stored item index overrides the in-memory position.
        mCurrentPlayIndex = rowOf(realParamMiddle, mCurrentPlayIndex);
        mCurrentPlayIndex = mCurrentPlayIndex + offset;
        // Wraps both ways: with 4 rows, row 3 plus 1 gives 4 and wraps to 0, and row 0 minus 1
        // gives -1 and wraps to 3. On an empty list no item matches, so -1 is stored and sent.
        if (mCurrentPlayIndex < 0) {
            mCurrentPlayIndex = datas.size() - 1;
        } else if (mCurrentPlayIndex > datas.size() - 1) {
            mCurrentPlayIndex = 0;
        }

        int rhythmIndex = -1;
        // One pass both picks the item index for the new row and moves the selection flag onto it.
        for (int i = 0; i < datas.size(); i++) {
            if (i == mCurrentPlayIndex) {
                rhythmIndex = datas.get(i).getIndex();
            }
            datas.get(i).setSelect(i == mCurrentPlayIndex);
        }

        //=== 写入配置文件真实数据
        GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam().put("real_r_rhythm_nb", rhythmIndex);

        mMidAdapter.notifyDataSetChanged();
        // Scrolls so that the selected row sits 200 pixels below the top of the list.
        lv_list_mids.setSelectionFromTop(mCurrentPlayIndex, 200);

        RemoteManager.getInstance().sendRhythmStyle(rhythmIndex);
    }

    /**
     * Replaces the list with items parsed from the given text, editing it on the calling thread,
     * and the handler then redraws.
     */
    public void injectRhythmBinString(String content) {
        // Null or empty text returns before PARSE_OVER, so the callback does not hear that loading
        // finished.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ArrayList<RhythmBinItem> rhythmBinItemList = parseRhythmString(content);
        if (mMidAdapter != null && rhythmBinItemList != null && rhythmBinItemList.size() > 0) {
            mMidAdapter.getItems().clear();
            mMidAdapter.getItems().addAll(rhythmBinItemList);
            mHandler.sendEmptyMessage(PARSE_OK);
        }
        // Sent even when nothing parsed, so the callback still learns that loading ended.
        mHandler.sendEmptyMessage(PARSE_OVER);
    }

    /**
     * Selects every row whose item index equals the stored value and takes the last such row as
     * current. If none match, all rows are deselected and the current row is kept; a stored -1
     * changes nothing.
     */
    public void setRealTimeParam() {
        int realParamMiddle = GlobalConfigManager.getInstance().getRealTimeParam("real_r_rhythm_nb", -1);
        if (realParamMiddle != -1 && mMidAdapter != null && mMidAdapter.getItems() != null) {
            ArrayList<RhythmBinItem> datas = mMidAdapter.getItems();
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).setSelect(datas.get(i).getIndex() == realParamMiddle);
                if (datas.get(i).getIndex() == realParamMiddle) {
                    mCurrentPlayIndex = i;
                }
            }
            mMidAdapter.notifyDataSetChanged();
            lv_list_mids.setSelectionFromTop(mCurrentPlayIndex, 200);
        }
    }

    /**
     * Null when the list is empty or the current row falls outside it.
     */
    public RhythmBinItem getSelectedRhythmItem() {
        if (mMidAdapter != null && mMidAdapter.getItems() != null && mMidAdapter.getItems().size() > 0
                && mCurrentPlayIndex >= 0 && mCurrentPlayIndex < mMidAdapter.getItems().size()) {
            return mMidAdapter.getItem(mCurrentPlayIndex);
        }
        return null;
    }

    /**
     * Owns the one list that every method of the fragment reads and edits; getItems hands out that
     * list itself.
     */
    class MidiFileAdapter extends BaseAdapter {
        private final ArrayList<RhythmBinItem> mmItems = new ArrayList<>();

        public MidiFileAdapter() {}

        @Override
        public int getCount() {
            return mmItems == null ? 0 : mmItems.size();
        }

        @Override
        public RhythmBinItem getItem(int position) {
            return mmItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RhythmListFragment.ViewHolder viewHolder;
            // View recycling: a new row view keeps its child views in a ViewHolder tag, and a
            // reused row view gets them back from that tag.
            if (convertView == null) {
                viewHolder = new RhythmListFragment.ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_midi_files2, null);
                viewHolder.tv_midi_name = convertView.findViewById(R.id.tv_midi_name);
                viewHolder.iv_is_playing = convertView.findViewById(R.id.iv_is_playing);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RhythmListFragment.ViewHolder) convertView.getTag();
            }
            RhythmBinItem item = getItem(position);
            // A Chinese locale shows the style text, and any other locale shows the name.
            viewHolder.tv_midi_name.setText(StringUtils.isZhLanguage(getContext()) ? item.getStyle() : item.getName());
            viewHolder.iv_is_playing.setVisibility(item.isSelect() && mIsSongPlaying ? View.VISIBLE : View.INVISIBLE);
            viewHolder.tv_midi_name.setTextColor(item.isSelect() ? getResources().getColor(R.color.text_selected_pink) : getResources().getColor(R.color.text_no_selected_black));

            // The animated background is set and started each time; the else branch stops and
            // drops it, so a recycled row view that animated before stops.
            if (item.isSelect() && mIsSongPlaying) {
                viewHolder.iv_is_playing.setBackgroundResource(R.drawable.play_status);
                AnimationDrawable animation = (AnimationDrawable) viewHolder.iv_is_playing.getBackground();
                animation.start();
            } else {
                Drawable background = viewHolder.iv_is_playing.getBackground();
                if (background != null && background instanceof AnimationDrawable) {
                    AnimationDrawable animation = (AnimationDrawable) background;
                    animation.stop();
                    viewHolder.iv_is_playing.setBackground(null);
                }
            }

            return convertView;
        }

        public ArrayList<RhythmBinItem> getItems() {
            return mmItems;
        }
    }

    private void parseData() {
        getInitData();
    }

    private void parseData_old() {}

    private void getInitData() {
        // The table lives under the app's private files directory, and an existing copy there is
        // read in preference to the asset.
        String filesDir = getActivity().getFilesDir().getAbsolutePath();
        String initDataPath = filesDir + "/" + ConstantValues.INIT_DATA_DIR;

        boolean hasSavedData = false;
        File file = new File(initDataPath + "/" + ConstantValues.APP_RHYTHM_TB);
        if (file.exists()) {
            hasSavedData = true;
        }
        // Assets are copied only when no saved table exists and deviceName is empty. If the file
        // is still missing, opening it below throws, the catch prints it, and no PARSE_OVER is
        // sent.
        if (!hasSavedData && SpApplication.deviceName.equals("")) {
            try {
                InputStream inputStream = getActivity().getAssets().open(ConstantValues.INIT_DATA_DIR + "/" + ConstantValues.APP_RHYTHM_TB);
                FileUtils.copyFile(inputStream, initDataPath, ConstantValues.APP_RHYTHM_TB);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Reads the whole file into one buffer sized by available() and decodes it with the
            // platform's default charset.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String contentString = new String(buffer);
            ArrayList<RhythmBinItem> rhythmBinItemList = parseRhythmString(contentString);

            if (mMidAdapter != null && rhythmBinItemList != null && rhythmBinItemList.size() > 0) {
                // the list view reads the list on the main thread, so it changes there
                mHandler.post(() -> {
                    mMidAdapter.getItems().clear();
                    mMidAdapter.getItems().addAll(rhythmBinItemList);
                });
                // The posted list change and PARSE_OK queue in order on the same handler, so the
                // list is replaced before the redraw that PARSE_OK triggers.
                mHandler.sendEmptyMessage(PARSE_OK);
            }
            mHandler.sendEmptyMessage(PARSE_OVER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a line-based table. Blank lines and lines starting with ';' are skipped, and a line
     * starting with '$' becomes the title of the items after it. Any other line is split on '$':
     * after '$Group', the line '12 $ A $ B' gives index 12, the strings A and B, and title
     * '$Group'. Lines with fewer than three parts, or with a first part that is not a number, are
     * dropped.
     */
    private ArrayList<RhythmBinItem> parseRhythmString(String content) {

        ArrayList<RhythmBinItem> resultItemList = new ArrayList<>();
        if (content == null) {
            return resultItemList;
        }
        String[] lineArray = content.split("\n");
        if (lineArray != null && lineArray.length >= 1) {
            String titleName = "";
            for (String lineItem : lineArray) {
                String currentLine = lineItem.trim();
                if (currentLine.length() < 1) {
                    continue;
                }
                if (currentLine.startsWith(";")) {
                    continue;
                }

                if (currentLine.startsWith("$")) {
                    titleName = currentLine;
                } else {
                    // The '$' is escaped because split takes a regex, where a bare '$' means end
                    // of input.
                    final String[] currentOneSection = currentLine.split("\\$");
                    if (currentOneSection != null && currentOneSection.length >= 3) {
                        int index = -1;
                        try {
                            index = Integer.parseInt(currentOneSection[0].trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                        resultItemList.add(new RhythmBinItem(index, currentOneSection[1].trim(), currentOneSection[2].trim(), titleName));
                    }
                }
            }
        }
        return resultItemList;
    }

    /**
     * Caches a row's child views so that getView need not look them up again.
     */
    class ViewHolder {
        public TextView tv_midi_name;
        public ImageView iv_is_playing;
    }

    /**
     * Only the flag changes; the redraw then hides or shows the selected row's animation.
     */
    public void rhythmStop() {
        mIsSongPlaying = false;
        mMidAdapter.notifyDataSetChanged();
    }

    public void rhythmPlay() {
        mIsSongPlaying = true;
        mMidAdapter.notifyDataSetChanged();
    }

    /**
     * The stored value is an item index, and its row is selected. A missing value or an index no
     * row holds gives -1, and the list is left as it is.
     */
    public void updateRhythmList() {
        Map<String,Integer> map = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
        int index = -1;
        if (map.get("real_r_rhythm_nb") == null) {
            index = -1;
        } else {
            // A stored 15, with item 15 on row 4, selects row 4 and scrolls to it.
            index = rowOf(map.get("real_r_rhythm_nb"), -1);
        }

        if (index == -1) {
            return;
        }

        ArrayList<RhythmBinItem> datas = mMidAdapter.getItems();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).setSelect(index == i);
            }
        }
        mMidAdapter.notifyDataSetChanged();
        lv_list_mids.setSelectionFromTop(index, 200);
    }

    @Override
    public void onDestroy() {
        // The callback is cleared before the base class is torn down, so no later PARSE_OVER or
        // click reaches it. It is cleared only while it is still this instance's, so a main
        // screen made before this one was destroyed keeps its callback.
        if (sRhythmCallback == mRhythmCallback) {
            sRhythmCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page start and page end to the analytics library as this fragment resumes and
        // pauses.
        MobclickAgent.onPageStart("RhythmListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RhythmListFragment");
    }
}
