package app.game.battle;

import app.config.GameConfig;
import app.gl.DataTable;
import app.scene.sprite.Sprite;

/**
 * Toggles the stage zoom. The button texture follows the zoomedIn state.
 */
public class ZoomButton extends Sprite {
  public boolean zoomedIn;
  public BattleStage stage;
  public int zoomInFrame;
  public int zoomOutFrame;

  public ZoomButton(String textureName, float x, float y, int width, int height, BattleStage stage) {
    super(textureName, x, y, width, height, stage.engine);
    this.stage = stage;
    // Texture ids are looked up once, at construction.
    this.zoomOutFrame = DataTable.textureIds.get("ga_zoomoutbt.png").intValue();
    this.zoomInFrame = DataTable.textureIds.get("ga_zoominbt.png").intValue();
    this.zoomedIn = false;
  }

  public void toggleZoom() {
    // Zoom-in is applied only when the stage is not scrolling; a press while it scrolls does
    // nothing.
    if (!this.zoomedIn && this.stage.scrolling) return;
    this.zoomedIn = !this.zoomedIn;
    if (this.zoomedIn) {
      if (!this.stage.scrolling) {
        this.setTextureId(this.zoomInFrame);
        this.stage.stageEnded = true;
        this.stage.setWidthScale(0.0F);
        this.stage.setScale3(1280.0F / this.stage.stageData.distance, this.stage.pivotX, (float)this.stage.heightPx * GameConfig.zoomFactor);
      }
    } else {
      this.setTextureId(this.zoomOutFrame);
      this.stage.stageEnded = false;
      this.stage.setScale3(1.0F, this.stage.pivotX, (float)this.stage.heightPx * GameConfig.zoomFactor);
      // Scale is restored first, then scrolledForward is cleared before the scroll state is
      // recomputed.
      this.stage.setWidthScale(-this.stage.cameraMin);
      this.stage.scrolledForward = false;
      this.stage.updateScroll();
    }

  }
}
