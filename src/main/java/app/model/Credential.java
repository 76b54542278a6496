/*
 * Mutable username and password pair with no checks of its own.
 */
package app.model;

public final class Credential {
    public String username;
    public String password;
}
