/*
 * Contract for writing WAV audio data to a track. startOutput receives the data chunk's byte
 * range, readSamples is called with the bytes still to consume, and seek resets state for a new
 * start time.
 */
package audio.wav;

import extractor.MediaInput;

import java.io.EOFException;

import datasource.ContentTypeException;
import datasource.HttpSourceException;
import datasource.ReadInterruptedException;
import datasource.ResponseCodeException;
import datasource.SourceException;
import datasource.SourceIoException;

public interface WavOutput {
  void seek(long audioPosition);

  void startOutput(int dataStartPosition, long dataEndPosition);

  boolean readSamples(MediaInput extractorInput, long bytesLeft)
      throws EOFException, ReadInterruptedException, SourceException, SourceIoException,
          HttpSourceException, ResponseCodeException, ContentTypeException;
}
