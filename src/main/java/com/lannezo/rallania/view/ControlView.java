/*
 * Forwards touches on a mirrored screen to a remote device in one of two ways. In shell mode each
 * down-to-up sequence becomes an input tap or input swipe shell command run through the owning
 * RemoteActivity's keySession; otherwise each pointer change is packed into a fixed 36-byte
 * message and queued on the MessageWriter. Both paths map view coordinates to remote pixels with
 * toRemoteX and toRemoteY, which use the sizes and centring offsets stored by setScreenSize.
 * setScreenSize has to run after layout for coordinates to land correctly, and remoteActivity must
 * be set before shell mode is used.
 */
package com.lannezo.rallania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.mirror.client.net.MessageWriter;

import com.lannezo.rallania.RemoteActivity;

import java.nio.ByteBuffer;

public class ControlView extends FrameLayout {
    /**
     * 为true时通过adb shell input命令发送点击和滑动
     */
    public boolean shellMode = false;
    /**
     * While null and shell mode is off, touches are consumed and dropped.
     */
    public MessageWriter messageSender;

    /**
     * Remote sizes are the device's pixel dimensions; view sizes are the centred area of this view
     * that maps onto the remote screen and serve as the scale divisors.
     */
    public int remoteWidth;
    public int remoteHeight;
    public int viewWidth;
    public int viewHeight;
    public int offsetX;
    public int offsetY;

    /**
     * Remote position and uptime of the last shell-mode ACTION_DOWN, used as the swipe origin and
     * to compute its duration.
     */
    public int swipeStartX;
    public int swipeStartY;
    public long swipeStartTime;

    /**
     * Last shell-mode action seen, ACTION_DOWN or ACTION_MOVE; at ACTION_UP it decides whether a
     * tap or a swipe is sent.
     */
    public int gestureType;

