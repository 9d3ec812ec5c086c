/*
 * On reset, asks the ShopScene to reload itself; the GameScreen goes to the AnimationBase
 * constructor.
 */
package app.shop.bundle;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class PackageRefreshAction extends AnimationBase{
    public final ShopScene screen;
    public PackageRefreshAction(ShopScene s, GameScreen e) { super(e); screen = s; }
    
    @Override
    public void reset() {
        screen.reloadScene();
    }
}
