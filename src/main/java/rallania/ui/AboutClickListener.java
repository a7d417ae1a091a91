/*
 * Opens the about dialog on click: it inflates a layout, shows it in an alert dialog with a title
 * and one button, then fills the layout's text view with the activity's HTML and makes its links
 * clickable.
 */
package rallania.ui;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.lannezo.rallania.AboutActivity;
import com.lannezo.rallania.R;

public final class AboutClickListener implements View.OnClickListener {

    public final AboutActivity activity;

    public AboutClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is shown by getActivity() before the text is set; the layout view is already inflated,
        // so filling it afterwards still works.
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(activity);

        View layout = View.inflate(activity, R.layout.av, null);

        dialog.setView(layout);
        dialog.setTitle(R.string.el);
        // A null listener means the button only closes the dialog.
        dialog.setPositiveButton(R.string.b2, null);
        dialog.show();

        TextView text = layout.findViewById(R.id.dl);
        int ver = Build.VERSION.SDK_INT;
        String html = activity.getAboutHtml();
        // Html.fromHtml with a flags argument exists only from API 24 (N), so older releases use
        // the single-argument form.
        Spanned fromHtml = ver >= Build.VERSION_CODES.N ? Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(html);
        text.setText(fromHtml);
        // Without LinkMovementMethod the link spans would show but would not react to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
