package app.billing;

import g.a.a.a.b;

import java.util.HashMap;

/**
 * Passes values by string key into callbacks that implement b.
 */
public class ExtraMap implements b {

    public HashMap<String, Object> extras = new HashMap<String, Object>();

}
