/*
 * Builds and drives the stage-selection screen for one map. initialize reads mapNum from the
 * incoming ExtraData and lays out the background, the title, the map image, a 4x5 grid of
 * StageButtons for that map's 20 stages, the bottom navigation buttons, a concept box or gold-man
 * info, a notice, and the auto-play control. Each stage button carries a StageEnterAction that
 * calls back into canEnterStage and enterStage. enterStage writes the chosen stage into stateData,
 * the same map that the guide and medal actions write, and moves to mapView. Focus moves through
 * two linked ButtonGrids driven by onKeyEvent. Many public fields exist so the action classes in
 * this package can read or replace them.
 */
package app.stage;

import android.graphics.Color;
import android.view.KeyEvent;

import java.util.ArrayList;

import app.anim.base.AnimationBase;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.ui.menu.popup.ButtonAction;
import app.cache.grade.GradeTable;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.error.ContextualException;
import app.focus.ButtonGrid;
import app.name.AutoPlayDialog;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;
import f.b.util.FloatPoint;
import f.b.util.IntPoint;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

public class StageMapScreen extends GameScreen {
    /**
     * 1-based map number set in initialize. It selects stages (mapNum-1)*20+1 through mapNum*20,
     * so map 3 covers stages 41 to 60.
     */
    public int mapNum;
    /**
     * 1-based stage number. In initialize, the button whose stage matches it becomes the focused
     * button.
     */
    public int selectedStage;
    public int addGauge;
    /**
     * Cleared at the start of initialize and set only if a button in the grid matches
     * selectedStage.
     */
    public StageButton selectedButton;
    public Sprite conceptBox;
    public MapConceptLayer conceptPop;
    /**
     * Set to mapNum in initialize and read by both concept box actions when they open the popup.
     */
    public int conceptMapNum;
    public Sprite goldManInfo;

    public Sprite autoPlayButton;
    public TextBlock autoPlayLabel;
    public Sprite autoPlayDateBox;
    public TextBlock autoPlayDateLabel;
    /**
     * Assigned by FirstVisitTipAction each time it builds the auto-play dialog.
     */
    public AutoPlayDialog tutorialPopup;

    public StageMapScreen(MainController m) {
        super(m);
        screenName = "3_stage";
    }

