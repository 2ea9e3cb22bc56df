/*
 * Turns a list of Chat messages into RecyclerView rows. onCreateViewHolder inflates item_chat
 * without attaching it, and its ViewHolder finds the two text views once. onBindViewHolder then
 * fills them for each position, with the sender from getUs and the text from getMe, and holders
 * are reused as rows scroll.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.obdetro.mxlradio.R;
import co.obdetro.mxlradio.models.Chat;

import java.util.List;

/**
 * Shows each message's sender and text, in list order.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    /**
     * Kept by reference, so getItemCount sees the caller's list as it grows, but the caller must
     * still notify the adapter before new rows are drawn.
     */
    private final List<Chat> chats;

    public ChatAdapter(List<Chat> chats) {
        this.chats = chats;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView user;
        final TextView message;

        ViewHolder(View view) {
            super(view);
            user = view.findViewById(R.id.chat_user);
            message = view.findViewById(R.id.chat_message);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Chat chat = chats.get(position);
        holder.user.setText(chat.getUs());
        holder.message.setText(chat.getMe());
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }
}
