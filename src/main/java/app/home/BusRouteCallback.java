/*
 * Handles bus data callbacks and Volley errors for HomeFragment. When routes arrive, it replaces
 * the bus_route table in the shared SQLCipher database: it first deletes every row, then inserts
 * the new list in one transaction, and then re-enables the fragment's bus layout. When services
 * arrive, it queues a Citybus route request whose response goes to RouteResponseHandler together
 * with those services. A Volley error prints its trace and still starts the fragment's background
 * load. The ETA, stop and error callbacks do nothing here.
 */
package app.home;

import android.database.sqlite.SQLiteException;
import android.view.View;

import app.accountdb.GenericWorker;
import app.accountdb.StudentDatabase;
import app.adapter.BusEtaListener;
import app.request.JsonRequest;
import app.holder.ObjectHolder;
import app.model.RouteInfo;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.DefaultRetryPolicy;
import handlers.ErrorHandler;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;
import app.adapter.RouteResponseHandler;

import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteStatement;

public final class BusRouteCallback implements BusEtaListener, Response.ErrorListener {
    public final HomeFragment fragment;

    public BusRouteCallback(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override // app.network.ErrorListener
    public void onErrorResponse(VolleyError apiError) {
        apiError.printStackTrace();
        // A failed request does not stop the home refresh; the fragment's background load is
        // started with false as on the normal path.
        this.fragment.startBackgroundLoad(false);
    }

    @Override // app.adapter.BusEtaListener
    public void showEta(String[] strArr, String protocol, String tag, String backupIpTwo, int backupIpThree) {
    }

    @Override // app.adapter.BusEtaListener
    public void onRoutesLoaded(ArrayList routes) {
        String.valueOf(routes.size());
        HomeFragment homeFragment = this.fragment;
        StudentDatabase studentDatabase = homeFragment.messageDao;
        // Clear the cached routes before storing the fresh list
        if (studentDatabase != null) {
            // Each openDatabase from the shared GenericWorker is paired with a release below. The
            // handle is also stored on the DAO, which the insert block reads back.
            SQLiteDatabase database = GenericWorker.getInstance().openDatabase();
            studentDatabase.database = database;
            try {
                // A failing DELETE is caught and only logged, and the insert block below still
                // runs.
                database.execSQL("DELETE FROM bus_route");
            } catch (SQLiteException e) {
                e.getMessage();
            } catch (Exception e2) {
                e2.getMessage();
                e2.printStackTrace();
            }
            GenericWorker.getInstance().release();
        }
        // An empty list leaves the table empty after the delete above. A null DAO skips both the
        // delete and the insert.
        if (!routes.isEmpty() && studentDatabase != null) {
            StudentDatabase routeDatabase = homeFragment.messageDao;
            String str = routeDatabase.keyName;
            SQLiteDatabase insertDatabase = GenericWorker.getInstance().openDatabase();
            routeDatabase.database = insertDatabase;
            // All rows are written in one transaction through a single compiled statement that is
            // rebound for each route, so the table is committed once rather than per row.
            insertDatabase.beginTransaction();
            SQLiteStatement statement = routeDatabase.database.compileStatement("INSERT  or replace into bus_route(BusRoute,BusCompany,OriginalStopTc,OriginalStopEn,OriginalStopSc,DestinationStopTc,DestinationStopEn,DestinationStopSc,Direction,ServiceType) values (?,?,?,?,?,?,?,?,?,?)");
            for (int i = 0; i < routes.size(); i++) {
                RouteInfo routeInfo = (RouteInfo) routes.get(i);
                // Null entries in the list are skipped, and no row is written for them.
                if (routeInfo != null) {
                    String route = routeInfo.routeNumber;
                    // An empty route number is stored as NULL instead of an empty string. The
                    // direction uses the same rule below, and the text columns in between are
                    // bound through c_2.Y.
                    if (route.length() > 0) {
                        statement.bindString(1, route);
                    } else {
                        statement.bindNull(1);
                    }
                    statement.bindString(2, c_2.Y(routeInfo.company));
                    statement.bindString(3, c_2.Y(routeInfo.origTc));
                    statement.bindString(4, c_2.Y(routeInfo.origEn));
                    statement.bindString(5, c_2.Y(routeInfo.origSc));
                    statement.bindString(6, c_2.Y(routeInfo.destTc));
                    statement.bindString(7, c_2.Y(routeInfo.destEn));
                    statement.bindString(8, c_2.Y(routeInfo.destSc));
                    if (routeInfo.normalizeBound().length() > 0) {
                        statement.bindString(9, c_2.Y(routeInfo.normalizeBound()));
                    } else {
                        statement.bindNull(9);
                    }
                    int serviceType = routeInfo.serviceType;
                    // Only a positive service type is stored. For example, 1 is bound as 1, while
                    // 0 or a negative value becomes NULL.
                    if (serviceType > 0) {
                        statement.bindLong(10, serviceType);
                    } else {
                        statement.bindNull(10);
                    }
                    statement.execute();
                }
            }
            statement.close();
            routeDatabase.database.setTransactionSuccessful();
            routeDatabase.database.endTransaction();
            GenericWorker.getInstance().release();
        }
        // The bus entry point is enabled again even when no routes were stored.
        View view = homeFragment.busLayout;
        if (view != null) {
            view.setEnabled(true);
        }
    }

    @Override // app.adapter.BusEtaListener
    public void onStopsLoaded(ArrayList stops) {
    }

    @Override // app.adapter.BusEtaListener
    public void showError(int backupIpOne) {
    }

    @Override // app.adapter.BusEtaListener
    public void onServicesLoaded(ArrayList services) {
        HomeFragment homeFragment = this.fragment;
        GenericWorker genericWorker = homeFragment.networkHelper;
        MyApplication myApplication = homeFragment.app;
        genericWorker.getClass();
        // Volley method 0 is GET. The response handler is built with the worker and the services
        // passed to this callback.
        JsonRequest jsonRequest = new JsonRequest(0, "https://rt.data.gov.hk/v2/transport/citybus/route/ctb", null, new RouteResponseHandler(1, genericWorker, services), new ErrorHandler(1), 1);
        // The timeout is 20000 ms, with one retry and a backoff multiplier of 1.0.
        jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0f);
        ObjectHolder.getInstance(myApplication).registerCallback(jsonRequest);
    }
}
