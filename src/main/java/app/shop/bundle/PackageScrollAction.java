/*
 * On reset, asks the scene's engine to transition from this ShopScene (screen.self) to
 * engine.mainView, passing null as the third argument.
 */
package app.shop.bundle;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class PackageScrollAction extends AnimationBase{
	public final ShopScene screen;
    public PackageScrollAction(ShopScene s, GameScreen e) { super(e); screen = s; }
    
    @Override
    public void reset() {
        screen.engine.transitionScene(screen.self, screen.engine.mainView, null);
    }
    
}
