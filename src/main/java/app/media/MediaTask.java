package app.media;

import text.ListJoiner;

import playback.ExtractorOutput;
import playback.DocumentViewHolder;

import app.model.Contact;
import app.model.UserInfo;
import app.model.ImageCallback;

import extractor.Extractor;
import extractor.ExtractorFactory;
import extractor.ExtractorInput;

import app.groupmessage.GroupMessageManager;
import app.groupmessage.GroupMemberListener;
import app.groupmessage.GroupPageListener;

import app.home.HomeFragment;

import stream.LoadingTracker;

import android.animation.ValueAnimator;
import android.content.ClipDescription;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.LoudnessCodecController;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.g0_2;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.load.ImageHeaderParser$ImageType;
import com.google.android.gms.internal.measurement.s0_2;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

import collect.ListBuilder;
import collect.FrozenList;
import collect.ListUtils;
import collect.Transforms;

import compat.ContentInfoSource;
import app.opendoor.codec.ResponseListener;
import device.PacketSource;
import images.ImagePairListener;
import sync.GuardedSection;

import persistence.StoreFunction;
import persistence.SQLiteEventStore;
import persistence.PayloadReaders;
import persistence.EventStoreConfig;
import persistence.PersistedEvent;
import persistence.EventStore;

import encoding.Encoding;

import builders.EventBuilder;
import builders.InstanceProvider;

import transport.EncodedPayload;
import transport.EventRecord;
import transport.TransportContext;
import transport.TransportRuntime;

import priorities.PriorityMapping;
import responses.ResponseDecoder;
import worker.ResponseTask;
import upload.BackgroundTask;

import scheduling.DefaultScheduler;
import scheduling.Scheduler;

import engine.CacheStrategy;
import engine.LoadJob;
import engine.LoadEngine;
import callbacks.ResourceReadyCallback;

import protocol.Packet;
import logging.Logger;
import hex.HexUtils;
import hex.HexFormatException;
import codec.ByteCodec;
import checksum.Crc16;
import cipher.PayloadCipher;
import packet.PacketData;

import common.Toolkit;
import timing.TimeSource;
import holders.ContextHolder;
import providers.StoreProvider;

import scheduler.SchedulerConfig;
import scheduler.JobInfoScheduler;
import scheduler.Uploader;
import scheduler.WorkInitializer;

import tools.Composite;
import anim.AnimationListener;

import buffers.ByteBufferUtil;
import buffers.ByteBufferStream;
import buffers.Checks;

import headers.HeaderParserUtils;
import pools.ArrayPool;
import imageheader.HeaderParser;

import support.Strings;
import support.Assertions;

import upstream.DataReader;
import functions.NameFunction;
import app.download.ActionDispatcher;

import activityresult.ResultCaller;
import activityresult.ResultLauncher;
import activityresult.MediaRequest;

import picker.MediaType;
import picker.ImageAndVideo;
import picker.ImageOnly;
import picker.VideoOnly;

import values.TextBuilder;
import filters.NameFilter;
import errors.MissingLibraryException;
import audio.ParameterUpdateListener;

import backnav.BackHandler;
import backnav.Api34BackDelegate;
import backnav.Api33BackDelegate;

import io.SourceStream;
import imaging.ImageHelper;

/**
 * Behaviour depends on kind, and source, target and extra hold different types for each kind.
 * Every method casts them, so a constructor and kind that don't match a method fail with
 * ClassCastException.
 */
public final class MediaTask implements ContentInfoSource, ResponseListener, PacketSource, ImagePairListener, GuardedSection, StoreFunction {
    public static MediaTask instance;
    public final int kind;
    public Object source;
    public Object target;
    public Object extra;

    public MediaTask(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    public static void logFormatted(String format, Object... args) {
        String.format(Locale.US, format, args);
    }

    public static void loadImageFromUri(Context context, Uri uri, ImageHelper helper, ImageCallback callback) {
        String[] projection;
        ParcelFileDescriptor parcelFileDescriptor;
        BackgroundTask asyncTask;
        String fileName;
        // The callback itself is not null-checked and must be non-null. All failures here report
        // null, "" and "".
        if (context == null || uri == null || helper == null) {
            String tag = MyApplication.appTag;
            callback.onImageLoaded(null, "", "");
            return;
        }
        String path = "";
        projection = new String[]{"_data"};
        uri.toString();
        String tag = MyApplication.appTag;
        // The file path comes from the "_data" column. A null or empty cursor leaves the path as
        // "".
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int pathIndex = cursor.getColumnIndex(projection[0]);
            path = cursor.getString(pathIndex);
            cursor.close();
        }
        // From API 29 the image is read through a file descriptor rather than the path. The
        // descriptor and its stream are handed to the background task.
        if (Build.VERSION.SDK_INT >= 29) {
            // The file name is the last path segment, for example "/sdcard/a.jpg" gives "a.jpg".
            // It is "image" when no path is known.
            fileName = path != null && !path.isEmpty() ? path.substring(path.lastIndexOf('/') + 1) : "image";
            try {
                parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r", null);
                if (parcelFileDescriptor == null) {
                    callback.onImageLoaded(null, "", "");
                } else {
                    FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                    asyncTask = new BackgroundTask(context, fileName, fileInputStream, helper, parcelFileDescriptor, callback);
                    asyncTask.execute(new Void[0]);
                }
            } catch (FileNotFoundException e) {
                e.getMessage();
                String errorTag = MyApplication.appTag;
                e.printStackTrace();
                callback.onImageLoaded(null, "", "");
            }
        } else if (path != null && !path.isEmpty()) {
            // Below API 29 the bitmap is decoded from the path, with 1000 and 1000 as the
            // requested size.
            Bitmap bitmap = ImageHelper.decodeSampled(1000, 1000, path);
            if (bitmap != null) {
                callback.onImageLoaded(bitmap, ImageHelper.encodeBitmap(bitmap), path);
            } else {
                // The path is still reported when decoding fails.
                callback.onImageLoaded(null, "", path);
            }
        } else {
            callback.onImageLoaded(null, "", "");
        }
    }

