/*
 * A Fragment that inflates the layout resource id passed in its arguments under "layout", and
 * stores the "TAG" argument in a static field.
 */
package com.ralrevel.apk.modul.viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class ViewPagerFragment extends Fragment
{
    /**
     * Static, so every instance shares one value, and getTAG returns the TAG of whichever instance
     * ran onCreate last.
     */
    static String TAG = "";
    int layoutID;
    View view;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation, because getArguments returns null otherwise and
        // the getInt call fails.
        Bundle args = getArguments();
        layoutID = args.getInt("layout");
        TAG = args.getString("TAG");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(layoutID, container, false);
        return view;
    }

    public static String getTAG() {
        return TAG;
    }
}
