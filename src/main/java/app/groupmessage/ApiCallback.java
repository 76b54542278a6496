package app.groupmessage;

/**
 * Callbacks for the stages of an API request.
 */
public interface ApiCallback
{
   /**
    * Only these stages carry data; the others are plain signals.
    */
   void onResponse(int result, String schoolCode);

   void onStarted();

   void onCancelled();

   void onError( Exception error);

   void onProgress(int progress);

   void onFinished();

   void onRetry();

}