    public RemoteActivity remoteActivity;

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (shellMode) {
            // getAction is not masked, so a second finger's pointer-down and pointer-up events
            // match no case and are ignored in shell mode.
            int action = event.getAction();
            final int x = toRemoteX(event.getX());
            final int y = toRemoteY(event.getY());
            long now = SystemClock.uptimeMillis();

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // Any move between down and up, however small, turns the gesture into a swipe.
                    gestureType = MotionEvent.ACTION_MOVE;
                    break;
                case MotionEvent.ACTION_DOWN:
                    gestureType = MotionEvent.ACTION_DOWN;
                    swipeStartX = toRemoteX(event.getX());
                    swipeStartY = toRemoteY(event.getY());
                    swipeStartTime = SystemClock.uptimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    if (gestureType == MotionEvent.ACTION_DOWN) {
                        remoteActivity.keySession.execute(remoteActivity.adbPrefix + "shell input tap " + x + " " + y);
                    } else if (gestureType == MotionEvent.ACTION_MOVE) {
                        // The last argument is the duration in milliseconds, e.g. down at uptime
                        // 5000 and up at 5320 gives 320, so the remote swipe takes as long as the
                        // local one.
                        remoteActivity.keySession.execute(remoteActivity.adbPrefix + "shell input swipe " + swipeStartX + " " + swipeStartY + " " + x + " " + y + " " + (now - swipeStartTime));
                    }
                    break;
            }
            return true;
        } else {
            if (messageSender == null) {
                return true;
            }
            long now = SystemClock.uptimeMillis();

            // getActionMasked strips the pointer index so POINTER_DOWN and POINTER_UP match below,
            // and getActionIndex picks the pointer that changed.
            int action = event.getActionMasked();
            int index = event.getActionIndex();
            int id = event.getPointerId(index);

            int remoteX = toRemoteX(event.getX(index));
            int remoteY = toRemoteY(event.getY(index));

            int pointerCount = event.getPointerCount();
            int pressure;
            // Written as a 2-byte field, so -1 goes out as 0xFFFF.
            pressure = -1;

            int width = remoteWidth;
            int height = remoteHeight;

            int buttons = event.getButtonState();

            // 每条触摸消息按固定布局打包为36字节
            switch (action) {
                // Layout, big-endian as ByteBuffer defaults: type byte 2, action byte, 8-byte
                // pointer id, 4-byte x, 4-byte y, 2-byte width, 2-byte height, 2-byte pressure,
                // 4-byte buttons, 8-byte uptime, so 1+1+8+4+4+2+2+2+4+8 = 36. Width and height are
                // cut to 16 bits.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // 直接发送当前的触摸信息
                    byte[] bs = new byte[36];
                    ByteBuffer buffer = ByteBuffer.wrap(bs);
                    buffer.put((byte) 2);
                    // A second finger's POINTER_DOWN is sent as a plain ACTION_DOWN carrying that
                    // finger's id and position.
                    buffer.put((byte) MotionEvent.ACTION_DOWN);
                    buffer.putLong(id);
                    buffer.putInt(remoteX);
                    buffer.putInt(remoteY);
                    buffer.putShort((short) width);
                    buffer.putShort((short) height);
                    buffer.putShort((short) pressure);
                    buffer.putInt(buttons);
                    buffer.putLong(now);
                    messageSender.enqueue(bs);
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    // 对于move事件需要发送所有的触摸信息
                    for (int i = 0; i < pointerCount; i++) {
                        int pointerId = event.getPointerId(i);
                        int pointerX = toRemoteX(event.getX(i));
                        int pointerY = toRemoteY(event.getY(i));
                        byte[] bs = new byte[36];
                        ByteBuffer buffer = ByteBuffer.wrap(bs);
                        buffer.put((byte) 2);
                        buffer.put((byte) MotionEvent.ACTION_MOVE);
                        buffer.putLong(pointerId);
                        buffer.putInt(pointerX);
                        buffer.putInt(pointerY);
                        buffer.putShort((short) width);
                        buffer.putShort((short) height);
                        buffer.putShort((short) pressure);
                        buffer.putInt(buttons);
                        buffer.putLong(now);
                        messageSender.enqueue(bs);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // 直接发送当前的触摸信息
                    byte[] bs = new byte[36];
                    ByteBuffer buffer = ByteBuffer.wrap(bs);
                    buffer.put((byte) 2);
                    // POINTER_UP is sent as plain ACTION_UP for the lifting pointer only; a
                    // cancelled gesture lifts its pointer the same way.
                    buffer.put((byte) MotionEvent.ACTION_UP);
                    buffer.putLong(id);
                    buffer.putInt(remoteX);
                    buffer.putInt(remoteY);
                    buffer.putShort((short) width);
                    buffer.putShort((short) height);
                    buffer.putShort((short) pressure);
                    buffer.putInt(buttons);
                    buffer.putLong(now);
                    messageSender.enqueue(bs);
                    break;
                }
            }
            return true;
        }
    }
    /***
     * 将触摸事件中的X值转换为远程设备的X值
     * **/
    public final int toRemoteX(float x) {
        try {
            // The offset is removed and truncated to int, then multiplied before dividing to keep
            // precision: with offsetX 0, viewWidth 540 and remoteWidth 1080, x = 100.7 gives 100 *
            // 1080 / 540 = 200. Touches left of the offset give negative values, and while
            // viewWidth is 0 the division throws and 0 is returned.
            return ((int) (x - offsetX)) * remoteWidth / viewWidth;
        } catch (Exception e) {
            return 0;
        }
    }

    public final int toRemoteY(float y) {
        try {
            // Same mapping on the vertical axis; returns 0 while viewHeight is 0.
            return ((int) (y - offsetY)) * remoteHeight / viewHeight;
        } catch (Exception e) {
            return 0;
        }
    }

    public void setScreenSize(int remoteWidth, int remoteHeight, int viewWidth, int viewHeight) {
        this.remoteHeight = remoteHeight;
        this.remoteWidth = remoteWidth;
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;

        // Centres the mapped area in this view using its laid-out size, e.g. a 1080-wide view with
        // a 900-wide area gives offsetX 90; before layout getWidth is 0 and the offset turns
        // negative.
        offsetX = (getWidth() - viewWidth) / 2;
        offsetY = (getHeight() - viewHeight) / 2;
    }
    public void setMessageSender(MessageWriter messageSender) {
        this.messageSender = messageSender;
    }
}
