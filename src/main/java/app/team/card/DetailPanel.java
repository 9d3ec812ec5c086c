/*
 * Lays out a popup with a header, a wrapping title, a right-aligned button caption, an icon sprite
 * and a price label, with setters that fill them after construction.
 */
package app.team.card;

import android.graphics.Color;
import android.graphics.Paint;

import app.controller.MainController;
import f.b.util.NumberUtil;
import app.gl.DataTable;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;

public class DetailPanel extends PopupView {
    public DetailPanel(float x, float y, int w, int h, MainController engine) {
        super(x, y, w, h, engine);
        buildLayout(true);
        // Positions are screen coordinates minus the popup's x and y, giving child-local offsets;
        // for x = 300 the header sits at 65.
        header = new TextBlock(365f-x, 249f-y, 551, 85, engine);
        header.setTextColor(Color.BLACK);
        // The header shares the title's box and is lifted 75 units so it sits above it.
        header.localY -= 75f;
        insertChild(header);

        title = new MultiLineText(365-x, 249f-y, 551, 85, engine);
        title.setTextColor(Color.BLACK);
        insertChild(title);
        title.setTextColor(Color.BLACK);

        button = new TextBlock(415f-x, 337f-y, 200, 43, engine);
        button.setTextColorRgb(0x67,0x2b,0x0e);
        button.setAlign(Paint.Align.RIGHT);
        insertChild(button);

        infoPanel = new Sprite(engine);
        // The icon is set up with -1 as its texture and gets a real one only through setIconByKey.
        infoPanel.setup(-1, 620f-x, 333f-y, 163, 52, engine);
        insertChild(infoPanel);
        priceLabel = new TextBlock(671f-x, 337f-y, 99, 43, engine);
        insertChild(priceLabel);
    }

    public MultiLineText title;
    public TextBlock header;
    public Sprite infoPanel;
    public TextBlock button;
    public TextBlock priceLabel;

    public void setTitleResource(int strId) {
        title.setTextFitted(title.engine.resources.getString(strId),30,true);
    }

    public void setTitle(String s) {
        title.setTextFitted(s,30,true);

    }

    public void setIconByKey(String textureKey) {
        infoPanel.setTextureId(DataTable.resourceIds.get(textureKey));
    }

    public void setCountText(int textRes) {
        button.setTextResource(textRes,25);
    }

    public void setPrice(long amount) {
        priceLabel.setTextFitted(NumberUtil.formatNumber(amount), 25, true);
    }

    @Override
    public void release() {
        header.releaseTexture();
        title.releaseTexture();
        button.releaseTexture();
        priceLabel.releaseTexture();
    }
}
