/*
 * Progress gauge showing a value against totalTime, with an optional "value / total" label. The
 * constructor stacks a frame, a fill bar and a progress bar on a background sprite, and puts a
 * hidden marker on the progress bar. setProgress2 scales the progress bar by value over totalTime
 * and shows the marker only away from either end. Gauges chained through parent2 pass overflow
 * upward in advanceTime.
 */
package app.battle.unit;

import app.controller.MainController;
import f.b.util.NumberUtil;
import app.scene.sprite.ColorFillView;
import app.scene.sprite.RoundRectView;
import app.scene.sprite.Sprite;
import app.text.TextBlock;

public class TimeGauge extends Sprite {
    public RoundRectView frameBar;
    public RoundRectView fillBar;
    public RoundRectView progressBar;
    public ColorFillView marker;
    public TextBlock timeLabel;
    public Sprite background;
    public TimeGauge parent2;
    public long totalTime;
    public int textSize;
    public float threshold;

    public TimeGauge(float f, float f2, int i, int i2, MainController mainController, long j, int i3, int i4) {
        super(mainController);
        setup(-1, f, f2, i, i2, mainController);
        this.threshold = 0.0f;
        this.textSize = 16;
        this.totalTime = j;
        Sprite sprite = new Sprite(0.0f, 0.0f, i, this.halfWidthPx, mainController);
        this.background = sprite;
        insertChild(sprite);
        // The frame extends one pixel beyond the bars on each side.
        RoundRectView roundRectView = new RoundRectView(-1.0f, -1.0f, i + 2, i2 + 2, mainController);
        this.frameBar = roundRectView;
        roundRectView.renderRoundRect(-16777216);
        this.background.insertChild(this.frameBar);
        RoundRectView roundRectView2 = new RoundRectView(0.0f, 0.0f, i, i2, mainController);
        this.fillBar = roundRectView2;
        roundRectView2.renderRoundRect(i3);
        this.background.insertChild(this.fillBar);
        RoundRectView roundRectView3 = new RoundRectView(0.0f, 0.0f, i, i2, mainController);
        this.progressBar = roundRectView3;
        roundRectView3.renderRoundRect(i4);
        // The marker's width is this fraction of the gauge width, and the same fraction bounds
        // where setProgress2 lets it show.
        this.threshold = 0.08064516f;
        int i5 = (int) (i * 0.08064516f);
        ColorFillView colorFillView = new ColorFillView(this.progressBar.innerX - i5, (float) this.progressBar.heightUnits, i5, i2, mainController);
        this.marker = colorFillView;
        colorFillView.renderColorBitmap(i4, 255);
        this.marker.visible = false;
        this.progressBar.insertChild(this.marker);
        this.background.insertChild(this.progressBar);
    }

    /**
     * Uses -1 as the fill bar colour and i3 as the progress colour.
     */
    public TimeGauge(float f, float f2, int i, int i2, MainController mainController, long j, int i3) {
        this(f, f2, i, i2, mainController, j, -1, i3);
    }

    public void buildLabel(boolean z) {
        // A 234-wide label centred over the gauge, 25 above it; passing true hides the background
        // and makes the label fully transparent.
        TextBlock textBlock = new TextBlock((float) ((this.widthPx / 2) - 117), -25.0f, 234, 20, this.engine);
        this.timeLabel = textBlock;
        textBlock.setTextColor(-1);
        this.timeLabel.setShadowColor(-16777216);
        updateLabel(this.totalTime);
        insertChild(this.timeLabel);
        if (z) {
            this.background.setVisible(false);
            this.timeLabel.setAlpha(0.0f);
        }
    }

    public void setValue(long value) {
        setProgress2(value);
    }

    public void setProgress2(float f) {
        float f2 = f / ((float) this.totalTime);
        this.progressBar.scaleFactorX = f2;
        float f3 = this.threshold;
        // totalTime 1000 and value 500 give 0.5 and show the marker; value 50 gives 0.05, below
        // the threshold, and hides it.
        if (f3 < f2 && f2 < 1.0f - f3) {
            this.marker.visible = true;
        } else {
            this.marker.visible = false;
        }
        updateLabel((long) f);
    }

    public void advanceTime(float currentTime) {
        // If the time exceeds this gauge's total, only the excess goes to parent2 and this gauge
        // is left as is: total 100 and time 130 pass 30 up. Otherwise the parent is set to 0 and
        // this gauge shows the time.
        TimeGauge timeGauge = this.parent2;
        if (timeGauge != null) {
            long j = this.totalTime;
            if (currentTime > ((float) j)) {
                timeGauge.advanceTime(currentTime - ((float) j));
                return;
            }
            timeGauge.advanceTime(0.0f);
            setProgress2(currentTime);
            return;
        }
        setProgress2(currentTime);
    }

    public void updateLabel(long remainingTime) {
        // Does nothing until buildLabel has created the label.
        if (this.timeLabel != null) {
            this.timeLabel.setTextFitted(new StringBuilder("").append(NumberUtil.formatNumber(remainingTime)).append(" / ").append(NumberUtil.formatNumber(this.totalTime)).toString(), this.textSize, true);
        }
    }

    @Override
    public void release() {
        RoundRectView roundRectView = this.frameBar;
        // fillBar, progressBar and marker are created in the same constructor as frameBar, so they
        // are set whenever it is.
        if (roundRectView != null) {
            roundRectView.release();
            this.fillBar.release();
            this.progressBar.release();
            this.marker.release();
        }
    }
}
