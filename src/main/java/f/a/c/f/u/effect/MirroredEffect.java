/*
 * Builds a slow effect whose frame list is resized to the skill's slowDelay, with source and owner
 * set so adjustSpeed can tell which side it belongs to.
 */
package f.a.c.f.u.effect;

import app.game.tower.data.EnemySprite;
import app.battle.unit.CharSpriteLoader;

public class MirroredEffect extends AnimatedEffect {
    public MirroredEffect(EnemySprite skill, String key, float widthUnits, float heightUnits, int innerX, int innerY, CharSpriteLoader loader) {
        super(key, widthUnits, heightUnits, innerX, innerY, loader);
        this.source = skill;
        this.owner = skill.owner;
        int[] frames = this.frames;
        int nHalfLength;
        int i;
        if (frames != null) {
            // Stretch to the slow delay: keep the first and last frames, repeat the middle one.
            this.frames = new int[skill.config.slowDelay];

            for (i = 0; i < this.frames.length; i++) {
                // -1 marks slots that no source frame has filled yet; the last loop fills them
                // with the middle frame.
                this.frames[i] = -1;
            }

            nHalfLength = frames.length / 2;

            for (i = 0; i < nHalfLength; i++) {
                this.frames[i] = frames[i];
            }

            int j = frames.length - 1;

            // With 5 source frames a to e and a slowDelay of 8, the result is a, b, c, c, c, c, d,
            // e: the front half, then the back half placed from the end, then the middle frame c
            // filling the gap.
            for (i = this.frames.length - 1; j > nHalfLength; i--) {
                this.frames[i] = frames[j];
                j--;
            }

            for (i = 0; i < this.frames.length; i++) {
                if (this.frames[i] == -1) {
                    this.frames[i] = frames[nHalfLength];
                }
            }

            this.lastFrame = this.frames.length - 1;
        }

        this.tick = 0;
    }
}
