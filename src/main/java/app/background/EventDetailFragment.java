/*
 * Shows one calendar event from its argument bundle: onCreate turns the EventType code into a
 * localized label and fills --- for an empty venue or nature, then onCreateView writes the values
 * into the layout and shows each optional row (association, time, email, contact, website, sport)
 * only when its value is non-empty. The toolbar home item pops the fragment off the back stack.
 */
package app.background;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ToolbarActivity;
import app.util.StringUtils;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.bumptech.glide.c_2;

public class EventDetailFragment extends Fragment
{

public String title;
public String content;
public String date;
public String eventTypeLabel;
public String venue;
public String nature;
public Bundle args;
public View rootView;

public EventDetailFragment()
{
    title = "";
    content = "";
    date = "";
    eventTypeLabel = "";
    venue = "";
    nature = "";
}

@Override
public final void onCreate(Bundle bundle)
{
    super.onCreate(bundle);
    // Needed for the toolbar's home item to reach onOptionsItemSelected.
    setHasOptionsMenu(true);
    MyApplication app = (MyApplication)getActivity().getApplicationContext();
    // EventType, Venue, Nature, Association, EventStartTime, Email, ContactNo, Website and
    // SportType must hold non-null strings: equals or length() is called on them here and again in
    // onCreateView, so an absent key throws NullPointerException.
    args = getArguments();
    title = args.getString("Title");
    content = args.getString("Content");
    date = args.getString("Date");
    String appTag = MyApplication.appTag;
    // The same two-letter codes CalendarFragment2 uses for day marks; any other code shows ---.
    if(args.getString("EventType").equals("PH"))
    {
        eventTypeLabel = getResources().getString(R.string.event_type_public_holiday);
    } else
    if(args.getString("EventType").equals("SH"))
    {
        eventTypeLabel = getResources().getString(R.string.event_type_school_holiday);
    } else
    if(args.getString("EventType").equals("SE"))
    {
        eventTypeLabel = getResources().getString(R.string.event_type_school_event);
    } else
    if(args.getString("EventType").equals("AE"))
    {
        eventTypeLabel = getResources().getString(R.string.event_type_academic);
    } else
    if(args.getString("EventType").equals("GE"))
    {
        eventTypeLabel = getResources().getString(R.string.event_type_group);
    } else
    {
        eventTypeLabel = "---";
    }
    // Venue and nature rows always show, so --- stands in for an empty value; the optional rows
    // are instead hidden when empty.
    if(args.getString("Venue").length() > 0)
    {
        venue = args.getString("Venue");
    } else
    {
        venue = "---";
    }
    if(args.getString("Nature").length() > 0)
    {
        nature = args.getString("Nature");
    } else
    {
        nature = "---";
    }
    if(args.getString("Association").length() > 0)
    {
        String assoc = args.getString("Association");
    }
    if(args.getString("EventStartTime").length() > 0)
    {
        String eventStart = args.getString("EventStartTime");
        String eventEnd = args.getString("EventEndTime");
    }
    if(args.getString("Email").length() > 0)
    {
        String email = args.getString("Email");
    }
    if(args.getString("ContactNo").length() > 0)
    {
        String contactNo = args.getString("ContactNo");
    }
    if(args.getString("Website").length() > 0)
    {
        String website = args.getString("Website");
    }
    if(args.getString("SportType").length() > 0)
    {
        String sportType = args.getString("SportType");
    }
}

@Override
public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState)
{
    rootView = inflater.inflate(R.layout.fragment_event_detail, container, false);
    Toolbar toolbar = rootView.findViewById(R.id.toolbar);
    String	appTag = MyApplication.appTag;
    toolbar.setTitle(R.string.school_calendar_title);
    StringUtils.setupToolbar((ToolbarActivity)getActivity(), toolbar,
                             R.drawable.ic_close_white, true);
    ((TextView)rootView.findViewById(R.id.event_title)).setText(title);
    ((TextView)rootView.findViewById(R.id.event_content)).setText(
        c_2.htmlToText( content));
    ((TextView)rootView.findViewById(R.id.event_date)).setText(date);
    ((TextView)rootView.findViewById(R.id.event_type)).setText(eventTypeLabel);
    ((TextView)rootView.findViewById(R.id.event_venue)).setText(venue);
    ((TextView)rootView.findViewById(R.id.event_nature)).setText(nature);
    TextView lblAssociation = rootView.findViewById(R.id.event_association_label);
    TextView txtAssociation = rootView.findViewById(R.id.event_association);
    View layAssociation = rootView.findViewById(R.id.event_association_layout);
    TextView lblEventTime = rootView.findViewById(R.id.event_time_label);
    TextView txtEventTime = rootView.findViewById(R.id.event_time);
    View layEventTime = rootView.findViewById(R.id.event_time_layout);
    TextView lblEmail = rootView.findViewById(R.id.event_email_label);
    TextView txtEmail = rootView.findViewById(R.id.event_email);
    View layEmail = rootView.findViewById(R.id.event_email_layout);
    TextView lblContactNo = rootView.findViewById(R.id.event_contact_label);
    TextView txtContactNo = rootView.findViewById(R.id.event_contact);
    View	layContactNo	= rootView.findViewById(R.id.event_contact_layout);
    TextView lblWebsite = rootView.findViewById(R.id.event_website_label);
    TextView txtWebsite = rootView.findViewById(R.id.event_website);
    View	layWebsite	= rootView.findViewById(R.id.event_website_layout);
    TextView lblSportType = rootView.findViewById(R.id.event_sport_label);
    TextView txtSportType = rootView.findViewById(R.id.event_sport);
    View	laySportType	= rootView.findViewById(R.id.event_sport_layout);
    // All optional rows start hidden because showRow only ever makes rows visible.
    lblAssociation.setVisibility(View.GONE);
    txtAssociation.setVisibility(View.GONE);
    layAssociation.setVisibility(View.GONE);
    lblEventTime.setVisibility(View.GONE);
    txtEventTime.setVisibility(View.GONE);
    layEventTime.setVisibility(View.GONE);
    lblEmail.setVisibility(View.GONE);
    txtEmail.setVisibility(View.GONE);
    layEmail.setVisibility(View.GONE);
    lblContactNo.setVisibility(View.GONE);
    txtContactNo.setVisibility(View.GONE);
    layContactNo.setVisibility(View.GONE);
    lblWebsite.setVisibility(View.GONE);
    txtWebsite.setVisibility(View.GONE);
    layWebsite.setVisibility(View.GONE);
    lblSportType.setVisibility(View.GONE);
    txtSportType.setVisibility(View.GONE);
    laySportType.setVisibility(View.GONE);
    showRow(lblAssociation, txtAssociation, layAssociation, args.getString("Association"));
    // Both parts present, 09:00 and 10:30 give 09:00 - 10:30; an empty or null end shows the start
    // alone, and an empty start keeps the row hidden even with an end.
    String eventStart = args.getString("EventStartTime");
    String eventEnd = args.getString("EventEndTime");
    if(eventStart.length() > 0 && eventEnd != null && eventEnd.length() > 0)
    {
        eventStart = eventStart + " - " + eventEnd;
    }
    showRow(lblEventTime, txtEventTime, layEventTime, eventStart);
    showRow(lblEmail, txtEmail, layEmail, args.getString("Email"));
    showRow(lblContactNo, txtContactNo, layContactNo, args.getString("ContactNo"));
    showRow(lblWebsite, txtWebsite, layWebsite, args.getString("Website"));
    showRow(lblSportType, txtSportType, laySportType, args.getString("SportType"));
    return rootView;
}

/**
 * An empty value leaves the row as the caller set it; a null value throws.
 */
private static void showRow(TextView lbl, TextView txt, View lay, String value)
{
    if(value.length() > 0)
    {
        txt.setText(value);
        lbl.setVisibility(View.VISIBLE);
        txt.setVisibility(View.VISIBLE);
        lay.setVisibility(View.VISIBLE);
    }
}

@Override
public final boolean onOptionsItemSelected(MenuItem item)
{
    switch(item.getItemId())
    {
        // android.R.id.home is the toolbar's navigation button; super is still called and its
        // result returned.
        case android.R.id.home:
            getActivity().getSupportFragmentManager().popBackStack();
            break;
    } // switch

    return super.onOptionsItemSelected(item);
}

/**
 * Casts the host to MainActivity on each resume, so this fragment must be hosted there; 9 is
 * passed unchanged to checkMenuItem.
 */
@Override
public final void onResume()
{
    super.onResume();
    ((MainActivity)getActivity()).checkMenuItem(9);
}

}
