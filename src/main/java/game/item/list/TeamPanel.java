/*
 * Scrolling layout for an item list, linked to its ItemOptionPanel, plus two shared item
 * comparators. Scrolling is enabled at build time, and the fling threshold scales with screen
 * height.
 */
package game.item.list;

import app.config.GameConfig;
import app.scene.sprite.ScrollLayout;
import app.item.model.ItemInstance;

import java.util.Comparator;

public class TeamPanel extends ScrollLayout {

  /**
   * Orders higher gradeIndex first; grades 3, 5, 1 sort as 5, 3, 1.
   */
  public static final Comparator<ItemInstance> sortByGDesc =
      new Comparator<ItemInstance>() {

        @Override
        public int compare(ItemInstance first, ItemInstance second) {
          int secondGrade = second.data.gradeIndex;
          int firstGrade = first.data.gradeIndex;

          return secondGrade < firstGrade ? -1 : secondGrade == firstGrade ? 0 : 1;
        }

      };
  /**
   * Orders lower tier first; tier 2 comes before tier 4, and equal tiers compare as 0.
   */
  public static final Comparator<ItemInstance> sortByD =
      new Comparator<ItemInstance>() {

        @Override
        public int compare(ItemInstance first, ItemInstance second) {
          int secondStage = second.data.tier;
          int firstStage = first.data.tier;

          return secondStage > firstStage ? -1 : secondStage == firstStage ? 0 :
              1;
        }

      };
  public ItemOptionPanel parentScreen;

  public TeamPanel(float x, float y, int w, int h, ItemOptionPanel screen,
                   int distX) {
    super(-1, x, y, w, h, screen.engine, 2, distX, 0.0f);
    parentScreen = screen;
    moving = true;
    // 30 scaled by scaleY, so scaleY 2 gives a threshold of 60.
    flingThreshold = (30 * GameConfig.scaleY);
  }

}
