/*
 * A world boss panel built entirely in its constructor. It shows a Korean or English title, a
 * notice line in black, the box image for the selected boss, and the boss's current HP with its
 * percentage of full HP.
 */
package f.a.c.f.u.worldboss;

import android.graphics.Color;

import app.controller.MainController;
import app.config.GameConfig;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.battle.unit.CharacterData;

public class WorldBossPanel extends Sprite {
    public int bossIndex;

    public WorldBossPanel(int i, float x, float y, int w, int h, MainController controller, int selected, long bossHp) {
        super(controller);
        init(i, x, y, w, h, controller);
        // bossIndex is 1-based: the box image file uses the number as it is, while bossHps is read
        // at bossIndex - 1.
        this.bossIndex = selected;
        TextBlock textBlock = new TextBlock(210.0f, 10.0f, 200, 50, controller);
        StringBuilder builder = new StringBuilder();
        builder.append(GameConfig.isKorean() ? "월드 보스" : "World Boss");
        // Korean text uses a larger fit size, 45 against 35.
        textBlock.setTextFitted(builder.toString(), GameConfig.isKorean() ? 45 : 35, false);
        insertChild(textBlock);
        TextBlock textBlock2 = new TextBlock(0.0f, 100.0f, 616, 100, controller);
        textBlock2.setTextFitted(GameConfig.isKorean() ? "많은 사용자들이 함께하고 있습니다." : "Many users are playing together.", 30, false);
        textBlock2.setTextColor(Color.BLACK);
        insertChild(textBlock2);
        int j = textureManager.getTextureId("image/menu/29_boss/" + ("po_boss_box" + selected + ".png"));
        Sprite sprite = new Sprite(controller);
        sprite.init(j, 65.0f, 190.0f, 481, 153, controller);
        insertChild(sprite);
        TextBlock textBlock3 = new TextBlock(70.0f, 290.0f, 481, 50, controller);
        // The percentage is bossHp × 100 over full HP, to four decimals: 250000 of 1000000 shows
        // as 250000(25.0000%).
        double d = (double) (bossHp * 100);
        double fullHp = (double) CharacterData.bossHps.get(this.bossIndex - 1).longValue();
        String format = String.format("%.4f", new Object[]{Double.valueOf(d / fullHp)});
        textBlock3.setTextFitted(bossHp + "(" + (format + "%") + ")", 25, false);
        textBlock3.setTextColor(Color.BLACK);
        insertChild(textBlock3);
    }
}
