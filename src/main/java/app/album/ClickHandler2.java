/*
 * Acts as one click listener whose kind picks one of four behaviours, and owner, holder and item
 * change type with the kind. Kind 0 passes a media tap and the holder's current adapter position
 * to the MediaAdapter's fragment. Kind 1 starts a key slot action or a default key dialog from an
 * e-key list. Kind 2 moves the single highlighted row of a PaymentMethodListAdapter and shows the
 * chosen Folder's details. Every other kind opens an attendance detail dialog; every cast must
 * match the kind given at construction, or the click throws ClassCastException.
 */
package app.album;

import app.ekey.EKeyFragment;
import app.ekey.EKeyPeriodFragment;
import app.ekey.KeyListAdapter;
import app.ekey.KeyViewHolder;
import app.ekey.PaymentMethodListAdapter;
import app.ekey.SingleTextHolder;
import app.model.EKeyInfo;
import app.model.Folder;
import app.model.LessonAttendance;
import app.model.PhotoItem;
import attendance.AttendanceDetailDialog;
import attendance.AttendanceViewHolder;
import java.time.DayOfWeek;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.c_2;
import com.ralravik.eclassstudent.R;

public final class ClickHandler2 implements View.OnClickListener
{

    /**
     * In the attendance branch, holder is the LessonAttendance data and item is the
     * AttendanceViewHolder, the reverse of the roles the names suggest.
     */
    public final int kind;
    public final Object owner;
    public final Object holder;
    public final Object item;

    public ClickHandler2(Object owner, Object holder, Object item, int kind)
    {
        this.kind = kind;
        this.owner = owner;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view)
    {
        Object owner = this.owner;
        Object holder = this.holder;
        Object item = this.item;
        switch(this.kind)
        {
        case 0: 
        {
            // The position is read at click time, so it reflects where the row is now rather than
            // where it was bound.
            int pos0 = ((MediaViewHolder) holder).getAdapterPosition();
            AlbumPhotoFragment host = ((MediaAdapter) owner).listener;
            // With no listener set, the tap is ignored.
            if (host != null) {
                host.onPhotoClick((PhotoItem) item, pos0);
            }
            return;
        }
        case 1:
        {
            EKeyFragment eKeyFragment = ((KeyListAdapter)owner).fragment;

            if(eKeyFragment != null)
            {
                View key_button = ((KeyViewHolder)holder).itemView;
                EKeyInfo keyInfo = (EKeyInfo)item;
                int currentKeyStatus = keyInfo.keyStatus;
                // As a slot's tap: key status 0 and 1 start a slot action; status 2 only opens the
                // default key dialog; other values do nothing.
                if(currentKeyStatus == 1 ||
                   currentKeyStatus == 0)
                {
                    // pendingKeyAction is set before handleSlotAction runs, so repeat taps on
                    // status 0 or 1 keys are ignored while it stays true.
                    if(!eKeyFragment.pendingKeyAction)
                    {
                        eKeyFragment.pendingKeyAction = true;
                        eKeyFragment.selectedKey = keyInfo;
                        eKeyFragment.selectedView = key_button;
                        eKeyFragment.handleSlotAction(1, key_button, keyInfo);
                    }
                } else if (currentKeyStatus == 2)
                {
                    eKeyFragment.showDefaultKeyDialog();
                }
            }
            return;
        }
        case 2:
        {
            PaymentMethodListAdapter ad = (PaymentMethodListAdapter) owner;
            // The old row is notified before selectedIndex changes and the new row after, so both
            // are rebound. For example, going from 2 to 5 redraws rows 2 and 5.
            ad.notifyItemChanged(ad.selectedIndex);
            ad.selectedIndex = ((SingleTextHolder) holder).getLayoutPosition();
            ad.notifyItemChanged(ad.selectedIndex);
            
            EKeyPeriodFragment fragment = (EKeyPeriodFragment) ad.host;
            // With no host fragment, only the highlight moves.
            if (fragment != null) {
                Folder folder = (Folder) item;
                fragment.populateDetails(folder);
            }
            return;
        }
        default:
        {
            String subject;
            // When c_2.V() equals "en" the English subject and location are used; otherwise the
            // local ones are.
            if (c_2.V().equals("en"))
            {
                subject = ((LessonAttendance) holder).subjectEnglish;
            }
            else
            {
                subject = ((LessonAttendance) holder).subjectLocal;
            }

            AttendanceDetailDialog timetablePopupWindow = new AttendanceDetailDialog();
            Bundle args = new Bundle();

            String day;
            // The day name comes from comparing selectedIndex with DayOfWeek values. Anything
            // other than Sunday to Friday falls through to Saturday.
            if (((PaymentMethodListAdapter) owner).selectedIndex == DayOfWeek.SUNDAY.getValue())
            {
                // host must be a Context for getString to work.
                day = ((Context) ((PaymentMethodListAdapter) owner).host).getString(R.string.sunday);
            }
            else if (((PaymentMethodListAdapter) owner).selectedIndex == DayOfWeek.MONDAY.getValue())
            {
                day = ((Context) ((PaymentMethodListAdapter) owner).host).getString(R.string.monday);
            }
            else if (((PaymentMethodListAdapter) owner).selectedIndex == DayOfWeek.TUESDAY.getValue())
            {
                day = ((Context) ((PaymentMethodListAdapter) owner).host).getString(R.string.tuesday);
            }
            else if (((PaymentMethodListAdapter) owner).selectedIndex == DayOfWeek.WEDNESDAY.getValue())
            {
                day = ((Context) ((PaymentMethodListAdapter) owner).host).getString(R.string.wednesday);
            }
            else if (((PaymentMethodListAdapter) owner).selectedIndex == DayOfWeek.THURSDAY.getValue())
            {
                day = ((Context) ((PaymentMethodListAdapter) owner).host).getString(R.string.thursday);
            }
            else if (((PaymentMethodListAdapter) owner).selectedIndex == DayOfWeek.FRIDAY.getValue())
            {
                day = ((Context) ((PaymentMethodListAdapter) owner).host).getString(R.string.friday);
            }
            else
            {
                day = ((Context) ((PaymentMethodListAdapter) owner).host).getString(R.string.saturday);
            }


            // The date is followed by the day in brackets, for example date D with index 1 gives
            // "D (Monday)".
            args.putString("Date", "" + ((LessonAttendance) holder).date + " (" + day + ")");
            args.putString("LessonNum", Integer.toString(((LessonAttendance) holder).lessonNum));
            args.putString("Subject", subject);
            args.putString("Time", ((LessonAttendance) holder).time);
            args.putString("Location", c_2.V().equals("en") ? ((LessonAttendance) holder).locationEng : ((LessonAttendance) holder).locationCh);
            args.putInt("Status", ((LessonAttendance) holder).status);
            args.putString("StatusName", ((LessonAttendance) holder).statusName);
            args.putString("Reason", ((LessonAttendance) holder).reason);

            timetablePopupWindow.setArguments(args);


            // The dialog uses the fragment manager of the item view's context, which must be a
            // FragmentActivity. No tag is given.
            timetablePopupWindow.show(((FragmentActivity) ((AttendanceViewHolder) item).itemView.getContext()).getSupportFragmentManager(),
                    null);

            return;
        }
        }
    }

    // The position argument is ignored; this handler always acts as kind 2.
    public ClickHandler2(PaymentMethodListAdapter owner, SingleTextHolder holder, int position, Folder item)
    {
        this.kind = 2;
        this.owner = owner;
        this.holder = holder;
        this.item = item;
    }
}
