/*
 * Test screen that wires buttons to demos: a scroll view with an added block, a toggle and a
 * button that flips it, bitmap cropping, a burst of remote commands, and MIDI playback over USB.
 * Playback runs playMidi, then playMidSong, then startPlay. startPlay drives a java.util.Timer
 * every 5 ms on its own thread, and each run sends the events now due through sendMyEvent to
 * MDLUsbManager. isStopPlayMidSong, mTrackPos and mMidSongTimer are shared between that thread and
 * the UI thread. stopPlayMidSong is reached from the stop button, onDestroy or the song's end, and
 * it cancels the timer and silences all channels.
 */
package com.torbenor.sppiano.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.activity.base.BaseActivity;
import com.torbenor.sppiano.helper.usb.MDLUsbManager;
import com.torbenor.sppiano.manager.RemoteManager;
import com.torbenor.sppiano.manager.parse.bean.MthdChunk;
import com.torbenor.sppiano.manager.parse.bean.MtrkChunk;
import com.torbenor.sppiano.manager.parse.bean.MyMidiEvent;
import com.torbenor.sppiano.manager.parse.main.ParseMidi;
import com.torbenor.sppiano.modules.callback.ToggleButtonCallback;
import com.torbenor.sppiano.utils.BitmapUtils;
import com.torbenor.sppiano.utils.ToastUtils;
import com.torbenor.sppiano.views.MyScrollView;
import com.torbenor.sppiano.views.MyToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @className: TestActivity
 * @classDescription: 测试页面
 */
public class TestActivity extends BaseActivity {

