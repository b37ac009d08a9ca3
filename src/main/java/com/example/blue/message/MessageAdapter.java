/*
 * Binds each Message of a list owned by the caller to one row layout that holds both a left and a
 * right bubble. Each bind shows one bubble and hides the other according to the message type.
 * Since the list is shared, the caller appends to it and then notifies this adapter.
 */
package com.example.blue.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.blue.R;

import java.util.List;

/**
 * Shows the connection log: received lines on the left, sent lines on the right.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    /**
     * This is the caller's list itself, not a copy. Changes show only after the caller notifies
     * the adapter.
     */
    private List<Message> msgList;

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout leftLayout;
        LinearLayout rightLayout;
        TextView leftMsg;
        TextView rightMsg;

        ViewHolder(View view) {
            super(view);
            leftLayout = view.findViewById(R.id.left_layout);
            rightLayout = view.findViewById(R.id.right_layout);
            leftMsg = view.findViewById(R.id.left_message);
            rightMsg = view.findViewById(R.id.right_message);
        }
    }

    public MessageAdapter(List<Message> msgList) {
        this.msgList = msgList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Message msg = msgList.get(position);
        // Only type 0 goes left; every other type value goes right, not just 1. Both layouts are
        // set on each bind because a recycled holder keeps the visibility from its previous
        // message.
        if (msg.getType() == Message.TYPE_RECEIVED) {
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.leftMsg.setText(msg.getText());
        } else {
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.rightMsg.setText(msg.getText());
        }
    }

    @Override
    public int getItemCount() {
        return msgList.size();
    }
}
