// Stand-in for the digital piano (a device, not rebuilt): it plays the piano's side of the SysEx
// protocol F0 00 20 2B 69 <cmd> <sub> ... F7 as the app parses it. It answers the connect frame
// with its name and version, the size request with its five table sizes, each table request with
// 7-bit parts and checksums (resending on 01 xx 11), the end frame with the total checksum,
// 01 11 with its real-time parameters, 01 12 with its status and heartbeats; the app's commands
// change its own state, which it reports back. It reaches the app only through a transport:
// PianoUsb (a USB-MIDI device) or PianoBle (a BLE-MIDI peripheral).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInPiano {

    /** Carries a whole SysEx frame to the app. */
    public interface Link {
        void send(byte[] frame);
    }

    public static final int CONFIG = 0x21, VOICES = 0x22, RHYTHMS = 0x23, SONGS = 0x24, SONG_TEMPO = 0x26;
    private static final int PART_SIZE = 64;

    /** every frame the app sent, in order */
    public final List<byte[]> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<Integer, byte[]> tables = new LinkedHashMap<>();
    private volatile Link link;

    public String name = "SP-TEST";
    public byte[] version = {1, 0, 9};
    public byte[] serial = {0, 1, 2, 3};
    /** stops answering anything, as a piano that hangs */
    public volatile boolean silent;
    /** sends a wrong total checksum at the end of each table */
    public volatile boolean badTotalChecksum;
    /** how many parts to send once with a wrong checksum */
    public volatile int corruptParts;

    // the piano's own state, reported in 41 11 and 41 12
    public int layer, lower, voiceR1 = 1, voiceR2 = 7, voiceL = 7, tuning = 4400, curveVal = 100, curveNb = 1;
    public int temperament, root, splitPoint = 34, layerOctave = 2, splitOctave = 3, layerVolume = 100, splitVolume = 100;
    public int transpose, stringRes = 2, damperRes = 2, damperNoise = 2, hammerNoise = 2, lid = 3;
    public int reverbType = 1, reverbLevel = 5, chorusType, chorusLevel = 3;
    public int songNb = 1, songTick, songTempo = 100, songVolume = 8;
    public int rhythmNb = 2, rhythmTempo = 110, rhythmVolume = 8, measureCount, beatCount;
    public boolean rhythmRunning, songRunning, recording, local = true;

    private int currentTable;
    private List<byte[]> parts = new ArrayList<>();
    private int partIndex;
    private int totalSum;

    public StandInPiano(Link link) {
        this.link = link;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    /** The piano's own tables: its firmware's voice, tempo and config tables and its own rhythm and song lists. */
    public void loadDefaultTables() {
        try {
            tables.put(VOICES, Files.readAllBytes(Paths.get("src/main/assets/initData/APP_VOICE_TB.bin")));
            tables.put(RHYTHMS, ("$Piano styles$钢琴风格\n1$Piano Ballad$钢琴抒情\n2$Piano Rock$钢琴摇滚\n3$Piano Swing$钢琴摇摆\n"
                    + "$Dance$舞曲\n4$Disco$迪斯科\n").getBytes(StandardCharsets.UTF_8));
            tables.put(SONG_TEMPO, Files.readAllBytes(Paths.get("src/main/assets/initData/APP_SONG_TEMPO_TB.bin")));
            tables.put(SONGS, ("$Etudes$练习曲\n1$1$Etude One$练习曲一\n2$2$Etude Two$练习曲二\n3$3$Etude Three$练习曲三\n")
                    .getBytes(StandardCharsets.UTF_8));
            tables.put(CONFIG, Files.readAllBytes(Paths.get("src/main/assets/initData/APP_CFG_TB.bin")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setTable(int which, byte[] content) {
        tables.put(which, content);
    }

    public String deviceName() {
        return name + "_V" + version[0] + "." + version[1] + "." + version[2] + "_" + serial[0] + serial[1] + serial[2] + serial[3];
    }

    public static byte[] frame(int cmd, int sub, byte... data) {
        byte[] f = new byte[data.length + 8];
        f[0] = (byte) 0xF0;
        f[1] = 0x00;
        f[2] = 0x20;
        f[3] = 0x2B;
        f[4] = 0x69;
        f[5] = (byte) cmd;
        f[6] = (byte) sub;
        System.arraycopy(data, 0, f, 7, data.length);
        f[f.length - 1] = (byte) 0xF7;
        return f;
    }

    /** Whether the app has sent this frame. */
    public boolean heard(byte[] frame) {
        synchronized (received) {
            for (byte[] f : received) {
                if (Arrays.equals(f, frame)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int count(int cmd, int sub) {
        int n = 0;
        synchronized (received) {
            for (byte[] f : received) {
                if (f.length > 7 && f[5] == cmd && f[6] == sub) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The piano sends a frame of its own, as when a key or button on it is used. */
    public void send(int cmd, int sub, byte... data) {
        Link l = link;
        if (l != null && !silent) {
            l.send(frame(cmd, sub, data));
        }
    }

    public void sendHeartbeat() {
        send(0x40, 0x08, (byte) 0x63, (byte) 0x36);
    }

    /** A whole frame from the app. */
    public synchronized void receive(byte[] f) {
        received.add(f);
        if (silent || f.length < 8 || (f[0] & 0xFF) != 0xF0 || (f[f.length - 1] & 0xFF) != 0xF7) {
            return;
        }
        int cmd = f[5];
        int sub = f[6];
        int v = f.length > 8 ? f[7] : -1;
        if (cmd == 0x00 && sub == 0x06) {
            byte[] n = name.getBytes(StandardCharsets.US_ASCII);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(n.length + 1);
            data.writeBytes(n);
            data.write(0);
            data.writeBytes(version);
            data.writeBytes(serial);
            send(0x40, 0x06, data.toByteArray());
        } else if (cmd == 0x01 && sub == 0x20) {
            sendSizes();
        } else if (cmd == 0x01 && tables.containsKey(sub) && v == 0x00) {
            startTable(sub);
        } else if (cmd == 0x01 && sub == currentTable && v == 0x10) {
            partIndex++;
            sendPart();
        } else if (cmd == 0x01 && sub == currentTable && v == 0x11) {
            sendPart();
        } else if (cmd == 0x01 && sub == 0x11) {
            sendRealTimeParams();
        } else if (cmd == 0x01 && sub == 0x12) {
            sendStatus();
        } else {
            control(cmd, sub, Arrays.copyOfRange(f, 7, f.length - 1));
        }
    }

    /** The app's control commands change the piano's state; the piano confirms what it reports. */
    protected void control(int cmd, int sub, byte[] d) {
        if (cmd == 0x02 && sub == 0x10) {
            panelRhythmStartStop();
        } else if (cmd == 0x02 && sub == 0x11 && d.length >= 2) {
            rhythmNb = (d[0] << 7) | d[1];
        } else if (cmd == 0x02 && sub == 0x12 && d.length >= 2) {
            rhythmTempo = (d[0] << 7) | d[1];
        } else if (cmd == 0x02 && sub == 0x20 && d.length >= 1) {
            rhythmVolume = d[0];
        } else if (cmd == 0x03 && sub == 0x10 && d.length >= 4) {
            int number = (d[2] << 7) | d[3];
            if (d[0] == 1) {
                voiceR1 = number;
            } else if (d[0] == 2) {
                voiceR2 = number;
            } else {
                voiceL = number;
            }
        } else if (cmd == 0x03 && sub == 0x11 && d.length >= 1) {
            lower = d[0];
            layer = d[0] == 1 ? 0 : layer;
        } else if (cmd == 0x03 && sub == 0x12 && d.length >= 1) {
            layer = d[0];
            lower = d[0] == 1 ? 0 : lower;
        } else if (cmd == 0x03 && sub == 0x13 && d.length >= 1 && d[0] == 1) {
            // the split point is taken on request; a cancel (00) gets no answer
            send(0x43, 0x13, (byte) splitPoint);
        } else if (cmd == 0x03 && sub == 0x20 && d.length >= 2) {
            tuning = (d[0] << 7) | d[1];
        } else if (cmd == 0x03 && sub == 0x21 && d.length >= 1) {
            layerOctave = d[0];
        } else if (cmd == 0x03 && sub == 0x22 && d.length >= 1) {
            splitOctave = d[0];
        } else if (cmd == 0x03 && sub == 0x23 && d.length >= 1) {
            layerVolume = d[0];
        } else if (cmd == 0x03 && sub == 0x24 && d.length >= 1) {
            splitVolume = d[0];
        } else if (cmd == 0x03 && sub == 0x25 && d.length >= 1) {
            transpose = d[0] - 12;
        } else if (cmd == 0x03 && sub == 0x26 && d.length >= 2) {
            curveVal = d[0];
            curveNb = d[1];
        } else if (cmd == 0x03 && sub == 0x27 && d.length >= 1) {
            temperament = d[0] >> 4;
            root = d[0] & 0x0F;
        } else if (cmd == 0x03 && sub >= 0x30 && sub <= 0x38 && d.length >= 1) {
            setEffect(sub, d[0]);
        } else if (cmd == 0x04 && sub == 0x10 && d.length >= 33) {
            // a favourite recalled: 1E, thirty setting bytes, then their sum's low byte as two nibbles
            int sum = 0;
            for (int i = 1; i <= 30; i++) {
                sum += d[i] & 0xFF;
            }
            if (d[31] != ((sum >> 4) & 0x0F) || d[32] != (sum & 0x0F)) {
                send(0x44, 0x10, (byte) 2);
                return;
            }
            voiceL = d[3];
            voiceR1 = d[6];
            voiceR2 = d[9];
            lower = d[10];
            layer = d[11];
            splitPoint = d[12];
            layerOctave = d[13];
            splitOctave = d[14];
            layerVolume = d[15];
            splitVolume = d[16];
            curveVal = d[17];
            curveNb = d[18];
            tuning = (d[19] << 7) | d[20];
            for (int i = 0; i < 9; i++) {
                setEffect(0x30 + i, d[21 + i]);
            }
            temperament = d[30] >> 4;
            root = d[30] & 0x0F;
            send(0x44, 0x10, (byte) 1);
        } else if (cmd == 0x05 && sub == 0x10) {
            panelSongStartStop();
        } else if (cmd == 0x05 && sub == 0x11 && d.length >= 2) {
            songNb = (d[0] << 7) | d[1];
        } else if (cmd == 0x05 && sub == 0x18 && d.length >= 4) {
            songTick = (d[0] << 21) | (d[1] << 14) | (d[2] << 7) | d[3];
        } else if (cmd == 0x05 && sub == 0x20 && d.length >= 1) {
            songVolume = d[0];
        } else if (cmd == 0x06 && sub == 0x02) {
            local = !local;
            send(0x46, 0x02, (byte) (local ? 1 : 0));
        }
    }

    // Someone uses the piano's own panel: the piano changes and reports it.

    public void panelRhythmStartStop() {
        rhythmRunning = !rhythmRunning;
        songRunning = false;
        send(0x42, 0x10, (byte) (rhythmRunning ? 1 : 0));
    }

    public void panelSongStartStop() {
        songRunning = !songRunning;
        rhythmRunning = false;
        send(0x45, 0x10, (byte) (songRunning ? 1 : 0));
    }

    public void panelTempo(int tempo) {
        rhythmTempo = tempo;
        send(0x42, 0x12, (byte) ((tempo >> 7) & 0x7F), (byte) (tempo & 0x7F));
    }

    /** The main voice, by its number and the group it is in. */
    public void panelVoice(int group, int number) {
        voiceR1 = number;
        send(0x43, 0x10, (byte) 1, (byte) group, (byte) ((number >> 7) & 0x7F), (byte) (number & 0x7F));
    }

    public void panelLayer(boolean on) {
        layer = on ? 1 : 0;
        lower = 0;
        send(0x43, 0x12, (byte) layer);
    }

    public void panelSongPosition(int tick) {
        songTick = tick;
        send(0x45, 0x18, (byte) ((tick >> 21) & 0x7F), (byte) ((tick >> 14) & 0x7F), (byte) ((tick >> 7) & 0x7F), (byte) (tick & 0x7F));
    }

    public void panelRecording(boolean on) {
        recording = on;
        send(0x41, 0x13, (byte) (on ? 0x11 : 0x00));
    }

    public void panelLocal(boolean on) {
        local = on;
        send(0x46, 0x02, (byte) (on ? 1 : 0));
    }

    /** 03 30 to 03 38: string and damper resonance, damper and hammer noise, lid, reverb and chorus. */
    private void setEffect(int sub, int value) {
        switch (sub) {
            case 0x30: stringRes = value; break;
            case 0x31: damperRes = value; break;
            case 0x32: damperNoise = value; break;
            case 0x33: hammerNoise = value; break;
            case 0x34: lid = value; break;
            case 0x35: reverbType = value; break;
            case 0x36: reverbLevel = value; break;
            case 0x37: chorusType = value; break;
            default: chorusLevel = value; break;
        }
    }

    private void sendSizes() {
        int[] order = {CONFIG, VOICES, RHYTHMS, SONGS, SONG_TEMPO};
        byte[] data = new byte[22];
        int sum = 0;
        for (int i = 0; i < 5; i++) {
            int size = to7Bit(tables.get(order[i])).length;
            for (int k = 0; k < 4; k++) {
                data[i * 4 + k] = (byte) ((size >> (12 - 4 * k)) & 0x0F);
                sum += data[i * 4 + k];
            }
        }
        data[20] = (byte) ((sum >> 4) & 0x0F);
        data[21] = (byte) (sum & 0x0F);
        send(0x41, 0x20, data);
    }

    private void startTable(int which) {
        currentTable = which;
        byte[] septets = to7Bit(tables.get(which));
        parts = new ArrayList<>();
        totalSum = 0;
        for (int off = 0; off < septets.length; off += PART_SIZE) {
            parts.add(Arrays.copyOfRange(septets, off, Math.min(septets.length, off + PART_SIZE)));
        }
        for (byte b : septets) {
            totalSum += b & 0xFF;
        }
        partIndex = 0;
        sendPart();
    }

    private void sendPart() {
        if (partIndex >= parts.size()) {
            int sum = (totalSum + (badTotalChecksum ? 1 : 0)) & 0xFFFF;
            send(0x41, 0x30, nibbles(sum));
            return;
        }
        byte[] payload = parts.get(partIndex);
        int sum = 0;
        for (byte b : payload) {
            sum += b & 0xFF;
        }
        if (corruptParts > 0) {
            corruptParts--;
            sum++;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.writeBytes(nibbles(partIndex));
        data.writeBytes(payload);
        data.writeBytes(nibbles(sum & 0xFFFF));
        send(0x41, currentTable, data.toByteArray());
    }

    private static byte[] nibbles(int value) {
        return new byte[]{(byte) ((value >> 12) & 0xF), (byte) ((value >> 8) & 0xF), (byte) ((value >> 4) & 0xF), (byte) (value & 0xF)};
    }

    /** 8-bit data as 7-bit bytes: the data's bits, low bit first, taken seven at a time. */
    public static byte[] to7Bit(byte[] data) {
        int bits = data.length * 8;
        byte[] out = new byte[(bits + 6) / 7];
        for (int bit = 0; bit < bits; bit++) {
            if ((data[bit / 8] >> (bit % 8) & 1) != 0) {
                out[bit / 7] |= (byte) (1 << (bit % 7));
            }
        }
        return out;
    }

    public void sendRealTimeParams() {
        byte[] p = new byte[49];
        p[1] = (byte) ((lower << 4) | layer);
        put14(p, 2, voiceR1);
        put14(p, 4, voiceR2);
        put14(p, 6, voiceL);
        put14(p, 8, tuning);
        p[10] = (byte) curveVal;
        p[11] = (byte) curveNb;
        p[12] = (byte) ((temperament << 4) | root);
        p[13] = (byte) splitPoint;
        p[14] = (byte) layerOctave;
        p[15] = (byte) splitOctave;
        p[16] = (byte) layerVolume;
        p[17] = (byte) splitVolume;
        p[18] = (byte) (transpose + 12);
        p[19] = (byte) stringRes;
        p[20] = (byte) damperRes;
        p[21] = (byte) damperNoise;
        p[22] = (byte) hammerNoise;
        p[23] = (byte) lid;
        p[24] = (byte) reverbType;
        p[25] = (byte) reverbLevel;
        p[26] = (byte) chorusType;
        p[27] = (byte) chorusLevel;
        put14(p, 28, songNb);
        p[30] = 0x44;
        p[31] = (byte) ((songTick >> 21) & 0x7F);
        p[32] = (byte) ((songTick >> 14) & 0x7F);
        p[33] = (byte) ((songTick >> 7) & 0x7F);
        p[34] = (byte) (songTick & 0x7F);
        put14(p, 35, songTempo);
        p[37] = (byte) songVolume;
        put14(p, 38, rhythmNb);
        p[40] = 0x44;
        put14(p, 41, measureCount);
        p[43] = (byte) beatCount;
        put14(p, 44, rhythmTempo);
        p[46] = (byte) rhythmVolume;
        send(0x41, 0x11, p);
    }

    private static void put14(byte[] p, int at, int value) {
        p[at] = (byte) ((value >> 7) & 0x7F);
        p[at + 1] = (byte) (value & 0x7F);
    }

    public void sendStatus() {
        int play = recording ? 0x31 : songRunning ? 0x21 : rhythmRunning ? 0x11 : 0x10;
        send(0x41, 0x12, (byte) 4, (byte) ((lower << 4) | layer), (byte) play, (byte) 0, (byte) (local ? 1 : 0));
    }
}
