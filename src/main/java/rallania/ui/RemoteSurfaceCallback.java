/*
 * Surface lifecycle callbacks arrive here and are all ignored; the constructor takes a
 * RemoteActivity but keeps no reference to it.
 */
package rallania.ui;

import android.view.SurfaceHolder;

import com.lannezo.rallania.RemoteActivity;

public class RemoteSurfaceCallback implements SurfaceHolder.Callback {
    public RemoteSurfaceCallback(RemoteActivity activity) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
