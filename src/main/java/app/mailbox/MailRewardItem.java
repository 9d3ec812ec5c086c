/*
 * Draws one mailbox row, made of an icon, title, reason, remaining time and a claim button, and
 * performs the claim for its entry. bindEntry fills the row from a MailEntry, and canClaim checks
 * the unit or item slot limit. claimReward reports the claim to the server, and only after a
 * successful reply does it credit the reward locally and save. The button's click action runs
 * these steps in order and then reloads the mailbox, while ClaimAllListener reuses the same three
 * methods on rows it never adds to the scene.
 */
package app.mailbox;

import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.Paint;

import app.anim.base.AnimationBase;
import app.battle.unit.CharacterData;
import f.b.util.NumberUtil;
import app.config.GameConfig;
import app.error.ContextualException;
import app.gl.DataTable;
import app.item.model.ItemInstance;
import app.login.UserInfo;
import app.scene.sprite.Sprite;
import app.data.GameData;
import app.text.TextBlock;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

public class MailRewardItem extends Sprite {

    /**
     * Set by bindEntry; canClaim, claimReward and the click action all read it, so bindEntry must
     * run first.
     */
    public MailEntry entry;

    public Sprite icon;
    public TextBlock titleLabel;
    public TextBlock subtitleLabel;
    public TextBlock remainLabel;
    public TextBlock rewardButton;

    public MailboxScene mailbox;

    /**
     * The engine's serverController, used for logging, ruby records and saving after a claim.
     */
    public GameData game;

    public MailRewardItem(float paramFloat1, float paramFloat2, int paramInt1, int paramInt2, MailboxScene paramMenuScene)
    {
        super("mailbox_list.png", paramFloat1, paramFloat2, paramInt1, paramInt2, paramMenuScene.gameContext);
        this.game = this.engine.serverController;

        this.mailbox = paramMenuScene;

        // icon
        this.icon = new TextBlock(15, 5, 69, 69, this.engine);
        this.insertChild(icon);

        // title
        this.titleLabel = new TextBlock(104, 8, 432, 33, this.engine);
        this.titleLabel.setAlign(Paint.Align.LEFT);
        this.titleLabel.setTextColorRgb(255, 231, 0);
        this.insertChild(titleLabel);

        // desc
        this.subtitleLabel = new TextBlock(104, 43, 432, 28, this.engine);
        this.subtitleLabel.setAlign(Paint.Align.LEFT);
        this.insertChild(subtitleLabel);

        // remain
        this.remainLabel = new TextBlock(556, 15, 159, 49, this.engine);
        this.insertChild(remainLabel);

        // reward button
        this.rewardButton = new TextBlock("mailbox_rewardbt.png", 733, 5, 150, 69, this.engine);
        this.rewardButton.setOverlay("mailbox_rewardbt_f.png");
        this.rewardButton.setStroke(5, Color.BLACK);
        this.rewardButton.setTextResource(R.string.mail_get, 27);
        this.insertChild(rewardButton);

        // attach listener
        this.rewardButton.setClickAction(new AnimationBase() {
            @Override
            public void reset() {

                // canClaim runs before the claimed check, so a full roster or inventory shows its
                // notice even for an entry that is already claimed.
                if (!MailRewardItem.this.canClaim()) {
                    return;
                }

                if (MailRewardItem.this.entry.claimed)
                {
                    return;
                }

                // No single claim is allowed while claim-all holds the scene's busy flag.
                if (MailRewardItem.this.mailbox.busy) {
                    return;
                }

                // The entry is marked before the network call so a repeat tap is ignored, and the
                // catch resets it so a failed claim can be retried.
                MailRewardItem.this.entry.claimed = true;

                try {
                    String str = MailRewardItem.this.claimReward();
                    MailRewardItem.this.scene.sceneHolder.showMessage(str + MailRewardItem.this.resources.getString(R.string.main_reward));
                    MailRewardItem.this.game.writeLog("보상 지급:" + str);

                    // reload refetches the list and rebuilds every row, replacing this one.
                    MailRewardItem.this.mailbox.reload();

                    // When no mail is left, clicking the root view runs its click action, which
                    // MailboxScene.isBlocking sets to reloadScene.
                    if (MailRewardItem.this.mailbox.pendingRewards.isEmpty()) {
                        MailRewardItem.this.mailbox.rootView.performClick();
                    }

                } catch (ContextualException localContextualException) {
                    MailRewardItem.this.entry.claimed = false;
                    MailRewardItem.this.scene.showNetworkError(true, localContextualException.getMessage());
                }
            }
        });
    }

