package f.b.sound;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import app.controller.MainController;
import app.config.GameConfig;
import app.data.GameData;

import java.io.IOException;
import java.util.HashMap;

public class SoundPoolManager {
    public MainController game;
    public Activity activity;
    public SoundPool pool;
    public GameData server;
    public HashMap<String, Integer> soundIds;
    public SoundPool.OnLoadCompleteListener loadListener;
    public HashMap<Integer, SoundHandle> playingSounds;
    public long lastPlayTime= 0;

    public SoundPoolManager(MainController game) {
        this.game = game;
        activity = game.activity;
        activity.getApplicationContext();
    }

    /**
     * Loads an asset from sound/ into the pool and maps the file name to its sample id. Empty
     * names are skipped, and reloading a name overwrites its id.
     */
    public void load(String eveFileName) {
        if (eveFileName.isEmpty())
            return;
        try {
            AssetFileDescriptor afd = activity.getAssets().openFd("sound/" + eveFileName);
            int id = pool.load(afd, 1);
            afd.close();
            soundIds.put(eveFileName, id);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public SoundHandle play(String name, boolean repeat) {
        // The sound setting is checked only when both server and user info exist; otherwise
        // playback goes ahead.
        if(server!=null&&GameData.instance!=null && !GameData.instance.wallet.bgmSetting.equals("1"))
            return null;

        boolean ignore = false;
        // play 시간 간격 체크
        long now = System.currentTimeMillis();
        // The first call seeds lastPlayTime with now, giving a gap of 0, which falls within any
        // non-negative soundDelayMs.
        if(lastPlayTime == 0)
            lastPlayTime = now;
        // Calls within soundDelayMs ms of the last accepted one return null. With interval 100 and
        // last 1000, a call at 1100 is dropped and one at 1101 is accepted.
        ignore = now - lastPlayTime <= GameConfig.soundDelayMs;
        if(ignore) return null;
        lastPlayTime = now;


        SoundHandle newlySound = null;
        if (soundIds.containsKey(name)) {
            int id = soundIds.get(name);
            // -1 loops forever; 0 plays once.
            int loop = repeat ? -1 : 0;
            int streamId = pool.play(id, 1.0f, 1.0f, 0, loop, 1.0f);
            // Only looping streams get a handle and are tracked; one-shot plays return null.
            if (repeat) {
                newlySound = new SoundHandle(name, streamId);
                playingSounds.put(streamId, newlySound);
            }
        }
        return newlySound;
    }

    /**
     * Unloads every sample before releasing the pool, then empties both maps; the pool field is
     * kept.
     */
    public void release() {
        // unload
        if (pool != null && soundIds != null) {
            for (String key : soundIds.keySet()) {
                int id = soundIds.get(key);
                pool.unload(id);
            }
        }

        // release pool
        if (pool != null)
            pool.release();

        // clear list
        if (soundIds != null)
            soundIds.clear();
        if (playingSounds != null)
            playingSounds.clear();
    }

}
