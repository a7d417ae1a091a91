/*
 * Turns a tapped reboot row into a confirmation dialog and closes the list.
 */
package app.adb.panel;

import app.aldatec.ui.CommandAdapter;
import app.aldatec.ui.CommandItem;
import app.aldatec.ui.ListDialog;

import com.lannezo.rallania.R;

import java.util.List;

public final class RebootSelectListener implements CommandAdapter.ItemClickCallback
{
    public final AdbFragment owner;
    public final List items;
    public final ListDialog sheet;

    public RebootSelectListener(AdbFragment owner, List items, ListDialog sheet) {
        this.owner = owner;
        this.items = items;
        this.sheet = sheet;
    }

    public final void onItemClick(int index) {
        // The message is the row's text placed between two string resources. index + 2 maps row 0
        // to code 2, row 1 to 3 and row 2 to 4. items must hold CommandItem objects, or the cast
        // throws.
        owner.showConfirmDialog(owner.getString(R.string.h4) + ((CommandItem) items.get(index)).text + owner.getString(R.string.i5), index + 2);
        sheet.dialog.dismiss();
    }

}
