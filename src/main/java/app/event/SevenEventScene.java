/*
 * Builds the full-screen attendance stamp popup. It holds an AttendanceView background with 36
 * stamp markers laid along a path, a title, a countdown bar, a close button, and a hidden
 * SpecialGoodsPanel that a stamp bar button opens. Which stamps show is decided from the view's
 * state when the scene is built: stamps already shown appear still, and newly earned ones get an
 * animation. checkHold forwards each tick to the AttendanceView, and release tears both children
 * down before a final GameData call.
 */
package app.event;

import app.anim.base.AnimationBase;
import app.ui.menu.popup.ButtonAction;
import app.config.GameConfig;
import app.controller.MainController;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import app.data.GameData;
import app.text.TextBlock;
import app.util.StringHelper;
import f.b.util.FloatPoint;

import java.util.ArrayList;
import java.util.Objects;

public class SevenEventScene extends PopupView {

    /**
     * Taken from engine.serverController and used only in release.
     */
    public GameData gameData;

    public SpecialGoodsPanel specialGoodsPanel;
    public AttendanceView attendanceView;

    public SevenEventScene(float x, float y, int width, int height, MainController engine) {
        super(x, y, width, height, engine);
        this.gameData = engine.serverController;
        this.attendanceView = new AttendanceView(0, 0, 1280, 720, engine);
        insertChild(this.attendanceView);

        AttendanceView view = this.attendanceView;
        Objects.requireNonNull(view);
        view.setTextureName("sevent_bg_" + GameConfig.eventTheme + ".jpg");

        // 스템프 위치 목록.
        StringHelper.addPoint(113, 0, view.points = new ArrayList<>());
        StringHelper.addPoint(83, 114, view.points);
        StringHelper.addPoint(53, 175, view.points);
        StringHelper.addPoint(36, 242, view.points);
        StringHelper.addPoint(24, 306, view.points);
        StringHelper.addPoint(83, 411, view.points);
        StringHelper.addPoint(212, 460, view.points);
        StringHelper.addPoint(253, 401, view.points);
        StringHelper.addPoint(252, 284, view.points);
        StringHelper.addPoint(279, 211, view.points);
        StringHelper.addPoint(317, 146, view.points);
        StringHelper.addPoint(392, 79, view.points);
        StringHelper.addPoint(518, 159, view.points);
        StringHelper.addPoint(457, 226, view.points);
        StringHelper.addPoint(480, 358, view.points);
        StringHelper.addPoint(511, 435, view.points);
        StringHelper.addPoint(612, 451, view.points);
        StringHelper.addPoint(641, 324, view.points);
        StringHelper.addPoint(685, 266, view.points);
        StringHelper.addPoint(651, 195, view.points);
        StringHelper.addPoint(660, 123, view.points);
        StringHelper.addPoint(680, 11, view.points);
        StringHelper.addPoint(805, 20, view.points);
        StringHelper.addPoint(839, 66, view.points);
        StringHelper.addPoint(903, 181, view.points);
        StringHelper.addPoint(872, 242, view.points);
        StringHelper.addPoint(882, 298, view.points);
        StringHelper.addPoint(865, 421, view.points);
        StringHelper.addPoint(893, 498, view.points);
        StringHelper.addPoint(969, 499, view.points);
        StringHelper.addPoint(1086, 423, view.points);
        StringHelper.addPoint(1119, 365, view.points);
        StringHelper.addPoint(1146, 306, view.points);
        StringHelper.addPoint(1126, 241, view.points);
        StringHelper.addPoint(1041, 135, view.points);
        view.points.add(new FloatPoint(1087, 22));
        new ArrayList<>();
        // Days that isRewardDay accepts use the larger theme-specific light image (134 by 131);
        // every other day uses the shared 75 by 64 image.
        for (int i = 0; i < view.points.size(); i++) {
            String image;
            int imageWidth;
            int imageHeight;
            if (view.isRewardDay(i)) {
                image = StringHelper.appendTwoStrings(StringHelper.newBuilderFrom("sevent_reward_light_"), GameConfig.eventTheme, ".png");
                imageWidth = 134;
                imageHeight = 131;
            } else {
                image = "sevent_daily_light.png";
                imageWidth = 75;
                imageHeight = 64;
            }
            RewardStampView marker = new RewardStampView(image, view.points.get(i).x, view.points.get(i).y, imageWidth, imageHeight, view.engine, view, i);
            view.insertChild(marker);
            // 이미 보여진 스템프는 그대로, 새로 받은 스템프는 연출과 함께 표시.
            if (i > 0 && i <= view.state.showStamp) {
                marker.stampView.setVisible(true);
            } else if (i > 0 && i <= view.state.totalStamp) {
                marker.stampView.setVisible(true);
                StampAnimationConfig effect = new StampAnimationConfig(marker);
                marker.stampView.attachAnimator(effect);
            }
        }
        Sprite title = new Sprite(GameConfig.isKorean() ? StringHelper.appendTwoStrings(StringHelper.newBuilderFrom("sevent_title_kr_"), GameConfig.eventTheme, ".png")
                : StringHelper.appendTwoStrings(StringHelper.newBuilderFrom("sevent_title_en_"), GameConfig.eventTheme, ".png"), 398, 509, 469, 152, view.engine);
        view.insertChild(title);
        Sprite timeBar = new Sprite(StringHelper.appendTwoStrings(StringHelper.newBuilderFrom("sevent_lefttime_bar_"), GameConfig.eventTheme, ".png"), 402, 671, 476, 39,
                view.engine);
        view.insertChild(timeBar);
        view.timerLabel = new TextBlock(15, 0, 445, 39, view.engine);
        // Only the normal theme gets dark text; xmas, lunar and any other theme fall through to
        // white.
        switch (GameConfig.eventTheme) {
            case "normal":
                view.timerLabel.setTextColorName("#323232");
                break;
            case "xmas":
            case "lunar":
                view.timerLabel.setTextColorName("#ffffff");
                break;
            default:
                view.timerLabel.setTextColorName("#ffffff");
                break;
        }
        timeBar.insertChild(view.timerLabel);
        // The view gets its own copy of the remaining time from its state, and running is switched
        // on before the first text update.
        long remaining = view.remainingMillis = view.state.remainingMillis;
        view.running = true;
        view.updateTimerText(remaining);

        Sprite closeButton = new Sprite("sevent_quit_bt.png", 1207, 14, 58, 58, engine);
        // While the special goods panel is open, this close button does nothing, so the panel has
        // to be closed first through its own button.
        closeButton.setClickAction(new ButtonAction(engine){
            @Override
            public void reset(){
                if(!specialGoodsPanel.visible){
                    super.reset();
                }
            }
        });
        this.insertChild(closeButton);
        this.buttons.add(closeButton);

        // The panel starts hidden. Only the stamp bar below shows it, and only its own close
        // button hides it. That close button joins buttons like the other clickable sprites.
        if(this.specialGoodsPanel == null) {
            this.specialGoodsPanel = new SpecialGoodsPanel(GameConfig.isKorean() ? "sevent_popup_kr.png" : "sevent_popup_en.png", 295, 190, 691, 348,
                    engine);
            this.specialGoodsPanel.closeButton.setClickAction(new AnimationBase(){
                @Override
                public void reset(){
                    specialGoodsPanel.visible = false;
                }

            });
            this.insertChild(this.specialGoodsPanel);
            this.buttons.add(this.specialGoodsPanel.closeButton);
            this.specialGoodsPanel.visible = false;
        }

        StringBuilder stampBarImg = new StringBuilder();
        if(GameConfig.isKorean()) {
            stampBarImg.append("sevent_getstamp_bar_kr.png");
        }else {
            stampBarImg.append("sevent_getstamp_bar_en.png");
        }
        Sprite stampBar = new Sprite(stampBarImg.toString(), 1034, 657, 212, 38, engine);
        stampBar.setClickAction(new AnimationBase() {
            @Override
            public void reset(){
                specialGoodsPanel.visible = true;
            }
        });
        this.insertChild(stampBar);
        this.buttons.add(stampBar);
    }

    @Override
    public void checkHold(){
        this.attendanceView.checkHold();
    }

    @Override
    public void release() {
        // Both children are released before their references are cleared, so a second call to
        // release would fail on the null fields.
        this.attendanceView.release();
        this.specialGoodsPanel.release();
        this.attendanceView = null;
        this.specialGoodsPanel = null;
        // The stamps seen so far are marked shown, so only later ones animate next time.
        gameData.loadEventInfo("SHOW");
    }
}
