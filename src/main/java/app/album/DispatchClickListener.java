/*
 * Routes clicks from many screens through one listener: the kind fixed at construction picks a
 * handler, which casts target and payload to the types it expects and then acts. The handlers open
 * photo, group chat and web-content screens, toggle forward selection, play or pause audio through
 * one player fetched by getPlayer, step an onboarding flow, and start a school configuration
 * request. The three fields are set once and only read in onClick, so each caller must pair a kind
 * with matching target and payload types, or the casts throw ClassCastException. Kinds with no
 * case, including 8, fall to the default school-list handler.
 */
package app.album;

import app.model.Album;
import app.model.BaseEntity;
import app.model.LogItem;
import app.model.Lesson;
import app.model.MessageGroup;
import app.model.Notice;
import app.model.PhotoItem;
import app.model.Poll;
import app.model.Reminder;
import app.model.Report;
import app.model.SchoolInfo;
import app.model.Tag;
import app.model.Ticket;

import app.groupmessage.BaseItemViewHolder;
import app.groupmessage.DetailViewHolder;
import app.groupmessage.FileListAdapter;
import app.groupmessage.GroupMessageForwardFragment;
import app.groupmessage.MediaViewHolder;
import app.groupmessage.MessageListFragment;
import app.groupmessage.MessageViewHolder2;
import app.groupmessage.MessageViewHolder3;

