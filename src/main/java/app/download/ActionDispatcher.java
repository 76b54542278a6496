package app.download;

import app.bridge.ContentInfoBuilder;
import app.bridge.ContentInfoBuilderImpl;
import app.bridge.InputConnectionHelper;
import app.bridge.TaggedDispatcher;
import app.bridge.WindowInsetsImpl;
import app.bridge.WindowInsetsListener;
import app.bridge.WindowInsetsState;
import app.dispatch2.TaggedHandler;
import app.homework.WeeklyDiaryEditFragment;
import app.dispatch.DocumentViewHolder;
import app.ebook.AlbumGridFragment;
import app.ebook.EbookAsyncTask;
import app.graphics.EdgeInsets;
import app.groupmessage.CachedImageView;
import app.groupmessage.GroupMessageFragment2;
import app.input.InputContentSource;
import androidx.activity.result.ActivityResultCallback;
import app.media.MediaTask;
import app.model.PermissionDenyCallback;
import app.model.PermissionGrantCallback;
import app.model.PermissionHelper;
import app.model.UriCallback;
import app.payment.SwitchingWebChromeClient;
import app.download3.ResultCallback;
import app.storage.FileStorage;
import app.tasks.DispatchCallback;
import app.temperature.ApplyTemperatureFragment;
import app.temperature.BitmapSaveCallback;
import app.widget.ContentReceiver;

import media.codec.LoadSpec;
import media.codec.SpecScorer;
import media.codec.UrlBuilder;

import media.tracks.ActivityFragment;
import media.tracks.SimpleChunkTask;
import media.tracks.SourceRef;

import markup.CodeNode;
import markup.DocNode;
import markup.EmphasisNode;
import markup.TextContentNode;
import markup.walk.TreeVisitor;

import media.extract.ChunkPlanner;
import media.extract.TrackInfo;
import media.extract.TrackRenderer;
import media.extract.TrackUtil;

import reactive.Mapper;
import reactive.check.Preconditions;
import reactive.disposables.Subscription;
import reactive.ops.ErrorSingle;
import reactive.ops.Source;
import reactive.subjects.Subject;

import media.serial.SpliceSpec;

import media.subtitle.EventQueue;
import media.subtitle.QueuedEvent;
import media.subtitle.SampleEvent;

import login.Callback;
import login.errors.NoConnectionException;
import login.log.BleLog;
import app.store.CodecParams;
import app.core.ExecutorHolder;

import media.text.SubtitleEvent;

import media.core.Metadata;
import media.core.MetadataEntry;
import media.core.MetadataSink;
import media.core.MediaFormat;
import media.core.PlayerState;
import media.core.TrackGroup;

import collections.ItemList;
import collections.ListBuilder;
import collections.ListFactory;

import media.util.ListenerAction;
import media.util.ParsableBytes;
import media.util.ResultHandler;
import media.util.SilenceSamples;

import net.ApiError;
import net.ErrorListener;
import net.ResponseListener;

import media.seek.TimestampMapper;

import media.tracking.LoadingTracker;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.l0_2;

import android.content.ClipData;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.view.View;
import android.webkit.ValueCallback;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.AsyncDns;
import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.internal._UtilJvmKt;

import org.json.JSONObject;
import org.readium.r2.navigator.pager.R2EpubPageFragment;

/**
 * A single class serves many callbacks. kind selects the branch in methods that switch on it, and
 * target is cast to whatever that branch expects.
 */
public final class ActionDispatcher implements PermissionDenyCallback, SpecScorer, ActivityFragment, ActivityResultCallback, Mapper, TreeVisitor, UriCallback, ErrorListener, ResponseListener, PermissionGrantCallback, ChunkPlanner, WindowInsetsListener, ResultHandler, Dns, EventListener.Factory, TimestampMapper, ListenerAction {
    public final int kind;

    public final Object target;

    @Override // net.ErrorListener
    public void onErrorResponse(ApiError apiError) {
        apiError.getMessage();
        String tag = MyApplication.appTag;
        ((ResultCallback) this.target).onResult(false);
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        ((UriCallback) ((MediaTask) this.target).target).onUriSelected((Uri) obj);
    }

