/*
 * Routes a view click to one of several unrelated handlers, chosen by the kind field, and each
 * handler casts the shared target to the type its kind expects. A handler acts only on its target
 * and on the clicked view: it dismisses or cancels a dialog, performs a menu action, pages a
 * calendar, sends dialog button messages, reloads a web view, collapses an action view or edits a
 * map of track overrides. Both fields are public and no branch changes them. Any kind without its
 * own case falls into the track-selection branch.
 */
package actions;

// Library branches that were merged into ViewClickListener and moved out of it, unchanged: a
// date picker's OK button (2), a bottom sheet's cancel on an outside touch (3), Material's navigation-menu presenter (12) and
// date-picker mode toggle (13), material-calendarview's arrows (14), AppCompat's AlertController
// buttons (15), a web bridge's buttons (16), an action mode's close button (17), the Toolbar's
// collapse button (18) and media3's TrackSelectionView (the default); and the close button of a payment dialog (24)
// that stands in no file of the tree. No app code creates these kinds. This file is not compiled (tools/left-out.txt).

import app.ble.SheetDialog;
import navmenu.NavMenuAdapter;
import navmenu.NavMenuPresenter;
import com.google.android.material.datepicker.j;
import com.google.android.material.internal.NavigationMenuItemView;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import app.DialogController;
import menu.MenuItemEntry;
import glue.ExpandedItemPresenter;
import tracks.TrackGroupEntry;
import tracks.TrackGroupKey;
import tracks.TrackOverride;
import collect.Path2;
import trackui.TrackViewTag;
import webbridge.WebBridgeController;
import webbridge.WebBridgeHolder;
import webbridge.WebBridgeListener;
import tasks.DeferredAction;
import actionmode.ActionModeHandle;
import dates.DatePickerDialog2;
import dates.DatePickerListener;

class ViewClickListenerLibrary {
    /**
     * Picks the branch in onClick; a target of the wrong type for its kind throws
     * ClassCastException at the branch's cast.
     */
    public int kind;
    public Object target;

