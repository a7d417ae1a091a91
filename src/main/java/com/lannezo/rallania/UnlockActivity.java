package com.lannezo.rallania;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.aldatec.ui.CheckDialog;
import app.settings.ui.Helpers;

import rallania.ui.AcceptAllHostnameVerifier;
import rallania.ui.FetchInfoTask;
import rallania.ui.PayClickListener;
import rallania.ui.TrackedActivity;
import rallania.ui.UnlockCancelRunnable;
import rallania.ui.UnlockConfirmListener;
import rallania.ui.UnlockDialogClickListener;
import rallania.ui.UnlockHelpClickListener;
import rallania.ui.UnlockStartListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Unlock screen: loads price and notice from the server, opens the shop page and sends a payment
 * code for verification.
 */
public class UnlockActivity extends TrackedActivity
{
    /** Not unlocked: paying, entering a payment code and submitting it are open. */
    public boolean locked;
    /**
     * Set once the price and notice have been loaded.
     */
    public boolean infoLoaded;

    public String serverUrl;
    public String price;
    public String notice;

    public TextView statusView;
    public View formView, progressView, unlockButton, startButton, cancelButton, progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unlock_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Read once when the screen is created; it does not follow later changes.
        locked = !Helpers.K(this);
        statusView = findViewById(R.id.unlock_status);
        formView = findViewById(R.id.unlock_form);
        progressView = findViewById(R.id.unlock_progress_view);
        findViewById(R.id.unlock_pay).setOnClickListener(new PayClickListener(this));
        unlockButton = findViewById(R.id.unlock_code);
        unlockButton.setOnClickListener(new UnlockDialogClickListener(this));
        startButton = findViewById(R.id.unlock_start);
        startButton.setOnClickListener(new UnlockStartListener(this));
        cancelButton = findViewById(R.id.unlock_cancel);
        // Runs UnlockCancelRunnable directly on the UI thread at the click.
        cancelButton.setOnClickListener(v -> new UnlockCancelRunnable(this).run());
        progressBar = findViewById(R.id.unlock_progress);
        findViewById(R.id.unlock_help).setOnClickListener(new UnlockHelpClickListener(this));
        // fetchUrl blocks on the network, which Android forbids on the main thread, so the info is
        // loaded on its own thread.
        new Thread(new FetchInfoTask(this)).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.unlock, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow behaves exactly like the back key.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.unlock_clear:
                CheckDialog dialog = new CheckDialog(this);
                dialog.setTitle("清除解锁信息");
                dialog.setMessage("是否清除本机保存的解锁信息？");
                dialog.setPositiveButton(getString(R.string.aq));
                // Only the eg button has a listener, UnlockConfirmListener; aq just closes the
                // dialog.
                dialog.setNegativeButtonWithListener(getString(R.string.eg), new UnlockConfirmListener(this, dialog));
                dialog.dialog.show();
                break;
        }
        // Every item counts as handled, unknown ones included.
        return true;
    }

    /** GET url and return the body; any failure, an HTTP error included, throws. */
    public String fetchUrl(String url) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection)
        {
            Helpers.trustAllCertificates((HttpsURLConnection) connection);
            ((HttpsURLConnection) connection).setHostnameVerifier(AcceptAllHostnameVerifier.INSTANCE);
        }
        // Ten seconds for connecting and ten seconds for each read, not for the whole body.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // HttpURLConnection throws an IOException here for HTTP error codes, so error pages are
        // never returned.
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null)
        {
            // Lines are rejoined with '\n' whatever the server's line ends were.
            builder.append(line).append("\n");
        }
        reader.close();
        // Trimming drops the last newline and any outer blanks; an empty body gives "".
        return builder.toString().trim();
    }
}
