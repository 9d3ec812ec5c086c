/*
 * Countdown button with a rotating light, a two-frame status image and a time label. Nothing here
 * starts it: running begins false, so a caller must set remainingMillis and running. While
 * running, checkHold subtracts elapsed wall-clock time in steps of at least 500 ms. On each step
 * it refreshes the label through setRemainingTime and swaps between the two images of
 * currentImages, stopping at 0.
 */
package app.popup.specialgoods;

import android.graphics.Color;

import app.config.GameConfig;
import app.game.ui.MainScene;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

public class SpecialGoodsTimerButton extends Sprite {

	public Sprite lightEffect;
	public Sprite statusImage;
	public TextBlock timeLabel;

	public float angle;
	public long remainingMillis;
	public long lastTickMillis;

	public String[] normalImages;
	public String[] completedImages;
	public String[] currentImages;
	
	public boolean running;

	public SpecialGoodsTimerButton(float positionX, float buttonY, int width, int height, MainScene popup) {
		super(positionX, buttonY, width, height, popup.gameContext);
		
		insertChild(lightEffect = new Sprite("specialgoods_light.png", -10, 19, 184, 216, engine));
		
		if (GameConfig.isKorean() == true) {
			normalImages = new String[] {"specialgoods_mmbt_kor1.png", "specialgoods_mmbt_kor2.png"};
			completedImages = new String[] {"specialgoods_mmbt_completed_kor1.png", "specialgoods_mmbt_completed_kor2.png"};
		} else {
			normalImages = new String[] {"specialgoods_mmbt_eng1.png", "specialgoods_mmbt_eng2.png"};
			completedImages = new String[] {"specialgoods_mmbt_completed_eng1.png", "specialgoods_mmbt_completed_eng2.png"};
		}

		currentImages = normalImages;

		statusImage = new Sprite(currentImages[0], 0, 50, width, height, engine);
		insertChild(statusImage);
		
		Sprite timePanel = new Sprite("specialgoods_timebox.png", 31, 172, 104, 25, engine);
		timeLabel = new TextBlock(24, 2, 75, 21, engine);
		timeLabel.setTextColor(Color.BLACK);
		timePanel.insertChild(timeLabel);
		insertChild(timePanel);

		running = false;
	}

	@Override
	public void checkHold() {
		if (running == true) {
			long curMillis = System.currentTimeMillis();
			// A value of 0 marks that there was no previous tick, so the first running call only
			// records the time. lastTickMillis is not cleared when the timer stops, so a restart
			// counts the time since the last tick.
			if (lastTickMillis == 0) {
				lastTickMillis = curMillis;
			}
			long gapMillis = curMillis - lastTickMillis;
			
			// Ticks happen only after 500 ms or more and subtract the real gap; for example, a 520
			// ms gap removes 520 ms, not 500.
			if (gapMillis >= 500) {
				remainingMillis -= gapMillis;

				if (remainingMillis <= 0) {
					running = false;
					setRemainingTime(0);
				} else {
					setRemainingTime(remainingMillis);
				}

				String nextImage;
				// Compares the current texture name to frame 0 to alternate the frames, so the
				// image flips on each tick.
				if (statusImage.name.equals(currentImages[0])) {
					nextImage = currentImages[1];
				} else {
					nextImage = currentImages[0];
				}
				statusImage.setTextureName(nextImage);
				lastTickMillis = curMillis;
			}
		}

		angle += 1;
		if (angle > 360) {
			angle = 0;
		}
		lightEffect.rotationZ = angle;
	}

	public void setRemainingTime(long remainingMillis) {
		// Breaks the time into units; for example, 90,061,000 ms gives 1 day, 1 hour, 1 minute and
		// 1 second.
		long oneDayMillis = 60 * 60 * 24 * 1000;
		long oneHourMillis = 60 * 60 * 1000;
		
		long days = remainingMillis / oneDayMillis;
		long hours = (remainingMillis % oneDayMillis) / oneHourMillis;
		long minutes = (remainingMillis % oneHourMillis) / (60 * 1000);
		long seconds = (remainingMillis % (60 * 1000)) / (1 * 1000);

		String time;
		// The resource template with $d and $h filled in is kept only above one day; the three
		// ranges below replace it.
		time = resources.getString(R.string.special_goods_time);
		time = StringHelper.replaceWithLong("", days, time, "$d");
		time = StringHelper.replaceWithLong("", hours, time, "$h");

		// Between one hour and one day the label shows hours and minutes; for example, 5,430,000
		// ms gives 1 and 30.
		if (remainingMillis > oneHourMillis && remainingMillis <= oneDayMillis) {
			if (GameConfig.isKorean() == true) {
				time = "$h시간 $m분";
			} else {
				time = "$hHour $mMin";
			}
			time = StringHelper.replaceWithLong("", hours, time, "$h");
			time = StringHelper.replaceWithLong("", minutes, time, "$m");
		} else if (remainingMillis > 1 * 60 * 1000 && remainingMillis <= oneHourMillis) {
			if (GameConfig.isKorean() == true) {
				time = "$m분 $s초";
			} else {
				time = "$mMin $sSec";
			}
			time = StringHelper.replaceWithLong("", minutes, time, "$m");
			time = StringHelper.replaceWithLong("", seconds, time, "$s");
		} else if (remainingMillis <= 60 * 1000) {
			if (GameConfig.isKorean() == true) {
				time = "$s초";
			} else {
				time = "$sSec";
			}
			time = StringHelper.replaceWithLong("", seconds, time, "$s");
		}

		timeLabel.setTextFitted(time, 15, true);
	}

}
