// Stand-in for an Android device, not part of the app: the bootloader side of the fastboot
// protocol. Each call takes one packet from the host and returns the reply packets.
package stub.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Fastboot {
    static final int MAX_DOWNLOAD = 0x08000000;
    private final StubDevice dev;
    private ByteArrayOutputStream download;
    private int expected = -1;
    private byte[] image;

    Fastboot(StubDevice dev) {
        this.dev = dev;
    }

    List<byte[]> handle(byte[] b, int off, int len) {
        List<String> r = new ArrayList<>();
        if (expected >= 0) {
            download.write(b, off, Math.min(len, expected - download.size()));
            if (download.size() >= expected) {
                image = download.toByteArray();
                expected = -1;
                r.add("OKAY");
            }
        } else {
            command(new String(b, off, len, StandardCharsets.US_ASCII).trim(), r);
        }
        List<byte[]> out = new ArrayList<>();
        for (String s : r) out.add(s.getBytes(StandardCharsets.UTF_8));
        return out;
    }

    private Map<String, String> vars() {
        Map<String, String> v = new LinkedHashMap<>();
        v.put("version", "0.4");
        v.put("version-bootloader", "stub-boot-1.0");
        v.put("version-baseband", "stub-radio-1.0");
        v.put("product", dev.prop("ro.product.device"));
        v.put("serialno", dev.prop("ro.serialno"));
        v.put("secure", "yes");
        v.put("unlocked", unlocked() ? "yes" : "no");
        v.put("max-download-size", String.format("0x%08x", MAX_DOWNLOAD));
        v.put("is-userspace", "no");
        v.put("variant", "stub");
        return v;
    }

    private boolean unlocked() {
        return dev.prop("ro.boot.flash.locked").equals("0");
    }

    private void command(String c, List<String> r) {
        dev.log("fastboot.log", c);
        if (c.startsWith("getvar:")) {
            String name = c.substring(7);
            Map<String, String> v = vars();
            if (name.equals("all")) {
                for (Map.Entry<String, String> e : v.entrySet()) r.add("INFO" + e.getKey() + ": " + e.getValue());
                r.add("OKAY");
            } else if (v.containsKey(name)) {
                r.add("OKAY" + v.get(name));
            } else if (name.startsWith("has-slot:") || name.startsWith("is-logical:")) {
                r.add("OKAYno");
            } else if (name.startsWith("partition-type:")) {
                r.add("OKAYraw");
            } else {
                r.add("FAILGetVar Variable Not found");
            }
        } else if (c.startsWith("download:")) {
            int size = (int) Long.parseLong(c.substring(9), 16);
            if (size > MAX_DOWNLOAD) {
                r.add("FAILdata too large");
            } else {
                download = new ByteArrayOutputStream(size);
                expected = size;
                r.add(String.format("DATA%08x", size));
            }
        } else if (c.startsWith("flash:")) {
            if (image == null) {
                r.add("FAILno image downloaded");
                return;
            }
            try {
                Path p = dev.stateDir().toPath().resolve("flash").resolve(c.substring(6) + ".img");
                Files.createDirectories(p.getParent());
                Files.write(p, image);
                r.add("INFOwrote " + image.length + " bytes to " + c.substring(6));
                r.add("OKAY");
            } catch (IOException e) {
                r.add("FAILwrite failed");
            }
        } else if (c.startsWith("erase:")) {
            dev.stateDir().toPath().resolve("flash").resolve(c.substring(6) + ".img").toFile().delete();
            r.add("OKAY");
        } else if (c.equals("oem device-info")) {
            r.add("INFODevice tampered: false");
            r.add("INFODevice unlocked: " + unlocked());
            r.add("INFODevice critical unlocked: " + unlocked());
            r.add("INFOCharger screen enabled: false");
            r.add("OKAY");
        } else if (c.equals("oem unlock") || c.equals("flashing unlock") || c.equals("oem lock") || c.equals("flashing lock")) {
            dev.setProp("ro.boot.flash.locked", c.endsWith("unlock") ? "0" : "1");
            r.add("OKAY");
        } else if (c.startsWith("reboot")) {
            dev.recordReboot(c.substring(6).replace("-", " ").trim());
            r.add("OKAY");
        } else if (c.equals("continue") || c.startsWith("set_active:")) {
            r.add("OKAY");
        } else {
            r.add("FAILunknown command");
        }
    }
}
