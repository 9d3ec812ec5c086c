/*
 * A checkbox sprite made of a frame image. The check mark, the thumbnail and the selection border
 * are children of the frame. setChecked toggles the mark and swaps the frame texture between the
 * plain and selected images. release releases all four sprites.
 */
package app.gacha.event;

import app.controller.MainController;
import app.gl.DataTable;
import app.scene.sprite.Sprite;

public class CheckBoxView extends Sprite {
  public Sprite frame;
  public Sprite checkMark;
  public Sprite selectedFrame;
  public Sprite thumbnail;

  public CheckBoxView(float appWorldX, float appWorldY, int width, int height,
      MainController mainController) {
    super(mainController);
    init(-1, appWorldX, appWorldY, width, height, mainController);

    // Only frame is a direct child of this view, and the other three hang under it.
    frame = new Sprite("cp_selectionpop_chbox.png",
        0f, 0f, width, height, mainController);

    // 체크 표시
    checkMark = new Sprite("cp_selectionpop_chbox_check.png", -8f, -15f, 63, 61, mainController);
    checkMark.setVisible(false);
    frame.insertChild(checkMark);

    // 이미지 표시
    thumbnail = new Sprite(9f, 9f, 130, 110, mainController);
    frame.insertChild(thumbnail);

    // 선택 테두리
    selectedFrame = new Sprite("cp_selectionpop_chbox_select.png",
        30f, 156f, 148, 128, mainController);
    // selectedFrame starts hidden, and setChecked never changes its visibility.
    selectedFrame.setVisible(false);
    frame.insertChild(selectedFrame);
    insertChild(frame);
  }

  public void setChecked(boolean checked) {
    checkMark.setVisible(checked);
    // A checked box shows in two ways: the mark becomes visible and the frame texture switches to
    // the selected image.
    if (checked) {
      frame.setTextureId(DataTable.textureIds.get("cp_selectionpop_chbox_select.png"));
    } else {
      frame.setTextureId(DataTable.textureIds.get("cp_selectionpop_chbox.png"));
    }
  }

  @Override
  public void release() {
    frame.release();
    checkMark.release();
    thumbnail.release();
    selectedFrame.release();
  }
}