    private void clearState() {}

    private void clearResult() {}

    /**
     * The application context is kept so the singleton holds no Activity. Only the first caller's
     * context is used.
     */
    public static synchronized MediaTask getInstance(Context context) {
        Context ctx = context.getApplicationContext();
        synchronized (MediaTask.class) {
            if (instance == null) instance = new MediaTask(ctx);
            return instance;
        }
    }

    @Override
    public Uri getUri() {
        return (Uri) source;
    }

    @Override
    public Object apply(Object obj) {
        switch (kind) {
            case 23: {
                // Reads the rows of an events query into persisted events
                Cursor eventCursor = (Cursor) obj;
                Encoding defaultEncoding = SQLiteEventStore.DEFAULT_ENCODING;
                while (eventCursor.moveToNext()) {
                    long eventId = eventCursor.getLong(0);
                    boolean isInline = eventCursor.getInt(7) != 0;
                    EventBuilder builder = new EventBuilder();
                    builder.metadata = new HashMap();
                    String transportName = eventCursor.getString(1);
                    // One row with a null transport name throws and abandons the whole read,
                    // including rows already added to the target list.
                    if (transportName == null) {
                        throw new NullPointerException("Null transportName");
                    }
                    builder.transportName = transportName;
                    builder.eventMillis = eventCursor.getLong(2);
                    builder.uptimeMillis = eventCursor.getLong(3);
                    if (isInline) {
                        String encodingName = eventCursor.getString(4);
                        builder.payload = new EncodedPayload(encodingName == null ? SQLiteEventStore.DEFAULT_ENCODING : new Encoding(encodingName), eventCursor.getBlob(5));
                    } else {
                        String encodingName = eventCursor.getString(4);
                        Encoding payloadEncoding = encodingName == null ? SQLiteEventStore.DEFAULT_ENCODING : new Encoding(encodingName);
                        SQLiteEventStore store = (SQLiteEventStore) source;
                        // Chunks are read back ordered by sequence_num, so they join in the order
                        // they were written. Changing this ordering would corrupt every split
                        // payload.
                        Cursor payloadCursor = store.getDatabase().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(eventId)}, null, null, "sequence_num");
                        byte[] array = (byte[]) SQLiteEventStore.withCursor(payloadCursor, PayloadReaders.READ_BYTES);
                        builder.payload = new EncodedPayload(payloadEncoding, array);
                    }
                    // Code is optional; a NULL column leaves it unset on the builder.
                    if (!eventCursor.isNull(6)) {
                        builder.code = eventCursor.getInt(6);
                    }
                    EventRecord record = builder.build();
                    // Every event read here is tagged with the same TransportContext, taken from
                    // extra.
                    PersistedEvent persistedEvent = new PersistedEvent(eventId, (TransportContext) extra, record);
                    ((ArrayList) target).add(persistedEvent);
                }
                return null;
            }
            default: {
                // Stores one event; large payloads are split into chunks
                SQLiteDatabase database = (SQLiteDatabase) obj;
                Encoding defaultEncoding = SQLiteEventStore.DEFAULT_ENCODING;
                SQLiteEventStore store = (SQLiteEventStore) source;
                // The database size is page_count times page_size. For example, 250 pages of 4096
                // bytes is 1,024,000 bytes. When this is at or over maxStorageSize, nothing is
                // written and -1 is returned.
                long pages = store.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long usedBytes = store.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() * pages;
                EventStoreConfig config = store.config;
                Long result;
                if (usedBytes >= config.maxStorageSize) {
                    result = -1L;
                } else {
                    long contextId;
                    TransportContext transportContext = (TransportContext) target;
                    // An existing context row is reused. Otherwise a row is inserted with
                    // next_request_ms 0, and any extras are stored as Base64 text with default
                    // flags.
                    Long id = SQLiteEventStore.findContextId(database, transportContext);
                    if (id != null) {
                        contextId = id;
                    } else {
                        ContentValues cv = new ContentValues();
                        cv.put("backend_name", transportContext.backendName);
                        cv.put("priority", Integer.valueOf(PriorityMapping.toInt(transportContext.priority)));
                        cv.put("next_request_ms", Integer.valueOf(0));
                        byte[] extras = transportContext.extras;
                        if (extras != null) {
                            cv.put("extras", Base64.encodeToString(extras, 0));
                        }
                        contextId = database.insert("transport_contexts", null, cv);
                    }
                    EventRecord record = (EventRecord) extra;
                    EncodedPayload payload = record.payload;
                    byte[] bArr = payload.bytes;
                    int length = bArr.length;
                    int maxBlobSize = config.maxBlobSize;
                    // A payload stays inline in the events row only when it fits in maxBlobSize.
                    // Otherwise that row gets an empty payload and the bytes go to event_payloads,
                    // keyed by the new row id.
                    boolean isInline = length <= maxBlobSize;
                    ContentValues values2 = new ContentValues();
                    values2.put("context_id", Long.valueOf(contextId));
                    values2.put("transport_name", record.transportName);
                    values2.put("timestamp_ms", Long.valueOf(record.eventMillis));
                    values2.put("uptime_ms", Long.valueOf(record.uptimeMillis));
                    values2.put("payload_encoding", payload.encoding.name);
                    values2.put("code", record.code);
                    values2.put("num_attempts", Integer.valueOf(0));
                    values2.put("inline", Boolean.valueOf(isInline));
                    values2.put("payload", isInline ? bArr : new byte[0]);
                    long insert = database.insert("events", null, values2);
                    if (!isInline) {
                        // The chunk count rounds up, so the last chunk may be short. For example,
                        // 2500 bytes with maxBlobSize 1000 gives 3 chunks covering 0–1000,
                        // 1000–2000 and 2000–2500, with sequence_num 1, 2 and 3.
                        int ceil = (int) Math.ceil(((double) bArr.length) / maxBlobSize);
                        for (int chunk = 1; chunk <= ceil; chunk += 1) {
                            byte[] copyOfRange = Arrays.copyOfRange(bArr, (chunk - 1) * maxBlobSize, Math.min(chunk * maxBlobSize, bArr.length));
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("event_id", Long.valueOf(insert));
                            contentValues.put("sequence_num", Integer.valueOf(chunk));
                            contentValues.put("bytes", copyOfRange);
                            database.insert("event_payloads", null, contentValues);
                        }
                    }
                    for (Iterator iterator = Collections.unmodifiableMap(record.metadata).entrySet().iterator(); iterator.hasNext();) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        ContentValues metaValues = new ContentValues();
                        metaValues.put("event_id", Long.valueOf(insert));
                        metaValues.put("name", (String) entry.getKey());
                        metaValues.put("value", (String) entry.getValue());
                        database.insert("event_metadata", null, metaValues);
                    }
                    // The id of the new events row is returned to the transaction caller.
                    result = insert;
                }
                return result;
            }
        }
    }

    @Override
    public void requestPermission() {}

    @Override
    public void handleResponse(Object obj) {
        switch (kind) {
            // Each value under Result is one member; the keys are not used. A missing field in any
            // entry abandons the whole list, and the listener is then not called.
            case 12: {
                JSONObject jsonObjectA = (JSONObject) obj;
                GroupMessageManager manager = (GroupMessageManager) extra;
                JSONObject readableResponse = ((ResponseDecoder) source).decode(jsonObjectA);
                ArrayList results = new ArrayList<>();
                try {
                    String returnResult = readableResponse.getString("ReturnResult");
                    // Anything other than "Y" is ignored, and no listener is told.
                    if (returnResult.equals("Y")) {
                        JSONObject resultList = readableResponse.getJSONObject("Result");
                        Iterator<String> keyIterator = resultList.keys();
                        while (keyIterator.hasNext()) {
                            JSONObject jsonEntry = resultList.getJSONObject(keyIterator.next());
                            int userId = jsonEntry.getInt("UserID");
                            String usernameEn = jsonEntry.getString("UsernameEn");
                            String usernameCh = jsonEntry.getString("UsernameCh");
                            String relationEn = jsonEntry.getString("RelationEn");
                            String relationCh = jsonEntry.getString("RelationCh");
                            String relationType = jsonEntry.getString("RelationType");
                            int requesterId = ((UserInfo) target).userId;
                            Contact contact = new Contact();
                            contact.userId = userId;
                            contact.chineseName = usernameCh;
                            contact.englishName = usernameEn;
                            contact.chineseRelation = relationCh;
                            contact.englishRelation = relationEn;
                            contact.relationType = relationType;
                            results.add(contact);
                        }
                        GroupMemberListener listener2 = manager.memberListener;
                        if (listener2 != null) {
                            listener2.onMembersLoaded(results);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    GroupMemberListener listener1 = manager.memberListener;
                }
                break;
            }
            case 13: {
                JSONObject resultUser = (JSONObject) obj;
                // The response is handed to a kind 8 ResponseTask together with this task.
                new ResponseTask(8, this, resultUser).execute(new Void[0]);
                break;
            }
            default: {
                JSONObject jsonObjectB = (JSONObject) obj;
                GroupMessageManager manager = (GroupMessageManager) extra;
                JSONObject readableResponse = ((ResponseDecoder) source).decode(jsonObjectB);
                try {
                    String returnResult = readableResponse.getString("ReturnResult");
                    if (returnResult.equals("Y")) {
                        // A missing createGroupSuccess flag counts as failure.
                        boolean createSuccess = readableResponse.getJSONObject("Result").getJSONObject("successAry")
                                .optBoolean("createGroupSuccess", false);
                        String tag3 = MyApplication.appTag;

                        Fragment fragment = manager.fragment;
                        if (fragment != null) {
                            if (createSuccess) {
                                // On success, the first element of target must be an Integer, and
                                // it is passed as the group id.
                                int intValue = (Integer) ((ArrayList) target).get(0);
                                ((GroupPageListener) manager.fragment).onGroupCreated(intValue);
                            } else {
                                ((GroupPageListener) fragment).onGroupCreateFailed();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Fragment fragment2 = manager.fragment;
                    if (fragment2 != null) {
                        ((GroupPageListener) fragment2).onGroupCreateFailed();
                    }
                }
                break;
            }
        }
    }

    @Override
    public Uri getFallbackUri() {
        return (Uri) extra;
    }

    @Override
    public Object getNothing() {
        return null;
    }

    @Override
    public void noOp() {
        String tag = MyApplication.appTag;
    }

    @Override
    public Object execute() {
        DefaultScheduler defaultScheduler = (DefaultScheduler) source;
        SQLiteEventStore store = (SQLiteEventStore) defaultScheduler.eventStore;
        store.getClass();
        TransportContext transportContext = (TransportContext) target;
        EventRecord record = (EventRecord) extra;
        new StringBuilder("Storing event with priority=").append(transportContext.priority);
        ((Long) store.inTransaction(new MediaTask(store, transportContext, record, 24))).getClass();
        defaultScheduler.workScheduler.schedule(transportContext, 1);
        return null;
    }

    @Override
    public void loadImages(String primary, String secondary) {
        boolean hasPrimary = !primary.isEmpty();
        CacheStrategy diskCacheStrategy = CacheStrategy.NONE;
        HomeFragment fragment = (HomeFragment) extra;
        // Each image loads only when its URL is non-empty. The primary goes into source, the
        // secondary into target, and the disk cache is off for both.
        if (hasPrimary) {
            com.bumptech.glide.RequestBuilder glideRequest = (com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(fragment.hostContext)
                    .load(primary).centerCrop()).diskCacheStrategy(diskCacheStrategy)).dontAnimate()).error(2131231941);
            glideRequest.into((ImageView) source);
        }
        if (!secondary.isEmpty()) {
            com.bumptech.glide.RequestBuilder glideRequest2 = (com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(fragment.hostContext)
                    .load(secondary).placeholder(2131231611)).diskCacheStrategy(diskCacheStrategy)).dontAnimate()).error(android.R.color.transparent);
            glideRequest2.into((ImageView) target);
        }
    }

    /**
     * source holds the raw data, target an optional precomputed CRC, and extra the token as a hex
     * string.
     */
    public Packet encryptData(int packetType) {
        byte[] obj = (byte[]) source;
        byte[] bytes = (byte[]) target;
        PacketData encoder;
        if (bytes == null || bytes.length <= 0) {
            encoder = new PacketData(obj, (String) extra);
        } else {
            encoder = new PacketData(obj, (String) extra, bytes);
        }
        byte[] bytes2 = (byte[]) encoder.originData;
        if (bytes2.length > 0) {
            Logger.debug("CommonEncryptData", "enData originData length = ".concat(String.valueOf(bytes2.length)));
            Logger.debug("CommonEncryptData", "enData originData = " + HexUtils.toHexString(bytes2));
            String str = (String) encoder.token;
            if (!TextUtils.isEmpty(str)) {
                Logger.debug("CommonEncryptData", "enData token is set");
                byte[] bytes3 = (byte[]) encoder.crc;
                // Without a given CRC, the data is encoded first and the CRC is taken over the
                // encoded bytes. A given CRC leaves the data unencoded before encryption.
                if (bytes3 == null || bytes3.length <= 0) {
                    bytes2 = ByteCodec.encode(bytes2);
                    int h2 = Crc16.compute(bytes2);
                    ByteBuffer bb = ByteBuffer.allocate(2);
                    // The CRC is stored high byte first. For example, 0x1234 becomes {0x12, 0x34}.
                    bb.put((byte) ((h2 >> 8) & 255));
                    bb.put((byte) (h2 & 255));
                    encoder.crc = bb.array();
                }
                if (!TextUtils.isEmpty(null)) {
                    try {
                        if (false) {
                            throw (HexFormatException) null;
                        }
                        HexUtils.checkHex(null);
                        throw null;
                    } catch (HexFormatException formatException) {
                        formatException.printStackTrace();
                    }
                }
                // The token is parsed from hex and used as the key for the payload.
                encoder.payload = PayloadCipher.encrypt(bytes2, HexUtils.hexToBytes(str));
            } else {
                // Without a token, the payload is the raw data and the CRC covers it directly.
                int h2 = Crc16.compute(bytes2);
                ByteBuffer bb = ByteBuffer.allocate(2);
                bb.put((byte) ((h2 >> 8) & 255));
                bb.put((byte) (h2 & 255));
                encoder.crc = bb.array();
                encoder.payload = bytes2;
            }
            Logger.debug("CommonEncryptData", "enData payload == " + HexUtils.toHexString((byte[]) encoder.payload));
        } else {
            Logger.debug("CommonEncryptData", "enData originData is empty");
            // Empty data gets a fixed two-byte CRC, and this method does not assign a payload.
            encoder.crc = new byte[]{(byte) 85, (byte) 170};
        }
        Logger.debug("CommonEncryptData", "enData crc = " + HexUtils.toHexString((byte[]) encoder.crc));
        return new Packet((byte[]) encoder.payload, (byte[]) encoder.crc, packetType);
    }

    @Override
    public Object get() {
        switch (kind) {
            case 16: {
                Toolkit plugin = new Toolkit(26);
                TimeSource config3 = new TimeSource(25);
                Scheduler eventStore3 = (Scheduler) ((InstanceProvider) source).get();
                Uploader contextStore3 = (Uploader) ((EventBuilder) target).get();
                WorkInitializer batchingProcessor3 = (WorkInitializer) ((PacketData) extra).get();
                return new TransportRuntime(plugin, config3, eventStore3, contextStore3, batchingProcessor3);
            }
            default: {
                Context ctx = (Context) ((ContextHolder) source).context;
                EventStore storage2 = (EventStore) ((StoreProvider) target).get();
                SchedulerConfig settings = (SchedulerConfig) ((Toolkit) extra).get();
                return new JobInfoScheduler(ctx, storage2, settings);
            }
        }
    }

    @Override
    public ClipDescription getDescription() {
        return (ClipDescription) target;
    }

    public void registerAnimator(int[] nums, ValueAnimator anim) {
        Composite animatorInfo = new Composite(nums, anim);
        // The shared listener from extra is attached before the animator is recorded in the source
        // list.
        anim.addListener((AnimationListener) extra);
        ArrayList animations = (ArrayList) source;
        animations.add(animatorInfo);
    }

    /**
     * The parts list must hold one more element than the types list. The output is parts[0], value
     * 0, parts[1], and so on, ending with the last part.
     */
    public String formatMessage(long segmentNumber, long time, int bandwidth, String representationId) {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        while (true) {
            ArrayList types = (ArrayList) target;
            int size = types.size();
            ArrayList parts = (ArrayList) source;
            if (index >= size) {
                return sb.append((String) parts.get(types.size())).toString();
            }
            sb.append((String) parts.get(index));
            int t = (Integer) types.get(index);
            ArrayList formats = (ArrayList) extra;
            // Type 1 inserts the representation id, 2 the segment number, 3 the bandwidth and 4
            // the time. Any other type inserts nothing, but its part is still added.
            if (t == 1) {
                sb.append(representationId);
            } else if (t == 2) {
                // Formatting uses Locale.US so digits stay ASCII on every device. For example,
                // "%05d" with segment 7 gives "00007".
                sb.append(String.format(Locale.US, (String) formats.get(index), Long.valueOf(segmentNumber)));
            } else if (t == 3) {
                sb.append(String.format(Locale.US, (String) formats.get(index), Integer.valueOf(bandwidth)));
            } else if (t == 4) {
                sb.append(String.format(Locale.US, (String) formats.get(index), Long.valueOf(time)));
            }
            index++;
        }
    }

    public Bitmap decodeBitmap(BitmapFactory.Options opts) {
        switch (kind) {
            case 27: {
                // Rewinding makes the decode start at position 0 even after the buffer was read
                // for type detection.
                ByteBuffer buffer = ByteBufferUtil.rewind((ByteBuffer) source);
                ByteBufferStream stream2 = new ByteBufferStream(buffer);
                return BitmapFactory.decodeStream(stream2, null, opts);
            }
            case 28: {
                LoadingTracker tracker = (LoadingTracker) ((com.bumptech.glide.load.data.h_2) source).b;
                // The same stream serves type detection and decoding, so it is reset before each
                // use.
                tracker.reset();
                return BitmapFactory.decodeStream(tracker, null, opts);
            }
            default:
                return BitmapFactory.decodeFileDescriptor(((com.bumptech.glide.load.data.h_2) extra).e().getFileDescriptor(), null, opts);
        }
    }

    public long getPosition() {
        ExtractorInput extractorInput = (ExtractorInput) extra;
        // Returns -1 until readWithExtractors has created an input.
        return extractorInput != null ? extractorInput.position : -1L;
    }

    public ImageHeaderParser$ImageType detectImageType() throws IOException {
        switch (kind) {
            case 27: {
                ByteBuffer buffer = ByteBufferUtil.rewind((ByteBuffer) source);
                return HeaderParserUtils.getTypeFromBuffer((ArrayList) target, buffer);
            }
            case 28: {
                LoadingTracker tracker = (LoadingTracker) ((com.bumptech.glide.load.data.h_2) source).b;
                tracker.reset();
                ArrayList parserList = (ArrayList) extra;
                return HeaderParserUtils.getTypeFromStream(parserList, tracker, (ArrayPool) target);
            }
            default: {
                com.bumptech.glide.load.data.h_2 descriptor = (com.bumptech.glide.load.data.h_2) extra;
                ArrayPool arrayPool = (ArrayPool) source;
                ArrayList parserList = (ArrayList) target;
                int parserCount = parserList.size();
                // Each parser reads from a fresh stream over the same file descriptor
                for (int i = 0; i < parserCount; i += 1) {
                    HeaderParser parser = (HeaderParser) parserList.get(i);
                    LoadingTracker tracker = null;
                    ImageHeaderParser$ImageType type;
                    try {
                        tracker = new LoadingTracker(new FileInputStream(descriptor.e().getFileDescriptor()), arrayPool);
                        type = parser.getType(tracker);
                    } catch (Throwable e1) {
                        // The stream is released both after a throw and after a normal return,
                        // before the next parser runs.
                        if (tracker != null) {
                            tracker.release();
                        }
                        descriptor.e();
                        throw e1;
                    }
                    tracker.release();
                    descriptor.e();
                    if (type != ImageHeaderParser$ImageType.UNKNOWN) {
                        return type;
                    }
                }
                return ImageHeaderParser$ImageType.UNKNOWN;
            }
        }
    }

    /**
     * The file lives in the app's private "lib" directory. A non-empty version is appended after a
     * dot, so a mapped name M with version "1.2" gives "M.1.2".
     */
    public File getLibraryFile(Context ctx, String libName, String version) {
        Composite abi = (Composite) target;
        abi.getClass();
        String libFileName = Composite.mapLibraryName(libName);
        if (version != null && version.length() != 0) {
            return new File(ctx.getDir("lib", 0), Strings.concat(libFileName, ".", version));
        }
        return new File(ctx.getDir("lib", 0), libFileName);
    }

    public void readWithExtractors(DataReader dataSource, Uri uri, Map responseHeaders, long position, long length, ExtractorOutput output) {
        try {
            // A new input replaces extra on every call, so getPosition() always reports the latest
            // input.
            ExtractorInput extractorInput = new ExtractorInput(dataSource, position, length);
            extra = extractorInput;
            // Once an extractor has been chosen, later calls only swap in the new input. The
            // extractor is neither sniffed nor initialised again.
            if (((Extractor) target) != null) {
                return;
            }
            ExtractorFactory extractorsFactory = (ExtractorFactory) source;
            Extractor[] extractors = extractorsFactory.createExtractors(uri, responseHeaders);
            ListBuilder sniffFailures = ListUtils.newBuilder(extractors.length);
            // A single candidate is used without sniffing, so a stream it cannot read only fails
            // later, inside that extractor.
            if (extractors.length == 1) {
                target = extractors[0];
            } else {
                for (int index = 0; index < extractors.length; index += 1) {
                    Extractor candidate = extractors[index];
                    try {
                        // The first candidate whose sniff matches wins. Candidates are tried in
                        // the order the factory returned them.
                        if (candidate.sniff(extractorInput)) {
                            target = candidate;
                            extractorInput.peekPosition = 0;
                            break;
                        }
                        sniffFailures.add(candidate.getUnderlying());
                    } catch (EOFException endOfInput) {
                        // Running out of input means this extractor does not match
                    } catch (Throwable error) {
                        // Sniffing may only peek. The read position must still equal the start
                        // position unless an extractor was chosen.
                        Assertions.checkState(((Extractor) target) != null || extractorInput.position == position);
                        extractorInput.peekPosition = 0;
                        throw error;
                    }
                    Assertions.checkState(((Extractor) target) != null || extractorInput.position == position);
                    // Resetting the peek position after every attempt makes each candidate sniff
                    // from the same starting byte.
                    extractorInput.peekPosition = 0;
                }
                // When no candidate matches, the error message lists every extractor name, joined
                // with ", ".
                if (((Extractor) target) == null) {
                    ListJoiner joiner = new ListJoiner(", ", 3);
                    Iterator iterator = Transforms.transform(ListUtils.ofArray(extractors), new NameFunction(3)).iterator();
                    StringBuilder sb = new StringBuilder();
                    joiner.appendTo(sb, iterator);
                    String errorMessage = "None of the available extractors (" + sb.toString() + ") could read the stream.";
                    uri.getClass();
                    FrozenList failures = sniffFailures.build();
                    DocumentViewHolder exception = new DocumentViewHolder(errorMessage, null, false, 1);
                    ListUtils.copyOfList(failures);
                    throw exception;
                }
            }
            ((Extractor) target).init(output);
        } catch (Throwable undeclared) {
            // Checked exceptions pass through unchanged, without being declared or wrapped.
            throw rethrow$(undeclared);
        }
    }

    public void registerPicker() {
        g0_2 option = new g0_2(1);
        ActionDispatcher callback = new ActionDispatcher(5, this);
        // This must run before launchPicker. AndroidX requires this registration before the
        // component is started.
        extra = ((ResultCaller) source).registerForActivityResult(option, callback);
    }

    public void launchPicker(int type) {
        ResultLauncher pick = (ResultLauncher) extra;
        if (pick == null) {
            throw new IllegalStateException("PickVisualMediaHelper must be initialized before launching. Call initialize() first.");
        }
        MediaType mediaType = ImageAndVideo.INSTANCE;
        // Ordinal 0 picks images only, 1 images and video, and 2 video only. Any other value keeps
        // images and video.
        int typeInt = TextBuilder.ordinalOf(type);
        if (typeInt == 0) {
            mediaType = ImageOnly.INSTANCE;
        } else if (typeInt == 1) {
            mediaType = ImageAndVideo.INSTANCE;
        } else if (typeInt == 2) {
            mediaType = VideoOnly.INSTANCE;
        }
        pick = (ResultLauncher) extra;
        MediaRequest input = new MediaRequest();
        input.mediaType = mediaType;
        pick.launch(input);
    }

    public void loadLibrary(Context ctx, String libName, String version) {
        try {
            Composite abiHelper = (Composite) target;
            HashSet libs = (HashSet) source;
            // Names in the source set were already loaded in this process, so a second call
            // returns without loading again.
            if (libs.contains(libName)) {
                logFormatted("%s already loaded previously!", libName);
                return;
            }
            try {
                abiHelper.getClass();
                // The normal system lookup comes first. Extraction from the APK happens only when
                // it throws UnsatisfiedLinkError.
                System.loadLibrary(libName);
                libs.add(libName);
                logFormatted("%s (%s) was loaded normally!", libName, version);
                return;
            } catch (UnsatisfiedLinkError ule) {
                logFormatted("Loading the library normally failed: %s", Log.getStackTraceString(ule));
                logFormatted("%s (%s) was not loaded normally, re-linking...", libName, version);
                File libFile = getLibraryFile(ctx, libName, version);
                // An existing versioned file is loaded directly, without being extracted again.
                if (!libFile.exists()) {
                    // Remove older copies of this library before extracting it again
                    File unpackDir = ctx.getDir("lib", 0);
                    File libFile2 = getLibraryFile(ctx, libName, version);
                    abiHelper.getClass();
                    String libabi = Composite.mapLibraryName(libName);
                    NameFilter filter = new NameFilter(2, libabi);
                    File[] existingLibs = unpackDir.listFiles(filter);
                    if (existingLibs != null) {
                        for (File existingLib : existingLibs) {
                            // Every other file the filter matches in the lib directory is deleted.
                            // The file for the current version is kept.
                            if (!existingLib.getAbsolutePath().equals(libFile2.getAbsolutePath())) {
                                existingLib.delete();
                            }
                        }
                    }
                    String[] abis = Build.SUPPORTED_ABIS;
                    // Devices that report no SUPPORTED_ABIS fall back to CPU_ABI, plus CPU_ABI2
                    // when it is non-empty.
                    if (abis.length <= 0) {
                        String abi = Build.CPU_ABI2;
                        if (abi != null && abi.length() != 0) {
                            abis = new String[]{Build.CPU_ABI, abi};
                        } else {
                            abis = new String[]{Build.CPU_ABI};
                        }
                    }
                    String mappedName = Composite.mapLibraryName(libName);
                    ((Toolkit) extra).getClass();
                    s0_2 libInfo = null;
                    try {
                        libInfo = Toolkit.findLibraryZip(ctx, abis, mappedName, this);
                        if (libInfo == null) {
                            String[] libPaths;
                            try {
                                libPaths = Toolkit.listLibraryEntries(ctx, mappedName);
                            } catch (Exception e) {
                                libPaths = new String[]{e.toString()};
                            }
                            // The exception carries the entries that were found. When listing them
                            // failed, it carries that error text instead.
                            throw new MissingLibraryException(mappedName, abis, libPaths);
                        }
                        // Up to five attempts to copy the library out of the APK
                        for (int attempts = 0; attempts < 5; attempts++) {
                            ZipFile zipFile = (ZipFile) libInfo.b;
                            logFormatted("Found %s! Extracting...", mappedName);
                            try {
                                // A file that cannot be created uses up one of the five attempts.
                                if (!libFile.exists() && !libFile.createNewFile()) {
                                    continue;
                                }
                            } catch (IOException createFailure) {
                                continue;
                            }
                            InputStream inputStream = null;
                            FileOutputStream outputStream = null;
                            long written;
                            long extractedSize;
                            try {
                                inputStream = zipFile.getInputStream((ZipEntry) libInfo.c);
                                outputStream = new FileOutputStream(libFile);
                                byte[] buffer = new byte[4096];
                                written = 0L;
                                while (true) {
                                    int read = inputStream.read(buffer);
                                    if (read == -1) {
                                        outputStream.flush();
                                        // Flushing and syncing before reading the length makes the
                                        // size check compare against bytes actually on disk.
                                        outputStream.getFD().sync();
                                        extractedSize = libFile.length();
                                        break;
                                    }
                                    outputStream.write(buffer, 0, read);
                                    written += read;
                                }
                            } catch (FileNotFoundException notFound) {
                                Toolkit.closeQuietly(inputStream);
                                Toolkit.closeQuietly(outputStream);
                                continue;
                            } catch (IOException ex) {
                                Toolkit.closeQuietly(inputStream);
                                Toolkit.closeQuietly(outputStream);
                                continue;
                            } catch (Throwable copyFailure) {
                                Toolkit.closeQuietly(inputStream);
                                Toolkit.closeQuietly(outputStream);
                                throw copyFailure;
                            }
                            // A copy whose byte count differs from the file length is retried, up
                            // to the attempt limit.
                            if (written != extractedSize) {
                                Toolkit.closeQuietly(inputStream);
                                Toolkit.closeQuietly(outputStream);
                                continue;
                            }
                            Toolkit.closeQuietly(inputStream);
                            Toolkit.closeQuietly(outputStream);
                            // The file becomes readable and executable by everyone, and writable
                            // only by its owner.
                            libFile.setReadable(true, false);
                            libFile.setExecutable(true, false);
                            libFile.setWritable(true);
                            break;
                        }
                    } catch (Throwable failure) {
                        // The archive is closed on failure here, and again after the loop when
                        // extraction succeeds.
                        if (libInfo != null) {
                            try {
                                ((ZipFile) libInfo.b).close();
                            } catch (IOException ignored) {
                            }
                        }
                        throw failure;
                    }
                    try {
                        ((ZipFile) libInfo.b).close();
                    } catch (IOException ignored) {
                    }
                }
                String absolutePath = libFile.getAbsolutePath();
                abiHelper.getClass();
                // System.load needs the absolute path of the extracted file.
                System.load(absolutePath);
                libs.add(libName);
                logFormatted("%s (%s) was re-linked!", libName, version);
                return;
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    public void removeCodec(MediaCodec codec) {
        // Only codecs this task was tracking are removed from the controller. The controller may
        // be null.
        if (((HashSet) source).remove(codec)) {
            LoudnessCodecController controller = (LoudnessCodecController) extra;
            if (controller != null) {
                controller.removeMediaCodec(codec);
            }
        }
    }

    public synchronized void clearCache() {
        SignInStorage prefs = (SignInStorage) source;
        // Preferences are cleared under the storage's own lock. apply() then writes them
        // asynchronously.
        ReentrantLock lock = prefs.lock;
        lock.lock();
        try {
            prefs.preferences.edit().clear().apply();
        } finally {
            lock.unlock();
        }
        // The cached account and options loaded by the Context constructor are dropped as well.
        target = null;
        extra = null;
    }

    public MediaTask(int kind, Object source, Object target) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    /**
     * In this constructor extra comes before source and target, and the flag is ignored.
     */
    public MediaTask(int kind, Object extra, Object source, Object target, boolean flag) {
        this.kind = kind;
        this.extra = extra;
        this.source = source;
        this.target = target;
    }

    /**
     * The flag is ignored, and source, target and extra stay null.
     */
    public MediaTask(int kind, boolean flag) {
        this.kind = kind;
    }

    public MediaTask(Object source, Object target, Object extra, int kind) {
        this.kind = kind;
        this.source = source;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Kind 0 reads the saved account and options once, at construction.
     */
    public MediaTask(Context context) {
        this.kind = 0;
        SignInStorage prefs2 = SignInStorage.getInstance(context);
        this.source = prefs2;
        this.target = prefs2.getSavedAccount();
        this.extra = prefs2.getSavedOptions();
    }

    public MediaTask(BackHandler backHandler, View view) {
        this.kind = 26;
        int sdkVersion2 = Build.VERSION.SDK_INT;
        // API 34 and up get the Api34 delegate, API 33 gets the Api33 delegate, and anything older
        // gets none.
        if (sdkVersion2 < 34) {
            this.source = sdkVersion2 >= 33 ? new Api33BackDelegate() : null;
        } else {
            this.source = new Api34BackDelegate();
        }
        this.target = backHandler;
        this.extra = view;
    }

    public MediaTask(int i) {
        this.kind = i;
        switch (i) {
            // Kind 4 sets up what loadLibrary expects: the loaded-name set, the name mapper and
            // the installer.
            case 4: {
                Composite nameMapper = new Composite(7);
                Toolkit installer = new Toolkit(7);
                this.source = new HashSet<>();
                this.target = nameMapper;
                this.extra = installer;
                break;
            }
            case 25:
                this.source = new ArrayList<>();
                this.target = null;
                // The listener is given this task, which is still under construction.
                this.extra = new AnimationListener(5, this);
                break;
            default: {
                // The default kind sets up the codec set that removeCodec expects. extra stays
                // null, so no controller is used.
                ParameterUpdateListener updateListener = ParameterUpdateListener.DEFAULT;
                this.source = new HashSet<>();
                this.target = updateListener;
                break;
            }
        }
    }

    public MediaTask(SourceStream imageReader, ArrayList parsers, ArrayPool byteArrayPool) {
        this.kind = 28;
        // Both arguments are checked before any field is assigned.
        Checks.checkNotNull(byteArrayPool, "Argument must not be null");
        this.target = byteArrayPool;
        Checks.checkNotNull(parsers, "Argument must not be null");
        this.extra = parsers;
        this.source = new com.bumptech.glide.load.data.h_2(imageReader, byteArrayPool);
    }

    public MediaTask(ParcelFileDescriptor fileDescriptor, ArrayList parsers, ArrayPool byteArrayPool) {
        this.kind = 29;
        Checks.checkNotNull(byteArrayPool, "Argument must not be null");
        this.source = byteArrayPool;
        Checks.checkNotNull(parsers, "Argument must not be null");
        this.target = parsers;
        this.extra = new com.bumptech.glide.load.data.h_2(fileDescriptor);
    }

    public MediaTask(LoadJob job, ResourceReadyCallback callback, LoadEngine engine) {
        this.kind = 20;
        this.extra = job;
        this.target = callback;
        this.source = engine;
    }

    /**
     * The cast to T is erased at runtime, so any Throwable, checked or not, escapes without a
     * declaration. The method never returns normally. Its return type only lets callers write
     * "throw rethrow$(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        throw (T) t;
    }
}
