/*
 * Inflates activity_chat with no parent and looks up its four views by id once, in the private
 * constructor, so callers use the public fields and getRoot instead of searching the view tree.
 */
package ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.obdetro.mxlradio.R;

/**
 * View binding of res/layout/activity_chat.xml.
 */
public final class ActivityChatBinding {

    private final View rootView;
    public final EditText messageInput;
    public final Button sendButton;
    public final RecyclerView chatList;
    public final TextView emptyView;

    private ActivityChatBinding(View rootView) {
        this.rootView = rootView;
        messageInput = rootView.findViewById(R.id.message_input);
        sendButton = rootView.findViewById(R.id.send_button);
        chatList = rootView.findViewById(R.id.chat_list);
        emptyView = rootView.findViewById(R.id.empty_view);
    }

    public static ActivityChatBinding inflate(LayoutInflater inflater) {
        // With no parent, the XML root's layout attributes are not applied here; the root takes
        // its layout parameters from whatever container it is later added to.
        return new ActivityChatBinding(inflater.inflate(R.layout.activity_chat, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
