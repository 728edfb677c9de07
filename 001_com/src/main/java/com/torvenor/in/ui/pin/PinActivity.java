/*
 * Collects a four-digit PIN from ten digit buttons and acts on it according to the "mode" extra
 * the activity was started with: set, confirm, change or startup check. Each digit press appends
 * to enteredPin and fills the next masked box in pinBoxArray, and the fourth digit triggers
 * onPinEntered, which dispatches on type. Setting and changing chain separate instances of this
 * activity through intents: pin_change checks the stored PIN and restarts in pin_set, pin_set
 * passes the typed PIN to a new pin_confirm instance, and only pin_confirm saves it through
 * PreferencesHelper. onCreate must fill type and pinBoxArray before any click handler runs.
 */
package com.torvenor.in.ui.pin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvenor.in.R;
import com.torvenor.in.data.local.PreferencesHelper;
import com.torvenor.in.ui.main.MainActivity;

import javax.inject.Inject;

/**
 * Hilt fills preferencesHelper during super.onCreate, and ButterKnife fills the view fields when
 * onCreate binds the layout.
 */
public class PinActivity extends Hilt_PinActivity {
    @Inject
    PreferencesHelper preferencesHelper;

    @BindView(R.id.buttonDeleteBack)
    Button deleteButton;

    @BindView(R.id.pinBox0)
    TextView pinBox0;

    @BindView(R.id.pinBox1)
    TextView pinBox1;

    @BindView(R.id.pinBox2)
    TextView pinBox2;

    @BindView(R.id.pinBox3)
    TextView pinBox3;

    /**
     * Holds the four boxes in display order, so index i shows the i-th digit; it is built at the
     * end of onCreate.
     */
    TextView[] pinBoxArray;

    @BindView(R.id.button0)
    Button button0;

    @BindView(R.id.button1)
    Button button1;

    @BindView(R.id.button2)
    Button button2;

    @BindView(R.id.button3)
    Button button3;

    @BindView(R.id.button4)
    Button button4;

    @BindView(R.id.button5)
    Button button5;

    @BindView(R.id.button6)
    Button button6;

    @BindView(R.id.button7)
    Button button7;

    @BindView(R.id.button8)
    Button button8;

    @BindView(R.id.button9)
    Button button9;

    @BindView(R.id.titleBox)
    TextView title;

    @BindView(R.id.statusMessage)
    TextView statusMessage;

    /**
     * Digits typed so far, from 0 to PIN_LENGTH characters; reset to "" after a failed check or
     * confirmation.
     */
    String enteredPin;
    String origin;
    /**
     * Mode from the "mode" extra; pin_set, pin_change, pin_confirm or pin_startup selects both the
     * labels in initUI and the action in onPinEntered.
     */
    String type;
    /**
     * Set only in pin_confirm mode, from the extra that the previous pin_set instance passed.
     */
    String pinToConfirm;
    final int PIN_LENGTH = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        ButterKnife.bind(this);

        enteredPin = "";
        type = getIntent().getStringExtra("mode");

        if (type.equals("pin_confirm")) {
            pinToConfirm = getIntent().getStringExtra("pin_to_confirm");
        }
        initUI();

