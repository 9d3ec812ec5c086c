/*
 * Builds and fills one character card for the team screen. The constructor creates every child
 * view once at fixed offsets inside the card. It registers the click, press and hold actions and a
 * hidden check icon for sell mode, then adds the card to the renderer's updatable views. bind
 * copies a Unit's data into those views and picks one of three colour schemes. setSelected swaps
 * the check icon and dim overlay, but only while the screen is in sell mode. release frees the
 * body image, badge and bar and drops the text blocks' textures.
 */
package app.team.card;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.battle.unit.CharacterData;
import app.cache.gear.GearStats;
import app.cache.gear.Unit;
import app.config.GameConfig;
import app.controller.MainController;
import app.item.model.ItemData;
import app.item.model.ItemInstance;
import app.gl.DataTable;
import app.scene.sprite.ColorFillView;
import app.scene.sprite.RoundRectView;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import f.b.util.NumberUtil;
import zennodex.mobile.eldorado.R;

import java.util.ArrayList;

// ================================================================
// 캐릭터 카드 하나를 담당하는 UI 뷰
// ================================================================
public class CharacterCardView extends Sprite {

    // ── 상태 아이콘 이미지 파일명 ─────────────────────────────────────────────
    public String selectedIcon = "it_checkbox_large_select.png"; // "체크된 상태" 아이콘
    /**
     * Both icon file names are resolved under image/menu/24_item_combine/ whenever the check
     * icon's texture is set, and cardIcon.name is kept equal to whichever of the two is currently
     * shown.
     */
    public String icon = "it_checkbox_large.png";             // "체크되지 않은 상태" 아이콘

    // 다른 클래스에서 "나 자신" 을 참조할 때 쓰는 변수
    public CharacterCardView cardSelf;

    // 이 카드가 속한 팀 화면
    public TeamScreen screen;

    // ── UI 컴포넌트들 ──────────────────────────────────────────────────────

    // 카드 우측 상단 알림 아이콘 (178, 5)
    public Sprite noticeIcon;

    // 선택되지 않은 카드를 덮는 어두운 오버레이
    public Sprite dimImage;

    // 팀 편성 표시 아이콘 (-12, -7)
    public TextBlock selectLabel;

    // 카드 맨 위에 덧붙는 팀 편성 표시 아이콘 (-12, -7)
    public TextBlock selectHint;

    // 별 등급 아이콘 이미지 (58, 8)
    public Sprite starIcon;

    // 캐릭터 전신 이미지 (24, 64)
    public Sprite bodyImage;

    // 캐릭터 이름 텍스트 (16, 38)
    public TextBlock nameText;

    // 위치 번호 배지 (153, 23)
    public RoundRectView slotBadge;
    /**
     * Occupies the same 153, 23, 30x18 box as slotBadge and is inserted after it, so the slot
     * number is drawn inside the badge.
     */
    public TextBlock     slotText;

    // 레벨 "Lv.x/y" (25, 169)
    public TextBlock levelText;

    // 경험치 % (123, 173)
    public ColorFillView expBar; // 경험치 바
    /**
     * percentText shares the exact box of expBar and is inserted right after it, so the percentage
     * is laid over the bar.
     */
    public TextBlock     percentText;

    // 단계 (49, 195)
    public TextBlock stageText;

    // 역할 (106, 195)
    public TextBlock featureText;

    // 능력치 항목 라벨 (26, 221), (26, 247)
    public TextBlock apLabel;
    public TextBlock hpLabel;

    // 공격력 수치 (106, 221)
    public TextBlock apValue;
    // 체력 수치 (106, 247)
    public TextBlock hpValue;

    // 스킬 4개 아이콘
    public ArrayList<Sprite> skillIcons;

    // 카드 잠금 표시 아이콘 (67, 262)
    public Sprite lockIcon;

    // 카드의 위치 번호
    public int slot;

    /** 이 카드가 표현하는 캐릭터 데이터 */
    public CharacterData cardData;
    /**
     * Set by bind together with cardData, which is always this unit's unitData; the exp block and
     * the skill loop read from it.
     */
    public Unit character;

    // 판매 모드에서 카드 위에 표시되는 체크 아이콘
    public Sprite cardIcon;


