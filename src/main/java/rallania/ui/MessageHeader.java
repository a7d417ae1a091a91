package rallania.ui;

import java.nio.ByteBuffer;

public class MessageHeader {
    public ByteBuffer buffer;

    public MessageHeader(ByteBuffer bb) {
        this.buffer = bb;
    }

    @Override
    public String toString() {
        ByteBuffer bb = this.buffer;
        // first four bytes hold the command name
        byte[] buffer = new byte[4];
        for (int i = 0, j = 0; i < 4; i++) buffer[i] = (byte) bb.get(j++);
        return "[" + new String(buffer) + ", " + this.buffer.getInt(4)
                + ", " + this.buffer.getInt(8) + ", " + this.buffer.getInt(12) + "]";
    }
}
