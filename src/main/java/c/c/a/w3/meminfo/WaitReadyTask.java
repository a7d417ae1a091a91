/*
 * Background task that polls every 100 ms until the app list controller reports listed, then posts
 * GroupProcessor to the UI thread. It stops waiting as soon as the fragment has no activity.
 */
package c.c.a.w3.meminfo;

public final class WaitReadyTask implements Runnable {
    public final MemInfoFragment fragment;
    public WaitReadyTask(MemInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        while (fragment.getActivity() != null && !fragment.appList.controller.listed) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The page was left before that: nothing is left to update.
        if (fragment.getActivity() == null) return;
        fragment.getActivity().runOnUiThread(new GroupProcessor(fragment));
    }
}