import app.core4.TaggedWorker;
import L2.BackgroundTask;
import app.ebook.ELibraryTabsFragment;
import app.caring.ui.MedicalCaringWebFragment;
import app.homework2.HomeworkWebViewFragment;
import app.search.NoticeFragment;
import app.notice.PushMessageFragment;
import announcement.AnnouncementFragment;
import app.home.HomeBannerAdapter;
import app.home.FragmentRef;
import app.home.HomeFragment;
import app.home.SectionItem;
import app.request.JsonRequest;
import app.login.SchoolListAdapter;
import app.login.SchoolViewHolder;
import app.permission.PermissionCompat;
import failure.SchoolErrorHandler;
import response.SchoolResponseHandler;
import com.android.volley.DefaultRetryPolicy;
import app.util.StringUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.digitalchannels2.DC2ViewPhotoActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.OnboardPageActivity;
import com.ralravik.eclassstudent.login.OnboardPageSchoolListActivity;
import com.ralravik.eclassstudent.login.SchoolListActivity;
import com.youth.banner.Banner;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchClickListener implements View.OnClickListener {
    /**
     * What target holds depends on kind: an adapter, activity or holder for most kinds, but the
     * audio URL string for kinds 4 and 5.
     */
    public final Object target;
    public final int kind;
    /**
     * Usually the clicked item or its view holder, cast per kind in onClick.
     */
    public final Object payload;

    /**
     * Parameters come in the order kind, target, payload, which differs from the field order, so
     * callers must not swap target and payload.
     */
    public DispatchClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Reads the three final fields into locals once, then runs exactly one case; every case ends
     * in return, so no case falls through to the next.
     */
    @Override
    public final void onClick(View clickedView) {
        // Only the home-screen type 11 branch reads page; 3 stays as the tab when the item is a
        // Report.
        int page = 3;
        int kind = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        switch (kind) {
            case 0: {
                PhotoSearchAdapter adapter = (PhotoSearchAdapter) target;
                // With no select listener set, the click is ignored.
                OnSelectListener onSelectListener = adapter.filterListener;
                if (onSelectListener != null) {
                    onSelectListener.select((Album) payload);
                    return;
                }
                return;
            }
            case 1: {
                ContentAdapter adapter2 = (ContentAdapter) target;
                // A null host means the adapter is detached from its fragment, so nothing is
                // launched.
                PhotoListFragment host = (PhotoListFragment) adapter2.host;
                if (host != null) {
                    FragmentActivity hostActivity = host.getActivity();
                    Intent viewPhotoIntent = new Intent(hostActivity, DC2ViewPhotoActivity.class);
                    Bundle viewPhotoBundle = new Bundle();
                    viewPhotoBundle.putInt("AppAccountID", host.accountId);
                    viewPhotoBundle.putInt("AppStudentID", host.studentId);
                    // The clicked photo's id tells the viewer where to start, while the album,
                    // account and student ids come from the host fragment.
                    viewPhotoBundle.putInt("InitialPhotoID", ((PhotoItem) payload).photoId);
                    viewPhotoBundle.putInt("AppAlbumID", host.albumId);
                    viewPhotoIntent.putExtras(viewPhotoBundle);
                    // Request code 1 lets the host's onActivityResult recognise the viewer's
                    // return.
                    host.startActivityForResult(viewPhotoIntent, 1);
                    return;
                }
                return;
            }
            case 2: {
                DownloadListAdapter group = (DownloadListAdapter) target;
                MessageListFragment listener = (MessageListFragment) group.activity;
                // The fragment is stored in a field named activity; a null value means there is no
                // screen to open the chat from.
                if (listener != null) {
                    MessageViewHolder3 mediaViewHolder = (MessageViewHolder3) payload;
                    // -1 is RecyclerView's no-position value, seen when the holder is being
                    // removed or is not yet bound; using it as an index into messages would throw.
                    if (mediaViewHolder.getAdapterPosition() != -1) {
                        MessageListFragment messageListFragment = (MessageListFragment) group.activity;
                        int adapterPosition = mediaViewHolder.getAdapterPosition();
                        // From API 33 the chat opens with no storage permission check at all.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            messageListFragment.openGroupChat((MessageGroup) messageListFragment.messages.get(adapterPosition));
                            return;
                        }
                        // Below API 33 the chat opens only if READ_EXTERNAL_STORAGE is granted;
                        // otherwise no chat opens and a rationale is shown instead.
                        if (PermissionCompat.checkSelfPermission(messageListFragment.getContext(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                            messageListFragment.openGroupChat((MessageGroup) messageListFragment.messages.get(adapterPosition));
                            return;
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            messageListFragment.showPermissionRationale(1);
                            return;
                        } else {
                            messageListFragment.showPermissionRationale(2);
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            case 3: {
                // The forward fragment is kept in the adapter's names field; when null the click
                // does nothing.
                GroupMessageForwardFragment forwardFragment = (GroupMessageForwardFragment) ((DownloadListAdapter) target).names;
                if (forwardFragment != null) {
                    DetailViewHolder detailViewHolder = (DetailViewHolder) payload;
                    int position = detailViewHolder.getAdapterPosition();
                    ImageView forwardImage = clickedView.findViewById(R.id.forwardImage);
                    MessageGroup messageGroup = (MessageGroup) forwardFragment.groupItems.get(position);
                    // Each click toggles the group: if already chosen it is unmarked and removed,
                    // otherwise marked and added, so two clicks restore the first state.
                    if (forwardFragment.forwardGroups.contains(messageGroup)) {
                        messageGroup.selected = 0;
                        forwardFragment.forwardGroups.remove(messageGroup);
                    } else {
                        messageGroup.selected = 1;
                        forwardFragment.forwardGroups.add(messageGroup);
                    }
                    // A full refresh redraws every row, so the changed selected flag appears
                    // whatever row was clicked.
                    forwardFragment.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            }
            case 4: {
                // One player is shared by all holders: primary is the MediaPlayer and secondary
                // the URL loaded into it, or null when none is known to be loaded.
                TaggedWorker player = TaggedWorker.getPlayer();
                String url = (String) target;
                MessageViewHolder2 viewHolder = (MessageViewHolder2) payload;
                // Pausing first means a click on a new clip stops the old one; if the clicked URL
                // is the loaded one, the click was a pause and it stops here.
                if (((MediaPlayer) player.primary).isPlaying()) {
                    ((MediaPlayer) player.primary).pause();
                    viewHolder.playButton.setImageResource(R.drawable.ic_play_circle);
                    if (url.equals((String) player.secondary)) {
                        return;
                    }
                }
                try {
                    // The seek bar's progress is the resume point, so playback continues where
                    // this row's bar stands.
                    int position = viewHolder.seekBar.getProgress();
                    if (!url.equals((String) player.secondary)) {
                        // Clearing the URL before reset means that if prepare throws, no URL is
                        // recorded, and the next click reloads instead of seeking in a player with
                        // no source.
                        player.secondary = null;
                        ((MediaPlayer) player.primary).reset();
                        ((MediaPlayer) player.primary).setDataSource(url);
                        ((MediaPlayer) player.primary).prepare();
                        // Recorded only after prepare succeeds, so a later click on the same URL
                        // resumes without reloading.
                        player.secondary = url;
                    }
                    ((MediaPlayer) player.primary).seekTo(position);
                    ((MediaPlayer) player.primary).start();
                    viewHolder.playButton.setImageResource(R.drawable.ic_pause_circle);
                    MediaPlayer mediaPlayer = (MediaPlayer) player.primary;
                    // The task gets the player and this holder and runs on the shared thread pool,
                    // so several can run side by side rather than in a queue.
                    new BackgroundTask(mediaPlayer, viewHolder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Same play and pause rules as kind 4, for the other holder type, whose play button image
            // shows the play state.
            case 5: {
                TaggedWorker player2 = TaggedWorker.getPlayer();
                String url2 = (String) target;
                MediaViewHolder mediaViewHolder2 = (MediaViewHolder) payload;
                if (((MediaPlayer) player2.primary).isPlaying()) {
                    ((MediaPlayer) player2.primary).pause();
                    mediaViewHolder2.playButton.setImageResource(R.drawable.ic_play_circle);
                    if (url2.equals((String) player2.secondary)) {
                        return;
                    }
                }
                try {
                    int progress = mediaViewHolder2.seekBar.getProgress();
                    if (!url2.equals((String) player2.secondary)) {
                        player2.secondary = null;
                        ((MediaPlayer) player2.primary).reset();
                        ((MediaPlayer) player2.primary).setDataSource(url2);
                        ((MediaPlayer) player2.primary).prepare();
                        player2.secondary = url2;
                    }
                    ((MediaPlayer) player2.primary).seekTo(progress);
                    ((MediaPlayer) player2.primary).start();
                    mediaViewHolder2.playButton.setImageResource(R.drawable.ic_pause_circle);
                    MediaPlayer mediaPlayer2 = (MediaPlayer) player2.primary;
                    new BackgroundTask(mediaPlayer2, mediaViewHolder2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            case 6: {
                Tag tagItem = (Tag) payload;
                // The tag's color string is used as a URI; when it is null or empty the click does
                // nothing.
                if (tagItem.color != null && !tagItem.color.equals("")) {
                    Uri parse = Uri.parse(tagItem.color);
                    // ACTION_VIEW lets the system pick any app that can handle the URI.
                    Intent intentCustomEvent = new Intent(Intent.ACTION_VIEW, parse);
                    ((HomeBannerAdapter) target).fragment.startActivity(intentCustomEvent);
                    return;
                }
                return;
            }
            case 7: {
                SectionItem holder2 = (SectionItem) target;
                // Without a listener, or once the home fragment has no activity, the click is
                // ignored; the activity check guards the fragment-manager call.
                FragmentRef userBlock = holder2.eventListener;
                if (userBlock != null) {
                    HomeFragment homeFragment = userBlock.fragment;
                    FragmentActivity currentActivity2 = homeFragment.getActivity();
                    if (currentActivity2 != null) {
                        BaseEntity baseEntity = (BaseEntity) payload;
                        // Only kinds 0, 1, 2, 3, 8 and 11 open a screen; any other value does
                        // nothing.
                        int type = baseEntity.kind;
                        if (type == 0) {
                            // Each branch below replaces the content of frameContainer and adds
                            // the change to the back stack, so Back returns to the home screen.
                            Fragment announcementWebViewFragment = new PushMessageFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("AppAccountID", homeFragment.accountId);
                            bundle.putInt("AppStudentID", homeFragment.studentId);
                            announcementWebViewFragment.setArguments(bundle);
                            FragmentManager fragmentManager = currentActivity2.getSupportFragmentManager();
                            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setTransition(4097);
                            transaction.replace(R.id.frameContainer, announcementWebViewFragment, "PushMessageFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else if (type == 1) {
                            Fragment announcementWebViewFragment2 = new AnnouncementFragment();
                            Bundle bundle2 = new Bundle();
                            // The item is cast to Ticket, so kind 1 must be set only on Ticket
                            // items; the result of V() is appended as parLang.
                            bundle2.putString("contentURL", ((Ticket) baseEntity).owner + "&parLang=" + com.bumptech.glide.c_2.V());
                            bundle2.putString("CURRENTTARGET", ((Ticket) baseEntity).dateText);
                            bundle2.putInt("AppNoticeID", baseEntity.rank);
                            bundle2.putInt("AppAccountID", homeFragment.accountId);
                            bundle2.putInt("AppStudentID", homeFragment.studentId);
                            announcementWebViewFragment2.setArguments(bundle2);
                            FragmentManager fragmentManager2 = currentActivity2.getSupportFragmentManager();
                            androidx.fragment.app.FragmentTransaction transaction = fragmentManager2.beginTransaction();
                            com.bumptech.glide.c_2.setOpenTransition(transaction);
                            transaction.replace(R.id.frameContainer, announcementWebViewFragment2, "AnnouncementWebViewFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else if (type == 2) {
                            Fragment eHomeworkWebViewFragment = new NoticeFragment();
                            // Whole seconds since the epoch; for example 1234567 ms becomes
                            // "1234".
                            Long currentTime = Long.valueOf(System.currentTimeMillis() / 1000);
                            String timeSeconds = currentTime.toString();
                            Bundle bundle3 = new Bundle();
                            // The sign URL carries parLang, the current seconds value and role=s
                            // as extra query parameters.
                            bundle3.putString("SignURL", ((Notice) baseEntity).signUrl + "&parLang=" + com.bumptech.glide.c_2.V() + "&time=" + timeSeconds + "&role=s");
                            bundle3.putInt("AppNoticeID", baseEntity.rank);
                            bundle3.putInt("AppAccountID", homeFragment.accountId);
                            bundle3.putInt("AppStudentID", homeFragment.studentId);
                            eHomeworkWebViewFragment.setArguments(bundle3);
                            FragmentManager fragmentManager3 = currentActivity2.getSupportFragmentManager();
                            androidx.fragment.app.FragmentTransaction transaction = fragmentManager3.beginTransaction();
                            com.bumptech.glide.c_2.setOpenTransition(transaction);
                            transaction.replace(R.id.frameContainer, eHomeworkWebViewFragment, "ENoticeWebViewFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else if (type == 3) {
                            // Kind 3 items must be Lesson instances; their timeSlot field is used
                            // as the base URL.
                            Lesson lesson = (Lesson) baseEntity;
                            Bundle bundle4 = new Bundle();
                            bundle4.putString("HomeworkURL", lesson.timeSlot + "&parLang=" + com.bumptech.glide.c_2.V());
                            bundle4.putInt("AppHomeworkID", lesson.lessonId);
                            Fragment eHomeworkWebViewFragment2 = new HomeworkWebViewFragment();
                            eHomeworkWebViewFragment2.setArguments(bundle4);
                            FragmentManager fragmentManager4 = homeFragment.getActivity().getSupportFragmentManager();
                            androidx.fragment.app.FragmentTransaction transaction = fragmentManager4.beginTransaction();
                            com.bumptech.glide.c_2.setOpenTransition(transaction);
                            transaction.replace(R.id.frameContainer, eHomeworkWebViewFragment2, "EHomeworkWebViewFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else if (type == 8) {
                            // Kind 8 items must be LogItem instances; only the URL is passed, with
                            // no account or student id.
                            LogItem logItem = (LogItem) baseEntity;
                            Fragment medicalCaringWebViewFragment = new MedicalCaringWebFragment();
                            Bundle bundle5 = new Bundle();
                            bundle5.putString("MedicalCaringURL", logItem.url + "&parLang=" + com.bumptech.glide.c_2.V());
                            medicalCaringWebViewFragment.setArguments(bundle5);
                            FragmentManager fragmentManager5 = currentActivity2.getSupportFragmentManager();
                            androidx.fragment.app.FragmentTransaction transaction = fragmentManager5.beginTransaction();
                            com.bumptech.glide.c_2.setOpenTransition(transaction);
                            transaction.replace(R.id.frameContainer, medicalCaringWebViewFragment, "MedicalCaringWebViewFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else if (type == 11) {
                            // Picks the tab from the item's class: Reminder gives 1, Poll 2,
                            // Report keeps the initial 3, and any other class gives 1.
                            if (baseEntity instanceof Reminder) {
                                page = 1;
                            } else if (baseEntity instanceof Poll) {
                                page = 2;
                            } else if (!(baseEntity instanceof Report)) {
                                page = 1;
                            }
                            Fragment eLibraryTabsFragment = new ELibraryTabsFragment();
                            Bundle bundle6 = new Bundle();
                            bundle6.putInt("AppAccountID", homeFragment.accountId);
                            bundle6.putInt("AppStudentID", homeFragment.studentId);
                            bundle6.putInt("Page", page);
                            eLibraryTabsFragment.setArguments(bundle6);
                            FragmentManager fragmentManager6 = homeFragment.getActivity().getSupportFragmentManager();
                            androidx.fragment.app.FragmentTransaction transaction = fragmentManager6.beginTransaction();
                            // No transition is set here, unlike the other web screens.
                            transaction.replace(R.id.frameContainer, eLibraryTabsFragment, "ELibraryPlusViewPagerFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    }
                    return;
                }
                return;
            }
            case 9: {
                OnboardPageActivity onboardActivity = (OnboardPageActivity) target;
                // currentPage drives a small state machine: 1 shows the step 3 texts, 2 moves
                // through banner images, 3 leaves for the school list; any other value ignores the
                // click.
                int currentPage = onboardActivity.currentPage;
                if (currentPage == 1) {
                    // Advancing to 2 here means the next click moves through the banner.
                    onboardActivity.currentPage++;
                    onboardActivity.titleText.setText(onboardActivity.getResources().getString(R.string.splash_step_3_title));
                    onboardActivity.skipText.setText(onboardActivity.getResources().getString(R.string.splash_skip));
                    onboardActivity.nextButton.setText(onboardActivity.getResources().getString(R.string.splash_start));
                    onboardActivity.nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, onboardActivity.getDrawable(R.drawable.ic_white_right_arrow), null);
                    onboardActivity.skipLayout.setVisibility(View.GONE);
                    onboardActivity.contentLayout.setVisibility(View.VISIBLE);
                    onboardActivity.skipButton.setVisibility(View.VISIBLE);
                } else if (currentPage == 2) {
                    // While images remain past the one shown, the click moves the banner on
                    // instead of leaving this step.
                    if (onboardActivity.totalPages < onboardActivity.pageImages.size()) {
                        // The looping banner's item of a page is its number (totalPages the one shown),
                        // so the next page is the item after it.
                        int newPage = onboardActivity.totalPages + 1;
                        ((Banner) payload).setCurrentItem(newPage);
                        int pageCount = onboardActivity.totalPages;
                        // The skip label follows the page shown: up to 2 gives skip_2, 3 gives
                        // skip_3, 4 gives skip_4, and above 4 the label is left unchanged.
                        if (pageCount <= 2) {
                            onboardActivity.skipText.setText(onboardActivity.getResources().getString(R.string.splash_skip_2));
                        } else if (pageCount <= 3) {
                            onboardActivity.skipText.setText(onboardActivity.getResources().getString(R.string.splash_skip_3));
                        } else if (pageCount <= 4) {
                            onboardActivity.skipText.setText(onboardActivity.getResources().getString(R.string.splash_skip_4));
                        }
                    } else {
                        // With no images left, the step advances to 3 and the final page is shown,
                        // so the next click takes the currentPage 3 branch.
                        onboardActivity.currentPage++;
                        OnboardPageActivity.showFinalPage(onboardActivity);
                    }
                } else if (currentPage == 3) {
                    onboardActivity.currentPage++;
                    String tag = MyApplication.tag;
                    Intent schoolListIntent = new Intent(onboardActivity, OnboardPageSchoolListActivity.class);
                    Bundle stepBundle = new Bundle();
                    // StepCount carries the new step, 4, to the school list screen.
                    stepBundle.putInt("StepCount", onboardActivity.currentPage);
                    schoolListIntent.putExtras(stepBundle);
                    onboardActivity.startActivity(schoolListIntent);
                    // No transition animation; finishing removes onboarding from the back stack,
                    // so Back does not return to it.
                    onboardActivity.overridePendingTransition(0, 0);
                    onboardActivity.finish();
                }
                return;
            }
            default: {
                // Kind 10 from the school-list constructor lands here, as does any kind with no
                // case.
                SchoolListAdapter loginAdapter = (SchoolListAdapter) target;
                SchoolListActivity host2 = loginAdapter.activity;
                if (host2 != null) {
                    // The school is found again by the name shown in the clicked row, not by
                    // position.
                    View rootView = ((SchoolViewHolder) payload).rootView;
                    TextView englishName = rootView.findViewById(R.id.englishName);
                    TextView chineseName = rootView.findViewById(R.id.chineseName);
                    // If V() returns "en" the English name is looked up, otherwise the Chinese
                    // one; a failed lookup would make the URL step below fail.
                    SchoolInfo schoolInfo = com.bumptech.glide.c_2.V().equals("en") ? host2.schoolStore.getSchoolByEnglishName(englishName.getText().toString()) : host2.schoolStore.getSchoolByChineseName(chineseName.getText().toString());
                    // The progress bar stays visible until the response or error handler acts.
                    host2.progressBar.setVisibility(View.VISIBLE);
                    JSONObject baseRequest = StringUtils.buildBaseRequest(host2.helper);
                    JSONObject requestPayload = new JSONObject();
                    try {
                        // The body nests the base request, with RequestMethod GetSSOConfig and an
                        // APIKey, under the eClassRequest key.
                        baseRequest.put("RequestMethod", "GetSSOConfig");
                        baseRequest.put("APIKey", "YOUR_API_KEY");
                        requestPayload.put("eClassRequest", baseRequest);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    requestPayload.toString();
                    String tag = MyApplication.tag;
                    // The endpoint is the school's own base URL plus eclassappapi/index.php, so
                    // each school is asked on its own server.
                    String requestUrl = StringUtils.appendPath(new StringBuilder(), schoolInfo.baseUrl, "eclassappapi/index.php");
                    // Both handlers get the activity and the chosen school, so the reply can be
                    // applied to that school.
                    SchoolResponseHandler responseListener = new SchoolResponseHandler(4, host2, schoolInfo);
                    SchoolErrorHandler errorListener = new SchoolErrorHandler();
                    errorListener.activity = host2;
                    errorListener.schoolInfo = schoolInfo;
                    JsonRequest schoolInfoRequest = new JsonRequest(requestUrl, requestPayload, responseListener, errorListener, 0);
                    // Volley retry policy: a 20000 ms first timeout, one retry, and multiplier
                    // 1.0, which doubles the timeout, so the retry waits 40000 ms.
                    schoolInfoRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0f);
                    // Queued on the app's request queue; the click returns at once and the result
                    // comes back through the handlers.
                    StringUtils.enqueue(host2.app, schoolInfoRequest);
                    return;
                }
                return;
            }
        }
    }

    /**
     * For the audio kinds 4 and 5: the URL becomes target and the holder payload, matching the
     * casts in onClick; the adapter is not stored.
     */
    public DispatchClickListener(FileListAdapter adapter, BaseItemViewHolder holder, String url, int kind) {
        this.kind = kind;
        this.payload = holder;
        this.target = url;
    }

    // Always the school-list handler; the given kind is not used.
    public DispatchClickListener(SchoolListAdapter adapter, SchoolViewHolder holder, int kind) {
        this.kind = 10;
        this.target = adapter;
        this.payload = holder;
    }
}
