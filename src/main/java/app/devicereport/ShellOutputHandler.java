/*
 * Receives shell output chunks for DeviceInfoFragment and appends each one to the fragment's
 * output buffer. Once lsMarker shows up, it splits the buffer on sepMarker and sends each section
 * to a parser chosen by the section's first line. It uses the listing section to pick where the
 * server files are pushed, then rebuilds the adapter rows from the filled maps and empties the
 * buffer. A later chunk that contains doneMarker sets the main activity's serverReady and empties
 * the buffer again.
 */
package app.devicereport;

import android.os.Handler;
import android.os.Message;

import app.settings.ui.Helpers;

import app.common.text.util.ShellUtils;

import com.lannezo.rallania.R;

public final class ShellOutputHandler implements Handler.Callback {

    public final DeviceInfoFragment fragment;

    public ShellOutputHandler(DeviceInfoFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public final boolean handleMessage(Message msg){
        // A chunk can end in the middle of a line, so parsing waits until the whole buffer has
        // arrived.
        fragment.output.append((String)msg.obj);
        if(fragment.output.toString().contains(fragment.lsMarker)){
            // The first piece is whatever came before the first separator. Its first line matches
            // no marker, so it is skipped.
            String[] shellOutparts=fragment.output.toString().split(fragment.sepMarker);
            for(String out:shellOutparts){
                String[] outLines=out.split("\n");
                // Trimming lets the marker comparison ignore "\r" and surrounding spaces.
                for(int i=0;i<outLines.length;i++)
                    outLines[i]=outLines[i].trim();
                if(outLines[0].equals(fragment.propsMarker)){
                    // Each parser has its own empty catch, so one malformed section does not stop
                    // the others. Entries already put in a map before the exception stay there.
                    try{
                        fragment.parseProps(outLines);
                    }
                    catch(Exception e){}
                }
                if(outLines[0].equals(fragment.displayMarker)){
                    try{
                        fragment.parseDisplay(outLines);
                    }
                    catch(Exception e){}
                }
                if(outLines[0].equals(fragment.connectivityMarker)){
                    try{
                        fragment.parseNetwork(outLines);
                    }
                    catch(Exception e){}
                }
                if(outLines[0].equals(fragment.diskstatsMarker)){
                    try{
                        // For example, "Data-Free: 1234K / 5678K total = 21% free" gives the key
                        // "Data-Free" and the value after the first colon. Only the second field
                        // is kept, so text after any second colon is dropped.
                        for(String line:outLines)
                            if(line.matches(".+:.+")){
                                String key=line.split("\\s*:\\s*")[0].trim();
                                String value=line.split("\\s*:\\s*")[1];
                                fragment.diskstats.put(key,value);
                            }
                    }
                    catch(Exception e){}
                }
                if(outLines[0].equals(fragment.mountMarker)){
                    try{
                        fragment.parseMounts(outLines);
                    }
                    catch(Exception e){}
                }
                if(outLines[0].equals(fragment.batteryMarker)){
                    try{
                        // Lines such as "  level: 85" or "AC powered: false" become "level"="85"
                        // and "AC powered"="false".
                        for(String line:outLines)
                            if(line.matches(".+\\s*:\\s*.+")){
                                String key=line.trim().split("\\s*:\\s*")[0];
                                String value=line.trim().split("\\s*:\\s*")[1];
                                fragment.battery.put(key,value);
                            }
                    }
                    catch(Exception e){}
                }
                if(outLines[0].equals(fragment.cpuinfoMarker)){
                    try{
                        fragment.parseCpu(outLines);
                    }
                    catch(Exception e){}
                }
                if(outLines[0].equals(fragment.meminfoMarker)){
                    try{
                        // The pattern needs whitespace after the colon. For example, "MemTotal:
                        // 3843568 kB" gives "MemTotal"="3843568 kB".
                        for(String line:outLines)
                            if(line.trim().matches(".+:\\s+.+")){
                                String key=line.split(":\\s+")[0];
                                String value=line.split(":\\s+")[1];
                                fragment.meminfo.put(key,value);
                            }
                    }
                    catch(Exception e){}
                }
                if(outLines[0].equals(fragment.dfMarker)){
                    try{
                        // All four df sections go to parseStorage, which reads info[0] itself to
                        // tell them apart.
                        fragment.parseStorage(outLines);
                    }
                    catch(Exception e){}
                }
                if(outLines[0].equals(fragment.dfSystemMarker)){
                    try{
                        fragment.parseStorage(outLines);
                    }
                    catch(Exception e){}
                }
                if(outLines[0].equals(fragment.dfDataMarker)){
                    try{
                        fragment.parseStorage(outLines);
                    }
                    catch(Exception e){}
                }
                if(outLines[0].equals(fragment.dfExternalMarker)){
                    try{
                        fragment.parseStorage(outLines);
                    }
                    catch(Exception e){}
                }
                // This section begins with a bare separator, so its first line is empty. That is
                // why it is matched with contains on the whole section rather than on its first
                // line.
                if(out.contains(fragment.lsMarker)){
                    // makeDir stays empty unless the directory has to be switched, in which case
                    // the mkdir is sent ahead of the pushes.
                    String makeDir="";
                    // If listing /data/local/tmp is refused, the server directory is switched to
                    // /sdcard/rallania, which is created first.
                    if(out.contains("Permission denied")){
                        fragment.getMainActivity().serverDir="/sdcard/rallania";
                        makeDir= ShellUtils.appendToString(new StringBuilder(),fragment.adbPrefix,"shell mkdir /sdcard/rallania;");
                    }
                    // Pushes the two files from the app's files directory into serverDir under apk
                    // names. It then echoes doneMarker, which the check further down waits for.
                    String pushServer=fragment.adbPrefix+"push "+fragment.getActivity().getFilesDir().getAbsolutePath()+"/scrcpy_server "+fragment.getMainActivity().serverDir
                            +"/scrcpy_server.apk;"+fragment.adbPrefix+"push "+fragment.getActivity().getFilesDir().getAbsolutePath()
                            +"/server "+fragment.getMainActivity().serverDir+"/rallania_server.apk;echo "+fragment.doneMarker;
                    fragment.shell.exec(makeDir+pushServer);
                }

            }

            if(fragment.adapter!=null){
                // The previous report is cleared, and the list starts again with a single row of
                // type 0 before the headers and rows are added.
                DeviceInfoAdapter.Row row=fragment.adapter.new Row();
                row.type=0;
                fragment.adapter.rows.clear();
                fragment.adapter.rows.add(row);
            }

            // SourceApkWriter runs on this thread's looper after the delay and writes to the same
            // shell's stdin.
            new Handler().postDelayed(new SourceApkWriter(fragment),7051);
            fragment.adapter.addHeader(fragment.getString(R.string.hc));
            fragment.adapter.addRow(fragment.getString(R.string.fm),Helpers.nullToUnknown(fragment.props.get("ro.product.name")));
            // An absent serial becomes an empty string on the main activity, while the row below
            // shows it through nullToUnknown.
            fragment.getMainActivity().serialNo=Helpers.defaultIfNull(fragment.props.get("ro.boot.serialno"),"");
            fragment.adapter.addRow(fragment.getString(R.string.gj),Helpers.nullToUnknown(fragment.props.get("ro.boot.serialno")));
            fragment.adapter.addRow("API",Helpers.nullToUnknown(fragment.props.get("ro.build.version.sdk")));
            fragment.adapter.addRow(fragment.getString(R.string.gh),Helpers.nullToUnknown(fragment.props.get("ro.build.version.security_patch")));
            fragment.adapter.addRow("Fingerprint",Helpers.nullToUnknown(fragment.props.get("ro.build.fingerprint")));

            fragment.adapter.addHeader("CPU");
            fragment.adapter.addRow(fragment.getString(R.string.fl),Helpers.nullToUnknown(fragment.cpuinfo.get("Processor")));
            // processorPos defaults to 0 when the value is missing or not numeric, so the row then
            // shows 1.
            int processorPos=0;
            String processor=fragment.cpuinfo.get("processor");
            if(processor!=null){
                try{
                    processorPos=Integer.parseInt(processor);
                }
                catch(NumberFormatException e){}}
            fragment.adapter.addRow(fragment.getString(R.string.bb),ShellUtils.newBuilder("").append(processorPos+1).toString());
            fragment.adapter.addRow(fragment.getString(R.string.a1),Helpers.nullToUnknown(fragment.props.get("ro.product.cpu.abilist")));

            fragment.adapter.addHeader(fragment.getString(R.string.ga));
            fragment.adapter.addRow(fragment.getString(R.string.gd),Helpers.nullToUnknown(fragment.displayInfo.get("Override density")));
            fragment.adapter.addRow("PPI",Helpers.nullToUnknown(fragment.displayInfo.get("ppi")));
            String displaySize=null;
            String displayPpi;
            String displayInches=null;
            displaySize=fragment.displayInfo.get("Physical size");
            displayPpi=fragment.displayInfo.get("ppi");
            // both values read as "<x> x <y>"
            try{
                // For example, a size of "1080 x 1920" and a ppi of "403.4 x 402.0" give 2.677 and
                // 4.776 inches. sqrt(7.167 + 22.811) is about 5.475, which is shown as "5.48". If
                // either value is missing, the exception is caught and displayInches stays null.
                // String.format uses the default locale, so the decimal separator can differ.
                int displayWidth=Integer.parseInt(displaySize.split("\\s")[0]);
                int displayHeight=Integer.parseInt(displaySize.split("\\s")[2]);
                float ppiX=Float.parseFloat(displayPpi.split("\\s")[0]);
                float ppiY=Float.parseFloat(displayPpi.split("\\s")[2]);
                displayInches=String.format("%.2f",Math.sqrt((Math.pow(displayWidth/ppiX,2))+(Math.pow(displayHeight/ppiY,2))))+" 英寸";
            }
            catch(Exception e){}
            fragment.adapter.addRow(fragment.getString(R.string.ge),Helpers.nullToUnknown(displayInches));

            fragment.adapter.addHeader(fragment.getString(R.string.h1));
            fragment.adapter.addRow(fragment.getString(R.string.he),Helpers.nullToUnknown(Helpers.parseDiskUsage(fragment.storage.get("/system"),1)));
            fragment.adapter.addRow(fragment.getString(R.string.c8),Helpers.nullToUnknown(Helpers.parseDiskUsage(fragment.storage.get("external"),1)));

            fragment.adapter.addHeader(fragment.getString(R.string.cr));
            // These three values are passed to addRow as read, including null, without
            // nullToUnknown.
            fragment.adapter.addRow(fragment.getString(R.string.e8),fragment.props.get("gsm.network.type"));
            fragment.adapter.addRow(fragment.getString(R.string.eq),fragment.props.get("gsm.operator.alpha"));
            fragment.adapter.addRow(fragment.getString(R.string.d5),fragment.network.get("mobile ip"));
            fragment.adapter.addRow(fragment.getString(R.string.i2),Helpers.nullToUnknown(fragment.network.get("wifi ssid")));
            fragment.adapter.addRow(fragment.getString(R.string.i0),fragment.network.get("wifi ip"));

            fragment.adapter.addHeader(fragment.getString(R.string.aj));
            // A missing level shows as "- %", and a missing voltage shows as "- mV".
            fragment.adapter.addRow(fragment.getString(R.string.ak),Helpers.defaultIfNull(fragment.battery.get("level"),"-")+" %");
            String chargeMode="未知";
            try{
                // The checks run in order: AC, then USB, then wireless, and the first "true" wins.
                // If any key it reaches is absent, equals throws on null, and chargeMode keeps its
                // initial text.
                chargeMode=fragment.battery.get("AC powered").equals("true")?"交流充电":fragment.battery.get("USB powered").equals("true")?"USB充电":fragment.battery.get("Wireless powered").equals("true")?"无线充电":"未充电";
            }
            catch(Exception e){}
            fragment.adapter.addRow(fragment.getString(R.string.al),Helpers.nullToUnknown(chargeMode));
            fragment.adapter.addRow(fragment.getString(R.string.hy),Helpers.defaultIfNull(fragment.battery.get("voltage"),"-")+" mV");
            String batteryTemperature=fragment.battery.get("temperature");
            try{
                // The battery reports temperature in tenths of a degree, and integer division
                // drops the remainder. For example, "312" shows as 31. A missing or non-numeric
                // value leaves the row null.
                batteryTemperature=Integer.parseInt(batteryTemperature)/10+" \u2103";
            }catch(Exception e){
                batteryTemperature=null;
            }
            fragment.adapter.addRow(fragment.getString(R.string.hg),batteryTemperature);

            // screenSize and sdkVersion are kept on the main activity. UninstallListener reads
            // sdkVersion from there.
            fragment.getMainActivity().screenSize=Helpers.nullToUnknown(fragment.displayInfo.get("Physical size"));
            fragment.getMainActivity().sdkVersion=Helpers.nullToUnknown(fragment.props.get("ro.build.version.sdk"));

            fragment.adapter.notifyDataSetChanged();
            fragment.swipeRefresh.setRefreshing(false);
            // Emptying the buffer means the later push output is checked on its own, without the
            // report text.
            fragment.output.delete(0,fragment.output.toString().length());
        }
        // This check runs on every message, separately from the report branch above, and fires
        // once the push command has echoed doneMarker.
        if(fragment.output.toString().contains(fragment.doneMarker)){
            fragment.getMainActivity().serverReady=true;
            fragment.output.delete(0,fragment.output.toString().length());
        }
        // Returning false lets the Handler's own handleMessage run as well; a plain Handler does
        // nothing there.
        return false;
    }
}
