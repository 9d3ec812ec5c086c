/*
 * Draws text split on lineSeparator as a vertically centered block of lines into one bitmap,
 * uploads it as a texture, and reuses TextBlock's style fields and draw. setText is the render
 * path: it splits the text, measures the line height, draws each line with an outline pass under a
 * fill pass, then replaces the old texture slot. lineSpacing is kept between renders: it is filled
 * from the first size while it is zero, or set by setLineSpacing.
 */
package app.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.controller.MainController;
import app.config.GameConfig;
import app.gl.DataTable;
import app.gl.ItemIndex;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class MultiLineText extends TextBlock {

    /**
     * Used as a String.split regex, which drops trailing empty pieces: "A\nB\n" gives two lines,
     * and "\n" alone gives none, leaving only the background.
     */
    public String lineSeparator = "\n";
    public ArrayList<String> lines = new ArrayList<>();
    public float lineSpacing;
    public MultiLineText(String resourceName, float x, float y, int width, int height, MainController controller) {
        super(DataTable.imageIndexes.get(resourceName), x, y, width, height, controller);
        setAlign(Paint.Align.CENTER);
    }

    public MultiLineText(float x, float y, int width, int height, MainController controller) {
        this(-1, x, y, width, height, controller);
    }

    public MultiLineText(int i, float x, float y, int width, int height, MainController controller) {
        super(i, x, y, width, height, controller);
        setAlign(Paint.Align.CENTER);
    }
    /**
     * Runs during the TextBlock constructor before this class's field initializers, so lines is
     * still null then; the text check keeps that call from rendering.
     */
    @Override
    public void setAlign(Paint.Align align) {
        this.align = align;
            if (text != null) {
                setTextFitted(text, fontSize, true);
            }
    }
    /**
     * Renders with the current color field, without the width fitting or the same-text check of
     * the inherited version.
     */
    @Override
    public void setTextResource(int resourceId, int size){
        String text = resources.getString(resourceId);
        setText(text, size, color);
    }

    @Override
    public void setText(String text, int size, int color) {
        // Half the scaled size, e.g. size 20 and textScale 1.5 give 15; it is set only while zero,
        // so later sizes keep it.
        if (this.lineSpacing == 0) {
            this.lineSpacing = size * GameConfig.textScale / 2f;
        }
        if (text == null) return;
        String []splitLines = text.split(lineSeparator);
        this.lines.clear();
        for (int i = 0; i < splitLines.length; i++) {
            this.lines.add(splitLines[i]);
        }

        if (textureId != -1)
            textureManager.deleteTexture(textureId);
        this.text = text;
        this.fontSize = size;
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(color);
        textPaint.setTextSize(GameConfig.textScale * size);
        textPaint.setTypeface(scene.menuTypeface);
        if (shadowColor != 0)
            textPaint.setShadowLayer(1, 1, 1, shadowColor);

        Rect bounds = new Rect();
        Bitmap textBitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
        Canvas textBitmapCanvas = new Canvas(textBitmap);

        if (this.backgroundColor != -2)
            textBitmapCanvas.drawColor(this.backgroundColor);

        // Every line is taken to be as tall as the first one
        int totalTextHeight = 0;
        if (!this.lines.isEmpty()) {
            Rect firstBounds = new Rect();
            String firstLine = this.lines.get(0);
            textPaint.getTextBounds(firstLine, 0, firstLine.length(), firstBounds);
            int textLineHeight = firstBounds.height();

            // e.g. 3 lines, spacing 15 and a 20 px first line give 105; with height 200, ty below
            // is 100 - 52 = 48.
            totalTextHeight = this.lines.size() * ((int)lineSpacing + textLineHeight);
        }
        float ty = height / 2f - totalTextHeight / 2;
        int textHeight = 0;
        // Uses the first line with non-zero bounds height, so a blank leading line does not zero
        // the step.
        for (int i = 0; i < lines.size() && textHeight == 0; i++) {
            String txt = lines.get(i);
            textPaint.getTextBounds(txt, 0, txt.length(), bounds);
            textHeight = bounds.height();
            textPaint.setTextAlign(align);
        }
        for (int i = 0; i < lines.size(); i++) {
            String txt = lines.get(i);

            float spacing = 0;
            if (i != 0)
                spacing = lineSpacing;
            float ty_i = ty + (textHeight + spacing) * i + textHeight * 6 / 7f;

                float x;
                if (align == Paint.Align.LEFT) x = 0;
                else if (align == Paint.Align.RIGHT) x = width;
                else x = width/2;

            // The outline is drawn first so the fill pass covers its inner part.
            if (strokeWidth != 0) {
                textPaint.setStyle(Paint.Style.STROKE);
                textPaint.setStrokeWidth(strokeWidth);
                textPaint.setColor(strokeColor);
                textBitmapCanvas.drawText(txt, x, (int) ty_i, textPaint);
            }

            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(color);
            textBitmapCanvas.drawText(txt, x, (int) ty_i, textPaint);
        }

        if (this.vertexCoords == null)
            this.vertexCoords = new float[]{
                    0.0f, 0.0f,
                    0.0f, 1.0f,
                    1.0f, 1.0f,
                    1.0f, 0.0f
            };

        // Texture coordinate buffer initialization
        if (this.texCoordBuffer2 == null) {
            // Allocated once, four bytes per float in native order for GL; it is refilled from
            // position 0 each render.
            ByteBuffer tbb = ByteBuffer.allocateDirect(this.vertexCoords.length * 4);
            tbb.order(ByteOrder.nativeOrder());
            this.texCoordBuffer2 = tbb.asFloatBuffer();
        }
        this.texCoordBuffer2.put(this.vertexCoords);
        ((Buffer) this.texCoordBuffer2).position(0);

        ItemIndex idx = textureManager.allocateSlot();
        textureManager.uploadBitmap(idx.index, textBitmap);
        this.textureId = idx.index;
    }
    public void setHeight(int height) {
        setScaledHeight(height);
    }

    /**
     * Scaled like the default; it shows on the next setText, and 0 restores the default there.
     */
    public void setLineSpacing(float v) {
        this.lineSpacing = v * GameConfig.textScale;
    }
}
