/*
 * Keeps the AppContext it is built with and implements Tickable and CPXResearchListener, with
 * onShow and onHide overridden as empty methods.
 */
package app.state;

import shared.ui.lifecycle.Tickable;

import com.makeopinion.cpxresearchlib.CPXResearchListener;

public class PlayerSession implements Tickable, CPXResearchListener {
    public final AppContext context;

    public PlayerSession(AppContext context) {
        this.context = context;
    }

    @Override public void onShow() {}
    @Override public void onHide() {}
}
