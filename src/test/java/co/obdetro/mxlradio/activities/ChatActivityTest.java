/*
 * Opens ChatActivity under Robolectric with a sender name, writes messages into the database's
 * "chat" node through store, and checks both the activity's chats list and the rows its
 * RecyclerView shows. chats is read right after a write or a click, so writes must reach the
 * activity's listener without idling; only shownRows idles, so that rows get laid out.
 */
package co.obdetro.mxlradio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import co.obdetro.mxlradio.R;
import co.obdetro.mxlradio.models.Chat;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import ui.databinding.ActivityChatBinding;

/**
 * ChatActivity started with the "user" extra, as MainActivity starts it, over the database in
 * memory.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private final DatabaseReference chatNode = FirebaseDatabase.getInstance().getReference().child("chat");

    @Before
    public void emptyTheRoom() {
        // Setting null removes every message under the node, so each test starts with an empty
        // room whatever earlier tests stored.
        chatNode.setValue(null);
    }

    private ActivityController<ChatActivity> open(String user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("user", user);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    private static ActivityChatBinding binding(ChatActivity activity) {
        return ReflectionHelpers.getField(activity, "binding");
    }

    private void store(String user, String text) {
        Chat chat = new Chat();
        chat.setUs(user);
        chat.setMe(text);
        // Every message gets the same ts, so the order checked below cannot come from it; push
        // gives each message its own new key.
        chat.setTs(1L);
        chatNode.push().setValue(chat);
    }

    /** What each message row shows, "sender: text", for the rows laid out. */
    private static List<String> shownRows(ChatActivity activity) {
        // Idling lets RecyclerView bind and lay out rows for the latest data. Only laid-out
        // children are read, so with many messages this returns just the rows on screen, which is
        // why the first test checks only the last one.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < binding(activity).chatList.getChildCount(); i++) {
            View row = binding(activity).chatList.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.chat_user)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.chat_message)).getText());
        }
        return rows;
    }

    @Test
    public void sendStoresTheMessageAndShowsItAtTheEnd() {
        ChatActivity activity = open("Ana").get();
        ActivityChatBinding binding = binding(activity);
        assertEquals(View.VISIBLE, binding.emptyView.getVisibility());
        assertEquals(View.GONE, binding.chatList.getVisibility());

        binding.messageInput.setText("  \t ");
        binding.sendButton.performClick();
        // Input made only of spaces and a tab is refused: the text stays in the field and the list
        // stays hidden.
        assertEquals("  \t ", binding.messageInput.getText().toString());
        assertEquals(View.GONE, binding.chatList.getVisibility());

        for (int i = 0; i < 30; i++) {
            store("Luis", "mensaje " + i);
        }
        long before = System.currentTimeMillis();
        binding.messageInput.setText(" hola ");
        binding.sendButton.performClick();

        Chat sent = activity.chats.get(30);
        assertEquals("Ana", sent.getUs());
        // Stored exactly as typed, spaces included; only blank input is refused.
        assertEquals(" hola ", sent.getMe());
        assertTrue(sent.getTs() >= before && sent.getTs() <= System.currentTimeMillis());
        assertEquals("", binding.messageInput.getText().toString());
        assertEquals(View.VISIBLE, binding.chatList.getVisibility());
        assertEquals(View.GONE, binding.emptyView.getVisibility());
        List<String> rows = shownRows(activity);
        // Two spaces after the colon: one from the ": " separator and one leading the message.
        assertEquals("Ana:  hola ", rows.get(rows.size() - 1));
    }

    @Test
    public void roomShowsEveryMessageInTheOrderSent() {
        store("Ana", "hola");
        store("Luis", "buenas");
        ChatActivity activity = open("Eva").get();
        // Written after the activity opened, so it must arrive through the live listener, not the
        // first load.
        store("Ana", "que tal");
        assertEquals(List.of("Ana: hola", "Luis: buenas", "Ana: que tal"), shownRows(activity));
    }

    @Test
    public void leavingStopsTheUpdates() {
        ActivityController<ChatActivity> controller = open("Ana");
        store("Luis", "hola");
        controller.destroy();
        store("Luis", "sigues?");
        // The message stored after destroy must not arrive, which leaves one entry, so the
        // listener has to be removed when the activity is destroyed.
        assertEquals(1, controller.get().chats.size());
    }
}
