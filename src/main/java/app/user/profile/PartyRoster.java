package app.user.profile;

import java.util.ArrayList;

/**
 * PartyRoster — keeps track of the 5 party slots.
 *
 * Converts the filled slots to a colon-separated string, writing "0" for empty ones.
 */
public class PartyRoster {
    /**
     * Holds 1-based slot positions as text, as filled by UserProfile.deserialize or fillPartyIds.
     */
    public ArrayList<String> ids;

    public PartyRoster() {
        ids = new ArrayList<>();
    }

    /**
     * Fills the roster with the ids 1 up to count.
     */
    public void fillPartyIds(int count) {
        // A count above 5 adds ids that toString never writes.
        ids.clear();
        for (int i = 0; i < count; i++) {
            String id = new StringBuilder("").append(i + 1).toString();
            ids.add(id);
        }
    }

    /**
     * Joins the 5 slots with colons.
     */
    @Override
    public String toString() {
        StringBuilder strb = new StringBuilder();
        // Always writes five fields: missing entries become "0", and entries past the fifth are
        // left out.
        for(int i = 0; i < 5; i++) {
            if (i < ids.size()) {
                strb.append(ids.get(i));
            } else {
                strb.append("0");
            }

            if (i != 4) {
                strb.append(":");
            }
        }
        return strb.toString();
    }

}
