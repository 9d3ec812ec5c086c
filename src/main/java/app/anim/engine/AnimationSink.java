package app.anim.engine;

import java.util.HashMap;

/**
 * Receives Animation descriptions through dispatch; properties holds optional extra settings for
 * the implementation.
 */
public abstract class AnimationSink {
    /** Optional parameters. */
    public HashMap<String, Object> properties = new HashMap<>();

    /** Deliver an Animation description for processing. */
    public abstract void dispatch(Animation animation);
}
