/*
 * Closes the given DrawerLayout on click; closeDrawers shuts every open drawer rather than one
 * chosen side.
 */
package rallania.ui;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerCloseListener implements View.OnClickListener {
    public final DrawerLayout drawer;
    public DrawerCloseListener(DrawerLayout drawer) {
        this.drawer = drawer;
    }
    @Override
    public final void onClick(View view) {
        drawer.closeDrawers();
    }
}
