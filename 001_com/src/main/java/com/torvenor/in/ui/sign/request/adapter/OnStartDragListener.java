/*
 * Callback that the signers list uses to ask its host to start dragging a row.
 */
package com.torvenor.in.ui.sign.request.adapter;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
