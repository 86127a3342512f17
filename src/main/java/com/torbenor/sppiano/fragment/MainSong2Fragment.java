/*
 * Shows the list of accompaniment songs and keeps its play/stop state, position and volume in step
 * with a connected instrument, sending commands through RemoteManager and taking device reports as
 * local broadcasts. initData starts a background thread that first decodes the tempo table into
 * the shared AllSongTempoInfoManager map (one of two binary layouts, chosen by the file header)
 * and then reads the song list text, handing both to the main thread through mHandler. Song
 * length, the seek bar's target tick and the shown play time are converted between ticks and
 * seconds from each song's division, starting tempo and tempo change events. So the tempo table
 * must be loaded before any length or position is computed. The broadcast receiver is registered
 * when the root view is built and unregistered in onDestroyView.
 */
package com.torbenor.sppiano.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.activity.BluetoothActivity;
import com.torbenor.sppiano.activity.MainActivity;
import com.torbenor.sppiano.application.SpApplication;
import com.torbenor.sppiano.fragment.base.BaseFragment;
import com.torbenor.sppiano.helper.bluetooth.Bluetooth_LE_Manager;
import com.torbenor.sppiano.helper.grant.PermissionsManager;
import com.torbenor.sppiano.helper.grant.PermissionsResultAction;
import com.torbenor.sppiano.manager.AllSongTempoInfoManager;
import com.torbenor.sppiano.manager.ConstantValues;
import com.torbenor.sppiano.manager.GlobalConfigManager;
import com.torbenor.sppiano.manager.MidiResourceManager;
import com.torbenor.sppiano.manager.RemoteManager;
import com.torbenor.sppiano.manager.parse.bean.MthdChunk;
import com.torbenor.sppiano.manager.parse.main.ParseMidi;
import com.torbenor.sppiano.modules.EachSongTempoInfo;
import com.torbenor.sppiano.modules.MidiFileDetail;
import com.torbenor.sppiano.modules.SongBinItem;
import com.torbenor.sppiano.modules.TempoChangeEvent;
import com.torbenor.sppiano.modules.callback.DataSaveCompleteCallback;
import com.torbenor.sppiano.modules.callback.SliderViewChangeCallback;
import com.torbenor.sppiano.utils.FileUtils;
import com.torbenor.sppiano.utils.StringUtils;
import com.torbenor.sppiano.utils.TimeUtils;
import com.torbenor.sppiano.utils.ToastUtils;
import com.torbenor.sppiano.views.SliderView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

public class MainSong2Fragment extends BaseFragment {
    private MidiFileAdapter mMidAdapter;
    private ListView lv_list_mids;
    /**
     * Replaced only by a PARSE_MIDI_FINISH message carrying a non-empty list.
     */
    private ArrayList<MidiFileDetail> mMidiDetails = new ArrayList<MidiFileDetail>();

    /**
     * Message codes handled by mHandler; the values only need to differ from one another.
     */
    private static final int PARSE_OK = 1001;

    private static final int PARSE_OVER = 1002;
    private static final int PARSE_OVER_NO_CONNECTION = 1003;

    private static final int PLAY_UPDATE_TIME = 2000;

    private static final int PLAY_AUTO_NEXT = 2001;

    private static final int PARSE_MIDI_FINISH = 3001;
    /**
     * Position in the adapter's list, not the song number the device uses (SongBinItem.getIndex).
     * The tick and length helpers index the list with it, so it must be within 0..size-1 when they
     * run.
     */
    private int mCurrentPlayIndex;
    /**
     * Static, so it is shared across instances. getView reads it to draw the playing indicator,
     * and both local buttons and device broadcasts change it.
     */
    public static boolean mIsSongPlaying;

    private TextView tv_play_time;
    private TextView tv_song_time;
    private SeekBar sb_progress;

    private SliderView slider_view;
    private ImageView iv_prev;
    private ImageView iv_next;
    private ImageView iv_play_and_stop;
    /**
     * Static; it holds the view from the most recent initView call.
     */
    public static ImageView iv_main_bluetooth;

    /**
     * Current song length in whole seconds, as the divisor of every progress ratio. It starts at 1
     * so ratios computed before a length is known divide by a nonzero value.
     */
    private int mSongTime = 1;


    /**
     * Created with the default constructor, so it runs on the looper of the thread that builds the
     * fragment. The parse thread and the receiver funnel their UI updates through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == PARSE_OK) {
                // 解析数据完毕，更新UI
                if (mMidAdapter != null) {
                    mMidAdapter.notifyDataSetChanged();
                }

            } else if (msg.what == PARSE_OVER) {
                // List loaded from injected data: the current entry is marked selected, the
                // tracked tick and shown time restart at zero, and the end time is recomputed from
                // that entry's tempo index.
                SongBinItem item = null;
                if (mMidAdapter != null) {
                    // The bounds check keeps getItem from throwing when the new list is shorter
                    // than the remembered index.
                    if (mMidAdapter.getItems().size() > 0 && mCurrentPlayIndex >= 0 && mCurrentPlayIndex < mMidAdapter.getItems().size()) {
                        item = mMidAdapter.getItem(mCurrentPlayIndex);
                        item.setSelect(true);
                        songPlayCurrentTick = 0;
                        tv_play_time.setText(TimeUtils.getFormatTimeString(0));
                    }
                    mMidAdapter.notifyDataSetChanged();
                    if (item != null) {
                        // Runs after notifyDataSetChanged, so the list redraws even when no entry
                        // could be selected.
                        updateSongEndTime(item.getTempoIdx());
                    }
                }

            } else if (msg.what == PARSE_OVER_NO_CONNECTION) {
                // Same selection as PARSE_OVER, but the tracked tick and the end-time label are
                // left as they are.
                if (mMidAdapter != null) {
                    if (mMidAdapter.getItems().size() > 0 && mCurrentPlayIndex >= 0 && mCurrentPlayIndex < mMidAdapter.getItems().size()) {
                        SongBinItem item = mMidAdapter.getItem(mCurrentPlayIndex);
                        item.setSelect(true);
                        tv_play_time.setText(TimeUtils.getFormatTimeString(0));
                    }
                    mMidAdapter.notifyDataSetChanged();
                }

            } else if (msg.what == PLAY_UPDATE_TIME) {
                if (!mIsDragProgress) {//正在拖动则不更新最新时间
                    // The tick is stored before the range check below, so setRealTimeParam and
                    // later reads see it even when the display is not updated.
                    songPlayCurrentTick = (long)msg.obj;
                    // msg.obj carries a boxed Long from the receiver. Example: tick 57600 gives 59
                    // s; with mSongTime 120, progress is round(59 / 120 * 100) = 49.
                    int second = Math.round(getCurrentSongSecond((long)msg.obj));
                    int progress = Math.round(second / (float) mSongTime * 100);
                    // Ticks reported past the computed length leave the bar and label untouched
                    // instead of showing a time beyond the end.
                    if (second > mSongTime) {
                        return;
                    }
                    //更新
                    sb_progress.setProgress(progress);
                    tv_play_time.setText(TimeUtils.getFormatTimeString(second));
                }

            } else if (msg.what == PLAY_AUTO_NEXT) {
                toNext();

            } else if (msg.what == PARSE_MIDI_FINISH) {
                // An empty or null list keeps the previous details; the current song's end time is
                // refreshed either way.
                ArrayList<MidiFileDetail> list = (ArrayList<MidiFileDetail>) msg.obj;
                if (list != null && list.size() > 0) {
                    mMidiDetails.clear();
                    mMidiDetails.addAll(list);
                    ToastUtils.show("MIDI文件解析完成：count:" + mMidiDetails.size());
                }
                SongBinItem item = mMidAdapter.getItem(mCurrentPlayIndex);
                updateSongEndTime(item.getTempoIdx());
            }
        }
    };

    /**
     * True from the start to the end of a user drag on sb_progress; while set, device tick reports
     * do not move the bar.
     */
    private boolean mIsDragProgress;
    /**
     * Static, so the latest attached host's callback is the one MyTask_song uses.
     */
    private static DataSaveCompleteCallback mDataSaveCompleteCallback;
    private long mPlayTimeStamp;
    private SeekBar sGlobalSeekBar; //记录一下拖拽的进度条
    private int previousSongVolume = 0;//之前的伴奏的音量数据
    private long songPlayCurrentTick = 0; //最新的伴奏的播放的tick

