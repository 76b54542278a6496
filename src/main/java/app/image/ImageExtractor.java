/*
 * Wraps one inner Extractor chosen at construction and forwards init, seek, read and sniff to it.
 * The flags constructor always sets type 2 and picks a JPEG SignatureExtractor when bit 0 is set,
 * or a PassthroughExtractor otherwise. The two-argument constructor builds a PNG
 * SignatureExtractor for type 1 and a BMP one for any other type. Each method switches on type,
 * but every branch forwards to the same delegate.
 */
package app.image;

import extractor.Extractor;
import extractor.ExtractorInput;
import extractor.PositionHolder;
import extractor.SignatureExtractor;
import extractor.TrackOutput;

import passthrough.PassthroughExtractor;

import java.io.IOException;

/**
 * Image extractor that delegates to a signature-based extractor for PNG and BMP files and,
 * depending on the flags, for JPEG files.
 */
public final class ImageExtractor implements Extractor {

  /** 1 for PNG, 2 for JPEG, any other value for BMP. */
  public final int type;
  public final Extractor delegate;


  public ImageExtractor(int metadataParserFlags) {
    type = 2;
    // Bit 0 set: read the JPEG as a single image sample.
    if ((metadataParserFlags & 1) != 0) {
      delegate = new SignatureExtractor(
              /* fileSignature= */ 0xFFD8,
              /* fileSignatureLength= */ 2,
              "image/jpeg");
    } else {
      delegate = new PassthroughExtractor();
    }

  }

  /**
   * The byte parameter is never read; it only gives this constructor a different signature from
   * the int one.
   */
  public ImageExtractor(byte dummy, int type) {
    this.type = type;
    if (type == 1) {
      delegate = new SignatureExtractor(
              /* fileSignature= */ 0x8950,
              /* fileSignatureLength= */ 2,
              "image/png");
    } else {
      delegate = new SignatureExtractor(
              /* fileSignature= */ 0x424D,
              /* fileSignatureLength= */ 2,
              "image/bmp");
    }
  }


  private void hookOne(){
  }

  private void hookTwo(){

  }

  @Override
  public void init(TrackOutput output) {
    // The casts in cases 0 and 1 hold because the two-argument constructor, the only one that
    // takes a type argument, builds a SignatureExtractor for every type it receives.
    switch (type){
      case 0:
        ((SignatureExtractor) delegate).init(output);
        break;
      case 1:
        ((SignatureExtractor) delegate).init(output);
        break;
      default:
        delegate.init(output);
    }
  }

  @Override
  public void seek(long dummy1 ,long dummy2) {
    switch (type){
      case 0:
        ((SignatureExtractor) delegate).seek(dummy1,dummy2);
        break;
      case 1:
        ((SignatureExtractor) delegate).seek(dummy1,dummy2);
        break;
      default:
        delegate.seek(dummy1,dummy2);
    }
  }

  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
    switch (type){
      case 0:
        return ((SignatureExtractor)delegate).read(input, seekPosition);
      case 1:
        return ((SignatureExtractor)delegate).read(input, seekPosition);
      default:
        return delegate.read(input, seekPosition);
    }
  }

  @Override
  public boolean sniff(ExtractorInput input) {
    switch (type){
      case 0:
        return ((SignatureExtractor)delegate).sniff(input);
      case 1:
        return ((SignatureExtractor)delegate).sniff(input);
      default:
        return delegate.sniff(input);
    }
  }

  @Override
  public void release() {
    // Only types other than 0 and 1, which includes the flags constructor's type 2, pass release
    // on to the delegate.
    switch (type){
      case 0:
        break;
      case 1:
        break;
      default:
        delegate.release();
    }

  }
}
