package mailbox;

/** The iMail page's scroll callback, as ObservableWebView keeps it (a MixedTaskHandler holding the screen). */
public interface Provider {
}
