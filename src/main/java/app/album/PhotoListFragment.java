/*
 * Lists the photos of one album in a vertical RecyclerView, read from the local gallery store.
 * onCreate reads the account, student and album ids from the arguments, resolves the school's base
 * URL and the shared image loader, and builds a ContentAdapter around an empty list. onCreateView
 * attaches that adapter, and onViewCreated then fills the list through reloadAlbums. The list
 * object is shared with the adapter, so every reload refills it in place. A returning result whose
 * request and result codes are both 1 makes the parent DigitalChannelsFragment refresh its pager.
 */
package app.album;

import app.accountdb.AccountDao;
import app.accountdb.GalleryDao;
import app.accountdb.StudentInfoDao;
import app.holder.ObjectHolder;
import app.model.Album;
import app.model.SchoolInfo;
import com.android.volley.toolbox.ImageLoader;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.digitalchannels2.NoPhotoView;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

public class PhotoListFragment extends Fragment {

    public SchoolInfo account;
    /**
     * This is the same instance as the adapter's data. Replace its contents, never the reference,
     * or the adapter keeps showing the old list.
     */
    public ArrayList albumList;
    public ContentAdapter adapter;
    public RecyclerView recyclerView;

    public NoPhotoView emptyView;

    public int accountId;
    public int studentId;
    /**
     * Defaults to -1 when the argument is absent. It is overwritten by the recommended album's id
     * when recommended is set and such an album exists.
     */
    public int albumId;

    public AccountDao accountStore;
    public StudentInfoDao studentStore;
    public GalleryDao albumStore;

    public boolean recommended;

    public final void reloadAlbums()
    {
        // The recommended album is looked up again on every call, so a later reload can pick up a
        // different one. When none is found, the previous albumId stays.
        if (recommended) {
            Album ra = albumStore.getRecommendedAlbum(studentId);
            if (ra != null) {
                albumId = ra.id;
            }
        }

        ArrayList albumList = albumStore.searchAlbumPhotos("", albumId, "", "");
        // The local variable shadows the field, hence the explicit this. Clearing and refilling
        // keeps the reference held by the adapter valid.
        this.albumList.clear();
        this.albumList.addAll(albumList);
        adapter.notifyDataSetChanged();
        // The empty view becomes visible only when the query returned no rows.
        if (this.albumList.size() > 0) {
            emptyView.setVisibility(View.INVISIBLE);
        }
        else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result code is ignored, and so is a parent that is not a
        // DigitalChannelsFragment.
        if(requestCode == 1 && resultCode == 1) {
            Fragment obj = getParentFragment();
            if(obj instanceof DigitalChannelsFragment) {
                DigitalChannelsFragment parent = (DigitalChannelsFragment) obj;
                parent.pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        MyApplication app = (MyApplication) getActivity().getApplicationContext();

        accountStore = new AccountDao(getActivity());
        studentStore = new StudentInfoDao(getActivity());

        albumStore = new GalleryDao(getActivity());

        Bundle args = getArguments();
        if(null != args) {
            accountId = args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
            args.getInt("PageStatus");
            albumId = args.getInt("AppAlbumID", -1);
            recommended = args.getBoolean("IsRecommendedAlbum");
        }

        // Needs an account row for accountId. Its destination field is the school code used to
        // find the SchoolInfo, whose schoolUrl later prefixes the photo paths.
        String schoolCode = accountStore.getAccount(accountId).destination;

        this.account = accountStore.getSchoolByCode(schoolCode);

        studentStore.getStudentByStudentId(studentId);
        albumList = new ArrayList<>();

        ObjectHolder holder = ObjectHolder.getInstance(getActivity().getApplicationContext());

        // Expects the application-wide holder's extra field to contain the Volley ImageLoader.
        ImageLoader loader = (ImageLoader) holder.extra;

        ContentAdapter contentAdapter = new ContentAdapter();
        contentAdapter.data = albumList;
        contentAdapter.prefix = this.account.schoolUrl;
        contentAdapter.loader = loader;
        adapter = contentAdapter;
        contentAdapter.host = this;
    }
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.settings_menu, menu);
    }
    @Override
    public final View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        View v = inflater.inflate(R.layout.fragment_photolist, container, false);

        emptyView = (NoPhotoView) v.findViewById(R.id.empty_rv);
        recyclerView = (RecyclerView) v.findViewById(R.id.album_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Hidden until reloadAlbums decides. onViewCreated runs right after this, so emptyView and
        // the adapter it needs are already set by then.
        emptyView.setVisibility(View.INVISIBLE);

        return v;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated( view, savedInstanceState );
        reloadAlbums();
    }
}
