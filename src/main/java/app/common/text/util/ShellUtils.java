package app.common.text.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.aldatec.util.RandomString;
import rallania.ui.ShellThread;

/**
 * Small shared steps of building and sending shell command lines.
 */
public final class ShellUtils {
    /** A fresh marker of random letters: safe in a shell line, a regex and a quoted script. */
    public static String newMarker() {
        return new RandomString().toString();
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * The marker goes at the very end of the line, so command should end with "echo " for the
     * marker to print last.
     */
    public static void appendAndRun(StringBuilder command, String marker, ShellThread shell) {
        command.append(marker);
        shell.execute(command.toString());
    }

    public static String appendToString(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static void appendAll(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }

    /**
     * Appends marker to prefix in place: the caller's builder changes, and a second call appends
     * the marker again.
     */
    public static boolean containsWithSuffix(StringBuilder prefix, String marker, String text) {
        return text.contains(prefix.append(marker).toString());
    }

    public static String replaceAllWithSuffix(StringBuilder prefix, String marker, String text, String replacement) {
        // replaceAll reads the joined text as a regex. prefix is also changed in place.
        return text.replaceAll(prefix.append(marker).toString(), replacement);
    }

    public static String join(String prefix, int number) {
        // join("item", 3) gives "item3".
        return prefix + number;
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        // Takes the context from parent but inflates into root, which may be a different group.
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }
}
