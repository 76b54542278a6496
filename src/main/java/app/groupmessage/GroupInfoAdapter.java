/*
 * Member list adapter for the group info screen. The owning fragment fills userItems, groupItems,
 * owner and selectedPosition after construction and before the list is shown. Each bound row shows
 * a member's display name, an admin badge, and a horizontal nested list of that member's Category
 * entries taken from owner. The row whose id matches selectedPosition is relabelled and its nested
 * list hidden.
 */
package app.groupmessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import app.adapter.ViewInflater;
import app.ekey.SectionAdapter;
import app.model.AppGroupMember;
import app.model.UserInfo;
import app.notice.NotifyClickListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The mode is fixed by the constructor, and every cast depends on it. Mode 0 shows members:
 * userItems holds AppGroupMember, groupItems holds the parallel UserInfo list, and owner maps
 * intranet user id to Category lists. Mode 1 (media3's playback-speed list) stands in
 * GroupInfoAdapterLibrary.java.
 */
public final class GroupInfoAdapter
        extends RecyclerView.Adapter {
    /**
     * The constructor sets 0; getItemCount and onBindViewHolder branch on it.
     */
    public final int mode;
    public Object owner;
    /**
     * Despite its name this holds an intranet user id, compared against each row's
     * UserInfo.intranetUserId to find the viewing user's row.
     */
    public int selectedPosition;
    public Object userItems;
    public Object groupItems;
    public GroupInfoAdapter() {
        super();
        this.mode = 0;
    }

    @Override
    public final int getItemCount() {
        switch (mode) {
            case 0:
                // Counts userItems; groupItems must be at least as long, since onBindViewHolder
                // reads both at the same index.
                return ((ArrayList) userItems).size();
            default:
                return ((String[]) userItems).length;  
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        switch (mode) {
            case 0:
                UserGroupViewHolder userHolder = (UserGroupViewHolder) holder;
                // userItems and groupItems are index-aligned: entry i of groupItems is the
                // UserInfo looked up for member i.
                AppGroupMember appUserInfo = (AppGroupMember) ((ArrayList) userItems).get(position);
                UserInfo user = (UserInfo) ((ArrayList) groupItems).get(position);

                String title;

                String language = com.bumptech.glide.c_2.V();
                // If the returned string is exactly "en" the English name is used; otherwise the
                // Chinese name, falling back to English when it is empty, so nameCh "" with nameEn
                // "X" shows "X".
                if (language.equals("en")) {
                    title = user.nameEn;
                } else {
                    title = user.nameCh.equals("") ? user.nameEn : user.nameCh;
                }
                userHolder.titleText.setText(title);
                LinkedHashMap ownerGroup = (LinkedHashMap) owner;

                // Keys are boxed Integer ids, matching the int keys autoboxed when the fragment's
                // loadGroupUserMap fills the map.
                if (ownerGroup.containsKey(Integer.valueOf(user.intranetUserId))) {
                    Context context = userHolder.itemView.getContext();
                    userHolder.memberList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    ArrayList categoryList = (ArrayList) ownerGroup.get(Integer.valueOf(user.intranetUserId));
                    userHolder.memberList
                            .setAdapter(new SectionAdapter(position, categoryList));
                } else {
                    // Members with no rows still get an adapter over an empty list, so a recycled
                    // row never keeps the previous member's categories.
                    ArrayList categoryList = new ArrayList();
                    userHolder.memberList
                            .setAdapter(new SectionAdapter(position, categoryList));

                }
                // For the viewing user the name is replaced by a fixed string resource and the
                // nested list hidden; the else branch restores visibility because holders are
                // reused.
                if (selectedPosition == user.intranetUserId) {
                    userHolder.titleText.setText(userHolder.titleText.getContext().getString(R.string.index_other_tab_group_message_dialog_you_member));
                    userHolder.memberList.setVisibility(View.GONE);
                } else {
                    userHolder.memberList.setVisibility(View.VISIBLE);
                }
                int color2;
                // Badge color depends only on whether the static whitelistedNames set contains
                // "S".
                if (MyApplication.whitelistedNames.contains("S")) {
                    color2 = userHolder.titleText.getContext().getResources().getColor(R.color.label_0,
                            null);
                } else {
                    color2 = userHolder.titleText.getContext().getResources().getColor(R.color.lable_1,
                            null);
                }

                userHolder.adminBadge.setTextColor(color2);
                // Role "A" shows the badge; the explicit GONE keeps a recycled row from showing a
                // stale badge.
                if(appUserInfo.role.equals("A")) {
                    userHolder.adminBadge.setVisibility(View.VISIBLE);
                }else {
                    userHolder.adminBadge.setVisibility(View.GONE);
                }
            break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every mode inflates the same member row layout and returns a UserGroupViewHolder.
        switch (mode) {
            default:
                int layoutId = R.layout.position_message_row_item;
                View itemView = ViewInflater.inflate(
                    parent, 
                    layoutId, 
                    parent, 
                    false
                );
                UserGroupViewHolder userHolder = new UserGroupViewHolder(itemView);
                userHolder.titleText = itemView.findViewById(R.id.index_member_title);
                userHolder.adminBadge = itemView.findViewById(R.id.index_member_role);
                userHolder.memberList = itemView.findViewById(R.id.index_group_member_list);
                // The holder constructor sets action 0, so tapping a row has no effect.
                itemView.setOnClickListener(new ActionClickListener2(userHolder));
                return userHolder;
        }
    }
}
