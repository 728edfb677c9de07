/*
 * Shows subscription plans in a swipeable pager and runs a purchase through Razorpay checkout.
 * onCreateView starts a plan fetch on the fragment-scoped view model. Every reply comes back
 * through one LiveData into consumeResponse, which picks a step by the type of the data: a
 * PlansMap builds the pager, a PaymentRequest opens checkout, and a SuccessResponse reports
 * completion to the PaymentListener. A buy tap travels from the page through the adapter to
 * onPaymentSelected, which asks the view model to subscribe. The transaction id from the
 * PaymentRequest is kept so that finishPayment can verify the checkout result against it.
 */
package com.torvenor.in.ui.payment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenor.in.AppConstants;
import com.torvenor.in.R;
import com.torvenor.in.data.local.PreferencesHelper;
import com.torvenor.in.data.models.PaymentRequest;
import com.torvenor.in.data.models.Plan;
import com.torvenor.in.data.models.PlansMap;
import com.torvenor.in.data.models.SuccessResponse;
import com.torvenor.in.data.resource.Resource;
import com.torvenor.in.utils.AppHelper;
import com.torvenor.in.utils.NetworkUtils;
import com.razorpay.Checkout;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;

@AndroidEntryPoint
public class PaymentFragment extends Hilt_PaymentFragment implements PaymentPagerAdapter.PaymentPagerListener {

    /**
     * Rebuilt each time plans arrive; the page-change listener reads pages through
     * pager.getAdapter() rather than through this field.
     */
    PaymentPagerAdapter adapter;

    @Inject
    PreferencesHelper preferencesHelper;

    @BindView(R.id.payment_view_pager)
    ViewPager pager;

    private PaymentModelView paymentModelView;

    /**
     * How much a neighbouring page shrinks vertically: at rest a neighbour shows at 1 - 0.30 =
     * 0.70 of its full height.
     */
    private final float SCALE_IMAGE = 0.30f;
    /**
     * Set when a PaymentRequest arrives and read by finishPayment, so it stays null until a
     * payment has been initiated. It is kept in the saved state, for a fragment re-created while
     * checkout is open.
     */
    private String selectedTxnId;

    /**
     * Told when payment verification succeeds; it must be set before then, because
     * onFinishPaymentSuccess calls it without a null check.
     */
    PaymentListener listener;

    public PaymentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the transaction id so that a finishPayment after re-creation still verifies
        // against the payment that was opened.
        if (savedInstanceState != null) {
            selectedTxnId = savedInstanceState.getString("selected_txn_id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("selected_txn_id", selectedTxnId);
    }

    public void setPaymentListener(PaymentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_payment, container, false);
        ButterKnife.bind(this, v);

        // Scoped to this fragment, so the view model and its LiveData outlive view re-creation;
        // observing with the view lifecycle owner drops the observer when the view is destroyed.
        paymentModelView = new ViewModelProvider(this).get(PaymentModelView.class);
        paymentModelView.getResultLiveData().observe(getViewLifecycleOwner(), response -> consumeResponse(response));

        initProgressDialog(getActivity());

        String userLocation = "";
        // Only a non-null, non-empty saved location is copied; otherwise userLocation stays empty
        // and the default plan list is fetched below.
        if (preferencesHelper.getUserLocation() != null && !"".equals(preferencesHelper.getUserLocation())) {
            String country = "Singapore";
            if (preferencesHelper.getUserLocation().equals(country)) {
            }
            userLocation = preferencesHelper.getUserLocation();
        }

        // fetch pricing/subscription plans from the server
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            // With no network nothing is fetched, and the pager stays without an adapter.
            Toast.makeText(getActivity(), "Check network connection.", Toast.LENGTH_SHORT).show();
        } else if (userLocation != null && !"".equals(userLocation)) {
            // A known location asks for the options for that location; for example, a stored
            // "Singapore" is passed on as is.
            paymentModelView.fetchPaymentOptions(userLocation);
        } else {
            paymentModelView.fetchPaymentPlans();
        }