    // ── 생성자: 뷰 객체 생성 + 클릭 액션 등록 ───────────────────────────────
    public CharacterCardView(float x, float y, int width, int height,
                            MainController engine) {
        // 기본 카드 배경
        super("te_characterCard.png", x, y, width, height, engine);
        cardSelf = this;
        // The team screen is read from the input controller at construction, so teamView must
        // already be set before any card is created; setSelected and the skill loop in bind go
        // through it.
        screen   = engine.inputController.teamView;

        // 알림 아이콘
        noticeIcon = new Sprite("te_bigbt_noticeicon.png", 178, 5, 34, 34, engine);
        // Hidden at first; bind shows it only for units whose favorite flag is set.
        noticeIcon.setVisible(false);
        addChild(noticeIcon);

        {   // 팀 편성 표시 아이콘
            // A hidden badge at the top-left corner, duplicated later by selectHint at the same
            // place and size; bind gives both the team_select text.
            selectLabel = new TextBlock("te_useicon.png", -12, -7
                    , 51, 59, engine);
            selectLabel.setShadowColor(Color.BLACK);
            selectLabel.visible = false;
            addChild(selectLabel);
        }

        // 별 등급 이미지
        starIcon = new Sprite(engine);
        // Created with texture id -1 and given its real star texture only in bind; bodyImage is
        // built the same way.
        starIcon.setup(-1, 58, 8, 91, 20, engine);
        insertChild(starIcon);

        // 캐릭터 전신 이미지
        bodyImage = new Sprite(engine);
        bodyImage.setup(-1, 24, 64, 158, 105, engine);
        insertChild(bodyImage);

        // 이름
        nameText = new TextBlock(16, 38, 174, 33, engine);
        nameText.setTextColorRgb(103, 43, 14);
        nameText.setShadowColor(Color.WHITE);
        insertChild(nameText);

        // slot number badge
        slotBadge = new RoundRectView(153, 23, 30, 18, engine);
        slotBadge.radiusX = 15.0F;
        slotBadge.radiusY = 15.0F;
        // Rendered brown here, and bind renders it again to match whichever colour scheme the unit
        // gets.
        slotBadge.renderRoundRect(Color.rgb(164, 99, 51));
        insertChild(slotBadge);

        // slotText 라벨 객체 생성 및 삽입
        slotText = new TextBlock(153, 23, 30, 18, engine);
        insertChild(slotText);

        // levelText 라벨 객체 생성
        {
            levelText = new TextBlock(25, 169, 95, 22, engine);
            // The bundled font is loaded only for English or Korean, and for those languages bind
            // also uses smaller text sizes.
            if (GameConfig.isEnglishOrKorean()) levelText.setTypeface(Typeface.createFromAsset(
                    activity.getAssets(), "font/RIXYEOLJEONGDO-REGULAR.TTF"));
            levelText.setShadowColor(Color.WHITE);
            levelText.setAlign(Paint.Align.LEFT);
            insertChild(levelText);
        }

        // 경험치 퍼센트 텍스트와 경험치 바
        {
            percentText = new TextBlock(123, 173, 61, 14, engine);
            percentText.setTextColorRgb(103, 43, 14);

            // The bar fills the full 61x14 box here; bind narrows it through scaleFactorX to the
            // unit's exp ratio.
            expBar = new ColorFillView(123, 173, 61, 14, engine);
            expBar.renderColorBitmap(Color.parseColor("#ffb200"), 255);
            insertChild(expBar);

            // Inserted after the bar so the percentage is laid over it rather than hidden behind
            // it.
            insertChild(percentText);
        }

        // stageText 라벨 객체 생성 및 삽입
        stageText = new TextBlock(49, 195, 42, 22, engine);
        stageText.setTextColorRgb(103, 43, 14);
        stageText.setShadowColor(Color.WHITE);
        insertChild(stageText);

        // featureText 라벨 객체 생성
        {
            featureText = new TextBlock(106, 195, 75, 22, engine);
            featureText.setTextColorRgb(103, 43, 14);
            featureText.setShadowColor(Color.WHITE);
            insertChild(featureText);
        }

        {   // apLabel 라벨 객체 생성
            apLabel = new TextBlock(26, 221, 80, 22, engine);
            apLabel.setTextColor(Color.rgb(103, 43, 14));
            apLabel.setShadowColor(Color.WHITE);
            apLabel.setAlign(Paint.Align.LEFT);
            insertChild(apLabel);
        }

        // apValue 라벨 객체 생성 및 삽입
        {
            apValue = new TextBlock(106, 221, 76, 22, engine);
            apValue.setTextColorRgb(190, 112, 0);
            apValue.setShadowColor(Color.WHITE);
            apValue.setAlign(Paint.Align.RIGHT);
            insertChild(apValue);
        }

        {   // hpLabel 라벨 객체 생성
            hpLabel = new TextBlock(26, 247, 80, 22, engine);
            hpLabel.setTextColor(Color.rgb(103, 43, 14));
            hpLabel.setShadowColor(Color.WHITE);
            hpLabel.setAlign(Paint.Align.LEFT);
            insertChild(hpLabel);
        }

        // hpValue 라벨 객체 생성 및 삽입
        {
            hpValue = new TextBlock(106, 247, 76, 22, engine);
            hpValue.setTextColorRgb(190, 112, 0);
            hpValue.setShadowColor(Color.WHITE);
            hpValue.setAlign(Paint.Align.RIGHT);
            insertChild(hpValue);
        }

        {   // 잠금 아이콘
            lockIcon = new Sprite("mt_lockicon.png", 67, 262, 72, 26, engine);
            lockIcon.setVisible(false);
            insertChild(lockIcon);
        }

        // 카드 클릭 액션 등록
        this.setClickAction(new TeamMenuAction(this, renderer));

        // 카드를 눌렀을 때의 액션 등록
        pressAction = new TeamMoveAction(this);
        pressAction.target = this;

        holdAction = new TeamResetAction(this);

        // 터치 업데이트 대상 목록에 추가
        renderer.updatableViews.add(this);

        // 스킬 아이콘 4칸
        skillIcons = new ArrayList<>();
        // The list order matters because bind shows a skill at index tier - 1. So tier 1 goes to
        // (19, 68), tier 2 to (159, 68), tier 3 to (19, 140) and tier 4 to (159, 140).
        Sprite skillIcon1 = new Sprite(19, 68, 28, 28, this.engine);
        insertChild(skillIcon1);
        skillIcons.add(skillIcon1);
        Sprite skillIcon2 = new Sprite(159, 68, 28, 28, this.engine);
        insertChild(skillIcon2);
        skillIcons.add(skillIcon2);
        Sprite skillIcon3 = new Sprite(19, 140, 28, 28, this.engine);
        insertChild(skillIcon3);
        skillIcons.add(skillIcon3);
        Sprite skillIcon4 = new Sprite(159, 140, 28, 28, this.engine);
        insertChild(skillIcon4);
        skillIcons.add(skillIcon4);

        // 판매 선택 체크 아이콘
        int iconTextureId = this.engine.inputController.getTextureId("image/menu/24_item_combine/" + icon);
        cardIcon = new Sprite(this.engine);
        cardIcon.setup(iconTextureId, 83, -35, 40, 50, this.engine);

        cardIcon.name = icon;

        addChild(cardIcon);
        // Tapping the check icon runs TeamRemoveAction, and the card is stored under "teamCard" in
        // that action's params so the action can tell which card was tapped.
        cardIcon.setClickAction(new TeamRemoveAction(this, screen));
        cardIcon.clickAction.params.put("teamCard", this);
        // Stays hidden after construction; nothing in this class makes it visible again.
        cardIcon.setVisible(false);

        {   // 어두운 오버레이
            // The overlay covers the full 206x303 card and stays hidden until setSelected dims an
            // unselected card in sell mode.
            dimImage = new Sprite("te_characterCard_dim.png", 0, 0, 206, 303, this.engine);
            insertChild(dimImage);
            dimImage.setVisible(false);
        }

        {   // 카드 맨 위의 팀 편성 표시 아이콘
            // Added after every other child and placed exactly over selectLabel; bind writes the
            // same team_select text into both.
            selectHint = new TextBlock("te_useicon.png", -12, -7
                    , 51, 59, engine);
            selectHint.setShadowColor(Color.BLACK);
            selectHint.visible = false;
            addChild(selectHint);
        }
    }


