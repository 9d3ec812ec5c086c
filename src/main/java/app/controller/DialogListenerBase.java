/*
 * Abstract dialog click listener base giving each subclass instance its own mutable map of named
 * parameters.
 */
package app.controller;

import android.content.DialogInterface;

import java.util.HashMap;

abstract public class DialogListenerBase implements DialogInterface.OnClickListener {

    public HashMap<String, Object> params = new HashMap<>();

}
