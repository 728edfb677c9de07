/*
 * Shows who must sign a document. The launching intent carries the document as JSON, which Gson
 * parses. The injected adapter receives the document and fills the list of parties, while the file
 * name and request date fill the header. ButterKnife binding has to finish before initUI runs,
 * because initUI reads every bound view.
 */
package com.torvenor.in.ui.sign.signingparties;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenor.in.AppConstants;
import com.torvenor.in.R;
import com.torvenor.in.data.models.Document;
import com.google.gson.Gson;

import javax.inject.Inject;

public class SigningPartiesActivity extends Hilt_SigningPartiesActivity {

    @BindView(R.id.file_name)
    TextView fileName;

    @BindView(R.id.request_time)
    TextView requestTime;

    @BindView(R.id.signing_parties_recycler_view)
    RecyclerView recyclerView;

    @Inject
    SigningPartiesAdapter adapter;
    LinearLayoutManager layoutManager;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signing_parties);
        // Must come before initUI, which reads toolbar, fileName, requestTime and recyclerView.
        ButterKnife.bind(this);
        initUI();

    }

    public void initUI() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Signing Parties");

        // Tints the back arrow with primaryBlue so it matches the title colour set below.
        Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
        backIcon.setColorFilter(ContextCompat.getColor(this, R.color.primaryBlue), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.primaryBlue));

        Intent intent = getIntent();
        // The intent must carry the Document JSON under this key. Without the extra, Gson returns
        // null and the later doc calls throw.
        String json = intent.getStringExtra("document_details");
        Document doc = new Gson().fromJson(json, Document.class);

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // The adapter copies the parties during setDocument, so this has to happen before the
        // RecyclerView first asks for rows.
        adapter.setDocument(doc);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        fileName.setText(doc.getFileName());
        // year-month-day, the day part followed by a space and the time
        String[] arr = doc.getSignRequestDetails().getRequestedOn().split("-");
        String year = arr[0];
        String month = arr[1];
        String date = arr[2];
        // For a day part "07 10:15" and month part "03", this gives "Requested on 07th " followed
        // by monthNames[2] and the year. "th" is always appended. A day part without a space makes
        // indexOf return -1, and substring then throws.
        String reqTime = "Requested on " + date.substring(0, date.indexOf(" "))+ "th "+ AppConstants.monthNames[Integer.parseInt(month)-1] +" " +year+ " by You";
        requestTime.setText(reqTime);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled. Any other item returns false, so the framework
        // can keep processing it.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }


}
