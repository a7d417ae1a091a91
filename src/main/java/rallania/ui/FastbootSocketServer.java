package rallania.ui;

import android.os.Message;

import com.lannezo.rallania.FastbootActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * 异步任务：监听5007端口传输文件
 */
public final class FastbootSocketServer implements Runnable
{

	public final FastbootActivity activity;

	public FastbootSocketServer(FastbootActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		FastbootActivity a = activity;
		ServerSocket s = null;
		Socket client = null;
		try
		{
			//在本地端口建立Socket服务器
			//负责将客户端数据转发到USB设备
			s = new ServerSocket(5007, 50, InetAddress.getLoopbackAddress());
			while (a.transferring)
			{
				client = s.accept();
				if (!a.transferring) break;

				a.inputStream = client.getInputStream();
				a.outputStream = client.getOutputStream();
				byte[] byteArray = new byte[4];
				if (a.inputStream.read(byteArray) == 4)
				{
					a.outputStream.write(byteArray);
					a.outputStream.flush();
				}
				//开始获取数据长度
				byteArray = new byte[8];
				int lenLimit = 512;
				if (a.transferHelper != null)
				{
					lenLimit = a.transferHelper.outPacketSize;
				}
				while (a.inputStream.read(byteArray) > -1)
				{
					ByteBuffer b = ByteBuffer.wrap(byteArray);
					int len = (int) b.getLong();
					int count = 0;
					String command = "";
					while (count < len)
					{
						//数据传输循环
						byte[] data = new byte[lenLimit];

						int avail = len - count;
						if (avail > lenLimit)
						{
							avail = lenLimit;
						}
						int limit1 = a.inputStream.read(data, 0, avail);
						while (limit1 < avail)
						{
							limit1 += a.inputStream.read(data, limit1, avail - limit1);
						}
						count += avail;
						if (a.transferHelper != null)
						{
							a.transferHelper.bulkTransfer(a.transferHelper.outEndpoint, data, avail);
							if (a.dataMode && a.progressBar != null)
							{
								//更新进度条
								Message message = new Message();
								message.what = 4;
								message.arg1 = count;
								message.arg2 = len;
								a.messageHandler.sendMessage(message);
							}
						}
						if (count <= avail && len <= 64)
						{
							//用于判断下载
							command = new String(data, 0, avail);
						}
					}
					a.dataMode = false;
					//如果是下载命令，则开启下载模式
					if (command.matches("download:.+"))
					{
						try
						{
							a.messageHandler.sendEmptyMessage(3);
							a.dataMode = true;
						}
						catch (Exception e)
						{
						}
					}
					//读取设备返回信息
					if (a.transferHelper != null)
					{
						byte[] returnByteArray = new byte[64];
						while (true)
						{
							int returnLength = a.transferHelper.connection.bulkTransfer(a.transferHelper.inEndpoint, returnByteArray, 64, 1000);
							if (returnLength <= -1) break;
							a.writeBytes(returnByteArray, returnLength);
						}
					}
					else
					{
						byte[] failByteArray = "FAILno device".getBytes();
						a.writeBytes(failByteArray, failByteArray.length);
					}
				}
				client.close();
			}
			s.close();
		}
		catch (Exception e)
		{
			e.toString();
			a.runOnUiThread(new FastbootErrorToast(a, e));
			e.printStackTrace();
		}
		finally
		{
			// After an error the sockets are still open; closing them frees the port for the next start.
			try
			{
				if (client != null) client.close();
				if (s != null) s.close();
			}
			catch (IOException ignored)
			{
			}
		}
	}
}
