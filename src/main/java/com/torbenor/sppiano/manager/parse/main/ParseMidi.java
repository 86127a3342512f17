/*
 * Reads a Standard MIDI File into an MthdChunk. start checks the file name, startParse loads the
 * whole file into a ByteBuffer, and ParseMthdChunk reads the header and hands each track's bytes
 * to parseMtrkChunk, which collects that track's events, tempo segments and time signatures. The
 * tempo segments of all tracks are then merged into one list ordered by start tick. That list goes
 * with the tracks to MidiUtils to compute start times, and the largest of these sets the file's
 * length. An exception during parsing is printed and the result is null.
 */
package com.torbenor.sppiano.manager.parse.main;

import com.torbenor.sppiano.manager.parse.bean.MthdChunk;
import com.torbenor.sppiano.manager.parse.bean.MtrkChunk;
import com.torbenor.sppiano.manager.parse.bean.MyMidiEvent;
import com.torbenor.sppiano.manager.parse.bean.TempoCount;
import com.torbenor.sppiano.manager.parse.bean.TimeSignature;
import com.torbenor.sppiano.manager.parse.utils.CalcLengthUtils;
import com.torbenor.sppiano.manager.parse.utils.MidiUtils;
import com.torbenor.sppiano.manager.parse.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ParseMidi {

	private String mFileName;

	public ParseMidi(String fileName){
		this.mFileName = fileName;
	}

	/**
	 * Prints a message and returns null when the name is null or blank or no file exists at that
	 * path; otherwise returns whatever startParse yields.
	 */
	public MthdChunk start(){
		if (mFileName==null || mFileName.trim().length()==0) {
			System.out.println("文件名不能为空！");
			return null;
		}
		File f = new File(mFileName);
		if (!f.exists()) {
			System.out.println("文件不存在！");
			return null;
		}
		System.out.println(f.getAbsolutePath());
		return startParse();
	}

	private MthdChunk startParse(){
		MthdChunk mthdChunk = null;
		FileInputStream fins = null;
		try {
			fins = new FileInputStream(mFileName);
			// A null array from StreamUtils ends parsing with null, and the finally block still
			// closes the stream.
			byte[] byteArrayFromStream = StreamUtils.readByteArrayFromStream(fins);
			if (byteArrayFromStream==null) {
				return null;
			}
			ByteBuffer midiBuffer = ByteBuffer.wrap(byteArrayFromStream);
			mthdChunk = ParseMthdChunk(midiBuffer);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fins != null) {
				StreamUtils.close(fins);
			}
		}
		return mthdChunk;
	}

	/**
	 * ByteBuffer reads big-endian by default, as the file format needs: a 4-byte id, a 4-byte
	 * length, then format, track count and division as 16-bit values, after which the track chunks
	 * are read.
	 */
	private MthdChunk ParseMthdChunk(ByteBuffer midiBuffer) {
		MthdChunk mthdChunk = new MthdChunk();
		byte[] bId = new byte[4];
		midiBuffer.get(bId);
		mthdChunk.setId(bId);
		int len = midiBuffer.getInt();
		mthdChunk.setLenth(len);
		short format = midiBuffer.getShort();
		mthdChunk.setFormat(format);
		short tracks = midiBuffer.getShort();
		mthdChunk.setTracks(tracks);
		short division = midiBuffer.getShort();
		mthdChunk.setDivision(division);

		ArrayList<MtrkChunk> l = new ArrayList<MtrkChunk>();
		for (int i = 0; i < mthdChunk.getTracks(); i++) {
			MtrkChunk mtrkChunk = new MtrkChunk();
			midiBuffer.get(bId);
			mtrkChunk.setId(bId);
			int l2 = midiBuffer.getInt();
			// A negative or overlong track length throws before the array is allocated; startParse
			// catches it and returns null.
			if (l2 < 0 || l2 > midiBuffer.remaining()) {
				throw new BufferUnderflowException();
			}
			mtrkChunk.setLength(l2);
			byte[] bdata = new byte[(int) mtrkChunk.getLength()];
			midiBuffer.get(bdata);
			// Each track is parsed from its own wrapped copy, so reading inside a track cannot run
			// into the next chunk.
			parseMtrkChunk(ByteBuffer.wrap(bdata),mtrkChunk, mthdChunk.getDivision());
			l.add(mtrkChunk);
        }


		ArrayList<TempoCount> ml = new ArrayList<TempoCount>();
		for (MtrkChunk mtrkChunk : l) {
			mtrkChunk.getTempos();
			ml.addAll(mtrkChunk.getTempos());
		}
		// Ordering by starting tick interleaves tempo changes from different tracks in time order.
		Collections.sort(ml, new Comparator<TempoCount>() {
			@Override
			public int compare(TempoCount o1, TempoCount o2) {
				return (int) (o1.getAccumulateTicks4Start() - o2.getAccumulateTicks4Start());
			}
		});

		ArrayList<TempoCount> lll = new ArrayList<TempoCount>();
		boolean find = false;
		// Each track contributes exactly one default TempoCount at tick 0, the placeholder it
		// starts with; these are gathered for removal, while a non-default entry at tick 0 means
		// the file sets its own opening tempo.
		for (TempoCount mTempoCount : ml) {
			mTempoCount.setCount(0);			// 重置为0
			if (mTempoCount.getAccumulateTicks4Start() == 0 && mTempoCount.isDefault()) {
				lll.add(mTempoCount);
			}else{
				if (mTempoCount.getAccumulateTicks4Start() == 0 && !mTempoCount.isDefault()) {
					find = true;
				}
			}
		}
		ml.removeAll(lll);			// 用户自定义的位置为0的tempo，默认的tempo丢弃；
		// Without an explicit tempo at tick 0, a non-default entry of 500000 microseconds per
		// quarter note is put first, so the merged list starts at tick 0 either way.
		if (!find) {
			TempoCount tempCount = new TempoCount(0, false);
			tempCount.setTempo(500000);
			ml.add(0, tempCount);
		}

		ArrayList<Long> startTimes = new ArrayList<Long>();
		MidiUtils.calcLastEventTime_better(l, ml, mthdChunk.getDivision(), startTimes);

		mthdChunk.setMtrks(l);
		// Descending order puts the largest start time at index 0, which is then divided by
		// 1,000,000 with integer truncation.
		Collections.sort(startTimes, new Comparator<Long>() {
			@Override
			public int compare(Long o1, Long o2) {
				return (int) (o2 - o1);
			}
		});

		mthdChunk.setMidSecondTime((int) (startTimes.get(0) / 1000000));
		return mthdChunk;
	}

	/**
	 * tCount is the tempo segment in force and is replaced at each tempo meta event after the old
	 * one is stored. runnterEvent and runnterChannel hold the last channel status for running
	 * status and stay -1 until one is seen.
	 */
	private void parseMtrkChunk(ByteBuffer byteBuffer, MtrkChunk mtrkChunk, int division) {
		ArrayList<MyMidiEvent> evs = new ArrayList<MyMidiEvent>();
		ArrayList<TempoCount> tempos = new ArrayList<TempoCount>();
		long deltaTick = 0; //间隔tick
		long accumulateTicks4Start = 0; //从乐曲开始累计tick
		long startTime = 0; //开始演奏时间
		TempoCount tCount = new TempoCount(0, true);
		tCount.setTempo(500000);
		ArrayList<TimeSignature> signatures = new ArrayList<TimeSignature>();

		int runnterEvent = -1;
		int runnterChannel = -1;
		while (byteBuffer.hasRemaining()) {
			MyMidiEvent mE = new MyMidiEvent();

			deltaTick = CalcLengthUtils.readVarLen(byteBuffer);
			tCount.accumulate(deltaTick);
			mE.setDeltaTick(deltaTick);
			accumulateTicks4Start += deltaTick;
			mE.setAccumulateTicks(accumulateTicks4Start);
			// The delta uses the tempo in force before this event, rounded to nearest: at tempo
			// 500000 and division 480, a delta of 240 ticks gives 500000 / 480 * 240 = 250000.
			long deltaTickTime = (long) (1.0f * tCount.getTempo() / division * (deltaTick) + 0.5f);
			mE.setDeltaTickTime(deltaTickTime);
			startTime += deltaTickTime;
			mE.setStartTime(startTime);

			byte eventType = byteBuffer.get();
			switch (eventType) {
				case (byte) 0xf0: //0xf0，数据一直读到0xf7为止
					mE.setEventType(0xf0);
					doStartWithF0(byteBuffer, mE);
					break;
				case (byte) 0xff: //0xff
					byte a = byteBuffer.get();
					// 0x51 is Set Tempo: the current segment is closed into tempos and a new
					// non-default one starts at this event's tick, with its tempo filled in by
					// doStartWithFFAfterType.
					if (a == (byte) 0x51) {
						tempos.add(tCount);
						tCount = new TempoCount(accumulateTicks4Start, false);
						doStartWithFFAfterType(byteBuffer, a, tCount, null, mE);
					} else if (a == (byte) 0x58) {
						TimeSignature signature = new TimeSignature();
						signature.setStartTime(mE.getStartTime());
						signature.setAccumulateTicks4Start(mE.getAccumulateTicks());
						signatures.add(signature);
						doStartWithFFAfterType(byteBuffer, a, null, signature, mE);
					} else {
						doStartWithFFAfterType(byteBuffer, a, null, null , mE);
					}
					break;

				case (byte) 0xf1: //0xf1
					byte mTCbyte = byteBuffer.get();
					mE.setEventType(0xf1);
					mE.setEventArg1(mTCbyte);
					break;
				case (byte) 0xf2: //0xf2
					mE.setEventType(0xf2);
					byte byte2_1 = byteBuffer.get();
					byte byte2_2 = byteBuffer.get();
					mE.setEventArg1(byte2_1);
					mE.setEventArg2(byte2_2);
					break;
				case (byte) 0xf3: //0xf3
					byte sSbyte = byteBuffer.get();
					mE.setEventType(0xf3);
					mE.setEventArg1(sSbyte);
					break;
				case (byte) 0xf6://0xf6
					mE.setEventType(0xf6);
					break;
				case (byte) 0xf8://0xf8
					mE.setEventType(0xf8);
					break;
				case (byte) 0xfa://0xfa
					mE.setEventType(0xfa);
					break;
				case (byte) 0xfb://0xfb
					mE.setEventType(0xfb);
					break;
				case (byte) 0xfc://0xfc
					mE.setEventType(0xfc);
					break;
				case (byte) 0xfe://0xfe
					mE.setEventType(0xfe);
					break;
				default:
					// A first byte of 0x00 to 0x7F is data, so the last channel status is reused;
					// 0xc and 0xd take this byte alone, and the other kinds read one more. While
					// runnterEvent is still -1, nothing more is read.
					if (0 <= eventType && eventType <= 0x7F) {//Data byte > running status
						if (runnterEvent == 0xc || runnterEvent == 0xd) {
							mE.setEventType(getMidEventType(runnterEvent));
							mE.setEventChannel(runnterChannel);
							mE.setEventArg1(eventType);
						} else if (runnterEvent == 0x8 || runnterEvent == 0x9 || runnterEvent == 0xa || runnterEvent == 0xb || runnterEvent == 0xe) {
							byte byte2__1 = byteBuffer.get();
							mE.setEventType(getMidEventType(runnterEvent));
							mE.setEventChannel(runnterChannel);
							mE.setEventArg1(eventType);
							mE.setEventArg2(byte2__1);
						}
					} else {//Status byte > running status
						// The & 0x0F mask drops the sign extension of the negative byte: 0x93
						// gives evtWay 9 and channel 3, stored as type 0x90 on channel 3.
						int evtWay = (eventType >>> 4) & 0x0F;
						int channel = (eventType) & 0x0F;
						switch (evtWay) {
							case 0x8:
							case 0x9:
							case 0xa:
							case 0xb:
							case 0xe:
								runnterEvent = evtWay;
								runnterChannel = channel;
								mE.setEventType(getMidEventType(evtWay));
								mE.setEventChannel(channel);
								byte byte2__0 = byteBuffer.get();
								byte byte2__1 = byteBuffer.get();
								mE.setEventArg1(byte2__0);
								mE.setEventArg2(byte2__1);
								break;
							case 0xc:
							case 0xd:
								runnterEvent = evtWay;
								runnterChannel = channel;
								mE.setEventType(getMidEventType(evtWay));
								mE.setEventChannel(channel);
								byte byte2__2 = byteBuffer.get();
								mE.setEventArg1(byte2__2);
								break;
							// Other status values leave the event untyped and read no data bytes.
							default:
								break;
						}

					}
					break;
			}

			evs.add(mE);
		}

		// The last segment was closed by no later tempo event, so it is stored here; tempos
		// therefore always holds at least the initial default.
		tempos.add(tCount);
		mtrkChunk.setTempos(tempos);
		mtrkChunk.setMidiEvents(evs);
		mtrkChunk.setSignatures(signatures);

		int last = mtrkChunk.getMidiEvents().size();
		// The last event's start time is divided by 1,000,000 and rounded to nearest for the
		// printed value.
		int atEnd = (int) (1.0f * mtrkChunk.getMidiEvents().get(last-1).getStartTime() / 1000000 + 0.5f);
		System.out.println("最后一个事件的开始时间：" + atEnd);
	}

	/**
	 * Copies the bytes up to and including the 0xF7 terminator into the event, prefixed with 0xF0.
	 * A track without the terminator makes get() throw BufferUnderflowException.
	 */
	private void doStartWithF0(ByteBuffer byteBuffer, MyMidiEvent mE) {
		final ArrayList<Byte> newbyt = new ArrayList<Byte>();
		newbyt.add((byte)0xf0);
		byte tp;
		while (true) {
			tp = byteBuffer.get();
			if ((byte)0xf7 == tp) {
				break;
			}
			System.out.print((int)tp + ", ");
			newbyt.add(tp);
		}
		newbyt.add(tp);

		byte[] bsx = new byte[newbyt.size()];
		for (int j = 0; j < bsx.length; j++) {
			bsx[j] = newbyt.get(j);
		}

		mE.setBytes(bsx);
		System.out.println();
	}


	/**
	 * The payload size is a variable-length value and is checked against the remaining bytes
	 * before any payload is read.
	 */
	private void doStartWithFFAfterType(ByteBuffer byteBuffer,
			byte a, TempoCount newTempoCount,
			TimeSignature timeSignature,
			MyMidiEvent mE) {
		//length is Var type;
		long usLength = CalcLengthUtils.readVarLen(byteBuffer);
		if (usLength < 0 || usLength > byteBuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		mE.setEventType(a);

		if ((byte) 0x51 == a) {
			byte[] bs = new byte[(int) usLength];
			byteBuffer.get(bs);
			int ms = 0;
			for (int i = 0; i < usLength; i++) {
				// Tempo bytes are big-endian: 07 A1 20 gives 0x07A120 = 500000.
				ms += (bs[i] & 0xFF) << ((usLength - i - 1) * 8);
			}
			newTempoCount.setTempo(ms);

		} else if ((byte) 0x58 == a) {
			byte[] bs = new byte[(int) usLength];
			byteBuffer.get(bs);
			timeSignature.setNumerator(bs[0]);
			// The byte is an exponent of two, so 3 becomes a denominator of 8.
			timeSignature.setDenominator((int) Math.pow(2, bs[1]));
			timeSignature.setCc(bs[2]);
			timeSignature.setBb(bs[3]);
			mE.setEventArg1(timeSignature.getNumerator());
			mE.setEventArg2(timeSignature.getDenominator());
		} else {
			if (usLength==0) {
				System.out.println("==" + Integer.toHexString(a));
			}
			// Other meta events skip their payload by advancing the position past it.
			byteBuffer.position((int) (byteBuffer.position() + usLength));
		}
	}

	/**
	 * Turns a status nibble back into its status base, for example 0x9 into 0x90; any other value
	 * gives 0.
	 */
	private int getMidEventType(int type) {
		switch (type) {
			case 0x8:
				return 0x80;
			case 0x9:
				return 0x90;
			case 0xa:
				return 0xa0;

			case 0xb:
				return 0xb0;

			case 0xc:
				return 0xc0;

			case 0xd:
				return 0xd0;

			case 0xe:
				return 0xe0;

			default:
				return 0;
		}
	}
}
