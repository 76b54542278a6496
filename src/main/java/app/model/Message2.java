/*
 * Immutable message entity of kind 6 carrying an id, body text and sender name.
 */
package app.model;

public final class Message2 extends BaseEntity {
    public final int messageId;
    public final String body;
    public final String sender;

    public Message2(int messageId, String body, String sender) {
        super(6);
        this.messageId = messageId;
        this.body = body;
        this.sender = sender;
    }
}
