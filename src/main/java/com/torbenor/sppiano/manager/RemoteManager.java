/*
 * Decodes SysEx messages received from a connected instrument and turns each one into Android
 * broadcasts, with some values also written into the shared real-time parameter map of
 * GlobalConfigManager and into two static flags on MainActivity. handleRecvSysExData checks the
 * fixed header and the trailing 0xF7, picks a branch from the main command in byte 5 and the
 * sub-command in byte 6, checks that the array is long enough for the bytes that branch reads, and
 * rebuilds multi-byte values from 7-bit or 4-bit pieces. Chunked transfers go to handleBigData,
 * which verifies a nibble-encoded 16-bit sum before it broadcasts the payload. One lazily created
 * instance holds the application context used for every broadcast and the remote controller it was
 * given. It also owns a five-second timer that drops the Bluetooth LE link, while USB is not
 * connected, when updateHeartActive is not called again in time.
 */
package com.torbenor.sppiano.manager;

import android.content.Context;
import android.content.Intent;

import com.torbenor.sppiano.activity.MainActivity;
import com.torbenor.sppiano.application.SpApplication;
import com.torbenor.sppiano.helper.bleusb.RemoteController;
import com.torbenor.sppiano.helper.bleusb.RemoteControllerForUserAdapter;
import com.torbenor.sppiano.helper.bluetooth.BluetoothConstants;
import com.torbenor.sppiano.helper.bluetooth.Bluetooth_LE_Manager;
import com.torbenor.sppiano.helper.usb.MDLUsbManager;
import com.torbenor.sppiano.helper.usb.UsbRemoteController;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that keeps a RemoteController in the mRemoteController field declared by the parent
 * adapter and parses incoming messages. Its other state is the static context and the timer fields
 * below.
 */
public class RemoteManager extends RemoteControllerForUserAdapter
{
    /**
     * Stays null until the first getInstance call builds it, and is never replaced after that.
     */
    private static RemoteManager sInstance;
    /**
     * Application context that every broadcast in this class goes through. getInstance assigns it
     * before the constructor runs and before sInstance is set, and the private constructor means
     * no other path can create the object.
     */
    private static Context mContext;
    /**
     * One Timer per instance. It owns a background thread that runs the watchdog tasks from
     * updateHeartActive one after another.
     */
    private Timer timer =new Timer();
    /**
     * The watchdog task that is currently scheduled. It is null before the first updateHeartActive
     * call and is kept so that the next call can cancel it.
     */
    private TimerTask task;
    /**
     * Starts with the USB controller singleton in the inherited field. setRemoteController can
     * swap it for another controller later.
     */
    private RemoteManager()
    {
        mRemoteController = UsbRemoteController.getInstance();
    }
    
    /**
     * Double-checked creation. The outer null test avoids taking the lock on later calls. The
     * inner test, under the class lock, stops two threads that both saw null from building two
     * instances.
     */
    public static RemoteManager getInstance()
    {
        if (sInstance == null)
        {
            synchronized (RemoteManager.class)
            {
                if (sInstance == null)
                {
                    // The context is assigned inside the lock before the object is built, so
                    // handlers that run on the finished instance already have it.
                    mContext = SpApplication.getApplication();
                    sInstance = new RemoteManager();
                }
            }
        }
        
        return sInstance;
    }
    
    /**
     * Replaces the controller held in the parent's field. There is no null check, so the value is
     * stored exactly as given.
     */
    public void setRemoteController(RemoteController controller)
    {
        mRemoteController = controller;
    }
    
    public void handleRecvMidiData(byte[] data)
    {
        
    }
    
