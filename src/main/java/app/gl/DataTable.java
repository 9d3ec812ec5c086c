package app.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.controller.MainController;

/**
 * The texture registry (MainController.textureManager). It reads the asset lists
 * {menu,char,weapon,effect}_files.dat, loads and deletes GL textures, and keeps the name-to-id tables.
 * There is one registry, so its tables and methods are static.
 *
 * An asset list has one line per folder: the folder name, a colon, then the folder's image file
 * names separated by commas, e.g. "1_main:mm_back.jpg,mm_mainbt.png". The files lie in
 * &lt;dir&gt;/&lt;folder&gt;/, dir being what loadTable is given ("image/menu", "image/char", ...).
 * The menu folders are the screens' texture sets (GameScreen.screenName); the first sets listed
 * in menu_files.dat are the shared ones loadTextures loads at start.
 */
public class DataTable {
    /** Texture file name of a loaded set (e.g. "mt_lockicon.png") to its GL texture id. */
    public static final HashMap<String, Integer> textureIds = new HashMap<String, Integer>();
    public static final HashMap<String, Integer> textureIndex = textureIds, imageMap = textureIds, valueMap = textureIds,
            resourceIds = textureIds, textureMap = textureIds, imageIndexes = textureIds;

    /** Folder name to its file names, one table per asset list. */
    public static HashMap<String, String[]> menuTable, charTable, weaponTable, effectTable;
    /** The same tables under the names their readers use; set by loadTable. */
    public static HashMap<String, String[]> screenTextures, charFrameNames, frameNameTable, frameKeys, imageFiles,
            weaponFileNames, effectFrameNames;
    /** Folder name to its asset folder ("1_main" to "image/menu/1_main"). */
    public static HashMap<String, String> tableIndex;
    /** Folder names in the order the asset lists give them. */
    public static ArrayList<String> textureFiles = new ArrayList<String>();
    /** Texture slots handed out by allocateSlot; enabled marks a slot free for reuse. */
    public static ArrayList<ItemIndex> itemIndexes = new ArrayList<ItemIndex>();
    /** Textures loaded from the sets so far. */
    public static int loadedCount;
    private static int lastName;

    public static MainController controller;
    public static Context context;

    public DataTable(MainController controller) {
        DataTable.controller = controller;
        DataTable.context = controller.activity;
    }

