/*
 * Hosts a settings screen whose preference fragment is attached with commitNow in onCreate, so its
 * Preference fields exist before onResume and onActivityResult use them. The fragment loads
 * preferences from an XML resource, keeps three Preference references and wires click listeners
 * that clear the cache, open a directory picker, show the crash log and start other activities.
 * The picker's result comes back through the activity's onActivityResult, which saves the chosen
 * path in default shared preferences and updates the fragment's summary. onResume refreshes the
 * unlock preference summary each time the screen returns to the front.
 */
package com.lannezo.rallania;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import app.settings.ui.Helpers;

import rallania.ui.TrackedActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SettingsActivity extends TrackedActivity {

    /**
     * Held so the activity can update the fragment's preference summaries; a new instance replaces
     * the content on every onCreate, including after recreation.
     */
    public SettingsFragment settingsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar() is null when the theme has no action bar, so this line needs a
        // theme that provides one; the up arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        settingsFragment = new SettingsFragment();
        // commitNow creates the preferences before onResume reads unlockAdvancedPreference
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, settingsFragment).commitNow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the summary shows any change made while
        // UnlockActivity, which the unlock preference starts, was in front.
        if (Helpers.K(this)) {
            settingsFragment.unlockAdvancedPreference.setSummary("已解锁");
        } else {
            settingsFragment.unlockAdvancedPreference.setSummary("未解锁");

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /* Other result codes are ignored, including RESULT_OK.*/
        switch (resultCode) {
            // The switch reads the result code, not the request code, so any returning activity
            // that sets code 1 is treated as a directory choice taken from the
            // currentDirectory_return extra.
            case 1:
                final String directoryPath = data.getStringExtra("currentDirectory_return");
                // apply() writes asynchronously; the summary below is set straight from
                // directoryPath and does not wait for the write.
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString("screencap_path", directoryPath).apply();
                settingsFragment.screencapPathPreference.setSummary(directoryPath);
                break;
        }
        // super must still run so the result is also dispatched to the fragment that started the
        // request.
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts like the back button and finishes this screen instead of
                // navigating to a parent activity.
                onBackPressed();
                break;
        }
        // Returns true for every item, so any menu item is reported as handled, whether or not it
        // is home.
        return true;
    }
    public static class SettingsFragment extends PreferenceFragmentCompat {
        public static final int DEFAULT_FLAG = 0;

        /**
         * Kept as fields because the listeners below and the enclosing activity update their
         * summaries after creation.
         */
        public Preference clearCachePreference;
        public Preference screencapPathPreference;
        public Preference unlockAdvancedPreference;

        @Override
        public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
            // Must run first: each findPreference below looks up a key from this resource, and a
            // key it lacks would yield null and fail at the following call.
            setPreferencesFromResource(R.xml.b, rootKey);

            clearCachePreference = findPreference("clear_cache");
            // The initial size is best effort; if computing it throws, the summary from the XML
            // stays and the click listener is still attached.
            try {
                clearCachePreference.setSummary(Helpers.getCacheSize(getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            clearCachePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The size is read again after clearing so the summary shows the new value,
                    // and the temporary directory is then created again; an exception in any of
                    // these steps skips the rest, including the toast.
                    Helpers.clearCache(getActivity());
                    try {
                        clearCachePreference.setSummary(Helpers.getCacheSize(getActivity()));
                        Helpers.createTmpDir(getActivity());
                        Helpers.showToast(getActivity(), getActivity().getString(R.string.ap));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false leaves the click unhandled, so the preference may still run
                    // any default action given to it in XML.
                    return false;
                }
            });

            screencapPathPreference = findPreference("screencap_path");
            // Shows the saved path, or the app's external cache directory when no path has been
            // chosen yet.
            screencapPathPreference.setSummary(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("screencap_path", getActivity().getExternalCacheDir().getAbsolutePath()));
            screencapPathPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    final Intent intent = new Intent(getActivity(), FilePickerActivity.class);
                    // The picker's selection comes back through SettingsActivity.onActivityResult,
                    // which handles result code 1.
                    intent.putExtra("picker_mode", 1);
                    startActivityForResult(intent, 1);
                    return false;
                }
            });

            findPreference("show_log").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Stays as the text "null" if anything below throws outside the inner catches.
                    String log = "null";
                    try {
                        BufferedReader bfr = null;
                        InputStream is = null;
                        // If crash.log does not exist, the catch below leaves is null, the
                        // InputStreamReader constructor then throws, and the outer catch goes
                        // straight to the dialog with log still "null".
                        File file = new File(getActivity().getFilesDir().getAbsolutePath(), "crash.log");
                        try {
                            is = new FileInputStream(file);
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        }
                        bfr = new BufferedReader(new InputStreamReader(is));
                        StringBuilder stringBuilder = new StringBuilder();
                        String content = "";
                        try {
                            // Each line is re-joined with a newline, so a non-empty file always
                            // ends with one, while an empty file gives an empty message.
                            while ((content = bfr.readLine()) != null) {
                                stringBuilder.append(content).append("\n");
                            }
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        log = stringBuilder.toString();
                    } catch (Exception e) {
                    }

                    // Copied into a final local so the anonymous clipboard listener can capture
                    // it.
                    final String message = log;
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(message);
                    builder.setPositiveButton("确定", null);
                    // The negative button copies; the positive button only dismisses.
                    builder.setNegativeButton("复制到剪切板", new DialogInterface.OnClickListener() {
                        /***
                         * This method will be invoked when the
                         * button in the dialog is clicked.
                         * @param dialog The dialog that received the click.
                         * @param which The button that was clicked.
                         **/
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            // Replaces the clipboard contents with exactly the text shown in the
                            // dialog.
                            clipboardManager.setText(message);
                            Toast.makeText(getActivity(), "已复制", Toast.LENGTH_SHORT).show();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    return false;
                }
            });
            findPreference("about_app").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(new Intent(getActivity(), AboutActivity.class));
                    return false;
                }
            });

            // Also read by SettingsActivity.onResume to set its summary, so it has to be assigned
            // here in onCreatePreferences.
            unlockAdvancedPreference = findPreference("unlock_advanced");
            unlockAdvancedPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(new Intent(getActivity(), UnlockActivity.class));
                    return false;
                }
            });

            findPreference("contact_author").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    /*
                      利用Android的 API 应用发送消息给开发者
                     */
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:developer@mail.example"));
                    // ACTION_SENDTO with a mailto URI matches only email apps; when none resolves
                    // the click does nothing rather than throwing.
                    if(intent.resolveActivity(getActivity().getPackageManager()) != null){ //真机上不一定有邮件客户端
                        startActivity(intent);
                    }
                    return false;
                }
            });
        }
    }
}
