/*
 * Loopback relay that accepts local clients on port 5007 and forwards their data to a USB device
 * through the activity's transferHelper. Device replies go back through writeBytes. Each client
 * first sends 4 bytes, which are echoed back. It then sends frames, each an 8-byte big-endian
 * length followed by that many bytes. A short frame matching download: turns on dataMode so that
 * the next frame reports progress through messageHandler. The server runs while
 * activity.transferring is true.
 */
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
		ServerSocket serverSocket = null;
		Socket client = null;
		try
		{
			//在本地端口建立Socket服务器
			//负责将客户端数据转发到USB设备
			serverSocket = new ServerSocket(5007, 50, InetAddress.getLoopbackAddress());
			while (activity.transferring)
			{
				client = serverSocket.accept();
				// accept blocks, so the flag is checked again after it returns; clearing
				// transferring does not stop the server until another connection arrives.
				if (!activity.transferring) break;

				activity.inputStream = client.getInputStream();
				activity.outputStream = client.getOutputStream();
				byte[] byteArray = new byte[4];
				if (activity.inputStream.read(byteArray) == 4)
				{
					activity.outputStream.write(byteArray);
					activity.outputStream.flush();
				}
				//开始获取数据长度
				byteArray = new byte[8];
				// Chunks are 512 bytes unless a USB device is attached, in which case the
				// endpoint's outPacketSize is used.
				int lenLimit = 512;
				if (activity.transferHelper != null)
				{
					lenLimit = activity.transferHelper.outPacketSize;
				}
				while (activity.inputStream.read(byteArray) > -1)
				{
					ByteBuffer buffer = ByteBuffer.wrap(byteArray);
					// Example: bytes 00 00 00 00 00 00 05 14 give the length 1300, which is
					// narrowed from long to int.
					int len = (int) buffer.getLong();
					int count = 0;
					String command = "";
					while (count < len)
					{
						//数据传输循环
						byte[] data = new byte[lenLimit];

						int avail = len - count;
						// With lenLimit 512 and len 1300, the chunks are 512, 512 and 276 bytes.
						if (avail > lenLimit)
						{
							avail = lenLimit;
						}
						int received = activity.inputStream.read(data, 0, avail);
						// read may return fewer bytes than requested, so it is repeated until the
						// chunk is full.
						while (received < avail)
						{
							received += activity.inputStream.read(data, received, avail - received);
						}
						count += avail;
						if (activity.transferHelper != null)
						{
							activity.transferHelper.bulkTransfer(activity.transferHelper.outEndpoint, data, avail);
							if (activity.dataMode && activity.progressBar != null)
							{
								//更新进度条
								Message message = new Message();
								message.what = 4;
								message.arg1 = count;
								message.arg2 = len;
								activity.messageHandler.sendMessage(message);
							}
						}
						// True only for a frame of at most 64 bytes that fits in its first chunk;
						// that text is kept to detect a download command.
						if (count <= avail && len <= 64)
						{
							//用于判断下载
							command = new String(data, 0, avail);
						}
					}
					// dataMode lasts for one frame: it is cleared here and set again only after a
					// download command, so only the following frame reports progress.
					activity.dataMode = false;
					//如果是下载命令，则开启下载模式
					if (command.matches("download:.+"))
					{
						try
						{
							activity.messageHandler.sendEmptyMessage(3);
							activity.dataMode = true;
						}
						catch (Exception e)
						{
						}
					}
					//读取设备返回信息
					if (activity.transferHelper != null)
					{
						byte[] returnByteArray = new byte[64];
						while (true)
						{
							// Reads replies in 64-byte pieces with a 1000 ms timeout until
							// bulkTransfer returns a negative value, for example on timeout.
							int returnLength = activity.transferHelper.connection.bulkTransfer(activity.transferHelper.inEndpoint, returnByteArray, 64, 1000);
							if (returnLength <= -1) break;
							activity.writeBytes(returnByteArray, returnLength);
						}
					}
					else
					{
						// Without a USB device, every frame still gets a FAIL reply.
						byte[] failByteArray = "FAILno device".getBytes();
						activity.writeBytes(failByteArray, failByteArray.length);
					}
				}
				client.close();
			}
			serverSocket.close();
		}
		catch (Exception e)
		{
			activity.runOnUiThread(new FastbootErrorToast(activity, e));
			e.printStackTrace();
		}
		finally
		{
			// After an error the sockets are still open; closing them frees the port for the next start.
			try
			{
				if (client != null) client.close();
				if (serverSocket != null) serverSocket.close();
			}
			catch (IOException ignored)
			{
			}
		}
	}
}