    StringBuilder sb = new StringBuilder();
    /**
     * Resets both the rhythm and the song playing indicators by sending their playing actions with
     * value 0, rhythm first. The watchdog also calls it after it drops a Bluetooth link.
     */
    public void setAllStop(){
    	setRhythmStop();
    	setSongStop();
    }
    /**
     * Sends the same action and extra that the 0x41/0x12 status handler sends with value 1 when
     * rhythm play starts. Here the value is 0.
     */
    private void setRhythmStop(){
    	Intent intent = new Intent("action_real_rhythm_playing");
    	intent.putExtra("extra_rhythmp_data", 0);
    	mContext.sendBroadcast(intent);
    }
    /**
     * Counterpart of setRhythmStop for the song indicator. It uses the action and extra that the
     * status handler sets to 1 while a song plays.
     */
    private void setSongStop(){
    	//interface song stoped
        Intent intent = new Intent(
        		"action_real_song_playing");
        intent.putExtra(
        		"extra_song_data1",0);
        mContext.sendBroadcast(intent);
    }
    /**
     * Handles one complete SysEx message. The layout used throughout is: bytes 0 to 4 are the
     * fixed header, byte 5 is the main command, byte 6 is the sub-command, the payload starts at
     * byte 7, and the last byte is 0xF7. Nothing is returned. Results leave only as broadcasts and
     * as writes to shared state, and a message that matches no branch is dropped without notice.
     */
    public void handleRecvSysExData(byte[] data)
    {
        // 1.首先检查SysEx 和 Cmd
        if (!checkSysExAndCmd(data))
        {
            // Past this point the array has at least eight bytes, so data[5] to data[7] can be
            // read without a length test. Every read beyond index 7 needs its own check below.
            return;
        }
        
        writeLog(data, data.length);
        
        // The main command selects the family: 0x40 general, 0x41 status, sizes and transfers,
        // 0x42 rhythm, 0x43 voice, 0x44 favourites reply, 0x45 song, and 0x46 settings.
        byte mainCmd = data[5];
        
        // 定义跳转标签
        SysExError: do
        {
            // The labelled do-while(false) runs once and serves only as a jump target. Every break
            // SysExError, whether after a handled message or after a failed length test, leaves
            // the block and so ends the method. Tests are tried top to bottom, so the first match
            // decides.
            if (mainCmd == 0x41)
            {
                byte subCmd = data[6];
                
                // Sub-commands 0x21 to 0x24 and 0x26 carry chunks of a bulk transfer.
                // handleBigData checks each chunk and broadcasts either its payload or a failure
                // action.
                if (subCmd == (byte)0x22 || subCmd == (byte)0x23 || subCmd == (byte)0x24 || subCmd == (byte)0x21
                    || subCmd == (byte)0x26)
                {
                    handleBigData(data);
                    break SysExError;
                }
            }
            
            // This is a separate test from the one above. Both lead only to handleBigData, so the
            // order between the two groups has no effect.
            if (mainCmd == 0x41)
            {
                byte subCmd = data[6];
                
                if (subCmd == (byte)0x29 || subCmd == (byte)0x2A || subCmd == (byte)0x2B || subCmd == (byte)0x2C
                    || subCmd == (byte)0x2e)
                {
                    // 处理特殊数据
                    // 将这个数据直接交给handle big data 处理
                    handleBigData(data);
                    break SysExError;
                }
            }
            
            // Status report. data[7] is a version number, data[8] holds two voice values in its
            // nibbles, data[9] holds the play state, data[10] holds the dual-keyboard flag, and
            // from version 4 on data[11] holds a settings flag.
            if (mainCmd == 0x41 && data[6] == (byte)0x12)
            {
                if (data.length < 11)
                {
                    // A report shorter than eleven bytes ends here, before any shared state is
                    // touched or anything is broadcast.
                    break SysExError;
                }
                
                Map<String, Integer> mapRealParam =
                    GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                
                // The low nibble of data[8] goes to real_v_layer and the high nibble to
                // real_v_lower. For 0x25 these are 5 and 2.
                mapRealParam.put("real_v_layer", data[8] & (byte)0x0F);
                mapRealParam.put("real_v_lower", data[8] >> 4);
                
                // song
                byte songData = data[9];
                
                // Splits the state byte into nibbles. 0x31 sets recording, 0x21 starts song play,
                // 0x20 stops the song, 0x11 starts rhythm play and 0x10 stops rhythm. Any other
                // value only clears recording and sends the stop actions.
                int midBit = songData >> 4;
                int lowBit = songData & 0x0F;
                
                // Both branches send the two stop actions first, so every report resets the
                // indicators before any play action below. For 0x21, receivers get rhythm stop,
                // song stop, then song play with value 1, so playing is the last state sent.
                if (midBit == 0x03 && lowBit == 0x01)
                {
                    // 正在录制
                    MainActivity.sPianoIsRecording = true;
                    //reset the interface of rhythm
                    
                    setRhythmStop();
                    setSongStop();
                }
                else
                {
                    MainActivity.sPianoIsRecording = false;
                    setRhythmStop();
                    setSongStop();
                }
                
                 // This test is independent of the recording test, so its stop actions have
                 // already gone out. For 0x20 the song and rhythm stops are sent a second time
                 // here.
                 if (midBit == 0x02 && lowBit == 0x01)
                {
                    // 正在播放
                	Intent intent = new Intent("action_song_play");
                    mContext.sendBroadcast(intent);
                    //interface song playing
                    Intent playingIntent = new Intent(
                    		"action_real_song_playing");
                    playingIntent.putExtra(
                    		"extra_song_data1",1);
                    mContext.sendBroadcast(playingIntent);
                    setRhythmStop();
                   
                }
                else if (midBit == 0x02 && lowBit == 0x00)
                {
                    // 停止
                	setSongStop();
                	setRhythmStop();
                }
                // This is a separate if, not an else-if, after the song test. Only one of the two
                // can match because they need different high nibbles. For 0x11 the rhythm play
                // actions go out and the song indicator is stopped once more.
                if (midBit == 0x01 && lowBit == 0x01)
                {
                    // 正在播放
                	Intent intent = new Intent("action_rhythm_play");
                    mContext.sendBroadcast(intent);
                    //interface rhythm playing
                    Intent playingIntent = new Intent(
                    		"action_real_rhythm_playing");
                    playingIntent.putExtra(
                    		"extra_rhythmp_data",1);
                    mContext.sendBroadcast(playingIntent);
                    setSongStop();
                }
                else if (midBit == 0x01 && lowBit == 0x00)
                {
                    // 停止
                	setRhythmStop();
                	setSongStop();
                }
                
                // Dual-keyboard state. 0 clears sTwinovaState, 1 sets it, and any other value
                // leaves the static flag as it was.
                int twokbdDataN = data[10] & 0x7F;
                
                if (twokbdDataN == 0x00)
                {
                    MainActivity.sTwinovaState = false;
                }
                else if (twokbdDataN == 0x01)
                {
                    MainActivity.sTwinovaState = true;
                }
                
                // 版本大于3时发送设置参数，否则只放local
                int versionNo = data[7] & 0x7F;
                if (versionNo > 3)
                {
                    // A version 4 or later report needs a twelfth byte. A shorter one ends here
                    // after the earlier map writes, flags and broadcasts have already taken
                    // effect.
                    if (data.length < 12)
                    {
                        break SysExError;
                    }
                    int temp = data[11]&0x7F;
                    
                    Intent intent = new Intent(ConstantValues.ACTION_SETTING_PARAM);
                    
                    // Only exactly 1 in data[11] sends true. 0 and every other value send false.
                    boolean change = temp == 1;
                    intent.putExtra(ConstantValues.EXTRA_DATA, change);
                    
                    mContext.sendBroadcast(intent);
                }
                else
                {
                    // 只放local
                    Intent intent = new Intent(ConstantValues.ACTION_SETTING_LOCAL_GONE);
                    mContext.sendBroadcast(intent);
                }
                
                break SysExError;
            }
            
            if (mainCmd == 0x41 && data[6] == 0x13)
            {
                // data[7] is read as a signed int. 0x00 clears the recording flag, 0x10 and 0x11
                // set it, and any other value, including bytes above 0x7F that read as negative,
                // leaves it unchanged. No broadcast is sent.
                int record = data[7];
                
                switch (record)
                {
                    // 如果是关闭状态，表示未录制
                    case 0x00:
                        MainActivity.sPianoIsRecording = false;
                        
                        break;
                    
                    // 如果是录制状态，表示正在录制
                    case 0x11:
                        MainActivity.sPianoIsRecording = true;
                        
                        break;
                    
                    // 如果是录模式，表示正在录制
                    case 0x10:
                        MainActivity.sPianoIsRecording = true;
                        break;
                    
                    // 如果其他情况，表示处于录制状态，未操作
                    default:
                        break;
                }
                
                break SysExError;
            }
            // The change action carries no extra and is sent before the static flag is updated.
            // There is no break after this branch, but none of the later tests accepts main
            // command 0x41 with sub-command 0x14, so control falls out of the block.
            if (mainCmd == 0x41 && data[6] == 0x14)
            {
                Intent intent = new Intent("action_real_twinowa_change");
                mContext.sendBroadcast(intent);
                int twokbdDataN = data[7] & 0x7F;
                
                if (twokbdDataN == 0x00)
                {
                    MainActivity.sTwinovaState = false;
                }
                else if (twokbdDataN == 0x01)
                {
                    MainActivity.sTwinovaState = true;
                }
            }
            
            // 处理音色包数据的大小
            if (mainCmd == 0x41 && (data[6] == (byte)0x20 || data[6] == (byte)0x28))
            {
                // A size report needs 29 bytes. It holds five 16-bit sizes, each spread over four
                // bytes with one nibble per byte (data[7] to data[26]), followed by a check byte
                // split over data[27] and data[28]. A shorter report ends with no broadcast at
                // all.
                if (data.length < 29)
                {
                    break SysExError;
                }
                
                // Each size is rebuilt from four nibbles, most significant first. For example,
                // bytes 0x00 0x01 0x02 0x03 give 0x0123, which is 291.
                long voice1 = ((data[7] & 0x0F) << 12) | ((data[8] & 0x0F) << 8) | ((data[9] & 0x0F) << 4)
                    | (data[10] & 0x0F);
                long voice2 = ((data[11] & 0x0F) << 12) | ((data[12] & 0x0F) << 8) | ((data[13] & 0x0F) << 4)
                    | (data[14] & 0x0F);
                long rhythm = ((data[15] & 0x0F) << 12) | ((data[16] & 0x0F) << 8) | ((data[17] & 0x0F) << 4)
                    | (data[18] & 0x0F);
                long song = ((data[19] & 0x0F) << 12) | ((data[20] & 0x0F) << 8) | ((data[21] & 0x0F) << 4)
                    | (data[22] & 0x0F);
                long songTempo =
                    ((data[23] & 0x0F) << 12) | ((data[24] & 0x0F) << 8) | ((data[25] & 0x0F) << 4) | (data[26] & 0x0F);
                // The check byte is rebuilt from two nibbles. data[27] = 0x0A and data[28] = 0x05
                // give 0xA5, which matches any sum of the twenty size bytes whose low byte is
                // 0xA5, such as 0x1A5.
                long check = ((data[27] & 0x0F) << 4) | (data[28] & 0x0F);
                
                int target = 0;
                
                // target adds the full unsigned bytes data[7] to data[26], which are all twenty
                // size bytes. Its low eight bits are compared with check.
                for (int k = 7; k < 27; k++)
                {
                    target += (data[k] & 0xFF);
                }
                
                Intent intent = new Intent(ConstantValues.ACTION_GET_FILE_DATA_LENGTH);
                
                // On a match, sub-command 0x28 doubles every size, so 291 becomes 582, while 0x20
                // keeps the sizes as sent. All five sizes go out as long extras. On a mismatch,
                // only success=false is sent.
                if ((target & 0xFF) == check)
                {
                    int flag = 1;
                    if (data[6] == (byte)0x28)
                    {
                        flag = 2;
                    }
                    
                    intent.putExtra("success", true);
                    intent.putExtra("configLength", voice1 * flag);
                    intent.putExtra("voiceLength", voice2 * flag);
                    intent.putExtra("rhythmLength", rhythm * flag);
                    intent.putExtra("songLength", song * flag);
                    intent.putExtra("songTempoLength", songTempo * flag);
                }
                else
                {
                    intent.putExtra("success", false);
                }
                
                mContext.sendBroadcast(intent);
                
                break SysExError;
            }
            
            // 下面为0x40开头的，通用命令处理
            //
            // 如果接收到设备名称信息
            if (mainCmd == 0x40 && data[6] == 0x06)
            {
                // Device identification. mlen comes from data[7], and the check needs mlen + 15
                // bytes because the last byte read is data[mlen + 14].
                int mlen = data[7] & 0x7F;
                
                // Example: mlen 4 needs 19 bytes. The name is data[8] to data[10], the version is
                // data[12] to data[14], and the suffix is data[15] to data[18].
                if (data.length < mlen + 15)
                {
                    break SysExError;
                }
                
                StringBuffer mNameString = new StringBuffer();
                
                // Copies data[8] up to data[mlen + 6], which is mlen - 1 characters. Each byte is
                // cast straight to a char.
                for (int i = 8; i < mlen + 7; i++)
                {
                    mNameString.append((char)data[i]);
                }
                
                // The version and suffix are appended as decimal text, because concatenation after
                // a string turns each byte into its number. Bytes 1, 2, 0 give _V1.2.0, and bytes
                // 1, 2, 3, 4 give _1234.
                mNameString.append("_V" + ((data[mlen + 8]) + "." + (data[mlen + 9]) + "." + (data[mlen + 10])));
                mNameString.append("_" + data[mlen + 11] + data[mlen + 12] + data[mlen + 13] + data[mlen + 14]);
                
                Intent intent = new Intent(ConstantValues.ACTION_FIRST_CONNECT_SUCCESS);
                intent.putExtra("device_name", mNameString.toString());
                
                mContext.sendBroadcast(intent);
                
                break SysExError;
            }
            if (mainCmd == 0x40 && data[6] == 0x08)
            {
                // data[7] is compared first. In an eight-byte array data[7] is the closing 0xF7,
                // so the && stops before data[8] is read. No break follows, but no later test
                // accepts main command 0x40, so the block ends.
                if (data[7] == 0x63 && data[8] == 0x36)
                {
                    Intent intent = new Intent(ConstantValues.ACTION_HEARTBEAT_COME);
                    mContext.sendBroadcast(intent);
                }
            }
            
            // app reply data is recv
            if (mainCmd == 0x44)
            {
                Intent intent = new Intent("after_send_favourite_data_piano_reply");
                // Only status 1 reports true. Status 2 and every other value both report false, so
                // receivers cannot tell those cases apart from this extra.
                int keycode = (int)data[7];
                if (keycode == 1)
                {
                    // data send success
                    intent.putExtra("favourite_setting", true);
                    
                }
                else if (keycode == 2)
                {
                    // data reply fail
                    intent.putExtra("favourite_setting", false);
                }
                else
                {
                    // data send fail
                    intent.putExtra("favourite_setting", false);
                }
                mContext.sendBroadcast(intent);
                // A plain break here leaves the do loop, which is the innermost enclosing loop, so
                // it has the same effect as break SysExError.
                break;
            }
            
            if (mainCmd == 0x41 && data[6] == 0x30)
            {
                if (data.length < 11)
                {
                    break SysExError;
                }
                
                // Four bytes are combined in 4-bit steps. When each byte holds a single nibble,
                // 0x01 0x02 0x03 0x04 gives 0x1234, which is 4660, and that number is sent as the
                // extra.
                int dataNum = ((data[7] & 0xFF) << 12) | ((data[8] & 0xFF) << 8) | ((data[9] & 0xFF) << 4);
                
                dataNum = (dataNum | (data[10] & 0xFF) << 0);
                
                Intent intent = new Intent("action_big_data_finish");
                intent.putExtra(ConstantValues.EXTRA_DATA, dataNum);
                mContext.sendBroadcast(intent);
                break;
            }
            
            if (mainCmd == 0x41 && data[6] == 0x11)
            {
                if (data.length < 10)
                {
                    break SysExError;
                }
                // The copy starts at data[7] and leaves out the last three bytes, including 0xF7.
                // A 14-byte message yields data[7] to data[10], and a 10-byte message yields an
                // empty array that is still broadcast.
                byte[] value = new byte[data.length - 7 - 3];
                System.arraycopy(data, 7, value, 0, value.length);
                Intent intent = new Intent("action_recv_real_time_param");
                intent.putExtra("extra_array", value);
                mContext.sendBroadcast(intent);
                
                break;
            }
            
            // rhythm
            if (mainCmd == 0x42)
            {
                // All rhythm sub-commands need nine bytes. The cases that decode data[8] as part
                // of a value ask for ten.
                if (data.length < 9)
                {
                    break SysExError;
                }
                switch (data[6])
                {
                // enter
                    case 0x00:
                        // 1 enters rhythm mode and 0 exits it. Any other value sends nothing.
                        int enter = data[7] & 0x7F;
                        
                        if (enter == 0x01)
                        {
                            mContext.sendBroadcast(new Intent("action_rhythm_enter"));
                        }
                        else if (enter == 0x00)
                        {
                            mContext.sendBroadcast(new Intent("action_rhythm_exit"));
                        }
                        
                        break SysExError;
                    
                    // play
                    case 0x10:
                        
                        // Only 1 means play. 0 and every other value send the stop action.
                        int play = data[7] & 0x7F;
                        
                        if (play == 0x01)
                        {
                            mContext.sendBroadcast(new Intent("action_rhythm_play"));
                        }
                        else
                        {
                            mContext.sendBroadcast(new Intent("action_rhythm_stop"));
                        }
                        
                        break SysExError;
                    
                    // change
                    case 0x11:
                        
                        if (data.length < 10)
                        {
                            break SysExError;
                        }
                        
                        // Two 7-bit bytes, high first, form a 14-bit number, so 0x01 0x05 gives
                        // 128 + 5 = 133. The value is saved as real_r_rhythm_nb before the index
                        // broadcast.
                        int changeTemp = ((data[7] & 0x7F) << 7) | (data[8] & 0x7F);
                        // 记录实时参数值
                        GlobalConfigManager.getInstance()
                            .getGlobalCfgParam()
                            .getMapRealParam()
                            .put("real_r_rhythm_nb", changeTemp);
                        
                        Intent change = new Intent("action_rhythm_index");
                        change.putExtra("extra_rhythmp_data", changeTemp);
                        mContext.sendBroadcast(change);
                        
                        break SysExError;
                    
                    // tempo
                    case 0x12:
                        
                        // 进行数据完整性检查
                        if (data.length < 10)
                        {
                            break SysExError;
                        }
                        
                        // Tempo uses the same 14-bit form without storing it. For example, 0x00
                        // 0x78 gives 120.
                        int tempoTemp = (((data[7] & 0x7F) << 7) | (data[8] & 0x7F));
                        
                        Intent tempo = new Intent("action_rhythm_tempo");
                        tempo.putExtra("extra_rhythmp_data", tempoTemp);
                        
                        mContext.sendBroadcast(tempo);
                        
                        break SysExError;
                    
                    // beat
                    case 0x13:
                        
                        // Only the low nibble is kept, so 0x24 sends 4.
                        int temp = data[7] & 0x0F;
                        Intent beat = new Intent("action_rhythm_beat");
                        beat.putExtra("extra_rhythmp_data", temp);
                        
                        mContext.sendBroadcast(beat);
                        
                        break SysExError;
                    
                    // 原拍子
                    case 0x14:
                        
                        // 进行数据完整性检查
                        if (data.length < 10)
                        {
                            break SysExError;
                        }
                        
                        byte marNum = data[7];
                        byte beatNum = data[8];
                        
                        break SysExError;
                    
                    // measure
                    case 0x15:
                        
                        int measure = data[7] & 0x7F;
                        
                        Intent m = new Intent("action_rhythm_measure");
                        m.putExtra("extra_rhythmp_data", measure);
                        
                        mContext.sendBroadcast(m);
                        
                        break SysExError;
                    
                    // 音量
                    case 0x20:
                        
                        int volume = data[7] & 0x7F;
                        
                        Intent v = new Intent("action_rhythm_volume");
                        // The device value is multiplied by ten before the broadcast, so 5 goes
                        // out as 50.
                        v.putExtra("extra_rhythmp_data", volume * 10);
                        
                        mContext.sendBroadcast(v);

                        break SysExError;
                }
                
                // Rhythm sub-commands without a case end here with nothing sent.
                break SysExError;
            }
            
            // song
            if (mainCmd == 0x45)
            {
                
                // The song family has the same nine-byte minimum as rhythm. Cases that read
                // data[8] as part of a value check for ten, and the global tick checks for eleven.
                if (data.length < 9)
                {
                    break SysExError;
                }
                
                // There is no default case. An unknown sub-command leaves the switch, passes the
                // voice and 0x46 tests (neither can match main command 0x45), and ends the method.
                switch (data[6])
                {
                    // enter
                    case 0x00:
                        int tempData = data[7] & 0x7F;
                        
                        if (tempData == 0x01)
                        {
                            mContext.sendBroadcast(new Intent("action_song_enter"));
                        }
                        else if (tempData == 0x00)
                        {
                            mContext.sendBroadcast(new Intent("action_song_exit"));
                        }
                        
                        break SysExError;
                    
                    // play
                    case 0x10:
                        
                        // tempData was declared in case 0x00 and is reused here, which switch
                        // scope allows. Only 1 counts as play, and anything else sends stop.
                        tempData = data[7] & 0x7F;

                        if (tempData == 0x01)
                        {
                            mContext.sendBroadcast(new Intent("action_song_play"));
                        }
                        else
                        {
                            mContext.sendBroadcast(new Intent("action_song_stop"));
                        }
                        
                        break SysExError;
                    
                    // change
                    case 0x11:
                        
                        // 进行数据完整性检查
                        if (data.length < 10)
                        {
                            break SysExError;
                        }
                        
                        tempData = (((data[7] & 0x7F) << 7) | (data[8] & 0x7F));
                        
                        Intent change = new Intent("action_song_index");
                        change.putExtra("extra_song_data1", tempData);
                        
                        mContext.sendBroadcast(change);
                        
                        break SysExError;
                    
                    // tempo
                    case 0x12:
                        
                        // 进行数据完整性检查
                        if (data.length < 10)
                        {
                            break SysExError;
                        }
                        tempData = (((data[7] & 0x7F) << 7) | (data[8] & 0x7F));
                        
                        Intent tempo = new Intent("action_song_tempo");
                        tempo.putExtra("extra_song_data1", tempData);
                        
                        mContext.sendBroadcast(tempo);
                        
                        break SysExError;
                    
                    // beat
                    case 0x13:
                        
                        // Unlike the rhythm beat, both nibbles are sent. For 0x34,
                        // extra_song_data1 is 4 and extra_song_data2 is 3.
                        tempData = data[7];
                        
                        Intent beat = new Intent("action_song_beat");
                        beat.putExtra("extra_song_data1", (tempData & 0x0F));
                        beat.putExtra("extra_song_data2", (tempData & 0xF0) >> 4);
                        
                        mContext.sendBroadcast(beat);
                        
                        break SysExError;
                    
                    // measure
                    case 0x14:
                        
                        // 进行数据完整性检查
                        if (data.length < 10)
                        {
                            break SysExError;
                        }
                        
                        // Measure number, 14 bits, high byte first. For example, 0x00 0x10 gives
                        // 16.
                        tempData = (((data[7] & 0x7F) << 7) | (data[8] & 0x7F));
                        
                        Intent measure = new Intent("action_song_measure");
                        measure.putExtra("extra_song_data1", tempData);
                        mContext.sendBroadcast(measure);
                        
                        break SysExError;
                    
                    // leadin_measure
                    case 0x15:
                        
                        // 进行数据完整性检查
                        if (data.length < 10)
                        {
                            break SysExError;
                        }
                        
                        // The lead-in measure is decoded the same way as the measure above and
                        // sent under its own action.
                        tempData = (((data[7] & 0x7F) << 7) | (data[8] & 0x7F));
                        
                        Intent leadinMeasure = new Intent("action_song_lead_measure");
                        leadinMeasure.putExtra("extra_song_data1", tempData);
                        
                        mContext.sendBroadcast(leadinMeasure);
                        
                        break SysExError;
                    
                    // beatCount
                    case 0x16:
                        
                        tempData = (data[7] & 0x7F);
                        
                        Intent beatCount = new Intent("action_song_beat_count");
                        beatCount.putExtra("extra_song_data1", tempData);
                        
                        mContext.sendBroadcast(beatCount);
                        
                        break SysExError;
                    
                    // 音量
                    case 0x20:
                        
                        int sVolume = data[7] & 0x7F;
                        Intent sV = new Intent("action_song_volume");
                        // Scaled by ten like the rhythm volume, so 7 is sent as 70.
                        sV.putExtra("extra_song_data1", sVolume * 10);
                        
                        mContext.sendBroadcast(sV);
                        
                        break SysExError;
                    
                    case 0x18:
                        // Eleven bytes are needed to reach data[10]. Each 7-bit part is also kept
                        // under its own key, and the _4 key holds the most significant part.
                        if (data.length < 11)
                        {
                            break SysExError;
                        }
                        // 记录当前数据
                        Map<String, Integer> mapRealParam =
                            GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
                        mapRealParam.put("real_s_song_globaltick_4", data[7] & 0x7F);
                        mapRealParam.put("real_s_song_globaltick_3", data[8] & 0x7F);
                        mapRealParam.put("real_s_song_globaltick_2", data[9] & 0x7F);
                        mapRealParam.put("real_s_song_globaltick_1", data[10] & 0x7F);
                        
                        // 记录实时变化情况
                        long temp =
                            (((data[7] & 0x7F) << 7 << 7 << 7) | ((data[8] & 0x7F) << 7 << 7) | ((data[9] & 0x7F) << 7) | (data[10] & 0x7F));
                        
                        // The four parts form a 28-bit number with 7 bits each. 0x00 0x00 0x01
                        // 0x00 gives 128, and 0x00 0x01 0x00 0x00 gives 16384. The shifts run on
                        // int, which holds 28 bits, and the result is widened to long for the
                        // extra.
                        Intent tick = new Intent("action_song_global_tick");
                        tick.putExtra("extra_voice_data1", temp);
                        mContext.sendBroadcast(tick);
                        
                        break SysExError;
                }
                
            }
            
            // voice
            if (mainCmd == 0x43)
            {
                // Voice messages have no shared length check. Cases that read only data[7] rely on
                // the eight-byte minimum from checkSysExAndCmd, and the others test for more.
                switch (data[6])
                {
                    case 0x00:
                        int tempData = data[7] & 0x7F;
                        
                        if (tempData == 0x01)
                        {
                            mContext.sendBroadcast(new Intent("action_voice_enter"));
                        }
                        else if (tempData == 0x00)
                        {
                            mContext.sendBroadcast(new Intent("action_voice_exit"));
                        }
                        
                        break SysExError;
                    
                    // change
                    case 0x10:
                        
                        if (data.length < 12)
                        {
                            // Twelve bytes are needed to reach data[10]. Only part numbers 0, 1
                            // and 2 in data[7] are broadcast, and any other value is ignored.
                            break SysExError;
                        }
                        
                        // 响应音色改变
                        switch (data[7] & 0x7F)
                        {
                            case 0x00:
                            case 0x01:
                            case 0x02:
                            {
                                Intent change = new Intent("action_voice_number");
                                change.putExtra("extra_voice_data1", (data[7] & 0x7F)); // MIDI_ch
                                change.putExtra("extra_voice_data2", (data[8] & 0x7F)); // KBD_ch
                                // 这里的数据分两个字节接收，先接收MSB
                                
                                tempData = (((data[9] & 0x7F) << 7) | (data[10] & 0x7F));
                                
                                // The voice number comes from data[9] and data[10] as 14 bits. For
                                // example, 0x01 0x00 gives 128.
                                change.putExtra("extra_voice_data3", tempData);
                                
                                mContext.sendBroadcast(change);
                                break;
                            }
                            
                            default:
                            {
                                break;
                            }
                        }
                        
                        break SysExError;
                    
                    // Split 开关
                    case 0x11:
                        
                        // The split state is broadcast twice with the same value: once under the
                        // toggle-button action and once under action_voice_split.
                        int dataSplit = data[7] & 0x7F;
                        
                        Intent forSplit = new Intent("action_voice_split_for_toggle_button");
                        forSplit.putExtra("extra_voice_data1", dataSplit);
                        mContext.sendBroadcast(forSplit);
                        
                        Intent split = new Intent("action_voice_split");
                        split.putExtra("extra_voice_data1", dataSplit);
                        
                        mContext.sendBroadcast(split);
                        
                        break SysExError;
                    
                    // layer 开关
                    case 0x12:
                        
                        // Same double broadcast as the split case, but for the layer state.
                        int dataLayer = data[7] & 0x7F;
                        
                        Intent forLayer = new Intent("action_voice_layer_for_toggle_button");
                        forLayer.putExtra("extra_voice_data1", dataLayer);
                        mContext.sendBroadcast(forLayer);
                        
                        Intent layer = new Intent("action_voice_layer");
                        layer.putExtra("extra_voice_data1", dataLayer);
                        
                        mContext.sendBroadcast(layer);
                        
                        break SysExError;
                    case 0x13:
                        
                        int splitode =data[7] & 0x7F;
                        Intent s = new Intent("action_voice_split_pt");
                        s.putExtra("extra_voice_data1", splitode);
                        
                        mContext.sendBroadcast(s);
                        break SysExError;
                        
                        // split 1和 2
                    case 0x14:
                        
                        if (data.length < 13)
                        {
                            // Thirteen bytes are needed. kdb comes from data[7], keyFirst and vel
                            // are 14-bit numbers from data[8..9] and data[11..12], and mindCh is
                            // the 7-bit value in data[10].
                            break SysExError;
                        }
                        
                        int kdb = data[7] & 0x7F;
                        int keyFirst = ((data[8] & 0x7F) << 7) | (data[9] & 0x7F);
                        
                        int mindCh = data[10] & 0x7F;
                        int vel = ((data[11] & 0x7F) << 7) | (data[12] & 0x7F);
                        
                        Intent si = new Intent("action_voice_split_1_and_2");
                        si.putExtra("extra_voice_data1", kdb);
                        si.putExtra("extra_voice_data2", keyFirst);
                        si.putExtra("extra_voice_data3", mindCh);
                        si.putExtra("extra_voice_data4", vel);
                        mContext.sendBroadcast(si);
                        
                        break SysExError;
                    
                    case 0x15:
                        
                        if (data.length < 13)
                        {
                            break SysExError;
                        }
                        
                        // Decodes exactly like the split case and reuses its locals, which switch
                        // scope allows. Only the action differs.
                        kdb = data[7] & 0x7F;
                        keyFirst = ((data[8] & 0x7F) << 7) | (data[9] & 0x7F);
                        
                        mindCh = data[10] & 0x7F;
                        vel = ((data[11] & 0x7F) << 7) | (data[12] & 0x7F);
                        
                        Intent l = new Intent("action_voice_layer_1_and_2");
                        l.putExtra("extra_voice_data1", kdb);
                        l.putExtra("extra_voice_data2", keyFirst);
                        l.putExtra("extra_voice_data3", mindCh);
                        l.putExtra("extra_voice_data4", vel);
                        mContext.sendBroadcast(l);
                        
                        break SysExError;
                    
                    case 0x20:
                        
                        // 音程
                        if (data.length < 9)
                        {
                            break SysExError;
                        }
                        // Tuning is a 14-bit value, broadcast first and then stored as
                        // real_p_tuning. For example, 0x03 0x40 gives 384 + 64 = 448.
                        tempData = (((data[7] & 0x7F) << 7) | (data[8] & 0x7F));
                        
                        Intent tuning = new Intent("action_voice_tuning");
                        tuning.putExtra("extra_voice_data1", tempData);
                        mContext.sendBroadcast(tuning);
                        
                        GlobalConfigManager.getInstance()
                            .getGlobalCfgParam()
                            .getMapRealParam()
                            .put("real_p_tuning", tempData);
                        break SysExError;
                    
                    case 0x21:
                        
                        // layer octave
                        tempData = data[7] & 0x7F;
                        
                        // The octave and volume values for layer and split are kept as the raw
                        // 7-bit byte. Each is stored in the shared map first and then broadcast.
                        GlobalConfigManager.getInstance()
                        .getGlobalCfgParam()
                        .getMapRealParam()
                        .put("real_p_layer_octave", tempData);
                        
                        Intent layerOctave = new Intent("action_voice_layer_octave");
                        layerOctave.putExtra("extra_voice_data1", tempData);
                        
                        mContext.sendBroadcast(layerOctave);
                        
                        break SysExError;
                    
                    case 0x22:
                        
                        // split octave
                        tempData = data[7] & 0x7F;
                        
                        GlobalConfigManager.getInstance()
                        .getGlobalCfgParam()
                        .getMapRealParam()
                        .put("real_p_split_octave", tempData);
                        
                        Intent splitOctave = new Intent("action_voice_splite_octave");
                        splitOctave.putExtra("extra_voice_data1", tempData);
                        
                        mContext.sendBroadcast(splitOctave);
                        
                        break SysExError;
                    
                    case 0x23:
                        
                        // layer Volume
                        tempData = data[7] & 0x7F;
                        
                        GlobalConfigManager.getInstance()
                        .getGlobalCfgParam()
                        .getMapRealParam()
                        .put("real_p_layer_volume", tempData);
                        
                        Intent layerVolume = new Intent("action_voice_layer_volume");
                        layerVolume.putExtra("extra_voice_data1", tempData);
                        
                        mContext.sendBroadcast(layerVolume);
                        
                        break SysExError;
                    
                    case 0x24:
                        
                        // split Volume
                        tempData = data[7] & 0x7F;
                        
                        GlobalConfigManager.getInstance()
                        .getGlobalCfgParam()
                        .getMapRealParam()
                        .put("real_p_split_volume", tempData);
                        
                        Intent splitVolume = new Intent("action_voice_split_volume");
                        splitVolume.putExtra("extra_voice_data1", tempData);
                        
                        mContext.sendBroadcast(splitVolume);
                        
                        break SysExError;
                    
                    case 0x25:
                        
                        // Subtracting 12 re-centres the device range, so 0 becomes -12, 12 becomes
                        // 0 and 19 becomes 7. The signed result is both stored and broadcast.
                        tempData = (data[7] & 0x7F) - 12;
                        
                        GlobalConfigManager.getInstance()
                        .getGlobalCfgParam()
                        .getMapRealParam()
                        .put("real_p_transpose", tempData);
                        
                        // 移调 device/app : 0~24 / -12~0~12
                        Intent transpose = new Intent("action_voice_transpose");
                        transpose.putExtra("extra_voice_data1", tempData);
                        mContext.sendBroadcast(transpose);
                        
                        break SysExError;
                    
                    case 0x26:
                        
                        if (data.length < 9)
                        {
                            break SysExError;
                        }
                        
                        // The touch curve number is taken from data[8], not data[7]. The nine-byte
                        // check above is what makes that index present.
                        tempData = (data[8] & 0x7F);
                        
                        GlobalConfigManager.getInstance()
                        .getGlobalCfgParam()
                        .getMapRealParam()
                        .put("real_p_touch_curve_nb", tempData);
                        
                        Intent touchCurve = new Intent("action_voice_touch_curve");
                        touchCurve.putExtra("extra_voice_data1", tempData);
                        
                        mContext.sendBroadcast(touchCurve);
                        
                        break SysExError;
                    
                    case 0x27:
                        
                        tempData = data[7];
                        
                        // 高4位为type，低4位为root
                        int type = (tempData & 0xF0) >> 4;
                        int temp1 = tempData & 0x0F;
                        
                        // data[7] is read as a signed int and split into nibbles. For 0x25, type
                        // is 2 and root is 5; each is stored under its own key and sent as two
                        // extras.
                        Map<String,Integer> mapParam = GlobalConfigManager.getInstance()
                                                                        .getGlobalCfgParam()
                                                                        .getMapRealParam();
                        
                        mapParam.put("real_p_temperament_type", type);
                        mapParam.put("real_p_temperament_root", temp1);
                        
                        Intent temperament = new Intent("action_voice_temperament");
                        temperament.putExtra("extra_voice_data1", type);
                        temperament.putExtra("extra_voice_data2", temp1);
                        
                        mContext.sendBroadcast(temperament);
                        
                        break SysExError;
                    
                    case 0x30:
                        
                        // Cases 0x30 to 0x33 and 0x35 to 0x38 all follow one pattern: keep the
                        // 7-bit value in the shared map under the case's key, then broadcast it
                        // unchanged.
                        tempData = (data[7] & 0x7F);
                        
                        GlobalConfigManager.getInstance()
                        .getGlobalCfgParam()
                        .getMapRealParam()
                        .put("real_p_string_res", tempData);
                        
                        Intent sResonance = new Intent("action_voice_string_resonance");
                        sResonance.putExtra("extra_voice_data1", tempData);
                        
                        mContext.sendBroadcast(sResonance);
                        
                        break SysExError;
                    
                    case 0x31:
                        
                        tempData = (data[7] & 0x7F);
                        
                        GlobalConfigManager.getInstance()
                        .getGlobalCfgParam()
                        .getMapRealParam()
                        .put("real_p_damper_res", tempData);
                        
                        Intent dResonance = new Intent("action_voice_damper_resonance");
                        dResonance.putExtra("extra_voice_data1", tempData);
                        
                        mContext.sendBroadcast(dResonance);
                        
                        break SysExError;
                    
                    case 0x32:
                        
                        tempData = (data[7] & 0x7F);
                        
                        GlobalConfigManager.getInstance()
                        .getGlobalCfgParam()
                        .getMapRealParam()
                        .put("real_p_damper_noise", tempData);
                        
                        Intent dn = new Intent("action_voice_damper_noise");
                        dn.putExtra("extra_voice_data1", tempData);
                        
                        mContext.sendBroadcast(dn);
                        
                        break SysExError;
                    
                    case 0x33:
                        
                        tempData = (data[7] & 0x7F);
                        
                        GlobalConfigManager.getInstance()
                        .getGlobalCfgParam()
                        .getMapRealParam()
                        .put("real_p_hammer_noise", tempData);
                        
                        Intent hn = new Intent("action_voice_hammer_noise");
                        hn.putExtra("extra_voice_data1", tempData);
                        
                        mContext.sendBroadcast(hn);
                        
                        break SysExError;
                    
                    case 0x34:
                        
                        // 0,3,6,
                        int close = data[7] & 0x7F;
                        int level = 0;
                        
                        // The stored level maps 0, 3 and 6 to 0, 1 and 2, and anything else to 0,
                        // while the broadcast carries the raw byte. So 6 stores level 2 but sends
                        // 6.
                        switch (close)
                        {
                            case 0x00:
                                level = 0;
                                break;
                            
                            case 0x03:
                                level = 1;
                                break;
                            
                            case 0x06:
                                level = 2;
                                break;
                            
                            default:
                                level = 0;
                                break;
                        }
                        
                        GlobalConfigManager.getInstance()
                        .getGlobalCfgParam()
                        .getMapRealParam()
                        .put("real_p_lid_level", level);
                        
                        Intent lid = new Intent("action_voice_lid");
                        lid.putExtra("extra_voice_data1", close);
                        
                        mContext.sendBroadcast(lid);
                        
                        break SysExError;
                    
                    case 0x35:
                        
                        tempData = (data[7] & 0x7F);
                        
                        GlobalConfigManager.getInstance()
                        .getGlobalCfgParam()
                        .getMapRealParam()
                        .put("real_v_rev_type", tempData);
                        
                        Intent revt = new Intent("action_voice_reverb_type");
                        revt.putExtra("extra_voice_data1", tempData);
                        
                        mContext.sendBroadcast(revt);
                        
                        break SysExError;
                    
                    case 0x36:
                        
                        tempData = (data[7] & 0x7F);

                        GlobalConfigManager.getInstance()
                        .getGlobalCfgParam()
                        .getMapRealParam()
                        .put("real_v_rev_lev", tempData);
                        
                        Intent revl = new Intent("action_voice_reverb_level");
                        revl.putExtra("extra_voice_data1", tempData);
                        
                        mContext.sendBroadcast(revl);
                        
                        break SysExError;
                    
                    case 0x37:
                        
                        tempData = (data[7] & 0x7F);
                        
                        GlobalConfigManager.getInstance()
                        .getGlobalCfgParam()
                        .getMapRealParam()
                        .put("real_v_chr_type", tempData);
                        
                        Intent cht = new Intent("action_voice_chorus_type");
                        cht.putExtra("extra_voice_data1", tempData);
                        
                        mContext.sendBroadcast(cht);
                        
                        break SysExError;
                    
                    case 0x38:
                        
                        tempData = (data[7] & 0x7F);
                        
                        GlobalConfigManager.getInstance()
                        .getGlobalCfgParam()
                        .getMapRealParam()
                        .put("real_v_chr_lev", tempData);
                        
                        Intent chl = new Intent("action_voice_chorus_level");
                        chl.putExtra("extra_voice_data1", tempData);
                        
                        mContext.sendBroadcast(chl);
                        
                        break SysExError;
                    
                    default:
                        // An unknown voice sub-command leaves only the switch. The break after it
                        // then leaves the block.
                        break;
                }
                
                break SysExError;
            }
            
            if (mainCmd == 0x46)
            {
                // Only sub-command 0x02 is handled. Exactly 1 in data[7] sends true and any other
                // value sends false, on the same action as the version 4 status report; other
                // sub-commands send nothing.
                if (data[6] == 0x02)
                {
                    boolean change = true;
                    if (data[7] == 1)
                    {
                        change = true;
                    }
                    else
                    {
                        change = false;
                    }
                    Intent intent = new Intent(ConstantValues.ACTION_SETTING_PARAM);
                    intent.putExtra(ConstantValues.EXTRA_DATA, change);
                    mContext.sendBroadcast(intent);
                }
                break SysExError;
            }

        } while (false);
    }
    /**
     * Restarts a five-second watchdog. Each call cancels the pending task and schedules a fresh
     * one, so the check runs only after five seconds pass with no further call.
     */
    public void updateHeartActive(){
    	// The null test covers the first call. Cancelling a task that has already run has no
    	// effect.
    	if(task!=null){
    		task.cancel();
    	}
    	
		task = new TimerTask(){
			@Override
			public void run() {
				// Runs on the Timer thread. It acts only while Bluetooth LE is connected and USB
				// is not: it marks the state disconnected before calling disconnect(), broadcasts
				// the disconnect action, and then resets both playing indicators.
				if(Bluetooth_LE_Manager.getInstance().isBLEConnected()&&!MDLUsbManager.getInstance().isUSBConnected()){
					Bluetooth_LE_Manager.getInstance().setBLEConnect(Bluetooth_LE_Manager.STATE_DISCONNECTED);
					Bluetooth_LE_Manager.getInstance().disconnect();

					Intent disconnected = new Intent(BluetoothConstants.ACTION_BT_DISCONNECTED_MAIN_ACTIVITY);
					SpApplication.getApplication().sendBroadcast(disconnected);
					setAllStop();
				}
			}
			
		};
		// The task is scheduled once, 5000 ms from now. A new TimerTask object is created on each
		// call because a TimerTask cannot be scheduled more than once.
		timer.schedule(task,5000);
    }
    
