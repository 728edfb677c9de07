/*
 * RecyclerView adapter for the ordered list of SignerRequest objects in a signing request. Each
 * row shows the identifier and a sign-by date computed from the request's expiredInDays, plus a
 * drag handle and a date button that opens DatePickerFragment. The click handler stores the row
 * position in selectedPosition, and onDatePicked later writes the picked date to that row.
 * SignersItemTouchCallback calls moveItem and removeItem for drags and swipes. The draftEnabled
 * and dateLocked flags, and the highlightedSigners list filled by isSortedByDate, change how every
 * row is drawn, so each setter triggers a full rebind.
 */
package com.torvenor.in.ui.sign.request.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenor.in.R;
import com.torvenor.in.data.models.SignerRequest;
import com.torvenor.in.ui.DatePickerFragment;
import com.torvenor.in.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class SignersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DatePickerFragment.DatePickerListener {

    private final LayoutInflater inflater;
    private final Activity activity;
    /**
     * The live list: getSigners returns this same reference, so callers see later drags, removals
     * and date changes.
     */
    private List<SignerRequest> signers;
    /**
     * Rows whose sign-by date is drawn in red. setHighlightedSigners replaces the whole list by
     * reference, and moveItem and setAllSignByDatesAndClear empty it.
     */
    private List<SignerRequest> highlightedSigners;
    private boolean draftEnabled = false;
    /**
     * Starts out locked, so date buttons are grey and disabled until setDateLocked(false) is
     * called.
     */
    private boolean dateLocked = true;
    /**
     * -1 until a date button is clicked; onDatePicked uses it as an index into signers.
     */
    private int selectedPosition = -1;
    private String defaultDate = "";

    @Inject
    public SignersAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        signers = new ArrayList<>();
        defaultDate = DateUtils.dateAfterDays(0L);
        highlightedSigners = new ArrayList<>();
    }

    private OnStartDragListener dragListener;

    public void setDragListener(OnStartDragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SignersViewHolder(inflater.inflate(R.layout.item_signers_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SignerRequest signerRequest = signers.get(position);
        SignersViewHolder signersViewHolder = (SignersViewHolder) holder;
        signersViewHolder.signer.setText(signerRequest.getIdentifier());
        // The date text is derived again from the day count on every bind, so changing
        // expiredInDays and rebinding is all it takes to update the row.
        signersViewHolder.signByDate.setText(DateUtils.dateAfterDays(signerRequest.getExpiredInDays()));
        // The drag begins at the moment of touch, not after a long press, and dragListener has to
        // be set before that first touch. Returning false leaves the event unconsumed for other
        // handlers.
        signersViewHolder.draftItemImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(signersViewHolder);
                }
                return false;
            }
        });
        // Android sends no touches to the OnTouchListener of a disabled view, so disabling the
        // handle also stops it from starting drags. The long-press drag in
        // SignersItemTouchCallback does not depend on this.
        if (draftEnabled) {
            signersViewHolder.draftItemImage.getDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.primaryBlue), PorterDuff.Mode.SRC_IN));
            signersViewHolder.draftItemImage.setEnabled(true);
            signersViewHolder.draftItemImage.setClickable(true);
        } else {
            signersViewHolder.draftItemImage.getDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.whiteSmoke), PorterDuff.Mode.SRC_IN));
            signersViewHolder.draftItemImage.setEnabled(false);
            signersViewHolder.draftItemImage.setClickable(false);
        }
        if (dateLocked) {
            signersViewHolder.dateButton.getDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.whiteSmoke), PorterDuff.Mode.SRC_IN));
            signersViewHolder.dateButton.setEnabled(false);
            signersViewHolder.dateButton.setClickable(false);
            signersViewHolder.signByDate.setTextColor(ContextCompat.getColor(activity, R.color.whiteSmoke));
            signersViewHolder.signBySubText.setTextColor(ContextCompat.getColor(activity, R.color.whiteSmoke));
        } else {
            signersViewHolder.dateButton.getDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.primaryBlue), PorterDuff.Mode.SRC_IN));
            signersViewHolder.dateButton.setEnabled(true);
            signersViewHolder.dateButton.setClickable(true);
            signersViewHolder.signByDate.setTextColor(ContextCompat.getColor(activity, R.color.date_text));
            signersViewHolder.signBySubText.setTextColor(ContextCompat.getColor(activity, R.color.test_color_sky_blue));
        }
        signersViewHolder.dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which row the picker result will be written to, where the row is now (a
                // drag moves rows without binding them again).
                selectedPosition = signersViewHolder.getAdapterPosition();
                showDatePicker();
            }
        });

        // Runs after the dateLocked colouring, so red takes precedence over both the grey and the
        // normal date colour. Matching uses SignerRequest's equality.
        if (highlightedSigners.contains(signerRequest)) {
            signersViewHolder.signByDate.setTextColor(ContextCompat.getColor(activity, R.color.red));
        }
    }

    /**
     * The activity has to be an AppCompatActivity, because the cast is needed to get the support
     * fragment manager.
     */
    public void showDatePicker() {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setDatePickerListener(this);
        newFragment.show(((AppCompatActivity) activity).getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onDatePicked(int day, int month, int year) {
        // The picked calendar date is converted into a day count, then narrowed to int, and stored
        // on the row clicked last.
        long daysUntilExpire = DateUtils.daysUntilDate(day, month, year);
        signers.get(selectedPosition).setExpiredInDays((int) daysUntilExpire);
        // A full rebind so the new date text shows; highlights are left as they are.
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return signers.size();
    }

    /**
     * Appends without removing duplicates; getDuplicateSignerMessage is the check for identifiers
     * that are already present.
     */
    public void addSigners(List<SignerRequest> signers) {
        this.signers.addAll(signers);
        notifyDataSetChanged();
    }

    /**
     * ItemTouchHelper calls this once for each neighbouring row the dragged row passes, so every
     * call swaps two positions. Example: if A at 2 and B at 3 are both highlighted, moving 2 to 3
     * swaps them, both are found, and the highlights are cleared. When only one of the two is
     * highlighted, the highlight remains.
     */
    public boolean moveItem(int fromPosition, int toPosition) {
        Collections.swap(this.signers, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        if (!highlightedSigners.isEmpty() && highlightedSigners.contains(signers.get(fromPosition)) && highlightedSigners.contains(signers.get(toPosition))) {
            highlightedSigners.clear();
            notifyDataSetChanged();
        }
        return true;
    }

    /**
     * The position comes from a swipe; the removed signer cannot be recovered from this adapter.
     */
    public void removeItem(int position) {
        signers.remove(position);
        notifyItemRemoved(position);
    }

    public void setDraftItemEnabled(boolean enabled) {
        draftEnabled = enabled;
        notifyDataSetChanged();
    }

    public void setDateLocked(boolean dateLocked) {
        this.dateLocked = dateLocked;
        notifyDataSetChanged();
    }

    /**
     * Sets the same day count on every signer and keeps the current highlights;
     * setAllSignByDatesAndClear also clears them.
     */
    public void setAllSignByDates(int days) {
        for (SignerRequest signerRequest : signers) {
            signerRequest.setExpiredInDays(days);
        }
        notifyDataSetChanged();
    }

    public List<SignerRequest> getSigners() {
        return signers;
    }

    public void setAllSignByDatesAndClear(int days) {
        for (SignerRequest signerRequest : signers) {
            signerRequest.setExpiredInDays(days);
        }
        highlightedSigners.clear();
        notifyDataSetChanged();
    }

    public String getDuplicateSignerMessage(List<String> signers) {
        for (SignerRequest signerRequest : this.signers) {
            if (signers.contains(signerRequest.getIdentifier())) {
                return signerRequest.getIdentifier() + " is already in the signers list";
            }
        }
        return "";
    }

    /**
     * Stores the caller's list itself rather than a copy.
     */
    public void setHighlightedSigners(List<SignerRequest> signers) {
        this.highlightedSigners = signers;
        notifyDataSetChanged();
    }

    /**
     * Returns true when the day counts never decrease from top to bottom; equal neighbours count
     * as sorted. An empty or single-row list returns true, and a true result leaves the existing
     * highlights unchanged.
     */
    public boolean isSortedByDate() {
        List<Integer> days = new ArrayList<>();
        List<SignerRequest> signers = new ArrayList<>();
        for (SignerRequest signerRequest : this.signers) {
            days.add(signerRequest.getExpiredInDays());
        }
        // Highlights the first pair of signers whose sign-by days are out of order
        for (int i = 0; i < days.size() - 1; i++) {
            for (int j = i + 1; j < days.size(); j++) {
                // Example: days [3,5,2]. i=0, j=1 compares 3 and 5 and finds no problem; j=2
                // compares 3 and 2, so rows 0 and 2 are highlighted and false is returned.
                if (days.get(i) > days.get(j)) {
                    signers.add((this.signers.get(i)));
                    signers.add((this.signers.get(j)));
                    setHighlightedSigners(signers);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The row's views are filled by ButterKnife in the constructor through
     * SignersAdapter$SignersViewHolder_ViewBinding.
     */
    static class SignersViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.file_name)
        TextView signer;
        @BindView(R.id.bank_name)
        TextView signByDate;
        @BindView(R.id.draft_item_image)
        ImageView draftItemImage;
        @BindView(R.id.date_button)
        ImageView dateButton;
        @BindView(R.id.status)
        TextView signBySubText;


        SignersViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
