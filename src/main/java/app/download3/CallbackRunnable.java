/*
 * Wraps a Runnable so it can be passed where a Runnable is needed, running it only if it is
 * non-null.
 */
package app.download3;

public final class CallbackRunnable implements Runnable {

	   public final Runnable callback;
	   public final int mode;

	   public CallbackRunnable(Runnable runnable, int i) {
		   this.mode = i;
		   this.callback = runnable;
	   }
	   
	   @Override
	   public final void run() {
		   // Both branches run the callback the same way, so mode does not change the result.
		   switch (this.mode) {
		   case 0: {
			      if(this.callback != null) {
			         this.callback.run();
			      }
			      break;
		   }
		   default: {
			      if(this.callback != null) {
			         this.callback.run();
			      }
			      break;
		   }
		   }
	   }
}