    private MyToggleButton toggle_bt;
    /**
     * Created on the main thread with the activity, so runnables posted from the timer thread in
     * stopPlayMidSong still run on the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * True while idle and false while a song plays; the timer thread rereads it after each event
     * to stop early.
     */
    private boolean isStopPlayMidSong;
    private Timer mMidSongTimer;
    /**
     * Per-track index of the next event not yet sent, so each timer run resumes where the last one
     * stopped.
     */
    private int[] mTrackPos;
    /**
     * Wall-clock start of playback; due times are measured from it.
     */
    private long mStartTimeStamp;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_test);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        // testToggle sets toggle_bt, which the tv_change click handler reads; all setup here
        // completes before the screen takes input.
        testMyGallery();
        testToggle();
        testChange();
        testCrop();
        testUsbMid();
        testSendCode();
        // Must start true, because playMidSong refuses to start while it is false.
        isStopPlayMidSong = true;
    }

    /**
     * @classDescription 测试发送数据
     */
    private void testSendCode() {
        TextView tv_send_code = findViewById(R.id.tv_send_code);
        // One click sends all eight commands in this order, connect and disconnect included, with
        // no wait between them.
        tv_send_code.setOnClickListener(v -> {
            //获取序列号
            RemoteManager.getInstance().sendGetSerialNum();
            //发送连接指令
            RemoteManager.getInstance().sendConnect();
            //发送断开连接指令
            RemoteManager.getInstance().sendDisconnect();
            //发送心跳指令
            RemoteManager.getInstance().sendHeartbeat();
            //节奏是否开启 开
            RemoteManager.getInstance().sendRhythmStart(true);
            //设置节奏音律
            RemoteManager.getInstance().sendRhythmStyle(0x89);
            //设置节奏速度 128
            RemoteManager.getInstance().sendRhythmTempo(128);
            RemoteManager.getInstance().sendRhythmLeave(4);
        });
    }

    private void testUsbMid() {
        TextView tv_play = findViewById(R.id.tv_play);
        tv_play.setOnClickListener(v -> {
            playMidi();
        });
        TextView tv_stop = findViewById(R.id.tv_stop);
        tv_stop.setOnClickListener(v -> {
            stopPlayMidSong();
        });
    }

    private void testCrop() {
        TextView tv_crop = findViewById(R.id.tv_crop);
        ImageView iv_crop = findViewById(R.id.iv_crop);
        tv_crop.setOnClickListener(v -> {
            // Each click first runs testLambda, which only logs, then crops twice; the second crop
            // passes half the first result's width and height for all four values.
            testLambda();
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.favourite_card1);
            Bitmap croppedBitmap = BitmapUtils.cropBitmap2(bitmap, bitmap.getWidth() - 300, bitmap.getHeight() - 300, 400, 400);
            Log.e("Log", "获得新的bitmap:" + croppedBitmap.getWidth() + ", " + croppedBitmap.getHeight());
            iv_crop.setImageBitmap(BitmapUtils.cropImage(croppedBitmap, croppedBitmap.getWidth() / 2, croppedBitmap.getHeight() / 2, croppedBitmap.getWidth() / 2, croppedBitmap.getHeight() / 2));
        });
    }

    private void testLambda() {
        ToggleButtonCallback callback = (isState, isActive, isShow) -> Log.e("Log", "isState:" + isState);
        callback.toggleButtonStateChange(false, false, false);
    }

    private void testMyGallery() {
        MyScrollView mysv_view = findViewById(R.id.mysv_view);
        TextView tv_no_1 = findViewById(R.id.tv_no_1);
        View view = new View(this);
        view.setBackgroundColor(Color.rgb(245, 30, 90));
        // The WRAP_CONTENT values are overwritten below with a fixed 600 by 450 px size and a 90
        // px left margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = 600;
        params.height = 450;
        params.leftMargin = 90;
        view.setLayoutParams(params);
        mysv_view.addView(view);
        tv_no_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show("--------点击--------");
            }
        });
    }

    private void testChange() {
        TextView tv_change = findViewById(R.id.tv_change);
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips whatever state the toggle holds; the listener set in testToggle logs the
                // change.
                boolean state = toggle_bt.getState();
                toggle_bt.setState(!state);
            }
        });
    }

    private void testToggle() {
        toggle_bt = findViewById(R.id.toggle_bt);
        toggle_bt.setStateListener((isState, isActive, isShow) -> {
            Log.e("Log", "状态变化：" + isState + ", 激活：" + isActive + "， 触摸引发：" + isShow);
        });
    }

    private void playMidi() {
        String midiDir = "midi";
        // Reads filesDir/midi/D001.mid from app storage; a parse that yields null ends in the
        // "先解析" toast.
        String path = getFilesDir().getAbsolutePath() + "/" + midiDir;
        String midPath = path + "/" + "D001.mid";
        MthdChunk mthdChunk = new ParseMidi(midPath).start();
        Log.e("Log", "轨道：" + (mthdChunk == null ? null : mthdChunk.getMtrks()));
        playMidSong(mthdChunk);


    }

    private void playMidSong(MthdChunk mthdChunk) {
        // Playback needs a parsed header with at least one track; while a song is playing, a
        // second click only shows a toast.
        if (mthdChunk != null && mthdChunk.getMtrks().size() >= 1) {
            if (!isStopPlayMidSong) {
                Toast.makeText(this, "正在播放", Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList<MtrkChunk> mtrks = mthdChunk.getMtrks();
            startPlay(mtrks);
            return;
        }
        Toast.makeText(this, "先解析", Toast.LENGTH_SHORT).show();
    }

    private void startPlay(ArrayList<MtrkChunk> mtrks) {
        Log.e("Log", "轨道数据：" + mtrks.size());
        isStopPlayMidSong = false;
        mTrackPos = new int[mtrks.size()];
        // Indices of tracks that have sent every event; local to this playback and touched only by
        // the timer task.
        ArrayList<Integer> finishedTracks = new ArrayList<Integer>();
        Arrays.fill(mTrackPos, 0);
        mStartTimeStamp = System.currentTimeMillis();
        // Each start makes a new Timer; stopPlayMidSong cancels and clears the previous one.
        mMidSongTimer = new Timer();
        // First run at once, then every 5 ms, always on the Timer's thread rather than the UI
        // thread.
        mMidSongTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                //1.整体播放完成则返回
                if (finishedTracks.size() >= mtrks.size()) {
                    // This cancels the timer from inside its own task. The return skips the
                    // silence step below, which the delayed runnable in stopPlayMidSong covers.
                    stopPlayMidSong();
                    return;
                }
                //2.计算当前时间
                long currentElapsedTime = System.currentTimeMillis() - mStartTimeStamp;
                //3.循环每个轨道，找到streatTime <= currentElapsedTime 的音，并播放
                for (int tracki = 0; tracki < mtrks.size(); tracki++) {
                    MtrkChunk trackData = mtrks.get(tracki);
                    ArrayList<MyMidiEvent> midiEvents = trackData.getMidiEvents();
                    for (int i = mTrackPos[tracki]; i < midiEvents.size(); i++) {
                        //找到符合时间的音符
                        MyMidiEvent midiEvent = midiEvents.get(i);
                        // An event is due when its start time is at most elapsed milliseconds
                        // times 1000. At 3 ms elapsed, events with start time up to 3000 go out,
                        // and the first later one ends this track's pass.
                        if (midiEvent.getStartTime() > currentElapsedTime * 1000) break;
                        int eventType = midiEvent.getEventType();
                        // Types outside 0x80 to 0xe0 are stepped over without sending. sendMyEvent
                        // builds bytes only for the seven exact values 0x80, 0x90 up to 0xe0, so
                        // other numbers in the range send nothing.
                        if (eventType >= 0x80 && eventType <= 0xe0) {
                            sendMyEvent(midiEvent);
                        }
                        // The position moves past each event sent, so the next run resumes at the
                        // first event not yet due.
                        mTrackPos[tracki] = i + 1;
                        if (isStopPlayMidSong) {
                            break;
                        }
                    }
                    // A track counts as done when its last event has been sent. An empty track
                    // counts at once, since 0 >= 0.
                    if (mTrackPos[tracki] >= midiEvents.size()) {
                        if (!finishedTracks.contains(tracki)) {
                            finishedTracks.add(tracki);
                        }
                    }
                    if (isStopPlayMidSong) {
                        break;
                    }
                }
                // A stop seen during this run silences the channels at once, without waiting for
                // the delayed copy in stopPlayMidSong.
                if (isStopPlayMidSong) {
                    //调用结束
                    MyMidiEvent myMidiEvent = new MyMidiEvent();
                    // Controller 123 with value 0 is the MIDI All Notes Off message, sent on each
                    // of the 16 channels.
                    myMidiEvent.setEventArg1(123);
                    myMidiEvent.setEventArg2(0);
                    myMidiEvent.setEventType(0xb0);
                    //循环设置音轨
                    for (int channel = 0; channel < 16; channel++) {
                        myMidiEvent.setEventChannel(channel);
                        sendMyEvent(myMidiEvent);
                    }
                }
            }
        }, 0, 5);
    }

    private void sendMyEvent(MyMidiEvent midiEvent) {
        byte[] ossMessage = null;
        int eventType = midiEvent.getEventType();
        // The status byte ORs the type with the channel; type 0x90 on channel 2 gives 0x92.
        // Arguments are cast to byte, which keeps their low 8 bits.
        switch (eventType) {
            case 0x80:
                //音符松开
                ossMessage = new byte[3];
                ossMessage[0] = (byte) (0x80 | midiEvent.getEventChannel());
                ossMessage[1] = (byte) midiEvent.getEventArg1();
                ossMessage[2] = (byte) midiEvent.getEventArg2();

                break;
            case 0x90:
                //音符按下
                ossMessage = new byte[3];
                ossMessage[0] = (byte) (0x90 | midiEvent.getEventChannel());
                ossMessage[1] = (byte) midiEvent.getEventArg1();
                ossMessage[2] = (byte) midiEvent.getEventArg2();
                break;

            case 0xa0:
                //触后
                ossMessage = new byte[3];
                ossMessage[0] = (byte) (0xa0 | midiEvent.getEventChannel());
                ossMessage[1] = (byte) midiEvent.getEventArg1();
                ossMessage[2] = (byte) midiEvent.getEventArg2();

                break;
            case 0xb0:
                //控制命令
                ossMessage = new byte[3];
                ossMessage[0] = (byte) (0xb0 | midiEvent.getEventChannel());
                ossMessage[1] = (byte) midiEvent.getEventArg1();
                ossMessage[2] = (byte) midiEvent.getEventArg2();

                break;
            //音色
            case 0xc0:
                // Program change and channel pressure carry one data byte, so they are two bytes
                // long; the other five types are three.
                ossMessage = new byte[2];
                ossMessage[0] = (byte) (0xc0 | midiEvent.getEventChannel());
                ossMessage[1] = (byte) midiEvent.getEventArg1();

                break;

            case 0xd0:
                //通道后触
                ossMessage = new byte[2];
                ossMessage[0] = (byte) (0xd0 | midiEvent.getEventChannel());
                ossMessage[1] = (byte) midiEvent.getEventArg1();

                break;

            case 0xe0:
                //滑音事件
                ossMessage = new byte[3];
                ossMessage[0] = (byte) (0xe0 | midiEvent.getEventChannel());
                ossMessage[1] = (byte) midiEvent.getEventArg1();
                ossMessage[2] = (byte) midiEvent.getEventArg2();

        }
        //发送
        if (ossMessage != null) {
            MDLUsbManager.getInstance().sendMIDIData(ossMessage);
        }

    }

    @Override
    protected void onDestroy() {
        // A song still playing stops with the screen.
        if (!isStopPlayMidSong) {
            stopPlayMidSong();
        }
        super.onDestroy();
    }

    /**
     * Synchronized because both the UI thread and the timer thread call it. Each call queues its
     * own delayed silence burst.
     */
    private synchronized void stopPlayMidSong() {
        Log.e("Log", "调用结束");
        // Set first so a timer run already in progress breaks out of its loops at the next check.
        isStopPlayMidSong = true;
        if (mMidSongTimer != null) {
            // purge drops cancelled tasks from the queue; cancel then ends the timer thread once
            // any run in progress finishes.
            mMidSongTimer.purge();
            mMidSongTimer.cancel();
            mMidSongTimer = null;
        }
        // One second later, on the main thread, All Notes Off goes to all 16 channels. One event
        // object is reused, and only its channel changes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //调用结束
                MyMidiEvent myMidiEvent = new MyMidiEvent();
                myMidiEvent.setEventArg1(123);
                myMidiEvent.setEventArg2(0);
                myMidiEvent.setEventType(0xb0);
                //循环设置音轨
                for (int channel = 0; channel < 16; channel++) {
                    myMidiEvent.setEventChannel(channel);
                    sendMyEvent(myMidiEvent);
                }
            }
        }, 1000);

    }

}
