/*
 * Formats a message header held in a ByteBuffer as text for logs: four command bytes, then the
 * ints at offsets 4, 8 and 12, as in [ABCD, 1, 2, 0].
 */
package rallania.ui;

import java.nio.ByteBuffer;

public class MessageHeader {
    public ByteBuffer buffer;

    public MessageHeader(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public String toString() {
        // first four bytes hold the command name
        byte[] command = new byte[4];
        for (int i = 0, j = 0; i < 4; i++) command[i] = buffer.get(j++);
        // Absolute gets leave the position alone; the ints follow the buffer's own byte order.
        return "[" + new String(command) + ", " + this.buffer.getInt(4)
                + ", " + this.buffer.getInt(8) + ", " + this.buffer.getInt(12) + "]";
    }
}
