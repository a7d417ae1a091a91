package rallania.ui;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.common.text.util.ShellUtils;

/**
 * Opens the start-edge drawer with animation when clicked.
 */
public final class DrawerOpenClickListener implements View.OnClickListener {
  public final DrawerLayout drawer;

  @Override
  public final void onClick(View v) {
    View drawerView = drawer.findDrawerWithGravity(GravityCompat.START);
    // Fails with an exception when the layout has no drawer at the start edge.
    if (drawerView == null) {
      throw new IllegalArgumentException(ShellUtils.newBuilder("No drawer view found with gravity ")
          .append(DrawerLayout.gravityToString(GravityCompat.START)).toString());
    }
    drawer.n(drawerView, true);
  }

  public DrawerOpenClickListener(final DrawerLayout drawer) {
    this.drawer = drawer;
  }
}
