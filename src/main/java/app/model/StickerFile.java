package app.model;

import java.util.List;

/**
 * One sticker of a pack: its file in the pack's asset folder and its emojis.
 */
public final class StickerFile {
    public final String fileName;
    public final List<String> emojis;

    public StickerFile(String fileName, List<String> emojis) {
        this.fileName = fileName;
        this.emojis = emojis;
    }
}
