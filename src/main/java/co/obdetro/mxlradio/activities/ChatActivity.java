/*
 * Shows a live chat list stored under the database's chat node and lets the user post to it.
 * onCreate attaches a value listener to that node, and every change rebuilds the whole list and a
 * new ChatAdapter from the snapshot, then scrolls to the last message. sendMessage pushes a Chat
 * under a generated key, tagged with the user name from the launching intent's extras. onDestroy
 * detaches the listener from the same node.
 */
package co.obdetro.mxlradio.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import co.obdetro.mxlradio.models.Chat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import ui.adapter.ChatAdapter;
import ui.databinding.ActivityChatBinding;

public class ChatActivity extends AppCompatActivity {

    private ActivityChatBinding binding;
    DatabaseReference database;
    List<Chat> chats;
    private ChatAdapter adapter;
    ValueEventListener listener;
    Context context = this;

    private void sendMessage(Bundle extras, View v) {
        // Whitespace-only input is ignored; the check trims, but setMe stores the untrimmed input.
        if (!binding.messageInput.getText().toString().trim().equals("")) {
            Chat chat = new Chat();
            chat.setUs(extras.getString("user"));
            chat.setMe(binding.messageInput.getText().toString());
            chat.setTs(System.currentTimeMillis());

            /* Firebase push new message */
            String id = database.child("chat").push().getKey();
            // push() generates a new unique child key, and setValue writes the message there; the
            // listener on the chat node then fires with the updated list.
            database.child("chat").child(id).setValue(chat);

            binding.messageInput.setText("");
        }
    }

    private void toggleContentVisibility() {
        // Flips the two views based on the list's current visibility rather than setting a fixed
        // state: a visible list gives way to the empty view, and otherwise the list is shown.
        if (binding.chatList.getVisibility() == View.VISIBLE) {
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.chatList.setVisibility(View.GONE);

        } else {
            binding.emptyView.setVisibility(View.GONE);
            binding.chatList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChatBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        final LinearLayoutManager llm = new LinearLayoutManager(context);
        binding.chatList.setLayoutManager(llm);

        Bundle extras = getIntent().getExtras();
        database = FirebaseDatabase.getInstance().getReference();

        binding.sendButton.setOnClickListener(v -> sendMessage(extras, v));

        Query databaseReference = database.child("chat");

        ValueEventListener chatListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    chats = new ArrayList<>();

                    /* Firebase fetch chats */
                    for (DataSnapshot child : snapshot.getChildren()) {
                        Chat chat = child.getValue(Chat.class);

                        chats.add(chat);
                    }

                    // A fresh adapter is built for every snapshot, so the list shows the full node
                    // contents.
                    adapter = new ChatAdapter(chats);
                    binding.chatList.setAdapter(adapter);

                    binding.chatList.setVisibility(View.VISIBLE);
                    binding.emptyView.setVisibility(View.GONE);
                    // Scrolls to the last index; for example, 12 messages scroll to position 11.
                    binding.chatList.scrollToPosition(adapter.getItemCount() - 1);

                } else {
                    toggleContentVisibility();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                toggleContentVisibility();
            }
        };

        databaseReference.addValueEventListener(chatListener);

        listener = chatListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (listener != null) {
            // This must target the same chat location the listener was added to in onCreate, or
            // the listener stays attached.
            database.child("chat").removeEventListener(listener);
        }
    }

}
