/*
 * Handles the menu for one file entry. Item 0 asks for confirmation before deleting, item 1 opens
 * the rename input, and item 2 shows the entry's details. Rename and details are refused when more
 * than one entry is selected. The menu is dismissed after any choice.
 */
package app.files;

import app.aldatec.ui.CheckDialog;
import app.aldatec.ui.CommandAdapter;
import app.aldatec.ui.ListDialog;
import app.settings.ui.Helpers;

import com.lannezo.rallania.R;

public final class DialogItemListener implements CommandAdapter.ItemClickCallback {
    public final FileBrowserFragment browser;
    public final LsEntry item;
    public final ListDialog dialog;

    public DialogItemListener(FileBrowserFragment browser, LsEntry item, ListDialog dialog) {
        this.browser = browser;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(int which) {
        switch (which) {
            default:
                break;
            // The confirmation uses the h_ title, aq for the positive button and eg for the
            // negative one.
            case 0: { // 删除
                CheckDialog confirmDialog = new CheckDialog(this.browser.getActivity());
                confirmDialog.setTitle(this.browser.getActivity().getString(R.string.h_));
                confirmDialog.setPositiveButton(this.browser.getActivity().getString(R.string.aq));
                confirmDialog.setNegativeButton(this.browser.getActivity().getString(R.string.eg));
                // The delete listener is attached to the negative button, so that button starts
                // deletion and the positive one gets no listener here. DeleteSelectedListener
                // removes every selected entry, not only item.
                confirmDialog.negativeButton.setOnClickListener(new DeleteSelectedListener(this.browser, confirmDialog));
                confirmDialog.dialog.show();
                break;
            }
            case 1: { // 重命名
                // A count of 0 or 1 is allowed; a larger count shows the eh message instead.
                if (this.browser.selectedCount <= 1) {
                    // Action 2 is the code CreateOrMoveListener turns into mv, and the entry's
                    // name is passed as the source name.
                    Helpers.showInputDialog(this.browser, 2, this.item.fileName);
                } else {
                    Helpers.showToast(
                        this.browser.getActivity(),
                        this.browser.getActivity().getString(R.string.eh)
                    );
                }
                break;
            }
            case 2: { // 查看详情
                // Details follow the same limit and show the ei message when more than one entry
                // is selected.
                if (this.browser.selectedCount <= 1) {
                    Helpers.showFileDetails(this.browser, this.item);
                } else {
                    Helpers.showToast(
                        this.browser.getActivity(),
                        this.browser.getActivity().getString(R.string.ei)
                    );
                }
                break;
            }
        }
        this.dialog.dialog.dismiss();
    }
}
