/*
 * One pager adapter serves several tabbed screens. The kind code chosen at construction names the
 * host fragment's type, and each method casts host to that type and reads its fields to build
 * pages, titles and counts. getItem creates a new child fragment with an argument Bundle, mostly
 * the account and student ids plus the position as PageStatus. getItemPosition starts a reload in
 * an existing page as a side effect, and getCount fixes the number of pages. The kind must match
 * the host's class, or the casts throw ClassCastException.
 */
package app.download2;

import app.background.BackgroundTask;

import app.homework.ArticleListFragment;
import app.homework.ArticleLoadTask;
import app.homework.HomeworkFragment;
import app.homework.HomeworkListFragment;
import app.homework.HomeworkLoadTask;
import app.homework.WeeklyDiaryFragment;

import app.ebook.ELibraryTabsFragment;
import app.ebook.NoticeFragment;
import app.ebook.PenaltyFragment;
import app.ebook.ReserveWebFragment;
import app.ebook.ReservedBooksFragment;

import app.search.HomeTabsFragment;
import app.search.ItemListFragment;

import app.groupmessage.GroupMessageFragment;
import app.groupmessage.MessageListFragment;
import app.groupmessage.MessageLoadTask;

import app.homework2.QueryFragment;

import app.survey.SurveyListFragment;
import app.survey.SurveyTabFragment;

import announcement.NewsPagerFragment;
import announcement.SchoolNewsListFragment;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralravik.eclassstudent.R;
import com.bumptech.glide.c_2;

public final class EnrolmentPagerAdapter extends FragmentPagerAdapter {
    public final int kind;
    public final Fragment host;
    public EnrolmentPagerAdapter(Fragment fragment, FragmentManager fm, int i) { super(fm); kind = i; host = fragment; }
    @Override
    public Fragment getItem(int position) {
        switch(kind) {
            case 0: {
                EnrolmentFragment self = (EnrolmentFragment) host;
                // With two tabs, position 0 is the club page and 1 is the activity page; with one
                // tab, hasClub picks the page, so tabCount 1 with hasClub false gives the activity
                // URL. Each URL appends the charactor and parLang query parameters to helperUrl.
                String url = self.tabCount == 2
                        ? position == 0 ? self.helperUrl + "&charactor=club&parLang=" + c_2.V()
                        : self.helperUrl + "&charactor=activity&parLang=" + c_2.V()
                        : self.hasClub ? self.helperUrl + "&charactor=club&parLang=" + c_2.V()
                        : self.helperUrl + "&charactor=activity&parLang=" + c_2.V();
                Fragment fragment = new WebContentFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("AppStudentID", self.studentId);
                bundle.putString("Url", url);
                bundle.putInt("PageCount", self.tabCount);
                fragment.setArguments(bundle);
                return fragment;
            }
            case 1: {
                SurveyTabFragment self = (SurveyTabFragment) host;
                Fragment fragment = new SurveyListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("AppAccountID", self.accountId);
                bundle.putInt("AppStudentID", self.studentId);
                bundle.putInt("PageStatus", position);
                fragment.setArguments(bundle);
                return fragment;
            }
            case 2: {
	            HomeworkFragment self = (HomeworkFragment) host;
                Fragment fragment = new ArticleListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("appAccountID", self.accountId);
                bundle.putInt("appStudentID", self.studentId);
                // This kind uses the lower-case keys appAccountID and appStudentID, unlike the
                // other kinds.
                bundle.putInt("PageStatus", position);
                fragment.setArguments(bundle);
                return fragment;
            }
            case 3: {
	            WeeklyDiaryFragment self = (WeeklyDiaryFragment) host;
                Fragment fragment = new HomeworkListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("AppAccountID", self.accountId);
                bundle.putInt("AppStudentID", self.studentId);
                bundle.putInt("PageStatus", position);
                fragment.setArguments(bundle);
                return fragment;
            }
            case 5: {
                Fragment fragment;
	            ELibraryTabsFragment self = (ELibraryTabsFragment) host;
	            // Positions are offset by initialTab: a page's index minus initialTab gives its
	            // position. For example, with initialTab 1, position 0 is NoticeFragment and 2 is
	            // PenaltyFragment, and ReserveWebFragment is never created because its position
	            // would be -1. A position that matches none returns null.
	            if (position == (0 - self.initialTab)) fragment = new ReserveWebFragment();
                else if(position == (1 - self.initialTab)) fragment = new NoticeFragment();
	            else if(position == (2 - self.initialTab)) fragment = new ReservedBooksFragment();
	            else if(position == (3 - self.initialTab)) fragment = new PenaltyFragment();
                else fragment = null;
                if (fragment != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", self.accountId);
                    bundle.putInt("AppStudentID", self.studentId);
                    fragment.setArguments(bundle);
                }
	            return fragment;
	        }
            case 6: {
                HomeTabsFragment self = (HomeTabsFragment) host;
                Fragment fragment = new ItemListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("AppAccountID", self.accountId);
                bundle.putInt("AppStudentID", self.studentId);
                bundle.putInt("PageStatus", position);
                fragment.setArguments(bundle);
		        return fragment;
	        }
            case 7: {
	            GroupMessageFragment self = (GroupMessageFragment) host;
                // The user id is read through the host's userInfo, so userInfo must be non-null
                // when pages are built.
                int userID = self.userInfo.appUserInfoId;
                Fragment fragment = new MessageListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("AppUserInfoID", userID);
                bundle.putInt("AppAccountID", self.accountId);
                bundle.putInt("Page", position);
                // ShowOneToOne is always 0 here, and AllowCreateGroup passes on the host's
                // canCreateGroup value.
                bundle.putInt("ShowOneToOne", 0);
                bundle.putInt("AllowCreateGroup", self.canCreateGroup);
                fragment.setArguments(bundle);
                return fragment;
	        }
            case 8: {
	            QueryFragment self = (QueryFragment) host;
                Fragment fragment = new app.homework2.HomeworkFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("AppAccountID", self.accountId);
                bundle.putInt("AppStudentID", self.studentId);
                bundle.putInt("PageStatus", position);
                bundle.putInt("ToDoSortID", self.toDoSortId);
                fragment.setArguments(bundle);
                return fragment;
	        }
            default: {
                // Any kind not listed above, such as 9, expects a NewsPagerFragment host.
                NewsPagerFragment self = (NewsPagerFragment) host;
                Fragment fragment = new SchoolNewsListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("AppAccountID", self.accountId);
                bundle.putInt("AppStudentID", self.studentId);
                bundle.putInt("PageStatus", position);
                fragment.setArguments(bundle);
                return fragment;
            }
	    }
	}

