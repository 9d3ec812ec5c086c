/*
 * Object SoundPoolManager.play returns for looping sounds; it keeps neither argument.
 */
package f.b.sound;

public class SoundHandle {
    public SoundHandle(String name, int streamId) {
    }
}