    // checks the character / item slot limits before a reward is taken
    public boolean canClaim() {
        // Only CHAR and ITEM mails are limited, and every other type returns true. The limit is
        // the upgrade value for 7 (units) or for 8 (items), and one more must still fit. For
        // example, with 30 units and a limit of 30, the check 31 > 30 fails and a notice is shown.
        String type = this.entry.type;
        UserInfo localUserInfo = GameData.instance;
        if (type.equals("CHAR")) {
            if (localUserInfo.slots.getUnitCount() + 1 > localUserInfo.wallet.upgrades.getUpgradeValue(7)) {
                this.scene.showNotice(R.string.gacha_msg_char_full);
                return false;
            }
        } else if (type.equals("ITEM")) {
            if (localUserInfo.messages.items.size() + 1 > localUserInfo.wallet.upgrades.getUpgradeValue(8)) {
                this.scene.showNotice(R.string.item_gacha_msg_full);
                return false;
            }
        }
        return true;
    }

    public void bindEntry(MailEntry paramMailEntry) {
        this.entry = paramMailEntry;
        // An unknown type leaves this at -1, and that value is passed to setTextureId as it is.
        int txtId = -1;

        String type = paramMailEntry.type;
        switch (type) {

            case "RUBY":
                // Each currency icon must be registered in DataTable.imageMap; otherwise intValue
                // on the missing entry throws.
                txtId = DataTable.imageMap.get("mailbox_reward_ruby.png").intValue();
                break;

            case "CLOUD":
                txtId = DataTable.imageMap.get("mailbox_reward_cloud.png").intValue();
                break;

            case "GOLD":
                txtId = DataTable.imageMap.get("mailbox_reward_gold.png").intValue();
                break;
            case "BP":
                txtId = DataTable.imageMap.get("mailbox_reward_bp.png").intValue();
                break;

            case "ITEM":
                // The first three characters of the value must be digits: the first is used as it
                // is, and the next two are reduced by one. For example, "213" gives createAt(2, 0,
                // 2), while a non-digit or a shorter value throws.
                int g = Integer.parseInt(String.valueOf(paramMailEntry.value.charAt(0)));
                int r = Integer.parseInt(String.valueOf(paramMailEntry.value.charAt(1))) - 1;
                int c = Integer.parseInt(String.valueOf(paramMailEntry.value.charAt(2))) - 1;

                ItemInstance itemInstance = this.engine.purchaseController.createAt(g, r, c);
                txtId = DataTable.loadTexture(itemInstance.data.smImagePath);
                break;

            case "CHAR":
                String facePath = StringHelper.appendTwoStrings(
                        StringHelper.newBuilderFrom("image/menu/98_char_face/ga_ally_"), paramMailEntry.value, ".jpg");

                txtId = DataTable.loadTexture(facePath);

                // The face is resized to a 124:71 shape scaled to the icon's width. For a width of
                // 62 the scale is 0.5, which gives 62 by 35 (35.5 truncated).
                int w = this.icon.widthPx, oldHeight = this.icon.heightPx;
                float scale = w / 124f;

                int h = (int) (71 * scale);
                w = (int) (124 * scale);
                this.icon.setSizeUnits(w, h);

                // keep the resized face centred vertically
                int diff = oldHeight - h;
                // Half of the height lost by the resize is added to the icon's heightUnits to give
                // its new y.
                int margin = diff / 2;
                this.icon.setY(this.icon.heightUnits + margin);

                break;

            default:
                break;
        }

        icon.setTextureId(txtId);

        // The reason becomes the subtitle. The title is the type and value, such as "GOLD 500",
        // except for ITEM and CHAR, whose coded value is left out.
        this.subtitleLabel.renderText(paramMailEntry.reason, 23, -1, -3);
        String text = paramMailEntry.type + " " + paramMailEntry.value;

        if (paramMailEntry.type.equals("ITEM")) {
            text = paramMailEntry.type;
        }
        else if (paramMailEntry.type.equals("CHAR")){
            text = paramMailEntry.type;
        }
        titleLabel.renderText(text, 28, Color.rgb(255, 231, 0), -3);

        String txt = "";
        // Each unit is the whole span, not a remainder. For example, 2 h 30 min gives days 0 and
        // hours 2, so the hours text with 2 is used, and 45 min falls through to minutes. Division
        // truncates toward zero, so an end time 30 min in the past gives minutes -30.
        long days = paramMailEntry.remainingMillis / 86400000L;
        long hours = paramMailEntry.remainingMillis / 3600000L;
        long minutes = paramMailEntry.remainingMillis / 60000L;

        if (days == 0) {
            if (hours == 0) {
                txt = StringHelper.appendResourceString(this.resources, R.string.mail_remain_m, new StringBuilder().append(minutes));
            } else {
                txt = StringHelper.appendResourceString(this.resources, R.string.mail_remain_h, new StringBuilder().append(hours));
            }
        } else {
            txt = StringHelper.appendResourceString(this.resources, R.string.mail_remain_d, new StringBuilder().append(days));
        }

        remainLabel.setTextFitted(txt, 21, true);
    }

