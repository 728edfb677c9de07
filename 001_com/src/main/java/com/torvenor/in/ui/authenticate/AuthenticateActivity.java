/*
 * Runs the sign-in screen: the user enters an email or mobile number or picks Google sign-in, and
 * each request goes through AuthenticateViewModel, whose LiveData results come back to
 * consumeResponse. That method dispatches to handlers that open an AuthCompleteFragment in the
 * container to finish sign-up, login or password reset, show an error, or reload the AppConstants
 * headers and move to MainActivity. While the fragment is open, the FAB and the Done key forward
 * to it, and Back closes it. A fragment open requested while the activity is paused is deferred
 * and replayed from onPostResume using the isNewUser and isResetPassword fields.
 */
package com.torvenor.in.ui.authenticate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvenor.in.R;
import com.torvenor.in.utils.AppHelper;
import com.torvenor.in.utils.StringUtils;
import com.torvenor.in.AppConstants;
import com.torvenor.in.analytics.AnalyticsTracker;
import com.torvenor.in.analytics.events.AnalyticsEvent;
import com.torvenor.in.data.resource.Resource;
import com.torvenor.in.data.models.SuccessResponse;
import com.torvenor.in.data.models.UserProfile;
import com.torvenor.in.ui.main.MainActivity;
import com.torvenor.in.utility.GoogleSignInButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Gets onAuthCompleteSuccess from the fragment it opens, through the listener set in
 * startAuthCompleteFragment.
 */
public class AuthenticateActivity extends Hilt_AuthenticateActivity implements AuthCompleteFragment.AuthCompleteListener{

    /**
     * Filled in by AuthenticateActivity_MembersInjector and used for the screen event and the
     * normal and Google login events.
     */
    @Inject
    AnalyticsTracker analytics;

