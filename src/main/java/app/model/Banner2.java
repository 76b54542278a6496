/*
 * Immutable banner entry holding an image link, a target link and a caption, tagged with kind -1.
 */
package app.model;

public final class Banner2 extends BaseEntity {
    public final String imageUrl;
    public final String linkUrl;
    public final String title5;

    public Banner2(String imageUrl, String linkUrl, String title5) {
        super(-1);
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.title5 = title5;
    }
}
