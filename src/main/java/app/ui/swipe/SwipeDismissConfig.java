package app.ui.swipe;

import com.google.android.material.behavior.SwipeDismissBehavior;

public class SwipeDismissConfig
{
    public SwipeDismissConfig(SwipeDismissBehavior<?> sdb)
    {
        // Both values are passed to C between the bounds 0.0f and 1.0f.
        sdb.e_3 = SwipeDismissBehavior.C(0.0f, 0.1f, 1.0f);
        sdb.f = SwipeDismissBehavior.C(0.0f, 0.6f, 1.0f);

        sdb.c_4 = 0;
    }
}
