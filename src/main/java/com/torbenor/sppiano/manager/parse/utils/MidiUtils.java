/*
 * Converts MIDI tick positions into time using tempo segments and the ticks-per-quarter division,
 * where a span lasts tempo / division × ticks. getMidiSecondLength returns the longest track
 * length in seconds. Both calcLastEventTime variants stamp a start time on every event and append
 * each track's last-event time to the caller's list. The _better variant first overwrites each
 * tempo's count with that tempo's start time, so count no longer holds the tick figure that
 * getMidiSecondLength multiplies.
 */
package com.torbenor.sppiano.manager.parse.utils;

import com.torbenor.sppiano.manager.parse.bean.MthdChunk;
import com.torbenor.sppiano.manager.parse.bean.MtrkChunk;
import com.torbenor.sppiano.manager.parse.bean.MyMidiEvent;
import com.torbenor.sppiano.manager.parse.bean.TempoCount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MidiUtils {

    /**
     * 通过midi的头数据和Mtrk音轨的 TempoCount 数据，获取歌曲的时长,单位:秒
     *      division是每个四分音符的tick数
     *      tempo每个四分音符(一个拍)的微秒数
     * @param chunk midi头数据
     * @return 所有音轨中最长的时长, chunk为null时返回-1
     */
    public static int getMidiSecondLength(MthdChunk chunk){

        if(null == chunk){
            return -1;
        }

        ArrayList<Integer> list = new ArrayList<>();
        for(MtrkChunk trunk : chunk.getMtrks()){
            long time = 0;
            for(TempoCount tc : trunk.getTempos()){
                // For example, tempo 500000 and division 500 over 1000 ticks give 1000 × 1000 =
                // 1,000,000 microseconds. The float math and the cast to long drop any fraction.
                time += (long)(tc.getTempo()*1.0f / chunk.getDivision() * tc.getCount());
            }
            // Adding 0.5 before the int cast rounds to the nearest second, so 1,600,000 µs becomes
            // 2.
            list.add((int)(time/1000000f + 0.5f));
        }

        // The descending sort puts the longest track first, which is why element 0 is returned.
        Collections.sort(list, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o2-o1;
            }
        });

        return list.get(0);
    }

    /**
     * 根据TempoCount计算每个MidiEvent的开始时间
     * @param tracks 音轨
     * @param tempos 速度
     * @param division 分辨率
     * @param lastEventTimes 每个音轨最后一个事件的时间
     */
    public static void calcLastEventTime(ArrayList<MtrkChunk> tracks,
                                            ArrayList<TempoCount> tempos,
                                            int division,
                                            ArrayList<Long> lastEventTimes){
        for(int i = 0; i < tracks.size(); ++i){
            MtrkChunk track = tracks.get(i);
            ArrayList<MyMidiEvent> events = track.getMidiEvents();

            for(int j = 0; j < events.size(); ++j){
                MyMidiEvent e = events.get(j);
                long time = calcStartTime(tempos, division, e.getAccumulateTicks());
                e.setStartTime(time);

                if(j == events.size() - 1){ // 一个音轨的最后一个事件
                    lastEventTimes.add(time);
                }
            }
        }
    }

    /**
     * Walks back from the latest tempo. Each pass takes the latest tempo that starts strictly
     * before the remaining tick, adds that segment's time, and cuts the remaining tick down to the
     * segment's start. The next pass resumes at that tempo. For example, with tempos at tick 0
     * (500000) and tick 1000 (250000), division 500, and an event at 1500: 500 × 500 = 250,000,
     * then 1000 × 1000 = 1,000,000, for a total of 1,250,000. An event at tick 0 returns 0.
     */
    private static long calcStartTime(ArrayList<TempoCount> tempos,
                                     int division,
                                     long eventACcumulateTicks){
        int index = tempos.size() - 1;
        long startTimes = 0;
        while(eventACcumulateTicks > 0){
            for(int i = index; i >= 0 ; --i){
                TempoCount tempo = tempos.get(i);
                long nowEventStartTick = eventACcumulateTicks - tempo.getAccumulateTicks4Start();
                if(nowEventStartTick > 0){
                    startTimes += (long)(tempo.getTempo()*1.0f / division * nowEventStartTick);
                    eventACcumulateTicks -= nowEventStartTick;
                    index = i;
                    break;
                }
            }
        }

        return startTimes;
    }

    /**
     * 根据TempoCount计算每个MidiEvent的开始时间
     * @param tracks 音轨
     * @param tempos 速度
     * @param division 分辨率
     * @param lastEventTimes 每个音轨最后一个事件的时间
     */
    public static void calcLastEventTime_better(ArrayList<MtrkChunk> tracks,
                                         ArrayList<TempoCount> tempos,
                                         int division,
                                         ArrayList<Long> lastEventTimes){

        // This must run first, because the event lookup adds to each tempo's start time, which
        // this step stores in count.
        calcTempoStartTime(tempos, division);

        for(int i = 0; i < tracks.size(); ++i){
            MtrkChunk track = tracks.get(i);
            ArrayList<MyMidiEvent> events = track.getMidiEvents();
            // Events run from last to first and index only moves down, so each search resumes at
            // the tempo matched by the later event.
            int index = tempos.size() - 1;
            for(int j = events.size() - 1; j >= 0; --j){
                MyMidiEvent e = events.get(j);
                long eventTicks = e.getAccumulateTicks();
                for(int a = index; a >= 0 ; --a){
                    TempoCount tempo = tempos.get(a);
                    // The match is the latest tempo that starts strictly before the event, so an
                    // event at 1500 gives 1,000,000 + 500 × 500 = 1,250,000. An event that no
                    // tempo starts before keeps its previous start time.
                    long extraTicks = eventTicks - tempo.getAccumulateTicks4Start();
                    if(extraTicks > 0){
                        long count = (long) (tempo.getTempo()*1.0f / division * extraTicks);
                        long time = tempo.getCount() + count;
                        e.setStartTime(time);
                        index = a;
                        break;
                    }
                }
                // The reverse loop meets the track's last event first. An empty track adds
                // nothing.
                if(j == events.size() - 1){ //最后一个事件，即该音轨的总时长
                    lastEventTimes.add(e.getStartTime());
                }
            }
        }

    }


    /**
     * 计算每一个Tempo的起始时间. 从0开始的时间
     * @param tempos
     * @param division
     */
    private static void calcTempoStartTime(ArrayList<TempoCount> tempos, int division){
        // Each start is the previous start plus the previous tempo's rate times the ticks between
        // them. For example, tempos at ticks 0 and 1000 with tempo 500000 and division 500 get
        // counts 0 and 1,000,000.
        TempoCount first = tempos.get(0);
        first.setCount(0);  //起始时间
        for(int i = 1; i < tempos.size(); ++i){
            TempoCount t1 = tempos.get(i);
            TempoCount t2 = tempos.get(i - 1);
            long extra = t1.getAccumulateTicks4Start() - t2.getAccumulateTicks4Start();
            t1.setCount(t2.getCount() + (long)(t2.getTempo()*1.0f / division * extra));
        }
    }

}
