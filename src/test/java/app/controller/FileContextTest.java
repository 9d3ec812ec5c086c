package app.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The key-value file store behind auto-login (google_mail.dat, id.dat) and the team presets. */
@RunWith(RobolectricTestRunner.class)
public class FileContextTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesOutliveTheStoreAndMissingKeysReadEmpty() {
        FileContext store = new FileContext(context);
        assertEquals("", store.get("google_mail.dat"));
        store.save("google_mail.dat", "player@example.com");
        store.save("google_mail.dat", "플레이어@example.com");   // overwrites, never appends
        store.put("network_finish.dat", null);
        assertTrue(new File(context.getFilesDir(), "google_mail.dat").isFile());

        FileContext nextLaunch = new FileContext(context);
        assertEquals("플레이어@example.com", nextLaunch.readFile("google_mail.dat"));
        assertEquals("", nextLaunch.get("network_finish.dat"));
    }

    @Test
    public void presetSlotsHaveTheirOwnFiles() {
        assertEquals("char_slot_a.dat", FileContext.fileNameFor("A"));
        assertEquals("char_slot_c.dat", FileContext.fileNameFor("C"));
        assertEquals("char_slot.dat", FileContext.fileNameFor("D"));
        assertEquals("char_slot.dat", FileContext.fileNameFor(null));
    }
}
