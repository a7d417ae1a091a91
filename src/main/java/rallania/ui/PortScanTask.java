package rallania.ui;

import android.app.Activity;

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

	public final int port;

	public final String targetAddress;

	public final List foundDevices;

	public final int[] progressCounter;

	public PortScanTask(ConnectActivity activity, String subnetPrefix, int port, String targetAddress, List foundDevices, int[] progressCounter)
	{
		this.activity = activity;
		this.subnetPrefix = subnetPrefix;
		this.port = port;
		this.targetAddress = targetAddress;
		this.foundDevices = foundDevices;
		this.progressCounter = progressCounter;
	}

	@Override
	public final void run()
	{
		Activity a = activity;
		String prefix = subnetPrefix;
		int index = port;
		String target = targetAddress;
		List list = foundDevices;
		int[] s = progressCounter;

		//尝试连接该地址的5555端口
		Socket socket = new Socket();
		InetSocketAddress address = new InetSocketAddress(ShellUtils.join(prefix, index), 5555);
		try
		{
			socket.connect(address, 1000);
			String ip = target.equals(prefix + index) ? (prefix + index + a.getString(R.string.hi)) : (prefix + index);
			list.add(ip);
			socket.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		synchronized (s)
		{
			s[0]++;
		}
	}
}
