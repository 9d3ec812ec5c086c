package app.controller;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The key-value file store (MainController.keyRecorder): each key is a file in the app's files
 * folder (google_mail.dat, id.dat, network_finish.dat, killLog, notice_noMore.dat, char_slot*.dat)
 * holding its value as text. A missing file reads as "".
 */
public class FileContext {
	public final Context context;
	public final Context appContext;

	public FileContext(Context context) {
		this.context = context;
		this.appContext = context;
	}

	/** The preset file of slot "A", "B" or "C" (char_slot_a.dat ...); any other slot is char_slot.dat. */
	public static String fileNameFor(String slot) {
		if (slot == null || !(slot.equals("A") || slot.equals("B") || slot.equals("C"))) return "char_slot.dat";
		return "char_slot_" + slot.toLowerCase() + ".dat";
	}

	public static String presetFile(String slot) {
		return fileNameFor(slot);
	}

	/** Writes value (null as "") to the file named key. */
	public void put(String key, String value) {
		try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), key))) {
			out.write((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The text of the file named key, or "" when there is none. */
	public String get(String key) {
		File file = new File(context.getFilesDir(), key);
		if (!file.exists()) return "";
		try (InputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
			return new String(text.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	// The callers' other names for put and get.
	public void save(String key, String value) { put(key, value); }
	public void write(String key, String value) { put(key, value); }
	public void writeValue(String key, String value) { put(key, value); }
	public void setSetting(String key, String value) { put(key, value); }
	public String read(String key) { return get(key); }
	public String readString(String key) { return get(key); }
	public String readFile(String key) { return get(key); }
	public String readText(String key) { return get(key); }
	public String readValue(String key) { return get(key); }
	public String getSetting(String key) { return get(key); }
}
