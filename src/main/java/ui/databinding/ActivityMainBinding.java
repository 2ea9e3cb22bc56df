/*
 * Inflates activity_main with no parent and finds the play button and the five text buttons by id
 * once, in the private constructor, so callers reach them as fields.
 */
package ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import co.obdetro.mxlradio.R;

/**
 * View binding of res/layout/activity_main.xml.
 */
public final class ActivityMainBinding {

    private final View rootView;
    /**
     * An ImageButton, unlike the rest, so it shows a drawable; MainActivityTest reads that
     * drawable's resource id to tell the play icon from the pause icon.
     */
    public final ImageButton playButton;
    public final Button chatButton;
    public final Button shareButton;
    public final Button facebookButton;
    public final Button instagramButton;
    public final Button ticketsButton;

    private ActivityMainBinding(View rootView) {
        this.rootView = rootView;
        playButton = rootView.findViewById(R.id.play_button);
        chatButton = rootView.findViewById(R.id.chat_button);
        shareButton = rootView.findViewById(R.id.share_button);
        facebookButton = rootView.findViewById(R.id.facebook_button);
        instagramButton = rootView.findViewById(R.id.instagram_button);
        ticketsButton = rootView.findViewById(R.id.tickets_button);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