    // ── 리소스 해제 ───────────────────────────────────────────────────
    @Override
    public void release() {
        // bodyImage, slotBadge and expBar are released as whole views, while every text block only
        // drops its texture.
        bodyImage.release();
        selectLabel.releaseTexture();
        selectHint.releaseTexture();
        nameText.releaseTexture();
        slotText.releaseTexture();
        levelText.releaseTexture();
        slotBadge.release();
        percentText.releaseTexture();
        expBar.release();
        stageText.releaseTexture();
        featureText.releaseTexture();
        apLabel.releaseTexture();
        apValue.releaseTexture();
        hpLabel.releaseTexture();
        hpValue.releaseTexture();
    }


    // 판매 모드에서 캐릭터 카드 선택 상태를 시각적으로 표시하는 메소드
    public void setSelected(boolean selected) {
        // Outside sell mode the call changes nothing. When a card is selected it shows
        // selectedIcon and loses the dim overlay; when it is not selected it shows the plain icon
        // and is dimmed.
        if (screen.sellMode) {
            cardIcon.setTextureId(engine.inputController.getTextureId("image/menu/24_item_combine/" + (selected ?
                    selectedIcon : icon)));
            dimImage.setVisible(!selected);
            cardIcon.name = selected ? selectedIcon : icon;
        }
    }


