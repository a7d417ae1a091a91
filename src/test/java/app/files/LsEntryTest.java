package app.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Lines of `ls -la`: toybox's 8 fields, toolbox's 6 (compact). */
public class LsEntryTest {
    /**
     * Every line passed here must parse as a valid entry.
     */
    static LsEntry entry(String line, boolean compact) {
        LsEntry e = new LsEntry(line, "/sdcard", compact);
        assertTrue(line, e.valid);
        return e;
    }

    static void assertEntry(LsEntry e, int type, String name, String size, String date, String time) {
        assertEquals(type, e.type);
        assertEquals(name, e.fileName);
        assertEquals(size, e.displaySize);
        assertEquals(date, e.datePart);
        assertEquals(time, e.timeText);
    }

    @Test
    public void readsLongListing() {
        LsEntry file = entry("-rw-r--r-- 1 root sdcard_rw 1572864 2024-05-01 10:00 my (1).zip", false);
        // 1572864 = 1.5 * 1048576, shown as "1.50 MB"; names keep their spaces and parentheses.
        assertEntry(file, 2, "my (1).zip", "1.50 MB", "2024-05-01", "10:00");
        assertEquals("rw-r--r--", file.permissions);
        assertEquals("sdcard_rw", file.group);
        // The full path escapes spaces and parentheses with backslashes for the shell.
        assertEquals("/sdcard/my\\ \\(1\\).zip", file.fullPath);
        assertEquals("application/zip", file.mimeType);
        LsEntry folder = entry("drwxrwx--x 3 root root 4096 2024-05-01 10:01 DCIM", false);
        // Types: 0 folder, 1 link, 2 file, 3 block device, 4 character device, 5 pipe; folders
        // show a word, not a size.
        assertEntry(folder, 0, "DCIM", "文件夹", "2024-05-01", "10:01");
        assertNull(folder.mimeType);
        // The " -> target" part is cut from a link's name; a link without one is still valid.
        assertEntry(entry("lrwxrwxrwx 1 root root 21 2024-05-01 10:02 sdcard -> /storage/self/primary", false), 1, "sdcard", "21 B", "2024-05-01", "10:02");
        assertEntry(entry("lrwxrwxrwx 1 root root 21 2024-05-01 10:03 broken", false), 1, "broken", "21 B", "2024-05-01", "10:03");
        assertEntry(entry("prw-r--r-- 1 root root 0 2024-05-01 10:04 my pipe", false), 5, "my pipe", "0 B", "2024-05-01", "10:04");
        // For devices the size field holds "major, minor", and only the major number is shown: "1,
        // 3" gives "1 B".
        assertEntry(entry("crw-rw-rw- 1 root root 1, 3 2024-05-01 10:05 null", false), 4, "null", "1 B", "2024-05-01", "10:05");
        // 3221225472 is above the int range, so sizes must be read as long; 3 * 1073741824 gives
        // "3.00 GB".
        assertEntry(entry("-rw-r--r-- 1 root root 3221225472 2024-05-01 10:06 big.img", false), 2, "big.img", "3.00 GB", "2024-05-01", "10:06");
    }

    @Test
    public void readsCompactListing() {
        assertEntry(entry("-rw-rw---- root sdcard_rw 2048 2015-01-01 12:00 a b.txt", true), 2, "a b.txt", "2.00 KB", "2015-01-01", "12:00");
        // Compact folders and pipes have no size field; the date must still be found.
        assertEntry(entry("drwxr-xr-x root root 2015-01-01 12:01 DCIM", true), 0, "DCIM", "文件夹", "2015-01-01", "12:01");
        // A compact link without a size shows "0 B".
        assertEntry(entry("lrwxrwxrwx root root 2015-01-01 12:02 sdcard -> /mnt/sdcard", true), 1, "sdcard", "0 B", "2015-01-01", "12:02");
        assertEntry(entry("brw------- root root 179, 0 2015-01-01 12:03 mmcblk0", true), 3, "mmcblk0", "179 B", "2015-01-01", "12:03");
        assertEntry(entry("prw-r--r-- root root 2015-01-01 12:04 my pipe", true), 5, "my pipe", "0 B", "2015-01-01", "12:04");
    }

    @Test
    public void rejectsLinesThatAreNoEntries() {
        // The total line, "." and "..", and sockets are all rejected.
        for (String line : new String[]{"total 28", "drwxr-xr-x 2 root root 4096 2024-05-01 10:00 .",
                "drwxr-xr-x 9 root root 4096 2024-05-01 10:00 ..", "srwxrwxrwx 1 root root 0 2024-05-01 10:00 socket"})
            assertFalse(line, new LsEntry(line, "/sdcard", false).valid);
    }
}
