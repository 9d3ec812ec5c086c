/*
 * Round-trips the player's saved formats in a signed-in GameSession: unit slots as comma-joined
 * entries of colon-separated fields, the item list with each item's owner and flag, and the A/B/C
 * team presets in the key recorder and on the server. setUp gives each test a fresh session and
 * tearDown stops it, since the tests change the user's slots and items in place.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.cache.gear.Unit;
import app.cache.items.ItemList;
import app.cache.preset.CharPreset;
import app.item.model.ItemInstance;
import app.login.SyncEndpoint;
import zennodex.mobile.eldorado.GameSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The player's units, items and team presets as they are saved and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameSession.SCREEN)
public class SaveFormatsTest {
    /**
     * The session under test, replaced before each test.
     */
    GameSession f;

    @Before
    public void setUp() throws Exception {
        f = new GameSession().login("tester01@example.com");
    }

    @After
    public void tearDown() {
        f.stop();
    }

    @Test
    public void unitsRoundTrip() {
        Unit second = f.user.slots.getUnitAt(1);
        second.setLevel(7);
        second.exp = 120;
        second.locked = true;
        String saved = f.user.slots.serialize();
        // A unit saves as code:level:20:exp:lock:slot, so level 7, exp 120 and the lock as 1 make
        // this entry; the leading comma holds because the unit is not the first, and the message
        // shows the saved string on failure.
        assertTrue(saved, saved.contains("," + second.unitCode + ":7:20:120:1:" + second.slotIndex));

        // With the units cleared, load must rebuild them from the string alone, and serializing
        // again must give the identical string.
        f.user.slots.units.clear();
        f.user.slots.load(saved);
        assertEquals(saved, f.user.slots.serialize());
        assertEquals(7, f.user.slots.getUnitAt(1).getLevel());

        // A TV sync or a restore reads the same six fields: the lock is the fifth, not the slot id.
        f.user.slots.loadWithReserve(saved);
        // Only the second unit was locked above, so the first must read back unlocked.
        assertTrue(f.user.slots.getUnitAt(1).locked);
        assertFalse(f.user.slots.getUnitAt(0).locked);
    }

    /** Items with an owner and an engraving flag, saved and loaded the way the player's state is. */
    private List<ItemInstance> items() {
        ItemList list = f.user.messages;
        ItemInstance sword = f.controller.purchaseController.create(2, 3);
        Unit owner = f.user.slots.getUnitAt(1);
        // The sword is tied to the second unit both ways, its extra and the unit's skills, so a
        // load has to restore the owner link.
        sword.extra = owner;
        owner.skills.setItem(sword);
        ItemInstance wing = f.controller.purchaseController.create(4, 0);
        // Only the wing carries the flag, so a load that drops it or sets it on every item fails
        // the comparison.
        wing.flag = true;
        list.addItem(sword);
        list.addItem(wing);
        // A copy, so the comparison still has the old items after load refills the list.
        return new ArrayList<>(list.items);
    }

    /**
     * Compares in order: item number, main and sub stat as type joined to value, the owner by
     * identity and the flag.
     */
    private void assertSameItems(List<ItemInstance> before) {
        List<ItemInstance> after = f.user.messages.items;
        assertEquals(before.size(), after.size());
        for (int i = 0; i < before.size(); i++) {
            ItemInstance a = before.get(i), b = after.get(i);
            assertEquals(a.data.itemNum, b.data.itemNum);
            assertEquals(a.mainStat.type + a.mainStat.getValue(), b.mainStat.type + b.mainStat.getValue());
            assertEquals(a.subStat.type + a.subStat.getValue(), b.subStat.type + b.subStat.getValue());
            // The owner must be the very Unit held in the slots, not an equal copy.
            assertSame(a.extra, b.extra);
            assertEquals(a.flag, b.flag);
        }
    }

    @Test
    public void itemsRoundTripWithoutLogin() {
        // a player with a team preset: owners are kept by their slot ids
        f.controller.serverController.charPreset = new CharPreset("1,2,0,0,0/0,0,0,0,0/0,0,0,0,0/A", f.controller);
        List<ItemInstance> before = items();
        String saved = f.user.messages.serialize();
        // Without a login the items are joined by "||", so two items split into two parts.
        assertEquals(saved, 2, saved.split("\\|\\|").length);
        f.user.messages.load(saved);
        assertSameItems(before);
    }

    @Test
    public void itemsRoundTripOfALoggedInPlayer() {
        // A SyncEndpoint for the user's id makes the player count as logged in, and the items are
        // then saved comma-separated.
        f.controller.userController.serverInfo = new SyncEndpoint(f.user.getId(), "TV", "1");
        f.user.slots.units.clear();
        f.user.slots.unitsById.clear();
        f.user.slots.usedIds.clear();
        // All three slot collections are emptied first so the load starts from nothing, giving
        // three units with slot ids 1, 2 and 3 for owners to point at.
        f.user.slots.load("1:1:20:0:0:1,2:5:20:0:0:2,3:1:20:0:0:3");
        List<ItemInstance> before = items();
        String saved = f.user.messages.serialize();
        assertEquals(saved, 2, saved.split(",").length);
        // The saved string goes through restoreRecord before load reads it.
        f.user.messages.load(f.user.restoreRecord(saved));
        assertSameItems(before);
    }

    @Test
    public void presetsABC() {
        CharPreset preset = new CharPreset("3,7,0,0,0/1,2,0,0,0/0,0,0,0,0/B", f.controller);
        // The preset's last part selects B, so the current list is B's nonzero units, 1 and 2.
        assertEquals(Arrays.asList(1, 2), preset.getCurrentList());
        // Building the preset writes each slot's string to its own key recorder entry.
        assertEquals("3,7,0,0,0", f.controller.keyRecorder.get("char_slot_a.dat"));
        assertEquals("1,2,0,0,0", f.controller.keyRecorder.get("char_slot_b.dat"));
        preset.slot = "A";
        assertEquals("3,7,0,0,0", preset.getCurrentData());
        assertEquals("complete", preset.save());

        // reset sets the slot to "-", empties the list, writes zeros locally and sends exactly one
        // clear_preset_char.php request, which zeroes the server's presetChar.
        preset.reset();
        assertEquals("-", preset.slot);
        assertTrue(preset.getCurrentList().isEmpty());
        assertEquals("0,0,0,0,0", f.controller.keyRecorder.get("char_slot_a.dat"));
        assertEquals(1, f.take("clear_preset_char.php").size());
        assertEquals("0,0,0,0,0/0,0,0,0,0/0,0,0,0,0/-", f.server.accounts.get(f.user.getId()).optString("presetChar"));
    }
}
