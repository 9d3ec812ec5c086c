/*
 * Starts the owning BgmPlayer's current MediaPlayer, not the mp argument, when preparation is
 * reported.
 */
package f.b.sound;

import android.media.MediaPlayer;

public class BgmPreparedListener implements MediaPlayer.OnPreparedListener{
    public final BgmPlayer player;

    public BgmPreparedListener(BgmPlayer player) {
        this.player = player;
    }

    // 시작준비
    @Override
    public void onPrepared(MediaPlayer mp) {
        player.player.start(); // 시작
    }
}
