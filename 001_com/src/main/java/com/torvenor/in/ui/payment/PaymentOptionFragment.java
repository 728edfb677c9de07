/*
 * Shows one subscription plan as a pager page and forwards a buy tap. onCreate decodes the plan
 * from its JSON argument, and onCreateView fills the text fields from it. A tap, if the network is
 * up, passes the plan id to the listener that the adapter set. The parent pager resizes the page
 * through scaleImage while the user swipes.
 */
package com.torvenor.in.ui.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvenor.in.R;
import com.torvenor.in.data.models.Plan;
import com.torvenor.in.utils.NetworkUtils;
import com.google.gson.Gson;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class PaymentOptionFragment extends Hilt_PaymentOptionFragment {

    /**
     * Root of the inflated layout, kept so that scaleImage can resize it; it is null until
     * onCreateView runs.
     */
    public View view;
    @BindView(R.id.buy_button)
    Button buyButton;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.plan_price)
    TextView planPrice;
    @BindView(R.id.storage)
    TextView storage;
    @BindView(R.id.sign_types)
    TextView signTypes;
    @BindView(R.id.channels)
    TextView channels;
    @BindView(R.id.credits)
    TextView credits;
    @BindView(R.id.electronic_credits)
    TextView electronicCredits;
    @BindView(R.id.txt_validity)
    TextView txt_validity;
    PaymentOptionListener listener;
    private int position;
    private Plan plan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get plan
        position = getArguments().getInt("position");
        String jsonString = getArguments().getString("pricing_plan");
        plan = new Gson().fromJson(jsonString, Plan.class);
    }

    public void setPaymentOptionListener(PaymentOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.view = inflater.inflate(R.layout.fragment_payment_option, container, false);

        ButterKnife.bind(this, view);

        // show plan details
        title.setText(plan.getPlanName());
        // INR is shown with a "Rs." prefix and other currencies with their code: 499 in INR gives
        // "Rs. 499", and 10 in USD gives "USD 10". The currency code must be non-null.
        String priceStr = plan.getCurrencyCode().equals("INR") ? "Rs. " + plan.getPrice() : plan.getCurrencyCode() + " " + plan.getPrice();
        planPrice.setText(priceStr);

        storage.setText(plan.getStorage() + " of storage");

        credits.setText(plan.getCredits() + " Aadhaar Signature/Request (India)");
        electronicCredits.setText(plan.getElectronicCredits() + " Electronic Signature/Request (International)");

        String text = "Validity " + plan.getValidity();
        txt_validity.setText(text);

        return view;
    }

    public void scaleImage(float factor) {
        // Scales height only, around the view's pivot (the centre by default); 1 is full size.
        this.view.setScaleY(factor);
        this.view.invalidate();
    }

    @OnClick(R.id.buy_button)
    public void onBuyButtonClick() {
        // With no network the tap only shows a toast, and nothing reaches the listener.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "Check network connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        // send plan id to payment fragment
        listener.onPaymentOption(plan.getPlanId());
    }

    interface PaymentOptionListener {
        void onPaymentOption(String planId);
    }
}
