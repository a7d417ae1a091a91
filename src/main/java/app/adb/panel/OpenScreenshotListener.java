/*
 * Opens the cached screenshot file in an app that handles image views, then closes the dialog.
 */
package app.adb.panel;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import app.aldatec.ui.CheckDialog;

import java.io.File;
import java.util.Objects;

public final class OpenScreenshotListener implements View.OnClickListener
{
    public final AdbFragment owner;
    public final CheckDialog dialog;

    public OpenScreenshotListener(AdbFragment ownerFragment, CheckDialog sheetDialog) {
        owner = ownerFragment;
        dialog = sheetDialog;
    }

    public final void onClick(View view) {
        Objects.requireNonNull(owner);
        File imageFile = new File(owner.getActivity().getCacheDir(), "tmp/screenshot.png");
        // getUriForFile turns the file into a content URI. The authority must match a FileProvider
        // declared for the app, and the call throws IllegalArgumentException if the file lies
        // outside that provider's configured paths.
        Uri imageUri = FileProvider.getUriForFile(owner.getActivity(), "com.sample.rallania.fileprovider", imageFile);
        Intent viewIntent = new Intent("android.intent.action.VIEW");

        viewIntent.setDataAndType(imageUri, "image/*");
        // Without this read grant, the receiving app could not open the content URI.
        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        owner.getActivity().startActivity(viewIntent);
        dialog.dialog.dismiss();
    }

}