    public String claimReward() throws ContextualException {
        // Sends the mail's fields, the user id and the build info to PvP/update_reward.php under
        // GameConfig.serverUrl.
        GameData gameData = this.engine.serverController;
        MailEntry localMailEntry = this.entry;
        ContentValues localContentValues = StringHelper.newContentValuesChecked(gameData);
        localContentValues.put("id", GameData.instance.getId());
        localContentValues.put("no", localMailEntry.mailNoText);
        localContentValues.put("why", localMailEntry.reason);
        localContentValues.put("what", localMailEntry.type);
        localContentValues.put("value", localMailEntry.value);
        localContentValues.put("start", localMailEntry.startTime);
        localContentValues.put("end", localMailEntry.endTime);
        localContentValues.put("dbName", GameConfig.dbName);
        localContentValues.put("versionName", GameConfig.versionName);

        String strConnectResult = StringHelper.updateWithBuilder(
                StringHelper.putAndCreateBuilder(localContentValues, "versionCode", GameConfig.versionCode),
                GameConfig.serverUrl, "PvP/update_reward.php", gameData, localContentValues);
        // A null or empty reply, or one containing "error", throws ContextualException before
        // anything is credited, so local state changes only after the server accepts.
        if ((strConnectResult != null) && (!strConnectResult.isEmpty()) && (!strConnectResult.contains("error"))) {
            StringBuilder localStringBuilder = null;
            UserInfo localUserInfo = GameData.instance;
            // The value must parse as a long for every type, including ITEM codes such as "213"
            // and CHAR ids.
            long rewardValue = Long.parseLong(this.entry.value);
            String rewardText = "";

            switch (this.entry.type) {
                case "RUBY":
                    localUserInfo.storeStock(rewardValue);
                    localStringBuilder = new StringBuilder().append("").append(this.resources.getString(R.string.ruby)).append(" ").append(NumberUtil.formatNumber(rewardValue));

                    rewardText = StringHelper.appendResourceString(this.resources, R.string.kr_count, localStringBuilder);
                    // Rubies are also recorded with the reason and the display text.
                    this.game.recordRuby(this.entry.reason + rewardText, rewardValue);
                    break;

                case "CLOUD":
                    localUserInfo.gainCashWithLog(rewardValue, "구름조각 획득 " + rewardValue + "개");
                    localStringBuilder = new StringBuilder().append("").append("우편함 : ").append(this.resources.getString(R.string.cloud_piece)).append(" ").append(NumberUtil.formatNumber(rewardValue));
                    rewardText = StringHelper.appendResourceString(this.resources, R.string.kr_count, localStringBuilder);
                    break;

                case "BP":
                    localUserInfo.gainCash(this.engine.serverController.makeBpEntry(rewardValue, "우편함:" + this.entry.reason, "+" + rewardValue));
                    rewardText = this.resources.getString(R.string.bp) + " " + NumberUtil.formatNumber(rewardValue);
                    break;

                case "CHAR":
                    // The long is cast to int to look up the character by id.
                    CharacterData localAllyCharacter = GameConfig.characterById.get((int) rewardValue);
                    rewardText = localAllyCharacter.getDisplayName();
                    localUserInfo.addItem(localAllyCharacter);
                    break;

                case "ITEM":
                    // This uses the same digit split as bindEntry.
                    int g = Integer.parseInt(String.valueOf(this.entry.value.charAt(0)));
                    int r = Integer.parseInt(String.valueOf(this.entry.value.charAt(1))) - 1;
                    int c = Integer.parseInt(String.valueOf(this.entry.value.charAt(2))) - 1;

                    ItemInstance item = this.engine.purchaseController.createAt(g, r, c);
                    localStringBuilder = StringHelper.newBuilderFrom("");
                    localStringBuilder.append(this.resources.getString(R.string.item_reward)).append(" ");
                    rewardText = StringHelper.appendResourceString(this.resources, item.data.category, localStringBuilder);

                    localUserInfo.messages.addItem(item);
                    break;

                case "GOLD":
                    localUserInfo.storeBank(rewardValue);
                    rewardText = this.resources.getString(R.string.gold) + " " + NumberUtil.formatNumber(rewardValue);
                    break;
            }
            // The record keeps the new unit or item (currencies are kept by the server's transfers).
            this.game.save();

            // An unknown type credits nothing and returns empty text, even though the server call
            // and the save have already run.
            return rewardText;
        } else {
            throw new ContextualException("updateReward");
        }
    }
}