    @Override // media.codec.SpecScorer
    public int score(Object obj) {
        LoadSpec loadSpec = (LoadSpec) obj;
        loadSpec.getClass();
        MediaFormat mediaFormat = (MediaFormat) this.target;
        String str = mediaFormat.mimeType;
        String str2 = loadSpec.mimeType;
        boolean matches = true;
        // The MIME type matches either exactly or through the name resolved from the format.
        if (!str2.equals(str) && !str2.equals(UrlBuilder.resolveName(mediaFormat))) {
            matches = false;
        }
        // The score is 1 only when the MIME type matches and both format checks pass; otherwise it
        // is 0.
        return (!matches || !loadSpec.isFormatSupported(mediaFormat, false) || !loadSpec.isCompatible(mediaFormat)) ? 0 : 1;
    }

    @Override // okhttp3.EventListener.Factory
    public EventListener create(Call call) {
        return _UtilJvmKt.a((EventListener) this.target, call);
    }

    @Override // media.seek.TimestampMapper
    public long toTargetTime(long timeUs) {
        TrackInfo trackInfo = (TrackInfo) this.target;
        // Converts microseconds to a sample index, clamped to the range 0 to totalSamples - 1. For
        // example, 1,500,000 µs at 44100 Hz gives sample 66150.
        return SilenceSamples.clamp((timeUs * trackInfo.sampleRate) / 1000000, 0L, trackInfo.totalSamples - 1);
    }

    @Override // media.util.ResultHandler
    public void accept(Object obj) {
        SampleEvent sampleEvent = (SampleEvent) obj;
        switch (this.kind) {
            case 17:
                EventQueue eventQueue = (EventQueue) this.target;
                eventQueue.getClass();
                QueuedEvent queuedEvent = new QueuedEvent(sampleEvent.startTimeUs, SpliceSpec.pack(sampleEvent.items, sampleEvent.durationUs));
                // Every event is queued. It is dispatched at once only when no threshold is set
                // (the sentinel Long.MIN_VALUE + 1) or when it starts at or after the threshold.
                eventQueue.pending.add(queuedEvent);
                long thresholdUs = eventQueue.thresholdUs;
                if (thresholdUs == -9223372036854775807L || sampleEvent.startTimeUs >= thresholdUs) {
                    eventQueue.dispatch(queuedEvent);
                }
                break;
            default:
                ((ListBuilder) this.target).add(sampleEvent);
                break;
        }
    }

    @Override // reactive.Mapper
    public Object apply(Object obj) {
        Throwable error = (Throwable) obj;
        // Only NoConnectionException triggers the shared login request. Any other error becomes an
        // error source.
        if (!(error instanceof NoConnectionException)) {
            Preconditions.checkNotNull(error, "exception is null");
            return new ErrorSingle(2, new DocumentViewHolder(4, error));
        }
        CodecParams codecParams = ExecutorHolder.scheduler;
        // compareAndSet lets only one caller start a request. Later callers skip to returning the
        // stored subject.
        if (((AtomicBoolean) codecParams.requestInFlight).compareAndSet(false, true)) {
            BleLog.log("没有请求，发起一次新的登陆请求");
            // Any earlier live subscription is disposed before the new request starts.
            Subscription subscription = (Subscription) codecParams.subscription;
            if (subscription != null && !subscription.isDisposed()) {
                ((Subscription) codecParams.subscription).dispose();
                codecParams.subscription = null;
            }
            codecParams.callback = (Callback) this.target;
            Subject subject = new Subject();
            // The subject is stored before subscribing, so it is already in place when the source
            // is subscribed.
            codecParams.subject = subject;
            ((Source) codecParams.source).subscribe(subject);
        } else {
            BleLog.log("已经有请求，直接返回等待");
        }
        return (Subject) codecParams.subject;
    }

    @Override // app.model.UriCallback
    public void onUriSelected(Uri uri) {
        switch (this.kind) {
            case 8:
                WeeklyDiaryEditFragment weeklyDiaryEditFragment = (WeeklyDiaryEditFragment) this.target;
                // A null URI does nothing.
                if (uri != null) {
                    MediaTask.importUri(weeklyDiaryEditFragment.getContext(), uri, weeklyDiaryEditFragment.uploadOptions, new DispatchCallback(24, weeklyDiaryEditFragment));
                    break;
                } else {
                    weeklyDiaryEditFragment.getClass();
                    break;
                }
            default:
                ApplyTemperatureFragment applyTemperatureFragment = (ApplyTemperatureFragment) this.target;
                if (uri != null) {
                    MediaTask.importUri(applyTemperatureFragment.getContext(), uri, applyTemperatureFragment.uploadOptions, new BitmapSaveCallback(applyTemperatureFragment));
                    break;
                } else {
                    applyTemperatureFragment.getClass();
                    break;
                }
        }
    }

