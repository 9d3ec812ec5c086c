/*
 * Mineral gauge button: every tick adds regenRate minerals up to maxMinerals, and levelUp spends
 * levelCost to raise both the cap and the cost by a fixed increment. checkHold does the ticking,
 * sets levelUpPending whenever the amount covers the cost, blinks between two textures while it is
 * set and plays a sound once each time a level-up becomes affordable. FieldScreen calls levelUp
 * from the button's click and checkHold on each running frame; spend is the only path that deducts
 * minerals.
 */
package app.game.field.hud;

import app.anim.view.FrameAnimation;
import app.data.GameData;
import app.gl.DataTable;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.stats.StatCalculator;
import app.util.StringHelper;

public class MineralGauge extends Sprite {
    public FieldScreen owner;

    /**
     * Float because regenRate can be fractional; labels show it truncated to an int.
     */
    public float currentMinerals;
    public int maxMinerals;
    public int level;
    public int levelCost;
    /**
     * A tenth of the starting cap; both maxMinerals and levelCost grow by it on each level-up.
     */
    public int levelIncrement;
    public float regenRate;

    public TextBlock valueLabel;
    public TextBlock costLabel;
    public Sprite mineralIcon;
    public Sprite levelIcon;

    public int[] frameIds;
    public int frameIndex;
    public int maxLevel;
    public long nextTickTime;
    public long frameInterval;

    public FrameAnimation fullEffect;
    public boolean fullFlagPending;
    public boolean levelUpPending;
    public int[] levelIconIds;
    public boolean isFull;

    public MineralGauge(float x, float y, int width, int height, FieldScreen field) {
        super(field.engine);
        setup(-1, x, y, width, height, field.engine);

        level = 1;
        frameIds = new int[2];
        frameIndex = 0;
        maxLevel = 6;
        frameInterval = 200L;
        fullFlagPending = false;
        levelUpPending = false;
        owner = field;

        String[] spriteNames = new String[]{
                "ga_mineralbt" + "1" + ".png",
                "ga_mineralbt" + "2" + ".png"};

        frameIds[0] = DataTable.textureIds.get(spriteNames[0]);
        frameIds[1] = DataTable.textureIds.get(spriteNames[1]);
        setTexture(frameIds[0]);

        // With a starting cap of 500, levelIncrement is 50, so the first level-up costs 50 and
        // leaves a cap of 550 and a cost of 100.
        maxMinerals = (int) StatCalculator.calcMaxHp(GameData.instance);
        levelIncrement = maxMinerals / 10;
        levelCost = levelIncrement;
        regenRate = StatCalculator.calcAttack(GameData.instance);

        costLabel = new TextBlock(62.0F, 93.0F, 52, 18, engine);
        StringHelper.appendIntToText(StringHelper.newBuilder(""),
                levelCost, costLabel, 13, true);
        addChild(costLabel);

        valueLabel = new TextBlock(33.0F, -35.0F, 112, 21, engine);
        // currentMinerals is still its default 0 here, so the label starts as "0/max".
        updateValueLabel(currentMinerals, maxMinerals);
        addChild(valueLabel);

        mineralIcon = new Sprite("ga_mineralnum.png", 43.0F, 93.0F, 14, 18, engine);
        addChild(mineralIcon);

        // The loop index advances by appendSum's return value, the same number written into the
        // texture name.
        levelIconIds = new int[8];
        int next;
        for (int k = 0; k < 8; k = next) {
            StringBuilder name = StringHelper.newBuilder("ga_mineral_level");
            next = StringHelper.appendSum(k, 1, name, ".png");
            levelIconIds[k] = DataTable.textureIds.get(
                    name.toString());
        }

        levelIcon = new Sprite(engine);
        levelIcon.setup(levelIconIds[0], 90.0F, 12.0F, 59, 28, engine);
        addChild(levelIcon);

        int[] effectIds = new int[maxLevel];
        for (int k = 0; k < maxLevel; k = next) {
            StringBuilder effectName = StringHelper.newBuilder("effect_mineral_");
            next = StringHelper.appendSum(k, 1, effectName, ".png");
            effectIds[k] = DataTable.textureIds.get(effectName.toString());
        }

        fullEffect = new FrameAnimation(effectIds, -15.0F, -23.0F, 194, 153, engine);
        fullEffect.visible = false;
        addChild(fullEffect);
        soundName = null;
        // true arms the affordable sound for the next time minerals reach levelCost.
        isFull = true;
    }

    @Override
    public void checkHold() {
        // Field guide blocks mineral ticking
        if (!owner.scene3.tutorial.mineralTickEnabled) {
            return;
        }

        // Alternate between two mineral frames while a level-up is affordable
        if (levelUpPending) {
            long now = System.currentTimeMillis();
            if (now >= nextTickTime) {
                frameIndex = (frameIndex + 1) % 2;
                setTexture(frameIds[frameIndex]);
                nextTickTime = now + frameInterval;
            }
        }

        // Accumulate minerals
        float next = currentMinerals + regenRate;
        // Clamps at the cap: 495 plus 10 with a cap of 500 gives 500.
        int max = maxMinerals;
        if (next > max) {
            currentMinerals = (float) max;
        } else {
            currentMinerals = next;
        }
        updateValueLabel(currentMinerals, max);

        // Check level-up availability
        if (currentMinerals >= (float) levelCost) {
            levelUpPending = true;
        } else {
            levelUpPending = false;
        }

        // Full effect finished
        if (fullFlagPending && fullEffect.finished) {
            fullEffect.visible = false;
            fullFlagPending = false;
            fullEffect.visible = false;
        }

        // Full sound
        if (levelUpPending && isFull) {
            isFull = false;
            engine.surveyController.play("effect_mineral_full_s.mp3", false);
        }

        if (!levelUpPending) {
            isFull = true;
        }
    }

    /**
     * Refused at level 8, otherwise spend decides. On success the cost label shows the new cost
     * and the icon switches to levelIconIds[level] before the increment, so going from level 1 to
     * 2 shows index 1, the second icon; the full effect restarts from frame 0.
     */
    public boolean levelUp() {
        if (level >= 8) {
            return false;
        }

        boolean success = spend(
                (float) levelCost);
        if (success) {
            maxMinerals += levelIncrement;
            levelCost += levelIncrement;

            StringHelper.appendIntToText(StringHelper.newBuilder(""),
                    levelCost, costLabel, 13, true);
            levelIcon.setTexture(levelIconIds[level]);
            level++;

            fullFlagPending = true;
            fullEffect.visible = true;
            fullEffect.frameIndex = 0;
            fullEffect.finished = Boolean.FALSE;
        }

        return success;
    }

    public void updateValueLabel(float current, int max) {
        StringBuilder builder = StringHelper.newBuilder("");
        builder.append((int) current);
        builder.append("/");
        builder.append(max);

        valueLabel.setText(builder.toString(), 18, true);
    }

    /**
     * Spending down to exactly 0 is allowed; a shortfall returns false and leaves minerals
     * unchanged.
     */
    public boolean spend(float cost) {
        if (currentMinerals - cost < 0.0F) {
            return false;
        }
        currentMinerals -= cost;
        return true;
    }
}
