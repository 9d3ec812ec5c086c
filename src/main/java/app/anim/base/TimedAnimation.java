/*
 * Adds a host screen and start bookkeeping to the base: start records the current clock time, sets
 * started, and stores that time plus the given milliseconds in duration, which is therefore an
 * absolute timestamp.
 */
package app.anim.base;

import app.battle.ui.GameScreen;

public abstract class TimedAnimation extends AnimationBase {
    public GameScreen host;
    public long startTime;
    public Boolean started = Boolean.FALSE;
    public Boolean running = Boolean.FALSE;
    public long duration;

    public TimedAnimation(GameScreen host) {
        super(host);
        this.host = host;
    }

    public void start(long milliseconds) {
        long startTime = System.currentTimeMillis();
        this.startTime = startTime;
        this.duration = startTime + milliseconds;
        this.started = Boolean.TRUE;
    }
}
