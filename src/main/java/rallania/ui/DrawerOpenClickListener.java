/*
 * Opens the given DrawerLayout's start-edge drawer on click; GravityCompat.START resolves to the
 * right edge in right-to-left layouts.
 */
package rallania.ui;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerOpenClickListener implements View.OnClickListener {
  public final DrawerLayout drawer;

  @Override
  public final void onClick(View v) {
    drawer.openDrawer(GravityCompat.START);
  }

  public DrawerOpenClickListener(final DrawerLayout drawer) {
    this.drawer = drawer;
  }
}
