/*
 * Switches the shop to a category tab. It hides every page, shows the LimitPopup passed in params
 * under "shopPage" and makes it current. It then calls restoreVisibility on each category button
 * and finally styles the tapped button as selected.
 */
package app.shop.bundle;

import app.anim.base.AnimationBase;

public class SelectCategoryTab extends AnimationBase {
    public final ShopPage page;

    public SelectCategoryTab(ShopPage page) {
        this.page = page;
    }

    @Override
    public void reset() {
        CategoryButton view = (CategoryButton) target;
        LimitPopup shopPage = (LimitPopup) params.get("shopPage");

        for (int i = 0; i < page.pages.size(); i++) {
            page.pages.get(i).visible = false;
        }

        shopPage.visible = true;
        page.currentPage = shopPage;

        // Runs before the target is styled, so the tapped button's selected look is applied last.
        for (int i = 0; i < page.categoryButtons.size(); i++) {
            page.categoryButtons.get(i).restoreVisibility();
        }

        view.setTextureName("ms_categorybt_select.png");
        view.selectedImage.setVisible(true);
        view.titleLabel.setTextColorName("#152e50");
    }
}