    @Override
    public boolean isBlocking() {
        // Each call installs a fresh root click action that returns to the main view. The false
        // result reports the screen as non-blocking.
        rootView.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                reloadScene();
            }
        });
        return false;
    }

    @Override
    public void reloadScene() {
        // Passes null extra data, so the main view receives nothing from this screen; used by the
        // previous button and by the root click.
        engine.transitionScene(self, engine.mainView, null);
    }

    @Override
    public void update() {
        super.update();
    }

    public boolean canEnterStage(StageDesign sd) {
        // Tokens are indexed by stageNum - 1. Any stage whose token is not "T" may be entered
        // without the flag check below.
        if (!(GameData.instance.tiles.tokens.get(sd.stageNum - 1).equals("T"))) return true;
        boolean result = false;
        try {
            String flag = dataStore.getFlag();
            // The nested ifs pair each else with the nearest if. A flag of "true" allows entry,
            // and "false" allows it only below GameConfig.minStage. For example, with minStage
            // 100, stage 55 passes and stage 120 fails; any other flag value fails.
            if (!flag.equals("true")) if (!flag.equals("false") || sd.stageNum >= GameConfig.minStage) result = false;
            else result = true;
            else result = true;
        } catch (ContextualException e) {
            // When reading the flag throws, result keeps its false start value, so the stage
            // counts as not enterable.
            e.printStackTrace();
        }
        return result;
    }

    public void showConceptPop(int mapNo) {
        // The image name is fixed for both concept maps; only the mapNo argument differs between
        // them.
        conceptPop = new MapConceptLayer(
                "14map_concept_pop.png",
                mapNo,
                139.0f,
                36.0f,
                1003,
                589,
                gameContext);
        // The popup action adds nothing beyond ButtonAction's own reset.
        conceptPop.setAction(new ButtonAction(gameContext) {
            @Override
            public void reset() {
                super.reset();
            }
        });
        engine.popPopup(conceptPop);
    }

    public void enterStage(StageDesign sd, int mapNo) {
        // checkRunCount can veto entry; in that case stateData is left as it was and no scene
        // change happens.
        if (!sd.checkRunCount(gameContext)) return;
        self.stateData.data.put("stageDesign", sd);
        self.stateData.data.put("mapNum", mapNo);
        // The gameMode key is always written as 0 here, so a previous value in the shared
        // stateData is overwritten.
        self.stateData.data.put("gameMode", 0);
        engine.transitionScene(self, engine.mapView, self.stateData);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
    }

    @Override
    public void render(float[] matrix) {
        super.render(matrix);
    }

    @Override
    public void initialize(ExtraData extraData) {
        super.initialize(extraData);
        // The value is unboxed from Integer, so a missing "mapNum" key throws NullPointerException
        // and another type throws ClassCastException.
        mapNum = (int) extraData.data.get("mapNum");
        selectedButton = null;
        // 맵 이미지 레이아웃
        FloatPoint mapNamePos= new FloatPoint(51,229);
        IntPoint mapImageSize = new IntPoint(453,338);
        FloatPoint buttonPos = new FloatPoint(116, 219);
        // 맵 배경 이미지
        String bgPath;
        // Maps 11 and above switch the background and the layout. Here mapNamePos positions the
        // map image and buttonPos positions the map name text.
        if (mapNum >= 11) {
            bgPath = "sm_bg3.jpg";
            mapNamePos = new FloatPoint(70, 130);
            mapImageSize = new IntPoint(422,402);
            buttonPos = new FloatPoint(103, 277);
        } else bgPath = "sm_bg.jpg";
        int bgTex = textureManager.loadTextureId("image/menu/2_map/" + bgPath);
        Sprite bgSprite = new Sprite(gameContext);
        bgSprite.initSprite(bgTex, 0, 0, 1280, 720, gameContext);
        allViews.add(bgSprite);

        // 스테이지 타이틀
        TextBlock titleText = new TextBlock(467, 51, 347, 57, gameContext);
        titleText.setStroke(7, 0xFF000000);
        titleText.setTextFitted(resources.getString(R.string.stage_title), 35, true);
        allViews.add(titleText);

        // Only on the test server does the title become touchable; each tap steps the stored stage
        // back by one through PrevStageAction.
        if (GameConfig.isTestServer()) {
            titleText.setClickAction(new PrevStageAction(this));
            if (!touchableViews.contains(titleText)) touchableViews.add(titleText);
        }

        // 맵 이미지 표시
        Sprite mapImage = new Sprite(
                StringHelper.appendIntAndString(
                        StringHelper.newBuilderFrom("ss_map"), mapNum, ".png"
                ),
                        mapNamePos.x,
                        mapNamePos.y,
                mapImageSize.x,
                mapImageSize.y,
                gameContext);
        // For maps 11 and above the image is rebuilt 40 pixels lower, replacing the one built just
        // above.
        if (mapNum >= 11) mapImage = new Sprite(
                StringHelper.appendIntAndString(
                        StringHelper.newBuilderFrom("ss_map"), mapNum, ".png"
                ),
                mapNamePos.x,
                mapNamePos.y+40,
                mapImageSize.x,
                mapImageSize.y,
                gameContext);


        // 맵 이름 텍스트
        TextBlock mapNameText = new TextBlock(buttonPos.x, buttonPos.y, 183, 43, gameContext);
        // mapNames is indexed by mapNum - 1 and must hold at least mapNum entries.
        mapNameText.setTextFitted(GameConfig.mapNames.get(mapNum - 1), 30, true);
        mapImage.insertChild(mapNameText);
        allViews.add(mapImage);

        // 스테이지 그리드 (4x5)
        GradeTable gradeTable = GameData.instance.tiles;
        // Copy of the grade tokens, one per stage, indexed like GameConfig.stageDesignList.
        ArrayList<String> mapGrade = new ArrayList(gradeTable.tokens);
        Sprite[][] stageGrid = new Sprite[4][5];
        StageButton rewardButton = null;
        // Rows are 111 pixels apart and columns 128 apart, and odd rows shift 64 pixels right. For
        // example, row 1, column 0 lands at x 580 and y 258.
        for (int y = 0; y < 4; y++) {
            float posX = 0.0f;
            float posY = (y * 111) + 147.0f;
            if (y % 2 != 0) posX = 64;
            for (int x = 0; x < 5; x++) {
                StageButton btn = new StageButton((x * 128) + 516.0f + posX,
                        posY, 113, 129, this);

                // Zero-based stage index. Map 3, row 2, col 4 gives 40 + 10 + 4 = 54, which is
                // stage 55. GameConfig.stageDesignList and the tokens need at least mapNum*20 entries.
                int stageNum = ((mapNum - 1) * 20) + ((y * 5) + x);
                btn.setStageInfo(GameConfig.stageDesignList.get(stageNum));

                // stageNum is zero-based, so 1 is added before comparing it with the 1-based
                // selectedStage.
                if (selectedStage == stageNum + 1) selectedButton = btn;

                String token = mapGrade.get(stageNum);
                btn.applyState(token);
                // Buttons are visited row by row, so if several tokens are "T", the last one
                // becomes rewardButton.
                if (token.equals("T")) rewardButton = btn;

                int maxStage = GameData.instance.getTileCount();

                // Progress text appears only on reward stages the player has reached, meaning the
                // tile count is at least the stage number.
                if (GameConfig.rewardStages.contains(btn.stageInfo.stageNum)) {
                    if (maxStage >= btn.stageInfo.stageNum) {
                        // 도달한 보상 스테이지에 진행도 텍스트 추가
                        if (btn.stageInfo.stageNum == 290) {
                            btn.extraButton = new TextBlock(-1, 44, 89, 50, 27, btn.engine);
                            if (!GameConfig.isEnglishOrKorean())
                                btn.extraButton.setStroke(5, 0xFF000000);

                            // The builder starts with the server clear count and a slash and is
                            // passed with GameConfig.statCount to set the label text.
                            StringHelper.appendAndSetFlag(new StringBuilder().append(btn.engine.serverController.getClearCount(btn.stageInfo.stageNum)).append("/"), GameConfig.statCount, btn.extraButton, 20, true);
                            btn.extraButton.setTextColorName("#ffffff");
                        } else {
                            btn.extraButton = new TextBlock(-1, 33, 80, 48, 37, btn.engine);
                            if (!GameConfig.isEnglishOrKorean())
                                btn.extraButton.setStroke(5, 0xFF000000);

                            StringHelper.appendAndSetFlag(new StringBuilder().append(btn.engine.serverController.getClearCount(btn.stageInfo.stageNum)).append("/"), GameConfig.statCount, btn.extraButton, 20, true);
                            btn.extraButton.setTextColorName("#e4e4e4");
                        }
                        // This stroke of 10 overrides the stroke of 5 set above for non-English,
                        // non-Korean locales.
                        btn.extraButton.setStroke(10, 0xFF000000);
                        btn.insertChild(btn.extraButton);
                    }
                }

                // Each button gets its own action instance, and the action reads its StageDesign
                // from the "stageDesign" param.
                AnimationBase buttonAction = new StageEnterAction(this, self);
                buttonAction.params.put("stageDesign", btn.stageInfo);
                buttonAction.params.put("mapNum", mapNum);
                btn.setClickAction(buttonAction);
                allViews.add(btn);
                stageGrid[y][x] = btn;
            }
        }

        // 네비게이션 버튼 (이전, 메달, 가이드)
        float[] buttonPositions = new float[]{324, 532, 740};
        float[] buttonPositions2 = new float[]{418, 646};
        // 레이아웃에 따라 버튼 위치 선택
        if (GameData.instance.wallet.getLevel() > GameConfig.layoutLevelThreshold ||
                mapNum != 1) {
            buttonPositions = buttonPositions2;
        }

        // 이전 버튼
        Sprite prevButton = new TextBlock("co_leftbt.png", buttonPositions[0], 630, 216, 71, gameContext);
        prevButton.setDisabled(true);
        prevButton.setClickAction(new ReturnMapAction(this, self));
        TextBlock prevButtonLabel = new TextBlock(56, 11, 144, 43, gameContext);
        prevButtonLabel.setStroke(5, 0xFF000000);
        prevButtonLabel.setTextResource(R.string.btn_prev, 26);
        prevButton.insertChild(prevButtonLabel);
        allViews.add(prevButton);
        if (!touchableViews.contains(prevButton)) touchableViews.add(prevButton);

        // 메달 보기 버튼
        Sprite medalButton = new Sprite("co_button2.png", buttonPositions[1], 629, 216, 71, gameContext);
        TextBlock medalButtonLabel = new TextBlock(36, 12, 144, 43, gameContext);
        medalButtonLabel.setStroke(5, 0xFF000000);
        String medalText = resources.getString(R.string.btn_medal_show);
        // The fitted size is reduced by 2 more, so the medal label is drawn slightly smaller than
        // the size that fits the width.
        int fittedSize = fitTextSize(26, medalText, medalButtonLabel.width);
        medalButtonLabel.setTextResource(R.string.btn_medal_show, fittedSize - 2);
        medalButton.insertChild(medalButtonLabel);
        if (!touchableViews.contains(medalButton)) touchableViews.add(medalButton);
        medalButton.setClickAction(new MedalShowAction(this, self));
        allViews.add(medalButton);

        Sprite[] bottomButtons;

        // The array length chooses the layout, and bottomButtons keeps the same left-to-right
        // order for the navigation grid.
        if (buttonPositions.length == 3) {
            // 가이드 스테이지 버튼
            Sprite nextButton = new Sprite("co_rightbt.png", buttonPositions[2], 630, 216, 71, gameContext);
            nextButton.setClickAction(new GuideStageAction(this, self));
            TextBlock nextButtonLabel = new TextBlock(16, 12, 144, 43, gameContext);
            nextButtonLabel.setStroke(5, 0xFF000000);
            nextButtonLabel.setTextResource(R.string.guide_stage_btn, 26);
            nextButton.insertChild(nextButtonLabel);
            allViews.add(nextButton);
            if (!touchableViews.contains(nextButton)) touchableViews.add(nextButton);
            bottomButtons = new Sprite[]{prevButton, medalButton, nextButton};
        } else {
            bottomButtons = new Sprite[]{prevButton, medalButton};
        }

        // 그리드 설정
        ButtonGrid stageGridHelper = overlay.createGrid(stageGrid);
        Sprite firstButton = stageGridHelper.findFocusable();
        // Initial focus goes first to selectedButton, then to rewardButton, then to the first
        // focusable button. The grid's focused field is set only in the first two cases.
        if (selectedButton != null) {
            setFocusedView(selectedButton);
            stageGridHelper.focused = selectedButton;
        } else if (rewardButton != null) {
            setFocusedView(rewardButton);
            stageGridHelper.focused = rewardButton;
        } else {
            setFocusedView(firstButton);
        }

        ButtonGrid navButtonGrid = overlay.createGrid(new Sprite[][]{bottomButtons});
        // Linking the stage grid and the bottom row lets directional keys move focus between them.
        overlay.linkGrids(stageGridHelper, navButtonGrid);
        createStatusBar();
        // conceptMapNum must be set before a concept box can be tapped, because both concept
        // actions read it.
        conceptMapNum = mapNum;
        if (mapNum == 14) {
            conceptBox = new Sprite(GameConfig.isKorean() ?
                    "14map_concept_box.png" : "14map_concept_box_en.png", 46, 610, 370, 80, gameContext);
            conceptBox.setClickAction(new ConceptBox14Action(this));
            addTouchable(conceptBox);
            allViews.add(conceptBox);
        } else if (mapNum == 15) {
            conceptBox = new Sprite(GameConfig.isKorean() ?
                    "15map_concept_box.png" : "15map_concept_box_en.png", 46, 610, 370, 80, gameContext);
            conceptBox.setClickAction(new ConceptBox15Action(this));
            addTouchable(conceptBox);
            allViews.add(conceptBox);
        }

        // Maps 14 and 15 show a concept box in the bottom-left area; every other map gets the
        // gold-man sprite there instead.
        if (mapNum != 14 && mapNum != 15) {
            int firstStage = ((mapNum - 1) * 20) + 1;
            int lastStage = ((mapNum - 1) * 20) + 20;
            // True only when the map's whole range lies inside the gold-man range. For map 3 (41
            // to 60), the range 41 to 80 shows the sprite, but 50 to 80 hides it.
            boolean goldManMap = GameConfig.goldManFirstStage <= firstStage && firstStage <= GameConfig.goldManLastStage
                    && GameConfig.goldManFirstStage <= lastStage && lastStage <= GameConfig.goldManLastStage;
            goldManInfo = new Sprite(resources.getString(R.string.ss_goldmaninfo),
                    0, 566, 413, 134, gameContext);
            goldManInfo.setVisible(goldManMap);
            allViews.add(goldManInfo);
        }

        // The notice is always built and shown only on the map equal to GameConfig.noticeMap.
        boolean isMap12VisitRequired = GameConfig.noticeMap == mapNum;

        MultiLineText map12NoticeBox = new MultiLineText(73, 497, 408, 52, gameContext);
        map12NoticeBox.setStroke(4, 0xFF000000);
        map12NoticeBox.setText(GameConfig.autoPlayNotice, 16, Color.parseColor("#00ff5a"));
        map12NoticeBox.visible = isMap12VisitRequired;
        allViews.add(map12NoticeBox);

        // 자동 플레이 버튼
        autoPlayButton = new Sprite("ss_autoplaybt.png", 24, 113, 213, 72, gameContext);
        allViews.add(autoPlayButton);
        TextBlock autoPlayLabelText = new TextBlock(76, 3, 137, 33, gameContext);
        if(!GameConfig.isEnglishOrKorean())autoPlayLabelText.setStroke(5, 0xFF000000);
        autoPlayLabelText.setTextResourceWrapped(R.string.setting_item_title_07, 20, true);
        autoPlayButton.insertChild(autoPlayLabelText);

        // 자동 플레이 상태 표시
        autoPlayLabel = new TextBlock("ss_autoplaybt_on.png", 96, 37, 97, 26, gameContext);
        // A setting of "1" shows a red ON; any other value shows a black OFF, the same rule
        // AutoPlayToggleAction applies after a toggle.
        autoPlayLabel.setTextColorName(GameData.instance.wallet.autoPlaySetting.equals("1") ? "#ba0000" : "#000000");
        autoPlayLabel.setTextFitted(GameData.instance.wallet.autoPlaySetting.equals("1") ? "ON" : "OFF", 20, true);
        autoPlayButton.insertChild(autoPlayLabel);
        // 자동 플레이 날짜 표시
        autoPlayDateBox = new Sprite("ss_autoplaybt_datebox.png", 0, 64, 213, 49, gameContext);
        autoPlayDateLabel = new TextBlock(0, 11, 213, 38, gameContext);

        autoPlayDateLabel.setTextColorName( "#ba0000");
        // The remaining-time text is filled in even when the date box stays hidden.
        String formattedDate = gameContext.scoreController.remainText();
        autoPlayDateLabel.setTextFitted(formattedDate, 20, true);
        autoPlayDateBox.insertChild(autoPlayDateLabel);
        autoPlayDateBox.setVisible(false);
        autoPlayButton.insertChild(autoPlayDateBox);
        // 초기 자동 플레이 설정
        if (gameContext.userController.autoPlayEnabled) {
            autoPlayDateBox.setVisible(true);
            autoPlayButton.setClickAction(new AutoPlayToggleAction(this));
            addTouchable(autoPlayButton);

        } else {
            autoPlayButton.setClickAction(new FirstVisitTipAction(this));
            addTouchable(autoPlayButton);
        }
    }

    @Override
    public void loadTextureSet() {
        super.loadTextureSet();
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
        // Every key code is logged before dispatch.
        StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");
        // Codes 19 to 23 are Android's D-pad up, down, left, right and center codes; they move or
        // select focus through the overlay.
        if (23 == keyCode) {
            overlay.select();
        } else if (19 == keyCode) {
            overlay.moveUp();
        } else if (20 == keyCode) {
            overlay.moveDown();
        } else if (21 == keyCode) {
            overlay.moveLeft();
        } else if (22 == keyCode) {
            overlay.moveRight();
        } else if (89 == keyCode ||
                86 == keyCode ||
                85 == keyCode ||
                90 == keyCode) {
            // 미디어 키는 처리하지 않음
        } else if (4 == keyCode) {
            rootView.goBack();
        } else if (142 == keyCode) engine.showProgressBar();
    }
}
