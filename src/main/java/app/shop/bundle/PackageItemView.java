/*
 * Shop tile for one ShopPackage: the constructor adds labels and mostly hidden badges as children,
 * bind fills them from a package and sets limit counters, badges and the ad button, and checkHold
 * then advances any ad-wait countdown that startCountdown began. All counters share countLabel, so
 * the last show*Count call in bind sets its text. setDetailMode switches between price and detail
 * views.
 */
package app.shop.bundle;

import android.graphics.Color;

import zennodex.mobile.eldorado.R;

import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import f.b.util.NumberUtil;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;
import app.util.StringHelper;

import java.util.Date;

public class PackageItemView extends Sprite{
	/**
	 * Set by bind; setPriceText, the show*Count methods and setDetailMode read it, so bind must
	 * run first.
	 */
	public ShopPackage currentPackage;
	public app.text.TextBlock priceLabel;
	public app.text.TextBlock detailButton;
	public app.text.MultiLineText countLabel;
	public Sprite completedBadge;
	public Sprite completedBadgeLarge;

	public Sprite deadlineBadge;
	public app.text.TextBlock rewardLabel;
	public app.text.TextBlock totalPriceLabel;
	public Sprite onePlusOneBadge;
	public Sprite bonusBadge;
	public Sprite newEventBadge;
    public Sprite adIcon;
    public TextBlock actionButton;

	/**
	 * Countdown state: remainingMillis is the wait left, lastTickTime the last applied tick (0
	 * until checkHold first runs), timerRunning whether checkHold advances it.
	 */
	public long remainingMillis;
	public long lastTickTime;
	public boolean timerRunning;

	public PackageItemView(float x, float y, int w, int h, MainController activity) {
		super(x, y, w, h, activity);

		priceLabel = new TextBlock(32, 323, 203, 68, activity);
		priceLabel.setTextColor(0xffffffff);
		priceLabel.setStroke(4, Color.BLACK);
		this.insertChild(priceLabel);

		detailButton = new TextBlock(32, 323, 203, 68, activity);
		detailButton.setTextColor(0xffffffff);
		detailButton.setStroke(4, Color.BLACK);
		detailButton.setTextResource(R.string.shop_show_detail, 23);
		detailButton.visible = false;
		this.insertChild(detailButton);

		countLabel = new MultiLineText(28, 61, 216, 32, activity);
		countLabel.setLineSpacing(1.0f);
		countLabel.visible = false;
		this.insertChild(countLabel);

		String spriteName = GameConfig.isKorean() ? "ms_done1.png" : "ms_done1_eng.png";
		completedBadge = new Sprite(spriteName, 0, 0, w, h, activity);
		completedBadge.setVisible(false);
		this.insertChild(completedBadge);

		spriteName = GameConfig.isKorean() ? "ms_done2.png" : "ms_done2_eng.png";
        completedBadgeLarge = new Sprite(spriteName, 64, 94, 145, 110, activity);
        completedBadgeLarge.setVisible(false);
		this.insertChild(completedBadgeLarge);

		spriteName = GameConfig.isKorean() ? "msp_deadline.png" : "msp_deadline_eng.png";
		deadlineBadge = new Sprite(spriteName, 111, -20, 157, 39, activity);
		deadlineBadge.setVisible(false);
		this.insertChild(deadlineBadge);

		rewardLabel = new TextBlock(71, 266, 130, 48, activity);
		rewardLabel.setStroke(5, Color.parseColor("#460a05"));
		rewardLabel.setTextColorName("#ff5f52");
		this.insertChild(rewardLabel);

		totalPriceLabel = new TextBlock(200, 135, 65, 41, activity);
		totalPriceLabel.setStroke(5, Color.parseColor("#5f1e02"));
		totalPriceLabel.setTextColorName("#ff8c25");
		this.insertChild(totalPriceLabel);

		onePlusOneBadge = new Sprite("ch_event_oneplusone.png", 170, -17, 110, 65, activity);
		onePlusOneBadge.setVisible(false);
		this.addChild(onePlusOneBadge);

		bonusBadge = new Sprite(resources.getString(R.string.ch_event_bonus2), 170, -18, 110, 65, activity);
		bonusBadge.setVisible(false);
		this.addChild(bonusBadge);

		newEventBadge = new Sprite("new_eventicon.png", 162, -23, 138, 102, activity);
		newEventBadge.setVisible(false);
		this.addChild(newEventBadge);

        adIcon = new Sprite(47, 329, 47, 53, activity);
        this.insertChild(adIcon);

        actionButton = new TextBlock(94, 329, 133, 53, activity);
        actionButton.setTextColor(0xffffffff);
        actionButton.setStroke(4, Color.BLACK);
        this.insertChild(actionButton);

	}

