/*
 * Shows a byte count on a DownloadDialog as megabytes.
 */
package app.download3;

import app.main.AppActionHandler;

public final class SizeUpdater implements Runnable {
	   public final long bytes;
	   public final AppActionHandler dialog;

	   public SizeUpdater(AppActionHandler handler, long bytes) {
	      this.dialog = handler;
	      this.bytes = bytes;
	   }

	   @Override
	   public final void run() {
	      double size = (double)this.bytes;
	      double unit = 1024.0;
	      // Divides by 1024 twice. For example 1,572,864 bytes gives 1.5, shown as "1.5MB" using
	      // the default locale's decimal separator.
	      size /= unit;
	      size /= unit;
	      Object[] args = new Object[1];
	      args[0] = Double.valueOf(size);
	      String text = String.format("%.1fMB", args);
	      ((DownloadDialog)this.dialog.target).sizeView.setText(text);
	   }
	}
