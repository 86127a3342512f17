/*
 * Runs the rhythm playback screen: play/stop, tempo with a beat indicator, a volume slider, tap
 * tempo and the current rhythm name, kept in step with the connected instrument. User input
 * arrives through onClick and the TempoView and SliderView listeners. It is refused while
 * MainActivity reports the piano is recording or no hardware is connected, and is otherwise sent
 * out through RemoteManager. Broadcast actions handled by RhythmBroadcast update the same views,
 * and the play state they carry is applied without being sent back. The static mIsPlaying flag is
 * the play state read by playAndPause, the listeners, the receiver and initView.
 */
package com.torbenor.sppiano.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.activity.BluetoothActivity;
import com.torbenor.sppiano.activity.MainActivity;
import com.torbenor.sppiano.fragment.base.BaseFragment;
import com.torbenor.sppiano.helper.grant.PermissionsManager;
import com.torbenor.sppiano.helper.grant.PermissionsResultAction;
import com.torbenor.sppiano.manager.ConstantValues;
import com.torbenor.sppiano.manager.GlobalConfigManager;
import com.torbenor.sppiano.manager.RemoteManager;
import com.torbenor.sppiano.manager.parse.bean.MthdChunk;
import com.torbenor.sppiano.manager.parse.bean.MtrkChunk;
import com.torbenor.sppiano.manager.parse.bean.TempoCount;
import com.torbenor.sppiano.manager.parse.bean.TimeSignature;
import com.torbenor.sppiano.modules.RhythmBinItem;
import com.torbenor.sppiano.modules.callback.DataSaveCompleteCallback;
import com.torbenor.sppiano.modules.callback.RhythmFragmentCallback;
import com.torbenor.sppiano.utils.StringUtils;
import com.torbenor.sppiano.utils.ToastUtils;
import com.torbenor.sppiano.views.SliderView;
import com.torbenor.sppiano.views.TempoView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class RhythmPlayFragment extends BaseFragment {

    /**
     * Static and set from the hosting context in onAttach when it implements the interface;
     * MyTask_rhythm calls it after a play broadcast to switch pages.
     */
    private static DataSaveCompleteCallback dataSaveCompleteCallback;

    private ImageView iv_rhythm_list; // 列表图标
    private TextView tv_tap;   // tap
    private TempoView tempo_view; //节拍用户交互
    /**
     * Public and static, reassigned in initView each time the view is built, so it holds the most
     * recently inflated Bluetooth icon.
     */
    public static ImageView iv_main_bluetooth; // 蓝牙图标
    private ImageView iv_play_paus; // 播放/停止
    private ImageView iv_tempo_reduce; // tempo 减
    private ImageView iv_tempo_add;  // tempo 加
    private TextView tv_midi_name;  // 节奏名字
    private ImageView iv_prev;  // 上一个
    private ImageView iv_next;  // 下一个
    private SliderView rhythmVolumeSliderView;
    /**
     * Static play state shared by every instance; playAndPause and the action_real_rhythm_playing
     * broadcast change it, and initView reads it so a rebuilt view shows the matching icon.
     */
    public static boolean mIsPlaying;
    private static RhythmFragmentCallback sRhythmCallback;
    /** The callback newInstance gave this instance. */
    private RhythmFragmentCallback mRhythmCallback;
    private ScheduledThreadPoolExecutor mExecutor;
    private RhythmBroadcast mRhythmBroadcast;
    private SoundPool mSoundPool;
    /**
     * Created with the fragment, so the tap-reset runnable runs on the looper of the thread that
     * built it.
     */
    private Handler mHandlerTapTempo = new Handler();
    /**
     * Tap timestamps in milliseconds since the last reset; they are cleared 3 seconds after the
     * latest tap.
     */
    private List<Long> mTapClickList = new ArrayList<>();
    private MyRunnable mMyRunnable;
    /**
     * Sample IDs from SoundPool: index 0 is click1, used for accented beats, and index 1 is
     * click2.
     */
    private final int[] SOUND_IDS = new int[2];
    /**
     * Last volume level sent to the hardware; a level equal to it is not sent again, so a level of
     * 0 goes out only after some other level has been sent.
     */
    private int previousRhythmVolume = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement DataSaveCompleteCallback, the cast throws, the trace is
        // printed and the static field keeps the value it already had.
        if (context != null) {
            try {
                dataSaveCompleteCallback = (DataSaveCompleteCallback) context;
            } catch (ClassCastException ex) {
                ex.printStackTrace();
            }
        }
    }
    public static RhythmPlayFragment newInstance(RhythmFragmentCallback callback) {
        RhythmPlayFragment fragment = new RhythmPlayFragment();
        // Static, so it is shared by all instances and replaced by the latest newInstance call.
        // onDestroy clears it while it is still this instance's.
        sRhythmCallback = callback;
        fragment.mRhythmCallback = callback;
        return fragment;
    }
    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered before the layout is inflated and unregistered in
        // onDestroyView.
        initBroadCast();
        initSoundpool();
        return inflater.inflate(R.layout.fragment_rhythm_play, container, false);
    }

    private void initBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_rhythm_play");
        filter.addAction("action_rhythm_stop");
        filter.addAction("action_rhythm_tempo");
        filter.addAction("action_rhythm_beat");
        filter.addAction("action_rhythm_measure");
        filter.addAction("action_rhythm_volume");
        filter.addAction("action_rhythm_index");
        filter.addAction("action_real_rhythm_playing");
        mRhythmBroadcast = new RhythmBroadcast();
        // From API 33 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions.
        if(  Build.VERSION.SDK_INT >= 33){
            getActivity().registerReceiver(mRhythmBroadcast,filter,Context.RECEIVER_NOT_EXPORTED);
        }else {
            getActivity().registerReceiver(mRhythmBroadcast,filter);
        }
    }

    private void initSoundpool() {
        // maxStreams of 1 means only one click sounds at a time, and a new play takes over the
        // stream.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        SOUND_IDS[0] = mSoundPool.load(getActivity(), R.raw.click1, 1);
        SOUND_IDS[1] = mSoundPool.load(getActivity(), R.raw.click2, 1);
    }

    @Override
    public void onDestroyView() {
        // Nulling the field after unregistering makes a second call skip the unregister, which
        // would otherwise throw IllegalArgumentException.
        if (mRhythmBroadcast != null) {
            getActivity().unregisterReceiver(mRhythmBroadcast);
            mRhythmBroadcast = null;
        }
        if (mExecutor != null){
            // shutdownNow also interrupts a running task, unlike the plain shutdown in rhythmStop.
            mExecutor.shutdownNow();
            mExecutor = null;
        }
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        super.onDestroyView();
    }

    @Override
    protected void initView(View mRootView) {
        iv_main_bluetooth = mRootView.findViewById(R.id.iv_main_bluetooth);
        iv_rhythm_list = mRootView.findViewById(R.id.iv_rhythm_list);
        tv_tap = mRootView.findViewById(R.id.tv_tap);
        tempo_view = mRootView.findViewById(R.id.tempo_view);
        iv_play_paus = mRootView.findViewById(R.id.iv_play_paus);
        iv_tempo_reduce = mRootView.findViewById(R.id.iv_tempo_reduce);
        iv_tempo_add = mRootView.findViewById(R.id.iv_tempo_add);
        tv_midi_name = mRootView.findViewById(R.id.tv_midi_name);
        iv_prev = mRootView.findViewById(R.id.iv_prev);
        iv_next = mRootView.findViewById(R.id.iv_next);
        rhythmVolumeSliderView = mRootView.findViewById(R.id.slider_view);
        // The icon follows the static play state, because the view can be rebuilt while a rhythm
        // is playing.
        if(mIsPlaying){
            iv_play_paus.setImageResource(R.mipmap.song_stop);
        }else{
            iv_play_paus.setImageResource(R.mipmap.song_play);
        }
    }

    @Override
    protected void initListener() {
        iv_rhythm_list.setOnClickListener(this);
        tv_tap.setOnClickListener(this);
        iv_play_paus.setOnClickListener(this);
        iv_tempo_add.setOnClickListener(this);
        iv_tempo_reduce.setOnClickListener(this);
        iv_prev.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        // While recording, only changes that would reach the hardware (notSendToHardware false)
        // raise the recording dialog, and nothing is sent in either case.
        tempo_view.setTempoChangeListener((tempo, changingFinished, notSendToHardware) -> {
            if(MainActivity.sPianoIsRecording){
                if(!notSendToHardware){
                    if (!MainActivity.sDialog.isShowing()){
                        MainActivity.sDialog.show();
                    }
                    MainActivity.sLoadingInfoTextView.setText(R.string.txid_dialog_piano_is_recording);
                    MainActivity.sDialogLineView.setVisibility(View.VISIBLE);
                    MainActivity.sTextViewOK.setVisibility(View.VISIBLE);
                    MainActivity.sTextViewTip.setVisibility(View.VISIBLE);
                }
                return;
            }
            if(mIsPlaying){
                if(mMyRunnable != null){
                    // Converts BPM to milliseconds per beat, e.g. 120 gives 500 ms, so the running
                    // indicator speeds up or slows down at once.
                    mMyRunnable.updateTempoTime(60000f/tempo);
                }
            }
            if(!notSendToHardware){
                RemoteManager.getInstance().sendRhythmTempo(tempo);
            }
        });
        // Ignored while disconnected or recording, so the slider can move without anything being
        // sent.
        rhythmVolumeSliderView.setSliderChangeListener((view, value, sendToHardware) -> {
            if (!RemoteManager.getInstance().isHardwareConnected()){
                return;
            }
            if(MainActivity.sPianoIsRecording){
                return;
            }
            // Maps a slider position to a level by dividing by ten and rounding up: 35 gives 4, 30
            // gives 3, 0 gives 0; setRealTimeParam applies the reverse by multiplying by ten.
            int valueTemp = (int) Math.ceil(Math.ceil(value/10f));
            if(sendToHardware){
                if(previousRhythmVolume != valueTemp){
                    byte[] data = new byte[1];
                    data[0] = (byte) valueTemp;
                    // Sends the single-byte level through RemoteManager's sendAllData, then
                    // records it so repeated drag events at the same level send nothing.
                    RemoteManager.getInstance().sendAllData(0x02, 0x20, data);
                    previousRhythmVolume = valueTemp;
                }
            }
        });
        iv_main_bluetooth.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setTempoViewThreshold();
    }

    public void setTempoViewThreshold(){
        // Reads R_TEMPO_MIN and R_TEMPO_MAX from the global config; if either one or the whole map
        // is missing, the tempo view keeps its current range.
        Map<String, Integer> rhythmMap = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRhythm();
        if(rhythmMap != null) {
            Integer tempoMin = rhythmMap.get("R_TEMPO_MIN");
            Integer tempoMax = rhythmMap.get("R_TEMPO_MAX");
            if(tempoMin != null && tempoMax != null){
                tempo_view.setTempoValues(tempoMin, tempoMax);
            }
        }
    }

    /**
     * Shows the selected rhythm's style for Chinese locales and its name otherwise; nothing
     * changes if no callback or item is available.
     */
    public void initDataByCall() {
        if (sRhythmCallback != null) {
            RhythmBinItem item = sRhythmCallback.getSelectedRhythmItem();
            if (item != null) {
                tv_midi_name.setText(StringUtils.isZhLanguage(getActivity()) ? item.getStyle() : item.getName());
            }
        }
    }

    /**
     * Gathers time signatures from all tracks in track order and returns the numerator of the
     * first, e.g. 3 for 3/4; with no chunk, tracks or signatures it returns 4.
     */
    private int getBeats(MthdChunk chunk) {
        if (chunk != null) {
            ArrayList<MtrkChunk> mtrks = chunk.getMtrks();
            if (mtrks != null && mtrks.size() > 0) {
                ArrayList<TimeSignature> signatures = new ArrayList<>();
                for (int i = 0; i < mtrks.size(); i++) {
                    ArrayList<TimeSignature> trackSignatures = mtrks.get(i).getSignatures();
                    if (trackSignatures != null && trackSignatures.size() > 0) {
                        signatures.addAll(trackSignatures);
                    }
                }
                if (signatures.size() > 0) {
                    return signatures.get(0).getNumerator();
                }
            }
        }
        return 4;
    }

    /**
     * Collects non-default tempo events across tracks and converts the first from microseconds per
     * beat to BPM, rounding to the nearest integer: 500000 gives 120 and 600000 gives 100;
     * otherwise it returns 120.
     */
    private int getTempo(MthdChunk chunk) {
        if (chunk != null) {
            ArrayList<MtrkChunk> mtrks = chunk.getMtrks();
            if (mtrks != null && mtrks.size() > 0) {
                ArrayList<TempoCount> tempoCounts = new ArrayList<>();
                for (int i = 0; i < mtrks.size(); i++) {
                    ArrayList<TempoCount> trackTempos = mtrks.get(i).getTempos();
                    if (trackTempos != null && trackTempos.size() > 0) {
                        for (int j=0; j<trackTempos.size(); j++){
                            if(!trackTempos.get(j).isDefault()){
                                tempoCounts.add(trackTempos.get(j));
                            }
                        }
                    }
                }
                if (tempoCounts.size() > 0) {
                    return  (int)((60000000f / tempoCounts.get(0).getTempo())+0.5f);
                }
            }
        }
        return 120;
    }

    @Override
    public void onClick(View view) {

        // Built for every click but broadcast only by prev and next, just before the rhythm is
        // switched.
        Intent i = new Intent("action_song_stop");
        // Any exception from a handler is printed and swallowed, so a failed click leaves the
        // fragment running.
        try{
            switch (view.getId()) {
                case R.id.iv_main_bluetooth:
                    int type = RemoteManager.getInstance().getConnectType();
                    // A USB connection shows the USB-connected toast and skips the Bluetooth
                    // permission flow.
                    if (type == ConstantValues.CONNECT_TYPE_USB) {
                        ToastUtils.show(R.string.txid_toast_usb_has_connected);
                        return;
                    }
                    connectBLE();
                    break;
                // 右上角 列表
                case R.id.iv_rhythm_list:
                    // Opening the rhythm list requires a connected instrument.
                    if (!RemoteManager.getInstance().isHardwareConnected()){
                        return;
                    }
                    if (sRhythmCallback != null) sRhythmCallback.switch2List();
                    break;
                case R.id.iv_play_paus:
                    // While recording, MainActivity's shared dialog is shown with the recording
                    // message and its OK, line and tip views made visible, and the action stops
                    // here; the same guard opens each of the following cases.
                    if(MainActivity.sPianoIsRecording){
                        if(!MainActivity.sDialog.isShowing()){
                            MainActivity.sDialog.show();
                        }
                        MainActivity.sLoadingInfoTextView.setText(R.string.txid_dialog_piano_is_recording);
                        MainActivity.sDialogLineView.setVisibility(View.VISIBLE);
                        MainActivity.sTextViewOK.setVisibility(View.VISIBLE);
                        MainActivity.sTextViewTip.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (!RemoteManager.getInstance().isHardwareConnected()){
                        return;
                    }
                    playAndPause(true);
                    break;
                case R.id.tv_tap:
                    if(MainActivity.sPianoIsRecording){
                        if(!MainActivity.sDialog.isShowing()){
                            MainActivity.sDialog.show();
                        }
                        MainActivity.sLoadingInfoTextView.setText(R.string.txid_dialog_piano_is_recording);
                        MainActivity.sDialogLineView.setVisibility(View.VISIBLE);
                        MainActivity.sTextViewOK.setVisibility(View.VISIBLE);
                        MainActivity.sTextViewTip.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (!RemoteManager.getInstance().isHardwareConnected()){
                        return;
                    }
                    clickTapTempo();
                    break;
                case R.id.iv_tempo_reduce:
                    if(MainActivity.sPianoIsRecording){
                        if(!MainActivity.sDialog.isShowing()){
                            MainActivity.sDialog.show();
                        }
                        MainActivity.sLoadingInfoTextView.setText(R.string.txid_dialog_piano_is_recording);
                        MainActivity.sDialogLineView.setVisibility(View.VISIBLE);
                        MainActivity.sTextViewOK.setVisibility(View.VISIBLE);
                        MainActivity.sTextViewTip.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (!RemoteManager.getInstance().isHardwareConnected()){
                        return;
                    }
                    // Passes false, unlike the broadcast and real-time paths, which apply received
                    // values with true.
                    tempo_view.setTempo(tempo_view.getTempo() - 1, false);
                    break;
                case R.id.iv_tempo_add:
                    if(MainActivity.sPianoIsRecording){
                        if(!MainActivity.sDialog.isShowing()){
                            MainActivity.sDialog.show();
                        }
                        MainActivity.sLoadingInfoTextView.setText(R.string.txid_dialog_piano_is_recording);
                        MainActivity.sDialogLineView.setVisibility(View.VISIBLE);
                        MainActivity.sTextViewOK.setVisibility(View.VISIBLE);
                        MainActivity.sTextViewTip.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (!RemoteManager.getInstance().isHardwareConnected()){
                        return;
                    }
                    tempo_view.setTempo(tempo_view.getTempo() + 1, false);
                    break;
                case R.id.iv_prev:
                    if(MainActivity.sPianoIsRecording){
                        if(!MainActivity.sDialog.isShowing()){
                            MainActivity.sDialog.show();
                        }
                        MainActivity.sLoadingInfoTextView.setText(R.string.txid_dialog_piano_is_recording);
                        MainActivity.sDialogLineView.setVisibility(View.VISIBLE);
                        MainActivity.sTextViewOK.setVisibility(View.VISIBLE);
                        MainActivity.sTextViewTip.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (!RemoteManager.getInstance().isHardwareConnected()){
                        return;
                    }
                    // The stop broadcast goes out before the callback moves to the previous
                    // rhythm.
                    getContext().sendBroadcast(i);
                    toPrevMidi();
                    break;
                 case R.id.iv_next:
                    if(MainActivity.sPianoIsRecording){
                        if(!MainActivity.sDialog.isShowing()){
                            MainActivity.sDialog.show();
                        }
                        MainActivity.sLoadingInfoTextView.setText(R.string.txid_dialog_piano_is_recording);
                        MainActivity.sDialogLineView.setVisibility(View.VISIBLE);
                        MainActivity.sTextViewOK.setVisibility(View.VISIBLE);
                        MainActivity.sTextViewTip.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (!RemoteManager.getInstance().isHardwareConnected()){
                        return;
                    }
                    getContext().sendBroadcast(i);
                    toNextMidi();
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void connectBLE() {
        // Requests every Bluetooth permission and fine location together; once granted it opens
        // BluetoothActivity, and a denial shows a toast.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getActivity(), new String[]{
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION
        }, new PermissionsResultAction() {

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
     * Sets the tempo from the gap between the last two taps only, with no averaging: taps 500 ms
     * apart give 120 BPM and 750 ms apart give 80.
     */
    private void clickTapTempo() {
        mTapClickList.add(System.currentTimeMillis());
        int size = mTapClickList.size();
        int tempo;
        if(mTapClickList.size() > 1){
            long timeOne = mTapClickList.get(size - 1);
            long timeTwo = mTapClickList.get(size - 2);
            tempo = (int)(60000f /(timeOne - timeTwo));
            tempo_view.setTempo(tempo,false);
            tempo_view.setWaitingMode(false);
        }else{
            // The first tap of a series puts the tempo view into waiting mode and highlights the
            // tap button until a second tap or the reset.
            tempo_view.setWaitingMode(true);
            tv_tap.setBackgroundResource(R.drawable.round_rect_tap_active);
        }
        // Removing the pending reset makes the 3 second window count from the latest tap; after it
        // runs, the next tap starts a new series.
        mHandlerTapTempo.removeCallbacksAndMessages(null);
        mHandlerTapTempo.postDelayed(new Runnable() {
            @Override
            public void run() {
                tempo_view.setWaitingMode(false);
                tv_tap.setBackgroundResource(R.drawable.round_rect_tap);
                mTapClickList.clear();
            }
        },3000);
    }

    /**
     * 播放/停止切换
     *
     * @param notify 是否需要发送至硬件
     */
    private void playAndPause(boolean notify) {
        // The flag changes before rhythmStop or rhythmPlay runs. notify is true for user actions
        // and false for broadcasts, so state received by broadcast is not sent back to the
        // hardware, while the callback is told in both cases.
        if (mIsPlaying) {
           mIsPlaying = false;
            rhythmStop();
            iv_play_paus.setImageResource(R.mipmap.song_play);
            if (notify) RemoteManager.getInstance().sendRhythmStart(false);
            if (sRhythmCallback != null) sRhythmCallback.rhythmStop();
        } else {
            mIsPlaying = true;
            rhythmPlay();
            iv_play_paus.setImageResource(R.mipmap.song_stop);
            if (notify) RemoteManager.getInstance().sendRhythmStart(true);
            if (sRhythmCallback != null) sRhythmCallback.rhythmPlay();
        }
    }
    private void rhythmPlay() {
    }

    /**
     * Plain shutdown lets a running tick finish, and -1 clears the beat highlight.
     */
    private void rhythmStop() {
        if(mExecutor != null){
            mExecutor.shutdown();
            mExecutor = null;
        }
        tempo_view.setIndicatorPos(-1);
    }

    /**
     * 前一个节奏
     */
    private void toPrevMidi() {
        if (sRhythmCallback != null) {
            sRhythmCallback.toPrev();
        }
    }

    /**
     * 后一个节奏
     */
    private void toNextMidi() {
        if (sRhythmCallback != null) {
            sRhythmCallback.toNext();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared only while it is still this instance's, so a main screen made before this one
        // was destroyed keeps its callback.
        if (sRhythmCallback == mRhythmCallback) {
            sRhythmCallback = null;
        }
        super.onDestroy();
    }

    /**
     * position is zero-based, unlike the one-based index in broadcasts, and positions out of range
     * are ignored. This only starts playback, when playSong is set and nothing is playing; it
     * never stops a playing rhythm.
     */
    public void itemSelectChange(int position, boolean playSong) {
        if (sRhythmCallback != null) {
            ArrayList<RhythmBinItem> detailList = sRhythmCallback.getMidiFilesDetail();
            if(detailList != null && detailList.size() > 0){
                if (position >= 0 && position < detailList.size()) {
                    RhythmBinItem item = detailList.get(position);
                    tv_midi_name.setText(StringUtils.isZhLanguage(getActivity()) ? item.getStyle() : item.getName());
                    if (!mIsPlaying && playSong) {
                        if(MainActivity.sPianoIsRecording){
                            if(!MainActivity.sDialog.isShowing()){
                                MainActivity.sDialog.show();
                            }
                            MainActivity.sLoadingInfoTextView.setText(R.string.txid_dialog_piano_is_recording);
                            MainActivity.sTextViewOK.setVisibility(View.VISIBLE);
                            MainActivity.sDialogLineView.setVisibility(View.VISIBLE);
                            MainActivity.sTextViewTip.setVisibility(View.VISIBLE);
                            return;
                        }
                        if (!RemoteManager.getInstance().isHardwareConnected()){
                            return;
                        }
                        playAndPause(true);
                    }
                }
            }
        }
    }

    /**
     * Every action carries its value in the extra_rhythmp_data extra, and the view updates here do
     * not send anything back.
     */
    private class RhythmBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_rhythm_play".equals(intent.getAction())) {
                // The page-switch task starts on every play broadcast, even when already playing;
                // the toggle runs only if stopped.
                new MyTask_rhythm().execute();
                if (mIsPlaying) {
                    return;
                }
                playAndPause(false);
            } else if ("action_rhythm_stop".equals(intent.getAction())) {
                if (!mIsPlaying) {
                    return;
                }
                playAndPause(false);
            } else if ("action_rhythm_tempo".equals(intent.getAction())) {
                // Defaulting to the current tempo means a broadcast without the extra leaves the
                // tempo unchanged.
                int tempo = intent.getIntExtra("extra_rhythmp_data", tempo_view.getTempo());
                tempo_view.setTempo(tempo, true);
            } else if ("action_rhythm_beat".equals(intent.getAction())) {
                int beat = intent.getIntExtra("extra_rhythmp_data", tempo_view.getBeat());
                tempo_view.updateBeat(beat);
            } else if ("action_rhythm_measure".equals(intent.getAction())) {
                if (!mIsPlaying) {
                    return;
                }
                int index = intent.getIntExtra("extra_rhythmp_data", -1);
                if (index != -1) {
                    // Turns the one-based measure count into a beat slot: with 4 beats, 4 gives 3
                    // and 5 gives 0; -1 passes through and clears the highlight.
                    index = (index - 1) % tempo_view.getBeat();
                }
                tempo_view.setIndicatorPos(index);
            } else if ("action_rhythm_volume".equals(intent.getAction())) {
                // The extra is a slider position applied as it is, without the tenfold scaling
                // used in setRealTimeParam.
                int value = intent.getIntExtra("extra_rhythmp_data", 1);
                rhythmVolumeSliderView.setPosition(value);
            }else if("action_rhythm_index".equals(intent.getAction())){
                // 更新当前节奏索引
                int index = intent.getIntExtra("extra_rhythmp_data", -1);
                if(index != -1){
                    if (sRhythmCallback != null) {
                        ArrayList<RhythmBinItem> detailList = sRhythmCallback.getMidiFilesDetail();
                        // The index is one-based; out of range, only the name update is skipped,
                        // and the list is still refreshed.
                        if (detailList != null && index >= 1 && index <= detailList.size()) {
                            tv_midi_name.setText(StringUtils.isZhLanguage(getActivity()) ? detailList.get(index-1).getStyle() :
                                    detailList.get(index-1).getName());
                        }
                        sRhythmCallback.updateRhythmList();
                    }
                }
            }else if("action_real_rhythm_playing".equals(intent.getAction())){
                // Flag 1 or 0 sets the play state and icon without notifying the callback or
                // hardware; other values are ignored.
                int flag = intent.getIntExtra("extra_rhythmp_data", -1);
                if(flag == 1){
                    mIsPlaying = true;
                    iv_play_paus.setImageResource(R.mipmap.song_stop);
                }else if(flag == 0){
                    mIsPlaying = false;
                    iv_play_paus.setImageResource(R.mipmap.song_play);
                    tempo_view.setIndicatorPos(-1);
                }
            }
        }
    }

    /**
     * Sleeps 200 ms off the main thread, then on the main thread sets MainActivity's page position
     * to 0 and asks the host to switch pages.
     */
    private class MyTask_rhythm extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // 数据处理完成后再进行页面跳转
            if (dataSaveCompleteCallback != null) {
                MainActivity.sPageSwitchPosition = 0;
                dataSaveCompleteCallback.switchPageAfterDataSaveComplete();
            }
        }
    }

    /**
     * Advances the beat indicator when run repeatedly. Each run scales the wall time since the
     * previous run by fixed/current beat length, so a faster tempo builds up time faster. For
     * example, starting at 500 ms (120 BPM) and moving to 150 BPM (400 ms) gives a factor of 1.25,
     * and a beat lands every 400 ms of real time. At most one beat advances per run.
     */
    class MyRunnable implements Runnable{

        private final long[] TIME_INTERVAL = {0,0};
        private float mmPlayAccumulateTime;
        private int mmPlayTimes = 0;
        private float mmDelta;
        private float mmTempoCurrTime;
        private final float mmTempoFixedTime;

        public MyRunnable(float tempoTime){
            // Both ends start at construction time, so the first run measures from when the
            // runnable was created.
            TIME_INTERVAL[1] = TIME_INTERVAL[0] = System.currentTimeMillis();
            mmTempoCurrTime = tempoTime;
            mmTempoFixedTime = tempoTime;
            mmPlayAccumulateTime = 0f;
        }
        @Override
        public void run() {
            if(mIsPlaying){
                TIME_INTERVAL[0] = TIME_INTERVAL[1];
                TIME_INTERVAL[1] = System.currentTimeMillis();
                mmDelta = (TIME_INTERVAL[1] - TIME_INTERVAL[0]) *(mmTempoFixedTime/mmTempoCurrTime);
                mmPlayAccumulateTime += mmDelta;
                // mmPlayTimes starts at 0, so the first run while playing lights slot 0 at once,
                // and each later beat needs another fixed beat length of scaled time.
                if(mmPlayAccumulateTime >= mmPlayTimes * mmTempoFixedTime){
                    tempo_view.setIndicatorPos(mmPlayTimes % tempo_view.getBeat());
                    mmPlayTimes++;
                }
            }else{
                // While stopped, every run clears the indicator.
                tempo_view.setIndicatorPos(-1);
            }
        }
        public void updateTempoTime(float currTime){
            mmTempoCurrTime = currTime;
        }
    }

    /**
     * Applies stored real-time values with their defaults. The rhythm number is one-based and
     * shows only when in range; the volume level times ten becomes the slider position, e.g. 3
     * gives 30; tempo and beat count go straight to the tempo view.
     */
    public void setRealTimeParam(){
        int tempo = GlobalConfigManager.getInstance().getRealTimeParam("real_r_tempo", 60);
        GlobalConfigManager.getInstance().getRealTimeParam("real_r_rhythm_denom", 4);
        int R_RHYTHM_NUMERS = GlobalConfigManager.getInstance().getRealTimeParam("real_r_rhythm_numer", 4);
        int volumValRhythm = GlobalConfigManager.getInstance().getRealTimeParam("real_r_volume", 1);
        int R_RHYTHM_NB = GlobalConfigManager.getInstance().getRealTimeParam("real_r_rhythm_nb",-1);
        if (R_RHYTHM_NB != -1){
            if(sRhythmCallback != null){
                ArrayList<RhythmBinItem> detailList = sRhythmCallback.getMidiFilesDetail();
                if (detailList != null && R_RHYTHM_NB >= 1 && R_RHYTHM_NB <= detailList.size()) {
                    tv_midi_name.setText(StringUtils.isZhLanguage(getActivity()) ? detailList.get(R_RHYTHM_NB-1).getStyle()
                            : detailList.get(R_RHYTHM_NB-1).getName());
                }
            }
        }
        rhythmVolumeSliderView.setPosition(volumValRhythm*10);
        tempo_view.setTempo(tempo,true);
        tempo_view.updateBeat(R_RHYTHM_NUMERS);
    }

    /**
     * Plays the accented or normal click at full left and right volume, priority 1, no loop and
     * normal rate; nothing plays if the pool is null.
     */
    private void playSoundPool(boolean accentuate){
        if(mSoundPool != null){
            mSoundPool.play(accentuate ? SOUND_IDS[0] : SOUND_IDS[1], 1, 1, 1, 0, 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the analytics page start here and its end in onPause, so each visible period is
        // reported as one page view.
        MobclickAgent.onPageStart("RhythmPlayFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RhythmPlayFragment");
    }
}