    /**
     * The framework re-creates fragments through a public no-argument constructor.
     */
    public MainSong2Fragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host does not implement DataSaveCompleteCallback, the cast throws and the
        // static field keeps whatever value it had.
        if (context != null) {
            try {
                mDataSaveCompleteCallback = (DataSaveCompleteCallback) context;
            } catch (ClassCastException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so each built view has exactly one
        // live registration.
        initBroadcast();
        view_root = inflater.inflate(R.layout.fragment_main_song2, container, false);
        return view_root;
    }

    private void initBroadcast() {
        // Each action added here must have a matching branch in SongBroadcast.onReceive, or its
        // broadcasts are received and ignored.
        IntentFilter intent = new IntentFilter();
        intent.addAction("action_song_enter");
        intent.addAction("action_song_exit");
        // 伴奏播放了
        intent.addAction("action_song_play");
        // 伴奏停止了
        intent.addAction("action_song_stop");
        intent.addAction("action_song_index");
        // tempo
        intent.addAction("action_song_tempo");
        // 拍子相关
        intent.addAction("action_song_beat");
        // 小节相关
        intent.addAction("action_song_measure");
        intent.addAction("action_song_lead_measure");
        intent.addAction("action_song_beat_count");
        // 伴奏的音量(0~10)
        intent.addAction("action_song_volume");
        //伴奏的tick数据
        intent.addAction("action_song_global_tick");
        //伴奏的播放状态
        intent.addAction("action_real_song_playing");
        mSongBroadcast = new SongBroadcast();
        // From API 33 a receiver for non-system broadcasts must state its export flag;
        // RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(mSongBroadcast, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mSongBroadcast, intent);
        }
    }


    private SongBroadcast mSongBroadcast;

