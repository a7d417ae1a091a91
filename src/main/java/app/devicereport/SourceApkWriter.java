/*
 * A Runnable that ShellOutputHandler posts with a delay. It writes a command built by
 * AppConstants.buildCommand from this app's installed apk path (sourceDir) into the shell's stdin
 * and flushes it. A failure, such as the package lookup or the stream write throwing, is printed
 * and dropped.
 */
package app.devicereport;

import app.aldatec.util.AppConstants;

public final class SourceApkWriter implements Runnable {

    public final DeviceInfoFragment fragment;

    public SourceApkWriter(DeviceInfoFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public final void run(){
        // hands the path of this app's own apk to the shell
        try{
            fragment.shell.stdin.write(
                    AppConstants.buildCommand(fragment.getActivity().getPackageManager().getApplicationInfo(fragment.getActivity().getPackageName(),0).sourceDir));
            fragment.shell.stdin.flush();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}
