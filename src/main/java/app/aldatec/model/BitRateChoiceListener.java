package app.aldatec.model;

import android.content.DialogInterface;

/**
 * Stores the picked entry of a single-choice dialog as bitRateIndex and shows its name.
 */
public final class BitRateChoiceListener implements DialogInterface.OnClickListener {
    public final RemoteSettingsFragment owner;
    
    public BitRateChoiceListener(RemoteSettingsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int index) {
        // The stored index is preselected the next time ShowBitRateDialogListener opens the list.
        this.owner.bitRateIndex = index;
        // index must be within bitRateNames, which is expected to match the dialog's list.
        this.owner.bitRateValue.setText(this.owner.bitRateNames[index]);
        // Closing here makes a single tap both choose and confirm.
        dialog.dismiss();
    }
}
