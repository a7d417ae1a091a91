/*
 * Carries a map of named Bundles next to a view's parent saved state, through a Parcel.
 * writeToParcel writes four things in order: the parent state, the entry count, all the names,
 * then all the bundles. The Parcel constructor reads them back in that same order and pairs name i
 * with bundle i, so the two sides must always change together.
 */
package app.ui.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

// Saved state that carries named bundles next to the parent's state
public class ExtendableSavedState extends AbsSavedState
{
    /**
     * Keyed by name. The Parcelable constructor starts it empty, and the Parcel constructor fills
     * it from the parcel.
     */
    public final SimpleArrayMap<String, Bundle> states;

    /**
     * The ClassLoaderCreator overload passes the caller's loader on to the parent state, while the
     * plain overload passes null.
     */
    public static final Creator<ExtendableSavedState> CREATOR = new ClassLoaderCreator<ExtendableSavedState>()
    {
        @Override
        public ExtendableSavedState createFromParcel(Parcel source, ClassLoader loader)
        {
            return new ExtendableSavedState(source, loader);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel source)
        {
            return new ExtendableSavedState(source, null);
        }

        @Override
        public ExtendableSavedState[] newArray(int size)
        {
            return new ExtendableSavedState[size];
        }
    };

    public ExtendableSavedState(Parcel source, ClassLoader loader)
    {
        super(source, loader);

        // The count is read first so that both arrays can be sized before they are read, because
        // readStringArray and readTypedArray fill arrays that already have n slots.
        int n = source.readInt();
        String[] names = new String[n];
        source.readStringArray(names);

        Bundle[] values = new Bundle[n];
        source.readTypedArray(values, Bundle.CREATOR);

        states = new SimpleArrayMap<>(n);
        for(int i = 0; i < n; ++i)
        {
            states.put(names[i], values[i]);
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeParcelable(getSuperState(), flags);

        // Example: entries a->b1 and b->b2 are written as 2, then [a, b], then [b1, b2], and the
        // constructor rebuilds the same two pairs from that.
        int n = states.size();
        out.writeInt(n);

        String[] names = new String[n];
        Bundle[] values = new Bundle[n];

        for(int i = 0; i < n; ++i)
        {
            names[i] = states.keyAt(i);
            values[i] = states.valueAt(i);
        }

        out.writeStringArray(names);
        out.writeTypedArray(values, 0);
    }

    /**
     * Used when there is nothing to restore, so the map starts empty and writeToParcel then writes
     * a count of 0 and two empty arrays.
     */
    public ExtendableSavedState(Parcelable source)
    {
        super(source);
        states = new SimpleArrayMap<>();
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("ExtendableSavedState{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" states=");
        sb.append(states);
        sb.append("}");
        return sb.toString();
    }
}