    @Override // net.ResponseListener
    public void onResponse(Object obj) {
        JSONObject[] objects = {(JSONObject) obj};
        AlbumGridFragment albumGridFragment = (AlbumGridFragment) this.target;
        EbookAsyncTask ebookAsyncTask = new EbookAsyncTask(0);
        // The task holds the fragment only weakly, so a long extraction does not keep it alive.
        ebookAsyncTask.fragmentRef = new WeakReference<>(albumGridFragment);
        ebookAsyncTask.listener = albumGridFragment.listener;
        ebookAsyncTask.book = albumGridFragment.book;
        // Output goes under the app's files directory as "epubs/<book id>". requireContext throws
        // if the fragment is detached.
        ebookAsyncTask.outputDir = new File(albumGridFragment.requireContext().getFilesDir(), "epubs/" + albumGridFragment.book.id);
        ebookAsyncTask.execute(objects);
    }

    @Override // media.extract.ChunkPlanner
    public void consume(long presentationTimeUs, ParsableBytes parsableBytes) {
        // Hands the sample to the renderer array held by the target.
        TrackUtil.consume(presentationTimeUs, parsableBytes, (TrackRenderer[]) ((l0_2) this.target).c);
    }

    @Override // app.model.PermissionGrantCallback
    public void onGranted() {
        CachedImageView cachedImageView = (CachedImageView) this.target;
        GroupMessageFragment2 groupMessageFragment2 = (GroupMessageFragment2) cachedImageView.owner;
        ((Vibrator) groupMessageFragment2.context.getSystemService("vibrator")).vibrate(100L);
        // The storage helper is created lazily and then reused.
        if (groupMessageFragment2.loaderHelper == null) {
            groupMessageFragment2.loaderHelper = new FileStorage(9);
        }
        groupMessageFragment2.pendingText = groupMessageFragment2.loaderHelper.load();
    }

    @Override // markup.walk.TreeVisitor
    public void head(DocNode node, int depth) {
        // Only text, code and emphasis nodes add their literal text. All other nodes add nothing.
        if (node instanceof TextContentNode) {
            ((StringBuilder) this.target).append(((TextContentNode) node).getLiteral());
            return;
        }
        if (node instanceof CodeNode) {
            ((StringBuilder) this.target).append(((CodeNode) node).getLiteral());
        } else if (node instanceof EmphasisNode) {
            ((StringBuilder) this.target).append(((EmphasisNode) node).getLiteral());
        }
    }

    @Override // media.tracks.ActivityFragment
    public ItemList buildTasks(int rendererIndex, TrackGroup trackGroup, int[] iArr) {
        ListBuilder builder = ListFactory.builder();
        // Builds one SimpleChunkTask per track. iArr must cover every track index in the group.
        for (int i = 0; i < trackGroup.length; i++) {
            builder.add(new SimpleChunkTask(rendererIndex, trackGroup, i, (SourceRef) this.target, iArr[i]));
        }
        return builder.build();
    }

    @Override // media.util.ListenerAction
    public void invoke(Object obj) {
        int kind = this.kind;
        MetadataSink metadataSink = (MetadataSink) obj;
        // Kinds 25 to 28 select the sink method and the target type. Any other kind treats the
        // target as Metadata.
        switch (kind) {
            case 25:
                metadataSink.onEntry((MetadataEntry) this.target);
                break;
            case 26:
                metadataSink.onStateChanged((PlayerState) this.target);
                break;
            case 27:
                metadataSink.onSubtitles((SubtitleEvent) this.target);
                break;
            case 28:
                LoadingTracker loadingTracker = (LoadingTracker) this.target;
                metadataSink.onEntry(loadingTracker.state.entry);
                break;
            default:
                metadataSink.onMetadata((Metadata) this.target);
                break;
        }
    }