    private AuthenticateViewModel authenticateViewModel;
    @BindView(R.id.google_button)
    GoogleSignInButton googleButton;
    @BindView(R.id.identifier)
    EditText identifierET;
    @BindView(R.id.fab)
    Button fab;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.txt_reset_password)
    TextView txt_reset_password;
    @BindView(R.id.auth_layout)
    RelativeLayout auth_layout;
    /**
     * True from a committed fragment open until Back removes the fragment; onFabClick checks it to
     * forward to the fragment instead of validating the identifier again.
     */
    private boolean isFragmentOpen = false;
    /**
     * Kept in a field, not only passed as an argument, because a deferred fragment open is
     * replayed from onPostResume with the field values.
     */
    private boolean isNewUser;
    private AuthCompleteFragment fragment = null;
    /**
     * Shown by consumeResponse on each LOADING status; each request path assigns its own text just
     * before calling the view model, so the progress text matches the request.
     */
    private String loadingMessage = "Please wait...";
    private FirebaseAuth mAuth;

    /**
     * Request code used to start the Google sign-in intent and to recognise its result in
     * onActivityResult.
     */
    public static final int RC_SIGN_IN = 1001;

    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Refers to this activity so anonymous listeners and callbacks can hand it to AppHelper
     * toasts.
     */
    private Activity mActivity;

    static {
        // Loaded in the static initializer, so the library is in place before nativeGetKeys is
        // first called from reloadHeaders.
        System.loadLibrary("native-lib");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up each bound view by id and
        // fails when a required view is absent.
        setContentView(R.layout.activity_authenticate_4);
        ButterKnife.bind(this);
        mActivity = this;
        authenticateViewModel = new ViewModelProvider(this).get(AuthenticateViewModel.class);
        mAuth = FirebaseAuth.getInstance();
        // Observed with this activity as lifecycle owner, so results reach consumeResponse only
        // while the activity is started.
        authenticateViewModel.getResultLiveData().observe(this, this::consumeResponse);
        initUI();
        initGoogleSignIn();
        // On a rooted device a popup opens, and dismissing it finishes the activity; the rest of
        // onCreate still runs first.
        if (AppHelper.Companion.isRooted()) {
            showPopup("", "App cannot proceed on a rooted device");
        }
        analytics.trackEvent(new AnalyticsEvent("Authenticate_Activity",null));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start signs out of Firebase and deletes the messaging token, so no earlier Firebase
        // session or token carries into this sign-in.
        FirebaseAuth.getInstance().signOut();
        FirebaseMessaging.getInstance().deleteToken();
    }

    public void initUI() {
        initProgressDialog(this);

        identifierET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the red error colour that onFabClick sets for an invalid identifier as
                // soon as the text is edited; any other colour is left alone.
                if (identifierET.getCurrentTextColor() == ContextCompat.getColor(AuthenticateActivity.this, R.color.red)) {
                    identifierET.setTextColor(ContextCompat.getColor(AuthenticateActivity.this, R.color.secondaryText));

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        identifierET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key submits the same way as the FAB; returning false leaves the event
                // unconsumed for the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onFabClick();
                }
                return false;
            }
        });
    }

    public void initGoogleSignIn() {
        String webClientId = getString(R.string.server_client_id);
        // Requesting an ID token for the server client id makes the signed-in account carry the
        // token that is later passed to authenticateWithSocial.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }


    @OnClick(R.id.google_button)
    public void onGoogleButtonClick() {
        // The result arrives in onActivityResult under RC_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void handleGoogleSignInResult(GoogleSignInResult result) {
        // A null or failed result only shows a toast; on success the account's ID token goes to
        // authenticateWithSocial with provider "google".
        if (result != null && result.isSuccess()) {
            GoogleSignInAccount googleSignInAccount = result.getSignInAccount();
            String socialToken = googleSignInAccount.getIdToken();
            loadingMessage = "Completing authentication...";
            authenticateViewModel.authenticateWithSocial(socialToken, "google");
        } else {
            Toast.makeText(this, "Google sign-in failed", Toast.LENGTH_SHORT).show();

        }
    }

    @OnClick(R.id.login_button)
    public void onLoginButtonClick() {}

    @OnClick(R.id.fab)
    public void onFabClick() {
        // The normal_login event is tracked on every tap, before validation and whether or not the
        // fragment is open.
        Map<String,String> map = new HashMap<>();
        map.put("name","normal_login");
        analytics.trackEvent(new AnalyticsEvent("normal_login",map));
        if (!isFragmentOpen) {
            String text = identifierET.getText().toString();
            // Only text that passes the email or the mobile check is sent; otherwise the field
            // turns red until the next edit clears it through the watcher in initUI.
            if (StringUtils.isValidEmail(text) || StringUtils.isValidMobile(text)) {
                loadingMessage = "Loading...";
                authenticateViewModel.loginWithIdentifier(identifierET.getText().toString());
            } else {
                identifierET.setTextColor(ContextCompat.getColor(this, R.color.red));
                Toast.makeText(this, "Please enter a valid email address or mobile number", Toast.LENGTH_SHORT).show();
            }
        } else {
            // With the fragment open, the same button completes the fragment's step: a new
            // password in reset mode, otherwise the sign-up or login completion.
            if (isResetPassword){
                fragment.createNewPassword();
            }else {
                fragment.completeAuthentication();
            }
        }
    }

    public void onSignUpInitSuccess() {
        // Stored before the call so that a deferred open replays as a new user; the reset flag
        // passes through unchanged.
        isNewUser = true;
        startAuthCompleteFragment(isNewUser, isResetPassword);
    }

    public void onSignUpInitFailure(String message, String errorCode) {
        // UNKNOWN_ERROR is compared after trimming and case-sensitively, while the non-numeric
        // codes in the next branch ignore case; for example " UNKNOWN_ERROR " shows the generic
        // snackbar and "no_internet" shows the message as a toast.
        if (errorCode.trim().equals("UNKNOWN_ERROR")) {
            AppHelper.Companion.showSnackbar(auth_layout, "Something went wrong please retry after sometime", "OK", 0, view -> {
            });
        } else if (errorCode.equals("101") || errorCode.equalsIgnoreCase("NO_INTERNET") || errorCode.equalsIgnoreCase("TIME_OUT") || errorCode.equalsIgnoreCase("10001")) {
            AppHelper.Companion.showToast(AuthenticateActivity.this, message);
        } else if (errorCode.equals("UNAUTHORIZED_ACCESS")) {
            AppHelper.Companion.showSnackbar(auth_layout, message, "OK", 0, view -> {
            });
        } else {
            // Any remaining code shows the reset-password link and opens the completion fragment,
            // for an existing user when the code is USER_ALREADY_EXISTS and for a new user
            // otherwise.
            txt_reset_password.setVisibility(View.VISIBLE);
            isNewUser = !errorCode.equals("USER_ALREADY_EXISTS");
            startAuthCompleteFragment(isNewUser, isResetPassword);
        }
    }

    public void onAuthenticationSuccess() {
        // The screen switch runs on the UI thread whichever thread calls this; headers are
        // reloaded before MainActivity starts so AppConstants is filled, and finish drops this
        // screen from the back stack.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadHeaders();
                Intent intent = new Intent(AuthenticateActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }


    public void onResetPasswordSuccess(){
        isResetPassword = true;
        // Set in the field too, as a deferred open replays with the fields.
        isNewUser = false;
        // The reset link stays hidden while the fragment runs in reset mode; Back also hides it.
        txt_reset_password.setVisibility(View.INVISIBLE);
        startAuthCompleteFragment(isNewUser,isResetPassword);
    }

    public void onResetPasswordFailure(String message, String errorCode){
        // Only the message is shown; the error code is not used.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Set by a successful reset request and cleared on Back; it decides whether the FAB asks the
     * fragment for a new password, and it is passed to every fragment open.
     */
    private boolean isResetPassword = false;

    @OnClick(R.id.txt_reset_password)
    public void onResetClick() {
        loadingMessage = "Loading...";
        // The identifier is sent as typed, without the email or mobile check that onFabClick
        // applies.
        authenticateViewModel.registerWithIdentifier(identifierET.getText().toString());
    }

    public void reloadHeaders() {
        // Refreshes the AppConstants header values from the device and the app package before the
        // main screen opens.
        AppConstants.appVersion = getAppVersion();
        // osVersion must be assigned before userAgent, which embeds it. With ANDROID_ID "abc" and
        // OS "14", userAgent becomes "dev=abc,os=14".
        AppConstants.osVersion = getOsVersion();
        AppConstants.userAgent = "dev="+Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID)+",os="+AppConstants.osVersion;
        // The access token comes from the native library loaded in the static initializer.
        AppConstants.accessToken = nativeGetKeys();
    }

    /**
     * Backed by native-lib and callable only after that library is loaded, which the static
     * initializer does.
     */
    private native String nativeGetKeys();

    public String getOsVersion() {
        StringBuilder builder = new StringBuilder();
        builder.append("android : ").append(Build.VERSION.RELEASE);

        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;

            try {
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // The builder holds "android : " followed by the release, so splitting on spaces puts the
        // release at index 2: "android : 14" gives ["android", ":", "14"] and returns "14"; a
        // release containing a space is cut at that space.
        return builder.toString().split(" ")[2];
    }

    public String getAppVersion() {
        PackageInfo pInfo = null;
        try {
            // Flags 0 asks only for basic package info, which includes versionName.
            pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo.versionName;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google sign-in request code is handled here; every other result only reaches
        // the superclass.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in did not succeed, and the catch below
                // shows the failure toast.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (task != null && task.isSuccessful()) {
                    // Set before the view model call so the LOADING status shows this text.
                    loadingMessage = "Completing authentication..";
                    Map<String,String> map = new HashMap<>();
                    map.put("name","google_login");
                    analytics.trackEvent(new AnalyticsEvent("google_login",map));
                    authenticateViewModel.authenticateWithSocial(account.getIdToken(), "google");
                } else {
                    AppHelper.Companion.showToast(mActivity, "Google sign-in failed");
                }
            } catch (ApiException e) {
                AppHelper.Companion.showToast(mActivity, "Google sign-in failed");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Cleared on every Back, even when no fragment is open.
        isResetPassword = false;
        if (isFragmentOpen) {
            setSocialButtonsState(true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit);
            // Removal uses the same animations as the open, and the reference is dropped so the
            // next open builds a new fragment.
            transaction.remove(fragment).commit();
            fragment = null;
            isFragmentOpen = false;
            // Clearing the pending flag stops onPostResume from reopening a fragment the user has
            // backed out of.
            isTransactionPending = false;
            isResetPassword = false;
            container.setVisibility(View.GONE);
            txt_reset_password.setVisibility(View.INVISIBLE);
        } else {
            // With no fragment open, Back leaves the screen as usual.
            super.onBackPressed();
        }
    }

        @Override
    public void onAuthCompleteSuccess() {
        onAuthenticationSuccess();
    }

    /**
     * Set when an open is requested while transactions are unsafe; onPostResume replays it.
     */
    private boolean isTransactionPending = false;
    /**
     * True between onPostResume and onPause, the only window in which startAuthCompleteFragment
     * commits a transaction.
     */
    private boolean isTransactionSafe = false;

    public void setSocialButtonsState(boolean isEnabled) {
        // Disabled on every fragment open request, even a deferred one, and enabled again only by
        // Back.
        googleButton.setEnabled(isEnabled);
        googleButton.setClickable(isEnabled);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Marked safe only after the post-resume step; any open requested while paused is then
        // replayed with the current field values.
        isTransactionSafe = true;
        if (isTransactionPending) {
            startAuthCompleteFragment(isNewUser, isResetPassword);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, fragment opens are deferred instead of committed.
        isTransactionSafe = false;
    }

    /**
     * The parameters shadow the fields of the same name; when the open is deferred the arguments
     * are dropped and onPostResume replays with the fields, so callers must keep the fields in
     * step.
     */
    public void startAuthCompleteFragment(boolean isNewUser, boolean isResetPassword) {
        setSocialButtonsState(false);
        String identifier = identifierET.getText().toString();
        String identifierType = StringUtils.isValidEmail(identifier) ? "email" : "mobile";

        if (isTransactionSafe) {
            isFragmentOpen = true;
            container.setVisibility(View.VISIBLE);
            fragment = AuthCompleteFragment.getInstance(identifier, identifierType, isNewUser,isResetPassword);
            fragment.setAuthCompleteListener(this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit);
            // replace rather than add, so a repeated open swaps the fragment in the container
            // instead of stacking a second one.
            transaction.replace(R.id.container, fragment);
            transaction.commit();
            isTransactionPending = false;
        } else {
            isTransactionPending = true;
        }
    }

    void showPopup(String title, String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(title);

        alertDialogBuilder.setPositiveButton(android.R.string.ok, null);

        alertDialogBuilder.setMessage(message);

        // Dismissal by any means, including the OK button, finishes the activity.
        alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                finish();

            }
        });

        alertDialogBuilder.show();

    }

    /**
     * Signs in to Firebase with the Google ID token and, on success, sends the same token to
     * authenticateWithSocial; on failure only a toast is shown.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            // Sign in success, continue authentication with the social token
                            FirebaseUser firebaseUser = mAuth.getCurrentUser();
                            loadingMessage = "Completing authentication...";
                            authenticateViewModel.authenticateWithSocial(acct.getIdToken(), "google");

                        } else {
                            // If sign in fails, display a message to the user.
                            AppHelper.Companion.showToast(mActivity, "Google sign-in failed");

                        }
                    }
                });
    }


    /**
     * On SUCCESS, a SuccessResponse with extra true means sign-up init and one with extra false
     * means reset password. A UserProfile means authenticated; any other data only dismisses
     * progress. An ERROR tagged RESET_PASSWORD goes to onResetPasswordFailure, one tagged
     * SOCIAL_LOGIN only shows its message, and any other goes to onSignUpInitFailure.
     */
    private void consumeResponse(Resource response) {
        switch (response.getStatus()) {
            case LOADING:
                showProgress(loadingMessage);
                break;
            case SUCCESS:
                dismissProgress();
                // Each branch checks instanceof before casting the extra, so a SuccessResponse
                // whose extra is null or not a Boolean matches neither the sign-up branch nor the
                // reset branch.
                if(response.getData()!=null&&response.getData() instanceof SuccessResponse&&response.getExtra()!=null&&response.getExtra() instanceof Boolean&&(boolean)response.getExtra()) onSignUpInitSuccess();
                else if(response.getData()!=null&&response.getData() instanceof SuccessResponse&&response.getExtra()!=null&&response.getExtra() instanceof Boolean&&!(boolean)response.getExtra()) onResetPasswordSuccess();
                else if(response.getData()!=null&&response.getData() instanceof UserProfile) onAuthenticationSuccess();
                break;
            case ERROR:
                dismissProgress();
                // The literal is on the left of equals, so a null tag is allowed and falls through
                // to onSignUpInitFailure.
                if ("RESET_PASSWORD".equals(response.getTag())) onResetPasswordFailure(response.getErrorMessage(),response.getErrorCode());
                else if ("SOCIAL_LOGIN".equals(response.getTag())) AppHelper.Companion.showToast(mActivity, response.getErrorMessage());
                else onSignUpInitFailure(response.getErrorMessage(),response.getErrorCode());
                break;
        }
    }
}
