package com.scanlibrary;

import androidx.fragment.app.Fragment;

/**
 * Shows no view, since onCreateView is not overridden and no layout is set.
 */
public class EmptyScanFragment extends Fragment {

    public EmptyScanFragment() {
        // Required empty public constructor
    }

}
