/*
 * Immutable token value with the user id it belongs to and its expiry time.
 */
package app.model;

import java.sql.Timestamp;

public final class Token {
    public final Timestamp expiresAt;
    public final String value;
    public final int userId;

    public Token(Timestamp expiresAt, String value, int userId) {
        this.expiresAt = expiresAt;
        this.value = value;
        this.userId = userId;
    }
}
