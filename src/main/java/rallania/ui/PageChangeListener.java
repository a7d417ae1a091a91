/*
 * Reacts to page selection: it records currentPage, sets the action-bar title, loads the page's
 * pending session, and shows or hides the toolbar buttons by page index.
 */
package rallania.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.rallania.MainActivity;

import app.aldatec.model.BaseFragment;
import app.files.FileBrowserFragment;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final MainActivity activity;

    public PageChangeListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;
        activity.getSupportActionBar().setTitle(activity.pages.titleIds.get(position));
        // Takes the fragment at the same index from the pager adapter's owner.
        final BaseFragment chosenPage = activity.pagerAdapter.owner.pages.fragments.get(position);
        // loadSession runs only when the page marks a session as pending and hasSession confirms
        // one exists.
        if (chosenPage.sessionPending && chosenPage.hasSession()) {
            chosenPage.loadSession();
        }
        // The cast runs on every selection, so index 3 must hold a FileBrowserFragment or a
        // ClassCastException is thrown.
        FileBrowserFragment f = ((FileBrowserFragment) activity.pages.getFragment(3));
        switch (position) {
            // On the file page, toggleViews sets the empty layout and refresh button instead of a
            // plain hide.
            case 3:
                activity.addButton.setVisibility( View.GONE);
                activity.refreshButton.setVisibility( View.VISIBLE);
                //文件浏览页面刷新本地法功能
                f.toggleViews(true, activity.emptyLayout, activity.refreshButton);
                break;
            // Page 4 shows only the add button.
            case 4:
                //add_app
            activity.refreshButton.setVisibility( View.GONE);
            activity.addButton.setVisibility( View.VISIBLE);
            activity.emptyLayout.setVisibility(View.GONE);
            break;
        // Every other index hides both buttons and the empty layout.
        default:
            activity.addButton.setVisibility( View.GONE);
            activity.refreshButton.setVisibility( View.GONE);
            activity.emptyLayout.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
