/*
 * Supplies a ViewPager2 with one result fragment per image URI and keeps each created fragment in
 * a list, so the activity can reach it later by position. The page count is always the URI count.
 * createFragment builds a new fragment only while there are fewer fragments than URIs; after that
 * it hands back the one it stored.
 */
package com.scanlibrary;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public class CropPagerAdapter extends FragmentStateAdapter {


    FragmentActivity fragmentActivity;
    ArrayList<Uri> imageUris;
    /**
     * Filled only as the pager asks for pages, so it holds just the fragments created so far;
     * getCropFragments returns this same list, not a copy.
     */
    ArrayList<ResultFragment> cropFragments = new ArrayList<>();

    public CropPagerAdapter(FragmentActivity fragmentActivity, ArrayList<Uri> imageUris) {
        super(fragmentActivity);
        this.fragmentActivity = fragmentActivity;
        this.imageUris = imageUris;
    }

    @Override
    public Fragment createFragment(int position) {
        // Creates a fragment only while the list is short of one per URI; after that, repeated
        // calls for a position return the stored fragment instead of a new one.
        if (cropFragments.size() < imageUris.size()) {
            ResultFragment cropFragment = ResultFragment.newInstance(imageUris.get(position));
            cropFragments.add(position, cropFragment);
        }
        return cropFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return imageUris.size();
    }

    public ResultFragment getCropFragment(int position) {
        return cropFragments.get(position);
    }

    public ArrayList<ResultFragment> getCropFragments() {
        return cropFragments;
    }
}
