/*
 * Plays looping background music from assets/sound through a MediaPlayer that must be assigned to
 * player from outside; until then play does nothing. Tracks switch only while the bgm setting is
 * "1" and when the requested name differs from the playing one.
 */
package f.b.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import zennodex.mobile.eldorado.MainActivity;

import app.controller.MainController;
import app.data.GameData;

import java.io.IOException;

public class BgmPlayer {
    public MainController game;
    public MainActivity activity;
    public Context context;
    public AssetFileDescriptor assetDescriptor = null;

    public MediaPlayer.OnPreparedListener preparedListener;
    public String currentSound = "";

    public BgmPlayer(MainController game) {
        activity = game.activity;
        context = activity.getApplicationContext();
        this.game = game;
    }

    public void stop() {
        if (player != null) {
            // Only a playing player is stopped and released; afterwards player is null, so play
            // returns early until a new one is assigned.
            if (player.isPlaying()) {
                player.stop();
                player.release();
                player = null;
            }
        }
    }

    public void play(String name) {
        if(GameData.instance == null || !GameData.instance.wallet.bgmSetting.equals("1"))
            return;
        if (player == null)
            return;

        // A request for the track already playing is ignored, so it doesn't restart.
        if (player.isPlaying() && currentSound != null && currentSound.equals(name))
            return;
        try {
            assetDescriptor = context.getAssets().openFd("sound/" + name); // assets 폴더아래 파일명
            player.reset();
            player.setDataSource(assetDescriptor.getFileDescriptor(), assetDescriptor.getStartOffset(), assetDescriptor.getLength());
            player.setLooping(true);
            // prepare is synchronous and play never calls start; starting is left to a prepared
            // listener such as BgmPreparedListener.
            player.prepare();
            currentSound = name;
        } catch (IOException e) {
            e.printStackTrace();
            e.toString();
        } finally {
            // The descriptor is closed and cleared on success and failure alike.
            if (assetDescriptor != null) {
                try {
                    assetDescriptor.close();
                } catch (IOException ignored) {
                }
                assetDescriptor = null;
            }
        }
    }

    public MediaPlayer player;

}
