package app.dialog;

/**
 * What the payment-method dialog hands back with the chosen method: the paying screen and the
 * order's three values (amount, payment id, title).
 */
public final class DialogLoader {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public DialogLoader(Object first, Object second, Object third, Object fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
