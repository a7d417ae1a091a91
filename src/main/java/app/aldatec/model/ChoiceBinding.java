/*
 * Holds the terminal fragment, its command list and the command adapter together, as the adapter's
 * long-click callback.
 */
package app.aldatec.model;

import java.util.List;

import app.aldatec.ui.CommandAdapter;

public final class ChoiceBinding implements CommandAdapter.LongClickCallback {
    public final TerminalFragment fragment;
    public final List commands;
    public final CommandAdapter adapter;
    
    public ChoiceBinding(TerminalFragment fragment, List commands, CommandAdapter adapter) {
        this.fragment = fragment;
        this.commands = commands;
        this.adapter = adapter;
    }
}
