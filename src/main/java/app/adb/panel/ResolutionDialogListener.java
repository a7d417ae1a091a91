package app.adb.panel;

import android.text.InputType;
import android.view.View;

import rallania.ui.ShellThread;

import app.aldatec.ui.InputDialog;

import com.lannezo.rallania.R;

public final class ResolutionDialogListener implements View.OnClickListener
{
    public final AdbFragment owner;

    public ResolutionDialogListener(AdbFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        AdbFragment fragment = this.owner;

        fragment.infoDialog = new InputDialog(fragment.getActivity());
        fragment.infoDialog.messageView.setVisibility(View.VISIBLE);
        fragment.infoDialog.messageView.setText("修改分辨率");
        fragment.infoDialog.subtitleView.setVisibility(View.VISIBLE);
        fragment.infoDialog.subtitleView.setText("");
        fragment.infoDialog.firstInputLayout.setHint("屏幕宽度");
        fragment.infoDialog.firstInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        fragment.infoDialog.secondInputLayout.setVisibility(View.VISIBLE);
        fragment.infoDialog.secondInputLayout.setHint("屏幕长度");
        fragment.infoDialog.secondInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        fragment.infoDialog.setPositiveButton(fragment.getString(R.string.aq));
        fragment.infoDialog.setNegativeButton(fragment.getString(R.string.eg));
        fragment.infoDialog.negativeButton.setOnClickListener(new ResolutionConfirmListener(fragment));
        ShellThread shellThread = fragment.shellClient;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(fragment.sessionTitle);
        stringBuilder.append("shell wm size;");
        stringBuilder.append("echo ");
        stringBuilder.append(fragment.markerDisplaySize);
        shellThread.runCommand(stringBuilder.toString());
        fragment.infoDialog.show();
    }

}
