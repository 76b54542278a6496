/*
 * Shows one image full screen in a zoomable view, in one of two modes chosen by the message id
 * argument. With id -1 the image is an attachment about to be sent: the info overlay and the first
 * menu item are hidden, and a chat box is shown for input. Any other id makes onCreate load the
 * stored group message, its member and the sender's user info, and onViewCreated shows the message
 * text, sender name and date while hiding the chat box. The save action writes what the image view
 * currently draws to a JPEG, and the host activity must implement GroupImageCallback.
 */
package app.groupmessage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ToolbarActivity;
import app.accountdb.MessageDao;
import app.bridge.TaggedDispatcher;
import app.util.BitmapHelper;
import app.model.AppGroupMember;
import app.model.Record;
import app.model.UserInfo;
import app.util.StringUtils;

import com.ralravik.chatboxview.ChatBoxView;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatImageFragment extends Fragment
{
   public ChatBoxView chatBox;
   public int messageId;
   public ImageViewTouch imageView;
   public RelativeLayout infoLayout;
   /**
    * Local path of the image; onViewCreated reads it both to decode the bitmap and to rotate it.
    */
   public String attachmentPath;
   public String attachmentSource;
   public BitmapHelper imageHelper;
   public MessageDao repository;
   public Record message;
   public UserInfo userInfo;

   public GroupImageCallback listener;

   
   public ChatImageFragment() {
      attachmentPath = null;
      attachmentSource = "";
   }


   @Override
   public final void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      Bundle arguments = getArguments();
      if (arguments != null)
      {
         this.attachmentPath = arguments.getString("attachmentPath");
         // A missing appGroupMessageID argument gives 0, which is not -1, so the message lookup
         // below still runs.
         this.messageId = arguments.getInt("appGroupMessageID", 0);
         this.attachmentSource = arguments.getString("attachmentSource", "Album");
      }
      setHasOptionsMenu(true);
      this.imageHelper = new BitmapHelper(14);
      this.repository = new MessageDao(getActivity(), 2);
      // The value -1 marks an attachment with no stored message, so the database lookups are
      // skipped and message and userInfo stay null.
      if(this.messageId != -1){
         this.message = this.repository.getGroupMessageByRecord(this.messageId);
         // The record's flags field is passed as the group member id, and that member's userInfoId
         // then selects the sender's user info.
         AppGroupMember member = this.repository.getGroupMember(this.message.flags);
         this.userInfo = this.repository.getGroupUserInfoByUser(member.userInfoId);
      }
   }


    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_chat_image, menu);
        // In attachment mode there is no stored message, so the first menu entry is hidden.
        if (this.messageId == -1) {
            menu.getItem(0).setVisible(false);
        }

    }
   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState)
   {
      View view = inflater.inflate(R.layout.fragment_chat_image, container, false);

      // Setup toolbar
      Toolbar toolbar = view.findViewById(R.id.toolbar);
      // The title is cleared; the close drawable is handed to setupToolbar below.
      toolbar.setTitle("");

      ToolbarActivity parentActivity = (ToolbarActivity) getActivity();
      StringUtils.setupToolbar(parentActivity, toolbar, R.drawable.ic_close_white, true);
      return view;
   }

   @Override
   public final boolean onOptionsItemSelected(final MenuItem item)
   {
      switch (item.getItemId()) {
         case R.id.action_save_image:
            //When Save Selected

            saveImage(true);


            return true;
         case android.R.id.home:
            //When Back Clicked
            View curFocus = getActivity().getCurrentFocus();
            // The keyboard is hidden only when some view holds focus, because hiding needs that
            // view's window token; the activity then handles back as usual.
            if (curFocus != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(curFocus.getWindowToken(), 0);
            }
            getActivity().onBackPressed();
            return true;
         default:
            return super.onOptionsItemSelected(item);
      }
   }

   /**
    * Saves the image view's drawing cache as a JPEG at quality 100. From Android 10 (Q) on, a
    * MediaStore entry is created and written through the content resolver. On older versions a
    * temp file is created in the helper's image directory and handed to the media scanner after
    * writing. Errors are printed and swallowed, and notify controls only the success toast.
    */
   public final void saveImage(Boolean notify) {
      FileOutputStream outputStream = null;
      File savedFile = null;
      try {
         // The name is JPEG_ followed by eight date digits, an underscore, six time digits and a
         // trailing underscore; createTempFile adds its own random part before the extension.
         String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
         String imageName = "JPEG_" + timeStamp + "_";
         File path = BitmapHelper.getImageDirectory(getContext());
         if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String albumName = MyApplication.appTag;
            albumName = this.getContext().getString(R.string.album_group_message);

            ContentResolver resolver = this.getContext().getContentResolver();
            ContentValues contentValues = new ContentValues();

            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME,imageName + ".jpg");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            // The entry is placed in the Pictures collection under a folder named by the album
            // string resource.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + albumName);

            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            outputStream = (FileOutputStream)resolver.openOutputStream(imageUri);
         }else{
            File ImageFile= File.createTempFile(imageName,".jpeg",path);
            outputStream = new FileOutputStream(ImageFile);
            // Only the pre-Q branch records a file, so only that file is scanned at the end; the
            // MediaStore insert already registers its entry.
            savedFile = ImageFile;
         }
         // The cache holds what the view draws, so the saved picture follows the current zoom and
         // pan rather than the original file.
         imageView.setDrawingCacheEnabled(true);
         Bitmap bitmap = imageView.getDrawingCache();
         // The toast appears only when compress reports success and notify is true.
         if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
            String info = path.toString();
            String TAG = MyApplication.appTag;
            
            if (notify) {
               Toast.makeText(getContext(), getContext().getResources().getString(R.string.image_saved), Toast.LENGTH_SHORT).show();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      // The close sits outside the try, so it also runs after a failed compress; a failure to
      // close is only printed.
      if (outputStream != null) {
         try {
            outputStream.close();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      if (savedFile != null) {
         MediaScannerConnection.scanFile(getContext(),new String[]{savedFile.getPath()},new String[]{"image/jpeg"},new MediaScanListener(1));
      }
   }

   @Override
   public final void onViewCreated(final View view, Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);

      String TAG;
      Bitmap bitmap;

      this.imageView = view.findViewById(R.id.imageView2);
      this.infoLayout = view.findViewById(R.id.infoLayout);
      TextView messageText = this.infoLayout.findViewById(R.id.messageText4);
      TextView userText = this.infoLayout.findViewById(R.id.userText);
      this.chatBox = view.findViewById(R.id.chatBox);
      TextView sendMsgTv = this.chatBox.findViewById(R.id.et_input_field);
      // In both modes the chat box's extra and mic buttons are hidden.
      this.chatBox.extraButton.setVisibility(View.GONE);
      this.chatBox.micButton.setVisibility(View.GONE);
      View targetView = this.chatBox.findViewById(R.id.v_separator);
      ViewGroup.LayoutParams params2 = targetView.getLayoutParams();
      // Converts 5 dp to pixels with rounding: at density 2.0, 5 × 2 + 0.5 = 10.5, which truncates
      // to 10 px.
      params2.width = (int)(5.0F * getResources().getDisplayMetrics().density + 0.5F);
      targetView.setLayoutParams(params2);
      this.chatBox.applyStyle(c_2.K(11, this.getContext()));
      // In attachment mode the info overlay becomes invisible, and the chat box gets a button type
      // and a listener built with this fragment.
      if(this.messageId == -1){
         this.infoLayout.setVisibility(View.INVISIBLE);
         this.chatBox.setButtonType(2);
         this.chatBox.setChatBoxViewListener(new MixedTaskHandler(0,this));

      }else{
         messageText.setMovementMethod(new ScrollingMovementMethod());
         Record message = this.message;
         // Both lookups from onCreate must have returned a value; otherwise the two text views are
         // left unset.
         if (message != null && this.userInfo != null) {
            String nameString = message.name;
            messageText.setText(nameString);
            // An empty message name hides its text view, so only the sender line shows.
            if (nameString.equals("")) {
               messageText.setVisibility(View.GONE);
            }
            // The English name is used when c_2.V() returns "en" and the Chinese name otherwise,
            // each followed by " - " and the formatted message date.
            userText.setText(c_2.V().equals("en")?
                  this.userInfo.englishName + " - "+MessageDao.formatDate( this.message.date):
                  this.userInfo.chineseName + " - "+MessageDao.formatDate( this.message.date));
         }
         // In message mode the chat box is hidden.
         this.chatBox.setVisibility(View.INVISIBLE);
      }
      String str = this.attachmentPath;
      TAG = MyApplication.appTag;
      // Decodes the attachment with a requested size of 1000 by 1000, and the helper then rotates
      // it; if rotation throws IOException, the unrotated bitmap is still shown.
      bitmap = BitmapHelper.decodeSampledBitmap(1000, 1000, str);
      try {
         bitmap = BitmapHelper.rotateBitmap(this.attachmentPath, bitmap);
      } catch (IOException e) {
         e.printStackTrace();
      }
      this.imageView.setImageBitmap(bitmap, this.imageView.getImageViewMatrix(), -1f, -1f);
      // Single taps go to a dispatcher built with this fragment.
      this.imageView.setSingleTapListener(new TaggedDispatcher(9, this));
   }

   @Override
   public final void onAttach(Context context) {
      super.onAttach(context);

      // This makes sure that the container activity has implemented
      // the callback interface. If not, it throws an exception
      try {
         // Casting in onAttach makes a host without GroupImageCallback fail at once with a
         // ClassCastException that includes the context's description, instead of failing later
         // when the listener is used.
         listener = (GroupImageCallback) context;
      } catch (ClassCastException e) {
         throw new ClassCastException(context.toString()
               + " must implement MyListFragment.OnItemSelectedListener");
      }
   }
   
}
