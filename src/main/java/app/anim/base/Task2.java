package app.anim.base;

import java.util.HashMap;

/** Runnable task carrying a parameter map. */
public abstract class Task2 implements Runnable {
    /** Extra parameter bag. */
    public HashMap<String, Object> extras = new HashMap<>();
}
