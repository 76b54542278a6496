/*
 * Timer task that, on each run, starts a temperature fetch through a new WeatherLoader owned by
 * the home fragment, using the fragment's application.
 */
package app.home;

import app.weather.WeatherLoader;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.TimerTask;

public final class SyncTimerTask extends TimerTask {
    public final HomeFragment fragment;

    public SyncTimerTask(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void run() {
        MyApplication application = this.fragment.app;
        WeatherLoader callback = new WeatherLoader();
        callback.owner = this.fragment;
        callback.fetchTemperature(application);
    }
}