	@Override
    public int getItemPosition(Object object) {
        switch(kind) {
	        case 1:
			if (object instanceof SurveyListFragment) {
				new BackgroundTask(2, (SurveyListFragment) object).execute(new Void[0]);
			}
			break;

	        case 2:
			if (object instanceof ArticleListFragment) {
				new ArticleLoadTask((ArticleListFragment) object, 1).execute(new Void[0]);
			}
			break;

	        case 3:
			if (object instanceof HomeworkListFragment) {
				WeeklyDiaryFragment hf = (WeeklyDiaryFragment) host;
				// lastResultCode 1 runs loads 0 and 1, and any other value runs only load 1.
				// Resetting it to 0 afterwards means only the first refresh after it is set runs
				// both.
				if (hf.lastResultCode == 1) {
					new HomeworkLoadTask((HomeworkListFragment) object, 0).execute(new Void[0]);
					new HomeworkLoadTask((HomeworkListFragment) object, 1).execute(new Void[0]);
				} else {
					new HomeworkLoadTask((HomeworkListFragment) object, 1).execute(new Void[0]);
				}
				hf.lastResultCode = 0;
			}
			break;

	        case 6:
			if ((object instanceof ItemListFragment)) {
				new BackgroundTask(11, (ItemListFragment) object).execute(new Void[0]);
			}
			break;

	        case 7:
			if (object instanceof MessageListFragment) {
				GroupMessageFragment gf = (GroupMessageFragment) host;
				int groupId = gf.newGroupId;
				// The shared thread pool executor lets this task run alongside other AsyncTasks
				// instead of queuing behind them on the serial executor.
				new MessageLoadTask(groupId, 0, (MessageListFragment) object).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			}
			break;

	        case 8:
			if (object instanceof app.homework2.HomeworkFragment) {
				app.homework2.HomeworkFragment hf = (app.homework2.HomeworkFragment) object;
				new BackgroundTask(15, hf).execute(new Void[0]);
			}
			break;

	        case 9:
			if (object instanceof SchoolNewsListFragment) {
				((SchoolNewsListFragment) object).reloadNews();
			}
			break;

	    }
	    return super.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Each kind's titles follow the same choices as getItem. Any position without a title, and
		// any case that reaches a break, returns an empty string.
		switch(kind) {
	        case 0: {
		        EnrolmentFragment self = (EnrolmentFragment) host;
		        // This makes the same club or activity choice as the URL in getItem, so each tab's
		        // title matches its page.
		        return self.tabCount == 2 ? position == 0 ? self.getString(R.string.enrolment_tab_club) : self.getString(R.string.enrolment_tab_activity)
		                : self.hasClub ? self.getString(R.string.enrolment_tab_club) : self.getString(R.string.enrolment_tab_activity);
	        }
	        case 1: {
		        SurveyTabFragment self = (SurveyTabFragment) host;
			    switch (position) {
				    case 0: return self.tabTitle1;
				    case 1: return self.tabTitle2;
				    case 2: return self.tabTitle3;
				}
			    break;
	        }
	        case 2: {
		        HomeworkFragment self = (HomeworkFragment) host;
		        switch (position) {
			        case 0: return self.title;
			        case 1: return self.subtitle;
			    }
			    break;
            }
            case 3: {
		    WeeklyDiaryFragment self = (WeeklyDiaryFragment) host;
		        switch (position) {
			        case 0: return self.title;
			        case 1: return self.subtitle;
			    }
			    break;
            }
            case 5: {
	            ELibraryTabsFragment self = (ELibraryTabsFragment) host;
	            // With a reserve URL, the four titles are ebook, physical, reserved and history;
	            // without it, the three are physical, reserved and history, matching getCount.
	            if (position == 0) return self.hasReserveUrl ? self.ebookTitle : self.physicalBookTitle;
	            else if(position == 1) return self.hasReserveUrl ? self.physicalBookTitle : self.reservedTitle;
	            else if(position == 2) return self.hasReserveUrl ? self.reservedTitle : self.historyTitle;
	            else if(position == 3) return self.historyTitle;
		        break;
	        }
	        case 6: {
				HomeTabsFragment self = (HomeTabsFragment) host;
				switch (position) {
					case 0: return self.label;
					case 1: return self.title;
					case 2: return self.searchHint;
				}
				break;
	        }
            case 7: {
	            GroupMessageFragment self = (GroupMessageFragment) host;
	            switch(position) {
	            	case 0: return self.title;
		            case 1: return self.subtitle;
	            }
	            break;
	        }
            case 8: {
	            QueryFragment self = (QueryFragment) host;
	            switch(position) {
	            	case 0: return self.firstTabTitle;
		            case 1: return self.secondTabTitle;
		            case 2: return self.thirdTabTitle;
	            }
	            break;
	        }
	        default: {
		        NewsPagerFragment self = (NewsPagerFragment) host;
			    String announcement = self.settingsStore.getSchoolFlagValue(self.school.id, "HideClassTeacherAnnouncementAndMessage");
			    // A missing flag counts as "1", so it picks the same titles as any value other
			    // than "0".
			    if(announcement == null) announcement = "1";
			    switch (position) {
				    case 0:
					    // Schools whose type is not "P" get titleSubD, titleSubC and titleSubE.
					    // Type "P" with flag "0" gets titleMain, titleSubA and titleSubB. Type "P"
					    // with any other flag gets titleSubD for all three tabs.
					    return !self.school.type.equals("P") ? self.titleSubD : announcement.equals("0") ? self.titleMain : self.titleSubD;
				    case 1:
					    return !self.school.type.equals("P") ? self.titleSubC : announcement.equals("0") ? self.titleSubA : self.titleSubD;
				    case 2:
					    return !self.school.type.equals("P") ? self.titleSubE : announcement.equals("0") ? self.titleSubB : self.titleSubD;
			    }
	        }
        }
        return "";
	}
	@Override
	public int getCount() {
        switch(kind) {
	        case 0: return ((EnrolmentFragment) host).tabCount;
	        case 1: return 3;
            case 2: return 2;
            case 3: return 2;
            case 4: return 2;
            case 5: return ((ELibraryTabsFragment) host).hasReserveUrl ? 4 : 3;
	        case 6: return ((HomeTabsFragment) host).tabCount;
            case 7: return 1;
            case 8: return 3;
            default: return 3;
        }
    }
}
