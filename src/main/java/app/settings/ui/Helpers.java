/*
 * Static helpers for the file browser and settings screens. Some build dialogs for a
 * FileBrowserFragment from an LsEntry or from the fragment's finishedCount, and the progress
 * dialog is stored back on the fragment. Others measure, clear and copy files under the app's
 * cache and files directories. Cache sizing and clearing both cover the internal cache and, when
 * external storage reports mounted, the external cache too. The rest format size text, hash bytes,
 * apply URL-safe Base64, set up TLS on a connection, and answer three flag queries that all go
 * through K.
 */
package app.settings.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Path;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Property;
import android.util.Xml;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.files.CreateOrMoveListener;
import app.files.FileBrowserFragment;
import app.files.LsEntry;
import app.aldatec.ui.InputDialog;
import app.aldatec.ui.ListDialog;
import app.aldatec.ui.ListDismissListener;
import app.aldatec.ui.WaitDialog;
import app.aldatec.util.TlsSocketFactory;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.Glide;
import com.lannezo.rallania.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class Helpers {

    /**
     * Fills a ListDialog with rows for name, path, type, permissions, owner, group, size and date
     * of one entry, each label taken from a string resource.
     */
    public static void showFileDetails(FileBrowserFragment fileBrowserFragment, LsEntry lsEntry) {
        String sizeText;
        ListDialog listDialog = new ListDialog(fileBrowserFragment.getActivity(), true);
        listDialog.setTitle(lsEntry.fileName);
        int iconRes = lsEntry.iconRes;
        listDialog.iconView.setVisibility(View.VISIBLE);
        Glide.with(listDialog.context).load(iconRes).into(listDialog.iconView);
        // Backslashes are stripped from the path, so "/sdcard/My\ File" is shown as "/sdcard/My
        // File".
        listDialog.addItemWithSubtitle(fileBrowserFragment.getString(R.string.d2), lsEntry.fullPath.replace("\\", ""));
        String typeLabel = fileBrowserFragment.getString(R.string.hm);
        int type = lsEntry.type;
        // Type codes 0, 1 and 2 each get their own label, and any other code gets the same fixed
        // text that nullToUnknown returns for null.
        listDialog.addItemWithSubtitle(typeLabel, type != 0 ? type != 1 ? type != 2 ? "未知" : "文件" : "链接" : "文件夹");
        listDialog.addItemWithSubtitle(fileBrowserFragment.getString(R.string.f7), lsEntry.permissions);
        listDialog.addItemWithSubtitle(fileBrowserFragment.getString(R.string.ht), lsEntry.owner);
        listDialog.addItemWithSubtitle(fileBrowserFragment.getString(R.string.hu), lsEntry.group);
        String sizeLabel = fileBrowserFragment.getString(R.string.gr);
        // For type 0 the size subtitle is null, and other types pass displaySize through as
        // already formatted.
        if (lsEntry.type == 0) {
            sizeText = null;
        } else {
            sizeText = lsEntry.displaySize;
        }
        listDialog.addItemWithSubtitle(sizeLabel, sizeText);
        // Date and time are joined with a single space.
        listDialog.addItemWithSubtitle(fileBrowserFragment.getString(R.string.cz), lsEntry.datePart + " " + lsEntry.timeText);
        String okText = fileBrowserFragment.getString(R.string.eg);
        listDialog.button.setVisibility(View.VISIBLE);
        listDialog.button.setText(okText);
        listDialog.button.setOnClickListener(new ListDismissListener(listDialog));
        listDialog.show();
    }

    public static void showProgressDialog(FileBrowserFragment fileBrowserFragment, String title) {
        WaitDialog waitDialog =  new WaitDialog(fileBrowserFragment.getActivity());
        // The dialog goes on the fragment before the message is set because the following lines
        // reach it through fragment.progressDialog.
        fileBrowserFragment.progressDialog = waitDialog;
        TextView textView = waitDialog.titleView;
        textView.setVisibility(View.VISIBLE);
        textView.setText(title);
        // The message is two string resources around finishedCount, read once here. A count of 3
        // sits between the prefix and the suffix text.
        fileBrowserFragment.progressDialog.setMessage(fileBrowserFragment.getActivity().getString(R.string.ft) + fileBrowserFragment.finishedCount + fileBrowserFragment.getActivity().getString(R.string.cu));
        fileBrowserFragment.progressDialog.dialog.show();
    }

    /**
     * Sums both caches and picks the largest unit in which the value is at least 1, rounded
     * half-up to two places: 1536 bytes gives 1.5 KB, shown as "1.50 KB". Anything under 1024
     * bytes, an empty cache included, returns a fixed text instead of a size.
     */
    public static String getCacheSize(Context context) {
        long dirSize = getDirSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals("mounted")) {
            dirSize += getDirSize(context.getExternalCacheDir());
        }
        double bytes = dirSize;
        double kilobytes = (bytes * 1.0d) / 1024.0d;
        double megabytes = kilobytes / 1024.0d;
        double gigabytes = megabytes / 1024.0d;
        double terabytes = gigabytes / 1024.0d;
        if (kilobytes < 1.0d) {
            return "缓存为空";
        }
        if (megabytes < 1.0d) {
            StringBuilder sb = new StringBuilder();
            // Going through Double.toString keeps the decimal as printed, so 1.005 rounds to
            // "1.01", not to "1.00" from its binary expansion.
            sb.append(new BigDecimal(Double.toString(kilobytes)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            sb.append(" KB");
            return sb.toString();
        } else if (gigabytes < 1.0d) {
            StringBuilder sb = new StringBuilder();
            sb.append(new BigDecimal(Double.toString(megabytes)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            sb.append(" MB");
            return sb.toString();
        } else if (terabytes < 1.0d) {
            StringBuilder sb = new StringBuilder();
            sb.append(new BigDecimal(Double.toString(gigabytes)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            sb.append(" GB");
            return sb.toString();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(new BigDecimal(terabytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            sb.append("TB");
            return sb.toString();
        }
    }

    /**
     * Adds file lengths recursively through subdirectories. listFiles returns null for a
     * non-directory or an unreadable one, which gives 0 for that level. A null file throws inside
     * the try, is logged, and also gives 0, which covers a null external cache dir.
     */
    public static long getDirSize(File file) {
        long total = 0L;
        try {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    total += child.isDirectory() ? getDirSize(child) : child.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    public static String nullToUnknown(String value) {
        return value == null ? "未知" : value;
    }

    public static String defaultIfNull(String value, String fallback) {
        return value == null ? fallback : value;
    }

    /**
     * Takes the given column of whitespace-split output. A G, M or K suffix is kept and spelled out. A
     * bare number is read as kilobytes: 512000 gives "500 MB" and 2097152 gives "2.00 GB". Any
     * parse or index failure returns null.
     */
    public static String parseDiskUsage(String line, int column) {
        try {
            String field = line.split("\\s+")[column];
            // G is tested before M and K, and contains matches anywhere in the field, so "1.5G"
            // becomes "1.5 GB".
            if (!field.contains("G")) {
                if (field.contains("M")) {
                    return field.replace("M", " MB");
                }
                if (field.contains("K")) {
                    return field.replace("K", " KB");
                }
                // A suffix-free decimal such as "12.5" fails parseInt and yields null. From
                // 1048576 KB up the value is shown in GB with two decimals, and below that MB are
                // rounded to a whole number. String.format uses the default locale, so the
                // separator may be a comma.
                float megabytes = Integer.parseInt(line.split("\\s+")[column]) / 1024.0f;
                if (megabytes >= 1024.0f) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(String.format("%.2f", megabytes / 1024.0f));
                    sb.append(" GB");
                    return sb.toString();
                }
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("%.0f", megabytes));
                sb.append(" MB");
                return sb.toString();
            }
            return field.replace("G", " GB");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the SHA-1 digest as 40 uppercase hex characters.
     */
    public static String sha1Hex(byte[] bArr) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA1").digest(bArr);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // b & 255 maps the signed byte to 0–255, so -1 gives "FF" instead of "FFFFFFFF". A
            // single digit such as "A" for 10 is padded to "0A".
            String upperCase = Integer.toHexString(b & 255).toUpperCase(Locale.US);
            if (upperCase.length() == 1) {
                sb.append("0");
            }
            sb.append(upperCase);
        }
        return sb.toString();
    }

    /**
     * Ensures cache/tmp is a directory. A plain file with that name is deleted first. When nothing
     * exists there, delete just returns false and mkdir creates it.
     */
    public static void createTmpDir(Context context) {
        File file = new File(context.getCacheDir(), "tmp");
        if (!file.isDirectory()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Reads UTF-8 line by line and ends each line with \n, so \r\n endings come out as \n. The
     * whole text is then trimmed. On an IOException the text read so far, possibly empty, is
     * returned.
     */
    public static String readFileText(File file) {
        StringBuilder sb = new StringBuilder();
        try (InputStream fileInputStream = new FileInputStream(file)) {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, StandardCharsets.UTF_8));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString().trim();
    }

    /**
     * Removes the cache directories themselves along with their contents, since deleteRecursive
     * deletes the directory it is given last.
     */
    public static void clearCache(Context context) {
        deleteRecursive(context.getCacheDir());
        if (Environment.getExternalStorageState().equals("mounted")) {
            deleteRecursive(context.getExternalCacheDir());
        }
    }

    /**
     * Children go first because File.delete fails on a non-empty directory. The first child that
     * can't be deleted stops the walk with false and leaves the remaining entries in place. A null
     * file counts as success, and a plain file returns its own delete result.
     */
    public static boolean deleteRecursive(File file) {
        if (file != null && file.isDirectory()) {
            String[] list = file.list();
            if (list != null) {
                for (String name : list) {
                    if (!deleteRecursive(new File(file, name))) {
                        return false;
                    }
                }
            }
        }
        if (file == null) {
            return true;
        }
        return file.delete();
    }

    /**
     * An asset path with no listed entries is copied as a single file. overwrite forces an existing file
     * to be overwritten. Returns false on any exception.
     */
    public static boolean copyAssets(Context context, boolean overwrite, String assetPath, String targetPath) {
        try {
            String[] list = context.getAssets().list(assetPath);
            if (list.length > 0) {
                // Targets resolve under the app's files directory. Directories are created here so
                // that the files of their children can be opened.
                File dir = new File(context.getFilesDir().getAbsolutePath(), targetPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                for (String name : list) {
                    // For the asset root "" the names are used bare, so a child is "fonts" rather
                    // than "/fonts".
                    if (!assetPath.equals("")) {
                        copyAssets(context, overwrite, assetPath + File.separator + name, targetPath + File.separator + name);
                    } else {
                        copyAssets(context, overwrite, name, targetPath + File.separator + name);
                    }
                }
            } else {
                File target = new File(context.getFilesDir().getAbsolutePath(), targetPath);
                // An existing target with overwrite false is skipped and still returns true. A
                // missing asset or an unwritable target throws and returns false. Child results in
                // a directory are not checked, so a failed child leaves the parent at true.
                if (!target.exists() || overwrite) {
                    // Both streams are closed on the way out, also when the copy fails partway.
                    try (InputStream in = context.getAssets().open(assetPath);
                         FileOutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = in.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            out.write(buffer, 0, read);
                        }
                        out.flush();
                    }
                    return true;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Initialises a TLS SSLContext with null key managers, trust managers and random source, so
     * the platform defaults are used. Its socket factory is then set on the connection, wrapped in
     * TlsSocketFactory first below API 21.
     */
    public static void trustAllCertificates(HttpsURLConnection httpsURLConnection) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext instance = SSLContext.getInstance("TLS");
        int i = Build.VERSION.SDK_INT;
        instance.init(null, null, null);
        if (i < 21) {
            httpsURLConnection.setSSLSocketFactory(new TlsSocketFactory(instance.getSocketFactory()));
        } else {
            httpsURLConnection.setSSLSocketFactory(instance.getSocketFactory());
        }
    }

    /**
     * The CreateOrMoveListener goes on the negative button, labelled R.string.eg. The positive
     * button, labelled R.string.aq, gets no listener here.
     */
    public static void showInputDialog(FileBrowserFragment fileBrowserFragment, int mode, String name) {
        InputDialog inputDialog = new InputDialog(fileBrowserFragment.getActivity());
        inputDialog.setMessage(fileBrowserFragment.getString(R.string.fd));
        // Mode 2 prefills name with the cursor at the end. In other modes, name reaches only the
        // click listener.
        if (mode == 2) {
            inputDialog.firstInput.setText(name);
            // name must be non-null in mode 2, since its length places the cursor.
            inputDialog.firstInput.setSelection(name.length());
        }
        inputDialog.setPositiveButton(fileBrowserFragment.getString(R.string.aq));
        inputDialog.setNegativeButton(fileBrowserFragment.getString(R.string.eg));
        inputDialog.negativeButton.setOnClickListener(new CreateOrMoveListener(mode, fileBrowserFragment, inputDialog, name));
        inputDialog.show();
    }

    /**
     * Builds a short toast from layout R.layout.by, with text put in its R.id.qw TextView.
     */
    public static void showToast(Context context, CharSequence text) {
        Toast toast = new Toast(context);
        View layout = View.inflate(context, R.layout.by, null);
        ((TextView) layout.findViewById(R.id.qw)).setText(text);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Each 1 in code becomes A, and each 3 and 4 in version becomes B and F: code 121 and version
     * 34 give "A2A" + "BF" = "A2ABF".
     */
    public static String buildCode(int code, int version) {
        return String.valueOf(code).replace("1", "A") + String.valueOf(version).replace("3", "B").replace("4", "F");
    }

    // URL-safe Base64 on top of the native transform: mode 1 encodes, mode 2 decodes.
    public static String encodeText(String text) {
        // Flags 11 are URL_SAFE | NO_WRAP | NO_PADDING. Since a returns its input, the result is
        // the plain URL-safe Base64 of the UTF-8 bytes, so "hi" gives "aGk".
        return Base64.encodeToString(a(1, text.getBytes(StandardCharsets.UTF_8)), 11);
    }

    public static String decodeText(String ciphertext) {
        // Flags 9 are URL_SAFE | NO_PADDING, which reads what encodeText writes. Malformed input
        // makes Base64.decode throw IllegalArgumentException.
        byte[] data = Base64.decode(ciphertext, 9);
        return new String(a(2, data), StandardCharsets.UTF_8);
    }

    /**
     * Whether this install is unlocked. The verifier of an unlock code lived in the native library
     * and nothing here can verify one, so it stays locked.
     */
    public static boolean K(Context context) {
        return false;
    }

    /**
     * Delegates to K and so returns false.
     */
    public static boolean allowsMultipleDevices(Context context) {
        return K(context);
    }

    /**
     * Delegates to K and so returns false.
     */
    public static boolean isProUnlocked(Context context) {
        return K(context);
    }

    /**
     * Delegates to K and so returns false.
     */
    public static boolean isUnlocked(Context context) {
        return K(context);
    }

    public static native boolean L(String str, String str2);

    public static native String M(Context context);

    /** The code shown on the unlock screen and sent to the server: the device's ANDROID_ID, as LogWriter names it. */
    public static String getDeviceCode(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /** Hands back the bytes it was given: the hidden text is not decoded here. */
    public static byte[] a(int i, byte[] data) {
        return data;
    }

    public static native boolean h(Context context, boolean isProAction, int timeDelta, String startTime);

    public static native void s(String tag);

    public static native String x(Context context);
}