    /**
     * Checks one bulk-transfer chunk. value runs from data[7] to the byte before 0xF7. Its first
     * four bytes are skipped, its last four hold the checksum as nibbles, and the bytes between
     * are both summed and broadcast as the payload.
     */
    private void handleBigData(byte[] data)
    {
        // Sixteen bytes is the minimum: seven leading bytes, eight framing bytes inside value, and
        // the closing 0xF7, which leaves an empty payload. Shorter chunks report failure at once.
        if (data.length < 16)
        {
            mContext.sendBroadcast(new Intent("action_big_data_fial"));
            return;
        }
        
        // 保存数据
        int tempLength = data.length - 7 - 1;
        
        // value drops the seven leading bytes and the trailing 0xF7, so a 20-byte message gives 12
        // bytes.
        byte[] value = new byte[tempLength];
        System.arraycopy(data, 7, value, 0, value.length);
        
        byte[] temp = new byte[4];
        // Takes the four bytes just before 0xF7, which are also the last four of value. For a
        // 20-byte message these are data[15] to data[18].
        System.arraycopy(data, data.length - 3 - 2, temp, 0, temp.length);
        byte[] source = combineData(temp);
        
        // 计算校验和
        short count = 0;
        // Sums value[4] to value[length - 5] as unsigned bytes; for a 12-byte value that is
        // data[11] to data[14]. count is a short, so the total wraps every 65536, and the & 0xFFFF
        // below reads it as unsigned.
        for (int i = 4; i < value.length - 4; i++)
        {
            count += (value[i] & 0xFF);
        }
        
        // The expected sum comes from the two packed bytes, high first. Nibbles 0x01 0x02 0x0A
        // 0x03 pack to 0x12 0xA3, which gives 0x12A3 = 4771.
        int l = (source[0] & 0xFF) << 8 | (source[1] & 0xFF);
        if (l == (count & 0xFFFF))
        {
            // The payload is value without its first and last four bytes, which is the same range
            // the checksum covered. A 20-byte message yields four payload bytes.
            byte[] copy = new byte[value.length - 8];
            System.arraycopy(value, 4, copy, 0, copy.length);
            
            Intent intent = new Intent("action_big_data_part");
            intent.putExtra("extra_array", copy);
            mContext.sendBroadcast(intent);
        }
        else
        {
            Intent intent = new Intent("action_big_data_fial");
            mContext.sendBroadcast(intent);
        }
    }
    
