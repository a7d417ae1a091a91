package com.lannezo.rallania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The picker started as its callers start it (extra picker_mode), answering as they read it. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerActivityTest {
    /**
     * Started the way its callers start it, with picker_mode in the intent.
     */
    static FilePickerActivity start(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilePickerActivity.class).putExtra("picker_mode", mode);
        return Robolectric.buildActivity(FilePickerActivity.class, intent).setup().get();
    }

    static void tap(FilePickerActivity picker, String name) {
        FileBrowserTest.pickerRow(picker, name).performClick();
    }

    @Test
    public void eachModeAnswersItsCaller() throws Exception {
        File phone = new File(Environment.getExternalStorageDirectory(), "Phone");
        // mkdirs also makes Phone, and puts a hidden folder in it.
        new File(phone, ".hidden").mkdirs();
        for (String name : new String[]{"a.txt", "b.txt", "app.apk", "boot.img"})
            Files.writeString(new File(phone, name).toPath(), name);

        // 0: files to import (FileBrowserFragment), by row and by check box; hidden files left out.
        FilePickerActivity picker = start(0);
        tap(picker, "Phone");
        List<String> shown = new ArrayList<>();
        for (File file : picker.files) shown.add(file.getName());
        // Sorted by name, and the hidden folder is left out.
        assertEquals(List.of("a.txt", "app.apk", "b.txt", "boot.img"), shown);
        tap(picker, "a.txt");
        FileBrowserTest.pickerRow(picker, "b.txt").findViewById(R.id.cl).performClick();
        picker.findViewById(R.id.fp_confirm).performClick();
        // The result code equals the mode, so each caller can tell the answers apart.
        assertEquals(0, shadowOf(picker).getResultCode());
        assertEquals(List.of(new File(phone, "a.txt").getPath(), new File(phone, "b.txt").getPath()),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("selectedFiles_return"));

        // 1 and 2: a folder (settings, export; APK extraction), and the next start is there.
        for (int mode = 1; mode <= 2; mode++) {
            picker = start(mode);
            tap(picker, "Phone");
            picker.findViewById(R.id.fp_confirm).performClick();
            assertEquals(mode, shadowOf(picker).getResultCode());
            assertEquals(phone.getPath(), shadowOf(picker).getResultIntent().getStringExtra("currentDirectory_return"));
            // The confirmed folder is kept per mode, and the next start of that mode opens there.
            assertEquals(phone.getPath(), start(mode).currentPath);
        }

        // 3: an APK to install, after its confirm.
        picker = start(3);
        tap(picker, "Phone");
        tap(picker, "app.apk");
        // jn confirms the install.
        ShadowDialog.getLatestDialog().findViewById(R.id.jn).performClick();
        assertEquals(3, shadowOf(picker).getResultCode());
        assertEquals(new File(phone, "app.apk").getPath(), shadowOf(picker).getResultIntent().getStringExtra("selectedAPK_return"));
        assertTrue(picker.isFinishing());

        // 4: a fastboot image, from the folder used last time.
        picker = start(4);
        tap(picker, "Phone");
        tap(picker, "boot.img");
        // An image is answered on the tap itself, with no confirm.
        assertEquals(4, shadowOf(picker).getResultCode());
        assertEquals(new File(phone, "boot.img").getPath(), shadowOf(picker).getResultIntent().getStringExtra("selectedFile_return"));
        assertEquals(phone.getPath(), start(4).currentPath);
    }

    @Test
    public void backGoesUpFromRememberedFolderToStorageRoot() {
        File root = Environment.getExternalStorageDirectory(), pictures = new File(root, "Pictures");
        new File(pictures, "Screenshots").mkdirs();
        // last_used_directory1 is where mode 1 starts; commit writes it before start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("last_used_directory1", new File(pictures, "Screenshots").getPath()).commit();
        FilePickerActivity picker = start(1);
        picker.onBackPressed();
        assertEquals(pictures.getPath(), picker.currentPath);
        // Going up from a folder lists its parent, with the folder just left in it.
        assertEquals("Screenshots", picker.files[0].getName());
        picker.onBackPressed();
        assertEquals(root.getPath(), picker.currentPath);
        // At the storage root the press is used up; only the next press finishes the picker.
        assertFalse(picker.isFinishing());
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }
}
