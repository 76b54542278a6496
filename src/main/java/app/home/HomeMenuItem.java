package app.home;

/** A module tile of the home screen: its item type picks the screen that ViewClickListener kind 11 opens. */
public final class HomeMenuItem {
    public HomeClickListener listener;
    public int itemType;
}
