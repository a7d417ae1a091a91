/*
 * Memory page: it runs "dumpsys meminfo" on a ShellThread, and MemInfoHandler collects the output
 * until dumpMarker appears. The handler parses per-process PSS into processes and the RAM totals
 * into the fields below, then WaitReadyTask and GroupProcessor build visibleItems for
 * ProcessAdapter. processes holds every parsed entry plus the group entries, while visibleItems is
 * what the RecyclerView shows, with a header at index 0. The two markers tell the end of a dump
 * apart from the end of a force-stop command, since both share one shell and one outputBuffer.
 */
package c.c.a.w3.meminfo;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import rallania.ui.ShellThread;
import app.aldatec.model.BaseFragment;
import app.rallania.applist.AppListFragment;
import app.common.text.util.ShellUtils;

import com.lannezo.rallania.R;

import java.util.ArrayList;

/**
 * 通过dumpsys meminfo 命令获取内存使用信息
 */
public class MemInfoFragment extends BaseFragment {
    public static final int UNUSED_CONSTANT;
    public ProcessAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public ArrayList<ProcessInfo> processes = new ArrayList<>();
    public ArrayList<ProcessInfo> visibleItems = new ArrayList<>();
    public ShellThread shell;
    public AppListFragment appList;
    public StringBuilder outputBuffer;
    public String dumpMarker = ShellUtils.newMarker();
    public String forceStopMarker = ShellUtils.newMarker();

    public ProcessInfo selectedProcess;
    public String totalRamText;
    public String freeRamText;
    public String usedRamText;
    public int totalRam;
    public int freeRam;
    public int usedRam;

    @Override
    public void loadSession() {
        super.loadSession();

        refreshLayout.setRefreshing(true);
        // Page 4 holds the app list whose controller supplies icon paths, labels and system flags.
        // It is loaded here when missing, because WaitReadyTask waits for that controller to be
        // listed.
        appList = (AppListFragment) getMainActivity().pages.getFragment(4);

        //软件包列表尚未加载时先加载
        if (appList.controller == null) {
            appList.loadSession();
        }

        // Each session gets a fresh buffer and shell, and the handler appends every output chunk
        // to that buffer.
        outputBuffer = new StringBuilder();
        shell = new ShellThread(getActivity());
        shell.handler = new Handler(new MemInfoHandler(this));
        //echo marker
        ShellUtils.appendAndRun(new StringBuilder().append(adbPrefix).append("shell ").append("dumpsys meminfo;echo "), dumpMarker, shell);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bb, container, false);

        refreshLayout = view.findViewById(R.id.no);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        RecyclerView recycler = view.findViewById(R.id.lm);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ProcessAdapter(this, visibleItems);
        recycler.setAdapter(adapter);
        // Registers itself at page slot 5, and loads data at once only if page 5 is the one
        // showing.
        getMainActivity().pages.fragments.set(5, this);

        if (getMainActivity().currentPage == 5) {
            loadSession();
        }

        return view;
    }

    static {
        UNUSED_CONSTANT=0;
    }
}
