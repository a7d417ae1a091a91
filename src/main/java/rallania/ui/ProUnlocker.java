package rallania.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the app's open screens (TrackedActivity adds and removes them). */
public class ProUnlocker {
    public static final List<Activity> activities = new ArrayList<>();
}
