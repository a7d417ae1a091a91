/*
 * Terminal page built around a ShellThread. startShell opens the shell with adbPrefix + "shell",
 * and submitCommand sends each typed command; the key, button and menu listeners in this package
 * call into it. While sessionActive is false, each command is followed by an echo of commandPrompt
 * with exit status, user, product and directory. Once it is set, commands are sent unchanged.
 * Output goes to a Handler wrapping OutputHandler, which receives this fragment. loadSession must
 * set adbPrefix before startShell runs.
 */
package app.aldatec.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;

import rallania.ui.ShellThread;
import app.common.text.util.ShellUtils;

import app.aldatec.ui.CommandAdapter;
import app.aldatec.ui.CommandItem;
import app.aldatec.ui.ListDialog;
import app.settings.ui.Helpers;
import app.settings.ui.Preferences;

import com.lannezo.rallania.R;

import java.util.ArrayList;

public class TerminalFragment extends BaseFragment
{
    public NestedScrollView scrollView;
    public EditText outputView;
    public EditText inputView;
    public View rootView;
    /**
     * Submitted commands, oldest first. historyIndex runs from 0 to history.size(), and size means
     * past the newest entry, shown as an empty input.
     */
    public final ArrayList<String> history = new ArrayList<>();
    public int historyIndex = 0;
    /**
     * Per-instance marker placed in every prompt echo sent to the shell.
     */
    public final String commandPrompt = ShellUtils.newMarker();
    public ShellThread shell;
    /**
     * Replaced with an empty builder by each startShell.
     */
    public StringBuilder outputBuffer;
    public boolean sessionActive;
    /**
     * Set true by startShell and cleared by ShellPromptTask about one second later.
     */
    public boolean connecting = false;
    public boolean promptSeen;

