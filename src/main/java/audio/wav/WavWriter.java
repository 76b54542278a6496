/*
 * Turns raw PCM bytes from a WAV data chunk into timestamped samples on a single track. The
 * constructor checks the header's block size and derives a track format with bitrates and a
 * maximum sample size of about a tenth of a second. startOutput publishes that format and a seek
 * map. readSamples copies bytes into the track in chunks, then commits only whole frames as one
 * sample and carries any partial frame over to the next call. seek resets the counters from which
 * timestamps are built.
 */
package audio.wav;

import extractor.MediaInput;
import extractor.SampleOutput;
import extractor.StreamOutput;

import java.io.EOFException;
import java.math.RoundingMode;

import media.FormatBuilder;
import media.MimeTypeUtil;
import media.ParseFailureException;
import media.TrackFormat;

import util.SilenceSamples;

import datasource.ContentTypeException;
import datasource.HttpSourceException;
import datasource.ReadInterruptedException;
import datasource.ResponseCodeException;
import datasource.SourceException;
import datasource.SourceIoException;

import wavfile.WavHeader;

public final class WavWriter implements WavOutput {

  public final SampleOutput trackOutput;
  public final WavHeader header;
  public final TrackFormat format;
  public final StreamOutput extractorOutput;

  /**
   * pendingBytes counts bytes already written into the track but not yet committed, and
   * writtenFrames counts frames committed since the last seek.
   */
  public int pendingBytes;
  public long startTimeUs;
  public long writtenFrames;
  public final int maxInputSize;

  public WavWriter(
      StreamOutput extractorOutput,
      SampleOutput trackOutput,
      WavHeader header,
      String mimeType,
      int pcmEncoding)
      throws ParseFailureException {
    this.extractorOutput = extractorOutput;
    this.trackOutput = trackOutput;
    this.header = header;

    // For example, 16-bit stereo gives 16 * 2 / 8 = 4 bytes, and the header must declare exactly
    // that block size or parsing fails.
    int bytesPerFrame = header.bitsPerSample * header.channelCount / 8;
    if (header.blockSize != bytesPerFrame) {
      throw ParseFailureException.createMalformed(
          null, "Expected block size: " + bytesPerFrame + "; got: " + header.blockSize);
    }

    int bytesPerSecond = header.sampleRate * bytesPerFrame;
    int bitrate = bytesPerSecond * 8;
    // At 44100 Hz and 4 bytes per frame this gives 176400 bytes per second, a bitrate of 1411200,
    // and a maxInputSize of 17640 (100 ms). The max keeps room for at least one frame at very low
    // rates.
    this.maxInputSize = Math.max(bytesPerFrame, bytesPerSecond / 10);

    FormatBuilder formatBuilder = new FormatBuilder();
    formatBuilder.containerMimeType = MimeTypeUtil.normalize("audio/wav");
    formatBuilder.sampleMimeType = MimeTypeUtil.normalize(mimeType);
    formatBuilder.averageBitrate = bitrate;
    formatBuilder.peakBitrate = bitrate;
    formatBuilder.maxInputSize = maxInputSize;
    formatBuilder.channelCount = header.channelCount;
    formatBuilder.sampleRate = header.sampleRate;
    formatBuilder.pcmEncoding = pcmEncoding;
    this.format = new TrackFormat(formatBuilder);
  }

  @Override
  public void seek(long position) {
    startTimeUs = position;
    pendingBytes = 0;
    writtenFrames = 0L;
  }

  @Override
  public void startOutput(int dataStartPosition, long dataEndPosition) {
    // samplesPerFrame is 1 because each block already holds one sample for every channel, so frame
    // index and block index coincide.
    WavSeekMap seekMap = new WavSeekMap(header, 1, dataStartPosition, dataEndPosition);
    extractorOutput.setSeekTable(seekMap);
    trackOutput.setFormat(format);
  }

  @Override
  public boolean readSamples(MediaInput input, long bytesToHandle)
      throws EOFException, ReadInterruptedException, SourceException, SourceIoException,
          HttpSourceException, ResponseCodeException, ContentTypeException {
    // The loop stops at maxInputSize so that one committed sample never exceeds the advertised
    // maximum. A read of -1 marks end of input and is treated as nothing left to handle.
    while(bytesToHandle > 0 && pendingBytes < maxInputSize) {
      int bytesToRead = (int) Math.min(maxInputSize - pendingBytes, bytesToHandle);
      int bytesRead = trackOutput.writeSampleData(input, bytesToRead, true);
      if (bytesRead == -1) {
        bytesToHandle = 0L;
      } else {
        pendingBytes += bytesRead;
        bytesToHandle -= bytesRead;
      }
    }

    int bytesPerFrame = header.blockSize;
    int fullSampleCount = pendingBytes / bytesPerFrame;
    // For example, 10 pending bytes with blockSize 4 give 2 frames: 8 bytes are committed, and 2
    // are passed as the offset so they stay pending. The timestamp comes from writtenFrames, so
    // 44100 frames at 44100 Hz is 1,000,000 us after startTimeUs.
    if (fullSampleCount > 0) {
      long timeUs = startTimeUs + SilenceSamples.scaleLargeValue(writtenFrames, 1000000L, (long) header.sampleRate, RoundingMode.DOWN);
      int framesToWriteSize = fullSampleCount * bytesPerFrame;
      int remainingBytes = pendingBytes - framesToWriteSize;
      trackOutput.writeSampleMetadata(timeUs, 1, framesToWriteSize, remainingBytes, null);
      writtenFrames += (long) fullSampleCount;
      pendingBytes = remainingBytes;
    }

    // Returns true when every requested byte was consumed or input ended. Otherwise the caller
    // must call again, because the loop stopped at maxInputSize.
    return bytesToHandle <= 0L;
  }
}
