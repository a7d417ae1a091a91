package com.lannezo.rallania;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Wakes the fastboot bridge so it stops; runs off the UI thread.
 */
public class FastbootResetTask implements Runnable
{
    public final FastbootActivity activity;

    public FastbootResetTask(FastbootActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // 连接一次本地 5007 端口，转发服务从 accept 返回，见 transferring 为 false 后关闭端口
        try
        {
            new Socket(InetAddress.getLoopbackAddress(), 5007).close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
