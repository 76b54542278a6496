/*
 * One tagged holder serves many interfaces. kind is fixed by the constructor and tells what
 * payload holds, and each interface method casts payload to the type it expects, so calling a
 * method that doesn't match the holder's kind throws ClassCastException. The ContentInfo
 * constructor sets kind 0, the content-URI one kind 5, and the one-int constructor takes the kind
 * from its argument. The getters and toString read payload as a ContentInfo, execute reads it as
 * an event replayer, and getState reads it as a component registry.
 */
package app.bridge;

// Library members that were merged into TaggedDispatcher and moved out of it, unchanged:
// androidx.core ContentInfoCompat and InputContentInfoCompat (the ContentInfo and content-URI
// constructors, their getters and toString), the accessibility node provider of the one-int
// constructor (kinds 21, 23, default) with its record lookups, EmojiCompat-style node factories
// (createAdapter), the datatransport event store's context replay (execute), the lifecycle state
// registry (getState) and Glide's asset and URI fetcher factories. No app code builds these kinds. This file is not compiled (tools/left-out.txt).

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.view.ContentInfo;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import accessibility.NodeProviderApi26;
import accessibility.NodeProviderLegacy;
import accessibility.Placeholder;
import action.ActionCallback;
import content.LinkedContent;
import events.Listener;
import glue.PaymentCallback;
import glue.ComponentRegistry;
import input.InputContentApi25;
import loader.AssetNodeFactory;
import loader.NodeFactory;
import loader.NodeImpl;
import loader.NodeSpec;
import loader.StateAware;
import loader.StateHolder;
import loader.StateListener;
import media.MediaNodeFactory;
import persistence.CursorMappers;
import persistence.EventStore;
import provider.ValueProvider;
import scheduling.EventReplayer;
import state.StateSource;
import state.StateStore;
import sync.Observer;
import transport.ContextEntry;

class TaggedDispatcherLibrary {
    static class TaggedDispatcher implements DispatchCallback, PaymentCallback, ActionCallback, Listener, Observer, StateListener, StateHolder, StateAware {
	/**
	 * Set once by each constructor; createAdapter and toString branch on it.
	 */
	public final int kind;
	/**
	 * Its type follows kind: a ContentInfo for 0, an input-content object for 5, a HashMap for 21,
	 * a MixedTaskHandler for 23, and a node provider for other values of the one-int constructor.
	 */
	public Object payload;

    public TaggedDispatcher(int dispatchType) {
        this.kind = dispatchType;
        // Kinds 21 and 23 get plain containers. Every other value gets a node provider built over
        // this instance, the API 26 variant from Android 8.0 on.
        switch (dispatchType) {
            case 21:
                payload = new HashMap<>();
                return;
            case 23:
                payload = new MixedTaskHandler();
                return;
            default:
                if (Build.VERSION.SDK_INT >= 26) {
                    payload = new NodeProviderApi26(this);
                } else {
                    payload = new NodeProviderLegacy(this);
                }
                return;
        }
    }

    public TaggedDispatcher(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.kind = 5;
        // API 25 and later use InputContentApi25; older levels wrap the same three arguments in
        // LinkedContent with the extra value 11.
        if (Build.VERSION.SDK_INT >= 25) {
            payload = new InputContentApi25(contentUri, description, linkUri);
        } else {
            payload = new LinkedContent(contentUri, description, linkUri, 11);
        }
    }

    public TaggedDispatcher(ContentInfo info) {
        this.kind = 0;
        // A null ContentInfo fails here with NullPointerException, so kind 0 starts with a
        // non-null payload.
        Objects.requireNonNull(info);
        this.payload = info;
    }

	@Override
	public ContentInfo getContentInfo() {
		return (ContentInfo) payload;
	}
	/**
	 * These getters delegate to the platform ContentInfo held for kind 0.
	 */
	@Override
	public int getSource2() {
		return ((ContentInfo) payload).getSource();
	}
	@Override
	public ClipData getClip2() {
		return ((ContentInfo) payload).getClip();
	}
	@Override
	public int getFlags2() {
		return ((ContentInfo) payload).getFlags();
	}
	@Override
	public NodeFactory createAdapter(NodeSpec spec) {
		
		// Kind 20 reads payload as an AssetManager and kind 22 builds from this instance alone.
		// The default branch casts payload to MixedTaskHandler, the type kind 23 sets.
		switch (kind){	
			case 20:
				return new AssetNodeFactory(0, ((AssetManager) payload), this);
			case 22:
				return new NodeImpl(this);
			default:{
				return new MediaNodeFactory((MixedTaskHandler)(payload));
			}
	
		}
		
	}

	@Override
	public Object execute() {
		EventReplayer replayer = (EventReplayer) payload;
		SQLiteDatabase database = ((EventStore) replayer.store).getDatabase();
		// The read runs in a transaction that is marked successful only after it returns.
		// endTransaction in finally closes it either way, so a failing read rolls back and its
		// exception propagates.
		database.beginTransaction();
		List<ContextEntry> contexts;
		try {
			// The join lists each transport context that has at least one event, once because of
			// distinct, mapped to ContextEntry objects by the transportContexts mapper.
			contexts = (List<ContextEntry>) EventStore.readCursor(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
					new String[0]), CursorMappers.transportContexts);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		// Scheduling starts only after the transaction has ended. Each context goes to the
		// scheduler with the argument 1.
		for (ContextEntry entry : contexts) {
			replayer.scheduler.schedule(entry, 1);
		}
		return null;
	}

	@Override
	public Object getState(){
		Object lock = StateStore.lock;
		ComponentRegistry registry = (ComponentRegistry) payload;
		ValueProvider firstProvider = (ValueProvider) registry.firstProvider;
		StateSource firstSource = (StateSource) registry.firstSource;
		StateSource secondSource = (StateSource) registry.secondSource;
		ValueProvider secondProvider = (ValueProvider) registry.secondProvider;
		ValueProvider thirdProvider = (ValueProvider) registry.thirdProvider;
		ValueProvider fourthProvider = (ValueProvider) registry.fourthProvider;
		androidx.lifecycle.l0_2 lifecycleEntry = (androidx.lifecycle.l0_2) registry.lifecycleEntry;
		// A new StateStore is built on each call. Its arguments are the four providers first, then
		// the two sources, then the lifecycle entry, which is not the order in which the registry
		// fields are read above.
		return new StateStore(firstProvider, secondProvider, thirdProvider, fourthProvider, firstSource, secondSource, lifecycleEntry);
	}

	/**
	 * Both lookups return null for any argument.
	 */
	public Placeholder getDefaultRecord(int type){
		return null;
	}
	public Placeholder loadPlaceholder(int id){
		return null;
	}
	@Override
	public String toString(){
		// Only kind 0 gets the ContentInfoCompat text; other kinds fall back to Object.toString.
		switch(kind){
			case 0:
				return "ContentInfoCompat{" + (ContentInfo) payload + "}";
			default:
				return super.toString();
		}
	}
    @Override
    public com.bumptech.glide.load.data.DataFetcher createFetcher(AssetManager assetManager, String assetPath) {
        // Neither fetcher factory checks kind. The asset fetcher uses only its arguments, while
        // the URI fetcher reads payload as a ContentResolver.
        return new com.bumptech.glide.load.data.j(assetManager, assetPath, 0);
    }
    @Override
    public com.bumptech.glide.load.data.DataFetcher createUriFetcher(Uri uri) {
        return new com.bumptech.glide.load.data.a_2(((ContentResolver) payload), uri, 1);
    }


    }
}
