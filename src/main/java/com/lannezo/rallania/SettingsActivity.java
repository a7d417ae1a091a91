package com.lannezo.rallania;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceInflater;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import app.settings.ui.m;

import rallania.ui.TrackedActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Settings screen; holds the fragment so onResume and onActivityResult can update its summaries.
 */
public class SettingsActivity extends TrackedActivity {

    public SettingsFragment settingsFragment;

    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    public void onResume() {
        super.onResume();
        // The unlock summary is refreshed on every resume so it reflects a change made in
        // UnlockActivity.
        if (m.K(this)) {
            settingsFragment.unlockAdvancedPreference.E("已解锁");
        } else {
            settingsFragment.unlockAdvancedPreference.E("未解锁");

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /* Other result codes are ignored, including RESULT_OK.*/
        switch (resultCode) {
            // Only result code 1 is handled, and it carries the directory chosen in
            // FilePickerActivity; data is read without a null check, so a result of 1 must include
            // an Intent.
            case 1:
                final String directoryPath = data.getStringExtra("currentDirectory_return");
                // The chosen path is saved under the same key the fragment reads as its initial
                // summary, so it survives a restart.
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString("screencap_path", directoryPath).apply();
                settingsFragment.screencapPathPreference.E(directoryPath);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }
    public static class SettingsFragment extends PreferenceFragmentCompat {
        public static final int DEFAULT_FLAG = 0;

        public Preference clearCachePreference;
        public Preference screencapPathPreference;
        public Preference unlockAdvancedPreference;

        @Override
        public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
            // W is the fragment's PreferenceManager; it is null until the fragment has been
            // created, hence the guard.
            final PreferenceManager prefs = W;
            if (prefs == null)
                throw new RuntimeException("This should be called after super.onCreate.");
            final Context context = k();

            final PreferenceScreen preferenceScreen;
            // The flag is set only while the XML is inflated and attached, then cleared after any
            // pending editor is applied.
            prefs.e = true;
            final PreferenceInflater inflater = new PreferenceInflater(context, prefs);
            final XmlResourceParser parser = context.getResources().getXml(R.xml.b);
            try {
                // The parser is closed in finally, so it is released even if inflation throws.
                preferenceScreen = (PreferenceScreen) inflater.inflate(parser, null);
            } finally {
                parser.close();
            }
            preferenceScreen.o(prefs);
            if (prefs.d != null) {
                prefs.d.apply();
            }
            prefs.e = false;

            Preference preference = preferenceScreen;
            if (rootKey != null) {
                // A rootKey must name a nested PreferenceScreen; any other preference type, or no
                // match, fails here.
                preference = preferenceScreen.H(rootKey);
                if (!(preference instanceof PreferenceScreen)) {
                    throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
                }
            }
            PreferenceScreen newRoot = (PreferenceScreen) preference;

            boolean screenChanged = false;
            // The old root is detached only when it differs, so reusing the same screen does no
            // extra work.
            if (newRoot != prefs.g) {
                if (prefs.g != null) {
                    prefs.g.s();
                }
                prefs.g = newRoot;
                screenChanged = true;
            }

            if (screenChanged && newRoot != null) {
                Y = true;
                // Message 1 is posted at most once while it is queued, so repeated root changes
                // are merged into one.
                if (Z && !b0.hasMessages(1)) {
                    b0.obtainMessage(1).sendToTarget();
                }
            }

            clearCachePreference = findPreference("clear_cache");
            try {
                // A failure computing the cache summary is logged and the preference stays usable.
                clearCachePreference.E(m.u(getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            clearCachePreference.f = new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The summary is recomputed right after clearing so it shows the new size.
                    m.c(getActivity());
                    try {
                        clearCachePreference.E(m.u(getActivity()));
                        m.C(getActivity());
                        m.I(getActivity(), getActivity().getString(R.string.ap));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            };

            screencapPathPreference = findPreference("screencap_path");
            // When nothing has been saved, the summary falls back to the app's external cache
            // directory; getExternalCacheDir can return null, which would throw here.
            screencapPathPreference.E(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("screencap_path", getActivity().getExternalCacheDir().getAbsolutePath()));
            screencapPathPreference.f = new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    final Intent intent = new Intent(getActivity(), FilePickerActivity.class);
                    intent.putExtra("picker_mode", 1);
                    // Request code 1 is not checked by onActivityResult, which switches on the
                    // result code.
                    startActivityForResult(intent, (0x00000001));
                    return false;
                }
            };

            findPreference("show_log").f = new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The dialog shows the text "null" when the log cannot be read at all.
                    String log = "null";
                    try {
                        BufferedReader bfr = null;
                        InputStream is = null;
                        File file = new File(getActivity().getFilesDir().getAbsolutePath(), "crash.log");
                        try {
                            is = new FileInputStream(file);
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        }
                        // If crash.log is missing, is stays null and building the reader throws;
                        // the outer catch swallows that, so log keeps "null".
                        bfr = new BufferedReader(new InputStreamReader(is));
                        StringBuilder stringBuilder = new StringBuilder();
                        String content = "";
                        try {
                            while ((content = bfr.readLine()) != null) {
                                stringBuilder.append(content).append("\n");
                            }
                            // The stream is closed only when reading succeeds; a read error leaves
                            // it open.
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        log = stringBuilder.toString();
                    } catch (Exception e) {
                    }

                    final String message = log;
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    final AlertController.AlertParams P = builder.a;
                    P.f = message;
                    P.g = "确定";
                    P.h = null;
                    P.i = "复制到剪切板";
                    // This listener is attached to the second button and copies the full log text
                    // to the clipboard.
                    P.j = new DialogInterface.OnClickListener() {
                        /***
                         * This method will be invoked when the
                         * button in the dialog is clicked.
                         * @param dialog The dialog that received the click.
                         * @param which The button that was clicked.
                         **/
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboardManager.setText(message);
                            Toast.makeText(getActivity(), "已复制", Toast.LENGTH_SHORT).show();
                        }
                    };
                    AlertDialog dialog = builder.a();
                    dialog.show();
                    return false;
                }
            };
            findPreference("about_app").f = new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(new Intent(getActivity(), AboutActivity.class));
                    return false;
                }
            };

            unlockAdvancedPreference = findPreference("unlock_advanced");
            unlockAdvancedPreference.f = new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(new Intent(getActivity(), UnlockActivity.class));
                    return false;
                }
            };

            findPreference("contact_author").f = new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    /*
                      利用Android的 API 应用发送消息给开发者
                     */
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:developer@mail.example"));
                    // Without a mail client nothing resolves and the click does nothing, instead
                    // of crashing.
                    if(intent.resolveActivity(getActivity().getPackageManager()) != null){ //真机上不一定有邮件客户端
                        startActivity(intent);
                    }
                    return false;
                }
            };
        }
    }
}
