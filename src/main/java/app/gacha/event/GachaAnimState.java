/*
 * An animation whose apply() sets a full 0 to 360 rotation over 5000 ms with type 2; the owner
 * argument is not stored.
 */
package app.gacha.event;

import app.anim.engine.Animation;

public class GachaAnimState extends Animation {

    public GachaAnimState(GachaScene owner) {

    }

    @Override
    public void apply() {
        this.fromRotation = 0;
        this.toRotation = 360;
        duration = 5000;
        type = 2;
    }
}
