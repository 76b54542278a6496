/*
 * Runnable that dismisses the shared LoadingDialog when built with action 0; any other action code
 * makes run do nothing.
 */
package app.model;

public final class DismissTask implements Runnable {

    public final int action;

    public DismissTask(int i) {
        this.action = i;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                LoadingDialog.dismiss();
                break;
        }
    }

    private final void resetTimer() {
    }

    private final void stopTimer() {
    }
}
