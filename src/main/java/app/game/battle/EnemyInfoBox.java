/*
 * Lays out an enemy card: an image area, then two centered labels below it, dark brown on the left
 * and red on the right. All three are public for the caller to fill.
 */
package app.game.battle;

import android.graphics.Paint;
import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.TextBlock;

public class EnemyInfoBox extends Sprite {
	public Sprite enemyImage;
	public TextBlock attackLabel;
	public TextBlock hpLabel;
	public EnemyInfoBox(String textureName, float x, float y, int width, int height, MainController gameContext) {
		super(textureName, x, y, width, height, gameContext);
		this.insertChild((this.enemyImage = new Sprite(19.0F, 73.0F, 230, 132, gameContext)));
		(this.attackLabel = new TextBlock(19.0F, 209.0F, 98, 27, gameContext)).setTextColorName("#4f1a00");
		this.attackLabel.setAlign(Paint.Align.CENTER);
		this.insertChild(this.attackLabel);
		(this.hpLabel = new TextBlock(117.0F, 209.0F, 122, 27, gameContext)).setTextColorName("#bf0202");
		this.hpLabel.setAlign(Paint.Align.CENTER);
		this.insertChild(this.hpLabel);
	}

}
