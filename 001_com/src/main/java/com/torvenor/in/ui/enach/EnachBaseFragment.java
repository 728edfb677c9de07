/*
 * Declares a BaseFragment subclass that adds no members of its own.
 */
package com.torvenor.in.ui.enach;

import com.torvenor.in.ui.base.fragment.BaseFragment;

public class EnachBaseFragment extends BaseFragment {
}
