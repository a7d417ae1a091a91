/*
 * Applies a partition name typed into an InputDialog. It sets the owner's activity partition to
 * the first input's text, shows and fills the name label, then dismisses. The text is used
 * untrimmed, so an empty entry is stored as-is.
 */
package rallania.ui;

import android.view.View;

import app.aldatec.ui.InputDialog;

public final class RenameClickListener implements View.OnClickListener {
  public final PartitionSpinnerListener owner;
  public final InputDialog dialog;

  @Override
  public final void onClick(View v) {
    owner.activity.partition = dialog.firstInput.getText().toString();
    owner.activity.partitionNameText.setVisibility(View.VISIBLE);
    owner.activity.partitionNameText.setText(owner.activity.partition);
    dialog.dialog.dismiss();
  }

  public RenameClickListener(final PartitionSpinnerListener owner, final InputDialog dialog) {
    this.owner = owner;
    this.dialog = dialog;
  }
}
