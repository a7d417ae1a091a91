/*
 * Parses one line of `ls -l` style output into the fields a file-browser row needs: type,
 * permissions, owner, group, size, date, time and name. From those it derives a readable size, a
 * shell-escaped full path, an extension, an icon resource and a MIME type. Everything happens in
 * the constructor, and each later step reads fields set by earlier ones, so the type must be known
 * before the field layout is chosen. A line that is too short, names "." or "..", or has an
 * unknown or "?" mode character ends with valid false, which marks it as a line to skip.
 */
package app.files;

import com.lannezo.rallania.R;

public class LsEntry {
    public String parentPath;
    public String[] tokens;
    public boolean valid = true;
    //ls输出的第一个字符代表文件类型：0 目录(d)，1 链接(l)，2 普通文件(-)，3 块设备(b)，4 字符设备(c)，5 管道(p)
    public int type;
    public String permissions;  //file permission, removing the first character(-etc)
    public String owner; //owner
    public String group; //user group
    public String sizeText;  //file size
    public String datePart; //last modified date
    public String timeText; //last modified time
    public String fileName; //file/directory name
    public float sizeBytes;
    public String displaySize;
    public String fullPath;
    public String extension;
    public int iconRes;
    /**
     * Left null for directories and links, because the icon choice handles those two types before
     * it looks at any extension.
     */
    public String mimeType;
    public boolean selected = false;

