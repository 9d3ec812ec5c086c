/*
 * Shows the attendance event's countdown and holds the reward days for the stamp grid. The
 * constructor takes the shared event state from the server controller. While running is true,
 * checkHold subtracts the real elapsed time from remainingMillis and redraws timerLabel through
 * updateTimerText. loadTexture downloads a bitmap into a texture slot.
 */
package app.event;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.controller.MainController;
import app.config.GameConfig;
import f.b.util.FloatPoint;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;
import app.util.StringHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public class AttendanceView extends Sprite{
	public TextBlock timerLabel;
	public EventInfo state;
	/**
	 * Days here are one-based, while callers pass zero-based indexes and add one.
	 */
	public ArrayList<Integer>rewardDays = new ArrayList<>(Arrays.asList(1,5,6,9,12,14,18,22,24,27,30,31,35,36));
	public ArrayList<FloatPoint>points;
	public long remainingMillis;
	public boolean running;
	public long lastTickMillis;
	public AttendanceView(final float x, final float y, final int widthPx, final int heightPx, final MainController engine) {
		super(x, y, widthPx, heightPx, engine);
		state = engine.serverController.eventInfo;
	}
	@Override
	public int loadTexture(String url){
		URL imageUrl;
		int id = -1;
		try {
			imageUrl = new URL(url);
			InputStream inputStream = imageUrl.openConnection().getInputStream();
			Bitmap bmp;
			try {
				bmp = BitmapFactory.decodeStream(inputStream);
			} finally {
				// Closed in finally, so the connection is released even if decoding throws.
				inputStream.close();
			}
			id = textureManager.getEntry(scene).index;
			textureManager.setBitmap(id,bmp);
		} catch (IOException e) {
			System.out.println(e);
			// On IOException the method returns -1 and no slot is filled.
			id = -1;
		}
		return id;
	}

	@Override
	public void checkHold() {
		if (!running) return;
		long now = System.currentTimeMillis();
		// The first call only records the clock, so its delta is zero and it returns below.
		if (lastTickMillis == 0L) lastTickMillis = now;

		long deltaMs = now - lastTickMillis;
		// the countdown is refreshed at most every half second
		if (deltaMs < 500L) return;

		// For example, remainingMillis 1000 and deltaMs 1200 give -200, which stops the timer and
		// shows the end text.
		remainingMillis -= deltaMs;
		if (remainingMillis <= 0L) {
			running = false;
			updateTimerText(0L);
			timerLabel.setTextFitted(GameConfig.isKorean() ? "이벤트 종료" : "Event Over", 24, true);
		} else {
			updateTimerText(remainingMillis);
		}

		// Set only after a full tick, so calls cut off by the half-second check carry their time
		// into the next delta.
		lastTickMillis = now;
	}
	public boolean isRewardDay(int day){
		// For example, index 0 checks day 1 (true) and index 1 checks day 2 (false).
		return rewardDays.contains(day+1);
	}
	public void updateTimerText(long displayMillis){
		// For example, 90061000 ms splits into 1 day, 1 hour, 1 minute and 1 second.
		long displayDays = displayMillis / (24L * 60L * 60L * 1000L);
		long displayHours = (displayMillis % (24L * 60L * 60L * 1000L)) / (60L * 60L * 1000L);
		long displayMinutes = (displayMillis % (60L * 60L * 1000L)) / (60L * 1000L);
		long displaySeconds = (displayMillis % (60L * 1000L)) / 1000L;

		String timerText = StringHelper.replaceWithLong("", displayDays, resources.getString(R.string.event_attendance_time), "$d");
		timerText = StringHelper.replaceWithLong("", displayHours, timerText, "$h");
		timerText = StringHelper.replaceWithLong("", displayMinutes, timerText, "$m");
		// Under one minute, the day/hour/minute text is dropped and a seconds-only line in the
		// current language is used instead.
		if (displayMillis < 60L * 1000L) {
			String template = GameConfig.isKorean()
					? "남은시간 : $s"
					: "Remain Time : $s";
			timerText = StringHelper.appendResourceString(resources, R.string.time_s, new StringBuilder().append(StringHelper.replaceWithLong("", displaySeconds, template, "$s")));
		}
		timerLabel.setTextFitted(timerText, 24, true);
	}
	@Override
	public void release(){
		timerLabel.releaseTexture();
		points.clear();
	}
}
