/*
 * Logs each finished SoundPool load under the tag SoundController, without checking sampleId or
 * status.
 */
package f.b.sound;

import android.media.SoundPool;
import android.util.Log;

public class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public SoundLoadListener(SoundPoolManager soundController){

    }
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        Log.i("SoundController","onLoadComplete");

    }
}
