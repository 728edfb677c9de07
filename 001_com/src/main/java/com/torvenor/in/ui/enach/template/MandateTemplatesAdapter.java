/*
 * RecyclerView adapter that keeps an in-memory list of MandateField templates and draws each one
 * as a row showing the field's key. The activity fills it through addTemplates to append or
 * replaceTemplates to swap the whole list. Both methods call notifyDataSetChanged, so every
 * visible row rebinds. Rows inflate item_mandate_template_list, and each view holder binds its
 * TextView through ButterKnife.
 */
package com.torvenor.in.ui.enach.template;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvenor.in.R;
import com.torvenor.in.data.models.mandate.fields.MandateField;

import java.util.ArrayList;

import javax.inject.Inject;

public class MandateTemplatesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Starts empty and is assigned only in the constructor. Incoming lists have their elements
     * copied in with addAll, and the caller's list object is not kept.
     */
    private ArrayList<MandateField> templates;

    @Inject
    public MandateTemplatesAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.templates = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_mandate_template_list, parent, false);
        return new MandateTemplateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MandateField item = templates.get(position);
        // The cast holds because onCreateViewHolder only ever returns MandateTemplateViewHolder.
        MandateTemplateViewHolder vh = (MandateTemplateViewHolder) holder;
        vh.templateName.setText(item.getKey());
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    public void addTemplates(ArrayList<MandateField> templates) {
        // A null argument throws NullPointerException from addAll before any notification is sent.
        this.templates.addAll(templates);
        notifyDataSetChanged();
    }

    public void replaceTemplates(ArrayList<MandateField> templates) {
        // Clearing first means that with 3 rows shown and 4 fetched the list ends with 4 rows,
        // where addTemplates would leave 7.
        this.templates.clear();
        this.templates.addAll(templates);
        notifyDataSetChanged();
    }

    static class MandateTemplateViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.mandate_template_list_item)
        TextView templateName;

        MandateTemplateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
