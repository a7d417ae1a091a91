package com.lannezo.rallania;

import android.os.Bundle;
import android.view.View;

import rallania.ui.PageRegistry;
import rallania.ui.TrackedActivity;

/**
 * One device's screen: the seven pages of PageRegistry in a pager, with a drawer and a toolbar.
 */
public class MainActivity extends TrackedActivity {
    public String deviceAddress;
    public boolean remoteMode;
    public String serverDir = "/data/local/tmp";
    public volatile boolean serverReady;
    public String serialNo;
    public String screenSize;
    public String sdkVersion;
    public String iconDirName;
    public boolean serverEnabled;
    public int currentPage;
    public PageRegistry pages;
    public PagerAdapter pagerAdapter;
    public View addButton;
    public View refreshButton;
    public View emptyLayout;
    public boolean fullScreen;
    public long retryDelayMillis;
    public Refresher refresher;
    public ServerRestartTask serverRestartTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void refreshDeviceList() {
    }

    public void finishSession() {
    }

    public class PagerAdapter {
        public MainActivity owner = MainActivity.this;
    }

    public class Refresher {
        public void refresh() {
        }
    }

    public class ServerRestartTask {
        public void restart() {
        }
    }

    public static class StatusReceiver {
        public StatusReceiver target;
        public Runnable task;
    }
}
