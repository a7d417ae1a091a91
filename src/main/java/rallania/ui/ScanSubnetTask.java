/*
 * Scans hosts 1 to 255 of a subnet by starting one PortScanTask thread per address, 5 ms apart.
 * All the threads share a synchronized result list and a one-element counter. The scan polls the
 * counter every 100 ms until all 255 probes have reported. It then passes the results and the
 * progress dialog to ShowDeviceListTask on the UI thread.
 */
package rallania.ui;

import android.app.ProgressDialog;

import com.lannezo.rallania.ConnectActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 异步任务：扫描子网寻找设备
 */
public final class ScanSubnetTask implements Runnable
{

	public final ConnectActivity connectActivity;

	public final String subnetPrefix;

	public final String targetAddress;

	public final ProgressDialog progressDialog;

	public ScanSubnetTask(ConnectActivity connectActivity, String subnetPrefix, String targetAddress, ProgressDialog progressDialog)
	{
		this.connectActivity = connectActivity;
		this.subnetPrefix = subnetPrefix;
		this.targetAddress = targetAddress;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void run()
	{
		List<String> foundDevices = Collections.synchronizedList(new ArrayList<String>());
		// An array so that every probe thread increments the same counter through a shared
		// reference.
		int[] progressCounter = {0};

		for (int i = 1; i <= 255; i++)
		{
			//启动线程对每个IP尝试连接5555端口
			try
			{
				Thread.sleep(5);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			new Thread(new PortScanTask(connectActivity, subnetPrefix, i, targetAddress, foundDevices, progressCounter)).start();
		}
		while (progressCounter[0] < 255)
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		connectActivity.runOnUiThread(new ShowDeviceListTask(connectActivity, foundDevices, progressDialog));
	}
}
