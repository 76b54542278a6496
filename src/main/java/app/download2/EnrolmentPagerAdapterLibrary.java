package app.download2;

// Kind 4 of EnrolmentPagerAdapter (a profile host's contacts and album pages), moved out of it
// unchanged: its host ProfileTabHost and ContactFragment stand in no file of the tree, and no app
// code creates this kind. This file is not compiled (tools/left-out.txt).

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import com.ralravik.eclassstudent.R;
import app.ebook.AlbumGridFragment;
import app.ebook.ContactFragment;
import app.ebook.ProfileTabHost;

class EnrolmentPagerAdapterLibrary {
    public int kind;
    public Object host;

    public Fragment getItem(int position) {
        switch (kind) {
            case 4: {
                Fragment fragment;
	            ProfileTabHost self = (ProfileTabHost) host;
	            // Position 0 is contacts, and every other position gets the album grid.
	            if(position == 0) {
		            fragment = new ContactFragment();
	            } else {
		            fragment = new AlbumGridFragment();
	            }
                Bundle bundle = new Bundle();
                bundle.putInt("AppAccountID", self.accountId);
                bundle.putInt("AppStudentID", self.studentId);
                fragment.setArguments(bundle);
                return fragment;
	        }
        }
        return null;
    }

	public CharSequence getPageTitle(int position) {
        switch (kind) {
            case 4: {
		        ProfileTabHost self = (ProfileTabHost) host;
		        switch(position) {
			        case 0: return self.getString(R.string.android_filter_no_public);
			        case 1: return self.getString(R.string.my_album);
		        }
			    break;
	        }
        }
        return null;
    }
}
