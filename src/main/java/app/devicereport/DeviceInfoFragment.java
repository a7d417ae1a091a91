/*
 * Builds a device report from one batch of adb shell commands, where each command's output is
 * preceded by an echoed line made of sepMarker followed by that section's marker. A second command
 * then lists /data/local/tmp and ends with lsMarker. loadSession starts a new ShellThread whose
 * Handler passes output chunks to ShellOutputHandler. That handler collects them in output, splits
 * them on sepMarker, and calls the parse methods here, which fill the maps it reads back to build
 * the adapter rows. onCreateView assigns swipeRefresh before calling loadSession, so the spinner
 * shows on the first run; RefreshListener calls loadSession again on later runs.
 */
package app.devicereport;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import rallania.ui.ShellThread;

import app.aldatec.model.BaseFragment;

import app.common.text.util.ShellUtils;

import com.lannezo.rallania.R;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoFragment extends BaseFragment{

    public DeviceInfoAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    public StringBuilder output;
    public ShellThread shell;
    /**
     * Each section is recognised by comparing its first trimmed line with these markers, so every
     * marker must differ from the others and must not appear in real command output. sepMarker
     * cuts the output into sections, lsMarker ends the listing step, and doneMarker is echoed
     * after the server files are pushed.
     */
    public final String sepMarker= ShellUtils.newMarker();
    public final String endMarker= ShellUtils.newMarker();
    public final String doneMarker= ShellUtils.newMarker();
    public final String lsMarker= ShellUtils.newMarker();
    public final String propsMarker=ShellUtils.newMarker();
    public final String meminfoMarker=ShellUtils.newMarker();
    public final String cpuinfoMarker=ShellUtils.newMarker();
    public final String diskstatsMarker=ShellUtils.newMarker();
    public final String mountMarker=ShellUtils.newMarker();
    public final String dfMarker=ShellUtils.newMarker();
    public final String dfSystemMarker=ShellUtils.newMarker();
    public final String dfDataMarker=ShellUtils.newMarker();
    public final String dfExternalMarker=ShellUtils.newMarker();
    public final String displayMarker=ShellUtils.newMarker();
    public final String connectivityMarker=ShellUtils.newMarker();
    public final String batteryMarker=ShellUtils.newMarker();
    /**
     * These maps are filled by the parse methods and by ShellOutputHandler, keyed by names taken
     * from the command output or by fixed labels such as "Physical size", "/system" or "wifi ip".
     */
    public Map<String,String> props=new HashMap<>();
    public Map<String,String> displayInfo=new HashMap<>();
    public Map<String,String> meminfo=new HashMap<>();
    public Map<String,String> cpuinfo=new HashMap<>();
    public Map<String,String> diskstats=new HashMap<>();
    public Map<String,String> storage=new HashMap<>();
    public Map<String,String> network=new HashMap<>();
    public Map<String,String> battery=new HashMap<>();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        setHasOptionsMenu(true);
        View view=inflater.inflate(R.layout.b9, container, false);
        swipeRefresh=view.findViewById(R.id.lu);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));
        RecyclerView recyclerView=view.findViewById(R.id.lq);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter=new DeviceInfoAdapter(this);
        recyclerView.setAdapter(adapter);
        // set replaces slot 0 of the pager's fragment list rather than adding to it, so that slot
        // must already exist.
        getMainActivity().pages.fragments.set(0, this);
        loadSession();
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu){
    }

    @Override
    public void loadSession(){
        super.loadSession();
        // The null check covers calls that arrive while the view is not built; in that case the
        // run starts without showing the spinner.
        if(swipeRefresh!=null)
            swipeRefresh.setRefreshing(true);
        // A run needs a new buffer and a new shell. The handler is attached before any command is
        // sent so that no output chunk arrives without a receiver.
        output=new StringBuilder();
        shell=new ShellThread(getActivity());
        shell.handler=new Handler(new ShellOutputHandler(this));

        // In the output each section starts with a line made of sepMarker and the section marker
        // joined together, such as SEPPROPS. After splitting on SEP, that section reads
        // "PROPS\n[key]: [value]...", so its first line equals propsMarker. The batch ends by
        // echoing endMarker.
        String command=ShellUtils.newBuilder("echo ")
                .append(sepMarker).append(propsMarker).append(";")
                .append("getprop;").append("echo ")
                .append(sepMarker).append(displayMarker).append(";")
                .append("dumpsys display | grep DisplayInfo;").append("echo ")
                .append(sepMarker).append(cpuinfoMarker).append(";")
                .append("cat /proc/cpuinfo;").append("echo ")
                .append(sepMarker).append(meminfoMarker).append(";")
                .append("cat /proc/meminfo;")
                .append("echo ")
                .append(sepMarker).append(dfMarker).append(";")
                .append("df;")
                .append("echo ")
                .append(sepMarker).append(dfSystemMarker).append(";")
                .append("df /system;")

                .append("echo ")
                .append(sepMarker).append(dfDataMarker).append(";")
                .append("df /data;")

                .append("echo ")
                .append(sepMarker).append(dfExternalMarker).append(";")
                .append("df $EXTERNAL_STORAGE;")

                .append("echo ")
                .append(sepMarker).append(mountMarker).append(";")
                .append("dumpsys mount;")

                .append("echo ")
                .append(sepMarker).append(diskstatsMarker).append(";")
                .append("dumpsys diskstats;")

                .append("echo ")
                .append(sepMarker).append(connectivityMarker).append(";")
                .append("dumpsys connectivity | grep NetworkAgentInfo;")
                .append("echo ")
                .append(sepMarker).append(batteryMarker).append(";")
                .append("dumpsys battery;")
                .append("echo ").append(endMarker)

                .toString();
        // This command's section starts with a bare sepMarker, so its first line is empty. With
        // 2>&1, a "Permission denied" message lands in the output where the handler can find it.
        // lsMarker is echoed last, so its arrival means both commands have produced their output.
        String lsCommand=ShellUtils.newBuilder("echo ").append(sepMarker).append(";")
                .append(adbPrefix).append("shell ").append("ls /data/local/tmp 2>&1;").append("echo ")
                .append(lsMarker).toString();
        StringBuilder builder=new StringBuilder();
        // The batch goes into single quotes after "shell", so $EXTERNAL_STORAGE and the pipes
        // reach the device shell without local expansion.
        ShellUtils.appendAll(builder, adbPrefix, "shell '", command, "';");
        ShellUtils.appendAndRun(builder, lsCommand, shell);
    }

    /**
     * Takes getprop lines of the form "[key]: [value]". For example, "[ro.build.version.sdk]:
     * [30]" splits on "]: [" into "[ro.build.version.sdk" and "30]"; substring(1) drops the
     * leading bracket, and replace removes the trailing one. Lines with an empty value "[]" fail
     * the .+ pattern and are skipped, as is the marker line. Any "]" inside a value is removed
     * too.
     */
    public final void parseProps(String[] info){
        for(String line:info)
            if(line.matches("\\[.+]: \\[.+]")){
                String key=line.split("]: \\[")[0].substring(1).trim();
                String value=line.split("]: \\[")[1].replace("]","").trim();
                props.put(key,value);
            }
    }

    /**
     * Uses only lines that contain "{" and a comma. It takes the text from after the first "{" up
     * to, but not including, the last character, and splits it on commas. For example, the pair
     * "real 1080 x 1920" stores "1080 x 1920". The pair "density 420 (403.4 x 402.0) dpi" stores
     * "420" as the density and "403.4 x 402.0" as ppi. Base and override lines fill separate keys,
     * and a later matching pair overwrites an earlier one.
     */
    public final void parseDisplay(String[] info){
        for(String line:info){
            if(line.contains("{")&&line.contains(",")){
                String[] pairsArray=line.substring(line.indexOf("{")+1,line.length()-1).split(",\\s*");
                if(line.contains("mBaseDisplayInfo"))
                    for(String pair:pairsArray){
                        if(pair.contains("real "))
                            displayInfo.put("Physical size",pair.split(" ",2)[1]);
                        if(pair.contains("density ")){
                            displayInfo.put("Base density",pair.split(" ")[1]);
                            displayInfo.put("ppi",pair.split("\\(")[1].split("\\)")[0]);
                        }
                    }
                if(line.contains("mOverrideDisplayInfo"))
                    for(String pair:pairsArray){
                        if(pair.contains("real "))
                            displayInfo.put("Override size",pair.split(" ",2)[1]);
                        if(pair.contains("density "))
                            displayInfo.put("Override density",pair.split(" ")[1]);
                    }
            }
        }
    }

    /**
     * info[0] is the section marker and selects the mode. In plain df mode, every line that
     * contains whitespace is stored whole under its last column, normally the mount point; the
     * header row is stored the same way. In single-path df mode, info[1] is the header and info[2]
     * is the data row, so the length check leaves the key unset when df prints no row.
     */
    public final void parseStorage(String[] info){
        if(info[0].equals(dfMarker))
            for(String line:info){
                if(line.matches(".+\\s+?.+")){
                    String[] values=line.split("\\s+");
                    storage.put(values[values.length-1],line);
                }
            }
        if(info[0].equals(dfSystemMarker)&&info.length>2)
            storage.put("/system",info[2]);
        if(info[0].equals(dfDataMarker)&&info.length>2)
            storage.put("/data",info[2]);
        if(info[0].equals(dfExternalMarker)&&info.length>2)
            storage.put("external",info[2]);
    }

    /**
     * Looks for a VolumeInfo line whose next line names type=EMULATED or type=PUBLIC. It then
     * takes the first token three lines later and strips "path=" from it. A later volume of the
     * same type overwrites an earlier one. If the index runs past the end, the exception reaches
     * the caller's catch, and paths already stored are kept.
     */
    public final void parseMounts(String[] info){
        for(int i=0;i<info.length;i++){
            if(info[i].contains("VolumeInfo")&&info[i+1].contains("type=EMULATED")){
                String emulatedPath=info[i+3].trim().split("\\s+")[0].replace("path=","");
                storage.put("emulated",emulatedPath);
            }
            if(info[i].contains("VolumeInfo")&&info[i+1].contains("type=PUBLIC")){
                String removablePath=info[i+3].trim().split("\\s+")[0].replace("path=","");
                storage.put("removable",removablePath);
            }
        }
    }

    /**
     * "processor : N" appears once per core, so the last one parsed stays in the map, and the
     * handler reports N+1 cores. For example, "processor\t: 7" stores "7", which is shown as 8.
     * The "Processor" and "Hardware" lines give the model and board text.
     */
    public final void parseCpu(String[] info){
        for(String line:info){
            if(line.matches("Processor\\s*:.+"))
                cpuinfo.put(line.split("\\s*:\\s*")[0],line.split("\\s*:\\s*")[1]);
            if(line.matches("processor\\s*:.+"))
                cpuinfo.put(line.split("\\s*:\\s*")[0],line.split("\\s*:\\s*")[1]);
            if(line.contains("Hardware"))
                cpuinfo.put(line.split("\\s+: ")[0],line.split("\\s+: ")[1]);
        }
    }

    public final void parseNetwork(String[] info){
        for(String line:info)
            if(line.contains("ni{[type:")){
                String type=line.split("ni\\{\\[type:",2)[1].split(",",2)[0];
                String ip=line.split("Link\\s*Addresses:")[1].split("]")[0].replace("[","")
                        .replaceAll("/.+?,","\n").replaceAll("/.+","").trim();
                if(type.contains("MOBILE"))
                    network.put("mobile ip",ip);
                if(type.contains("WIFI")){
                    String ssid=line.split("extra:")[1].split(",")[0].replace("\"","");
                    network.put("wifi ip",ip);
                    network.put("wifi ssid",ssid);
                }
            }
    }
}