	@Override
	public void checkHold() {
		// Runs only while a countdown is active and applies elapsed time once at least 500 ms have
		// passed since the last tick.
		if (timerRunning) {
			long now = System.currentTimeMillis();
			// A zero lastTickTime means no tick yet, so the first call just records the time and
			// gets delta 0.
			if (lastTickTime == 0) {
				lastTickTime = now;
			}
			long delta = now - lastTickTime;
			if (delta >= 500) {  // 0.5초마다 갱신
				// Example: 3,000 ms left and a 600 ms delta leave 2,400; at zero or below the
				// timer stops, shows 00 : 00 : 00 and restores the Watch Ads label.
				remainingMillis -= delta;
				if (remainingMillis <= 0) {
					timerRunning = false;
					showCountdown(0);
					actionButton.setTextFitted(GameConfig.isKorean() ? "광고 보기" : "Watch Ads", 24, true);
				} else {
					showCountdown(remainingMillis);
				}
				lastTickTime = now;
			}
		}
	}

	public void showWatchAdState() {
        adIcon.setTextureName("ch_icon_ad.png");
        actionButton.setTextFitted(GameConfig.isKorean() ? "광고 보기" : "Watch Ads", 24, true);
	}

	public void setPriceText(String str) {
		// An itemCount of 1 gives the monthly format: "1,000" becomes "월 1,000" in Korean and
		// "1,000/Monthly" otherwise.
		if (currentPackage.itemCount == 1) {
			if (GameConfig.isKorean()) {
				priceLabel.setTextFitted("월 " + str, 23, true);
			} else {
				priceLabel.setTextFitted(str + "/Monthly", 23, true);
			}
		} else {
			priceLabel.setTextFitted(str, 23, true);
		}
	}

	public void bind(ShopPackage pack) {
		currentPackage = pack;
		setTextureName(pack.imageName);

		// A non-zero ruby cost widens the price label by 18 units; getRubyCost can end the process
		// if its stored values disagree.
		if (pack.getRubyCost(engine) != 0) {
			priceLabel.setWidthScale(priceLabel.widthUnits + 18.0f);
		}
		setPriceText(pack.displayPrice);

		// Each non-zero limit below may write countLabel in turn, so when several calls run, the
		// last one's text stays.
		if(currentPackage.maxOfMonth != 0)
		{
			// This product reads its monthly count from serverController and only toggles
			// completedBadge, leaving countLabel untouched.
			if(currentPackage.productId.equals("month_random_item_1")){
				// getMonthlyCount parses the reply body as an int. A non-numeric body
				// throws NumberFormatException out of bind.
				int itemCnt = engine.serverController.getMonthlyCount(currentPackage);
				if (itemCnt >= currentPackage.maxOfMonth) {
					completedBadge.setVisible(true);
				}
			}
			else {
				showPackageCount(scene.dataStore.countMonthlyPurchases(currentPackage));
			}
		}
		if(currentPackage.maxOfDay != 0)
		{
			if(!currentPackage.productId.equals("eldorado_m_gold_daily")) {
				showDayCount(scene.dataStore.countDailyPurchases(currentPackage));
			}
		}
		if(currentPackage.maxOfAccount != 0)
		{
			if (!currentPackage.productId.equals("ohmygod_package")){
				showSpecialCount(scene.dataStore.countAccountPurchases(currentPackage));
			}
		}
		deadlineBadge.setVisible(pack.endSoon);

		// Packages whose productId matches any entry in GameConfig.packageMap skip the reward,
		// price and badge updates below.
		boolean isTotalPackage = false;
		for (Integer index : GameConfig.packageMap.keySet()) {
			if (GameConfig.packageMap.get(index).productId.equals(pack.productId)) {
				isTotalPackage = true;
				break;
			}
		}
		if (!isTotalPackage) {
			long rubyCount = pack.verifyRuby(engine);
			if (rubyCount != 0) {
				StringBuilder builder = new StringBuilder();
				builder.append("");
				builder.append(rubyCount);
				rewardLabel.setTextFitted(app.util.StringHelper.appendResourceString(resources, R.string.kr_count, builder), 30, true);
			}
			long bpCount = pack.verifyBp(engine);
			if (bpCount != 0) {
				if(!pack.productId.equals("eldorado_m_gold_daily")){
					// The total is the per-unit value times pack.count, e.g. 500 × 3 = 1,500,
					// formatted by NumberUtil.
					totalPriceLabel.setTextFitted(NumberUtil.formatNumber(bpCount * pack.count), 30, true);
				}
			}
			// A count other than 1 shows the bonus badge; a multiplier other than 1 shows the
			// one-plus-one badge, which bind never hides.
			bonusBadge.setVisible(pack.count != 1);
			if (pack.multiplier != 1) {
				onePlusOneBadge.setVisible(true);
			}
		}
        // 광고 보기 버튼 활성화 처리
        if (pack.type.equals("AD")) {
            GameData gameData = engine.serverController;
            long rubyAdTime = gameData.lastRubyAdTime;
            long bpAdTime = gameData.lastGoldAdTime;
            long remaining;
            if (pack.verifyRuby(engine) > 0) {
                // A stored time of 0 or less skips the wait and shows the Watch Ads state.
                if (rubyAdTime <= 0) {
                    showWatchAdState();
                } else {
                    // remaining first holds the elapsed time, then becomes wait minus elapsed:
                    // timeWait 10 and 4 minutes elapsed give 600,000 − 240,000 = 360,000 ms and
                    // start a countdown; zero or negative elapsed time shows Watch Ads.
                    remaining = new Date().getTime() - rubyAdTime;
                    if (remaining > 0) {
                        remaining = (pack.timeWait * 60L * 1000L) - remaining; // 남은 시간
                        if (remaining > 0) {
                            startCountdown(remaining); // 시간 표시 시작
                        } else {
                            showWatchAdState(); // 이미 기다림 끝났으면 "광고 보기"
                        }
                    } else {
                        showWatchAdState();
                    }
                }
            } else if (pack.getGoldCost(engine) > 0) {
                if (bpAdTime <= 0) {
                    showWatchAdState();
                } else {
                    remaining = new Date().getTime() - bpAdTime;
                    if (remaining > 0) {
                        remaining = (pack.timeWait * 60L * 1000L) - remaining; // 남은 시간
                        if (remaining > 0) {
                            startCountdown(remaining); // 시간 표시 시작
                        } else {
                            showWatchAdState(); // 이미 기다림 끝났으면 "광고 보기"
                        }
                    } else {
                        showWatchAdState();
                    }
                }
            }
        } else {
            adIcon.setVisible(false);
            actionButton.visible = false;
        }
	}

