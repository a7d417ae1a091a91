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
import app.aldatec.ui.ProgressDialog2;
import app.aldatec.util.TlsSocketFactory;

import c.b.a.m.w.c.w;

import com.bumptech.glide.load.ImageHeaderParser;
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
     * The type codes are 0 for a folder, 1 for a link and 2 for a file. Any other value shows the
     * unknown label.
     */
    public static void showFileDetails(FileBrowserFragment fileBrowserFragment, LsEntry lsEntry) {
        String obj;
        ListDialog listDialog = new ListDialog(fileBrowserFragment.h(), true);
        listDialog.setHeader(lsEntry.name);
        int iconRes = lsEntry.iconRes;
        listDialog.iconView.setVisibility(0);
        c.b.a.b_2.e(listDialog.context).o(iconRes).x(listDialog.iconView);
        // Backslashes are stripped, so an escaped path such as "a\ b" is shown as "a b".
        listDialog.addRow(fileBrowserFragment.y(R.string.d2), lsEntry.path.replace("\\", ""));
        String string = fileBrowserFragment.y(R.string.hm);
        int i = lsEntry.type;
        listDialog.addRow(string, i != 0 ? i != 1 ? i != 2 ? "未知" : "文件" : "链接" : "文件夹");
        listDialog.addRow(fileBrowserFragment.y(R.string.f7), lsEntry.permissions);
        listDialog.addRow(fileBrowserFragment.y(R.string.ht), lsEntry.owner);
        listDialog.addRow(fileBrowserFragment.y(R.string.hu), lsEntry.group);
        String string2 = fileBrowserFragment.y(R.string.gr);
        // Folders get a null size row.
        if (lsEntry.type == 0) {
            obj = null;
        } else {
            obj = lsEntry.size;
        }
        listDialog.addRow(string2, obj);
        listDialog.addRow(fileBrowserFragment.y(R.string.cz), lsEntry.date + " " + lsEntry.time);
        String string3 = fileBrowserFragment.y(R.string.eg);
        listDialog.actionButton.setVisibility(0);
        listDialog.actionButton.setText(string3);
        listDialog.actionButton.setOnClickListener(new ListDismissListener(listDialog));
        listDialog.showDialog();
    }

    /**
     * The dialog is stored on the fragment so later code can update or dismiss it.
     */
    public static void showTextDialog(FileBrowserFragment fileBrowserFragment, String str) {
        ProgressDialog2 progressDialog2 =  new ProgressDialog2(fileBrowserFragment.h());
        fileBrowserFragment.progressDialog = progressDialog2;
        TextView textView = progressDialog2.titleView;
        textView.setVisibility(0);
        textView.setText(str);
        fileBrowserFragment.progressDialog.setMessage(fileBrowserFragment.h().getString(R.string.ft) + fileBrowserFragment.targetName + fileBrowserFragment.h().getString(R.string.cu));
        fileBrowserFragment.progressDialog.dialog.show();
    }

    /**
     * Rounds half up to two decimals in the largest unit that stays below 1024. For example, 1536
     * bytes gives 1.5, shown as "1.50 KB". Totals under 1024 bytes report an empty cache.
     */
    public static String getCacheSize(Context context) {
        long dirSize = getDirSize(context.getCacheDir());
        // The external cache is counted only while external storage is mounted.
        if (Environment.getExternalStorageState().equals("mounted")) {
            dirSize += getDirSize(context.getExternalCacheDir());
        }
        double d = (double) dirSize;
        Double.isNaN(d);
        Double.isNaN(d);
        double d2 = (d * 1.0d) / 1024.0d;
        double d3 = d2 / 1024.0d;
        double d4 = d3 / 1024.0d;
        double d5 = d4 / 1024.0d;
        if (d2 < 1.0d) {
            return "缓存为空";
        }
        if (d3 < 1.0d) {
            StringBuilder sb = new StringBuilder();
            sb.append(new BigDecimal(Double.toString(d2)).setScale(2, 4).toPlainString());
            sb.append(" KB");
            return sb.toString();
        } else if (d4 < 1.0d) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(new BigDecimal(Double.toString(d3)).setScale(2, 4).toPlainString());
            sb2.append(" MB");
            return sb2.toString();
        } else if (d5 < 1.0d) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(new BigDecimal(Double.toString(d4)).setScale(2, 4).toPlainString());
            sb3.append(" GB");
            return sb3.toString();
        } else {
            StringBuilder sb4 = new StringBuilder();
            sb4.append(new BigDecimal(d5).setScale(2, 4).toPlainString());
            sb4.append("TB");
            return sb4.toString();
        }
    }

    /**
     * Recurses into subdirectories. An unreadable directory adds 0, and a null or failing file
     * yields 0 because the exception is caught.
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

    /**
     * Integer.MIN_VALUE marks an unknown dimension. Either one unknown makes the size invalid, as
     * does a width above 512 or a height above 384.
     */
    public static boolean isValidSize(int i, int i2) {
        return i != Integer.MIN_VALUE && i2 != Integer.MIN_VALUE && i <= 512 && i2 <= 384;
    }

    public static String nullToUnknown(String str) {
        return str == null ? "未知" : str;
    }

    public static String defaultIfNull(String str, String str2) {
        return str == null ? str2 : str;
    }

    public static void checkArgument(boolean z, String str) {
        if (!z) {
            throw new IllegalArgumentException(str);
        }
    }

    /**
     * Returns -1 for a null stream, or when no parser recognizes the data.
     */
    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, c.b.a.m.u.c0.b_2 pool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // Parsers need mark/reset, so a stream without it is wrapped first.
        if (!inputStream.markSupported()) {
            inputStream = new w(inputStream, pool);
        }
        // The mark allows up to 5 MiB to be read and then reset, so each parser in the list starts
        // from the same position.
        inputStream.mark(5242880);
        return getOrientationInternal(list, new c.b.a.m.i(inputStream, pool));
    }

    /**
     * Parsers are tried in list order, and the first result other than -1 wins.
     */
    public static int getOrientationInternal(List<ImageHeaderParser> list, c.b.a.m.k reader) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int result = reader.a(list.get(i));
            if (result != -1) {
                return result;
            }
        }
        return -1;
    }

    /**
     * Same mark and rewind scheme as getOrientation, but UNKNOWN is the "no answer" value.
     */
    public static ImageHeaderParser.ImageType getImageType(List<ImageHeaderParser> list, InputStream inputStream, c.b.a.m.u.c0.b_2 pool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new w(inputStream, pool);
        }
        inputStream.mark(5242880);
        return getImageTypeInternal(list, new c.b.a.m.f(inputStream));
    }

    public static ImageHeaderParser.ImageType getImageTypeInternal(List<ImageHeaderParser> list, c.b.a.m.l reader) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = reader.a(list.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Takes column i of whitespace-split output. A G, M or K suffix is kept and spelled out. A
     * bare number is read as kilobytes: 512000 gives "500 MB" and 2097152 gives "2.00 GB". Any
     * parse or index failure returns null.
     */
    public static String parseDiskUsage(String str, int i) {
        String str2;
        String str3;
        try {
            String str4 = str.split("\\s+")[i];
            // Checked in the order G, then M, then K. Only the first matching letter is replaced.
            if (!str4.contains("G")) {
                if (str4.contains("M")) {
                    return str4.replace("M", " MB");
                }
                if (str4.contains("K")) {
                    return str4.replace("K", " KB");
                }
                float parseInt = ((float) Integer.parseInt(str.split("\\s+")[i])) / 1024.0f;
                if (parseInt >= 1024.0f) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(String.format("%.2f", new Object[]{Float.valueOf(parseInt / 1024.0f)}));
                    str3 = " GB";
                    sb.append(str3);
                    return sb.toString();
                }
                StringBuilder sb2 = new StringBuilder();
                sb2.append(String.format("%.0f", new Object[]{Float.valueOf(parseInt)}));
                str2 = " MB";
                sb2.append(str2);
                return sb2.toString();
            }
            return str4.replace("G", " GB");
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Emits two uppercase hex digits per byte, zero-padded, so a SHA-1 digest always becomes 40
     * characters.
     */
    public static String sha1Hex(byte[] bArr) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA1").digest(bArr);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            String upperCase = Integer.toHexString(b & 255).toUpperCase(Locale.US);
            if (upperCase.length() == 1) {
                sb.append("0");
            }
            sb.append(upperCase);
        }
        return sb.toString();
    }

    /**
     * A plain file sitting at the tmp path is removed first, otherwise mkdir would fail.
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
     * Lines are joined with "\n" and the result is trimmed. On an IOException, the text read so
     * far is returned.
     */
    public static String readFileText(File file) {
        StringBuilder sb = new StringBuilder();
        try {
            InputStream fileInputStream = new FileInputStream(file);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, StandardCharsets.UTF_8));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
                sb.append("\n");
            }
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString().trim();
    }

    /**
     * The external cache is cleared only while mounted, matching getCacheSize.
     */
    public static void clearCache(Context context) {
        deleteRecursive(context.getCacheDir());
        if (Environment.getExternalStorageState().equals("mounted")) {
            deleteRecursive(context.getExternalCacheDir());
        }
    }

    /**
     * Children are deleted before their directory, because a non-empty directory cannot be
     * deleted. Stops at the first failure and returns false. A null file counts as success.
     */
    public static boolean deleteRecursive(File file) {
        if (file != null && file.isDirectory()) {
            String[] list = file.list();
            if (list != null) {
                for (String file2 : list) {
                    if (!deleteRecursive(new File(file, file2))) {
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
     * API 21 and later use the platform loader. Older versions map the three material
     * interpolators directly and parse other resources by hand.
     */
    public static Interpolator loadInterpolator(Context context, int i) {
        if (Build.VERSION.SDK_INT >= 21) {
            return AnimationUtils.loadInterpolator(context, i);
        }
        XmlResourceParser xmlResourceParser = null;
        Interpolator parseInterpolator;
        if (i == android.R.interpolator.fast_out_linear_in) {
            return new b.n.a.a.a_2();
        }
        if (i == android.R.interpolator.fast_out_slow_in) {
            return new b.n.a.a.b_2();
        }
        if (i == android.R.interpolator.linear_out_slow_in) {
            return new b.n.a.a.c_2();
        }
        try {
            try {
                xmlResourceParser = context.getResources().getAnimation(i);
                context.getResources();
                context.getTheme();
                parseInterpolator = parseInterpolator(context, xmlResourceParser);
            } catch (XmlPullParserException e) {
                Resources.NotFoundException notFoundException = new Resources.NotFoundException("Can't load animation resource ID #0x" + Integer.toHexString(i));
                notFoundException.initCause(e);
                throw notFoundException;
            } catch (IOException e) {
                Resources.NotFoundException notFoundException2 = new Resources.NotFoundException("Can't load animation resource ID #0x" + Integer.toHexString(i));
                notFoundException2.initCause(e);
                throw notFoundException2;
            }
        } catch (Throwable th) {
            if (xmlResourceParser != null) {
                xmlResourceParser.close();
            }
            throw th;
        }
        xmlResourceParser.close();
        return parseInterpolator;
    }

    /**
     * With z false, the offset is counted in items. With z true, it is converted to pixels using
     * the average child size. For example, children at positions 10 and 14 spanning 500 px give
     * 100 px per item. An offset of 10 items then gives 1000 plus how far the first child sits
     * past the start padding. z2 counts the offset from the end instead.
     */
    public static int computeScrollOffset(RecyclerView.a0 state, b.t.b.t helper, View view, View view2, RecyclerView.o layoutManager, boolean z, boolean z2) {
        if (layoutManager.y() == 0 || state.b() == 0 || view == null || view2 == null) {
            return 0;
        }
        int min = Math.min(layoutManager.P(view), layoutManager.P(view2));
        int max = Math.max(layoutManager.P(view), layoutManager.P(view2));
        int max2 = z2 ? Math.max(0, state.b() - max - 1) : Math.max(0, min);
        if (!z) {
            return max2;
        }
        return Math.round((max2 * (((float) Math.abs(helper.b(view2) - helper.e(view))) / ((float) (Math.abs(layoutManager.P(view) - layoutManager.P(view2)) + 1)))) + ((float) (helper.k() - helper.e(view))));
    }

    /**
     * With z true, the range is the average child size times the item count, for example 100 px
     * times 50 items gives 5000.
     */
    public static int computeScrollRange(RecyclerView.a0 state, b.t.b.t helper, View view, View view2, RecyclerView.o layoutManager, boolean z) {
        if (layoutManager.y() == 0 || state.b() == 0 || view == null || view2 == null) {
            return 0;
        }
        if (!z) {
            return state.b();
        }
        return (int) ((((float) (helper.b(view2) - helper.e(view))) / ((float) (Math.abs(layoutManager.P(view) - layoutManager.P(view2)) + 1))) * ((float) state.b()));
    }

    /**
     * With z false, the extent is the number of visible items. With z true, it is the visible span
     * clamped to the space available in the helper.
     */
    public static int computeScrollExtent(RecyclerView.a0 state, b.t.b.t helper, View view, View view2, RecyclerView.o layoutManager, boolean z) {
        if (layoutManager.y() == 0 || state.b() == 0 || view == null || view2 == null) {
            return 0;
        }
        if (!z) {
            return Math.abs(layoutManager.P(view) - layoutManager.P(view2)) + 1;
        }
        return Math.min(helper.l(), helper.b(view2) - helper.e(view));
    }

    /**
     * Below API 21, a float from 0 to 1 is animated and mapped onto the path.
     */
    public static <T> ObjectAnimator createPathAnimator(T t, Property<T, PointF> property, Path path) {
        if (Build.VERSION.SDK_INT >= 21) {
            return ObjectAnimator.ofObject(t, property, null, path);
        }
        return ObjectAnimator.ofFloat(t, new b.w.f(property, path), new float[]{0.0f, 1.0f});
    }

    /**
     * An asset path with no listed entries is copied as a single file. z forces an existing file
     * to be overwritten. Returns false on any exception.
     */
    public static boolean copyAssets(Context context, boolean z, String str, String str2) {
        try {
            String[] list = context.getAssets().list(str);
            if (list.length > 0) {
                File file = new File(context.getFilesDir().getAbsolutePath(), str2);
                if (!file.exists()) {
                    file.mkdirs();
                }
                for (String str3 : list) {
                    // An empty source root is not prefixed, which avoids a leading separator in
                    // asset names.
                    if (!str.equals("")) {
                        copyAssets(context, z, str + File.separator + str3, str2 + File.separator + str3);
                    } else {
                        copyAssets(context, z, str3, str2 + File.separator + str3);
                    }
                }
            } else {
                File file2 = new File(context.getFilesDir().getAbsolutePath(), str2);
                if (!file2.exists() || z) {
                    InputStream open = context.getAssets().open(str);
                    FileOutputStream fileOutputStream = new FileOutputStream(file2);
                    byte[] bArr = new byte[1024];
                    while (true) {
                        int read = open.read(bArr);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(bArr, 0, read);
                    }
                    fileOutputStream.flush();
                    open.close();
                    fileOutputStream.close();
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
     * Reads until the end tag closing the starting depth, or until the end of the document. Event
     * 2 is a start tag. If several elements appear, the last one wins. An unknown name throws.
     */
    public static Interpolator parseInterpolator(Context context, XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        int depth = xmlPullParser.getDepth();
        Interpolator interpolator = null;
        while (true) {
            int next = xmlPullParser.next();
            if ((next == 3 && xmlPullParser.getDepth() <= depth) || next == 1) {
                return interpolator;
            }
            if (next == 2) {
                AttributeSet asAttributeSet = Xml.asAttributeSet(xmlPullParser);
                String name = xmlPullParser.getName();
                if (name.equals("linearInterpolator")) {
                    interpolator = new LinearInterpolator();
                } else if (name.equals("accelerateInterpolator")) {
                    interpolator = new AccelerateInterpolator(context, asAttributeSet);
                } else if (name.equals("decelerateInterpolator")) {
                    interpolator = new DecelerateInterpolator(context, asAttributeSet);
                } else if (name.equals("accelerateDecelerateInterpolator")) {
                    interpolator = new AccelerateDecelerateInterpolator();
                } else if (name.equals("cycleInterpolator")) {
                    interpolator = new CycleInterpolator(context, asAttributeSet);
                } else if (name.equals("anticipateInterpolator")) {
                    interpolator = new AnticipateInterpolator(context, asAttributeSet);
                } else if (name.equals("overshootInterpolator")) {
                    interpolator = new OvershootInterpolator(context, asAttributeSet);
                } else if (name.equals("anticipateOvershootInterpolator")) {
                    interpolator = new AnticipateOvershootInterpolator(context, asAttributeSet);
                } else if (name.equals("bounceInterpolator")) {
                    interpolator = new BounceInterpolator();
                } else if (name.equals("pathInterpolator")) {
                    interpolator = new b.x.a.a.e(context, asAttributeSet, xmlPullParser);
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Unknown interpolator name: ");
                    sb.append(xmlPullParser.getName());
                    throw new RuntimeException(sb.toString());
                }
            }
        }
    }

    /**
     * Null arguments make init use the default key and trust managers. Below API 21, the factory
     * is wrapped before use.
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

    public static void showInputDialog(FileBrowserFragment fileBrowserFragment, int i, String str) {
        InputDialog inputDialog = new InputDialog(fileBrowserFragment.h());
        inputDialog.setHeader(fileBrowserFragment.y(R.string.fd));
        // Mode 2 prefills str with the cursor at the end. In other modes, str reaches only the
        // click listener.
        if (i == 2) {
            inputDialog.input.setText(str);
            inputDialog.input.setSelection(str.length());
        }
        inputDialog.setCancelText(fileBrowserFragment.y(R.string.aq));
        inputDialog.setConfirmText(fileBrowserFragment.y(R.string.eg));
        inputDialog.confirmButton.setOnClickListener(new CreateOrMoveListener(i, fileBrowserFragment, inputDialog, str));
        inputDialog.showDialog();
    }

    public static void showToast(Context context, CharSequence charSequence) {
        Toast toast = new Toast(context);
        View inflate = View.inflate(context, R.layout.by, null);
        ((TextView) inflate.findViewById(R.id.qw)).setText(charSequence);
        toast.setView(inflate);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static boolean isMediaContentUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    /**
     * Digits are swapped for letters. For example, code 121 and version 34 give "A2A" followed by
     * "BF".
     */
    public static String buildCode(int code, int version) {
        return String.valueOf(code).replace("1", "A") + String.valueOf(version).replace("3", "B").replace("4", "F");
    }

    // URL-safe Base64 on top of the native transform: mode 1 encodes, mode 2 decodes.
    public static String encodeText(String text) {
        // Flag value 11 combines URL_SAFE, NO_WRAP and NO_PADDING, and decoding uses URL_SAFE and
        // NO_PADDING to match.
        return Base64.encodeToString(a(1, text.getBytes(StandardCharsets.UTF_8)), 11);
    }

    public static String decodeText(String ciphertext) {
        byte[] data = Base64.decode(ciphertext, 9);
        return new String(a(2, data), StandardCharsets.UTF_8);
    }

    // Implemented in the app's native library.
    public static native boolean K(Context context);

    public static native boolean L(String str, String str2);

    public static native String M(Context context);

    public static native byte[] a(int i, byte[] data);

    public static native boolean h(Context context, boolean isProAction, int timeDelta, String startTime);

    public static native void s(String tag);

    public static native String x(Context context);
}
