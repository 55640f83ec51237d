/*
 * Shared base of the app's fragments. It gives them the same toast and screen-start helpers as the
 * activities, using the host activity as context, answers findViewById against the fragment's own
 * root view, and acts as a View.OnClickListener with an empty default.
 */
package com.lorvavik.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

/**
 * Base of the tab fragments: a short toast, starting another screen, and view lookup in the
 * fragment's own view (used by TitleManager).
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public void showToastShort(String text) {
        // getActivity() is null once the fragment is detached, so call this only while attached.
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts cls from the hosting activity. The host is the tab screen the user comes back to, so
     * it stays open whatever isFinish says.
     */
    public void openActivity(Class<?> cls, boolean isFinish) {
        startActivity(new Intent(getActivity(), cls));
    }

    public View findViewById(int id) {
        // getView() is null before onCreateView has returned a view and after that view is
        // destroyed, so lookups work only between those points.
        return getView().findViewById(id);
    }

    /**
     * Title-bar taps (TitleManager) arrive here; subclasses that need them override it.
     */
    @Override
    public void onClick(View v) {
    }
}
