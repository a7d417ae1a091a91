package app.aldatec.model;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lannezo.rallania.R;

/**
 * Opens a single-choice dialog over R.array.a with the current bit rate choice preselected.
 */
public final class ShowBitRateDialogListener implements View.OnClickListener {
    public final RemoteSettingsFragment owner;
    
    public ShowBitRateDialogListener(RemoteSettingsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.getActivity());
        // An index of -1 opens the list with nothing preselected.
        int index = this.owner.bitRateIndex;
        BitRateChoiceListener listener = new BitRateChoiceListener(this.owner);
        // BitRateChoiceListener stores the pick and closes the dialog.
        builder.setSingleChoiceItems(R.array.a, index, listener);
        builder.create().show();
    }
}
