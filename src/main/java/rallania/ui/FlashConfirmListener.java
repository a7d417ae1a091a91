package rallania.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannezo.rallania.FastbootActivity;
import com.lannezo.rallania.R;

import app.aldatec.ui.CheckDialog;
import app.common.text.util.ShellUtils;

/**
 * 刷入分区"确认"按钮监听器：关闭当前确认对话框，执行刷入命令，显示输出信息窗口
 */
public final class FlashConfirmListener implements View.OnClickListener
{

	public final FastbootActivity activity;

	public final CheckDialog confirmDialog;

	public FlashConfirmListener(FastbootActivity activity, CheckDialog confirmDialog)
	{
		this.activity = activity;
		this.confirmDialog = confirmDialog;
	}

	@Override
	public final void onClick(View view)
	{
		FastbootActivity a = activity;
		confirmDialog.dialog.dismiss();
		a.showingOutput = true;
		String command = ShellUtils.newBuilder("fastboot flash ").append(a.partition).append(" \"").append(a.imagePathText.getText().toString()).append("\"").toString();
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(a);
		View view1 = View.inflate(a, R.layout.b1, null);
		a.outputText = (TextView) view1.findViewById(R.id.q9);
		a.progressBar = (ProgressBar) view1.findViewById(R.id.o2
		);
		a.progressBar.setVisibility(View.VISIBLE);
		a.errorText = (TextView) view1.findViewById(R.id.o3
		);
		a.errorText.setVisibility(View.VISIBLE);
		builder.setView(view1);
		builder.setTitle("正在刷入");
		builder.setPositiveButton(R.string.b2, null);
		builder.show();
		a.outputText.setText(a.formatLine(command + "\n\n", 0));
		a.logText.append(a.formatLine(command + "\n", 0));
		ShellUtils.appendAndRun(ShellUtils.newBuilder(command + ";echo "), a.endMarker, a.shell);
	}
}
