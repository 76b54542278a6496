/*
 * Ticket entity of kind 1 whose code also serves as title and whose expiry also serves as
 * createdAt. It reports seatCount and price through the inherited sort and max-count getters.
 */
package app.model;

import java.sql.Timestamp;

public final class Ticket extends BaseEntity {
    public String owner;
    public String dateText;
    public String code;
    public Timestamp expiry;
    public int seatNumber;
    public String venue;
    public int ticketId;
    public int seatCount;
    public int price;

    /**
     * Returns seatCount, not the inherited sortIndex field, which the full constructor leaves at
     * 0.
     */
    @Override
    public final int getSortIndex() {
        return seatCount;
    }

    @Override
    public final int getMaxCount() {
        return price;
    }

    public Ticket(int ticketId, int seatNumber, String code, String owner, String venue,
                  String dateText, Timestamp expiry, int seatCount, int price) {
        super(1);
        this.ticketId = ticketId;
        this.seatNumber = seatNumber;
        this.code = code;
        this.title = code;
        this.owner = owner;
        this.venue = venue;
        this.dateText = dateText;
        this.expiry = expiry;
        this.createdAt = expiry;
        this.seatCount = seatCount;
        this.price = price;
    }

    /**
     * Sets only the kind, leaving every ticket field null or 0.
     */
    public Ticket(int kind) {
        super(kind);
    }
}