    @Override // app.model.PermissionDenyCallback
    public void onDenied(List list) {
        PiaWebFragment piaWebFragment = (PiaWebFragment) ((SwitchingWebChromeClient) this.target).host;
        ValueCallback valueCallback = piaWebFragment.filePathCallback;
        // The file callback is answered with null before the rationale is shown, so the page is
        // not left waiting. list must contain at least one permission.
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
            piaWebFragment.filePathCallback = null;
        }
        PermissionHelper.showPermissionRationale(piaWebFragment.getActivity(), (String) list.get(0));
    }

    @Override // okhttp3.Dns
    public List lookup(String str) {
        return AsyncDns.Companion.a((AsyncDns[]) this.target, str);
    }

    @Override // app.bridge.WindowInsetsListener
    public WindowInsetsState onApplyWindowInsets(View view, WindowInsetsState windowInsetsState) {
        Object obj = this.target;
        switch (this.kind) {
            case 15:
                WindowInsetsImpl windowInsetsImpl = windowInsetsState.impl;
                EdgeInsets navigationInsets = windowInsetsImpl.getInsets(2);
                EdgeInsets systemInsets = windowInsetsImpl.getInsets(519);
                EdgeInsets keyboardInsets = windowInsetsImpl.getInsets(8);
                int navigationLeft = navigationInsets.left;
                int systemLeft = systemInsets.left;
                int keyboardBottomValue = keyboardInsets.bottom;
                String str = MyApplication.appTag;
                // orientation 2 is the platform's landscape value.
                int orientation = ((FragmentActivity) obj).getResources().getConfiguration().orientation;
                int keyboardBottom = keyboardInsets.bottom;
                if (orientation == 2) {
                    // In landscape, navigation insets pad the sides, and the bottom pads only for
                    // the keyboard.
                    int bottomPadding = keyboardBottom <= 0 ? 0 : keyboardBottom;
                    view.setPadding(navigationInsets.left, 0, navigationInsets.right, bottomPadding);
                } else {
                    // In portrait, the keyboard height takes precedence over the navigation bar.
                    // For example, a keyboard of 800 px pads 800 px, and with no keyboard a
                    // navigation bar of 48 px pads 48 px.
                    view.setPadding(0, 0, 0, keyboardBottom <= 0 ? navigationInsets.bottom : keyboardBottom);
                }
                break;
            default:
                return R2EpubPageFragment.C((R2EpubPageFragment) obj, view, windowInsetsState);
        }
        return windowInsetsState;
    }

    public boolean commitContent(TaggedDispatcher taggedDispatcher, int flags, Bundle bundle) {
        // Only on API 25 and above, and only when bit 1 of flags is set, is permission requested
        // and the wrapped content info attached. If the request throws, the commit returns false.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                ((InputContentSource) taggedDispatcher.payload).requestPermission();
            } catch (Exception unused) {
                return false;
            }
            Parcelable parcelable = (Parcelable) ((InputContentSource) taggedDispatcher.payload).unwrap();
            // The caller's bundle is copied, not modified.
            bundle = bundle == null ? new Bundle() : new Bundle(bundle);
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        ClipData clipData = new ClipData(((InputContentSource) taggedDispatcher.payload).getDescription(), new ClipData.Item(((InputContentSource) taggedDispatcher.payload).getContentUri()));
        InputContentSource inputContentSource = (InputContentSource) taggedDispatcher.payload;
        ContentInfoBuilder contentInfoBuilder;
        if (Build.VERSION.SDK_INT >= 31) {
            contentInfoBuilder = new TaggedHandler(clipData, 2);
        } else {
            ContentInfoBuilderImpl contentInfoBuilderImpl = new ContentInfoBuilderImpl();
            contentInfoBuilder = contentInfoBuilderImpl;
            contentInfoBuilderImpl.clip = clipData;
            contentInfoBuilderImpl.source = 2;
        }
        contentInfoBuilder.setLinkUri(inputContentSource.getLinkUri());
        contentInfoBuilder.setExtras(bundle);
        // Returns true only when dispatchContent returns null.
        return InputConnectionHelper.dispatchContent((ContentReceiver) this.target, contentInfoBuilder.build()) == null;
    }

    public ActionDispatcher(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }
}
