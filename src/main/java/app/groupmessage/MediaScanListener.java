/*
 * Receives the media scanner's completion callback. Each kind only reads the app tag and returns,
 * so the scanned path and Uri are not used.
 */
package app.groupmessage;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.ralravik.eclassstudent.includes.MyApplication;

public final class MediaScanListener
  implements MediaScannerConnection.OnScanCompletedListener {
  public final int kind;
  
  public MediaScanListener(int paramInt) {
    this.kind = paramInt;
  }
  
  @Override
  public final void onScanCompleted(String paramString, Uri paramUri) {
    switch (this.kind) {
      case 0: {
        String str = MyApplication.appTag;
        return;
      }
      default: {
        String str = MyApplication.appTag;
        return;
      }
    } 
  }
}
