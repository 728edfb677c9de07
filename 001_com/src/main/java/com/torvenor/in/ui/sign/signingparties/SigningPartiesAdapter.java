/*
 * Lists a document's signing parties, one row per party, showing the name or email, the email, and
 * a status line with an icon. setDocument must run before rows are drawn. It fills the list read
 * by getItemCount and onBindViewHolder, and stores the request details whose expiry date each
 * pending or expired row uses. Dates are cut apart on hyphens, and the day is taken as the text
 * before the first space.
 */
package com.torvenor.in.ui.sign.signingparties;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenor.in.AppConstants;
import com.torvenor.in.R;
import com.torvenor.in.data.models.Document;
import com.torvenor.in.data.models.SignRequestDetails;
import com.torvenor.in.data.models.SigningParty;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SigningPartiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final Activity activity;
    private Document document ;
    private SignRequestDetails dates;
    /**
     * Starts empty, so the list shows no rows until setDocument runs.
     */
    private List<SigningParty> parties;

    @Inject
    public SigningPartiesAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        parties = new ArrayList<>();
    }

    public void setDocument(Document document){
        this.document = document;
        // Appends rather than replaces, so calling setDocument twice shows both sets of parties.
        parties.addAll(document.getSigningParties());
        dates = document.getSignRequestDetails();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new SigningPartiesViewHolder(inflater.inflate(R.layout.signing_parties_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SigningParty party = parties.get(position);
        SigningPartiesViewHolder spvh = (SigningPartiesViewHolder) holder;

        // A party without a name is shown by its email in the name line as well.
        if(party.getName()!=null)
            spvh.name.setText(party.getName());
        else
            spvh.name.setText(party.getEmail());
        spvh.email.setText(party.getEmail());

        // year-month-day, the day part followed by a space and the time
        String[] arr = dates.getExpireOn().split("-");
        String year = arr[0];
        String month = arr[1];
        String date = arr[2];
        // For a day part "07 10:15", indexOf finds the space at 2, giving "07", which becomes
        // "07th ".
        String toDate = date.substring(0, date.indexOf(" "));
        toDate += "th ";

        // Only requested, expired and signed change the status line. For any other value, the text
        // and icon keep whatever this recycled holder last showed.
        String st = party.getStatus();
        if (st.equals("requested")) {
            // A month part of "03" selects monthNames[2]. The year follows after a space, and the
            // whole text is wrapped in the pending message.
            String expiryDate = "Pending (will expires on " +toDate+ AppConstants.monthNames[Integer.parseInt(month)-1] +" " +year+ ")";
            spvh.status.setText(expiryDate);
            spvh.signStatusImage.setImageResource(R.drawable.ic_partner_pending);
        } else if (st.equals("expired")) {
            String expiryDate = "Expired on " +toDate + AppConstants.monthNames[Integer.parseInt(month)-1] +" " +year;
            spvh.status.setText(expiryDate);
            // Expired parties reuse the pending icon. Only signed rows get a different one.
            spvh.signStatusImage.setImageResource(R.drawable.ic_partner_pending);
        }
        else if (st.equals("signed")) {
            // A signed row's date comes from the party's updatedAt, split the same way as the
            // expiry date, rather than from the request details.
            String[] signOnStr = party.getUpdatedAt().split("-");
            String signYear = signOnStr[0];
            String signMonth = signOnStr[1];
            String signedDate = signOnStr[2];
            signedDate = "Signed on " +signedDate.substring(0, signedDate.indexOf(" ")) + "th " + AppConstants.monthNames[Integer.parseInt(signMonth)-1] +" " +signYear;

            spvh.status.setText(signedDate);
            spvh.signStatusImage.setImageResource(R.drawable.ic_partner_signed);
        }

    }

    @Override
    public int getItemCount() {
        // Counts only the parties copied in by setDocument.
        return parties.size();
    }

    /**
     * Fields are package-visible so the generated ViewBinding class can assign them.
     */
    static class SigningPartiesViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        TextView name;

        @BindView(R.id.tv_email)
        TextView email;

        @BindView(R.id.sign_status)
        TextView status;

        @BindView(R.id.sign_item_image)
        ImageView signStatusImage;

        SigningPartiesViewHolder(View itemView) {
            super(itemView);
            // Binding happens once per created holder. Later binds only set text and images on
            // these same views.
            ButterKnife.bind(this, itemView);
        }
    }
}
