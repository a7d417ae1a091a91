package com.lannezo.rallania;

import static com.lannezo.rallania.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.files.FileBrowserFragment;
import app.files.LsEntry;

/** The files page (page 3) as MainActivity shows it, on the device stand-in, whose /sdcard is real here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileBrowserTest extends DevicePageTest {
    MainActivity activity;
    FileBrowserFragment page;

    /** Makes /sdcard/<dir> with the given files, opens the files page and enters the folder by a tap. */
    Path open(String dir, String... files) throws Exception {
        // Each file's content is its own name, so one.txt holds 7 bytes.
        Path folder = Paths.get("/sdcard", dir);
        Files.createDirectories(folder);
        for (String name : files) Files.writeString(folder.resolve(name), name);
        main.open();
        activity = main.activity;
        // Page 3 is the files page; its listing arrives asynchronously, hence the waits.
        activity.viewPager.setCurrentItem(3);
        page = (FileBrowserFragment) activity.pages.getFragment(3);
        waitFor(() -> names().contains(dir));
        row(dir).performClick();
        // Entering is finished only when currentDir has changed and every given file is listed.
        waitFor(() -> page.currentDir.equals("/sdcard/" + dir) && names().containsAll(List.of(files)));
        return folder;
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        for (LsEntry e : page.items) names.add(e.fileName);
        return names;
    }

    View row(String name) {
        RecyclerView list = page.getView().findViewById(R.id.fb_list);
        // A 20000 px height lets the list bind every row; rows off screen would have no view
        // holder, and this would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // The adapter position of a row is its index in page.items.
        return list.findViewHolderForAdapterPosition(names().indexOf(name)).itemView;
    }

    void click(int id) {
        page.getView().findViewById(id).performClick();
    }

    /** The list of the dialog on screen, laid out tall enough to hold every row. */
    static RecyclerView dialogList() {
        // The first RecyclerView found depth-first under the dialog's decor view.
        RecyclerView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    /** Taps row i of the list dialog on screen. */
    static void dialogItem(int i) {
        // hc is the clickable view inside a dialog row.
        dialogList().findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.hc).performClick();
    }

    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** Types into the input dialog on screen and confirms. */
    static void input(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.e3)).setText(text);
        dialog.findViewById(R.id.e7).performClick();
    }

    static String toast() {
        // Empty when no toast was shown; otherwise the toast's texts as a list's toString, e.g.
        // "[text]".
        return ShadowToast.getLatestToast() == null ? ""
                : MainActivityTest.texts(ShadowToast.getLatestToast().getView(), new ArrayList<>()).toString();
    }

    /** Runs the picker the page started, as the user would: enter, check, confirm. */
    FilePickerActivity picker(int mode) {
        // Default -1, so a start without picker_mode fails the check.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(mode, intent.getIntExtra("picker_mode", -1));
        return Robolectric.buildActivity(FilePickerActivity.class, intent).setup().get();
    }

    void returnFrom(FilePickerActivity picker) {
        // Hands the picker's result code and intent back to the page as its activity result.
        shadowOf(activity).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void browsesFoldersLinksAndPipes() throws Exception {
        Path dir = open("Browse", "notes.txt");
        // A symbolic link; tapping it lists its target's contents.
        Files.createSymbolicLink(dir.resolve("toDownload"), Paths.get("/sdcard/Download"));
        // mkfifo makes a named pipe, which is listed with type 5.
        new ProcessBuilder("mkfifo", dir.resolve("pipe").toString()).start().waitFor();
        Files.createDirectories(dir.resolve("Empty"));
        activity.refreshButton.performClick();
        waitFor(() -> names().containsAll(List.of("toDownload", "pipe", "Empty")));
        LsEntry notes = page.items.get(names().indexOf("notes.txt"));
        String date = ((TextView) row("notes.txt").findViewById(R.id.pu)).getText().toString();
        // Shown as yyyy-MM-dd HH:mm, built from datePart and timeText.
        assertTrue(date, date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d") && date.equals(notes.datePart + " " + notes.timeText));
        assertEquals(5, page.items.get(names().indexOf("pipe")).type);

        row("toDownload").performClick();
        waitFor(() -> names().contains("readme.txt"));
        click(R.id.fb_up);
        waitFor(() -> page.currentDir.equals("/sdcard/Browse") && names().contains("Empty"));
        row("Empty").performClick();
        waitFor(() -> activity.emptyLayout.getVisibility() == View.VISIBLE);
        assertTrue(page.items.isEmpty());
        click(R.id.fb_sdcard);
        waitFor(() -> page.currentDir.equals("/sdcard") && names().contains("Download"));
        assertEquals(View.GONE, activity.emptyLayout.getVisibility());

        click(R.id.fb_devices);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensFileInAnAppByItsType() throws Exception {
        open("Open", "photo.png");
        row("photo.png").performClick();
        // Row 0 opens the file in an app. The started intent carries the view intent in
        // EXTRA_INTENT, the type comes from the .png name, and the file is copied into cache/tmp
        // first.
        dialogItem(0);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/png", view.getType());
        assertEquals("photo.png", Files.readString(new File(activity.getCacheDir(), "tmp/photo.png").toPath()));
    }

    @Test
    public void exportsToPhoneFolderAndImportsPhoneFiles() throws Exception {
        // The space in "a b.txt" has to survive the copy to the phone.
        Path dir = open("Export", "a b.txt", "c.txt");
        // A long press starts selection; plain taps then add rows.
        row("a b.txt").performLongClick();
        row("c.txt").performClick();
        click(R.id.fb_export);
        FilePickerActivity picker = picker(1);
        File phone = new File(Environment.getExternalStorageDirectory(), "Phone");
        phone.mkdirs();
        Files.writeString(new File(phone, "local.txt").toPath(), "local");
        // Phone was made after the picker had listed the storage root, so it is cleared and listed
        // again.
        picker.clearSelectionAndRefresh();
        pickerRow(picker, "Phone").performClick();
        picker.findViewById(R.id.fp_confirm).performClick();
        returnFrom(picker);
        waitFor(() -> new File(phone, "a b.txt").exists() && new File(phone, "c.txt").exists());
        waitFor(() -> toast().contains(activity.getString(R.string.fb_done)));

        click(R.id.fb_actions);
        // Actions row 2 imports from the phone, through picker mode 0.
        dialogItem(2);
        picker = picker(0);
        pickerRow(picker, "Phone").performClick();
        pickerRow(picker, "local.txt").performClick();
        picker.findViewById(R.id.fp_confirm).performClick();
        returnFrom(picker);
        waitFor(() -> names().contains("local.txt"));
        assertEquals("local", Files.readString(dir.resolve("local.txt")));
    }

    static View pickerRow(FilePickerActivity picker, String name) {
        picker.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        picker.recyclerView.layout(0, 0, 1080, 5000);
        for (int i = 0; i < picker.files.length; i++)
            if (picker.files[i].getName().equals(name)) return picker.recyclerView.findViewHolderForAdapterPosition(i).itemView;
        throw new AssertionError(name);
    }

    @Test
    public void createsRenamesDeletesCopiesAndMoves() throws Exception {
        // The name holds &, ; and $, which a shell command must not take as syntax.
        Path dir = open("Edit", "f1", "f2", "f3", "f4", "f5", "f6", "R&D; $1.txt");
        click(R.id.fb_actions);
        // Actions rows: 0 new folder, 1 new file, 3 paste.
        dialogItem(0);
        input("New Dir");
        waitFor(() -> names().contains("New Dir"));
        click(R.id.fb_actions);
        dialogItem(1);
        input("new.txt");
        waitFor(() -> names().contains("new.txt"));

        row("new.txt").performLongClick();
        click(R.id.fb_more);
        // More rows: 0 delete, 1 rename.
        dialogItem(1);
        input("renamed.txt");
        waitFor(() -> names().contains("renamed.txt") && !names().contains("new.txt"));

        // Six selected: copy, cut, export and delete stay behind the licence.
        row("f1").performLongClick();
        // Six selected, one over the limit of five without the licence.
        for (String name : new String[]{"f2", "f3", "f4", "f5", "f6"}) row(name).performClick();
        for (int id : new int[]{R.id.fb_copy, R.id.fb_move, R.id.fb_export}) {
            ShadowToast.reset();
            click(id);
            assertEquals("[未解锁高级功能最多选择5项]", toast());
        }
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // A refused action also clears the selection.
        assertTrue(page.selectedPaths.isEmpty());
        click(R.id.fb_more);
        dialogItem(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.jn).performClick();
        // Deleting six is refused too, even after the confirm.
        assertTrue(Files.exists(dir.resolve("f6")));

        // f6 is removed so the next selection holds no more than five.
        Files.delete(dir.resolve("f6"));
        activity.refreshButton.performClick();
        waitFor(() -> !names().contains("f6"));
        row("f1").performLongClick();
        row("f2").performClick();
        row("R&D; $1.txt").performClick();
        click(R.id.fb_more);
        dialogItem(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.jn).performClick();
        waitFor(() -> !names().contains("f2"));
        assertFalse(Files.exists(dir.resolve("f2")));
        assertFalse(Files.exists(dir.resolve("R&D; $1.txt")));

        row("f3").performLongClick();
        click(R.id.fb_copy);
        row("New Dir").performClick();
        // currentDir keeps the shell-escaped path, with a backslash before the space.
        waitFor(() -> page.currentDir.endsWith("New\\ Dir"));
        click(R.id.fb_actions);
        dialogItem(3);
        waitFor(() -> names().contains("f3"));
        click(R.id.fb_up);
        waitFor(() -> names().contains("f4"));
        row("f4").performLongClick();
        click(R.id.fb_move);
        row("New Dir").performClick();
        waitFor(() -> page.currentDir.endsWith("New\\ Dir"));
        click(R.id.fb_actions);
        dialogItem(3);
        waitFor(() -> names().contains("f4"));
        // Copy leaves its source; move removes it.
        assertTrue(Files.exists(dir.resolve("f3")));
        assertFalse(Files.exists(dir.resolve("f4")));
    }

    @Test
    public void showsDetailsAndSelectsByLongPressAndCheckBox() throws Exception {
        open("Select", "one.txt", "two.txt");
        row("one.txt").performClick();
        dialogItem(2);
        List<String> shown = MainActivityTest.texts(dialogList(), new ArrayList<>());
        LsEntry one = page.items.get(names().indexOf("one.txt"));
        // "7 B" is the length of the content "one.txt".
        for (String text : new String[]{"/sdcard/Select/one.txt", "文件", one.permissions, "7 B", one.datePart + " " + one.timeText})
            assertTrue(text + " in " + shown, shown.contains(text));
        ShadowDialog.getLatestDialog().dismiss();

        row("one.txt").performLongClick();
        assertTrue(page.selectionMode);
        // Selection mode shows every row's check box.
        assertEquals(View.VISIBLE, row("two.txt").findViewById(R.id.cl).getVisibility());
        row("two.txt").findViewById(R.id.cl).performClick();
        assertEquals(2, page.selectedCount);
        // In selection mode a tap on a selected row deselects it.
        row("one.txt").performClick();
        assertEquals(1, page.selectedCount);
        assertTrue(page.items.get(names().indexOf("two.txt")).selected);
    }

    @Test
    public void markersReportFailures() throws Exception {
        Path dir = open("Fail", "gone.txt", "src.txt");
        // The file goes after listing, so its row stays but opening it fails.
        Files.delete(dir.resolve("gone.txt"));
        row("gone.txt").performClick();
        dialogItem(0);
        waitFor(() -> toast().contains(activity.getString(R.string.fb_failed)));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // One failed item of a batch fails it, though the batch's last status is 0.
        ShadowToast.reset();
        row("src.txt").performLongClick();
        click(R.id.fb_copy);
        // The source goes after copy and before paste.
        Files.delete(dir.resolve("src.txt"));
        click(R.id.fb_actions);
        dialogItem(3);
        waitFor(() -> toast().contains(activity.getString(R.string.fb_failed)));

        ShadowToast.reset();
        click(R.id.fb_actions);
        dialogItem(0);
        // A name with missing parent folders cannot be created.
        input("no/such/dir");
        waitFor(() -> toast().contains(activity.getString(R.string.fb_failed)));

        // The shown folder itself is removed; refreshing leaves an empty list and the empty view.
        Files.delete(dir);
        activity.refreshButton.performClick();
        waitFor(() -> page.items.isEmpty() && activity.emptyLayout.getVisibility() == View.VISIBLE);
    }
}
