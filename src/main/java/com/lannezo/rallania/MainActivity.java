package com.lannezo.rallania;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import app.settings.ui.Helpers;
import rallania.ui.DrawerCloseListener;
import rallania.ui.DrawerOpenClickListener;
import rallania.ui.MainClickListener;
import rallania.ui.MainRefreshListener;
import rallania.ui.MainTaskRunnable;
import rallania.ui.NavigationListener;
import rallania.ui.OfflineMessageCallback;
import rallania.ui.PageChangeListener;
import rallania.ui.PageRegistry;
import rallania.ui.ShellThread;
import rallania.ui.TrackedActivity;

/**
 * One device's screen, opened by DeviceItemClickListener: the seven pages of PageRegistry in a
 * pager, a drawer listing them, and a toolbar with the page title and the device's name and
 * address.
 */
public class MainActivity extends TrackedActivity {
    /** The adb prefix of this device, "adb -P <port> -t <transportId> " (extra "ADB"). */
    public String adbPrefix;
    /** True when the device came over USB (extra "deviceFromUSB"). */
    public boolean fromUsb;
    /** Where the device-side programs go; the report page switches it when this one is refused. */
    public String serverDir = "/data/local/tmp";
    /** Set by the report page once the programs are pushed; the other pages wait for it. */
    public volatile boolean serverReady;
    public String serialNo;
    public String screenSize;
    public String sdkVersion;
    /** The sub-folder of the app icon cache for this device (its model). */
    public String iconDirName;
    public boolean serverEnabled;
    /** The pager position. */
    public int currentPage;
    public PageRegistry pages;
    public PageAdapter pagerAdapter;
    public ViewPager viewPager;
    public DrawerLayout drawer;
    public View addButton;
    public View refreshButton;
    public View emptyLayout;
    /** Set when a state reply came in. */
    public boolean stateReceived;
    /** How long a check of the device's state waits before it runs. */
    public long retryDelayMillis = 1000L;
    /** "model  address", shown under the page title. */
    public String deviceName;
    public ShellThread stateShell;
    public Refresher refresher;
    public StatusReceiver statusReceiver;
    public ServerRestartTask serverRestartTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        adbPrefix = getIntent().getStringExtra("ADB");
        fromUsb = getIntent().getBooleanExtra("deviceFromUSB", false);
        iconDirName = getIntent().getStringExtra("model");
        // Model and address are joined by two spaces; StatusReceiver appends the state after two
        // more.
        deviceName = getIntent().getStringExtra("model") + "  " + getIntent().getStringExtra("address");
        // The report page pushes these two; the tools and files pages pull into cacheDir/tmp.
        Helpers.copyAssets(this, true, "scrcpy_server", "scrcpy_server");
        Helpers.copyAssets(this, true, "server", "server");
        Helpers.createTmpDir(this);

        drawer = findViewById(R.id.main_drawer);
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        // Not null here, because setSupportActionBar was just given the toolbar.
        getSupportActionBar().setSubtitle(deviceName);
        toolbar.setNavigationIcon(R.drawable.main_menu);
        toolbar.setNavigationOnClickListener(new DrawerOpenClickListener(drawer));
        toolbar.setOnClickListener(new MainRefreshListener(this));

        pages = new PageRegistry();
        NavigationView navigation = findViewById(R.id.main_navigation);
        for (int i = 0; i < pages.getCount(); i++) {
            // Each item's id and order equal the page index i, so an item id can serve as a pager
            // position.
            navigation.getMenu().add(0, i, i, pages.titleIds.get(i)).setIcon(pages.iconIds.get(i));
        }
        navigation.setNavigationItemSelectedListener(new NavigationListener(this));
        View header = navigation.getHeaderView(0);
        ((TextView) header.findViewById(R.id.main_name)).setText(getIntent().getStringExtra("model"));
        ((TextView) header.findViewById(R.id.main_address)).setText(getIntent().getStringExtra("address"));
        header.setOnClickListener(new DrawerCloseListener(drawer));
        header.findViewById(R.id.main_unlock).setOnClickListener(new MainClickListener(this));

        addButton = findViewById(R.id.ek);
        refreshButton = findViewById(R.id.main_refresh);
        emptyLayout = findViewById(R.id.main_empty);
        viewPager = findViewById(R.id.main_pager);
        pagerAdapter = new PageAdapter(this);
        // Every page keeps its view: a page loads its session only once (sessionPending).
        viewPager.setOffscreenPageLimit(pages.getCount() - 1);
        viewPager.setAdapter(pagerAdapter);
        PageChangeListener pageChangeListener = new PageChangeListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Called by hand because ViewPager does not report the page that is already showing to a
        // newly added listener.
        pageChangeListener.onPageSelected(0);

        refresher = new Refresher();
        // Must come after the Refresher: StatusReceiver's target field copies refresher when it is
        // constructed and would otherwise stay null.
        statusReceiver = new StatusReceiver();
        stateShell = new ShellThread(this);
        // The handler is set before any command runs, so every state reply goes to statusReceiver.
        stateShell.handler = statusReceiver;
        serverRestartTask = new ServerRestartTask();
    }

    @Override
    public void onBackPressed() {
        // Back is always handed to the showing page; the activity does not finish here by itself.
        pages.getFragment(currentPage).goBack();
    }

    @Override
    public void onDestroy() {
        // The state shell is closed before teardown so it does not outlive the activity.
        stateShell.close();
        super.onDestroy();
    }

    /** Back to the device list: ConnectActivity gets the result of request 1. */
    public void refreshDeviceList() {
        setResult(RESULT_OK);
        finish();
    }

    /** Back from the app page ends this device's session the same way. */
    public void finishSession() {
        refreshDeviceList();
    }

    /** Serves the registry's pages to the pager. */
    public static class PageAdapter extends FragmentPagerAdapter {
        public final MainActivity owner;

        public PageAdapter(MainActivity owner) {
            // Only the showing page is resumed; the other kept pages stay started but not resumed.
            super(owner.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.owner = owner;
        }

        @Override
        public Fragment getItem(int position) {
            return owner.pages.getFragment(position);
        }

        @Override
        public int getCount() {
            return owner.pages.getCount();
        }
    }

    /** Checks the device again: "get-state" runs retryDelayMillis later on the state shell. */
    public class Refresher {
        /**
         * The prefix must end in a space, e.g. "adb -P 5037 -t 3 " gives "adb -P 5037 -t 3
         * get-state 2>&1". Redirecting stderr lets error text reach the handler too.
         */
        public final Runnable task = () -> stateShell.execute(adbPrefix + "get-state 2>&1");

        public void refresh() {
            // Posted on the main-looper handler; each call waits retryDelayMillis again (1000 ms
            // by default).
            statusReceiver.postDelayed(new MainTaskRunnable(statusReceiver), retryDelayMillis);
        }
    }

    /**
     * The state shell's handler: OfflineMessageCallback reads each reply first (and checks again
     * while it says offline), then the state is shown after the device's name.
     */
    public class StatusReceiver extends Handler {
        public final Refresher target = refresher;

        public StatusReceiver() {
            // The main looper lets handleMessage change the toolbar directly.
            super(Looper.getMainLooper(), new OfflineMessageCallback(MainActivity.this));
        }

        @Override
        public void handleMessage(Message msg) {
            // trim drops the trailing newline of the adb output before it is shown.
            getSupportActionBar().setSubtitle(deviceName + "  " + ((String) msg.obj).trim());
        }
    }

    /** After a reboot or a usb / tcpip switch from the tools page: checks the device again. */
    public class ServerRestartTask {
        public void restart() {
            refresher.refresh();
        }
    }
}
