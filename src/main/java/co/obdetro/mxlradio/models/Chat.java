/*
 * One chat message as stored in the database: ChatActivity fills me with the text, us with the
 * user name and ts with the send time in milliseconds.
 */
package co.obdetro.mxlradio.models;

import androidx.annotation.Keep;

@Keep
public class Chat {
    private String me;
    private Long ts;
    private String us;

    public String getMe() {
        return me;
    }

    public Long getTs() {
        return ts;
    }

    public String getUs() {
        return us;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }

    public void setUs(String us) {
        this.us = us;
    }
}
