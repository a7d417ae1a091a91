package app.aldatec.model;

import android.content.DialogInterface;

/**
 * Stores the picked entry as aspectIndex and shows its name from aspectNames.
 */
public final class AspectChoiceListener implements DialogInterface.OnClickListener {
    public final RemoteSettingsFragment owner;
    
    public AspectChoiceListener(RemoteSettingsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int index) {
        // The stored index is what ShowAspectDialogListener preselects the next time it opens.
        this.owner.aspectIndex = index;
        // index must be within aspectNames.
        this.owner.aspectValue.setText(this.owner.aspectNames[index]);
        // One tap both picks and closes the dialog.
        dialog.dismiss();
    }
}
