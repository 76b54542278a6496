/*
 * Serves the sticker packs described by the contents.json asset to other apps through read-only
 * content URIs. onCreate parses the asset through loadContents, which caches the pack list, and
 * registers URI routes: metadata for all packs or for one pack, stickers for one pack's file list,
 * and one stickers_asset route per icon and sticker file named in the list. query turns pack and
 * sticker data into MatrixCursor rows, getType maps the same route codes to MIME types, and
 * openAssetFile opens listed files from the assets folder named after the pack identifier. Insert,
 * update and delete throw.
 */
package com.ralravik.eclassstudent.sticker;

import app.model.StickerFile;
import app.model.StickerPack;
import app.parser.ContentsParser;
import app.util.StringUtils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.JsonReader;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class StickerContentProvider extends ContentProvider {
    /**
     * Pack list parsed from contents.json; null until the first successful loadContents call, then
     * reused by every later call.
     */
    public ArrayList cachedContents;
    /**
     * Shared by all instances; -1 is the code match returns for an unregistered URI, which query
     * and getType reject and openAssetFile answers with null. Route codes: 1 all metadata, 2 one
     * pack's metadata, 3 one pack's stickers, 4 a sticker file, 5 a pack icon.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(-1);

    static {
        // The metadata URI is built here but never stored.
        new Uri.Builder().scheme("content").authority("com.ralravik.eclassstudent.stickercontentprovider").appendPath("metadata").build();
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The provider is read-only: update, insert and delete all throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public final boolean onCreate() {
        // The authority is the application's package name plus ".stickercontentprovider" and must
        // start with the context's package name, or creation fails with the IllegalStateException
        // below.
        final String authority = StringUtils.concat(MyApplication.instance.getPackageName(), ".stickercontentprovider");
        Context context = getContext();
        Objects.requireNonNull(context);
        if (authority.startsWith(context.getPackageName())) {
            uriMatcher.addURI(authority, "metadata", 1);
            uriMatcher.addURI(authority, "metadata/*", 2);
            uriMatcher.addURI(authority, "stickers/*", 3);
            // Parsing happens here at creation, so a broken contents.json stops the provider from
            // starting. Asset routes are registered per file, not with a wildcard, so only files
            // named in contents.json can match code 4 or 5; a pack with identifier 1 and icon
            // tray.png gets route stickers_asset/1/tray.png with code 5.
            Iterator it = loadContents().iterator();
            while (it.hasNext()) {
                StickerPack stickerPack = (StickerPack) it.next();
                uriMatcher.addURI(authority, "stickers_asset/" + stickerPack.identifier + "/" + stickerPack.iconFileName, 5);
                Iterator it2 = stickerPack.stickers.iterator();
                while (it2.hasNext()) {
                    uriMatcher.addURI(authority, "stickers_asset/" + stickerPack.identifier + "/" + ((StickerFile) it2.next()).fileName, 4);
                }
            }
            return true;
        }
        throw new IllegalStateException(StringUtils.startBuilder(authority, "your authority (", ") for the content provider should start with your package name: ").append(getContext().getPackageName()).toString());
    }

    /**
     * Builds one 13-column row per pack in list order, with the two boolean flags sent as integers
     * 1 or 0. An empty list gives a cursor with the columns and no rows. The cursor watches the
     * queried URI for change notifications.
     */
    public final MatrixCursor buildPackCursor(Uri uri, List list) {
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers", "animated_sticker_pack"});
        Iterator it = list.iterator();
        while (it.hasNext()) {
            StickerPack stickerPack = (StickerPack) it.next();
            matrixCursor.newRow().add(stickerPack.identifier).add(stickerPack.name).add(stickerPack.publisher).add(stickerPack.iconFileName).add(stickerPack.androidPlayStoreLink).add(stickerPack.iosAppStoreLink).add(stickerPack.publisherEmail).add(stickerPack.publisherWebsite).add(stickerPack.privacyPolicyWebsite).add(stickerPack.licenseAgreementWebsite).add(stickerPack.imageDataVersion).add(Integer.valueOf(stickerPack.willNotCacheStickers ? 1 : 0)).add(Integer.valueOf(stickerPack.animatedStickerPack ? 1 : 0));
        }
        Context context = getContext();
        Objects.requireNonNull(context);
        matrixCursor.setNotificationUri(context.getContentResolver(), uri);
        return matrixCursor;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    public final ArrayList loadContents() {
        // The null check runs before the lock is taken; once a parse succeeds and stores the list,
        // later calls go straight to the return.
        if (this.cachedContents == null) {
            Context context = getContext();
            Objects.requireNonNull(context);
            synchronized (this) {
                try {
                    InputStream stream = context.getAssets().open("contents.json");
                    try {
                        // The reader and stream are closed by hand on both paths; on failure a
                        // close error is attached to the original error as suppressed and the
                        // original is rethrown.
                        JsonReader jsonReader = new JsonReader(new InputStreamReader(stream));
                        ArrayList contents;
                        try {
                            contents = ContentsParser.parse(jsonReader);
                        } catch (Throwable parseError) {
                            try {
                                jsonReader.close();
                            } catch (Throwable closeError) {
                                parseError.addSuppressed(closeError);
                            }
                            throw parseError;
                        }
                        jsonReader.close();
                        this.cachedContents = contents;
                    } catch (Throwable readError) {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (Throwable closeError) {
                                readError.addSuppressed(closeError);
                            }
                        }
                        throw readError;
                    }
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException | IllegalStateException e) {
                    // I/O and parser IllegalStateException failures become a RuntimeException
                    // naming contents.json; if parsing did not finish the cache stays null, so the
                    // next call tries again.
                    throw new RuntimeException("contents.json file has some issues: " + e.getMessage(), e);
                }
            }
        }
        return this.cachedContents;
    }

    /**
     * Projection, selection and sort order are ignored; the route code alone picks the result.
     * Code 1 lists every pack, code 2 at most one, code 3 one pack's stickers, and any other URI
     * throws IllegalArgumentException.
     */
    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = uriMatcher.match(uri);
        if (match == 1) {
            return buildPackCursor(uri, loadContents());
        }
        if (match != 2) {
            if (match == 3) {
                String lastPathSegment = uri.getLastPathSegment();
                MatrixCursor matrixCursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
                ArrayList loadContents = loadContents();
                int size = loadContents.size();
                for (int i = 0; i < size; i++) {
                    StickerPack stickerPack = (StickerPack) loadContents.get(i);
                    // Every pack whose identifier equals the last path segment adds its stickers,
                    // and no match yields an empty cursor. Emoji lists are joined with commas, so
                    // emojis a and b become "a,b".
                    if (lastPathSegment.equals(stickerPack.identifier)) {
                        Iterator it = stickerPack.stickers.iterator();
                        while (it.hasNext()) {
                            StickerFile stickerFile = (StickerFile) it.next();
                            matrixCursor.addRow(new Object[]{stickerFile.fileName, TextUtils.join(",", stickerFile.emojis)});
                        }
                    }
                }
                Context context = getContext();
                Objects.requireNonNull(context);
                matrixCursor.setNotificationUri(context.getContentResolver(), uri);
                return matrixCursor;
            }
            throw new IllegalArgumentException(StringUtils.concat("Unknown URI: ", uri));
        }
        // Code 2: the first pack whose identifier equals the last segment is returned as a single
        // row; with no match the result is an empty cursor, not an error.
        String lastPathSegment2 = uri.getLastPathSegment();
        ArrayList loadContents2 = loadContents();
        int size2 = loadContents2.size();
        for (int i2 = 0; i2 < size2; i2++) {
            StickerPack stickerPack2 = (StickerPack) loadContents2.get(i2);
            if (lastPathSegment2.equals(stickerPack2.identifier)) {
                return buildPackCursor(uri, Collections.singletonList(stickerPack2));
            }
        }
        return buildPackCursor(uri, new ArrayList());
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    /**
     * MIME types follow the route code, not the file name: any icon route reports image/png and
     * any sticker route image/webp. Directory types mark multi-row results, the item type the
     * single-pack metadata.
     */
    @Override
    public final String getType(Uri uri) {
        int match = uriMatcher.match(uri);
        if (match == 1) {
            return "vnd.android.cursor.dir/vnd.com.ralravik.eclassstudent.stickercontentprovider.metadata";
        }
        if (match == 3) {
            return "vnd.android.cursor.dir/vnd.com.ralravik.eclassstudent.stickercontentprovider.stickers";
        }
        if (match == 2) {
            return "vnd.android.cursor.item/vnd.com.ralravik.eclassstudent.stickercontentprovider.metadata";
        }
        if (match == 5) {
            return "image/png";
        }
        if (match == 4) {
            return "image/webp";
        }
        throw new IllegalArgumentException(StringUtils.concat("Unknown URI: ", uri));
    }

    /**
     * Opens the asset at identifier/fileName; if it can't be opened the IOException is caught and
     * null is returned, which openAssetFile passes on to the caller.
     */
    public final AssetFileDescriptor openStickerFile(Uri uri, AssetManager assetManager, String fileName, String identifier) {
        try {
            return assetManager.openFd(identifier + "/" + fileName);
        } catch (IOException unused) {
            Context context = getContext();
            Objects.requireNonNull(context);
            context.getPackageName();
            Objects.toString(uri);
            return null;
        }
    }

    /**
     * Only routes 4 and 5 open files, and other URIs get null; mode is ignored. The path must have
     * exactly three segments, stickers_asset then identifier then file, and both of the last two
     * must be non-empty.
     */
    @Override
    public final AssetFileDescriptor openAssetFile(Uri uri, String mode) {
        int match = uriMatcher.match(uri);
        if (match != 4 && match != 5) {
            return null;
        }
        Context context = getContext();
        Objects.requireNonNull(context);
        AssetManager assets = context.getAssets();
        List<String> pathSegments = uri.getPathSegments();
        int size = pathSegments.size();
        if (size == 3) {
            String fileName = pathSegments.get(size - 1);
            String identifier = pathSegments.get(size - 2);
            if (TextUtils.isEmpty(identifier)) {
                throw new IllegalArgumentException(StringUtils.concat("identifier is empty, uri: ", uri));
            }
            if (TextUtils.isEmpty(fileName)) {
                throw new IllegalArgumentException(StringUtils.concat("file name is empty, uri: ", uri));
            }
            // The file is checked again against the loaded packs before opening, icon first, then
            // each sticker. For stickers_asset/1/tray.png where pack 1's icon is tray.png, asset
            // 1/tray.png is opened; a file listed under no pack with that identifier gives null.
            ArrayList loadContents = loadContents();
            int size2 = loadContents.size();
            for (int i = 0; i < size2; i++) {
                StickerPack stickerPack = (StickerPack) loadContents.get(i);
                if (identifier.equals(stickerPack.identifier)) {
                    if (fileName.equals(stickerPack.iconFileName)) {
                        return openStickerFile(uri, assets, fileName, identifier);
                    }
                    Iterator it = stickerPack.stickers.iterator();
                    while (it.hasNext()) {
                        if (fileName.equals(((StickerFile) it.next()).fileName)) {
                            return openStickerFile(uri, assets, fileName, identifier);
                        }
                    }
                }
            }
            return null;
        }
        throw new IllegalArgumentException(StringUtils.concat("path segments should be 3, uri is: ", uri));
    }
}
