/*
 * Builds the list of sticker packs from a JSON reader positioned at the file's top-level object.
 * parse walks the top-level keys and hands each pack object to readPack, which reads the pack's
 * fields and stickers and checks the required ones. The store links are copied onto every pack
 * only after the whole object is read. So their place in the file relative to sticker_packs does
 * not matter, and a link that is absent stays null.
 */
package app.parser;

import android.util.JsonReader;

import app.model.StickerFile;
import app.model.StickerPack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads assets/contents.json: the store links and the sticker packs with their stickers. Each pack
 * gets the file's store links.
 */
public final class ContentsParser {

    /**
     * Returns a raw ArrayList holding StickerPack objects. Top-level keys are strict: any key
     * other than the three known ones throws, unlike the keys inside a pack, which are skipped.
     */
    public static ArrayList parse(JsonReader reader) throws IOException {
        ArrayList<StickerPack> packs = new ArrayList<>();
        String playStoreLink = null;
        String appStoreLink = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (key.equals("android_play_store_link")) {
                playStoreLink = reader.nextString();
            } else if (key.equals("ios_app_store_link")) {
                appStoreLink = reader.nextString();
            } else if (key.equals("sticker_packs")) {
                reader.beginArray();
                while (reader.hasNext()) {
                    packs.add(readPack(reader));
                }
                reader.endArray();
            } else {
                throw new IllegalStateException("unknown field in json: " + key);
            }
        }
        reader.endObject();
        // An empty or missing sticker_packs array fails here, after the reader has consumed the
        // whole object.
        if (packs.isEmpty()) {
            throw new IllegalStateException("sticker pack list cannot be empty");
        }
        for (StickerPack pack : packs) {
            pack.androidPlayStoreLink = playStoreLink;
            pack.iosAppStoreLink = appStoreLink;
        }
        return packs;
    }

    static StickerPack readPack(JsonReader reader) throws IOException {
        reader.beginObject();
        // Required fields start as null and the optional strings as empty. So an optional key that
        // is left out reaches StickerPack as "" instead of null.
        String identifier = null, name = null, publisher = null, trayImage = null, email = "", website = "", privacy = "", license = "", version = "";
        boolean avoidCache = false, animated = false;
        List<StickerFile> stickers = new ArrayList<>();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "identifier": identifier = reader.nextString(); break;
                case "name": name = reader.nextString(); break;
                case "publisher": publisher = reader.nextString(); break;
                case "tray_image_file": trayImage = reader.nextString(); break;
                case "publisher_email": email = reader.nextString(); break;
                case "publisher_website": website = reader.nextString(); break;
                case "privacy_policy_website": privacy = reader.nextString(); break;
                case "license_agreement_website": license = reader.nextString(); break;
                case "image_data_version": version = reader.nextString(); break;
                // nextBoolean throws if the value is not a JSON boolean, for example the string
                // "true".
                case "avoid_cache": avoidCache = reader.nextBoolean(); break;
                case "animated_sticker_pack": animated = reader.nextBoolean(); break;
                case "stickers":
                    reader.beginArray();
                    while (reader.hasNext()) {
                        reader.beginObject();
                        // A sticker missing image_file is still added with a null file, and one
                        // without emojis gets an empty list. Neither case is checked below.
                        String file = null;
                        List<String> emojis = new ArrayList<>();
                        while (reader.hasNext()) {
                            String key = reader.nextName();
                            if (key.equals("image_file")) {
                                file = reader.nextString();
                            } else if (key.equals("emojis")) {
                                reader.beginArray();
                                while (reader.hasNext()) {
                                    emojis.add(reader.nextString());
                                }
                                reader.endArray();
                            } else {
                                reader.skipValue();
                            }
                        }
                        reader.endObject();
                        stickers.add(new StickerFile(file, emojis));
                    }
                    reader.endArray();
                    break;
                // Unknown pack keys are skipped together with their whole value, nested objects
                // included.
                default: reader.skipValue();
            }
        }
        reader.endObject();
        // For example, a pack with identifier, name, publisher and tray_image_file but an empty
        // stickers array fails, and so does a pack missing tray_image_file. A key repeated in the
        // object keeps its last value, while a repeated stickers array appends to the list.
        if (identifier == null || name == null || publisher == null || trayImage == null || stickers.isEmpty()) {
            throw new IllegalStateException("sticker pack needs identifier, name, publisher, tray image and stickers");
        }
        StickerPack pack = new StickerPack(identifier, name, publisher, trayImage, email, website, privacy, license, version, avoidCache, animated);
        pack.stickers = stickers;
        return pack;
    }
}
