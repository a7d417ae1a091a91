package app.aldatec.model;

import android.content.DialogInterface;

/**
 * Stores the picked entry as navigationIndex and shows its name from navigationNames.
 */
public final class NavigationChoiceListener implements DialogInterface.OnClickListener {
    public final RemoteSettingsFragment owner;
    
    public NavigationChoiceListener(RemoteSettingsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int index) {
        // ShowNavigationDialogListener preselects this index the next time it opens.
        this.owner.navigationIndex = index;
        // index must be within navigationNames.
        this.owner.navigationValue.setText(this.owner.navigationNames[index]);
        // The dialog closes on the first pick, so no confirm button is needed.
        dialog.dismiss();
    }
}
