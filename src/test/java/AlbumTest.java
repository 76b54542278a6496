/*
 * Drives the digital channels pages end to end through AppTest's helpers and the local test
 * servers. Each test logs in, opens the page from the drawer and then taps through the album
 * lists, the photo viewer, its comment and info web pages, or the batch download. Each checks both
 * what the screen shows and the counts the server has recorded. Helpers collect the texts on
 * screen, read a photo's record back from the server, fake a two-finger pinch and wait for the
 * download's completion message.
 */
import android.app.Activity;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.album.AlbumPhotosFragment;
import app.album.DigitalChannelsFragment;
import app.album.PhotoCommentFragment;
import app.album.PhotoViewerFragment;

import com.ralravik.eclassstudent.digitalchannels2.DC2AlbumListFragment;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.view.TouchImageView;
import com.ralravik.eclassstudent.main.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Digital channels: albums by category, an album's photos, the viewer, its pages and the batch download. */
public class AlbumTest extends AppTest {
    /** Logs in as s1001 and opens Digital Channels from the drawer. */
    DigitalChannelsFragment channels() throws Exception {
        login();
        openDrawerItem("Digital channels");
        // Callers need this fragment to reach its view pager and pager adapter.
        return ((MainActivity) current).dc2Fragment;
    }

    /** Taps the view showing text (or with that id), through its clickable parent. */
    void tap(String key) throws Exception {
        // step settles the looper after the tap, so the next line sees the screen the tap led to.
        step("tap:" + key);
    }

    /** The texts shown under view. */
    List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden views and all their children are skipped, so only texts that are on screen are
        // collected.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** The stand-in's record of a photo, as its photo list answers this user. */
    JSONObject served(int photoId) throws Exception {
        // server.chat answers the same request the app sends, so the counts read here reflect the
        // likes and views the app has just recorded.
        JSONArray photos = server.chat.apply("DEMO", new JSONObject().put("RequestMethod", "GetDigitalChannelPhotoList").put("UserID", 1001)).getJSONObject("Result").getJSONArray("PhotoList");
        // The loop has no end test: an id not in the list runs past the array's end, and
        // getJSONObject then throws JSONException.
        for (int i = 0; ; i++) if (photos.getJSONObject(i).getInt("PhotoID") == photoId) return photos.getJSONObject(i);
    }

    /** Opens an album from the albums tab. */
    void openAlbum(String title) throws Exception {
        // The albums tab must be showing before an album title can be found by its text.
        tap("Albums");
        tap(title);
    }

    PhotoViewerFragment viewer() {
        AlbumPhotosFragment pager = (AlbumPhotosFragment) ((androidx.fragment.app.FragmentActivity) current).getSupportFragmentManager().findFragmentById(R.id.dc_content_frame);
        // The adapter is asked for the page at the pager's current item, which is the viewer on
        // screen.
        return (PhotoViewerFragment) pager.adapter.instantiateItem(pager.photoPager, pager.photoPager.getCurrentItem());
    }

