/*
 * Opens a ruby-charge confirmation panel only when no popup is open, so a tap while any popup
 * shows does nothing. It replaces scene.listView, releasing the previous panel, then fills in the
 * price, title, count text and icon. The OK button is wired to a GoldChargeAction that receives
 * the package through its params under "design", and the panel is added to the engine.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.team.card.DetailPanel;

public class ChargeRubyPopup extends AnimationBase {
    public final ShopPage page;

    public ChargeRubyPopup(ShopPage page) {
        this.page = page;
    }

    @Override
    public void reset() {
        PackageItemView view = (PackageItemView) target;

        ShopScene scene = page.playerData;
        ShopPackage design = view.currentPackage;

        if (!scene.engine.popupScene.hasPopups()) {
            if (scene.listView != null) {
                scene.listView.release();
            }
            scene.listView = new DetailPanel(359.0F, 185.0F, 563, 350, scene.gameContext);
            scene.listView.setPrice(design.getRubyCost(scene.gameContext));
            scene.listView.setTitleResource(R.string.charge_gold_pop);
            scene.listView.setCountText(R.string.pop_need_ruby);
            scene.listView.setIconByKey("po_rubybar.png");

            AnimationBase goldChargeAction = new GoldChargeAction(scene, scene.gameContext);
            goldChargeAction.params.put("design", design);
            scene.listView.okButton.setClickAction(goldChargeAction);
            scene.listView.setAction(new PackageDefaultAction(scene, scene.gameContext));
            scene.engine.addView(scene.listView);
        }
    }
}
