/*
 * Builds one day cell of the attendance stamp grid, for day index id. The constructor looks up
 * every reward whose rewardId equals id and adds an icon, a count and a label chosen by its kind.
 * It then adds a themed background, a hidden stamp, and start markers on the first day. Finally,
 * it hides the background for days up to the stamp total. The file names are built from
 * GameConfig.eventTheme, so each theme needs its own images.
 */
package app.event;

import android.graphics.Color;

import app.controller.MainController;
import app.config.GameConfig;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;

public class RewardStampView extends Sprite{
    public EventInfo state;
    public Sprite background,stampView;
    public RewardStampView(final String textureName, final float x, final float y, final int widthPx, final int heightPx, final MainController engine,AttendanceView parent,int id) {
        super(textureName, x, y, widthPx, heightPx, engine);
        state = engine.serverController.eventInfo;
        // Every reward sharing this id is added, so two matching entries stack their children in
        // one cell.
        for (int i = 0; i< state.rewards.size();i++){
            RewardEntry reward = state.rewards.get(i);
            if (reward.rewardId == id){
                switch(state.rewards.get(i).kind){
                    case "CHAR":
                        // For CHAR, amount is the character number inserted into the body image
                        // path.
                        int j = reward.amount;
                        int cID = textureManager.getTextureId("image/menu/97_char_body/co_ch"+String.valueOf(j)+".png");
                        Sprite char_bg = new Sprite(engine);
                        char_bg.setup(cID,-15,19,158,105,engine);
                        char_bg.setScale(0.8f);
                        TextBlock nameBox = new TextBlock(78,43,39,30,engine);
                        nameBox.setStroke(3, Color.BLACK);
                        // The count label shows "X" with the event-wide rewardNum, not this
                        // reward's amount.
                        StringHelper.appendAndSetFlag(new StringBuilder().append("X"), state.rewardNum, nameBox, 24, true);
                        // The description holds the Korean text before "|" and the other-language
                        // text after it. When not in Korean, a description without "|" throws
                        // ArrayIndexOutOfBoundsException.
                        String[] desc = reward.description.split("\\|");
                        desc[0] = GameConfig.isKorean()?desc[0]:desc[1];
                        // The literal <br> tags become real line breaks for the fitted text block.
                        desc[0] = desc[0].replace("<br>","\n");
                        TextBlock detailBox = new TextBlock(23,73,89,45,engine);
                        detailBox.setStroke(5, Color.BLACK);
                        detailBox.setTextFitted(desc[0], 16, true);
                        insertChild(char_bg);
                        insertChild(detailBox);
                        insertChild(nameBox);
                        break;
                    case "ITEM":
                        String itemNum = reward.amount+"";
                        // The first two digits of amount choose the small item icon, e.g. 1203
                        // gives itemsm_12.png. An amount under 10 throws
                        // StringIndexOutOfBoundsException.
                        String item = itemNum.substring(0,2);
                        int iID = textureManager.getTextureId("image/menu/24_itemsm/itemsm_"+item+".png");
                        Sprite item_bg = new Sprite(engine);
                        item_bg.setup(iID,23,31,80,80,engine);
                        item_bg.setScale(0.7f);
                        TextBlock itemBox = new TextBlock(78,43,39,30,engine);
                        itemBox.setStroke(3, Color.BLACK);
                        StringHelper.appendAndSetFlag(new StringBuilder().append("X"), state.rewardNum, itemBox, 24, true);
                        desc = reward.description.split("\\|");
                        desc[0] = GameConfig.isKorean()?desc[0]:desc[1];
                        desc[0] = desc[0].replace("<br>","\n");
                        TextBlock detailBox2 = new TextBlock(23,73,89,45,engine);
                        detailBox2.setStroke(5, Color.BLACK);
                        detailBox2.setTextFitted(desc[0], 16, true);
                        insertChild(item_bg);
                        insertChild(detailBox2);
                        insertChild(itemBox);
                        break;
                    case "GOLD":
                        TextBlock textBox;
                        Sprite coin;
                        int gID = textureManager.getTextureId("image/menu/23_mailbox/mailbox_reward_gold.png");
                        // The xmas and lunar themes share one layout: the coin near the top and
                        // the amount below it with a brown stroke.
                        if (GameConfig.eventTheme.equals("xmas")){
                            coin = new Sprite(engine);
                            coin.setup(gID,19,3,35,35,engine);
                            textBox = new TextBlock(0,40-8,75,29,engine);
                            textBox.setStroke(3, Color.parseColor("#872101"));

                        }
                        else if (GameConfig.eventTheme.equals("lunar")){
                            coin = new Sprite(engine);
                            coin.setup(gID,19,3,35,35,engine);
                            textBox = new TextBlock(0,40-8,75,29,engine);
                            textBox.setStroke(3, Color.parseColor("#872101"));
                        }
                        else {
                            coin = new Sprite(engine);
                            coin.setup(gID,35,48,35,35,engine);
                            textBox = new TextBlock(60,49,38,32,engine);
                            textBox.setStroke(3, Color.WHITE);
                        }

                        textBox.setTextColorName("#ff0000");
                        textBox.setTextFitted(String.valueOf(reward.amount),20,true);
                        insertChild(coin);
                        insertChild(textBox);
                        break;
                    case "RUBY":
                        int rID = textureManager.getTextureId("image/menu/23_mailbox/mailbox_reward_ruby.png");
                        Sprite ruby = new Sprite(engine);
                        // Ruby is placed from the cell size, so the icon and number stay centred
                        // whatever widthPx and heightPx are.
                        ruby.setup(rID,width/2-33,height/2-17,35,35,engine);
                        TextBlock rubyBox = new TextBlock(width/2-6,height/2-17,38,32,engine);
                        rubyBox.setStroke(3, Color.WHITE);
                        rubyBox.setTextColorName("#ff0000");
                        rubyBox.setTextFitted(String.valueOf(reward.amount),20,true);
                        insertChild(ruby);
                        insertChild(rubyBox);
                        break;
                    case "BP":
                        int bID = textureManager.getTextureId("image/menu/23_mailbox/mailbox_reward_bp.png");
                        Sprite bp = new Sprite(engine);
                        bp.setup(bID,35,48,35,35,engine);
                        TextBlock bpBox = new TextBlock(60,49,38,32,engine);
                        bpBox.setStroke(3, Color.WHITE);
                        bpBox.setTextColorName("#ff0000");
                        bpBox.setTextFitted(String.valueOf(reward.amount),20,true);
                        insertChild(bp);
                        insertChild(bpBox);
                        break;
                }
            }
        }

        String bgSrc = StringHelper.appendTwoStrings(StringHelper.newBuilderFrom("sevent_daily_dark_"), GameConfig.eventTheme, ".png");
        // Same test as AttendanceView.isRewardDay(id). Reward days get the dim background instead
        // of the dark daily one.
        if (parent.rewardDays.contains(id+1))
            bgSrc = StringHelper.appendTwoStrings(StringHelper.newBuilderFrom("sevent_reward_dim_"), GameConfig.eventTheme, ".png");
        background = new Sprite(bgSrc,0,0,widthPx,heightPx,engine);
        insertChild(background);
        // Reward days place the stamp further into the cell than ordinary days.
        if (parent.rewardDays.contains(id+1)){
            stampView = new Sprite(StringHelper.appendTwoStrings(StringHelper.newBuilderFrom("sevent_stamp_"), GameConfig.eventTheme, ".png"), 31, 27, 72, 72, engine);
        }
        else
        {
            stampView = new Sprite(StringHelper.appendTwoStrings(StringHelper.newBuilderFrom("sevent_stamp_"), GameConfig.eventTheme, ".png"), 2, -4, 72, 72, engine);
        }
        // Pivot at the stamp's centre so a rotation turns it about its middle.
        stampView.setPivot(stampView.pivotCenterX,stampView.pivotCenterY);
        // Hidden when built, and shown only when something later sets it visible.
        stampView.setVisible(false);
        insertChild(stampView);


        // Day 0 gets the start plane and a Korean or English start caption, and no background.
        if(id==0) {
            Sprite start_img = new Sprite("sevent_start_plan.png", 58, 0, 44, 49, engine);
            Sprite start_txt;
            if (GameConfig.isKorean()) {
                start_txt = new Sprite("sevent_start_kr.png", 9, 45, 113, 39, engine);
            } else {
                start_txt = new Sprite("sevent_start_en.png", 9, 45, 113, 39, engine);
            }
            insertChild(start_img);
            insertChild(start_txt);
            background.setVisible(false);
        }
        // For example, with totalStamp 3 and stampGetMax 30, cells 0 to 3 lose their background.
        // Once totalStamp exceeds stampGetMax, no cell is hidden by this test.
        if(state.totalStamp<=state.stampGetMax && id<=state.totalStamp ){
            background.setVisible(false);
        }



    }
}