    /**
     * Every branch returns directly, so the cases never fall through into one another.
     */
    public final void onClick(View view) {
        switch (this.kind) {
            case 24:
                ((app.payment4.PaymentDialog) this.target).dismiss();
                return;
            case 2: {
                final SimpleDateFormat dateFormat = DatePickerDialog2.dateFormat;
                final DatePickerDialog2 datePickerDialog2 = (DatePickerDialog2) this.target;
                // The selection is committed before the calendar is read, so the listener gets the
                // committed date; get(1), get(2) and get(5) are YEAR, zero-based MONTH and
                // DAY_OF_MONTH.
                datePickerDialog2.commitSelection();
                final Fragment listener = datePickerDialog2.listener;
                if (listener != null) {
                    final Calendar calendar = datePickerDialog2.calendar;
                    ((DatePickerListener) listener).onDateSet(datePickerDialog2, calendar.get(1), calendar.get(2), calendar.get(5));
                }
                // The dialog is dismissed even when no listener is set.
                datePickerDialog2.dismiss();
                return;
            }
            case 3: {
                final SheetDialog sheetDialog = (SheetDialog) this.target;
                // A sheet that is not cancelable, or not showing, ignores the outside touch
                // entirely.
                if (sheetDialog.cancelable && sheetDialog.isShowing()) {
                    // read the theme's close-on-touch-outside flag only once
                    if (!sheetDialog.closeOnTouchOutsideSet) {
                        final TypedArray array = sheetDialog.getContext()
                                .obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                        // A theme without the attribute counts as true, so the sheet then closes
                        // on an outside touch; the recycle call returns the TypedArray for reuse.
                        sheetDialog.closeOnTouchOutside = array.getBoolean(0, true);
                        array.recycle();
                        sheetDialog.closeOnTouchOutsideSet = true;
                    }
                    if (sheetDialog.closeOnTouchOutside) {
                        sheetDialog.cancel();
                    }
                }
                return;
            }
            case 12: {
                final NavigationMenuItemView itemView = (NavigationMenuItemView) view;
                final NavMenuPresenter presenter = (NavMenuPresenter) this.target;
                final NavMenuAdapter adapter = presenter.adapter;
                if (adapter != null) {
                    // Updates are suspended while the item action runs and resumed afterwards; if
                    // performItemAction throws, the flag stays true.
                    adapter.updateSuspended = true;
                }
                final MenuItemEntry itemData = itemView.getItemData();
                final boolean performed = presenter.menu.performItemAction(itemData, presenter, 0);
                boolean checkedChanged;
                // Only a checkable item whose action was performed becomes the checked item, and
                // only then is the menu view updated.
                if (itemData != null && itemData.isCheckable() && performed) {
                    presenter.adapter.setCheckedItem(itemData);
                    checkedChanged = true;
                } else {
                    checkedChanged = false;
                }
                // The adapter is read again here rather than reused from before the action.
                final NavMenuAdapter adapterAfter = presenter.adapter;
                if (adapterAfter != null) {
                    adapterAfter.updateSuspended = false;
                }
                if (checkedChanged) {
                    presenter.updateMenuView();
                }
                return;
            }
            case 13: {
                final j calendar = (j) this.target;
                final int selector = calendar.e;
                // A selector of 2 passes 1 and a selector of 1 passes 2; any other value leaves
                // the click without effect.
                if (selector == 2) {
                    calendar.D(1);
                    return;
                }
                if (selector == 1) {
                    calendar.D(2);
                }
                return;
            }
            case 14: {
                final MaterialCalendarView materialCalendarView = (MaterialCalendarView) this.target;
                // The clicked view is matched by identity; one view moves the pager one page
                // forward, the other one page back, both with smooth scrolling, and any other view
                // does nothing.
                if (view == materialCalendarView.d) {
                    final ViewPager pager = materialCalendarView.e;
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                    return;
                }
                if (view == materialCalendarView.c) {
                    final ViewPager pager = materialCalendarView.e;
                    pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                    return;
                }
                return;
            }
            case 15: {
                final DialogController controller = (DialogController) this.target;
                Message message = null;
                if (view == controller.positiveButton && controller.positiveMessage != null) {
                    // Message.obtain copies the stored message, so the original stays available
                    // for later clicks after the copy is sent.
                    message = Message.obtain(controller.positiveMessage);
                } else if (view == controller.negativeButton && controller.negativeMessage != null) {
                    message = Message.obtain(controller.negativeMessage);
                } else if (view == controller.neutralButton && controller.neutralMessage != null) {
                    message = Message.obtain(controller.neutralMessage);
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // This second message, carrying the dialog, is sent for every click, even when no
                // button matched or its message was null.
                controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
                return;
            }
            case 16: {
                final WebBridgeListener listener = ((WebBridgeHolder) this.target).listener;
                // Without a listener the click does nothing and the view stays enabled.
                if (listener != null) {
                    // The view is disabled before anything else, and a DeferredAction for it is
                    // posted to run 256 ms later.
                    view.setEnabled(false);
                    WebBridgeHolder.handler.postDelayed(new DeferredAction(14, view), 256L);
                    final WebBridgeHolder holder = (WebBridgeHolder) this.target;
                    if (view == holder.primaryButton) {
                        final WebBridgeController controller = (WebBridgeController) listener;
                        synchronized (controller) {
                            controller.onPrimaryClick();
                        }
                    } else if (view == holder.reloadButton) {
                        synchronized ((WebBridgeController) listener) {
                            holder.getWebView().reload();
                            // Visibility 4 is INVISIBLE, so the refresh button keeps its space in
                            // the layout.
                            holder.getRefreshButton().setVisibility(4);
                        }
                    }
                }
                return;
            }
            case 17:
                ((ActionModeHandle) this.target).finish();
                return;
            case 18: {
                final ExpandedItemPresenter presenter = ((Toolbar) this.target).f0;
                MenuItemEntry expandedItem = null;
                // Nothing happens unless the presenter exists and holds an expanded item.
                if (presenter != null) {
                    expandedItem = presenter.currentExpandedItem;
                }
                if (expandedItem != null) {
                    expandedItem.collapseActionView();
                }
                return;
            }
            default: {
                final TrackSelectionView trackSelectionView = (TrackSelectionView) this.target;
                final CheckedTextView c = trackSelectionView.c;
                final HashMap<TrackGroupKey, TrackOverride> g = trackSelectionView.g;
                if (view == c) {
                    // Either of the two fixed views clears every override, differing only in the
                    // boolean they store.
                    trackSelectionView.l = true;
                    g.clear();
                }
                else if (view == trackSelectionView.d) {
                    trackSelectionView.l = false;
                    g.clear();
                }
                else {
                    trackSelectionView.l = false;
                    final Object tag = view.getTag();
                    // A view without a tag throws NullPointerException here, before the cast.
                    tag.getClass();
                    final TrackViewTag trackViewTag = (TrackViewTag) tag;
                    final TrackGroupEntry groupEntry = trackViewTag.group;
                    final TrackGroupKey groupKey = groupEntry.trackGroup;
                    final TrackOverride override = g.get(groupKey);
                    final int index = trackViewTag.index;
                    if (override == null) {
                        // Unless multiple groups are allowed, any other group's override is
                        // dropped first, so at most one group keeps one.
                        if (!trackSelectionView.i && g.size() > 0) {
                            g.clear();
                        }
                        g.put(groupKey, new TrackOverride(groupKey, Path2.of(index)));
                    }
                    else {
                        final ArrayList<Integer> indices = new ArrayList<Integer>(override.trackIndices);
                        final boolean checked = ((CheckedTextView) view).isChecked();
                        final boolean adaptive = trackSelectionView.h && groupEntry.adaptiveSupported;
                        final boolean multiple = adaptive || (trackSelectionView.i && trackSelectionView.f.size() > 1);
                        // Example: indices [2], the view for index 2 checked and multiple true
                        // gives an empty list, so the group's override is removed; with [0, 2]
                        // only 0 would remain.
                        if (checked && multiple) {
                            indices.remove(Integer.valueOf(index));
                            if (indices.isEmpty()) {
                                g.remove(groupKey);
                            }
                            else {
                                g.put(groupKey, new TrackOverride(groupKey, indices));
                            }
                        }
                        else if (!checked) {
                            if (adaptive) {
                                indices.add(Integer.valueOf(index));
                                g.put(groupKey, new TrackOverride(groupKey, indices));
                            }
                            else {
                                g.put(groupKey, new TrackOverride(groupKey, Path2.of(index)));
                            }
                        }
                    }
                }
                // Runs after every branch, including one that left the map unchanged.
                trackSelectionView.a();
                return;
            }
        }
    }
}
