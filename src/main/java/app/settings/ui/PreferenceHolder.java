/*
 * RecyclerView holder for a preference row that caches its child views by id in a SparseArray. The
 * constructor looks up the title, summary, icon, R.id.fv and icon frame children once, and
 * findCachedView serves later lookups from that cache before falling back to findViewById.
 */
package app.settings.ui;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lannezo.rallania.R;

public class PreferenceHolder extends RecyclerView.ViewHolder {
    public boolean pressedState;
    public boolean selectedState;
    public final SparseArray<View> views = new SparseArray<>(4);

    public PreferenceHolder(View itemView) {
        super(itemView);
        this.views.put(android.R.id.title, itemView.findViewById(android.R.id.title));
        this.views.put(android.R.id.summary, itemView.findViewById(android.R.id.summary));
        this.views.put(android.R.id.icon, itemView.findViewById(android.R.id.icon));
        this.views.put(R.id.fv, itemView.findViewById(R.id.fv));
        this.views.put(android.R.id.icon_frame, itemView.findViewById(android.R.id.icon_frame));
    }

    // Looks a child view up once and keeps it in the cache by id.
    public View findCachedView(int id) {
        // If a child was absent at construction, its id maps to null, so it is searched for again
        // on each call and cached only once found.
        View view = this.views.get(id);
        if (view != null) {
            return view;
        }
        View found = itemView.findViewById(id);
        if (found != null) {
            this.views.put(id, found);
        }
        return found;
    }
}