    /** Reads one asset list into table. */
    public static void loadTable(String fileName, String dir, HashMap<String, String[]> table) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(controller.activity.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon <= 0) {
                    continue;
                }
                String folder = line.substring(0, colon).trim();
                String files = line.substring(colon + 1).trim();
                table.put(folder, files.isEmpty() ? new String[0] : files.split("\\s*,\\s*"));
                tableIndex.put(folder, dir + "/" + folder);
                textureFiles.add(folder);
            }
            reader.close();
        } catch (IOException e) {
            Log.e("DataTable", "loadTable " + fileName, e);
        }
        screenTextures = menuTable;
        charFrameNames = frameNameTable = frameKeys = imageFiles = charTable;
        weaponFileNames = weaponTable;
        effectFrameNames = effectTable;
    }

    /** Loads the first count sets of the lists, the ones every screen shares. */
    public static void loadTextures(int count) {
        for (int i = 0; i < count && i < textureFiles.size(); i++) {
            load(textureFiles.get(i));
        }
    }

    /**
     * Loads a set's textures into textureIds; textures still loaded are kept. A file keeps its
     * texture name for good, so sprites holding it draw it again once a released set is reloaded.
     */
    public static void load(String folder) {
        String[] files = menuTable.get(folder);
        String path = tableIndex.get(folder);
        if (files == null || path == null) {
            return;
        }
        for (String file : files) {
            Integer id = textureIds.get(file);
            if (id != null && GLES20.glIsTexture(id)) {
                continue;
            }
            if (id == null) {
                id = newName();
            }
            Bitmap bitmap = readBitmap(path + "/" + file);
            uploadBitmap(id, bitmap);
            if (bitmap != null) {
                bitmap.recycle();
            }
            textureIds.put(file, id);
            loadedCount++;
        }
    }

    /**
     * Loads one image by its asset path for the current screen, which deletes it when released;
     * a path the screen already loaded gives the same id.
     */
    public static int loadTexture(String path) {
        GameScreen screen = screenOf(controller.inputController);
        ItemIndex slot = screen.textures.get(path);
        if (slot == null) {
            slot = getEntry(screen);
            Bitmap bitmap = readBitmap(path);
            uploadBitmap(slot.index, bitmap);
            if (bitmap != null) {
                bitmap.recycle();
            }
            screen.textures.put(path, slot);
        }
        return slot.index;
    }

    public static int getTextureId(String path) {
        return loadTexture(path);
    }

    public static int findTextureId(String path) {
        return loadTexture(path);
    }

    public static int loadTextureId(String path) {
        return loadTexture(path);
    }

    public static int indexOf(String path) {
        return loadTexture(path);
    }

    public static int getTextureIndex(String path) {
        return loadTexture(path);
    }

    public static int get(String path) {
        return loadTexture(path);
    }

    public static int lookup(String path) {
        return loadTexture(path);
    }

    /** Loads one image by its asset path into a texture its caller deletes (unload). */
    public static int loadImageId(String path) {
        ItemIndex slot = allocateSlot();
        Bitmap bitmap = readBitmap(path);
        uploadBitmap(slot.index, bitmap);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return slot.index;
    }

    /** A new texture slot, owned by whoever deletes it. */
    public static ItemIndex allocateSlot() {
        ItemIndex slot = null;
        for (ItemIndex free : itemIndexes) {
            if (free.enabled) {
                slot = free;
                break;
            }
        }
        if (slot == null) {
            slot = new ItemIndex(0);
            itemIndexes.add(slot);
        }
        slot.index = newName();
        slot.enabled = false;
        return slot;
    }

    /** A new texture slot the scene's current screen deletes when it is released. */
    public static ItemIndex getEntry(GameScreen scene) {
        ItemIndex slot = allocateSlot();
        screenOf(scene).textureList.add(slot);
        return slot;
    }

    public static ItemIndex createTexture() {
        return allocateSlot();
    }

    public static ItemIndex createTexture(GameScreen scene) {
        return getEntry(scene);
    }

    public static ItemIndex findRow(GameScreen scene) {
        return getEntry(scene);
    }

    private static GameScreen screenOf(GameScreen scene) {
        if (scene instanceof MenuScene && ((MenuScene) scene).currentScene != null) {
            return ((MenuScene) scene).currentScene;
        }
        return scene;
    }

    public static void uploadBitmap(int textureId, Bitmap bitmap) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        if (bitmap != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
    }

    public static void bindBitmap(int textureId, Bitmap bitmap) {
        uploadBitmap(textureId, bitmap);
    }

    public static void loadBitmap(int textureId, Bitmap bitmap) {
        uploadBitmap(textureId, bitmap);
    }

    public static void setBitmap(int textureId, Bitmap bitmap) {
        uploadBitmap(textureId, bitmap);
    }

    public static void putBitmap(int textureId, Bitmap bitmap) {
        uploadBitmap(textureId, bitmap);
    }

    public static void put(int textureId, Bitmap bitmap) {
        uploadBitmap(textureId, bitmap);
    }

    /** Deletes a texture; its slot, if it had one, is dropped. */
    public static void deleteTexture(int textureId) {
        GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
        itemIndexes.remove(new ItemIndex(textureId));
    }

    public static void releaseTexture(int textureId) {
        deleteTexture(textureId);
    }

    public static void unload(int textureId) {
        deleteTexture(textureId);
    }

    public static void unload(int[] textureIds) {
        for (int textureId : textureIds) {
            deleteTexture(textureId);
        }
    }

    /**
     * Texture names are handed out here rather than by glGenTextures, so a deleted name is never
     * given to another image (GLES2 creates the texture when a new name is first bound).
     */
    private static int newName() {
        return ++lastName;
    }

    private static Bitmap readBitmap(String path) {
        try {
            InputStream in = controller.activity.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            Log.e("DataTable", "no image " + path, e);
            return null;
        }
    }
}