    // ── 데이터 바인딩 — 캐릭터 데이터를 각 뷰에 적용하는 메소드
    public void bind(Unit unit, int slotNo, boolean requestOnly) {

        // These three are stored first because the exp block, the slot text and the colour scheme
        // below all read them.
        cardData  = unit.unitData;
        character = unit;
        slot = slotNo;

        // The notice reflects favorite as it was on entry. With requestOnly the flag is then
        // cleared on the unit, so a later bind of the same unit hides the icon.
        noticeIcon.setVisible(unit.favorite);
        if (requestOnly) {unit.favorite = false;}

        selectLabel.setTextResource(R.string.team_select, 18);

        // 별 등급 이미지
        int starPropsId = DataTable.textureIds.get(new StringBuilder()
                .append("mm_chstar").append(cardData.star).append(".png").toString()).intValue();
        starIcon.setTextureId(starPropsId);

        // 전신캐릭터 불러오기
        final String assetPath =
                new StringBuilder().append("co_ch").append(unit.unitCode)
                        .append(".png").toString();
        // The body image is loaded by path rather than from DataTable. For example, unitCode 12
        // loads image/menu/97_char_body/co_ch12.png.
        int costumeId = textureManager.loadTexture("image/menu/97_char_body/" + assetPath);
        bodyImage.setTextureId(costumeId);

        // Only the "Lv.x" part uses this colour, purple when isAboveSeven(star) holds and brown
        // otherwise; the "/max" part is always red.
        String textColor = GameConfig.isAboveSeven(unit.unitData.star) ? "#46009d" : "#672b0e";

        nameText.setTextFitted(cardData.getDisplayName(), 21, true);
        levelText.renderTwoTextsFitted(
                new StringBuilder().append("Lv.").append(unit.getLevel()).toString(),
                Color.parseColor(textColor),
                new StringBuilder().append("/").append(unit.getMaxLevel()).toString(),
                Color.parseColor("#bf0202"),
                GameConfig.isEnglishOrKorean() ? 14: 17, true);

        // 경험치 바 설정
        {
            // The cast makes this a float division, so exp 45 of nextLevelExp 60 gives 0.75, which
            // shows "75%" with the bar at three quarters width; a nextLevelExp of 0 yields
            // infinity or NaN rather than an exception.
            float petalRatio = (float) character.exp / character.nextLevelExp;
            percentText.setTextFitted("" + (int) (100.0F * petalRatio) + "%", 12, true);
            expBar.scaleFactorX = petalRatio;

            // 최대 레벨 도달시 표기
            if (character.getLevel() ==
                    character.getMaxLevel()) {
                percentText.setTextFitted("MAX", 12, true);
                expBar.scaleFactorX = 1;
            }

        }

        // slotText 텍스트 및 라운드 박스 텍스처 렌더
        {
            // Rendered brown here, then rendered again in the blue and purple branches below.
            slotBadge.renderRoundRect(Color.rgb(164, 99, 51));
            slotText.setTextFitted(slot+"", 14, true);
        }

        // Shows the same getLevel value as levelText, but without the "Lv." prefix or the maximum.
        stageText.setTextFitted(new StringBuilder().append("").append(unit.getLevel()).toString(),
                GameConfig.isEnglishOrKorean() ? 13: 16, true);

        // 캐릭터 역할 문구 변환
        switch (cardData.feature) {
            case "HP": featureText.setTextFitted(
                    resources.getString(R.string.feature_hp), 13, true); break; //HP일 때
            case "ATTACK": featureText.setTextFitted(
                    resources.getString(R.string.feature_attack), 13, true); break; //ATTACK일 때
            case "SPEED": featureText.setTextFitted(
                    resources.getString(R.string.feature_speed), 13, true); break; //SPEED일 때
            case "WIDE": featureText.setTextFitted(
                    resources.getString(R.string.feature_wide), 13, true); break; //WIDE일 때
            case "TARGET": featureText.setTextFitted(
                    resources.getString(R.string.feature_target), 13, true); break; //TARGET일 때
            default: featureText.setTextFitted("", 13, true); break; //그 외 모든 경우에 해당함
        }

        apLabel.setTextResource(R.string.char_ap, 13);

        apValue.setTextFitted(NumberUtil.formatNumber(unit.getAp()), GameConfig.isEnglishOrKorean() ? 12 : 16, true);

        hpLabel.setTextResource(R.string.char_hp, 13);

        hpValue.setTextFitted(NumberUtil.formatNumber(unit.getHp()), GameConfig.isEnglishOrKorean() ? 12 : 16, true);

        // 스킬 아이콘 설정
        for (Sprite s : skillIcons) s.setVisible(false);
        if (unit.hasEquippedSkill()) {
            GearStats sk = unit.skills;
            // Empty slots are skipped. The tier must lie between 1 and 4 to index the four icons,
            // and two skills of the same tier share one icon, with the later slot winning.
            for (int i = 0; i < sk.getSlotCount(); i++) {
                ItemInstance skill = sk.getItem(i);
                if (skill == null) continue;
                ItemData skillData = skill.data;
                int index = skillData.tier - 1;
                int iconId = screen.getTextureId(skillData.smImagePath);
                skillIcons.get(index).setTextureId(iconId);
                skillIcons.get(index).setVisible(true);
            }
        }

        // The visibility comes from the unit, while the lock texture itself is chosen by the
        // colour scheme below.
        lockIcon.setVisible(unit.locked);


        // The blue card is checked first, so it wins even when the star count would also qualify
        // for the purple card. Each branch sets the background, every text colour, the badge and
        // the lock texture, so a recycled card carries nothing over.
        if (GameConfig.isKeyCode95(cardData.number)) {
            String resName = "te_characterCardblue.png";
            int resId = DataTable.textureIds.get(resName).intValue();
            this.setTextureId(resId);

            String sysColor = "#320070";
            nameText.setTextColorName(sysColor);

            slotBadge.renderRoundRect(Color.parseColor("#46009d"));

            String labelColor = "#46009d";
            percentText.setTextColorName(labelColor);

            stageText.setTextColorName(labelColor);
            featureText.setTextColorName(labelColor);
            apLabel.setTextColorName(labelColor);
            hpLabel.setTextColorName(labelColor);

            String subColor = "#4e0040";
            apValue.setTextColorName(subColor);
            hpValue.setTextColorName(subColor);

            int lockId = DataTable.textureIds.get("mt_lockiconblue.png").intValue();
            lockIcon.setTextureId(lockId);

        } else if (GameConfig.isAboveSeven(cardData.star)) {
            String resName = "te_characterCard8.png";
            int resId = DataTable.textureIds.get(resName).intValue();
            this.setTextureId(resId);

            String sysColor = "#320070";
            nameText.setTextColorName(sysColor);

            slotBadge.renderRoundRect(Color.parseColor("#46009d"));

            String labelColor = "#46009d";
            percentText.setTextColorName(labelColor);

            stageText.setTextColorName(labelColor);
            featureText.setTextColorName(labelColor);
            apLabel.setTextColorName(labelColor);
            hpLabel.setTextColorName(labelColor);

            String subColor = "#4e0040";
            apValue.setTextColorName(subColor);
            hpValue.setTextColorName(subColor);

            int lockId = DataTable.textureIds.get("mt_lockicon8.png").intValue();
            lockIcon.setTextureId(lockId);

        } else {
            String resName = "te_characterCard.png";
            int resId = DataTable.textureIds.get(resName).intValue();
            this.setTextureId(resId);

            nameText.setTextColorRgb(103, 43, 14);

            slotBadge.renderRoundRect(Color.rgb(164, 99, 51));

            percentText.setTextColorRgb(103, 43, 14);

            stageText.setTextColorRgb(103, 43, 14);
            featureText.setTextColorRgb(103, 43, 14);
            apLabel.setTextColorRgb(103, 43, 14);
            hpLabel.setTextColorRgb(103, 43, 14);

            apValue.setTextColorRgb(190, 112, 0);
            hpValue.setTextColorRgb(190, 112, 0);

            int lockId = DataTable.textureIds.get("mt_lockicon.png").intValue();
            lockIcon.setTextureId(lockId);
        }

        // Set last, with the same text and size as selectLabel at the top of bind.
        selectHint.setTextResource(R.string.team_select, 18);
    }
}
