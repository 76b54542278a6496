/*
 * Hosts HomeworkFragment in the weekly diary homework container, passing the whole launching
 * extras bundle on as the fragment's arguments.
 */
package com.ralravik.eclassstudent.weeklydiary;

import app.ToolbarActivity;
import app.homework.HomeworkFragment;
import app.helper.ActivityHelper;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public class WeeklyDiaryHomeworkActivity extends ToolbarActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityHelper.applyLocale(this);
        setContentView(R.layout.weekly_diary_homework_layout);
        ActivityHelper.applyContentStyle(this);
        Bundle extras = getIntent().getExtras();
        extras.getInt("appStudentID");
        String appTag = MyApplication.appTag;
        Fragment homeworkFragment = new HomeworkFragment();
        homeworkFragment.setArguments(extras);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        supportFragmentManager.getClass();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // replace swaps out whatever fragment the container holds, so when the activity is
        // recreated the restored fragment gives way to a fresh one instead of a second copy
        // stacking on top.
        fragmentTransaction.replace(R.id.weekly_diary_homework_container, homeworkFragment, null);
        fragmentTransaction.commit();
    }
}