    @Override
    public void loadSession()
    {
        // super runs first so adbPrefix is set before startShell reads it.
        super.loadSession();
        this.startShell();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Each lifecycle callback calls super so the base Fragment passes its super-call check.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(R.layout.b8, container, false);
        this.setHasOptionsMenu(true);
        this.scrollView = this.rootView.findViewById(R.id.d3);
        this.outputView = this.rootView.findViewById(R.id.o1);
        this.inputView = this.rootView.findViewById(R.id.h1);
        this.inputView.setOnKeyListener(new EnterKeyListener(this));
        this.rootView.findViewById(R.id.bv).setOnClickListener(new PrevHistoryListener(this));
        this.rootView.findViewById(R.id.bu).setOnClickListener(new NextHistoryListener(this));
        this.rootView.findViewById(R.id.ed).setOnClickListener(new SendButtonListener(this));
        this.getMainActivity().pages.fragments.set(6, this);
        // When currentPage is already 6 the session is started here and not through loadSession.
        if (this.getMainActivity().currentPage == 6)
        {
            super.loadSession();
            this.startShell();
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shell is null when startShell never ran.
        if (shell != null) shell.close();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 启动 ADB Shell
    public final void startShell() {
        // Resets the flags and buffer so nothing carries over from an earlier shell. startShell
        // does not close an existing shell; the reload menu item does that before calling it.
        this.sessionActive = false;
        this.promptSeen = false;
        this.outputBuffer = new StringBuilder();
        this.shell = new ShellThread(getActivity());
        this.shell.ready = true;
        // new Handler(...) binds to the calling thread's Looper, so this must be called on a
        // thread that has one, such as the main thread.
        this.shell.handler = new Handler(new OutputHandler(this));
        this.connecting = true;
        // adbPrefix comes from loadSession, so that must run before this.
        this.shell.send(this.adbPrefix + "shell");
        // After 1000 ms ShellPromptTask clears connecting and, if no session is active yet, echoes
        // the first prompt.
        new Handler().postDelayed(new ShellPromptTask(this), 1000);
    }

    // 在历史命令间切换，previous 为 true 时取上一条
    public final void showHistory(boolean previous)
    {
        // Example with [a, b] at index 2: previous shows b, then a, then stays at a. Next goes
        // back to b and then to an empty input. With no history the input is left as is.
        if (previous)
        {
            if (this.historyIndex > 0) {
                this.historyIndex--;
            }
        }
        else if (this.historyIndex < this.history.size())
        {
            this.historyIndex++;
        }
        if (this.history.size() > 0) {
            if (this.historyIndex < this.history.size())
            {
                String text = this.history.get(this.historyIndex);
                this.inputView.setText(text);
                // Puts the cursor after the recalled text.
                this.inputView.setSelection(text.length());
            }
            else
            {
                this.inputView.setText("");
            }
        }
    }

    // 向 ADB Shell 发送过滤后的命令
    public final void submitCommand() {
        // Input that is empty or only whitespace shows a toast and sends nothing.
        if (!this.inputView.getText().toString().trim().isEmpty()) {
            String command = this.inputView.getText().toString().trim();
            // Strips the 10-character prefix, so "adb shell ls" becomes "ls".
            if (command.startsWith("adb shell ")) {
                command = command.substring(10);
            }
            // Matches any case and keeps only the last line of output. Empty output splits to one
            // empty string, so the view stays empty. "clear" is not sent to the shell but still
            // goes into history.
            if (command.equalsIgnoreCase("clear")) {
                String[] lines = this.outputView.getText().toString().split("\n");
                this.outputView.setText(lines[lines.length - 1]);
            } else if (!this.sessionActive) {
                if (command.equals("exit")) {
                    // "exit" is sent with no echo attached. PromptRefreshTask sends the prompt
                    // echo one second later.
                    this.shell.send(command);
                    new Handler().postDelayed(new PromptRefreshTask(this), 1000L);
                } else {
                    // For "ls" the line sent is ls, then ;echo ' with commandPrompt, then '$?'|'
                    // and the user@product:directory substitutions. $? therefore reports the exit
                    // status of ls.
                    String echoCommand = ShellUtils.appendToString(new StringBuilder().append(command).append(";echo '"), this.commandPrompt, "'$?'|'$(whoami)@$(getprop ro.build.product):$(pwd)");
                    this.shell.send(echoCommand);
                }
                // The typed command is echoed into the output only in this mode.
                this.outputView.append(command + "\n");
            } else {
                this.shell.send(command);
            }
            this.inputView.setText("");
            this.history.add(command);
            // Points past the newest entry, so the next "previous" shows this command.
            this.historyIndex = this.history.size();
        }
        else
        {
            Helpers.showToast(getActivity(), getString(R.string.fb));
        }
    }

    // 按类型着色：0 为绿色，2 为红色，其余为白色
    public final SpannableString colorize(String text, int type)
    {
        SpannableString spannable = new SpannableString(text);
        String hexColor = "#FFFFFF";
        switch (type)
        {
            case 0:
                hexColor = "#FF3AA23A";
                break;
            case 2:
                hexColor = "#FFFF0000";
                break;
        }
        // The color covers the whole text, but no text added later at either end.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(hexColor)), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        menu.clear();
        menuInflater.inflate(R.menu.f, menu);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.iw:
                // 清屏/初始化
                if (sessionActive) {
                    String[] lines = outputView.getText().toString().split("\n");
                    outputView.setText(lines[lines.length - 1]);
                } else {
                    outputView.setText("");
                    String promptCommand = ShellUtils.appendToString(new StringBuilder().append("echo "), commandPrompt, "$(whoami)@$(getprop ro.build.product):$(pwd)");
                    shell.send(promptCommand);
                }
                break;
            case R.id.ix:
                // 快捷命令
                ListDialog listDialog = new ListDialog(getActivity());
                listDialog.titleView.setVisibility(View.VISIBLE);
                listDialog.titleView.setText("快捷命令");
                ArrayList<CommandItem> commands = new ArrayList<>();
                // split drops trailing empty pieces and the loop skips empty ones, so "" adds
                // nothing and "ls;qcmd;pwd;qcmd;" yields ls and pwd.
                for (String command : Preferences.of(getActivity()).getString("quick_commands", "").split(";qcmd;")) {
                    if (!command.isEmpty()) {
                        commands.add(new CommandItem(command));
                    }
                }
                // Must stay last, because the select and save listeners treat index size - 1 as
                // this entry.
                commands.add(new CommandItem("添加命令"));
                CommandAdapter adapter = new CommandAdapter(getActivity(), commands);
                adapter.compactMode = false;
                adapter.clickCallback = new QuickCommandSelectListener(this, commands, listDialog, adapter);
                // ChoiceBinding gets the same list and adapter and serves long clicks.
                ChoiceBinding binding = new ChoiceBinding(this, commands, adapter);
                adapter.longClickEnabled = true;
                adapter.longClickListener = binding;
                listDialog.adapter = adapter;
                listDialog.listView.setAdapter(adapter);
                listDialog.show();
                break;
            case R.id.iy:
                // 重新加载 ADB Shell
                if (shell != null)
                {
                    // The old shell is closed here before startShell replaces the field.
                    shell.close();
                }
                outputView.setText("");
                startShell();
                break;
        }
        // Every item reports as handled, including unmatched ids.
        return true;
    }

}
