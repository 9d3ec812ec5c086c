/*
 * Builds a narrow column of five medal sprites, each tileSize pixels square, over a small
 * background. The order starts at the medal after the given one and cycles through four kinds.
 * isOutsideView toggles a medal's visibility from its position relative to the view.
 */
package app.dungeon.popup;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import java.util.ArrayList;

public class MedalPopup extends Sprite {
    public int tileSize;
    public String[] medalImages;
    public ArrayList<Sprite> medalSprites;
    public Sprite firstMedal;

    public float scrollSpeed;
    public float startOffset;
    public int rowSpacing;

    public boolean animating;

    public MedalPopup(int medalAffinity, float x, float y, int width, int height, MainController context) {
        super(context);
        init(-1, x, y, width, height, context);

        medalImages = new String[] {"ss_medal0.png", "ss_medal1.png", "ss_medal2.png", "ss_medal3.png", "ss_medal0.png"};
        tileSize = 38;

        rowSpacing = 152;
        startOffset = -13.1f;

        scrollSpeed = 0.1f;
        animating = true;

        medalSprites = new ArrayList();

        Sprite background = new Sprite("gr_winpopup_back.png", -1, -2, 42, 40, context);
        insertChild(background);

        // Medals start after the given one and wrap around the four kinds
        int nextMedalId = (medalAffinity + 1) % 4;

        // This replaces the fixed list assigned above. For medalAffinity 2 the ids are 3, 0, 1, 2,
        // 3, so the fifth image repeats the first.
        medalImages = new String[5];
        for (int i = 0; i < medalImages.length; ++i) {
            medalImages[i] = "ss_medal" + (nextMedalId % 4) + ".png";
            ++nextMedalId;
        }

        for (int i = 0; i < medalImages.length; ++i) {
            // Each medal sits below the previous one. With tileSize 38 the tops are at 0, 38, 76,
            // 114 and 152, and 152 matches rowSpacing.
            Sprite medal = new Sprite(medalImages[i], 0, i * tileSize, tileSize, tileSize, context);
            medalSprites.add(medal);
            insertChild(medal);
        }

        // firstMedal keeps the sprite at the top of the column.
        firstMedal = medalSprites.get(0);
    }

    /**
     * Checks whether a sprite is outside the view and shows it only if it is inside.
     */
    public boolean isOutsideView(Sprite s) {
        boolean outside = s.bottom < 0 || heightPx < s.heightUnits;

        s.setVisible(!outside);

        return outside;
    }
}