    @Override
    public void onDestroyView() {
        // Clearing the field after unregistering keeps a second call from unregistering an already
        // removed receiver, which would throw.
        if (mSongBroadcast != null) {
            getActivity().unregisterReceiver(mSongBroadcast);
            mSongBroadcast = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void initView(View view) {
        lv_list_mids = view.findViewById(R.id.lv_list_mids);
        // The adapter starts empty; getInitData or injectSongBinString fills its list later.
        mMidAdapter = new MidiFileAdapter();
        lv_list_mids.setAdapter(mMidAdapter);
        tv_play_time = view.findViewById(R.id.tv_play_time);
        tv_song_time = view.findViewById(R.id.tv_song_time);
        sb_progress = view.findViewById(R.id.sb_progress);
        slider_view = view.findViewById(R.id.slider_view);
        iv_prev = view.findViewById(R.id.iv_prev);
        iv_next = view.findViewById(R.id.iv_next);
        iv_play_and_stop = view.findViewById(R.id.iv_play_and_stop);
        iv_play_and_stop.setImageResource(R.mipmap.song_play);
        iv_main_bluetooth = view.findViewById(R.id.iv_main_bluetooth);
    }

    @Override
    protected void initListener() {
        // Clicks on these four views are routed to onClick below.
        iv_prev.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        iv_main_bluetooth.setOnClickListener(this);
        iv_play_and_stop.setOnClickListener(this);
        lv_list_mids.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the piano is recording, the shared dialog explains why nothing happens,
                // and no song change is sent.
                if (MainActivity.sPianoIsRecording) {
                    if (!MainActivity.sDialog.isShowing()) {
                        MainActivity.sDialog.show();
                    }

                    MainActivity.sLoadingInfoTextView.setText(R.string.txid_dialog_piano_is_recording);
                    MainActivity.sDialogLineView.setVisibility(View.VISIBLE);

                    MainActivity.sTextViewOK.setVisibility(View.VISIBLE);

                    MainActivity.sTextViewTip.setVisibility(View.VISIBLE);
                    return;
                }
                // Without a device connection a tap neither changes the selection nor sends
                // anything.
                if (!RemoteManager.getInstance().isHardwareConnected()) {
                    return;
                }

                // 122为BLE连接
                if(RemoteManager.getInstance().getConnectType() == ConstantValues.CONNECT_TYPE_BLUETOOTH&&!Bluetooth_LE_Manager.mCanWriteNext){
                    return;
                }

                // The rhythm player is told to stop before the accompaniment changes, so the two
                // do not play at once.
                Intent rhythmStop = new Intent("action_rhythm_stop");
                getActivity().sendBroadcast(rhythmStop);

                ArrayList<SongBinItem> songBinItems = mMidAdapter.getItems();
                // Exactly one row is marked selected: the tapped one.
                for (int i = 0; i < songBinItems.size(); i++) {
                    songBinItems.get(i).setSelect(position==i);
                }
                mMidAdapter.notifyDataSetChanged();
                // Tapping the song that is already playing only refreshes the highlight; it is not
                // restarted.
                if (position == mCurrentPlayIndex && mIsSongPlaying) {
                    return;
                }

                mCurrentPlayIndex = position;
                tv_play_time.setText(TimeUtils.getFormatTimeString(0));

                // updateSongEndTime below sets mSongTime and the label again from the item's tempo
                // index, so that value is the one that stays.
                mSongTime = (int) getSongTime(position+1);
                String songTime = TimeUtils.getFormatTimeString(mSongTime);
                tv_song_time.setText(songTime);
                SongBinItem mBinItem = songBinItems.get(mCurrentPlayIndex);
                updateSongEndTime(mBinItem.getTempoIdx());

                // sGlobalSeekBar is non-null only after the seek bar has reported a change, so
                // before the first drag the bar is not reset here.
                if(sGlobalSeekBar!=null){
                    sGlobalSeekBar.setProgress(0);
                }

                // While playing, only the new song number is sent; the tick reset makes the time
                // display start again from zero.
                if (mIsSongPlaying) {
                    songPlayCurrentTick = 0;
                    RemoteManager.getInstance().sendSongNumber(songBinItems.get(position).getIndex());

                } else {
                    // When stopped, the song number is sent first and then playback is started, so
                    // the device plays the newly chosen song.
                    RemoteManager.getInstance().sendSongNumber(songBinItems.get(position).getIndex());
                    if (MainActivity.sPianoIsRecording) {
                        if (!MainActivity.sDialog.isShowing()) {
                            MainActivity.sDialog.show();
                        }

                        MainActivity.sLoadingInfoTextView.setText(R.string.txid_dialog_piano_is_recording);
                        MainActivity.sDialogLineView.setVisibility(View.VISIBLE);

                        MainActivity.sTextViewOK.setVisibility(View.VISIBLE);

                        MainActivity.sTextViewTip.setVisibility(View.VISIBLE);
                    } else if (RemoteManager.getInstance().isHardwareConnected()) {
                        //给硬件发送开始播放命令
                        songPlayCurrentTick = 0;
                        // mIsSongPlaying is false on this path, so playOrStop starts playback and
                        // sends the play command.
                        playOrStop(false);
                    }
                }
            }
        });
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the time label follows a drag; sb_progress already moves under the finger.
                // Example: progress 25 with mSongTime 200 shows 0:50 (format from TimeUtils).
                if (RemoteManager.getInstance().isHardwareConnected()) {
                    if (!MainActivity.sPianoIsRecording) {
                        sGlobalSeekBar = seekBar;
                        if (mIsDragProgress) {
                            if (RemoteManager.getInstance().isHardwareConnected()) {
                                tv_play_time.setText(TimeUtils.getFormatTimeString(Math.round((progress / 100f * mSongTime))));
                            }

                        }
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (RemoteManager.getInstance().isHardwareConnected()) {
                    if (!MainActivity.sPianoIsRecording) {
                        // This flag is set only when connected and not recording, so in other
                        // cases device tick reports keep moving the bar during a touch.
                        mIsDragProgress = true;
                    }

                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (RemoteManager.getInstance().isHardwareConnected()) {
                    if (!MainActivity.sPianoIsRecording) {
                        // Clearing the flag first lets the next device tick report update the bar
                        // again.
                        mIsDragProgress = false;
                        sGlobalSeekBar = seekBar;
                        // Any position short of the end is sent as a seek; reaching the end is
                        // treated as finishing the song.
                        if (seekBar.getProgress() < seekBar.getMax() && RemoteManager.getInstance().isHardwareConnected()) {
                            //发送tick数据，断开状态下不需要发送任何数据
                            long songGlobalTick = getCurrentTick(seekBar.getProgress());
                            //发送tick数据
                            byte[] byteArray = new byte[]{
                                    (byte) ((songGlobalTick >> (7 + 7 + 7)) & 0x7F),
                                    (byte) ((songGlobalTick >> (7 + 7)) & 0x7F),
                                    (byte) ((songGlobalTick >> 7) & 0x7F),
                                    (byte) (songGlobalTick & 0x7F)
                            };
                            // The tick goes out as four 7-bit groups, most significant first, so
                            // every byte stays below 0x80. Example: 300000 gives {0, 18, 39, 96},
                            // the same split setRealTimeParam reassembles.
                            RemoteManager.getInstance().sendAllData(5, 24, byteArray);
                        } else {//拖到最后进行伴奏自动下一首
                            // At the end while playing, the next song is chosen; when stopped, the
                            // bar simply returns to the start.
                            if (mIsSongPlaying) {
                                toNext();
                            } else {
                                seekBar.setProgress(0);
                            }
                        }
                    }
                }
            }
        });
        slider_view.setSliderChangeListener(new SliderViewChangeCallback() {
            @Override
            public void onSliderChange(SliderView _slider_view, int position, boolean fromUser) {
                if (RemoteManager.getInstance().isHardwareConnected()) {
                    // Slider position is mapped to a 0..10 volume step by rounding up per ten: 37
                    // gives 4, 40 gives 4, 41 gives 5, 0 gives 0.
                    int volumeNum = (int) Math.ceil(Math.ceil(position / 10f));
                    if (fromUser) {
                        // Only user moves that change the step are sent, so dragging within one
                        // step sends nothing.
                        if (previousSongVolume != volumeNum) {
                            RemoteManager.getInstance().sendSongVolume(volumeNum);
                            previousSongVolume = volumeNum;
                        }

                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Playback state is reset before loading; the list stays empty until the background thread
        // posts it.
        mCurrentPlayIndex = 0;
        mIsSongPlaying = false;
        mIsDragProgress = false;

        // File reading and parsing run off the main thread; results reach the UI only through
        // mHandler.
        new Thread() {
            public void run() {
                parseData();
            }
        }.start();
    }

    /**
     * Converts a seek bar percentage into a song tick for the current song. The percentage becomes
     * microseconds of mSongTime, then the tempo segments are walked, using ticks ×
     * microseconds-per-tick within each segment.
     */
    private long getCurrentTick(int progress) {
        SongBinItem songBinItem = mMidAdapter.getItems().get(mCurrentPlayIndex);
        int tempoIdx = songBinItem.getTempoIdx();
        // 获取归档后的数据
        EachSongTempoInfo eachSongTempo;
        long originalTempo, division;
        // Tempo maps are keyed by tempo index starting at 1, as filled by parseSP200 and
        // parseOther.
        eachSongTempo = AllSongTempoInfoManager.getInstance().getAllSongTempoInfo().getAllSongTempoInfoMap().get(tempoIdx);
        originalTempo = eachSongTempo.getOriginalTempo();
        // 分辨率
        division = eachSongTempo.getDivision();
        long deltaTicks;//
        long eventTempo = 0;//节拍数据
        long nextTick;//下一个tick
        long prevTick = 0;//上一个tick
        int tempoChangeEventSize = eachSongTempo
                .getTempoChangeEventMap().size();
        long deltaUs ;
        //将当前进度对应的秒数转换为微秒
        long tickus = Math.round((progress / 100f * mSongTime )*1000*1000);
        long currentTick = 0;
        //需要将所有的时间转换为微秒
        if (tempoChangeEventSize != 0) {
            // 根据节拍事件改变，计算节拍
            for (int j = 0; j < tempoChangeEventSize; j++) {
                // Events are read by keys 0..size-1, which the parsers assign in file order, so
                // segments are walked from the start of the song.
                TempoChangeEvent tempoChangeEvent = eachSongTempo
                        .getTempoChangeEventMap().get(j);
                nextTick = tempoChangeEvent
                        .getOnTempoChangeTick();
                //微秒
                deltaUs = ((originalTempo / division) * (nextTick - prevTick));
                // The target falls inside this segment: only the remaining microseconds are
                // converted. With tempo 500000 and division 500, 250,000 µs gives 250 ticks.
                if (tickus <= deltaUs) {
                    currentTick += (tickus * division) / originalTempo;
                    break;
                } else {
                    // The whole segment is passed: its ticks are added, its time is subtracted,
                    // and the event's tempo applies to the next segment.
                    currentTick += (nextTick - prevTick);
                    tickus -= deltaUs;
                    originalTempo = tempoChangeEvent.getTempoToChange();
                    prevTick = tempoChangeEvent.getOnTempoChangeTick();
                }
                // After the last event, whatever time is left is converted at the final tempo.
                // Example: tempo 500000, division 500, event at tick 1000 to 250000 and 1,250,000
                // µs: 1000 ticks, then 250,000 µs at 500 µs per tick gives 500 more, so 1500.
                if (j == tempoChangeEventSize-1) {
                    eventTempo =tempoChangeEvent.getTempoToChange();
                    currentTick +=(tickus*division)/eventTempo;
                }
            }
        } else {
            // Single tempo: with 500000 µs per beat and division 480, 60,000,000 µs gives
            // 60,000,000 × 480 / 500000 = 57600 ticks.
            eventTempo =originalTempo;
            deltaTicks =Math.round((tickus*division)/originalTempo);
            currentTick+=deltaTicks;
        } // if
        return currentTick;
    }

    /**
     * 根据tick计算当前播放到的秒数
     * @return
     */
    private int getCurrentSongSecond(long nextTick){
        // Inverse of getCurrentTick: sums the microseconds of each tempo segment up to nextTick
        // and returns whole seconds.
        SongBinItem songBinItem = mMidAdapter.getItems().get(mCurrentPlayIndex);
        int tempoIdx = songBinItem.getTempoIdx();
        // 获取归档后的数据
        EachSongTempoInfo eachSongTempo;
        long originalTempo, division;
        eachSongTempo = AllSongTempoInfoManager.getInstance().getAllSongTempoInfo().getAllSongTempoInfoMap().get(tempoIdx);
        originalTempo = eachSongTempo.getOriginalTempo();
        // 分辨率
        division = eachSongTempo.getDivision();
        long prevTick = 0L;//上一个tick
        int tempoChangeEventSize = eachSongTempo
                .getTempoChangeEventMap().size();
        long deltaUs;
        //总的过去时间，微妙；
        long totalTime = 0;
        //需要将所有的时间转换为微秒
        if (tempoChangeEventSize != 0) {
            // 根据节拍事件改变，计算节拍
            for (int j = 0; j < tempoChangeEventSize; j++) {
                TempoChangeEvent tempoChangeEvent = eachSongTempo
                        .getTempoChangeEventMap().get(j);
                // nextTick lies within this segment, so only the ticks from the previous change
                // point count.
                if(nextTick<=tempoChangeEvent.getOnTempoChangeTick()){
                    totalTime+=(originalTempo/division)*(nextTick-prevTick);
                    break;
                }else{
                    totalTime+=(originalTempo/division)*(tempoChangeEvent.getOnTempoChangeTick()-prevTick);
                    originalTempo = tempoChangeEvent.getTempoToChange();
                    prevTick = tempoChangeEvent.getOnTempoChangeTick();
                }
                //最后一个改变点之后的时间
                if(j==tempoChangeEventSize-1) {
                    // Ticks beyond the last change point run at the last event's tempo. Example:
                    // division 500, event at tick 1000 to 250000, nextTick 1500: 1,000,000 µs
                    // before plus 250,000 µs after, 1.25 s in total.
                    long deltaTicks = nextTick - tempoChangeEvent.getOnTempoChangeTick();
                    deltaUs = ((tempoChangeEvent.getTempoToChange() / division) * (deltaTicks));

                    //需要将所有的时间转换为微秒
                    totalTime+=deltaUs;
                } // if
            }
        }else{
            //无tempo数据，无需遍历
            long deltaTicks = nextTick;
            // No tempo changes: tick 57600 at 500000 µs per beat and division 480 gives 500000 /
            // 480 = 1041 µs per tick, so 59,961,600 µs.
            deltaUs = ((originalTempo / division) * (deltaTicks));
            //需要将所有的时间转换为微秒
            totalTime+=deltaUs;
        }
        // Long division drops the fraction before rounding, so 59,961,600 µs yields 59.
        int time = Math.round((totalTime/1000/1000));
        return time;
    }

    /**
     * 计算伴奏是长度(s秒为单位)
     *
     * @return
     */
    private long getSongTime(int index) {
        // 曲谱编号
        int tempoIdx = index;
        // 获取归档后的数据
        EachSongTempoInfo eachSongTempo;
        long originalTempo, division, tickTotal;
        // index is a key of the tempo map, starting at 1.
        eachSongTempo = AllSongTempoInfoManager.getInstance().getAllSongTempoInfo().getAllSongTempoInfoMap().get(tempoIdx);
        originalTempo = eachSongTempo.getOriginalTempo();
        // 分辨率
        division = eachSongTempo.getDivision();
        tickTotal = eachSongTempo.getTickTotal();
        int tempoChangeEventSize = eachSongTempo
                .getTempoChangeEventMap().size();
        //没有节拍改变事件
        if (tempoChangeEventSize == 0) {
            // Example: tempo 500000, division 480, 96000 ticks gives 1041 × 96000 = 99,936,000 µs,
            // so 99 seconds after integer division.
            return (originalTempo / division) * (tickTotal) / 1000 / 1000;
        }
        //总的过去时间，微妙；
        long totalTime = 0;
        //需要将所有的时间转换为微秒
        long deltaUs;
        long prevTick = 0;
        // Each event closes a segment that ran at the tempo in force before it; the event's tempo
        // then applies from its tick on.
        for (int j = 0; j < tempoChangeEventSize; j++) {
            TempoChangeEvent tempoChangeEvent = eachSongTempo
                    .getTempoChangeEventMap().get(j);
            deltaUs = ((originalTempo / division) * (tempoChangeEvent
                    .getOnTempoChangeTick() - prevTick));
            //需要将所有的时间转换为微秒
            totalTime += deltaUs;
            prevTick = tempoChangeEvent.getOnTempoChangeTick();
            originalTempo = tempoChangeEvent.getTempoToChange();
        }
        // The part after the last change point, up to the song's total ticks, runs at the last
        // tempo.
        long lastDeltaTicks = tickTotal - prevTick;
        long lastDeltaUs = ((originalTempo / division) * (lastDeltaTicks));
        //需要将所有的时间转换为微秒
        totalTime += lastDeltaUs;

        return totalTime / 1000 / 1000;
    }

    /**
     * Applies the configured maximum only when the key is present and positive; otherwise the
     * slider keeps its current maximum.
     */
    public void setVolumeMax() {
        //S_VOLUME_MAX
        Map<String, Integer> mapSong = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapSong();
        if (mapSong != null) {
            Integer volume = mapSong.get("S_VOLUME_MAX");
            if (volume != null && volume > 0) {
                slider_view.setMaxPos(volume);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Built once here and used by both the previous and next buttons.
        Intent rhythmStop = new Intent("action_rhythm_stop");
        switch (v.getId()) {
            case R.id.iv_main_bluetooth:
                //直接启动界面就好，123为USB连接
                if(RemoteManager.getInstance().getConnectType() == ConstantValues.CONNECT_TYPE_USB){
                    ToastUtils.show(R.string.txid_toast_usb_has_connected);
                    return;
                }
                // USB connections return above, so only other connection types open the Bluetooth
                // screen.
                connectBLE();

                break;
            case R.id.iv_play_and_stop:
                // Recording blocks play and stop with the same dialog as the list.
                if (MainActivity.sPianoIsRecording) {

                    if (!MainActivity.sDialog.isShowing()) {
                        MainActivity.sDialog.show();
                    }

                    MainActivity.sLoadingInfoTextView.setText(R.string.txid_dialog_piano_is_recording);
                    MainActivity.sDialogLineView.setVisibility(View.VISIBLE);

                    MainActivity.sTextViewOK.setVisibility(View.VISIBLE);

                    MainActivity.sTextViewTip.setVisibility(View.VISIBLE);
                    return;
                }
                if (RemoteManager.getInstance().isHardwareConnected()) {
                    // On a Bluetooth LE link a press is dropped while
                    // Bluetooth_LE_Manager.mCanWriteNext is false.
                    if(RemoteManager.getInstance().getConnectType() == ConstantValues.CONNECT_TYPE_BLUETOOTH&&!Bluetooth_LE_Manager.mCanWriteNext){
                        return;
                    }
                    playOrStop(false);
                }

                break;
            case R.id.iv_prev:
                // The write check here runs before the connection check, unlike the play button.
                if (MainActivity.sPianoIsRecording) {
                    if (!MainActivity.sDialog.isShowing()) {
                        MainActivity.sDialog.show();
                    }
                    MainActivity.sLoadingInfoTextView.setText(R.string.txid_dialog_piano_is_recording);
                    MainActivity.sDialogLineView.setVisibility(View.VISIBLE);

                    MainActivity.sTextViewOK.setVisibility(View.VISIBLE);

                    MainActivity.sTextViewTip.setVisibility(View.VISIBLE);
                    return;
                }
                if(RemoteManager.getInstance().getConnectType() == ConstantValues.CONNECT_TYPE_BLUETOOTH&&!Bluetooth_LE_Manager.mCanWriteNext){
                    return;
                }

                // The rhythm player is stopped first, as on list taps, then the previous song is
                // selected.
                if (RemoteManager.getInstance().isHardwareConnected()) {
                    getActivity().sendBroadcast(rhythmStop);
                    toPrev();
                }

                break;
            case R.id.iv_next:
                if (MainActivity.sPianoIsRecording) {
                    if (!MainActivity.sDialog.isShowing()) {
                        MainActivity.sDialog.show();
                    }

                    MainActivity.sLoadingInfoTextView.setText(R.string.txid_dialog_piano_is_recording);
                    MainActivity.sDialogLineView.setVisibility(View.VISIBLE);

                    MainActivity.sTextViewOK.setVisibility(View.VISIBLE);

                    MainActivity.sTextViewTip.setVisibility(View.VISIBLE);
                    return;
                }
                if(RemoteManager.getInstance().getConnectType() == ConstantValues.CONNECT_TYPE_BLUETOOTH&&!Bluetooth_LE_Manager.mCanWriteNext){
                    return;
                }
                if (RemoteManager.getInstance().isHardwareConnected()) {
                    getActivity().sendBroadcast(rhythmStop);
                    toNext();
                }
                break;
        }
    }

    private void connectBLE() {
        // The Bluetooth screen opens only after every listed permission is granted; each denial
        // shows a toast.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getActivity()
                , new String[]{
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
     * Flips the state; isExternal is true when the device reported the change, so no command is
     * sent back to it.
     */
    private void playOrStop(boolean isExternal) {
        if (mIsSongPlaying) {
            stopPlay(isExternal);
        } else {
            playSong(isExternal);
        }
        // Redraws rows so the playing indicator matches the new state.
        mMidAdapter.notifyDataSetChanged();
    }

    private void toNext() {
        // The tick is cleared first so the next time display for the new song starts from zero.
        songPlayCurrentTick = 0;
        switchSelect(1);
    }

    private void toPrev() {
        songPlayCurrentTick = 0;
        switchSelect(-1);
    }

    /**
     * offset为-1，上一首，为1，下一首
     */
    private void switchSelect(int offset) {
        ArrayList<SongBinItem> songBinItems = mMidAdapter.getItems();
        // 切换选中的item
        int current = mCurrentPlayIndex + offset;
        // The index wraps at both ends. With 5 songs, next from index 4 gives 0 and previous from
        // 0 gives 4.
        if (current < 0) {
            mCurrentPlayIndex = songBinItems.size() - 1;
        } else {
            if (current > songBinItems.size() - 1) {
                mCurrentPlayIndex = 0;
            } else {
                mCurrentPlayIndex = current;
            }
        }
        // Set to the device song number of the new row; stays -1 when no row matches.
        int sendIndex = -1;
        for (int i = 0; i < songBinItems.size(); i++) {
            songBinItems.get(i).setSelect(false);
            if (i == mCurrentPlayIndex) {
                songBinItems.get(i).setSelect(true);
                sendIndex = songBinItems.get(i).getIndex();
            }
        }
        //设置进度为0
        sb_progress.setProgress(0);
        //时间设置为0
        tv_play_time.setText(TimeUtils.getFormatTimeString(0));
        SongBinItem mBinItem = songBinItems.get(mCurrentPlayIndex);
        updateSongEndTime(mBinItem.getTempoIdx());

        mMidAdapter.notifyDataSetChanged();
        // Scrolls the new row into view, placed 200 pixels below the list's top.
        lv_list_mids.setSelectionFromTop(mCurrentPlayIndex, 200);
        // Only positive song numbers are sent to the device.
        if (sendIndex > 0) {
            //重新发送伴奏
            RemoteManager.getInstance().sendSongNumber(sendIndex);
        }
    }

    private void stopPlay(boolean isExternal) {
        // Updates the local state and icon; the stop command goes out only for local presses.
        mIsSongPlaying = false;
        iv_play_and_stop.setImageResource(R.mipmap.song_play);
        mMidAdapter.notifyDataSetChanged();

        //如果是硬件控制的，则不需要给硬件发送命令
        if (!isExternal) {
            RemoteManager.getInstance().sendSongPlayStop(false);
        }

    }

    private void playSong(boolean isExternal) {
        // Marks playing at once; the icon shows pause and rows show the animated indicator on
        // their next redraw.
        mIsSongPlaying = true;
        iv_play_and_stop.setImageResource(R.mipmap.song_pause);

        //如果是硬件控制的，则不需要给硬件发送命令
        if (!isExternal) {
            RemoteManager.getInstance().sendSongPlayStop(true);
        }

    }

    public void setGlobalConfig() {

    }

    public void setRealTimeParam() {

        //伴奏S_SONG_NB

        int realTimeSong_nb = GlobalConfigManager.getInstance().getRealTimeParam("real_s_song_nb", -1);
        // -1 is the default for a value not reported. The song number is matched with getIndex; if
        // none matches, mCurrentPlayIndex keeps its old value.
        if (realTimeSong_nb != -1) {
            if (mMidAdapter != null) {
                if (mMidAdapter != null && mMidAdapter.getItems() != null && mMidAdapter.getItems().size() > 0) {

                    ArrayList<SongBinItem> songBinItems = mMidAdapter.getItems();
                    for (int i = 0; i < songBinItems.size(); i++) {
                        // Every row is reassigned so only the reported song stays highlighted.
                        songBinItems.get(i).setSelect(songBinItems.get(i).getIndex() == realTimeSong_nb);
                        if (realTimeSong_nb == songBinItems.get(i).getIndex()) {
                            mCurrentPlayIndex = i;
                        }
                    }
                    mMidAdapter.notifyDataSetChanged();
                    lv_list_mids.setSelectionFromTop(mCurrentPlayIndex, 200);

                    // The end time follows the song now selected, so the progress math below
                    // divides by its length.
                    SongBinItem mBinItem = mMidAdapter.getItems().get(mCurrentPlayIndex);
                    updateSongEndTime(mBinItem.getTempoIdx());
                } // if
            } // if
        }

        // The reported step is scaled by ten for the slider; e.g. 7 becomes position 70.
        int realTimeVolume = GlobalConfigManager.getInstance().getRealTimeParam("real_s_song_volume", -1);
        if (realTimeVolume != -1) {

            //范围0~10
            slider_view.setPosition(realTimeVolume * 10);
        } // if

        // Parts 1 to 4 hold the global tick's 7-bit groups, part 1 the least significant.
        int realTimeGlobal_tick_1 = GlobalConfigManager.getInstance().getRealTimeParam("real_s_song_globaltick_1", -1);
        int realTimeGlobal_tick_2 = GlobalConfigManager.getInstance().getRealTimeParam("real_s_song_globaltick_2", -1);
        int realTimeGlobal_tick_3 = GlobalConfigManager.getInstance().getRealTimeParam("real_s_song_globaltick_3", -1);
        int realTimeGlobal_tick_4 = GlobalConfigManager.getInstance().getRealTimeParam("real_s_song_globaltick_4", -1);
        // All four parts must be present; if any reads -1, or the list holds no current song, the
        // shown time is left unchanged.
        if (realTimeGlobal_tick_1 != -1 && realTimeGlobal_tick_2 != -1 && realTimeGlobal_tick_3 != -1 && realTimeGlobal_tick_4 != -1
                && mCurrentPlayIndex < mMidAdapter.getItems().size()) {
            // Example: parts 4..1 = 0, 18, 39, 96 give 18 × 16384 + 39 × 128 + 96 = 300000.
            songPlayCurrentTick = (((long) realTimeGlobal_tick_4 & 0x7F) << (7 + 7 + 7)) | (((long) realTimeGlobal_tick_3 & 0x7F) << (7 + 7)) | (((long) realTimeGlobal_tick_2 & 0x7F) << 7) | ((long) realTimeGlobal_tick_1 & 0x7F);
            int second = Math.round(getCurrentSongSecond(songPlayCurrentTick));
            // The length is the current song's, which updateSongEndTime took from its tempo index.
            long song_nb = mSongTime;
            if (sb_progress != null) {
                // Example: 45 s of a 120 s song gives round(45 / 120 × 100) = 38.
                sb_progress.setProgress(Math.round((float)second / song_nb*100));
            }
            tv_play_time.setText(TimeUtils.getFormatTimeString(second));

        }


    }

    /**
     * Runs on the thread started by initData.
     */
    private void parseData() {
        // 获取伴奏信息
        getInitData();
    }

    private void getSongTempo() {
        // With a device name set, files come from that named folder under internal storage;
        // otherwise from the default init folder.
        String sourcePathName = getActivity().getFilesDir().getAbsolutePath() + "/" + ConstantValues.INIT_DATA_DIR;
        if (!SpApplication.deviceName.equals("")) {
            sourcePathName = SpApplication.getApplication().getFilesDir().getAbsolutePath() + "/" + SpApplication.deviceName;
        }

        // 内部存储中的路径
        String initPath = sourcePathName + "/" + ConstantValues.APP_SONG_TEMPO_TB;
        File songfile = new File(initPath);
        // Assets are copied only for the default folder; a missing file in a device folder falls
        // through, and the read below fails and is caught.
        if (!songfile.exists() && SpApplication.deviceName.equals("")) {
            try {
                // 拷贝到内部存储中
                AssetManager mgr = getActivity().getAssets();
                InputStream songInputStream = mgr
                        .open(ConstantValues.INIT_DATA_DIR + "/" + ConstantValues.APP_SONG_TEMPO_TB);
                FileUtils.copyFile(songInputStream, sourcePathName,
                        ConstantValues.APP_SONG_TEMPO_TB);
                songInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            // The whole file is read into memory, sized by available().
            FileInputStream fileInputStream = new FileInputStream(songfile);

            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            fileInputStream.close();
            //根据文件头识别格式，头两个字节为0xFF则不是SP-200格式
            if ((bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFF) {
                // The 0xFF 0xFF header selects the bpm-based variable-length layout; anything else
                // is read as fixed 7-byte events.
                parseOther(bytes);
            } else {
                //解析sp200
                parseSP200(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } // try
    }

    private void parseSP200(byte[] bytes) {
        // Layout: song count (2 bytes, low first); per song length (2, low first), division (2,
        // high first), total ticks (4, low first), tempo in microseconds (3, high first), then
        // 7-byte events.
        int index = 0;
        long songNb = (((long) bytes[index++]) & 0xFF) | ((((long) bytes[index++]) & 0xFF) << 8);
        AllSongTempoInfoManager.getInstance().getAllSongTempoInfo().setSongCount(songNb);
        int b = 0;
        while (b < songNb) {
            // the length of the song tempo data
            long eachSongDataLength = ((long) bytes[index++] & 0xFF)
                    | (((long) bytes[index++] & 0xFF) << 8);
            long division = (((long) bytes[index++] & 0xFF)
                    << 8) | (((long) bytes[index++] & 0xFF));
            long tickTotal = (((long) bytes[index++]) & 0xFF)
                    | ((((long) bytes[index++]) & 0xFF) << 8)
                    | ((((long) bytes[index++]) & 0xFF) << 16)
                    | ((((long) bytes[index++]) & 0xFF) << 24);
            long originalTempo = (((long) bytes[index++] & 0xFF) << 16)
                    | (((long) bytes[index++] & 0xFF) << 8)
                    | ((long) bytes[index++] & 0xFF);

            EachSongTempoInfo eachSongTempo = new EachSongTempoInfo();// 保存每一首歌的节奏信息
            eachSongTempo.setEachSongDataLength(eachSongDataLength);
            eachSongTempo.setDivision(division);
            eachSongTempo.setTickTotal(tickTotal);
            eachSongTempo.setOriginalTempo(originalTempo);

            // 前9个字节不算，也就是一首歌的Tick的所有改变事件
            long tempoEventLength = (eachSongDataLength - 9) / 7;// 节拍数量
            // Each event is a 4-byte tick (low first) and a 3-byte tempo (high first). Example:
            // length 23 gives (23 - 9) / 7 = 2 events.
            for (long i = 0; i < tempoEventLength; i++) {
                long OnTempoChangeTick = (((long) bytes[index++]) & 0xFF)
                        | (((long) bytes[index++]) & 0xFF) << 8
                        | (((long) bytes[index++]) & 0xFF) << 16
                        | (((long) bytes[index++]) & 0xFF) << 24;

                long TempoToChange = ((long) bytes[index++] & 0xFF) << 16
                        | ((long) bytes[index++] & 0xFF) << 8
                        | ((long) bytes[index++] & 0xFF);

                TempoChangeEvent tc = new TempoChangeEvent();
                tc.setOnTempoChangeTick(OnTempoChangeTick);
                tc.setTempoToChange(TempoToChange);
                // Events are keyed 0, 1, 2… in file order, which the tick and time walks rely on.
                eachSongTempo.getTempoChangeEventMap().put((int) i, tc);
            } // for
            // Songs are keyed from 1 because b is incremented before use.
            AllSongTempoInfoManager.getInstance().getAllSongTempoInfo()
                    .getAllSongTempoInfoMap().put(++b, eachSongTempo);
        } // for
    }

    /**
     * Read cursor shared by parseOther and byteArray2Tick; each call into byteArray2Tick advances
     * it past the tick it reads.
     */
    private int currentByte=2;

    private void parseOther(byte[] bytes) {
        // 前两个字节为文件头
        int index = 2;
        // After the two header bytes, the song count is little-endian as in the other layout.
        long songNb = (((long) bytes[index++]) & 0xFF) | ((((long) bytes[index++]) & 0xFF) << 8);
        currentByte = index;
        AllSongTempoInfoManager.getInstance().getAllSongTempoInfo().setSongCount(songNb);
        int b = 0;
        while (b < songNb) {
            // the length of the song tempo data
            long eachSongDataLength = ((long) bytes[currentByte++] & 0xFF)
                    | (((long) bytes[currentByte++] & 0xFF) << 8);
            long division = (((long) bytes[currentByte++] & 0xFF)
                    << 8) | (((long) bytes[currentByte++] & 0xFF));
            long tickTotal = (((long) bytes[currentByte++]) & 0xFF)
                    | ((((long) bytes[currentByte++]) & 0xFF) << 8)
                    | ((((long) bytes[currentByte++]) & 0xFF) << 16)
                    | ((((long) bytes[currentByte++]) & 0xFF) << 24);

            // 每分钟拍数
            long tempoBpm = (((long) bytes[currentByte++] & 0xFF) << 8)
                    | ((long) bytes[currentByte++] & 0xFF);
            // Beats per minute become microseconds per beat: 120 bpm gives 60,000,000 / 120 =
            // 500000.
            long originalTempo = 60 * 1000 * 1000 / tempoBpm;

            EachSongTempoInfo eachSongTempo = new EachSongTempoInfo();// 保存每一首歌的节奏信息
            eachSongTempo.setEachSongDataLength(eachSongDataLength);
            eachSongTempo.setDivision(division);
            eachSongTempo.setTickTotal(tickTotal);
            eachSongTempo.setOriginalTempo(originalTempo);

            int length = (int) eachSongTempo.getEachSongDataLength();
            long beginCurrentByte = currentByte;
            // The event area ends length - 8 bytes past the 8 header bytes (division, total ticks,
            // bpm) just read.
            long endCurrentByte = currentByte + length - 8;
            long prevTempoTick = 0;//第一拍
            long eventTempo;//tempo节奏
            int count = 0;
            int index2;
            // Each event is a variable-length tick delta followed by a tempo change; ticks are
            // accumulated, so events hold absolute ticks.
            while (beginCurrentByte<endCurrentByte){
                //一个可变长度的tick，累加得到该事件的tick
                prevTempoTick += byteArray2Tick(bytes);
                index2 = currentByte;
                // High bit set: a relative change of the low 6 bits, added when bit 6 is 0 and
                // subtracted when it is 1. Example: 0x85 adds 5 bpm, 0xC3 subtracts 3.
                if (((bytes[index2] >> 7) & 0x01) == 1) {
                    eventTempo = bytes[index2] & 0x3f;
                    //0后加，1相减
                    if (((bytes[index2] >> 6) & 0x01) == 0) {
                        tempoBpm += eventTempo;
                    } else {
                        tempoBpm -= eventTempo;
                    }
                } else {
                    // High bit clear: this byte and the next form an absolute bpm, high byte
                    // first. Example: 0x00 0x78 sets 120 bpm.
                    eventTempo = ((long) bytes[++index2] & 0xFF) | (((long) bytes[index2 - 1]) & 0xFF) << 8;
                    tempoBpm = eventTempo;
                } // if
                // The cursor moves past the last tempo byte, and the loop bound is checked against
                // it.
                currentByte = ++index2;
                beginCurrentByte = currentByte;
                TempoChangeEvent tc = new TempoChangeEvent();
                tc.setOnTempoChangeTick(prevTempoTick);
                // The running bpm is stored as microseconds per beat, the unit the time
                // conversions use.
                tc.setTempoToChange(60*1000*1000/tempoBpm);
                eachSongTempo.getTempoChangeEventMap().put(count, tc);
                count++;
            }
            AllSongTempoInfoManager.getInstance().getAllSongTempoInfo()
                    .getAllSongTempoInfoMap().put(++b, eachSongTempo);
        } // for
    }

    /**
     * Reads one variable-length tick at currentByte: 7 bits per byte, most significant first,
     * ending at the first byte whose top bit is clear. Example: 0x81 0x00 gives 1 × 128 + 0 = 128.
     */
    private long byteArray2Tick(byte[] tmpByte) {
        long tickMidi = (long) tmpByte[currentByte];
        for (int ii = 0; ii < tmpByte.length; ii++) {
            if (ii == 0) {
                tickMidi = tickMidi & 0x7F;
            } else {
                tickMidi = (tickMidi << 7) + ((int) tmpByte[currentByte] & 0x7F);
            } // if
            //最高位为0表示结束
            if ((tmpByte[currentByte++] & 0x80) == 0)
                break;
        } // for
        return tickMidi;
    }


    /**
     * Reads the same fixed layout as parseSP200 into the same shared map, songs keyed from 1.
     */
    private void convertSongTempo(byte[] bytes) {
        int index = 0;
        long songNb = (((long) bytes[index++]) & 0xFF) | ((((long) bytes[index++]) & 0xFF) << 8);
        AllSongTempoInfoManager.getInstance().getAllSongTempoInfo().setSongCount(songNb);
        int b = 0;
        while (b < songNb) {
            // the length of the song tempo data
            long eachSongDataLength = ((long) bytes[index++] & 0xFF)
                    | (((long) bytes[index++] & 0xFF) << 8);
            long division = (((long) bytes[index++] & 0xFF)
                    << 8) | (((long) bytes[index++] & 0xFF));
            long tickTotal = (((long) bytes[index++]) & 0xFF)
                    | ((((long) bytes[index++]) & 0xFF) << 8)
                    | ((((long) bytes[index++]) & 0xFF) << 16)
                    | ((((long) bytes[index++]) & 0xFF) << 24);
            long originalTempo = (((long) bytes[index++] & 0xFF) << 16)
                    | (((long) bytes[index++] & 0xFF) << 8)
                    | ((long) bytes[index++] & 0xFF);

            EachSongTempoInfo eachSongTempo = new EachSongTempoInfo();// 保存每一首歌的节奏信息
            eachSongTempo.setEachSongDataLength(eachSongDataLength);
            eachSongTempo.setDivision(division);
            eachSongTempo.setTickTotal(tickTotal);
            eachSongTempo.setOriginalTempo(originalTempo);

            // 前9个字节不算，也就是一首歌的Tick的所有改变事件
            long tempoEventLength = (eachSongDataLength - 9) / 7;// 节拍数量
            for (long i = 0; i < tempoEventLength; i++) {
                long OnTempoChangeTick = (((long) bytes[index++]) & 0xFF)
                        | (((long) bytes[index++]) & 0xFF) << 8
                        | (((long) bytes[index++]) & 0xFF) << 16
                        | (((long) bytes[index++]) & 0xFF) << 24;

                long TempoToChange = ((long) bytes[index++] & 0xFF) << 16
                        | ((long) bytes[index++] & 0xFF) << 8
                        | ((long) bytes[index++] & 0xFF);

                TempoChangeEvent tc = new TempoChangeEvent();
                tc.setOnTempoChangeTick(OnTempoChangeTick);
                tc.setTempoToChange(TempoToChange);
                eachSongTempo.getTempoChangeEventMap().put((int) i, tc);
            } // for
            AllSongTempoInfoManager.getInstance().getAllSongTempoInfo()
                    .getAllSongTempoInfoMap().put(++b, eachSongTempo);
        } // for
    }

    // 内部存储中没有数据文件时先从assets拷贝，再解析
    private void getInitData() {
        // 得到伴奏信息
        getSongTempo();
        // Tempo data is loaded first, so length lookups triggered by the list messages find their
        // entries.
        String sourcePathName = getActivity().getFilesDir().getAbsolutePath() + "/" + ConstantValues.INIT_DATA_DIR;
        if (!SpApplication.deviceName.equals("")) {
            sourcePathName = SpApplication.getApplication().getFilesDir().getAbsolutePath() + "/" + SpApplication.deviceName;
        }
        String initPath = sourcePathName + "/" + ConstantValues.APP_SONG_TB;
        File songfile = new File(initPath);
        // The song list follows the same rule as the tempo file: copied from assets only when
        // missing and no device name is set.
        if (!songfile.exists() && SpApplication.deviceName.equals("")) {
            try {
                // 拷贝到内部存储中
                AssetManager mgr = SpApplication.getApplication().getAssets();
                InputStream songInputStream = mgr
                        .open(ConstantValues.INIT_DATA_DIR + "/" + ConstantValues.APP_SONG_TB);
                FileUtils.copyFile(songInputStream, sourcePathName,
                        ConstantValues.APP_SONG_TB);
                songInputStream.close();
            } catch (IOException e) {
                // A failed copy is reported as a global configuration failure broadcast, and
                // loading stops before any list message is sent.
                SpApplication.getApplication().sendBroadcast(new Intent(GlobalConfigManager.ACTION_GLOBAL_CFG_FAIL));
                e.printStackTrace();
                return;
            }
        }

        try {
            FileInputStream fis = new FileInputStream(songfile);
            byte[] songBytes = new byte[fis.available()];
            fis.read(songBytes);
            fis.close();

            // The file is decoded with the platform's default charset before parsing.
            ArrayList<SongBinItem> songBinItems = parseSongString(new String(songBytes));

            if (mMidAdapter != null && songBinItems != null && songBinItems.size() > 0) {
                // the list view reads the list on the main thread, so it changes there
                mHandler.post(() -> {
                    mMidAdapter.getItems().clear();
                    mMidAdapter.getItems().addAll(songBinItems);
                });
                // Posted after the runnable on the same queue, so the list is filled before
                // PARSE_OK refreshes it.
                mHandler.sendEmptyMessage(PARSE_OK);
            }
            // Sent after every successful read, even when the list came out empty; the handler
            // then finds no row to select.
            mHandler.sendEmptyMessage(PARSE_OVER_NO_CONNECTION);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list with parsed text; PARSE_OVER then selects the current row, resets the time
     * and recomputes its length.
     */
    public void injectSongBinString(String binString) {
        ArrayList<SongBinItem> songBinItems = parseSongString(binString);
        if (mMidAdapter != null && songBinItems != null && songBinItems.size() > 0) {
            mMidAdapter.getItems().clear();
            mMidAdapter.getItems().addAll(songBinItems);
            mHandler.sendEmptyMessage(PARSE_OK);
        }
        mHandler.sendEmptyMessage(PARSE_OVER);
    }

    /**
     * Parses a line-based table: blank lines and lines starting with ';' are skipped, a line
     * starting with '$' opens a group, and any other line is one song.
     */
    private ArrayList<SongBinItem> parseSongString(String binString) {
        ArrayList<SongBinItem> songBinItems = new ArrayList<SongBinItem>();
        if (binString == null) {
            return songBinItems;
        }
        // Lines are split on '\n'; trimming below also removes a trailing '\r'.
        String[] songArr = binString.split("\n");
        if (songArr == null || songArr.length < 1) {
            return songBinItems;
        }

        // Key1 = $Key1强制类型为 byte
        // Key2 = $Key2强制类型为 byte
        // Key3 = $Key3强制类型为 字符串
        // Key4 = $Key4强制类型为 字符串
        String key1 = "";
        for (String string : songArr) {
            String line = string.trim();
            if (line.length() < 1 || line.startsWith(";")) {
                continue;
            }
            // The whole '$' line becomes the group passed to every following song until the next
            // such line; songs before any group get an empty group.
            if (line.startsWith("$")) {
                // $开头，创建新的key
                key1 = line;
            } else {
                // Fields are separated by '$'; lines with fewer than 4 are dropped and fields
                // beyond the fourth are ignored.
                String[] fields = line.split("\\$");
                if (fields == null || fields.length < 4) {
                    continue;
                }
                int value1 = -1;
                int value2 = -1;
                try {
                    // The first two fields must be integers, or the line is dropped. Example: "5 $
                    // 7 $ a $ b" gives 5, 7, "a", "b" in constructor order.
                    value1 = Integer.parseInt(fields[0].trim());
                    value2 = Integer.parseInt(fields[1].trim());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    continue;
                }
                SongBinItem binItem = new SongBinItem(value1, value2, fields[2].trim(), fields[3].trim(), key1);
                songBinItems.add(binItem);
            }
        }
        return songBinItems;
    }

    //更新结束的歌曲的时间
    private void updateSongEndTime(int tempoIdx) {
        //新设置
        mSongTime = (int) getSongTime(tempoIdx);
        // Sets mSongTime from the tempo map entry for tempoIdx, so later progress ratios use the
        // selected song's length.
        String songTime = TimeUtils.getFormatTimeString(mSongTime);
        tv_song_time.setText(songTime);
    }

    /**
     * List adapter backed by mmItems. Callers change the list through getItems and must call
     * notifyDataSetChanged afterwards.
     */
    class MidiFileAdapter extends BaseAdapter {
        /**
         * Final, so callers that hold the list from getItems keep seeing its current contents
         * after clear and addAll.
         */
        private final ArrayList<SongBinItem> mmItems = new ArrayList<>();

        @Override
        public int getCount() {
            return mmItems == null ? 0 : mmItems.size();
        }

        @Override
        public SongBinItem getItem(int position) {
            return mmItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_midi_files2, null);
                holder.tv_midi_name = convertView.findViewById(R.id.tv_midi_name);
                holder.iv_is_playing = convertView.findViewById(R.id.iv_is_playing);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SongBinItem item = getItem(position);
            // Chinese locales show the item's style text; others show its name.
            holder.tv_midi_name.setText(StringUtils.isZhLanguage(MainSong2Fragment.this.getContext()) ? item.getStyle() : item.getName());
            // The indicator is visible only on the selected row and only while a song is playing.
            holder.iv_is_playing.setVisibility(item.isSelect() && mIsSongPlaying ? View.VISIBLE : View.INVISIBLE);
            holder.tv_midi_name.setTextColor(item.isSelect() ? getResources().getColor(R.color.text_selected_pink) : getResources().getColor(R.color.text_no_selected_black));
            // The row's background becomes a new play_status animation, which is started.
            if (item.isSelect() && mIsSongPlaying) {
                holder.iv_is_playing.setBackgroundResource(R.drawable.play_status);
                AnimationDrawable drawable = (AnimationDrawable) holder.iv_is_playing.getBackground();
                drawable.start();
            } else {
                // Recycled rows may still hold a running animation from another row; it is stopped
                // and removed so it does not show on the wrong song.
                Drawable background = holder.iv_is_playing.getBackground();
                if (background != null) {
                    if (background instanceof AnimationDrawable){
                        AnimationDrawable drawable = (AnimationDrawable) background;
                        drawable.stop();
                        holder.iv_is_playing.setBackground(null);
                    }
                }
            }

            return convertView;
        }

        public ArrayList<SongBinItem> getItems() {
            return mmItems;
        }

    }

    class ViewHolder {
        public TextView tv_midi_name;
        public ImageView iv_is_playing;
    }


    /**
     * pos is matched with each item's getIndex; values of 0 or below, or an empty list, change
     * nothing.
     */
    private void selectByFW(int pos) {
        if (mMidAdapter != null && mMidAdapter.getItems() != null && mMidAdapter.getItems().size() > 0 && pos > 0) {
            ArrayList<SongBinItem> songBinItems = mMidAdapter.getItems();
            int fwIndex = -1;
            for (int i = 0; i < songBinItems.size(); i++) {
                if (songBinItems.get(i).getIndex() == pos) {
                    songBinItems.get(i).setSelect(true);
                    fwIndex = i;
                } else {
                    songBinItems.get(i).setSelect(false);
                }
            }
            // With no match the first row is selected, so the list always shows a selection after
            // a valid report.
            if (fwIndex < 0) {
                songBinItems.get(0).setSelect(true);
                fwIndex = 0;
            }
            mCurrentPlayIndex = fwIndex;

            mMidAdapter.notifyDataSetChanged();
            lv_list_mids.setSelectionFromTop(mCurrentPlayIndex, 200);
            //updata time
            SongBinItem mBinItem = songBinItems.get(mCurrentPlayIndex);
            updateSongEndTime(mBinItem.getTempoIdx());
        }

    }

    /**
     * Waits 200 ms off the main thread, then asks the host to switch pages via the stored
     * callback.
     */
    private class MyTask_song extends AsyncTask<String, Integer, String> {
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
        protected void onPostExecute(final String result) {
            if (mDataSaveCompleteCallback != null) {
                // The page position is set before the switch call so the host reads the new value.
                MainActivity.sPageSwitchPosition = 3;
                mDataSaveCompleteCallback.switchPageAfterDataSaveComplete();
            }

        }
    }

    private class SongBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each branch handles one action registered in initBroadcast; several only read their
            // extras.
            if ("action_song_enter".equals(intent.getAction())) {
            }
            else if ("action_song_exit".equals(intent
                    .getAction())) {
            }
            // 伴乐播放了
            else if ("action_song_play".equals(intent
                    .getAction())) {
                // The page switch task is started on every play report, even when playback was
                // already shown as running.
                MyTask_song myTask = new MyTask_song();
                myTask.execute(new String[]{});
                // State is changed only when it differs, and with isExternal true so no command is
                // echoed to the device.
                if (mIsSongPlaying) {
                    return;
                }
                //播放
                playOrStop(true);
            }
            // 伴乐停止了
            else if ("action_song_stop".equals(intent
                    .getAction())) {
                //未播放
                if (!mIsSongPlaying) {
                    return;
                }
                //停止播放
                playOrStop(true);
            }

            // SONG_INDEX
            else if ("action_song_index".equals(intent.getAction())) {
                // 发过来的数据
                int index = intent.getIntExtra(
                        "extra_song_data1", -1);
                // A missing extra gives -1, which selectByFW ignores.
                selectByFW(index);
            } // else

            // tempo
            else if ("action_song_tempo".equals(intent.getAction())) {
            }

            // 拍子相关
            else if ("action_song_beat".equals(intent
                    .getAction())) {
                // 发过来的数据
                int beat1 = intent.getIntExtra(
                        "extra_song_data1", -1);
                int beat2 = intent.getIntExtra(
                        "extra_song_data2", -1);

            }
            // 小节相关
            // 第几小节
            else if ("action_song_measure".equals(intent
                    .getAction())) {
                // 发过来的数据
                int measureNumber = intent.getIntExtra(
                        "extra_song_data1", -1);
            }
            // 一共多长小节
            else if ("action_song_lead_measure"
                    .equals(intent.getAction())) {
                // 发过来的数据
                int measureCount = intent.getIntExtra(
                        "extra_song_data1", -1);
            }
            // 对该小节播放到第几拍
            else if ("action_song_beat_count"
                    .equals(intent.getAction())) {
                int beatCount = intent.getIntExtra(
                        "extra_song_data1", -1);
            }
            // 伴奏的音量(0~10)
            else if ("action_song_volume".equals(intent
                    .getAction())) {
                // 发过来的数据
                int volume = intent.getIntExtra(
                        "extra_song_data1", -1);
                {
                    // The reported volume is applied to the slider as given; negative values from
                    // a missing extra are skipped.
                    if (volume >= 0) {
                        slider_view.setPosition(volume);
                    }
                } // else
            }else if ("action_song_global_tick".equals(intent
                    .getAction())) {
                // 发过来的数据
                long songGlobalTick = intent.getLongExtra(
                        "extra_voice_data1", 0);
                //获取最新的时间，和进度条的时间,去更新
                Message msg = Message.obtain();
                // The tick is relayed through mHandler, so drag suppression and range checks are
                // applied in one place.
                msg.what = PLAY_UPDATE_TIME;
                msg.obj = songGlobalTick;
                mHandler.sendMessage(msg);
            } else if ("action_real_song_playing".equals(intent
                    .getAction())) {
                // 发过来的数据
                int volume = intent.getIntExtra(
                        "extra_song_data1", -1);
                // 1 means playing and 0 stopped; other values are ignored. Only the local state
                // and icon change; nothing is sent.
                if (volume == 1L) {
                    mIsSongPlaying = true;
                    iv_play_and_stop.setImageResource(R.mipmap.song_pause);
                    mMidAdapter.notifyDataSetChanged();
                } else if (volume == 0L) {
                    mIsSongPlaying = false;
                    iv_play_and_stop.setImageResource(R.mipmap.song_play);
                    mMidAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    private void copyMidiFiles() {
        // 拷贝midi文件到内部存储目录
        try {
            MidiResourceManager.getInstance().copyMidiFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseMidiFile() {
        // Scans files/midi for names ending in .mid, case-insensitively, parses each and hands the
        // list to the main thread.
        String midiPath = getActivity().getFilesDir().getAbsolutePath() + "/midi";
        File midiDir = new File(midiPath);
        if (!midiDir.exists() || !midiDir.isDirectory()) {
            return;
        }
        String[] arr = midiDir.list(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                //检测以.mid结尾的文件
                if (filename == null) {
                    return false;
                }

                // Example: "Song.MID" is accepted because the name is lowercased before the check.
                if (filename.toLowerCase().endsWith(".mid")) {
                    return true;
                } // if
                return false;
            }

        });
        if (arr == null || arr.length < 1) {
            return;
        }
        // 解析
        int len = arr.length;
        ArrayList<MidiFileDetail> list = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            String fileName = arr[i];
            String absolutePath = midiPath + "/" + fileName;

            ParseMidi parseMidi = new ParseMidi(absolutePath);
            MthdChunk mMthdChunk = parseMidi.start();
            MidiFileDetail midiFileDetail = new MidiFileDetail();
            midiFileDetail.setFileName(fileName);
            midiFileDetail.setFileAbsolutePath(absolutePath);
            midiFileDetail.setMidiMthdChunk(mMthdChunk);
            list.add(midiFileDetail);
        }

        // 发送解析信息到主线程
        Message message = Message.obtain();
        // The parsed list is delivered as PARSE_MIDI_FINISH, which replaces mMidiDetails only when
        // non-empty.
        message.what = PARSE_MIDI_FINISH;
        message.obj = list;
        mHandler.sendMessage(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause, so each visible period is counted once.
        MobclickAgent.onPageStart("SongFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing that onResume started.
        MobclickAgent.onPageEnd("SongFragment");
    }

}
