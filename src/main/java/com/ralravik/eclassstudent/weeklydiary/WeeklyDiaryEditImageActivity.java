/*
 * Shows one weekly diary image with an action button and a delete button, and hands the caller's
 * list state back on exit. Intent extras pick the mode: IsTemp chooses a local file or a network
 * URL, NewEdit and isEditing choose edit or view, and ShowInList chooses the action button's
 * label. Clicks go to WeeklyDiaryImageClickListener with mode 0 for the action button and 1 for
 * delete; back or Up returns ShowInList, Delete and Position.
 */
package com.ralravik.eclassstudent.weeklydiary;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import app.ToolbarActivity;
import app.util.BitmapHelper;
import app.homework.WeeklyDiaryImageClickListener;
import app.holder.ObjectHolder;
import com.android.volley.toolbox.ImageLoader;
import app.helper.ActivityHelper;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

public class WeeklyDiaryEditImageActivity extends ToolbarActivity {
    public MyApplication application;
    public Button actionButton;
    public Button deleteButton;
    public FadeInNetworkImageView imageView;
    public BitmapHelper bitmapHelper;
    public int showInList;
    public int position;
    public int newEdit;
    public int editing;
    /**
     * Starts at 0 and is never set within this class; its current value goes back as the Delete
     * extra.
     */
    public int deleteFlag = 0;

    @Override
    public final void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("ShowInList", this.showInList);
        intent.putExtra("Delete", this.deleteFlag);
        intent.putExtra("Position", this.position);
        // -1 is RESULT_OK, so every exit by back or Up reports success, even when nothing changed.
        setResult(-1, intent);
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityHelper.applyLocale(this);
        setContentView(R.layout.weekly_diary_add_image_layout);
        ActivityHelper.applyContentStyle(this);
        this.imageView = (FadeInNetworkImageView) findViewById(R.id.weekly_diary_add_image_photo);
        this.actionButton = (Button) findViewById(R.id.weekly_diary_add_image_action_button);
        this.deleteButton = (Button) findViewById(R.id.weekly_diary_add_image_delete_button);
        this.application = (MyApplication) getApplicationContext();
        this.bitmapHelper = new BitmapHelper(14);
        // The launching intent must carry extras. NewEdit defaults to 1 and isEditing to 0, so an
        // intent without them opens in edit mode.
        BaseBundle bundleExtra = getIntent().getExtras();
        int isTemp = bundleExtra.getInt("IsTemp");
        this.showInList = bundleExtra.getInt("ShowInList", 0);
        this.position = bundleExtra.getInt("Position");
        this.newEdit = bundleExtra.getInt("NewEdit", 1);
        this.editing = bundleExtra.getInt("isEditing", 0);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.show();
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.show();
        // Either flag at 1 gives edit mode with both buttons visible; the screen becomes view-only
        // only when neither is set.
        if (this.newEdit == 1) {
            supportActionBar.setTitle(R.string.edit);
        } else if (this.editing == 1) {
            supportActionBar.setTitle(R.string.edit);
        } else {
            // Viewing only: hide the action and delete buttons.
            supportActionBar.setTitle(R.string.view);
            // View.GONE: the hidden buttons take no layout space.
            this.actionButton.setVisibility(View.GONE);
            this.deleteButton.setVisibility(View.GONE);
        }
        if (this.showInList == 1) {
            this.actionButton.setText(R.string.report_card_ok_button);
        } else {
            this.actionButton.setText(R.string.hw_question);
        }
        String string = bundleExtra.getString("ImageUrl");
        // IsTemp 1 means ImageUrl is a local file path, decoded with a requested size of 1000 by
        // 1000; otherwise the URL is loaded over the network through the shared ImageLoader kept
        // in ObjectHolder.
        if (isTemp == 1) {
            this.bitmapHelper.getClass();
            this.imageView.setLocalImageBitmap(BitmapHelper.decodeSampledBitmap(1000, 1000, string));
        } else {
            this.imageView.setImageUrl(string, (ImageLoader) ObjectHolder.getInstance(this.application).extra);
        }
        this.actionButton.setOnClickListener(new WeeklyDiaryImageClickListener(this, 0));
        this.deleteButton.setOnClickListener(new WeeklyDiaryImageClickListener(this, 1));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // android.R.id.home is android.R.id.home. The Up arrow goes through onBackPressed so the same
        // result is returned.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }
}
