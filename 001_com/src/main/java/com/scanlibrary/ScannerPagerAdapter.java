/*
 * Supplies the scanner pages for ViewPager2 and builds all of their fragments at once in the
 * constructor. The constructor appends a null entry to the caller's URI list, which gives the
 * pager an extra empty page at the end. Each fragment's hashCode serves as its stable item id, and
 * containsItem checks ids against the recorded list. removePage drops a page from both lists and
 * refreshes the pager. Once only the empty page remains, it clears everything and sends a
 * FinishEvent on the bus.
 */
package com.scanlibrary;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.scanlibrary.bus.BusEvents;
import com.scanlibrary.bus.RxBusBase;

import java.util.ArrayList;

public class ScannerPagerAdapter extends FragmentStateAdapter {


    FragmentActivity fragmentActivity;
    ArrayList<Uri> imageUris;
    ArrayList<ScanFragment> scannerFragments = new ArrayList<>();
    ArrayList<Integer> fragmentIds = new ArrayList<>();
    private boolean fromGallery;

    public ScannerPagerAdapter(FragmentActivity fragmentActivity,
                               ArrayList<Uri> imageUris, ViewPager2 scannerPager, boolean fromGallery) {
        super(fragmentActivity);
        this.fragmentActivity = fragmentActivity;
        this.imageUris = imageUris;
        this.fromGallery = fromGallery;
        // extra empty page at the end
        imageUris.add(imageUris.size(), null);
        for (int position = 0; position < imageUris.size(); position++) {
            if (scannerFragments.size() < imageUris.size()) {
                // Each fragment receives its URI, its position and the total page count including
                // the empty page; for example, 2 images give positions 0 and 1 plus 2 for the
                // empty page, with a count of 3.
                ScanFragment scanFragment = ScanFragment.newInstance(this.imageUris.get(position), position, this.imageUris.size(), false, fromGallery);
                scannerFragments.add(position, scanFragment);
                fragmentIds.add(scanFragment.hashCode());
            }
        }
    }

    @Override
    public Fragment createFragment(int position) {
        return scannerFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return imageUris.size();
    }

    @Override
    public long getItemId(int position) {
        // The hashCode is an int widened to long, so the cast back in containsItem gives the same
        // value for the lookup.
        return scannerFragments.get(position).hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        return fragmentIds.contains((int) itemId);
    }

    public ScanFragment getScannerFragment(int position) {
        return scannerFragments.get(position);
    }

    public ArrayList<ScanFragment> getScannerFragments() {
        return scannerFragments;
    }

    /**
     * Removes the same position from both lists so pages and fragments stay paired. The pager is
     * then told about the removal.
     */
    public void removePage(int position) {
        scannerFragments.remove(scannerFragments.get(position));
        imageUris.remove(imageUris.get(position));
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, scannerFragments.size());
        notifyDataSetChanged();
        // only the trailing empty page is left
        if (scannerFragments.size() == 1) {
            imageUris.clear();
            scannerFragments.clear();
            RxBusBase.bus.send(new BusEvents.FinishEvent(false));
        }
    }
}
