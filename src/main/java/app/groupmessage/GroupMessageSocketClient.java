/*
 * Per-account websocket client for group messaging, shared through getInstance, which rebuilds it
 * when the account id changes and stops the old connection's looper and thread. The constructor
 * wires a WebSocketConnection, its FrameCodec, a dedicated handler thread, and a
 * GroupMessageManager whose listeners all point back here. Manager results are forwarded to the
 * Fragment stored in listener as ApiCallback calls. Incoming text reaches onMessageReceived, which
 * dispatches by request method. Outgoing requests go through sendMessage, which refuses to send
 * while connected is false.
 */
package app.groupmessage;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.accountdb.MessageDao;
import app.accountdb.UserCustFlagDao;
import app.background.BackgroundTask;
import app.core3.ApiRequests;
import app.download3.CallbackRunnable;
import app.download3.ConfirmDialog;
import app.model.MessageGroup;
import app.model.Record;
import app.model.UserInfo;
import app.reader.ReaderTask;
import app.socket.ConnectionRunnable;
import app.socket.FrameCodec;
import app.tasks.MultiTaskRunnable;
import app.util.StringUtils;
import app.websocket.WebSocketConnection;

import com.ralravik.eclassstudent.includes.MyApplication;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public final class GroupMessageSocketClient implements GroupActionListener, RefreshCallback, GroupLoadListener, ItemChangeListener {
   /**
    * Replaced only inside the synchronized getInstance.
    */
   public static GroupMessageSocketClient instance;
   // Untyped fields: showConfirmDialog() and postEvent() read them as dialog texts, callbacks and an executor.
   public Object listener;
   public Object headers;
   public Object account;
   public Object socket;
   public Object database;
   public Object requestTemplate;
   public Object groupManager;
   /**
    * pause() sets it true; onClosed and onFailure(Exception) clear it; sendMessage checks it
    * before every send.
    */
   public boolean connected;

   public GroupMessageSocketClient(UserInfo userInfo, MyApplication application) {
      // headers starts as an empty header list, which the connection also receives.
      List headerList = (List) (this.headers = Arrays.asList(new BasicNameValuePair[0]));
      this.account = userInfo;
      new UserCustFlagDao(application);
      String tag = MyApplication.appTag;
      // The setting eclass.chat (e.g. ws://127.0.0.1:8766/) points the client at a chat server on this machine.
      URI uri = URI.create(System.getProperty("eclass.chat", "wss://chat.example/wss:8080"));
      WebSocketConnection connection = new WebSocketConnection();
      connection.lock = new Object();
      connection.uri = uri;
      connection.listener = this;
      connection.headers = headerList;
      FrameCodec codec = new FrameCodec();
      codec.buffer = new byte[0];
      codec.output = new ByteArrayOutputStream();
      codec.connection = connection;
      connection.codec = codec;
      // Each client starts its own handler thread; its looper runs posted sends and connection
      // work in order, and getInstance quits it when the client is replaced.
      HandlerThread thread = new HandlerThread("websocket-thread");
      thread.start();
      Looper looper = thread.getLooper();
      connection.handler = new Handler(looper);
      this.socket = connection;
      this.database = new MessageDao(application, 2);
      this.requestTemplate = new ApiRequests(15);
      GroupMessageManager manager = new GroupMessageManager(userInfo, application);
      this.groupManager = manager;
      // The manager reports everything to this client, and the forwarding methods below pass it on
      // to the fragment.
      manager.responseListener = this;
      manager.newMessagesListener = this;
      manager.callback = this;
      manager.itemListener = this;
      this.connected = false;
   }

   // Starts the connection thread unless one is already running.
   public void connect() {
      WebSocketConnection connection = (WebSocketConnection) this.socket;
      Thread current = (Thread) connection.thread;
      // A connection thread that is still alive is reused, so repeated calls from onResume or
      // onProgress do not start a second one.
      if (current == null || !current.isAlive()) {
         Thread thread = new Thread(new ConnectionRunnable(connection, 0));
         connection.thread = thread;
         thread.start();
      }
   }

   @Override
   public void onSuccess() {
      String tag = MyApplication.appTag;
      // listener is null until a fragment resumes, and events before that are dropped.
      Fragment fragment = (Fragment) this.listener;
      if (fragment != null) {
         ((ApiCallback) fragment).onStarted();
      }
   }

   public FileInputStream openAsset(AssetManager assets, String name) throws IOException {
      FileInputStream stream;
      try {
         // openFd throws FileNotFoundException for assets stored compressed; that case returns
         // null, while other IOExceptions reach the caller.
         stream = assets.openFd(name).createInputStream();
      } catch (FileNotFoundException e) {
         String message = e.getMessage();
         if (message != null) {
            message.contains("compressed");
         }

         stream = null;
      }

      return stream;
   }

   public static synchronized GroupMessageSocketClient getInstance(UserInfo userInfo, MyApplication application) {
      GroupMessageSocketClient current = instance;
      // The client is kept while the account id matches; switching from account 7 to 9 builds a
      // new one.
      if (current == null || ((UserInfo) current.account).accountId != userInfo.accountId) {
         if (current != null && current.socket != null) {
            WebSocketConnection old = (WebSocketConnection) current.socket;
            ((Handler) old.handler).getLooper().quitSafely();
            // quitSafely stops the old looper after the messages already due have run;
            // interrupting the connection thread lets it stop too.
            Thread oldThread = (Thread) old.thread;
            if (oldThread != null) {
               oldThread.interrupt();
            }
         }
         instance = new GroupMessageSocketClient(userInfo, application);
      }

      return instance;
   }

   /**
    * Reported the same way as onSuccess, so the fragment just refreshes its list.
    */
   @Override
   public void onFailure() {
      String tag = MyApplication.appTag;
      Fragment fragment = (Fragment) this.listener;
      if (fragment != null) {
         ((ApiCallback) fragment).onStarted();
      }
   }

   /**
    * Both onRefresh and onClear become onFinished, which dismisses the empty dialog or sends the
    * group info request.
    */
   @Override
   public void onRefresh() {
      Fragment fragment = (Fragment) this.listener;
      if (fragment != null) {
         ((ApiCallback) fragment).onFinished();
      }
   }

   /**
    * Saved or not, new messages lead to onRetry, which only refreshes the list.
    */
   @Override
   public void onNewMessagesNotSaved() {
      String tag = MyApplication.appTag;
      Fragment fragment = (Fragment) this.listener;
      if (fragment != null) {
         ((ApiCallback) fragment).onRetry();
      }
   }

   /**
    * Passed to onProgress, which acts only on code 5.
    */
   @Override
   public void onItemInserted(int progress) {
      String tag = MyApplication.appTag;
      Fragment fragment = (Fragment) this.listener;
      if (fragment != null) {
         ((ApiCallback) fragment).onProgress(progress);
      }
   }

   /**
    * Clears connected first, so sendMessage refuses to send while the error is handled by
    * background task 9.
    */
   public void onFailure(Exception error) {
      error.toString();
      String tag = MyApplication.appTag;
      this.connected = false;
      (new L2.BackgroundTask(9, this, error)).execute(new Void[0]);
   }

   @Override
   public void onClear() {
      Fragment fragment = (Fragment) this.listener;
      if (fragment != null) {
         ((ApiCallback) fragment).onFinished();
      }
   }

   @Override
   public void onNewMessagesSaved() {
      String tag = MyApplication.appTag;
      Fragment fragment = (Fragment) this.listener;
      if (fragment != null) {
         ((ApiCallback) fragment).onRetry();
      }
   }

   /**
    * updateGroupInfoForGroupMembers reaches here with 5 and ends in a new group list request.
    */
   @Override
   public void onItemSelected(int item) {
      String tag = MyApplication.appTag;
      Fragment fragment = (Fragment) this.listener;
      if (fragment != null) {
         ((ApiCallback) fragment).onProgress(item);
      }
   }

   /**
    * Sends the last known message id per group, so the server can work out what each group is
    * missing. For groups 12 and 40, where only 12 has stored messages, the latest with MessageID
    * 57 (Record.type holds the MessageID), GroupLastMsgIDAry is {"12":57,"40":0}.
    */
   public void requestGroupList() {
      UserInfo user = (UserInfo) this.account;
      String schoolCode = user.schoolCode;
      int accountId = user.accountId;
      MessageDao dao = (MessageDao) this.database;
      JSONObject lastMessageIds = new JSONObject();
      Iterator groups = dao.listMessageGroupsBySchool(accountId, schoolCode).iterator();

      while(groups.hasNext()) {
         MessageGroup group = (MessageGroup) groups.next();
         Record latest = dao.getLatestGroupMessage(group.id);
         int lastId = 0;
         if (latest != null) {
            lastId = latest.type;
         }

         try {
            lastMessageIds.put(String.valueOf(group.groupId), lastId);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      // The base request comes from the ApiRequests template made in the constructor; the fields
      // below are added to it.
      JSONObject request = StringUtils.createBaseRequest((ApiRequests) this.requestTemplate);

      try {
         request.put("RequestMethod", "getAppGroupListViewData");
         request.put("SchoolCode", user.schoolCode);
         request.put("IntranetUserID", user.intranetUserId);
         request.put("GroupLastMsgIDAry", lastMessageIds);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      String payload = request.toString();
      String tag = MyApplication.appTag;
      // If not connected, sendMessage drops the payload and returns false, and nothing here checks
      // that; callers in the fragment call connect() instead when disconnected.
      this.sendMessage(payload);
   }

   public void fetchMessages() {
      (new BackgroundTask(12, this)).execute(new Integer[]{3});
   }

   public void postEvent(int event, Serializable data) {
      ReaderTask task = new ReaderTask(this, event, data);
      ((Executor) this.headers).execute(task);
   }

   public void showConfirmDialog() {
      ConfirmDialog dialog = new ConfirmDialog();
      Bundle args = new Bundle();
      args.putString("title", (String) this.headers);
      args.putString("message", (String) this.socket);
      args.putString("positive_text", (String) this.account);
      args.putString("negative_text", (String) this.database);
      args.putBoolean("cancelable", true);
      args.putBoolean("show_negative", this.connected);
      dialog.setArguments(args);
      dialog.onPositive = (Runnable) this.requestTemplate;
      dialog.onNegative = (CallbackRunnable) this.listener;
      dialog.show((FragmentManager) this.groupManager, "confirm_dialog");
   }

   /**
    * Returns true as soon as the frame is queued on the connection's handler thread, not when it
    * is written; writing therefore never happens on the caller's thread.
    */
   public boolean sendMessage(String message) {
      boolean sent;
      if (this.connected) {
         WebSocketConnection connection = (WebSocketConnection) this.socket;
         byte[] frame = FrameCodec.encodeFrame(1, message);
         ((Handler) connection.handler).post(new MultiTaskRunnable(2, connection, frame, false));
         sent = true;
      } else {
         sent = false;
      }

      return sent;
   }

   public void onMessageReceived(String message) {
      String tag = MyApplication.appTag;
      GroupMessageManager manager = (GroupMessageManager) this.groupManager;
      try {
         JSONObject response = new JSONObject(message);
         // A reply without MethodResult or RequestMethod throws JSONException, which is printed,
         // and the message is dropped.
         String method = response.getJSONObject("MethodResult").getString("RequestMethod");
         if (method.equals("getAppGroupListViewData")) {
            // GroupMessageSyncTask mode 2 handles the group list, 0 a new message and 1 a
            // deletion; getGroupMessageStickerList replies and unknown methods do nothing.
            new GroupMessageSyncTask(manager, response, 2).execute(new Void[0]);
         } else if (!method.equals("getGroupMessageStickerList")) {
            // Sticker list responses are ignored.
            if (method.equals("sendMessageToDevice")) {
               new GroupMessageSyncTask(manager, response, 0).execute(new Void[0]);
            } else if (method.equals("deleteMessageToDevice")) {
               new GroupMessageSyncTask(manager, response, 1).execute(new Void[0]);
            } else if (method.equals("updateGroupInfoForGroupMembers")) {
               // This reaches the fragment as onProgress(5), which sends a fresh group list
               // request.
               manager.itemListener.onItemSelected(5);
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
      String endTag = MyApplication.appTag;
   }

   public void onClosed(int code, String reason) {
      String.format("Disconnected! Code: %d Reason: %s", code, reason);
      String tag = MyApplication.appTag;
      // Cleared before the fragment is told, so the runnable it posts (refresh and fetch) sees the
      // client as disconnected.
      this.connected = false;
      Fragment fragment = (Fragment) this.listener;
      if (fragment != null) {
         ((ApiCallback) fragment).onResponse(code, reason);
      }

   }

   public void pause() {
      String tag = MyApplication.appTag;
      // Must be set before requestGroupList, because sendMessage would drop the request while
      // connected is false.
      this.connected = true;
      // The fragment hears onCancelled after the request is queued, and shows the empty dialog if
      // there are no groups.
      this.requestGroupList();
      Fragment fragment = (Fragment) this.listener;
      if (fragment != null) {
         ((ApiCallback) fragment).onCancelled();
      }

   }

   /**
    * Leaves every field null and connected false; getInstance never uses it.
    */
   public GroupMessageSocketClient() {
   }
}