        return v;
    }

    public void onPricingPlansFetched(Map<Integer, Plan> pricingPlanMap) {
        // Replies can arrive after the fragment is detached, and getChildFragmentManager needs the
        // fragment to be attached.
        if (!isAdded())
            return;

        adapter = new PaymentPagerAdapter(getChildFragmentManager(), pricingPlanMap);
        adapter.setPaymentPagerListener(this);

        // Padding with clipToPadding turned off lets parts of the neighbouring pages show beside
        // the centred one, with 20 px between pages.
        pager.setPadding(80, 80, 80, 80);
        pager.setClipToPadding(false);
        pager.setPageMargin(20);

        pager.setAdapter(adapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // i is the left page and v is the scroll offset from 0 to 1; the left page shrinks
                // as the right one grows. At v = 0.5 both are 1 - 0.15 = 0.85; at v = 0 the left
                // page is 1 and the right page is 0.70.
                PaymentOptionFragment fragment = (PaymentOptionFragment) ((PaymentPagerAdapter) pager.getAdapter()).getFragment(i);
                fragment.scaleImage(1 - (SCALE_IMAGE * v));
                if (i + 1 < pager.getAdapter().getCount()) {
                    fragment = (PaymentOptionFragment) ((PaymentPagerAdapter) pager.getAdapter()).getFragment(i + 1);
                    fragment.scaleImage(SCALE_IMAGE * v + (1 - SCALE_IMAGE));
                }
            }

            @Override
            public void onPageSelected(int i) {
                Log.i("", "onPageSelected: " + i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // State 0 is idle: once a swipe settles, the current page is set to full height
                // and each neighbour to 0.70, so no scale from a partial scroll remains.
                if (i == 0) {
                    PaymentOptionFragment fragment = (PaymentOptionFragment) ((PaymentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
                    fragment.scaleImage(1);
                    if (pager.getCurrentItem() > 0) {
                        fragment = (PaymentOptionFragment) ((PaymentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem() - 1);
                        fragment.scaleImage(1 - (SCALE_IMAGE));
                    }

                    if (pager.getCurrentItem() + 1 < pager.getAdapter().getCount()) {
                        fragment = (PaymentOptionFragment) ((PaymentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem() + 1);
                        fragment.scaleImage(1 - (SCALE_IMAGE));
                    }
                }
            }
        });
    }

    public void onPaymentFailure(final String failureMessage, final String errorCode) {
        String errorMsg = failureMessage;
        // A null or empty message falls back to a fixed text; errorCode is not shown.
        if (errorMsg == null || "".equals(errorMsg)) {
            errorMsg = "Payment failure";
        }

        Toast.makeText(requireActivity(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    public void onInitiatePaymentSuccess(PaymentRequest paymentRequest) {
        // open razor pay window
        selectedTxnId = paymentRequest.getTxnId();

        startPayment(paymentRequest);
    }

    public void onFinishPaymentSuccess() {
        listener.onPaymentComplete();
    }

    @Override
    public void onPaymentSelected(String planId) {
        // The reply comes back through consumeResponse as a PaymentRequest.
        paymentModelView.subscribePlan(planId);
    }

    /**
     * Builds the checkout options from the request and opens checkout over the host activity. Any
     * exception while building or opening is shown as a toast with its message instead of
     * propagating.
     */
    public void startPayment(PaymentRequest paymentRequest) {
        final String txnId = paymentRequest.getTxnId();
        String purchaseDescription = paymentRequest.getPurchaseDescription();
        String mobileNumber = paymentRequest.getPhone();

        String amount = paymentRequest.getAmount();
        String emailId = paymentRequest.getEmailId();
        String currencyCode = paymentRequest.getCurrencyCode();

        String key = AppConstants.paymentKey;
        final FragmentActivity activity = getActivity();

        final Checkout co = new Checkout();
        co.setKeyID(key);
        try {
            // JSONObject.quote escapes and quotes the description and the currency, so the text
            // stays valid JSON whatever they contain.
            JSONObject options = new JSONObject("{description: " + JSONObject.quote(purchaseDescription) + ",image: 'https://app.acmesign.example/images/brand_blue.jpg',currency: " + JSONObject.quote(currencyCode) + "}");
            if (paymentRequest.getPhone() == null) {
                mobileNumber = "";
            }

            options.put("amount", amount);
            options.put("name", "Acme Sign");
            // An empty result means neither email nor phone is known, and prefill is left out.
            String prefillJson = getPrefillString(emailId, mobileNumber);
            if (prefillJson != null && !"".equals(prefillJson)) {
                options.put("prefill", new JSONObject(prefillJson));
            }

            // put txnId in notes
            JSONObject notes = new JSONObject("{txnId: " + JSONObject.quote(txnId) + "}");
            // Sends the transaction id along with the checkout inside its notes.
            options.put("notes", notes);

            co.open(activity, options);

        } catch (Exception e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public String getPrefillString(String email, String number) {
        String prefillJson = "";
        if (email == null || "".equals(email)) {
            if (number == null || "".equals(number)) {

            } else {
                prefillJson += "{contact: " + JSONObject.quote(number) + "}";
            }
        } else {
            prefillJson += "{email: " + JSONObject.quote(email);
            if (number == null || "".equals(number)) {
                // do nothing
            } else {
                prefillJson += ", contact: " + JSONObject.quote(number);
            }
            prefillJson += "}";
        }

        return prefillJson;
    }

    public void finishPayment(final String paymentId) {
        // Uses the txn id saved when the PaymentRequest arrived; before any request has arrived it
        // is null.
        paymentModelView.verifyPayment(selectedTxnId, paymentId);
    }

    private void consumeResponse(Resource apiResponse) {
        // LOADING shows the progress text, SUCCESS and ERROR both dismiss it before handling, and
        // any other status is ignored.
        switch (apiResponse.getStatus()) {

            case LOADING:
                // Loading state
                showProgress("Please wait...");
                break;

            case SUCCESS:
                dismissProgress();
                handleData(apiResponse.getData());
                break;

            case ERROR:
                dismissProgress();
                onFailure(apiResponse.getErrorMessage(), apiResponse.getErrorCode());
                break;

            default:
                // skip
        }
    }

    private void onFailure(String failureMessage, String errorCode) {
        String errorMsg = failureMessage;
        // Same fallback as onPaymentFailure, but the message is shown through AppHelper.
        if (failureMessage == null || "".equals(failureMessage)) {
            errorMsg = "Payment failure";
        }

        AppHelper.Companion.showToast(requireActivity(), errorMsg);
    }

    private void handleData(Object data) {
        // Dispatches by the runtime type of the data; null, or any other type, is ignored.
        if (data != null && data instanceof PlansMap) {
            onPricingPlansFetched(((PlansMap) data).getPlans());
        } else if (data != null && data instanceof PaymentRequest) {
            onInitiatePaymentSuccess((PaymentRequest) data);
        } else if (data != null && data instanceof SuccessResponse) {
            onFinishPaymentSuccess();
        }
    }

    /**
     * Implemented by the host to learn that verification of a payment succeeded.
     */
    public interface PaymentListener {
        void onPaymentComplete();
    }
}
