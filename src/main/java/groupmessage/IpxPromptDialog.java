package groupmessage;

/**
 * The prompt that sends the school's students to the new app: its dialog, views and the action of
 * its positive button, as MainActivity builds them.
 */
public final class IpxPromptDialog {
    public boolean shown;
    public Object view;
    public Object messageView;
    public Object positiveButton;
    public Object negativeButton;
    public Object closeButton;
    public Object dialog;
    public Object clickListener;
}
