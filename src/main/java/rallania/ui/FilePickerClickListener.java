/*
 * Opens FilePickerActivity in picker mode 4 and waits for its reply with request code 4, which the
 * fastboot activity's result handling must match to receive it.
 */
package rallania.ui;

import android.content.Intent;
import android.view.View;

import com.lannezo.rallania.FastbootActivity;
import com.lannezo.rallania.FilePickerActivity;

public final class FilePickerClickListener implements View.OnClickListener {
    public final FastbootActivity activity;
    public FilePickerClickListener(FastbootActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra("picker_mode", 4);
        activity.startActivityForResult(intent, 4);

    }
}
