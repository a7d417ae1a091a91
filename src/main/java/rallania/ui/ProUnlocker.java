package rallania.ui;

import android.app.Activity;
import android.content.Intent;

import com.lannezo.rallania.UnlockActivity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the app's open screens (TrackedActivity adds and removes them). */
public class ProUnlocker {
    /**
     * Not synchronized; changes are expected on the main thread.
     */
    public static final List<Activity> activities = new ArrayList<>();

    /** Opens the unlock screen from the screen opened last. */
    public static void open() {
        // The list must hold at least one screen; an empty list throws IndexOutOfBoundsException.
        Activity activity = activities.get(activities.size() - 1);
        activity.startActivity(new Intent(activity, UnlockActivity.class));
    }
}
