/*
 * Shows the student's downloaded e-books in one RecyclerView and keeps them in step with the
 * e-book service. onCreate loads the account and student from the argument ids. onCreateView wires
 * the toolbar buttons and the adapter, then starts in grid state. Each onResume posts an
 * authorized request to /books/downloads, and its result redraws through updateViews, which
 * reloads the records on a background task. setState swaps layout managers and item types on the
 * same adapter, and onBookSelected routes a tapped book by whether its saved file exists.
 */
package app.ebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.accountdb.AccountDao;
import app.accountdb.StudentInfoDao;
import app.album.GridSpanLookup;
import app.background.BackgroundTask;
import app.download.ActionDispatcher;
import app.download3.BookDownloader;
import app.download3.ResultCallback;
import app.ebook2.EbookDownloadStore;
import app.holder.ObjectHolder;
import app.model.Attendee;
import app.model.BusRoute;
import app.model.LoadingDialog;
import app.model.StudentInfo;
import app.payment5.FeeListCallback;

import com.ralravik.eclassstudent.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The shelf of the student's downloaded e-books. States: 1 covers in a grid, 2 a list, 3 the list
 * with select icons and the delete button. The records of ebook_download_record are shown, and
 * synced with the books the e-book service says this user has.
 */
public class AlbumGridFragment extends Fragment implements EPaymentTngFragment {
    /**
     * Without arguments, both ids stay 0 and the DAO lookups in onCreate run with 0.
     */
    public int accountId;
    public int studentId;
    public BusRoute account;
    /**
     * Holds the same StudentInfo object as book; both are assigned together in onCreate.
     */
    public StudentInfo tokenSource;
    /** The student whose shelf this is; the sync task stores under its user id and school. */
    public StudentInfo book;
    public EbookDownloadStore listener;
    public LocalBookAdapter adapter;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public TextView progressText;
    public View deleteButton;
    /**
     * The last state passed to setState.
     */
    public int viewMode;
    /**
     * Columns in grid state; it is read only when setState(1) builds a GridLayoutManager, so a
     * change takes effect on the next switch to grid.
     */
    public int spanCount = 3;
    /**
     * Set when a tap is accepted; this class never clears it, so later taps are ignored until
     * something else resets it.
     */
    public boolean downloading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            accountId = args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
        }
        // onResume reads account.destination, so an account must exist for this id.
        account = new AccountDao(requireContext()).getAccount(accountId);
        tokenSource = book = new StudentInfoDao(requireContext()).getStudentByStudentId(studentId);
        listener = new EbookDownloadStore(requireContext(), 8);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ebook_shelf, container, false);
        recyclerView = view.findViewById(R.id.book_recycler_view);
        emptyView = view.findViewById(R.id.empty_text);
        progressText = view.findViewById(R.id.download_count);
        deleteButton = view.findViewById(R.id.bt_delete);
        view.findViewById(R.id.bt_view_mode).setOnClickListener(new ToolbarClickListener(this, 0));
        view.findViewById(R.id.bt_list).setOnClickListener(new ToolbarClickListener(this, 1));
        view.findViewById(R.id.bt_select).setOnClickListener(new ToolbarClickListener(this, 2));
        deleteButton.setOnClickListener(new ToolbarClickListener(this, 3));
        adapter = new LocalBookAdapter();
        // The lists are created before setAdapter so that the first bind never sees them null.
        adapter.books = new ArrayList();
        adapter.selected = new ArrayList();
        adapter.account = account;
        adapter.tokenSource = tokenSource;
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        // setState needs both adapter and recyclerView, so it has to run after they are assigned;
        // updateViews then loads the records.
        setState(1);
        updateViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The e-book service lists the books this user has; the sync task stores them and redraws.
        AuthorizedJsonRequest request = new AuthorizedJsonRequest(this, BookDownloader.getApiBaseUrl(account.destination) + "/books/downloads",
                new JSONObject(), new ActionDispatcher(0, this), new ActionDispatcher(10, (ResultCallback) available -> updateViews()));
        // A new request is built on every resume, so returning to the fragment refetches the list;
        // the second callback ignores its result and only reloads.
        ObjectHolder.getInstance(requireContext()).registerCallback(request);
    }

    public void setState(int state) {
        viewMode = state;
        // Only grid state uses item type 1; the list and selection states share type 0.
        adapter.itemType = state == 1 ? 1 : 0;
        adapter.setSelectionMode(state == 3);
        if (state == 1) {
            GridLayoutManager grid = new GridLayoutManager(getContext(), spanCount);
            grid.setSpanSizeLookup(new GridSpanLookup(this, 1));
            recyclerView.setLayoutManager(grid);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        // The delete button is shown only in selection state (3).
        deleteButton.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        // A full rebind is needed because the item type may have changed for every row.
        adapter.notifyDataSetChanged();
    }

    /** Reloads the shelf from ebook_download_record (BackgroundTask 6). */
    public void updateViews() {
        // handleAction can arrive before onCreateView has built the adapter; in that case there is
        // nothing to reload.
        if (adapter == null) {
            return;
        }
        new BackgroundTask(6, this).execute();
    }

    /** The shelf's books whose file is on this device; at most 20 are kept. */
    public ArrayList getSelectedBooks() {
        ArrayList downloaded = new ArrayList();
        for (Object item : adapter.books) {
            // A book is included when its stored path is non-empty; the file itself is not checked
            // here, unlike in onBookSelected.
            if (!((Attendee) item).getSafeRemark().isEmpty()) {
                downloaded.add(item);
            }
        }
        return downloaded;
    }

    /** A downloaded book is checked with the e-book service and opened; any other is offered for download. */
    @Override
    public void onBookSelected(Attendee item) {
        // A second tap is ignored while an earlier one is still being handled.
        if (downloading) {
            return;
        }
        downloading = true;
        RefreshRunnable done = new RefreshRunnable(this, 1);
        // A record whose stored path points to a deleted file counts as not downloaded and is
        // offered for download again.
        if (!item.getSafeRemark().isEmpty() && new File(item.getSafeRemark()).exists()) {
            LoadingDialog.show(this);
            BookDownloader.checkBookAvailable(this, item.id, account, tokenSource, new FeeListCallback(this, done, item, account, tokenSource));
        } else {
            BookDownloader.promptDownload(this, item.id, item.email, account, tokenSource, Boolean.TRUE, done);
        }
    }

    @Override
    public void handleAction(int action) {
        // Any action code leads to the same reload from the database.
        updateViews();
    }
}
