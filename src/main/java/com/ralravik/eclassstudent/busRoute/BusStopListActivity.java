/*
 * Shows the stops of one bus route. onCreate reads a parcelable stop list and two direction
 * strings from the intent extras into public fields, wraps the list in a MultiTypeAdapter and
 * shows it in a vertical RecyclerView. The adapter is given this activity as host, so it can reach
 * those public fields. The skip menu item and home both leave through onBackPressed.
 */
package com.ralravik.eclassstudent.busRoute;

import app.adapter.MultiTypeAdapter;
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

public class BusStopListActivity extends ToolbarActivity {

    public ArrayList busStopInfoList;
    public RecyclerView recyclerView;
    public MultiTypeAdapter adapter;
    public String directionString;
    public String direction;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication app = (MyApplication) getApplicationContext();

        setContentView(R.layout.activity_bus_stop_list);

        busStopInfoList = new ArrayList();

        // Toolbar
        Toolbar toolbar = findViewById(R.id.secondToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(R.string.bus_stop);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // This replaces the empty list created above with the list stored under "busStopInfolist".
        // If that key is absent, the field becomes null.
        busStopInfoList = bundle.getParcelableArrayList("busStopInfolist");

        directionString = bundle.getString("selectBusDirectionString");
        // Both direction strings are null when the sender did not put them.
        direction = bundle.getString("selectBusDirection");
        adapter = new MultiTypeAdapter(busStopInfoList);

        recyclerView = findViewById(R.id.bus_stop_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.host = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem skip = menu.findItem(R.id.skip);
        // The menu wiring matches the bus route list, except the listener is built with 1 instead
        // of 0. That listener is checked before onOptionsItemSelected, so its return value decides
        // whether the switch below also handles skip.
        skip.setOnMenuItemClickListener(new MenuItemClickListener(1,this));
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
