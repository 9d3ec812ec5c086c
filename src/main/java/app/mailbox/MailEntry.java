/*
 * Parses one mail record from six '||'-separated fields: number, reason, type, value, start time
 * and end time. For subscribers, mails with either PvP reward reason get their value multiplied by
 * the subMul of the shop package returned by get(1). Their reason is then swapped for the matching
 * "After" text.
 */
package app.mailbox;

import app.config.GameConfig;
import app.controller.MainController;
import app.shop.bundle.ShopPackage;
import app.util.StringHelper;

public class MailEntry {

	public MainController game;

	public String mailNoText;
	public long mailNo;
	public String reason;
	public String type;
	public String value;
	public String startTime;
	public String endTime;
	public long remainingMillis;
	public boolean claimed;

	public MailEntry(String paramString, MainController paramController) {
		this.game = paramController;
		// The input needs at least six fields and a numeric first field; otherwise the array
		// access or parseLong throws.
		String[] arrayOfString = paramString.split("\\|\\|");
		this.mailNoText = arrayOfString[0];
		this.mailNo = Long.parseLong(this.mailNoText);
		this.reason = arrayOfString[1];
		this.type = arrayOfString[2];
		this.value = arrayOfString[3];
		this.startTime = arrayOfString[4];
		this.endTime = arrayOfString[5];
		// Milliseconds from construction until the end time; MailRewardItem turns this into days,
		// hours or minutes.
		this.remainingMillis = (paramController.tvManager.parseDateTime(this.endTime) - System.currentTimeMillis());
		if (this.game.checkSubscription()) {
			if ((this.reason.equals(GameConfig.subPvpRewardWhyKr)) || (this.reason.equals(GameConfig.subPvpRewardWhyEn))) {
				ShopPackage pack = GameConfig.shopPackages.get(1);
				if (pack != null) {
					// For example, a value of 100 with a subMul of 3 becomes 300; the value must
					// parse as a long.
					this.value = StringHelper.concatLong("", Long.parseLong(this.value) * pack.subMul);
					if (this.reason.equals(GameConfig.subPvpRewardWhyKr)) {
						this.reason = GameConfig.subPvpRewardWhyKrAfter;
					} else if (this.reason.equals(GameConfig.subPvpRewardWhyEn)) {
						this.reason = GameConfig.subPvpRewardWhyEnAfter;
					}
				}
			}
		}
	}
}
