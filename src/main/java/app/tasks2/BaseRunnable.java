/*
 * Abstract Runnable base with no state; subclasses supply run.
 */
package app.tasks2;

public abstract class BaseRunnable implements Runnable {
    public BaseRunnable() {
    }
}
