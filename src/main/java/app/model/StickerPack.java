/*
 * Holds one pack's metadata in final fields set by the constructor. The store links and the
 * sticker list are not constructor arguments and stay null until a caller assigns them. Code
 * reading stickers must therefore allow for null before the list is filled.
 */
package app.model;

import java.util.List;

/**
 * A sticker pack of assets/contents.json, as the sticker content provider hands it to a messenger.
 */
public final class StickerPack {
    public final String identifier;
    public final String name;
    public final String publisher;
    public final String iconFileName;
    public final String publisherEmail;
    public final String publisherWebsite;
    public final String privacyPolicyWebsite;
    public final String licenseAgreementWebsite;
    public final String imageDataVersion;
    public final boolean willNotCacheStickers;
    public final boolean animatedStickerPack;
    /**
     * These two links and the sticker list are mutable and absent from the constructor, so each
     * starts null.
     */
    public String androidPlayStoreLink;
    public String iosAppStoreLink;
    public List<StickerFile> stickers;

    /**
     * Takes eleven values in field declaration order and copies each unchanged; no argument is
     * checked for null or empty.
     */
    public StickerPack(String identifier, String name, String publisher, String iconFileName, String publisherEmail, String publisherWebsite,
                       String privacyPolicyWebsite, String licenseAgreementWebsite, String imageDataVersion, boolean willNotCacheStickers,
                       boolean animatedStickerPack) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.iconFileName = iconFileName;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.imageDataVersion = imageDataVersion;
        this.willNotCacheStickers = willNotCacheStickers;
        this.animatedStickerPack = animatedStickerPack;
    }
}