    @Test
    public void albumListByCategoryWithSearch() throws Exception {
        DigitalChannelsFragment channels = channels();
        tap("Albums");
        View list = channels.viewPager;
        // Category headers end with a colon, and both albums show under the default listing.
        assertTrue(texts(list).containsAll(Arrays.asList("Teacher albums:", "Sports Day", "Class picnic")));
        tap("action_search");
        ((SearchView) current.findViewById(R.id.search_view)).setQuery("pic", false);
        // Settling lets the search filter apply before the list's texts are read again.
        settle();
        assertTrue(texts(list).contains("Class picnic") && !texts(list).contains("Sports Day"));
        // The category picker lists the teacher albums, then each category with its album count.
        ((DC2AlbumListFragment) channels.pagerAdapter.instantiateItem(channels.viewPager, 2)).searchMenuItem.collapseActionView();
        // With the search closed, action_2 opens the category picker as a dialog.
        tap("action_2");
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.option_menu_list);
        // Entry 0 is the teacher albums with their count, two here.
        assertEquals("Teacher albums (2)", options.getAdapter().getItem(0));
        // Position 1 is the first category; picking it leaves only that category's header and
        // albums in the list.
        options.getAdapter().getView(1, null, options).performClick();
        settle();
        assertTrue(texts(list).containsAll(Arrays.asList("活動:", "Sports Day")) && !texts(list).contains("Class picnic"));
    }

    @Test
    public void albumShowsItsPhotoGrid() throws Exception {
        channels();
        openAlbum("Class picnic");
        assertTrue(texts(current.getWindow().getDecorView()).contains("Class picnic:"));
        View grid = current.findViewById(R.id.rv_default_album_photo_list);
        int tiles = 0;
        for (int i = 0; i < ((ViewGroup) grid).getChildCount(); i++) if (((ViewGroup) grid).getChildAt(i).findViewById(R.id.photo) != null) tiles++;
        // Only children that hold a photo view are counted, so the section header isn't counted as
        // a tile.
        assertEquals(2, tiles);
        // The section header takes the whole row
        assertEquals(grid.getWidth(), find("Class picnic:").getWidth());
    }

    @Test
    public void viewerSwipesZoomsLikesAndCountsViews() throws Exception {
        channels();
        openAlbum("Class picnic");
        // The first tile opens the viewer on photo 102, "Lunch".
        current.findViewById(R.id.photo).performClick();
        settle();
        assertEquals("Lunch", ((TextView) find("photoName")).getText());
        assertEquals(2, served(102).getInt("ViewTotal"));
        // A like raises the count the stand-in returns; a second like takes it back.
        tap("rlLike");
        // The caption shows the like count raised to 1 next to the existing comment.
        assertEquals("1 Likes 1 Comments", ((TextView) find("photoText")).getText());
        assertEquals(1, served(102).getInt("FavoriteTotal"));
        tap("rlLike");
        assertEquals(0, served(102).getInt("FavoriteTotal"));
        // A pinch zooms the photo, up to three times.
        TouchImageView photo = viewer().photoView;
        // Spreading the fingers from 100 to 400 pixels apart zooms the photo past 1.5 times.
        pinch(photo, 100, 400);
        assertTrue(photo.currentZoom > 1.5f);
        // A wider spread, from 50 to 900, would go past three times, but the zoom stops at exactly
        // 3.
        pinch(photo, 50, 900);
        assertEquals(3f, photo.currentZoom, 0.01f);
        // A swipe to the video plays it in the player view.
        AlbumPhotosFragment pager = (AlbumPhotosFragment) ((androidx.fragment.app.FragmentActivity) current).getSupportFragmentManager().findFragmentById(R.id.dc_content_frame);
        // Item 1 of the pager is the album's second entry, a video.
        pager.photoPager.setCurrentItem(1);
        settle();
        PhotoViewerFragment video = viewer();
        assertEquals("Sack race", video.photoName.getText());
        // Swiping to the video records its first view, so ViewTotal reads 1.
        assertEquals(1, served(103).getInt("ViewTotal"));
        assertEquals(View.VISIBLE, video.playerView.getVisibility());
        video.playButton.performClick();
        assertTrue(video.player.getPlayWhenReady());
        // The player's media item is the video file served under the school's path.
        assertTrue(video.player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/DEMO/dc/race.mp4"));
    }

    /**
     * Fakes a pinch centred at (300, 500). One finger goes down, a second joins at a span of from,
     * the span moves through the midpoint to to and holds, then both lift. For example, 100 to 400
     * gives spans 100, 250, 400, 400.
     */
    void pinch(View view, float from, float to) {
        long time = android.os.SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        float[] spans = {from, (from + to) / 2, to, to};
        // Pointer index 1 is shifted into the first and last actions, so the second finger is the
        // one that goes down and comes up.
        int[] actions = {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 500, 0));
        for (int i = 0; i < 4; i++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            // Both fingers stay at y 500, one span apart around x 300, so only the distance
            // between them changes.
            a.x = 300 - spans[i] / 2; b.x = 300 + spans[i] / 2; a.y = b.y = 500;
            // The steps are 20 ms apart (20 to 80 ms), and the final ACTION_UP comes at 100 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * (i + 1), actions[i], 2, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 300, 500, 0));
    }

    @Test
    public void commentsAndMoreInfoPages() throws Exception {
        channels();
        openAlbum("Sports Day");
        current.findViewById(R.id.photo).performClick();
        settle();
        // The viewer is kept because settle moves current to the comment page that the tap starts.
        Activity viewer = current;
        tap("rlComment");
        // The comment page opens with this photo's id, 101, and the app's language.
        assertEquals("https://school.example/dc/comment.php?mode=app&photoID=101&parLang=zh", shadowOf((android.webkit.WebView) find("dc_webview")).getLastLoadedUrl());
        // The comment page reports its totals; the viewer shows them when it is closed.
        ((PhotoCommentFragment) ((androidx.fragment.app.FragmentActivity) current).getSupportFragmentManager().findFragmentById(R.id.dc_content_frame)).onData("CommentTotal=4&FavoriteTotal=2");
        // onData has already set the page's result, and finish closes the page.
        current.finish();
        // settle builds each activity on its own, so the finished page's result is passed to the
        // viewer by hand.
        shadowOf(viewer).receiveResult(current.getIntent(), shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
        current = viewer;
        settle();
        // The viewer takes the page's totals: FavoriteTotal 2 and CommentTotal 4.
        assertEquals("2 Likes 4 Comments", ((TextView) find("photoText")).getText());
        // More info: the photo's menu, "Report inappropriate".
        tap("downloadPhoto");
        // The photo's menu is shown as a popup window, and its list sits inside the popup's
        // content view.
        ListView menu = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        assertEquals("Report inappropriate", ((TextView) menu.getAdapter().getView(1, null, menu).findViewById(R.id.title)).getText());
        // Entry 1 opens the info page for the same photo.
        menu.performItemClick(null, 1, 1);
        settle();
        assertEquals("https://school.example/dc/info.php?mode=app&photoID=101&parLang=zh", shadowOf((android.webkit.WebView) find("dc_webview")).getLastLoadedUrl());
    }

    ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        // Children are searched depth first and the first ListView found is returned; null when
        // there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) if (listIn(((ViewGroup) view).getChildAt(i)) != null) return listIn(((ViewGroup) view).getChildAt(i));
        return null;
    }

    /** Chooses the album's photos and starts the batch download. */
    void chooseAllAndDownload() throws Exception {
        // Selection mode is turned on and the first photo is chosen before Download is tapped.
        tap("action_select");
        current.findViewById(R.id.photo).performClick();
        settle();
        tap("Download");
    }

    void awaitSaved() throws Exception {
        // Settles at most 50 times; if the message never shows, the caller's file assertions
        // decide the result.
        for (int i = 0; i < 50 && !texts(current.getWindow().getDecorView()).contains("All chosen photos are saved."); i++) settle();
    }

    File downloaded(String name) {
        // Saved files are written under the app's Downloads folder, in fetch/DownloadList.
        return new File(current.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "fetch/DownloadList/" + name);
    }

    @Test
    public void batchDownloadWritesChosenFiles() throws Exception {
        channels();
        openAlbum("Sports Day");
        chooseAllAndDownload();
        awaitSaved();
        // The saved file must match the server's source image byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/album/sports.png")), Files.readAllBytes(downloaded("sports.png").toPath()));
    }

    @Test
    public void failedDownloadIsRetried() throws Exception {
        channels();
        openAlbum("Sports Day");
        // The port is taken from server.base so that the restarted server answers at the address
        // the app already uses.
        int port = Integer.parseInt(server.base.replaceAll(".*:(\\d+).*", "$1"));
        // With the server down, the download fails and a Retry button appears.
        server.stop();
        chooseAllAndDownload();
        for (int i = 0; i < 50 && find("Retry") == null; i++) settle();
        server = SchoolServer.start(port, "stubs/server/school-data.json");
        // The new server starts without the album handlers, so they are attached again before the
        // retry.
        AlbumServer.attach(server, "stubs/server/album-data.json");
        tap("Retry");
        awaitSaved();
        assertTrue(downloaded("sports.png").length() > 0);
    }
}
