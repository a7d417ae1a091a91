/*
 * Deletes a quick-command row on a long press and saves the remaining command texts to the default
 * SharedPreferences. It reaches the fragment, the list and the adapter to refresh through the
 * ChoiceBinding stored in the CommandAdapter's longClickListener field.
 */
package app.aldatec.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.aldatec.model.ChoiceBinding;

import java.util.List;
import java.util.Objects;

public final class CommandLongClickListener
implements View.OnLongClickListener {
    public final CommandAdapter adapter;
    public final CommandAdapter.CommandViewHolder holder;

    public CommandLongClickListener(CommandAdapter commandAdapter, CommandAdapter.CommandViewHolder commandViewHolder) {
        this.adapter = commandAdapter;
        this.holder = commandViewHolder;
    }

    public final boolean onLongClick(View view) {
        Objects.requireNonNull(adapter);
        int position = holder.getAdapterPosition();
        ChoiceBinding choiceBinding = (ChoiceBinding)adapter.longClickListener;
        Fragment fragment = choiceBinding.fragment;
        List list = choiceBinding.commands;
        RecyclerView.Adapter listAdapter = choiceBinding.adapter;
        Objects.requireNonNull(fragment);
        // the last entry is never removed or saved
        if (position < list.size() - 1) {
            list.remove(position);
            // Each kept text is followed by ";qcmd;". For [a, b, c, last] with b pressed, b is
            // removed and the loop writes "a;qcmd;c;qcmd;".
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < list.size() - 1; ++i) {
                builder.append(((CommandItem)list.get(i)).text);
                builder.append(";qcmd;");
            }
            // apply() writes the preference asynchronously, and then the whole list is redrawn.
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit().putString("quick_commands", builder.toString()).apply();
            listAdapter.notifyDataSetChanged();
            // A deleting long press is consumed, so lifting the finger does not also click a row.
            return true;
        }
        return false;
    }
}
