package app.synopsis;

import org.json.JSONObject;

/**
 * The link the attendance popup may show after the synopsis, from the server's reply
 * {"show": true|false, "urlKr": ..., "urlEn": ...}; null (no reply yet) shows none.
 */
public class PopupLink {
    public boolean show;
    public String koreanUrl;
    public String otherUrl;

    public PopupLink(JSONObject reply) {
        if (reply == null) return;
        this.show = reply.optBoolean("show");
        this.koreanUrl = reply.optString("urlKr");
        this.otherUrl = reply.optString("urlEn");
    }

    public boolean isAvailable() {
        return this.show;
    }
}