        pinBoxArray = new TextView[PIN_LENGTH];
        pinBoxArray[0] = pinBox0;
        pinBoxArray[1] = pinBox1;
        pinBoxArray[2] = pinBox2;
        pinBoxArray[3] = pinBox3;
    }

    /**
     * pin_startup matches no branch here, so no labels are set for it.
     */
    public void initUI() {
        // Setting initial labels for the current mode
        if (type.equals("pin_set")) {
            title.setText("Enter PIN");
            statusMessage.setText("Please enter your desired PIN");
        } else if (type.equals("pin_change")) {
            title.setText("Enter current PIN");
            statusMessage.setText("Please enter your current PIN");
        } else if (type.equals("pin_confirm")) {
            title.setText("Confirm PIN");
            statusMessage.setText("Please confirm your new PIN");
        }
    }

    @OnClick(R.id.buttonDeleteBack)
    public void onDeleteClick() {
        // Deleting with no digits does nothing. Example: "123" becomes "12", and the new length 2
        // is the index of the box that held the third digit, so box 2 is cleared.
        if (enteredPin.length()>0){
            enteredPin = enteredPin.substring(0,enteredPin.length()-1);
            pinBoxArray[enteredPin.length()].setText("");
        }
    }

    @OnClick({R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9})
    public void onButtonClick(View v) {
        // The digit comes from the button's label, so each keypad button's text must be exactly
        // its digit.
        String buttonPressed = ((Button) v).getText().toString();
        // Presses after the fourth digit are ignored until the PIN is cleared.
        if (enteredPin.length() < PIN_LENGTH) {
            enteredPin += buttonPressed;
            String PIN_MASK = "8";
            // Boxes show the mask instead of the digit; after appending, length minus one is the
            // box just filled, e.g. "12" becoming "123" fills box 2.
            pinBoxArray[enteredPin.length() - 1].setText(PIN_MASK);
            // Reaching four digits runs the mode's action at once; there is no separate submit
            // step.
            if (enteredPin.length() == PIN_LENGTH) {
                onPinEntered();
            }
        }
    }

    public void onPinEntered() {
        // A mode that matches no case leaves the four digits entered with nothing further
        // happening.
        switch (type) {
            case "pin_set":
                confirmEnteredPin();
                break;
            case "pin_confirm":
                confirmPin();
                break;
            case "pin_startup":
                checkPinForStartUp();
                break;
            case "pin_change":
                checkCurrentPin();
                break;

        }
    }

    public void checkPinForStartUp() {
        // On a match the main screen opens and this activity finishes, so back does not return to
        // the PIN prompt.
        if (preferencesHelper.isUserPin(enteredPin)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            statusMessage.setText("Incorrect PIN entered.");
            showToast("PIN mismatch. Please try again.");
        }
    }

    public void checkCurrentPin() {
        // A correct current PIN restarts this activity in pin_set mode, so the new PIN goes
        // through the same set-then-confirm chain.
        if (preferencesHelper.isUserPin(enteredPin)) {
            Intent intent = new Intent(this, PinActivity.class);
            intent.putExtra("mode", "pin_set");
            startActivity(intent);
            finish();
        } else {
            statusMessage.setText("Incorrect PIN entered.");
            showToast("PIN mismatch. Please try again.");
            // Both the boxes and enteredPin are reset so a fresh attempt starts at box 0;
            // resetting only one would leave them out of step.
            clearPinUI();
            enteredPin = "";
        }
    }

    public void confirmEnteredPin() {
        // Nothing is checked in pin_set mode: the typed PIN travels as the pin_to_confirm extra to
        // a new instance in pin_confirm mode, and this one finishes.
        Intent intent = new Intent(this, PinActivity.class);
        intent.putExtra("mode", "pin_confirm");
        intent.putExtra("pin_to_confirm", enteredPin);
        startActivity(intent);
        finish();
    }

    public void renderConfirmUI() {
        title.setText("Confirm PIN");
        statusMessage.setText("Confirm new pin");
        clearPinUI();
    }

    public void confirmPin() {
        // The PIN is saved only here, and only when the second entry equals the first.
        if (enteredPin.equals(pinToConfirm)) {
            statusMessage.setText("PIN confirmed");
            preferencesHelper.saveUserPin(enteredPin);
            showToast("PIN confirmed");
            finish();
        } else {
            statusMessage.setText("PINs did not match");
            showToast("PIN mismatch. Please try again.");
            clearPinUI();
            enteredPin = "";
        }
    }

    /**
     * Blanks all four boxes by index but leaves enteredPin alone, so callers reset it themselves.
     */
    public void clearPinUI() {
        pinBoxArray[0].setText("");
        pinBoxArray[1].setText("");
        pinBoxArray[2].setText("");
        pinBoxArray[3].setText("");
    }

    @Override
    public void onBackPressed() {
        //handle back press manually
        if (type.equals("pin_confirm")) {
            Intent intent = new Intent(this, PinActivity.class);
            intent.putExtra("mode", "pin_set");
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
