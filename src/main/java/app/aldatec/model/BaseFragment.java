package app.aldatec.model;

import androidx.fragment.app.Fragment;

import com.lannezo.rallania.MainActivity;
import com.lannezo.rallania.MyApplication;

public abstract class BaseFragment extends Fragment
{
    public String adbPrefix;
    public boolean sessionPending = true;

    public MyApplication getMyApplication()
    {
        // Assumes the host activity's application is a MyApplication; otherwise the cast throws.
        return (MyApplication) getActivity().getApplication();
    }

    public MainActivity getMainActivity()
    {
        return (MainActivity) getActivity();
    }

    public void loadSession()
    {
        // Must run before startShell, which uses adbPrefix as the command prefix.
        this.sessionPending = false;
        this.adbPrefix = this.getMainActivity().adbPrefix;
    }

    /** A page can load once it is attached and its view exists. */
    public boolean hasSession()
    {
        return isAdded() && getView() != null;
    }

    public void goBack()
    {
        // Uses the main activity when there is one, else falls back to the back button.
        if (getMainActivity() != null)
        {
            this.getMainActivity().refreshDeviceList();
        }
        else if (getActivity() != null)
        {
            getActivity().onBackPressed();
        }
    }
}
