/*
 * Draws a string, or a value plus a second colored string, into an ARGB bitmap the size of the
 * sprite and uploads it as a texture, which draw paints over the sprite's quad. Each render path
 * frees the old texture slot, builds a Paint from the scaled size, color, typeface and style
 * fields, and places the baseline from measured bounds and alignment. It then draws an outline
 * pass and then a fill pass, and takes a new slot. setStroke, setShadow and setStrokeColor only
 * store state for the next render, while setAlign, setTextColor and setTypeface re-render the
 * current text at once. The fitted variants may resize to the block width and return without
 * rendering when the text is unchanged.
 */
package app.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES20;

import app.controller.MainController;
import app.config.GameConfig;
import app.gl.DataTable;
import app.gl.ItemIndex;
import app.scene.sprite.Sprite;
import app.util.StringHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextBlock extends Sprite {
    /**
     * The last rendered string: the fitted setters compare against it to skip repeats,
     * releaseTexture clears it, and renderTwoTexts stores only its value part here.
     */
    public String text;
    /**
     * Unscaled size; every Paint uses fontSize * GameConfig.textScale.
     */
    public int fontSize;
    // Outline width (0 = no outline) and color
    public int strokeWidth;
    public int strokeColor;

    // Shadow color (0 = no shadow) and radius
    public int shadowColor;
    /**
     * Only renderText uses this as the shadow blur; setTypeface, renderTwoTexts and MultiLineText
     * pass 1.
     */
    public int shadowRadius;
    /**
     * Two floats per vertex, which draw binds as texture coordinates; filled from vertexCoords.
     */
    public FloatBuffer texCoordBuffer2;
    public float[] vertexCoords;
    /**
     * -1 means no texture is held, and draw then skips the text quad.
     */
    public int textureId;
    public Paint.Align align;
    /**
     * -2 leaves the bitmap transparent; any other value fills the whole bitmap under the text.
     */
    public int backgroundColor;

    /**
     * Read by renderText and setTypeface only.
     */
    public boolean strikeThrough;
    /**
     * Fraction of the measured text height added to the vertical center to get the baseline: with
     * height 100 and 28 px bounds, ty = 50 + 12 = 62.
     */
    public float baselineRatio;

    public TextBlock(String resourceName, float x, float y, int width, int height, MainController controller) {
        super(controller);
        this.setup(DataTable.textureIds.get(resourceName), x, y, width, height, controller);
        this.textureId = -1;
        this.align = Paint.Align.CENTER;
        this.backgroundColor = -2;
        this.strokeWidth = 0;
        this.strokeColor = 0;
        this.baselineRatio = 0.42857143f;
        this.shadowColor = 0;
        this.shadowRadius = 1;
        // text is still null here, so setText returns before creating a texture; in a subclass,
        // its own override of setAlign runs instead.
        this.setAlign(this.align);
    }

    public TextBlock(float x, float y, int width, int height, MainController controller) {
        super(controller);
        init(-1, x, y, width, height, controller);
        textureId = -1;
        align = Paint.Align.CENTER;
        backgroundColor = -2;
        strokeWidth = 0;
        strokeColor = 0;
        baselineRatio = 0.42857143f;
        shadowColor = 0;
        shadowRadius = 1;
        setAlign(align);
    }
    public TextBlock(int i, float x, float y, int width, int height, MainController controller) {
        super(controller);
        init(i, x, y, width, height, controller);
        textureId = -1;
        align = Paint.Align.CENTER;
        backgroundColor = -2;
        strokeWidth = 0;
        strokeColor = 0;
        baselineRatio = 0.42857143f;
        shadowColor = 0;
        shadowRadius = 1;
        setAlign(align);
    }

    /**
     * Clearing text makes the next fitted setter render even the same string; when no texture is
     * held, text is left as it is.
     */
    public void releaseTexture(){
        if (textureId != -1) {
            textureManager.deleteTexture(textureId);
            textureId = -1;
            this.text = null;
        }
    }

    /**
     * Re-renders at once through setText with the stored size and the color field; with null text,
     * renderText returns without drawing.
     */
    public void setAlign(Paint.Align align) {
            this.align = align;
            setText(text, fontSize, color);
    }
    /**
     * The stored color is what setAlign, setTypeface and the fitted setters use for later renders.
     */
    public void setTextColor(int color) {
        this.color = color;
        if (text != null) {
            setText(text, fontSize, color);
        }
    }
    public void setTextColorName(String colorStr) {
        // Color.parseColor accepts #RRGGBB, #AARRGGBB or a color name, and throws
        // IllegalArgumentException for anything else.
        setTextColor(Color.parseColor(colorStr));
    }
    // The callers' other names for setTextColorRgb, setStroke, setTextResource and setTextResourceColor.
    public void setTextColor(int r, int g, int b) { setTextColorRgb(r, g, b); }
    public void setTextStyle(int thickness, int color) { setStroke(thickness, color); }
    public void setTitleResource(int resourceId, int size) { setTextResource(resourceId, size); }
    public void setTextResourceShadow(int resourceId, int size, String colorStr, int yshift) { setTextResourceColor(resourceId, size, colorStr, yshift); }
    public void setTextColorRgb(int r, int g, int b) {
        setTextColor(Color.rgb(r, g, b));
    }
    public void setTextResourceWrapped(int resourceId, int size, boolean fitToWidth) {
        String text = resources.getString(resourceId);
        setTextFitted(text, size, fitToWidth);
    }
    public void setTextResourceColor(int resourceId, int size, String colorStr) {
        String text = resources.getString(resourceId);
        int color = Color.parseColor(colorStr);
        setText(text, size, color);
    }
    /**
     * yshift moves the baseline down by that many pixels; the parsed color is used for this render
     * only and is not stored.
     */
    public void setTextResourceColor(int resourceId, int size, String colorStr, int yshift) {
        String text = resources.getString(resourceId);
        int color = Color.parseColor(colorStr);
        renderText(text, size, color, yshift);
    }
    /**
     * Fits the size to the width and returns without rendering when the string equals the current
     * text.
     */
    public void setTextResource(int resourceId, int size) {
        String text = resources.getString(resourceId);
        setTextFitted(text, size, true);
    }
    public void setTextResourceFitted(int resourceId, int size, boolean fitToWidth) {
        setTextResourceWrapped(resourceId, size, fitToWidth);
    }
    public void setTextRes(int resourceId, int size) {
        setTextResource(resourceId, size);
    }
    public void setOutline(int thickness, int color) {
        setStroke(thickness, color);
    }
    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }
    public void setTextColorHex(String colorStr) {
        setTextColorName(colorStr);
    }
    public void setColor(int color) {
        setTextColor(color);
    }
    public void setOutlineColor(int color) {
        setStrokeColor(color);
    }
    public void setText(String text, int size, boolean fitToWidth) {
        setTextFitted(text, size, fitToWidth);
    }
    public void setStroke(int thickness, int color) {
        // The thickness is scaled now, e.g. 2 with strokeScale 1.5 gives 3 px; the change shows
        // only on the next render.
        this.strokeWidth = (int)(thickness * GameConfig.strokeScale);
        this.strokeColor = color;
    }

    /**
     * Re-renders the current text with this typeface. setText and renderText draw with
     * scene.menuTypeface instead, so a later setText does not keep this typeface.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        if (text != null) {
            // The re-render keeps the size and color field but uses shadow radius 1, no yshift and
            // no right-edge inset, unlike renderText.
            int curSize = fontSize;
            int curColor = color;

            String txt = text;
            if (txt != null) {
                if (this.textureId != -1)
                    textureManager.deleteTexture(this.textureId);
                this.text = txt;
                this.fontSize = curSize;
                Paint textPaint = new Paint();
                textPaint.setAntiAlias(true);
                textPaint.setDither(true);
                textPaint.setColor(curColor);
                textPaint.setTextSize(GameConfig.textScale * curSize);
                if (strikeThrough)
                    textPaint.setFlags(textPaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                textPaint.setTypeface(typeface);
                if (this.shadowColor != 0)
                    textPaint.setShadowLayer(1, 1, 1, this.shadowColor);

                Rect bounds = new Rect();
                textPaint.getTextBounds(txt, 0, txt.length(), bounds);
                int textHeight = bounds.height();
                float ty = height / 2f + textHeight * baselineRatio;

                textPaint.setTextAlign(align);
                float x;
                if (align == Paint.Align.LEFT) x = 0;
                else if (align == Paint.Align.RIGHT) x = width;
                else x = width/2;

                Bitmap textBitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
                Canvas textBitmapCanvas = new Canvas(textBitmap);

                if (this.backgroundColor != -2)
                    textBitmapCanvas.drawColor(this.backgroundColor);

                if (strokeWidth != 0) {
                    textPaint.setStyle(Paint.Style.STROKE);
                    textPaint.setStrokeWidth(strokeWidth);
                    textPaint.setColor(strokeColor);
                    textBitmapCanvas.drawText(txt, x, (int) ty, textPaint);
                }
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setColor(curColor);
                textBitmapCanvas.drawText(txt, x, (int) ty, textPaint);

                if (this.vertexCoords == null)
                    this.vertexCoords = new float[]{
                            0.0f, 0.0f,
                            0.0f, 1.0f,
                            1.0f, 1.0f,
                            1.0f, 0.0f
                    };

                // Texture coordinate buffer initialization
                if (this.texCoordBuffer2 == null) {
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
        }
    }
    public void setShadowColor(int color){
        // Resets the radius to 1, so a radius set earlier through setShadow is replaced.
        shadowColor = color;
        shadowRadius = 1;
    }
    public void setShadow(int color, int radius){
        shadowColor = color;
        shadowRadius = radius;
    }
    /**
     * The color argument is not written to the color field, so a later setAlign or setTypeface
     * re-render uses the field instead.
     */
    public void setText(String text, int size, int color) {
        renderText(text, size, color, 0);
    }
    public void renderText(String text, int size, int color, int yshift) {
        // A null text returns before the old texture is freed, so the previous image stays.
        if (text == null) return;
        if (textureId != -1)
            textureManager.deleteTexture(textureId);
        this.text = text;
        this.fontSize = size;
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(color);
        textPaint.setTextSize(GameConfig.textScale * size);
        if (strikeThrough)
            textPaint.setFlags(textPaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        textPaint.setTypeface(scene.menuTypeface);
        if (shadowColor != 0) {
            textPaint.setShadowLayer(shadowRadius, 1, 1, shadowColor);
        }

        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        int textHeight = bounds.height();
        // yshift is added after centering, e.g. height 100, 28 px bounds and yshift 4 give 66.
        float ty = height / 2f + textHeight * baselineRatio + yshift;

        textPaint.setTextAlign(align);

        float x;
        if (align == Paint.Align.LEFT) x = 0;
        else if (align == Paint.Align.RIGHT) {
            x = width;
            // Right-aligned text ends 10 px short of the edge when the shadow radius is above 1.
            if (shadowRadius > 1) x -= 10;
        }
        else x = width/2;

        Bitmap textBitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
        Canvas textBitmapCanvas = new Canvas(textBitmap);

        if (this.backgroundColor != -2)
            textBitmapCanvas.drawColor(this.backgroundColor);

        // The outline is drawn first, so the fill pass, back in the text color, covers its inner
        // part.
        if (strokeWidth != 0) {
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(strokeWidth);
            textPaint.setColor(strokeColor);
            textBitmapCanvas.drawText(text, x, (int) ty, textPaint);
        }
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(color);
        textBitmapCanvas.drawText(text, x, (int) ty, textPaint);

        if (this.vertexCoords == null)
            this.vertexCoords = new float[]{
                    0.0f, 0.0f,
                    0.0f, 1.0f,
                    1.0f, 1.0f,
                    1.0f, 0.0f
            };

        // Texture coordinate buffer initialization
        if (this.texCoordBuffer2 == null) {
            ByteBuffer tbb = ByteBuffer.allocateDirect(this.vertexCoords.length * 4);
            tbb.order(ByteOrder.nativeOrder());
            this.texCoordBuffer2 = tbb.asFloatBuffer();
        }
        // put writes from the buffer's position, so resetting it to 0 after each fill means every
        // render rewrites the same eight floats and GL reads them from the start.
        this.texCoordBuffer2.put(this.vertexCoords);
        ((Buffer) this.texCoordBuffer2).position(0);

        // A fresh slot is taken on each render; the old one was freed at the top.
        ItemIndex idx = textureManager.allocateSlot();
        textureManager.uploadBitmap(idx.index, textBitmap);
        this.textureId = idx.index;
    }
    public void setTextFittedShadow(String text, int size, boolean fitToWidth, int yshift) {
        // The size is fitted before the same-text check, so an unchanged string returns without
        // rendering even when the size or yshift differ.
        if (fitToWidth) {
            size = scene.fitTextSize(size, text, width);
        }
        if (this.text != null && this.text.equals(text))
            return;
        renderText(text, size, color, yshift);
    }
    public void setTextFittedColor(String text, int size, int color, boolean fitToWidth) {
        if (fitToWidth) {
            size = scene.fitTextSize(size, text, width);
        }
        // The color is also compared and is stored in the color field before rendering, so later
        // re-renders keep it.
        if (this.text != null && this.text.equals(text) && this.color == color)
            return;
        this.color = color;
        setText(text, size, color);
    }
    public void setTextFitted(String text, int size, boolean fitToWidth) {
        if (fitToWidth) {
            size = scene.fitTextSize(size, text, width);
        }
        if (this.text != null && this.text.equals(text))
            return;
        setText(text, size, color);
    }
    public void setTextShadowColor(String text, int size, String colorStr, int shadow) {
        renderText(text, size, Color.parseColor(colorStr), shadow);
    }
    public void setTextColor(String text, int size, String colorStr) {
        renderText(text, size, Color.parseColor(colorStr), 0);
    }
    @Override
    public void release() {
        // Frees only the text texture and clears text.
        releaseTexture();
    }

    public void renderTwoTexts(String value2display, int valueColor, String fixedPrefix, int fixedPrefixColor, int fontSize2set) {

        if (value2display == null || fixedPrefix == null)
            return;
        
        if (this.textureId != -1)
            textureManager.deleteTexture(this.textureId);
        // this.text keeps the value as passed, before the alignment branches below may replace
        // either string.
        this.text = value2display;
        this.fontSize = fontSize2set;

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);

        textPaint.setColor(valueColor);
        textPaint.setTextSize(GameConfig.textScale * fontSize2set);
        textPaint.setTypeface(typeface);
        if (this.shadowColor != 0)
            textPaint.setShadowLayer(1, 1, 1, this.shadowColor);

        Rect bounds = new Rect();
        textPaint.getTextBounds(value2display, 0, value2display.length(), bounds);
        // The height comes from the value alone; both widths are measured at the same font size.
        int textHeight = bounds.height();
        float strokeScale = GameConfig.strokeScale;
        int W1full = bounds.width();
        textPaint.getTextBounds(fixedPrefix, 0, fixedPrefix.length(), bounds);
        int W2full = bounds.width();

        // Uses the literal 3/7 factor rather than baselineRatio, so changing that field does not
        // move this text.
        float ty = height / 2f + textHeight * 3.0f / 7;

        textPaint.setTextAlign(align);
        float startX1 = 0, startX2 = 0;
        if (align == Paint.Align.LEFT) {
            startX1 = 0;
            startX2 = 0;

            // With left alignment, the second string is replaced by concatTwo of both and drawn
            // first in its color from x 0; the value is then drawn over it from the same x in the
            // value color. The outline pass also uses the replaced string.
            fixedPrefix = StringHelper.concatTwo(value2display, fixedPrefix);
        }
        else if (align == Paint.Align.RIGHT) {
            startX1 = width;
            startX2 = width;

            // With right alignment, the value is replaced by concatTwo of both and drawn first in
            // the value color, ending at width; the second string is drawn over it, ending at the
            // same x.
            value2display = StringHelper.concatTwo(value2display, fixedPrefix);
        }
        else {
            // Each string is centered on its own x: width 200, W1 60 and W2 40 give 70 and 120, so
            // the value spans 40 to 100 and the second string 100 to 140, meeting at the middle.
            startX1 = (width/2) - W1full / 2;
            startX2 = (width/2) + W2full / 2;
        }

        Bitmap textBitmap = Bitmap.createBitmap((int)this.width, (int)this.height, Bitmap.Config.ARGB_8888);
        Canvas textBitmapCanvas = new Canvas(textBitmap);

        if (this.backgroundColor != -2)
            textBitmapCanvas.drawColor(this.backgroundColor);

        // Outline pass for both strings; it leaves the paint in fill style with the value color,
        // which is also the paint's state when no outline is drawn.
        if (strokeWidth != 0) {
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(strokeWidth);
            textPaint.setColor(strokeColor);
            textBitmapCanvas.drawText(value2display, startX1, (int) ty, textPaint);
            textBitmapCanvas.drawText(fixedPrefix, startX2, (int) ty, textPaint);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(valueColor);
        }

        if (align == Paint.Align.LEFT) {
            textPaint.setColor(fixedPrefixColor);
            textBitmapCanvas.drawText(fixedPrefix, startX2, (int) ty, textPaint);
            textPaint.setColor(valueColor);
            textBitmapCanvas.drawText(value2display, startX1, (int) ty, textPaint);
        }
        else if (align == Paint.Align.RIGHT) {
            textBitmapCanvas.drawText(value2display, startX1, (int) ty, textPaint);

            textPaint.setColor(fixedPrefixColor);
            textBitmapCanvas.drawText(fixedPrefix, startX2, (int) ty, textPaint);
        }
        else {
            textBitmapCanvas.drawText(value2display, startX1, (int) ty, textPaint);

            textPaint.setColor(fixedPrefixColor);
            textBitmapCanvas.drawText(fixedPrefix, startX2, (int) ty, textPaint);
        }

        if (vertexCoords == null)
            this.vertexCoords = new float[]{
                    0.0f, 0.0f,
                    0.0f, 1.0f,
                    1.0f, 1.0f,
                    1.0f, 0.0f
            };

        // Texture coordinate buffer initialization
        if (this.texCoordBuffer2 == null) {
            ByteBuffer tbb = ByteBuffer.allocateDirect(vertexCoords.length * 4);
            tbb.order(ByteOrder.nativeOrder());
            this.texCoordBuffer2 = tbb.asFloatBuffer();
        }
        this.texCoordBuffer2.put(this.vertexCoords);
        ((Buffer) this.texCoordBuffer2).position(0);

        ItemIndex idx = textureManager.allocateSlot();
        textureManager.uploadBitmap(idx.index, textBitmap);
        this.textureId = idx.index;
    }
    public void renderTwoTextsFitted(String text1, int color1, String text2, int color2, int fontSize, boolean fitToWidth) {
        // The size is fitted to concatTwo of both strings, and then the method always renders;
        // there is no same-text check on this path.
        String textFull = StringHelper.concatTwo(text1, text2);

        int fontSize2set = fontSize;
        if (fitToWidth) {
            fontSize2set = scene.fitTextSize(fontSize, textFull, width);
        }
        renderTwoTexts(text1, color1, text2, color2, fontSize2set);
    }

    @Override
    public boolean draw(float[] projectionMatrix) {
        // The sprite's own draw runs first and decides whether anything is drawn; the text quad
        // then reuses the sprite's vertex, index and final matrix data with texCoordBuffer2 as its
        // texture coordinates.
        boolean drawn = super.draw(projectionMatrix);
        // Skipped while textureId is -1, that is, before any text render or after releaseTexture.
        if (drawn && visible && textureId != -1) {
            GLES20.glUseProgram(shaderProgram.programId);

            GLES20.glEnableVertexAttribArray(shaderProgram.positionLocation);
            GLES20.glVertexAttribPointer(shaderProgram.positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(shaderProgram.texCoordLocation);
            GLES20.glVertexAttribPointer(shaderProgram.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer2);

            GLES20.glUniformMatrix4fv(shaderProgram.mvpLocation, 1, false, this.finalMatrix, 0);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

            GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indices.length, GLES20.GL_UNSIGNED_SHORT, this.indexBuffer);

            // Disabling both arrays after the draw keeps later draw calls from reading these
            // buffers through still-enabled attributes.
            GLES20.glDisableVertexAttribArray(shaderProgram.positionLocation);
            GLES20.glDisableVertexAttribArray(shaderProgram.texCoordLocation);
        }
        return drawn;
    }
}
