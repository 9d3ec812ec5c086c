/*
 * On reset, sends a GET through the scene's dataStore with 0L and null, then runs the previous
 * button's click action.
 */
package app.shop.bundle;

import app.anim.base.AnimationBase;

public class PackageCloseAction extends AnimationBase{
    public final ShopScene screen;
    public PackageCloseAction(ShopScene s) { super(); screen = s; }
    
    @Override
    public void reset() {
        screen.dataStore.sendRequest(0L, null, "GET");
        screen.prevButton.clickAction.reset();
    }
}
