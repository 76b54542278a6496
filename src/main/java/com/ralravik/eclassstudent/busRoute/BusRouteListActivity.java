/*
 * Shows a list of bus routes passed in by the launching screen. onCreate takes a parcelable list
 * from the intent extras, hands it to a BusListAdapter and attaches that adapter to a vertical
 * RecyclerView. The options menu adds a skip item, and both skip and home leave the screen through
 * onBackPressed.
 */
package com.ralravik.eclassstudent.busRoute;

import app.adapter.BusListAdapter;
import app.adapter.MenuItemClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ToolbarActivity;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

public class BusRouteListActivity extends ToolbarActivity {

    public RecyclerView recyclerView;
    public BusListAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication app = (MyApplication) getApplicationContext();

        setContentView(R.layout.activity_bus_route_list);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.secondToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(R.string.bus_route_title);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The key must match the one the sender used. A missing key gives a null list, which is
        // passed straight to the adapter.
        ArrayList busRouteInfoList = bundle.getParcelableArrayList("busRouteInfolist");

        adapter = new BusListAdapter(this, busRouteInfoList);

        recyclerView = findViewById(R.id.bus_route_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this activity as its formatter before it is attached to the list.
        adapter.formatter = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem skip = menu.findItem(R.id.skip);
        // The skip item has its own listener, built with 0 and this activity. Android consults an
        // item's click listener before onOptionsItemSelected, so that listener's return value
        // decides whether the switch below also sees skip.
        skip.setOnMenuItemClickListener(new MenuItemClickListener(0,this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.skip:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
