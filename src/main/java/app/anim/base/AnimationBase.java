/*
 * Base holding a parameter map, a pivot point and a target sprite; both constructors and reset
 * leave these fields at their initial values.
 */
package app.anim.base;

import app.battle.ui.GameScreen;
import app.scene.sprite.Sprite;

import java.util.HashMap;

public abstract class AnimationBase {
    public HashMap<String, Object> params = new HashMap<>();
    public float pivotX;
    public float pivotY;
    public Sprite target;

    public AnimationBase(GameScreen host) {
    }

    public AnimationBase() {
    }

    public void reset() {
    }
}
