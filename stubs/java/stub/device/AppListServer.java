// Stand-in for an Android device, not part of the app: plays the device-side app lister that the app
// runs as `app_process ./ com.lannezo.rallania.Server <dir>` (stubs/device/bin/app_process starts it).
// From the package state that pm keeps ($STUB_STATE/packages: name apk-path system enabled installed)
// it prints "====loading N packages====", then one JSON line per app installed for user 0, and
// writes a one-colour icon per app to <dir>/icons/<package>.png.
package stub.device;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

public final class AppListServer {
    public static void main(String[] args) throws Exception {
        String state = System.getenv("STUB_STATE");
        String sdk = "0";
        for (String l : Files.readAllLines(new File(state, "props").toPath()))
            if (l.startsWith("ro.build.version.sdk=")) sdk = l.substring(21);
        List<String[]> apps = new ArrayList<>();
        for (String l : Files.readAllLines(new File(state, "packages").toPath())) {
            String[] f = l.trim().split("\\s+");
            if (!l.startsWith("#") && f.length >= 5 && f[4].equals("1")) apps.add(f);
        }
        File icons = new File(args[0], "icons");
        icons.mkdirs();
        System.out.println("====loading " + apps.size() + " packages====");
        for (String[] f : apps) {
            String pkg = f[0];
            String last = pkg.substring(pkg.lastIndexOf('.') + 1);
            File apk = new File(f[1]);
            // System apps keep Android's fixed install time; others take their apk file's time.
            long time = apk.exists() && f[2].equals("0") ? apk.lastModified() : 1230768000000L;
            BufferedImage icon = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = java.awt.Color.HSBtoRGB((pkg.hashCode() & 0xffff) / 65536f, 0.6f, 0.8f);
            for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) icon.setRGB(x, y, rgb);
            ImageIO.write(icon, "png", new File(icons, pkg + ".png"));
            System.out.println("{\"package\":\"" + pkg + "\",\"apkPath\":\"" + f[1] + "\",\"apkSize\":" + apk.length()
                    + ",\"label\":\"" + Character.toUpperCase(last.charAt(0)) + last.substring(1) + "\",\"hasIcon\":true"
                    + ",\"flags\":" + (f[2].equals("1") ? 1 : 0) + ",\"enabled\":" + f[3].equals("1")
                    + ",\"versionName\":\"1.0\",\"versionCode\":1,\"minSdkVersion\":21,\"targetSdkVersion\":" + sdk
                    + ",\"firstInstallTime\":" + time + ",\"lastUpdateTime\":" + time
                    + ",\"mainActivity\":\"" + pkg + ".MainActivity\",\"permission\":\"\"}");
        }
    }
}
