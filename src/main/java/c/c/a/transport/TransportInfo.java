/*
 * Parses one whitespace-separated line into name and state, plus mode and transportId when
 * present. At least two tokens are required, or parts[1] throws.
 */
package c.c.a.transport;

public class TransportInfo {
    public String name;
    public String state;
    public String mode;
    public String transportId;

    public TransportInfo(String line) {
        String[] parts = line.split("\\s+");
        name = parts[0];
        state = parts[1];

        if (parts.length == 6) {
            // 六段格式：截取各字段前缀之后的值
            parts[2].substring(8);
            mode = parts[3].substring(6);
            parts[4].substring(6);
            // "transport_id:" is 13 characters, so a last token "transport_id:3" gives "3".
            transportId = parts[5].substring(13);
        } else {
            // Uses the last "transport_id:" in the line. For "abc device transport_id:7" this
            // gives "7".
            transportId = line.contains("transport_id:") ?
                line.substring(line.lastIndexOf("transport_id:") + 13) :
                "1";// 缺少 transport_id 时默认为1
        }
    }
}
