/*
 * Builds a new dialog on every click, so the preselected row always reflects sizeIndex at that
 * moment.
 */
package app.aldatec.model;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Opens a single-choice dialog of sizeNames with sizeIndex preselected; SizeChoiceListener handles
 * the pick.
 */
public final class ShowSizeDialogListener implements View.OnClickListener {
    public final RemoteSettingsFragment owner;
    
    public ShowSizeDialogListener(RemoteSettingsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.getActivity());
        // sizeIndex must be a valid position in sizeNames, or -1 to preselect nothing.
        builder.setSingleChoiceItems(this.owner.sizeNames, this.owner.sizeIndex, new SizeChoiceListener(owner));
        builder.create().show();
    }
}
