/*
 * Shows the download of one document. It reads the id and name from the intent and asks
 * DownloadModelView to save the file into the PDF folder that AppHelper gives. The view model's
 * LOADING, SUCCESS and ERROR states then show up as a progress dialog, a status line and a toast.
 */
package com.torvenor.in.ui.download;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.torvenor.in.R;
import com.torvenor.in.data.resource.Resource;
import com.torvenor.in.ui.pdf.download.DownloadModelView;
import com.torvenor.in.utils.AppHelper;

import java.io.File;

/**
 * Downloads a document into the app's PDF folder under its name. Extras: document_id,
 * document_name.
 */
public class DownloadActivity extends Hilt_DownloadActivity {

    private DownloadModelView downloadModelView;

    private TextView statusTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        // Either extra may be null. The name is shown as the title and passed on unchanged as the
        // file name for the download.
        String documentId = getIntent().getStringExtra("document_id");
        String documentName = getIntent().getStringExtra("document_name");

        ((TextView) findViewById(R.id.file_name)).setText(documentName);
        statusTV = findViewById(R.id.download_status);
        findViewById(R.id.close_button).setOnClickListener(view -> finish());
        // The progress dialog must exist before the first LOADING state reaches consumeResponse,
        // so it is set up before the download starts.
        initProgressDialog(this);

        downloadModelView = new ViewModelProvider(this).get(DownloadModelView.class);
        // The observer is registered before downloadDocument is called, so every state the view
        // model posts reaches consumeResponse once the activity is started.
        downloadModelView.getResult().observe(this, this::consumeResponse);
        downloadModelView.downloadDocument(documentId, AppHelper.Companion.getPdfDir(this).getPath(), documentName);
    }

    private void consumeResponse(Resource apiResponse) {
        switch (apiResponse.getStatus()) {
            case LOADING:
                showProgress(getString(R.string.docs_downloading));
                break;
            case SUCCESS:
                dismissProgress();
                // On success the data is taken to be the saved File. Its path fills the
                // docs_downloaded string, which is shown both in the status line and in a toast.
                String message = getString(R.string.docs_downloaded, ((File) apiResponse.getData()).getPath());
                statusTV.setText(message);
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                break;
            case ERROR:
                dismissProgress();
                statusTV.setText(apiResponse.getErrorMessage());
                Toast.makeText(this, apiResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
