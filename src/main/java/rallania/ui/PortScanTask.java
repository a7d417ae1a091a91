/*
 * Probes one host by opening a TCP connection to port 5555 with a 1000 ms timeout. On success it
 * adds the address to the shared foundDevices list, labelled with string hi when it equals
 * targetAddress. Every probe then increments the shared progressCounter under a lock.
 */
package rallania.ui;

import com.lannezo.rallania.ConnectActivity;
import com.lannezo.rallania.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import app.common.text.util.ShellUtils;

/**
 * 异步任务：尝试连接指定地址的5555端口，成功则记录该地址
 */
public final class PortScanTask implements Runnable
{

	public final ConnectActivity activity;

	public final String subnetPrefix;

	public final int hostIndex;

	public final String targetAddress;

	public final List foundDevices;

	public final int[] progressCounter;

	public PortScanTask(ConnectActivity activity, String subnetPrefix, int hostIndex, String targetAddress, List foundDevices, int[] progressCounter)
	{
		this.activity = activity;
		this.subnetPrefix = subnetPrefix;
		this.hostIndex = hostIndex;
		this.targetAddress = targetAddress;
		this.foundDevices = foundDevices;
		this.progressCounter = progressCounter;
	}

	@Override
	public final void run()
	{
		//尝试连接该地址的5555端口
		Socket socket = new Socket();
		InetSocketAddress address = new InetSocketAddress(ShellUtils.join(subnetPrefix, hostIndex), 5555);
		try
		{
			socket.connect(address, 1000);
			String ip = targetAddress.equals(subnetPrefix + hostIndex) ? (subnetPrefix + hostIndex + activity.getString(R.string.hi)) : (subnetPrefix + hostIndex);
			foundDevices.add(ip);
			socket.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Failed probes count too, so the scanner's wait for 255 completions always ends.
		synchronized (progressCounter)
		{
			progressCounter[0]++;
		}
	}
}
