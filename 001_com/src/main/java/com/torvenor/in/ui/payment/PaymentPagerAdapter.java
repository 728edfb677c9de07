/*
 * Supplies the payment pages, one PaymentOptionFragment per plan position, and relays a buy tap
 * from a page to the PaymentPagerListener. The plans are copied into a list whose order sets the
 * page order. Each page gets its plan as Gson JSON in its arguments. Each page is also recorded by
 * position, so the parent fragment can resize pages while the user swipes.
 */
package com.torvenor.in.ui.payment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torvenor.in.data.models.Plan;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PaymentPagerAdapter extends FragmentPagerAdapter implements PaymentOptionFragment.PaymentOptionListener {

    /**
     * Page by position, filled both when a page is built and when one is attached; getFragment
     * returns null for a position not yet instantiated.
     */
    SparseArray<Fragment> fragments = new SparseArray<>();
    Map<Integer, Plan> pricingPlanMap = new HashMap<>();
    ArrayList<Plan> pricingPlanList = new ArrayList<>();

    PaymentPagerListener listener;

    public PaymentPagerAdapter(FragmentManager supportFragmentManager, Map<Integer, Plan> pricingPlanMap) {
        super(supportFragmentManager);

        this.pricingPlanMap.putAll(pricingPlanMap);

        // Page i shows the i-th value in the map's iteration order.
        this.pricingPlanList.addAll(pricingPlanMap.values());
    }

    /**
     * getCount reports this fixed number, so the plan list needs at least two entries or getItem
     * fails on the index.
     */
    private final int pageCount = 2;

    public void setPaymentPagerListener(PaymentPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {

        PaymentOptionFragment fragment = new PaymentOptionFragment();
        fragment.setPaymentOptionListener(this);

        Bundle bundle = new Bundle();
        bundle.putInt("position", position);

        Gson gson = new Gson();
        String plan = gson.toJson(pricingPlanList.get(position), Plan.class);

        bundle.putString("pricing_plan", plan);

        fragment.setArguments(bundle);

        fragments.put(position, fragment);
        return fragment;
    }

    /**
     * A page that the fragment manager re-creates is not built by getItem, so each page is
     * recorded and listened to here too.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast assumes every page is a PaymentOptionFragment, which getItem guarantees for the
        // pages it builds.
        PaymentOptionFragment fragment = (PaymentOptionFragment) super.instantiateItem(container, position);
        fragment.setPaymentOptionListener(this);
        fragments.put(position, fragment);
        return fragment;
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public void onPaymentOption(String planId) {
        // listener must be set before a tap reaches this point.
        listener.onPaymentSelected(planId);
    }

    interface PaymentPagerListener {
        void onPaymentSelected(String sku);
    }
}