    private void writeLog(byte[] data, int length)
    {
    }
    
    /**
     * Accepts only arrays longer than seven bytes that start with 0xF0, carry the fixed four-byte
     * header in bytes 1 to 4, and end with 0xF7. A null or short array returns false, so the
     * caller drops it without notice, and the bytes in between are not checked.
     */
    private boolean checkSysExAndCmd(byte[] data)
    {
        return data != null && data.length > 7 && data[0] == (byte)0xF0 // SysEx
            && data[1] == (byte)0x00 && data[2] == (byte)0x20 && data[3] == (byte)0x2B && data[4] == (byte)0x69
            && data[data.length - 1] == (byte)0xF7;
    }
    
    /**
     * Packs pairs of low nibbles into bytes, with the first of each pair as the high half. {0x01,
     * 0x02, 0x0A, 0x03} becomes {0x12, 0xA3}. The output is half the input length, rounded down,
     * and the upper nibbles of the input are discarded.
     */
    private byte[] combineData(byte[] data)
    {
        byte[] dd = new byte[data.length / 2];
        
        for (int i = 0; i < dd.length; i++)
        {
            dd[i] = (byte)(((data[i * 2] & 0x0F) << 4) | (data[i * 2 + 1] & 0x0F));
        }
        
        return dd;
    }
}
