/*
 * Maps playback times to byte offsets inside a WAV data chunk made of fixed-size blocks, so any
 * time can be sought. The frame count and duration are computed once in the constructor.
 * getSeekPoints rounds a time down to a frame, keeps it within range, and also returns the next
 * frame when the time falls between two frames.
 */
package audio.wav;

import extractor.SeekPointPair;
import extractor.SeekPosition;
import extractor.SeekTable;

import java.math.RoundingMode;

import util.SilenceSamples;

import wavfile.WavHeader;

public final class WavSeekMap implements SeekTable {

  public final WavHeader header;
  public final long dataStartPosition;
  public final long durationUs;

  public final int samplesPerFrame;
  public final long totalFrames;

  public WavSeekMap(WavHeader header, int samplesPerFrame, long dataStartPosition, long dataEndPosition) {
    this.header = header;
    this.samplesPerFrame = samplesPerFrame;
    this.dataStartPosition = dataStartPosition;
    // A trailing partial block is dropped by the integer division. For example, 16-bit stereo has
    // blockSize 4, so a 400-byte chunk gives 100 frames, and at 44100 Hz with samplesPerFrame 1
    // that is 100 * 1,000,000 / 44100, rounded down to 2267 us.
    totalFrames = (dataEndPosition - dataStartPosition) / header.blockSize;
    durationUs = framesToDurationUs(totalFrames);
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  public long framesToDurationUs(long frameCount){
    long mul = frameCount * (long)samplesPerFrame;
    long outputsamplerate = 1000000L;
    return SilenceSamples.scaleLargeValue(mul, outputsamplerate, (long)header.sampleRate, RoundingMode.DOWN);
  }

  @Override
  public SeekPointPair getSeekPoints(long timeUs) {
    // Trace at 44100 Hz, samplesPerFrame 1 and timeUs 1000. The index is 44, whose time of 997 us
    // is earlier than 1000, so the pair is frames 44 and 45 (1020 us), at offsets start+176 and
    // start+180.
    long seekFrameIndex = (timeUs * header.sampleRate) / (1_000_000L * samplesPerFrame);

    // Constrain to nearest preceding frame offset.
    seekFrameIndex = SilenceSamples.constrainValue(seekFrameIndex, 0L, totalFrames - 1L);

    long seekPosition = dataStartPosition + seekFrameIndex * header.blockSize;
    long seekTimeUs = framesToDurationUs(seekFrameIndex);
    SeekPosition seekPoint = new SeekPosition(seekTimeUs, seekPosition);

    // A single repeated point is returned when the time lands exactly on a frame or the frame is
    // the last one, so the second point never goes past the data.
    if (seekTimeUs >= timeUs || seekFrameIndex == totalFrames - 1L) {
      return new SeekPointPair(seekPoint, seekPoint);
    }

    long secondSeekPosition = dataStartPosition + (seekFrameIndex + 1L) * header.blockSize;
    long secondSeekTimeUs = framesToDurationUs(seekFrameIndex + 1L);
    SeekPosition secondSeekFramePoint = new SeekPosition(secondSeekTimeUs, secondSeekPosition);
    return new SeekPointPair(seekPoint, secondSeekFramePoint);
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }
}