	public void showSpecialCount(int cur) 
	{
		int max = currentPackage.maxOfAccount;
		String word = resources.getString(R.string.shop_package_special_cnt);
		StringBuilder str = StringHelper.newBuilderFrom("");
		String withMax = StringHelper.replaceWithAppendedInt(str, max, word, "$max");
		String text = StringHelper.replaceWithInt("", cur, withMax, "$cur");
		countLabel.setTextFitted(text, 15, false);
		countLabel.visible = true;
		// Account counts set a language-specific line spacing and fit text with false as the third
		// argument, unlike the monthly and daily versions.
		countLabel.setLineSpacing(GameConfig.isKorean() ? 57.0f : 62.0f);
		if (cur >= max) {
			completedBadge.setVisible(true);
		}
	}
	
	public void showPackageCount(int cur) {
		// Same template as showSpecialCount, but with maxOfMonth and no line-spacing change.
		int max = currentPackage.maxOfMonth;
		String word = resources.getString(R.string.shop_package_special_cnt);
		StringBuilder str = StringHelper.newBuilderFrom("");
		String withMax = StringHelper.replaceWithAppendedInt(str, max, word, "$max");
		String text = StringHelper.replaceWithInt("", cur, withMax, "$cur");
		countLabel.setTextFitted(text, 15, true);
		countLabel.visible = true;
		if (cur >= max) {
			completedBadge.setVisible(true);
		}
	}

	public void showDayCount(int cur) {
		int max = currentPackage.maxOfDay;
		String word = resources.getString(R.string.shop_package_day_cnt);
		StringBuilder str = StringHelper.newBuilderFrom("");
		String withMax = StringHelper.replaceWithAppendedInt(str, max, word, "$max");
		String text = StringHelper.replaceWithInt("", cur, withMax, "$cur");
		countLabel.setTextFitted(text, GameConfig.isKorean() ? 15 : 12, true);
		countLabel.visible = true;
		countLabel.setLineSpacing(GameConfig.isKorean() ? 62.0f : 61.0f);
		if (cur >= max) {
			completedBadge.setVisible(true);
		}
	}

	public void setDetailMode(boolean b) {
		setTextureName(b ? currentPackage.imageAfter : currentPackage.imageName);
		detailButton.visible = b;
		priceLabel.visible = !b;
	}
	
	// 남은 시간을 "HH : MM : SS" 형식으로 표시
    public void showCountdown(long millis) {
        // Integer division drops milliseconds and the modulo by 86,400 drops whole days:
        // 90,061,000 ms → 90,061 s → 3,661 s → 01 : 01 : 01.
        long totalSeconds = millis / 1000;
        long hours = (totalSeconds % (60 * 60 * 24)) / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        String timeStr = "";

        timeStr += String.format("%02d", hours) + " : "
                + String.format("%02d", minutes) + " : "
                + String.format("%02d", seconds);

        actionButton.setTextFitted(timeStr, 24, true);
    }

	// 카운트다운 시작
    public void startCountdown(long millis) {
        // The first display is one second below the stored value, e.g. 360,000 ms shows 00 : 05 :
        // 59. lastTickTime is left as is; checkHold only sets it when it is 0.
        remainingMillis = millis;
        timerRunning = true;
        showCountdown(remainingMillis - 1000);
        adIcon.setTextureName("ch_icon_clock.png");
    }

}
