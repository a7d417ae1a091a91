package app.aldatec.model;

import java.util.List;

import app.aldatec.ui.CommandAdapter;

/**
 * Holds the fragment, the item list and its adapter for the long-click callback.
 */
public final class ChoiceBinding implements CommandAdapter.LongClickCallback {
    public final TerminalFragment HostState;
    public final List inputItems;
    public final CommandAdapter adapter;
    
    public ChoiceBinding(TerminalFragment hostState, List inputItems, CommandAdapter adapter) {
        this.HostState = hostState;
        this.inputItems = inputItems;
        this.adapter = adapter;
    }
}
