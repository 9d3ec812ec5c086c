/*
 * Shows one server notice as a popup whose background is an image downloaded over the network,
 * with an optional period title, an index counter, a "don't show again" checkbox and an OK button.
 * setNotice must run first: it stores the NoticeInfo that onShow and giveReward read, and it loads
 * the image texture. Pressing OK grants the reward through giveReward at most once per popup. If
 * the checkbox is ticked, it then appends the notice id to notice_noMore.dat.
 */
package app.scene.sprite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;

import zennodex.mobile.eldorado.R;

import app.login.SyncEndpoint;
import app.ui.menu.popup.ButtonAction;
import app.item.model.ItemInstance;
import app.controller.MainController;
import app.config.GameConfig;
import app.data.GameData;
import app.error.ContextualException;
import app.gl.DataTable;
import app.controller.notice.NoticeInfo;
import app.text.TextBlock;
import app.util.StringHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class NoticePopup extends PopupView {
    /**
     * titleText receives the start–end period and periodText the [index/total] counter, both in
     * onShow.
     */
    public TextBlock titleText, okButton2, periodText;
    public NoticeInfo notice;
    public Sprite noticeBox;
    public TextBlock bodyText;
    public boolean checked = false;
    /**
     * Set before giveReward runs, so a second OK press, or one after giveReward threw, grants
     * nothing.
     */
    public boolean rewarded = false;
    public Sprite checkBox;

    public NoticePopup(float left, float top, int width, int height, MainController main) {
        super(left, top, width, height, main);

        titleText = new TextBlock(0, -40, 804, 30, main);
        titleText.setStroke(5, Color.BLACK);
        insertChild(titleText);

        // Coordinates are screen positions minus the popup's own left and top, making them
        // relative to the popup; with left 100 the button sits at x 432.
        okButton2 = new TextBlock("mm_mainbt.png", 532.0f-left, 579.0f-top, 216, 71, main);
        okButton2.setDisabled(true);
        okButton2.setStroke(4, Color.BLACK);
        okButton2.setClickAction(new ButtonAction(main) {
            @Override
            public void reset() {
                super.reset();
                try {
                    if (rewarded)
                        return;
                    rewarded = true;
                    giveReward();
                } catch (ContextualException e) {
                    // A failed reward shows the network error, and the checkbox handling below
                    // still runs.
                    NoticePopup.this.scene.showNetworkError(true, e.getMessage());
                }

                if (NoticePopup.this.checked) {
                    String value = NoticePopup.this.engine.keyRecorder.read("notice_noMore.dat");
                    String[] parsed = value.split(",");
                    // notice_noMore.dat holds comma-terminated ids. split drops the trailing empty
                    // piece, so 16 stored ids give length 16. Past 15 ids the file is deleted and
                    // restarts with this id alone.
                    if (parsed.length > 15) {
                        new File(NoticePopup.this.engine.keyRecorder.context.getFilesDir(), "notice_noMore.dat").delete();
                    }

                    String line = notice.id + ",";
                    File file = new File(NoticePopup.this.engine.keyRecorder.context.getFilesDir(), "notice_noMore.dat");
                    FileOutputStream stream = null;
                    try {
                        // Append mode keeps earlier ids; each write adds one id followed by a
                        // comma.
                        stream = new FileOutputStream(file, true);
                        stream.write(line.getBytes());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // After a reward attempt the checkbox is cleared; a press after rewarded was set
                // returns earlier and leaves it as is.
                checkBox.setTextureName("notice_checkbox.png");
                checked = false;
            }
        });
        insertChild(okButton2);
        buttons.add(okButton2);

        periodText = new TextBlock(0, -40, 804, 30, main);
        periodText.setAlign(Paint.Align.RIGHT);
        periodText.setStroke(5, Color.BLACK);
        insertChild(periodText);
        periodText.visible = false;

        noticeBox = new Sprite("notice_textbox.png", 2, 461, 802, 32, main);
        insertChild(noticeBox);

        checkBox = new Sprite("notice_checkbox.png", 12, -7, 44, 44, main);
        checkBox.setDisabled(true);
        checkBox.setClickAction(new ButtonAction(main){
            @Override
            public void reset() {
                int normalTextureId = checkBox.normalTextureId;
                String nextTextureName;
                boolean nextSelected = false;
                // The state is read from the checkbox's current normal texture: anything other
                // than the ticked image flips to ticked, and the ticked image flips back.
                if(normalTextureId != DataTable.textureIds.get("notice_checkbox2.png")) {
                    nextTextureName = "notice_checkbox2.png";
                    nextSelected = true;
                }
                else nextTextureName = "notice_checkbox.png";

                checkBox.setTextureName(nextTextureName);
                checked=nextSelected;
            }
        });
        noticeBox.insertChild(checkBox);
        buttons.add(checkBox);

        bodyText = new TextBlock(59, -2, 682, 32, main);
        bodyText.setStroke(3, Color.BLACK);
        bodyText.setAlign(Paint.Align.LEFT);
        noticeBox.insertChild(bodyText);
    }

    /**
     * Downloads the image at path on the calling thread, decodes it and uploads it into a newly
     * created texture. Returns that texture's index, or -1 on IOException.
     */
    @Override
    public int loadTexture(String path) {
        int handle;

        Bitmap bmp = null;
        try {
            URL url = new URL(path);
            URLConnection connection = url.openConnection();
            InputStream is = connection.getInputStream();
            try {
                bmp = BitmapFactory.decodeStream(is);
                textureManager.loadBitmap(handle = textureManager.createTexture(scene).index, bmp);
            } finally {
                // Closed in finally so the stream is released even when decoding or upload throws.
                is.close();
            }
        } catch (IOException e) {
            System.out.println(e);
            return -1;
        }

        return handle;
    }

    @Override
    public void onShow() {
        okButton2.textureId = -1;
        okButton2.setText(resources.getString(R.string.str_pop_ok), 28, okButton2.color);

        titleText.textureId = -1;
        // The period line, shaped "Period : [ start ~ end ]", is set only when both dates exist
        // and showPeriod is true; otherwise setText isn't called for titleText.
        if (notice.endDate != null && notice.startDate != null && notice.showPeriod) {
            String period;
            if(GameConfig.isKorean())
                period = "기간 : ";
            else
                period = "Period : ";
            StringBuilder builder = StringHelper.newBuilderWithTwo(period, "[ ");
            builder.append(notice.startDate).append(" ~ ");
            String limitterText = StringHelper.appendTwoStrings(builder,notice.endDate," ]");
            titleText.setText(limitterText, 26, titleText.color);
        }

        periodText.textureId = -1;
        // Shown only when both numbers are positive: index 2 and total 5 give "[2/5]".
        if (notice.index > 0 && notice.total > 0) {
            StringBuilder builder = StringHelper.newBuilderFrom("[").append(notice.index).append("/");
            String periodText = StringHelper.appendIntAndString(builder, notice.total, "]");
            this.periodText.setText(periodText, 20, this.periodText.color);
        }

        bodyText.textureId = -1;
        String messageArg;
        if(GameConfig.isKorean())
            messageArg = "위 팝업 더 이상 보지 않기";
        else
            messageArg = "Don't show this popup again";
        // The checkbox label is Korean or English, chosen by GameConfig.isKorean.
        bodyText.setTextColor(messageArg, 18, "#ffffff");
    }

    @Override
    public boolean equals(Object obj) {
        // the popup lists and touch lists hold other sprites too
        if (!(obj instanceof NoticePopup)) return false;
        NoticePopup annoyingNoticePopup = (NoticePopup) obj;
        // Equality is by notice id only, so notice must be set on both popups; a non-popup
        // argument gives false.
        if (annoyingNoticePopup.notice.id.equals(notice.id))
            return true;

        return false;
    }

    @Override
    public void release() {
        // Detaches this popup from the popup scene's popups; nothing happens without a scene or
        // popup scene.
        if (scene != null && scene.popupScene != null)
            scene.popupScene.popups.remove(this);
    }

    /**
     * Grants the reward named by notice.type. RUBY, GOLD, CLOUD and CHAR send the reward value to
     * the server as a string, show a toast, record the notice id in receivedNotices and release
     * the popup. ITEM does the same with an item label. BP adds cash and records the id only if
     * the server call succeeds. SIMPLE and unknown types grant nothing. A ContextualException from
     * sendReward propagates and skips the log at the end.
     */
    public void giveReward() throws ContextualException {
        String t = notice.type;
        // A null type throws NullPointerException, since switching on a null String does.
        switch (t) {
            case "RUBY":
                engine.serverController.sendReward("RUBY", StringHelper.newBuilderFrom("").append(notice.getRewardValue(engine)).toString(), resources.getString(R.string.notice_reward));
                activity.showToastResource(R.string.reward_msg_ruby);
                
                GameData.instance.wallet.receivedNotices.add(notice.id);
                release();
                engine.serverController.logRuby("공지:", Long.valueOf(notice.getRewardValue(engine)));
                break;
            case "GOLD":
                engine.serverController.sendReward("GOLD", StringHelper.newBuilderFrom("").append(notice.getRewardValue(engine)).toString(), resources.getString(R.string.notice_reward));
                activity.showToastResource(R.string.reward_msg_gold);
                
                GameData.instance.wallet.receivedNotices.add(notice.id);
                release();
                break;
            case "CLOUD":
                engine.serverController.sendReward("CLOUD", StringHelper.newBuilderFrom("").append(notice.getRewardValue(engine)).toString(), resources.getString(R.string.notice_reward));
                activity.showToastResource(R.string.reward_msg_item);
                
                GameData.instance.wallet.receivedNotices.add(notice.id);
                release();
                break;
            case "CHAR":
                engine.serverController.sendReward("CHAR", StringHelper.newBuilderFrom("").append(notice.getRewardValue(engine)).toString(), resources.getString(R.string.notice_reward));
                activity.showToastResource(R.string.reward_msg_char);
                
                GameData.instance.wallet.receivedNotices.add(notice.id);
                release();
                break;
            case "BP":
                long container = Long.valueOf(notice.getRewardValue(engine));
                try {
                    // BP failures are caught here, so the popup is still released without the cash
                    // or the id record.
                    long res = engine.serverController.addCash(container, "공지보상", "+" + container);
                    GameData.instance.gainCash(res);
                    GameData.instance.wallet.receivedNotices.add(notice.id);
                } catch (ContextualException e) {
                    e.printStackTrace();
                }
                release();
                break;
            case "ITEM":

                // The reward value packs an item: tens give major and units minus one give minor,
                // so 35 yields major 3, minor 4.
                int major = (int)notice.getRewardValue(engine) /10;
                int minor = (int)notice.getRewardValue(engine) %10-1;
                
                ItemInstance item = engine.purchaseController.createItem(major, minor);
                String label = item.makeLabel(item.data);
                engine.serverController.sendReward("ITEM", label, resources.getString(R.string.notice_reward));
                activity.showToastResource(R.string.reward_msg_item);
                
                GameData.instance.wallet.receivedNotices.add(notice.id);
                release();
                break;
            case "SIMPLE":
                break;
            default:
        }

        try {
            // Sent for every type, including SIMPLE; a failure here is only printed.
            engine.serverController.sendLog("공지보상:"+notice.id+":"+notice.getRewardValue(engine));
        } catch (ContextualException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the notice and picks its image by language. Korean uses imageKo. Vietnamese uses
     * imageVi, falling back to imageEn when imageVi is null or empty. All others use imageEn.
     */
    public void setNotice(NoticeInfo now) {
        notice = now;
        String imageFileName = null;
        if (GameConfig.isKorean())
            imageFileName = notice.imageKo;
        else if (GameConfig.isVietnamese())
            imageFileName = notice.imageVi == null || notice.imageVi.isEmpty() ? notice.imageEn : notice.imageVi;
        else
            imageFileName = notice.imageEn;

        String url = null;
        // Logged-out players fetch from resourceUrl + "notice/" + id + "/" + file. Logged-in
        // players fetch from the current endpoint's baseUrl/name/region/id/file.
        if (engine.isNotLoggedIn()) {
            url = StringHelper.appendThreeStrings(new StringBuilder().append(GameConfig.resourceUrl).append("notice/"), notice.id, "/", imageFileName);
        }
        else {
            SyncEndpoint endpoint = engine.userController.serverInfo;
            url = StringHelper.appendThreeStrings(new StringBuilder().append(endpoint.service.baseUrl).append("/").append(endpoint.service.name).append("/").append(endpoint.service.region).append("/"), notice.id, "/", imageFileName);
        }

        // loadTexture blocks on the download; a failure gives -1, which goes to setTextureId as
        // is.
        int textureId = loadTexture(url);
        setTextureId(textureId);
    }
}
