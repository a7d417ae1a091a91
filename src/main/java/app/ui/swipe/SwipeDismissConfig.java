package app.ui.swipe;

import com.google.android.material.behavior.SwipeDismissBehavior;

public class SwipeDismissConfig
{
    public SwipeDismissConfig(SwipeDismissBehavior<?> sdb)
    {
        // Both setters clamp their value between the bounds 0.0f and 1.0f.
        sdb.setStartAlphaSwipeDistance(0.1f);
        sdb.setEndAlphaSwipeDistance(0.6f);

        sdb.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
    }
}