    public LsEntry(String line, String parentPath, boolean compact) {
        this.parentPath = parentPath;

        // Compact output has 6 fields and full output has 8. The split limit keeps the rest of the
        // line whole in the last token, so a name such as "my file.txt" stays one token.
        int tokenCount = compact ? 6 : 8;
        tokens = line.trim().split("\\s+", tokenCount);

        // Too few fields means a summary line such as "total 8" or a malformed line; "." and ".."
        // are the listed directory itself and its parent.
        if (tokens.length < tokenCount ||
            tokens[tokenCount - 1].equals(".") ||
            tokens[tokenCount - 1].equals("..")) {

            valid = false;
            return;
        }

        // The first mode character picks the type code listed in the field comment; any other
        // character marks the line invalid.
        switch (tokens[0].charAt(0)) {
            case '-':
                type = 2;
                break;
            case 'b':
                type = 3;
                break;
            case 'c':
                type = 4;
                break;
            case 'd':
                type = 0;
                break;
            case 'l':
                type = 1;
                break;
            case 'p':
                type = 5;
                break;
            default:
                valid = false;
        }

        // A "?" anywhere in the mode string marks the line invalid even when the type character
        // was recognised.
        if (tokens[0].contains("?")) {
            valid = false;
        }

        // For example "drwxr-xr-x" becomes "rwxr-xr-x".
        permissions = tokens[0].substring(1);

         /*
        拆分字段获取信息:

        抽取文件/文件夹名:
        compact: field[5]
        otherwise: field[7]

        若为链接则拆分 "name -> target"，取 name

        文件大小:
        compact: field[3]
        otherwise: field[4]
         */

        if (compact) {
            // The compact layout has no link count, so owner and group sit at indices 1 and 2.
            owner = tokens[1];
            group = tokens[2];

            // Compact lines for links, directories and pipes carry no size field, so the date is
            // already in tokens[3] and the size is set to "0".
            switch (type) {
                case 1: // file link
                case 0: // directory
                case 5: // pipe
                    sizeText = "0";
                    datePart = tokens[3];
                    timeText = tokens[4];
                    if (type == 1) {
                        // A link token such as "a -> /b" keeps only "a".
                        fileName = tokens[5].split(" ->")[0];
                    }
                    if (type == 0 || type == 5) {
                        fileName = tokens[5];
                    }
                    break;
                case 2: // file
                    sizeText = tokens[3];
                    datePart = tokens[4];
                    // With the 6-token limit, time and name share tokens[5]; splitting it once
                    // more, e.g. "10:00 my file", gives time "10:00" and name "my file" with its
                    // space kept.
                    timeText = tokens[5].split("\\s+", 2)[0];
                    fileName = tokens[5].split("\\s+", 2)[1];
                    break;
                default:
                    // A device shows "major, minor" in place of a size, e.g. "1," and "3": the
                    // comma is dropped so sizeText is "1", and the minor number in tokens[4] is
                    // skipped.
                    sizeText = tokens[3].replace(",", "");
                    datePart = tokens[5].split("\\s+", 3)[0];
                    timeText = tokens[5].split("\\s+", 3)[1];
                    fileName = tokens[5].split("\\s+", 3)[2];
                    break;
            }
        } else {
            String linkCount = tokens[1];
            owner = tokens[2];
            group = tokens[3];

            // Block and character entries (types 3 and 4) are handled here; time and name
            // share the last field.
            if (type > 2 && type < 5) {
                // As in the compact case, "1," becomes "1"; tokens[5] holds the minor number, so
                // the date moves to tokens[6].
                sizeText = tokens[4].replace(",", "");                
                datePart = tokens[6];
                timeText = tokens[7].split("\\s+", 2)[0];
                fileName = tokens[7].split("\\s+", 2)[1];
            } else {
                sizeText = tokens[4];
                datePart = tokens[5];
                timeText = tokens[6];
                if (type == 0 || type == 2) {
                    fileName = tokens[7];
                }
                if (type == 1) {
                    // With limit 2 only the first " ->" splits, so the name is the text to its
                    // left.
                    fileName = tokens[7].split(" ->", 2)[0];
                }
                // A pipe has a size where devices have their pair, so it reads like a file.
                if (type == 5) {
                    fileName = tokens[7];
                }
            }
        }

        if (type == 0) {
            sizeBytes = 4096;
        }

        // A sizeText that is not a plain number gives 0 instead of failing the row.
        try {
            sizeBytes = Float.parseFloat(sizeText);
        } catch (NumberFormatException ignored) {
            sizeBytes = 0;
        }

        // Binary thresholds apply, e.g. 1536 gives "1.50 KB" and 500 gives "500 B"; directories
        // get a fixed label instead of a size.
        displaySize = type == 0 ? "文件夹" :
            (sizeBytes >= 1024 * 1024 * 1024) ? String.format("%.2f", sizeBytes / 1024 / 1024 / 1024) + " GB" :
            (sizeBytes >= 1024 * 1024) ? String.format("%.2f", sizeBytes / 1024 / 1024) + " MB" :
            (sizeBytes >= 1024) ? String.format("%.2f", sizeBytes / 1024) + " KB" :
            String.format("%.0f", sizeBytes) + " B";

        // Only the name is escaped; parentPath is used as given. For example "/sdcard" and "a b"
        // give "/sdcard/a\ b".
        fullPath = parentPath + "/" + escapeShell(fileName);

        if (type == 0) {
            extension = "";
        }

        // The extension runs from the last dot and includes it, e.g. "x.tar.gz" gives ".gz" and
        // ".bashrc" gives ".bashrc"; a name with no dot gets ".".
        if (fileName.contains(".")) {
            extension = fileName.substring(fileName.lastIndexOf("."));
        } else {
            extension = ".";
        }

        if (type == 0) {
            iconRes = R.drawable.bd; // folder
        } else if (type == 1) {
            iconRes = R.drawable.bf; // link
        } else if (extension.equals(".apk")) {
            iconRes = R.drawable.bb;
            mimeType = "application/vnd.android.package-archive";
        } else if (extension.equals(".zip")) {
            iconRes = R.drawable.bn;
            mimeType = "application/zip";
        } else if (extension.equals(".txt")) {
            iconRes = R.drawable.bk;
            mimeType = "text/plain";
        } else if (extension.equals(".pdf")) {
            iconRes = R.drawable.bh;
            mimeType = "application/pdf";
        } else if (extension.equals(".jpg")) {
            iconRes = R.drawable.be;
            mimeType = "image/jpeg";
        } else if (extension.equals(".png")) {
            iconRes = R.drawable.be;
            mimeType = "image/png";
        } else if (extension.equals(".mp3") || extension.equals(".m4a")) {
            iconRes = R.drawable.bg;
            mimeType = "audio/*";
        } else if (extension.equals(".mp4")) {
            iconRes = R.drawable.e7;
            mimeType = "video/*";
        } else {
            iconRes = R.drawable.bl;
            mimeType = "*/*";
        }
    }

    /**
     * Backslash-escapes whitespace, slash and the shell's special characters, e.g. "a b" becomes
     * "a\ b".
     */
    public static String escapeShell(String string) {
        // In the replacement, the doubled backslash yields one literal backslash and $1 puts the
        // matched character back. Each character is escaped on its own, so "a&&b" becomes
        // "a\&\&b".
        return string.replaceAll("([\\s()/&'\"$;*?\\[\\]\\\\`|<>!{}])", "\\\\$1");
    }
}
