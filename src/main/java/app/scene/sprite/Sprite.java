/*
 * Represents a textured, touchable rectangle in a tree of sprites drawn with OpenGL ES 2.0. setup
 * converts a unit position and an unscaled size into scaled coordinates, derives the edge, centre
 * and pivot fields, and fills the vertex, index and texture-coordinate buffers. draw culls against
 * the screen and builds a model matrix from the parent's matrix, the position, a rotation pivot
 * and a scale pivot. It then draws the quad and recurses into children with its own final matrix.
 * Touch handling (onPressDown, onTouchMove, onTouchCancel, checkHold, performClick) swaps
 * textures, alpha shaders and scale, and draw finishes a timed click scale and posts the click
 * action afterwards.
 */
package app.scene.sprite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.controller.MainController;
import app.anim.base.AnimationBase;
import app.anim.engine.Animation;
import app.config.GameConfig;
import app.gl.DataTable;
import app.gl.ScaledTextureShader;
import app.gl.ShaderProgram;
import app.gl.ShaderManager;

import zennodex.mobile.eldorado.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;

public class Sprite {
    public Boolean visibleFlag = false;
    public MainActivity activity;

    public MainController engine;

    /**
     * Position relative to the parent in scaled coordinates; setup sets it to xUnits *
     * GameConfig.scaleX, and draw translates by it right after the parent's matrix.
     */
    public float localX;
    public float localY;
    public float innerX;
    public float bottom;
    public float rightBound;
    public float bottomEdge;
    public float widthUnits;
    public float heightUnits;
    public float worldX;
    public float worldY;

    public int widthPx;

    public int heightPx;
    public float initialX;

    public float initialY;
    /**
     * Size in scaled coordinates (widthPx * GameConfig.scaleX in setup); updateBuffers writes
     * these into the quad's vertices, so they must be set before it runs.
     */
    public float width = 0, height = 0;
    public float scaleX;
    public float scaleY;
    public float scaleFactorX = 1.0f;
    public float scaleFactorY = 1.0f;
    public float scaleAll = 1.0f;
    public float localZ;
    public float[] texCoords = new float[8];

    /**
     * Texture shown when not pressed; -1 means none, and onTouchCancel only restores it when it is
     * set.
     */
    public int normalTextureId = -1;

    public float savedX;
    public float savedY;
    /**
     * 그려지는 스케일의 중점값..
     */
    public float pivotOffsetX;

    public float pivotOffsetY;
    public float anchorX;
    public float anchorY;
    public float rightEdge;
    public float topY;
    public float originX;
    public float originY;

    public float[] vertices = new float[12];

    public short[] indices = new short[6];

    public FloatBuffer vertexBuffer;

    public ShortBuffer indexBuffer;

    /**
     * -1 marks a value not yet recorded: setup stores localX here only on its first call, so later
     * setup calls keep the first position.
     */
    public float baseWidth = -1.0f;
    public float baseHeight = -1.0f;
    public float halfWidth;
    public float halfHeight;
    public float pivotCenterX;
    public float pivotCenterY;
    public int halfWidthPx;
    public int halfHeightPx;

    public int color = Color.BLACK;

    public Resources resources;


    /**
     * Texture that draw binds; -1 skips the quad but children are still drawn.
     */
    public int currentTextureId = -1;
    public ShaderProgram shaderProgram;
    public float[] translateMatrix;
    public float[] scaleMatrix;
    public float[] rotateYMatrix;
    public float[] rotateZMatrix;
    public float[] rotateXMatrix;
    public float[] negPivotOffsetMatrix;
    public float[] pivotOffsetMatrix;
    public float[] negPivotMatrix;
    public float[] pivotMatrix;
    public float[] baseMatrix;
    public float[] translatedMatrix;
    public float rotationY;
    public float[] rotatedZMatrix;
    public float rotationZ;
    public float[] rotatedYMatrix;
    public float[] pivotedMatrix;
    public float[] offsetMatrix;
    public float[] scaledMatrix;
    public float pivotX;
    public float pivotY;
    public float[] finalMatrix;
    /**
     * Texture swapped in on press or by showPressedState; -1 leaves currentTextureId as it is.
     */
    public int pressedTextureId = -1;
    public FloatBuffer texCoordBuffer;
    public HashMap<String, Object> userData;

    // 클릭시 크기 확대했다 복귀하는 효과
    public boolean scaleOnClick = false;

    // 확대되었는지 여부
    public boolean scaleAnimating = false;
    public long scaleEndTime;

    public float pressScaleTarget = 1.1f;

    public long pressStartTime;

    public Context context;

    public AnimationBase holdAction;
    public ArrayList<Sprite> children = new ArrayList<>();
    public boolean expandHitArea = false;

    public Typeface typeface;

    public int textAlign;


    public boolean interactive = true;


    public DataTable textureManager;
    /**
     * Set by draw when the click scale animation ends; once expireTime passes, draw posts
     * clickAction and clears busy.
     */
    public boolean releasePending;
    /**
     * Milliseconds between the end of the click scale and the posting of clickAction.
     */
    public long releaseDelay = 100L;

    // 상태 전이 기능
    public boolean pressedState;
    /**
     * Holds a future time rather than a start: now plus pressedStateDuration or
     * normalStateDuration, written by showPressedState and showNormalState.
     */
    public long stateStartTime = 0;
    // pressedState 상태 지속
    public long pressedStateDuration = 800L;
    public long normalStateDuration = 300L;
    // alpha while pressed (drawn through setProgress; 1 = no change), e.g. the result buttons' 0.3
    public float pressedAlpha = 1.0f;

    /**
     * Builds a second sprite at unit position (0, 0) with this sprite's unscaled size and keeps it
     * in overlaySprite; it is not added to children or drawOrder, so this class's draw does not
     * render it.
     */
    public void setOverlay(String textureName) {
        int overlaySpriteId = DataTable.textureIds.get(textureName);
        Sprite overlay = new Sprite(engine);
        overlay.setup(overlaySpriteId, 0, 0, this.widthPx, this.heightPx, engine);
        this.overlaySprite = overlay;
    }

    public ShaderManager textureGroup;
    /**
     * Positions are in units and sizes in unscaled pixels; setup scales both.
     */
    public Sprite(float x, float y, int width, int height, MainController engine) {
        this(engine);
        setup(-1, x, y, width, height, engine);
    }

    public AnimationBase pressAction;
    public AnimationBase releaseAction;
    public AnimationBase showAction;
    public AnimationBase hideAction;
    public AnimationBase clickAction;
    public AnimationBase dragAction;

    /**
     * Children drawn last, after the quad and the click timers, and skipped while hidden; addChild
     * fills this list.
     */
    public ArrayList<Sprite> drawChildren;

    public boolean hidden;

    public Sprite parent, linkedSprite, overlaySprite, prevSprite, nextSprite, tailSprite;

    public AnimationBase idleAction;
    public boolean scaleOnPress = true;
    /**
     * Children drawn right after the quad; entries also present in drawChildren are skipped there
     * so none is drawn twice. insertChild and addDrawChild fill this list.
     */
    public ArrayList<Sprite> drawOrder;
    public ArrayList<Sprite> tempChildren;

    public boolean needsLayout = false;
    /**
     * -1 means no scale recorded yet; onPressDown keeps the first value so repeated press-downs do
     * not record the already enlarged scale.
     */
    public float scaleBeforePress = -1.0f;
    // click action 수행중인가.
    public Boolean busy = false;
    public float scaleBeforeAnim = 1.0f;
    // clickAction 수행하기까지 애니메이션 수행 시간
    public long scaleDuration = 100;
    // 버튼 눌렸을때 스케일 확장 값..
    public float clickScaleTarget = 1.08f;

    /**
     * Time in milliseconds at which draw posts clickAction: the end of the click scale plus
     * releaseDelay.
     */
    public long expireTime;

    public boolean pressing;

    // 음성 효과
    public String soundName;
    // 그리는중이냐?
    public boolean visible = true;
    public MenuScene scene;
    public GameScreen renderer;
    public boolean autoReset = true;

    public boolean locked = false;

    /**
     * Animator attached by attachAnimator; at most one is held, since attaching a new one detaches
     * the old first.
     */
    public Animation attachedAnimator;

    public float progress = 0;

    public boolean touchable = true;

    // focus blink state (GameScreen.setFocusedView/update); the overlay draws while focused
    public boolean focusActive;
    public boolean linkDrawable = true;

    /**
     * Treats textureName as a URL and loads it with loadTexture; if loading fails the texture id
     * stays -1 and only children draw.
     */
    public Sprite(String textureName, float unitX, float unitY, int widthPx, int heightPx, MainController engine, boolean bool) {
        this(engine);
        setup(-1, unitX, unitY, widthPx, heightPx, engine);
        int textureId = this.loadTexture(textureName);
        this.setTextureId(textureId);
    }

    /**
     * Downloads and decodes an image, uploads it into the texture table entry obtained for the
     * current scene and returns that entry's index. An IOException, which includes a malformed
     * URL, is printed and yields -1, which draw treats as no texture.
     */
    public int loadTexture(String imagePath) {
        int textureId;
        try {
            URL url = new URL(imagePath);
            URLConnection con = url.openConnection();
            Bitmap image;
            // try-with-resources closes the stream even when decoding throws.
            try (InputStream inputStream = con.getInputStream()) {
                image = BitmapFactory.decodeStream(inputStream);
            }

            DataTable textureManager = this.textureManager;
            textureId = textureManager.getEntry(scene).index;
            textureManager.uploadBitmap(textureId, image);
        } catch (IOException e) {
            System.out.println(e);
            textureId = -1;
        }
        return textureId;
    }

    /**
     * Looks the texture up by name in DataTable.textureIds and keeps the name for later reference.
     */
    public Sprite(String textureName, float unitX, float unitY, int pxWidth, int pxHeight, MainController engine) {
        this(engine);
        int textureId = DataTable.textureIds.get(textureName);
        this.setup(textureId, unitX, unitY, pxWidth, pxHeight, engine);
        this.name = textureName;

    }

    /**
     * Only wires engine references and allocates the matrices and child lists; geometry and
     * buffers come from setup, which each of the other constructors calls next.
     */
    public Sprite(MainController engine) {
        this.engine = engine;
        this.activity = engine.activity;
        this.context = activity;
        this.resources = engine.resources;
        this.scene = engine.inputController;
        this.textureManager = engine.textureManager;
        this.textureGroup = engine.vboManager;
        this.shaderProgram = ShaderManager.currentProgram;
        // Each transform step has its own 16-float matrix, reused on every draw, so drawing
        // allocates no matrices per frame.
        translateMatrix = new float[16];
        scaleMatrix = new float[16];
        rotateYMatrix = new float[16];
        rotateZMatrix = new float[16];
        rotateXMatrix = new float[16];
        negPivotOffsetMatrix = new float[16];
        pivotOffsetMatrix = new float[16];
        negPivotMatrix = new float[16];
        pivotMatrix = new float[16];
        baseMatrix = new float[16];
        translatedMatrix = new float[16];

        rotatedZMatrix = new float[16];
        rotatedYMatrix = new float[16];
        pivotedMatrix = new float[16];
        offsetMatrix = new float[16];
        scaledMatrix = new float[16];
        finalMatrix = new float[16];

        drawOrder = new ArrayList<>();
        drawChildren = new ArrayList<>();
        userData = new HashMap<>();
    }

    /**
     * Sets both the normal and the current texture, so a pressed texture swapped in earlier is
     * replaced, then rebuilds the buffers.
     */
    public void setTextureId(int textureId) {
        this.normalTextureId = textureId;
        this.currentTextureId = textureId;
        this.updateBuffers();
    }

    /**
     * Takes a height already in scaled coordinates and derives the unscaled heightPx from it, e.g.
     * height 90 with GameConfig.scaleY 1.5 gives heightPx 60 and halfHeightPx 30.
     */
    public void setScaledHeight(int height) {
        // 높이
        this.height = height;
        // Integer division on the int parameter, so 91 gives 45.
        this.halfHeight = height / 2;
        // 하부 마진
        this.bottomEdge = this.localY + this.height;
        this.heightPx = (int) (this.height / GameConfig.scaleY);
        // 버튼 높이 반값. 중심값..
        this.halfHeightPx = heightPx / 2;
        updateBuffers();
    }

    public void setTextureName(String name) {
        this.name = name;
        this.setTextureId(DataTable.textureIds.get(name));
    }

    /**
     * Moves the sprite vertically and refreshes the y-derived fields; worldY keeps the existing
     * pivotOffsetY, so the pivot moves along with the sprite.
     */
    public void setLocalY(float localY) {
        this.localY = localY;
        this.anchorY = this.localY;
        this.bottomEdge = this.localY + this.height;
        this.pivotCenterY = this.localY + this.height / 2f;
        this.worldY = this.localY + pivotOffsetY;
        // Converts back to units, e.g. localY 300 with GameConfig.scaleY 1.5 gives 200; scaleY
        // then holds this unit value, not a scale factor.
        this.heightUnits = this.localY / GameConfig.scaleY;
        this.bottom = this.heightUnits + this.heightPx;
        this.scaleY = this.heightUnits;
    }

    /**
     * Stores the pivot in worldX/worldY and as an offset from the local position, which draw
     * scales around. With localX 100 and pivotX 140 the offset is 40.
     */
    public void setPivot(float pivotX, float pivotY) {
        this.worldX = pivotX;
        this.worldY = pivotY;

        // 오프셋트계산
        this.pivotOffsetX = pivotX - this.localX;
        this.pivotOffsetY = pivotY - this.localY;
    }

    public String name;

    /**
     * Only exactly 180 degrees counts, the value setRotated writes.
     */
    public boolean isRotated() {
        return this.rotationY == 180;
    }

    public float getRight() {
        return this.getWorldX() + this.width;
    }

    /**
     * Hit-tests against the world rectangle from getWorldX/getWorldY, ignoring scale and rotation.
     * Edges are exclusive, and only this sprite's own visible flag is checked, not its parents'.
     */
    public boolean containsPoint(float x, float y) {
        if (!this.visible) return false; // 보이지 않으면 터치 무시

        float left = this.getWorldX();
        float top = this.getWorldY();
        float right = left + this.width;
        float bottom = top + this.height;

        // 옵션: 터치 영역 확장
        float expandX = 0, expandY = 0;
        if (this.expandHitArea) {
            // Grows each side by a quarter of the smaller dimension, e.g. 200 by 80 grows by 20 on
            // each side to 240 by 120.
            float expand = Math.min(this.width / 4f, this.height / 4f);
            expandX = expand;
            expandY = expand;
        }

        return (left - expandX < x && x < right + expandX) &&
                (top - expandY < y && y < bottom + expandY);
    }

    /**
     * 자신과 모든 부모가 보이는 상태인지 확인
     */
    public boolean isVisibleInTree() {
        // Recurses to the root; one invisible ancestor makes the result false.
        boolean visible = this.visible;
        if (this.parent != null) {
            visible = visible && this.parent.isVisibleInTree();
        }
        return visible;
    }

    /**
     * Moves the position and the pivot by the same dx, so pivotOffsetX stays unchanged.
     */
    public void offsetX(float dx) {
        this.localX += dx;
        this.anchorX += dx;
        this.rightBound += dx;
        this.pivotCenterX += dx;
        this.worldX += dx;
    }

    public void offsetY(float dy) {
        this.localY += dy;
        this.anchorY += dy;
        this.bottomEdge += dy;
        this.pivotCenterY += dy;
        this.worldY += dy;
    }

    /**
     * Starts the pressed look: pressed texture, reduced alpha via setProgress, the press animation
     * anchored at the touch point and a scale-up around the centre; onTouchCancel undoes these
     * steps.
     */
    public void onPressDown(float tx, float ty) {

        if (this.pressedTextureId != -1) {
            this.currentTextureId = this.pressedTextureId;
        }
        if (this.pressedAlpha < 1.0f) {
            this.setProgress(this.pressedAlpha);
        }

        if (this.pressAction != null) {
            this.pressAction.pivotX = tx;
            this.pressAction.pivotY = ty;
            // 애니메이션 시작.
            this.pressAction.reset();
        }
        if (this.scaleOnPress) {
            this.savedX = this.worldX;
            this.savedY = this.worldY;
            // Recorded only once, because onTouchMove with dragEnable calls this method again
            // while the sprite is already enlarged.
            if (this.scaleBeforePress == -1) {
                this.scaleBeforePress = this.scaleAll;
            }
            // Moves the pivot to the centre so draw scales around it; savedX/savedY above keep the
            // old pivot for onTouchCancel.
            this.setScale3(this.pressScaleTarget, this.pivotCenterX, this.pivotCenterY);
        }
        // 트래킹 하기 위해서.
        this.setPressing(true);
    }

    /**
     * Hands the touch data to dragAction through its params map and restarts it on every move.
     */
    public void onTouchMove(float curX, float curY, float moveX, float moveY) {
        if (this.dragAction != null) {
            this.dragAction.params.put("moveX", moveX);
            this.dragAction.params.put("moveY", moveY);
            this.dragAction.params.put("curX", curX);
            this.dragAction.params.put("curY", curY);
            this.dragAction.reset();
        }
        // With dragEnable, leaving the sprite cancels the press and moving inside it presses
        // again, so the pressed look follows the finger.
        if (this.dragEnable) {
            if (!this.containsPoint(curX, curY)) {
                this.onTouchCancel();
            } else {
                this.onPressDown(curX, curY);
            }
        }
    }

    public boolean dragEnable = false;

    public void onTouchCancel() {
        // Restores the normal texture only while the pressed one is showing, so a texture set by
        // other code is kept.
        if (this.normalTextureId != -1 && this.currentTextureId == this.pressedTextureId) {
            this.currentTextureId = this.normalTextureId;
        }
        // Resets this sprite and its children to ShaderManager.currentProgram, undoing the alpha
        // shader chosen in onPressDown.
        if (this.pressedAlpha < 1.0f) {
            this.restoreDefaultShader();
        }
        if (this.releaseAction != null) {
            this.releaseAction.reset();
        }
        if (this.scaleOnPress) {
            // Puts the pivot back where onPressDown saved it before restoring the recorded scale.
            this.setPivot(this.savedX, this.savedY);
            this.setScale(this.scaleBeforePress);
        }
        this.setPressing(false);
    }

    /**
     * Recursive counterpart of setProgress, walking children only.
     */
    private void restoreDefaultShader() {
        this.shaderProgram = ShaderManager.currentProgram;
        for (int i = 0; i < this.children.size(); i++) {
            this.children.get(i).restoreDefaultShader();
        }
    }

    public void removeChild(Sprite child) {
        this.children.remove(child);
        this.drawOrder.remove(child);
    }

    /**
     * Sums localX up the parent chain, e.g. a parent at 100 and a child at 20 give 120; parent
     * scale and rotation are not applied.
     */
    public float getWorldX() {
        return this.parent == null ? this.localX : this.parent.getWorldX() + this.localX;
    }

    public float getWorldY() {
        return this.parent == null ? this.localY : this.parent.getWorldY() + this.localY;
    }

    /**
     * Appends to drawOrder only: parent is not set and children is untouched, so setProgress and
     * restoreDefaultShader do not reach this child.
     */
    public void addDrawChild(Sprite child) {
        this.drawOrder.add(this.drawOrder.size(), child);
    }

    /**
     * The child is drawn through drawChildren, after the quad, and is skipped while this sprite is
     * hidden.
     */
    public void addChild(Sprite child) {
        child.parent = this;
        this.children.add(child);
        this.drawChildren.add(child);
    }

    /**
     * Unlike addChild, the child goes into drawOrder, so it draws before drawChildren entries and
     * still draws while hidden is set.
     */
    public void insertChild(Sprite child) {
        child.parent = this;
        this.children.add(this.children.size(), child);
        this.drawOrder.add(this.drawOrder.size(), child);
    }

    /**
     * 어택치된 애니메이션 제거
     */
    public void detach() {
        // Removes the sprite from the scene's input views and, if the animator is still active,
        // restores the position attachAnimator stored in fromScaleY and deltaScaleY, applies
        // toTranslateX or toAlpha as the scale and endAlpha as the progress.
        if(this.attachedAnimator != null) {
            this.scene.inputManager.views.remove(this);
            if (this.attachedAnimator.active) {
                float x = this.attachedAnimator.fromScaleY;
                float y = this.attachedAnimator.deltaScaleY;
                this.setLocalX(x);
                this.setLocalY(y);
                if (this.attachedAnimator.deltaTranslateX != 0.0f) {
                    this.setScale(attachedAnimator.toTranslateX);
                }
                if (this.attachedAnimator.deltaAlpha2 != 0.0f) {
                    this.setScale(attachedAnimator.toAlpha);
                }
                if (this.attachedAnimator.deltaAlpha != 0.0f) {
                    this.setProgress(attachedAnimator.endAlpha);
                }
            }
            this.attachedAnimator.startTime = -1L;
            this.attachedAnimator.endTime = 0L;
            this.attachedAnimator = null;
        }
    }

    /**
     * Frees the GL textures through the texture table and marks both ids -1, so draw skips the
     * quad afterwards.
     */
    public void release() {
        if (this.currentTextureId != -1) {
            this.textureManager.deleteTexture(currentTextureId);
            currentTextureId = -1;
        }
        if (this.normalTextureId != -1) {
            this.textureManager.deleteTexture(normalTextureId);
            this.normalTextureId = -1;
        }
        name = null;
        this.userData.clear();
    }

    /**
     * Chooses one of GameConfig.scaleCount shader programs by progress and applies the same choice
     * down the children tree.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        int scaleCount = GameConfig.scaleCount;
        // Example: scaleCount 10 and progress 0.35 give index 3; progress 1 gives 10, clamped to
        // 9, and a negative value clamps to 0.
        int index = (int) (scaleCount * progress);
        if (index >= scaleCount) index = scaleCount - 1;
        else if (index < 0) index = 0;
        // The cast throws unless the shader group's program is a ScaledTextureShader; draw uses
        // whatever program this leaves in shaderProgram.
        this.shaderProgram = (ScaledTextureShader) this.textureGroup.programs.get(index);
        for (int i = 0; i < this.children.size(); i++) {
            Sprite currentChild = this.children.get(i);
            currentChild.setProgress(progress);
        }
    }

    /**
     * An existing animator is detached first, which also restores its start position when it was
     * still active.
     */
    public void attachAnimator(Animation animator) {
        if(this.attachedAnimator != null)
            this.detach();
        this.attachedAnimator = animator;
        animator.target = this;
        // The current position is stored in fromScaleY and deltaScaleY so detach can put the
        // sprite back.
        animator.fromScaleY = this.localX;
        animator.deltaScaleY = this.localY;
        animator.apply();
        // Registers with the popup scene's input views while popups are shown, otherwise with the
        // current scene's.
        if(this.scene.popupScene != null && this.scene.popupScene.hasPopups()) {
            this.scene.popupScene.inputManager.views.add(this);
        }else {
            this.scene.currentScene.inputManager.views.add(this);
        }
    }

    // A screen's back action on its rootView, which the back key clicks.
    public void postAction(AnimationBase action) {
        setClickAction(action);
    }

    /**
     * Setting the target lets the action operate on this sprite; a null action makes performClick
     * do nothing.
     */
    public void setClickAction(AnimationBase action) {
        if (action != null) {
            action.target = this;
        }
        this.clickAction = action;
    }

    public void setOnClick(AnimationBase action) {
        setClickAction(action);
    }

    /**
     * Each call builds a new overlay sprite through setOverlay.
     */
    public void setFocusTexture(String textureName) {
        setOverlay(textureName);
    }

    public void setFlipped(boolean flipped) {
        setRotated(flipped);
    }

    /**
     * y is in units; setHeightScale converts it to scaled coordinates.
     */
    public void setY(float y) {
        setHeightScale(y);
    }

    public void setTexture(int textureId) {
        setTextureId(textureId);
    }

    public void setImage(String textureName) {
        setTextureName(textureName);
    }

    // focus grids (ButtonGrid.findFocusable) pick only touchable sprites
    public void setFocusable(boolean focusable) {
        this.touchable = focusable;
    }

    public void setPressEffect(boolean pressEffect) {
        this.scaleOnPress = pressEffect;
    }

    public void addText(Sprite text) {
        addChild(text);
    }

    // alpha is drawn through the progress shaders (animators set endAlpha through setProgress)
    public void setAlpha(float alpha) {
        setProgress(alpha);
    }

    // 일정 시간 이상 누르고 있으면 holdAction 실행
    public void checkHold() {
        if (this.pressing) {
            // Compares times only, so it has to be called repeatedly while pressed;
            // setPressing(false) then stops further checks, so holdAction fires once per press.
            if (System.currentTimeMillis() - this.pressStartTime >= GameConfig.longDownDelay) {
                if (this.holdAction != null) {
                    holdAction.reset();
                }
                this.setPressing(false);
            }
        }
    }

    /**
     * busy blocks further clicks until the action is posted. Without scaleOnClick the action is
     * posted at once; with it the sprite enlarges and draw posts the action after scaleDuration
     * plus releaseDelay, 100 + 100 = 200 ms by default.
     */
    public void performClick() {
        if (busy) return;
        if (this.clickAction != null && this.visible) {
            busy = true;
            this.clickAction.target = this;
            // The delayed path depends on draw running, which returns early while the sprite is
            // invisible or off screen, so busy stays set until the sprite is drawn again.
            if (this.scaleOnClick) {
                this.startScaleAnimation();
            } else {
                this.engine.inputController.postAction( this.clickAction);
                busy = false;
            }
        }
    }

    /**
     * Scales uniformly around the current pivot without moving it.
     */
    public void setScale(float scale) {
        this.scaleAll = this.scaleFactorX = this.scaleFactorY = scale;
    }

    /**
     * Saves the pivot and scale to restore, sets the deadline draw checks, then enlarges around
     * the centre.
     */
    public void startScaleAnimation() {
        savedX = worldX;
        savedY = worldY;
        scaleBeforeAnim = this.scaleAll;
        scaleAnimating = true;
        scaleEndTime = System.currentTimeMillis() + this.scaleDuration;
        setScale3(clickScaleTarget, pivotCenterX, pivotCenterY);
    }

    public void setDisabled(boolean disabled) {
        this.scaleOnClick = disabled;
        this.scaleOnClick = false;
    }

    /**
     * Both pressing and releasing restart pressStartTime; checkHold measures the hold from it.
     */
    public void setPressing(boolean isPressing) {
        this.pressStartTime = System.currentTimeMillis();
        this.pressing = isPressing;
    }

    /**
     * Sets scale and pivot in one step; passing the centre makes the sprite grow evenly on all
     * sides.
     */
    public void setScale3(float scale, float addPivotX, float addPivotY) {
        this.scaleAll = scale;
        this.setPivot(addPivotX, addPivotY);
        this.scaleFactorX = scale;
        this.scaleFactorY = scale;
    }

    /**
     * Horizontal counterpart of setLocalY, e.g. localX 300 with GameConfig.scaleX 2 gives
     * widthUnits 150 and innerX 150 + widthPx.
     */
    public void setLocalX(float localX) {
        this.localX = localX;
        this.anchorX = this.localX;
        this.rightBound = this.localX + this.width;
        this.pivotCenterX = this.localX + this.width / 2f;
        this.worldX = this.localX + this.pivotOffsetX;
        this.widthUnits = this.localX / GameConfig.scaleX;
        this.innerX = this.widthUnits + this.widthPx;
        this.scaleX = this.widthUnits;
    }

    public void setSizePx(int width, int height) {
        // width must be set before setScaledHeight runs, because its updateBuffers call writes both
        // width and height into the vertices.
        this.width = width;
        // Integer division on the int parameter, so 101 gives 50.
        this.halfWidth = width / 2;
        this.rightBound = this.localX + this.width;
        // Converts back to unscaled pixels, e.g. width 120 with GameConfig.scaleX 1.5 gives 80.
        this.widthPx = (int) (this.width / GameConfig.scaleX);
        this.halfWidthPx = widthPx / 2;
        this.updateBuffers();
        this.setScaledHeight(height);
    }

    /**
     * Scales unit sizes and truncates them to int, e.g. 30 units at scale 1.5 give 45.
     */
    public void setSizeUnits(int width, int height) {
        setSizePx((int) (width * GameConfig.scaleX), (int) (height * GameConfig.scaleY));
    }

    /**
     * draw rotates about the Y axis through pivotX, half the width, so 180 mirrors the quad in
     * place.
     */
    public void setRotated(boolean isRotated) {
        this.rotationY = isRotated ? 180 : 0;
    }

    /**
     * Converts units to scaled coordinates through setLocalX, e.g. 50 units at GameConfig.scaleX 2
     * give localX 100; setLocalX then recomputes the three fields set above from that position.
     */
    public void setWidthScale(float widthUnits) {
        this.widthUnits = widthUnits;
        this.innerX = this.widthUnits + this.widthPx;
        this.scaleX = this.widthUnits;
        this.setLocalX(this.widthUnits * GameConfig.scaleX);
    }

    public void setHeightScale(float heightUnits) {
        this.heightUnits = heightUnits;
        this.bottom = this.heightUnits + this.heightPx;
        this.scaleY = this.heightUnits;
        this.setLocalY(this.heightUnits * GameConfig.scaleY);
    }

    // The callers' other names for setVisible, setEnabled, addChild, performClick, attachAnimator and setWidthScale.
    public void setActive(boolean visible) { setVisible(visible); }
    public void setPlaying(boolean enabled) { setEnabled(enabled); }
    public void addSubview(Sprite child) { addChild(child); }
    public void goBack() { performClick(); }
    public void setAnimation(Animation animator) { attachAnimator(animator); }
    public void setX(float x) { setWidthScale(x); }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Reapplies an attached animator so it picks up the new flag.
     */
    public void setEnabled(boolean visible) {
        this.visibleFlag = visible;
        if (this.attachedAnimator != null) {
            this.attachedAnimator.apply();
        }
    }

    /**
     * Rebuilds the quad in local coordinates from (0, 0) to (width, height) as two triangles
     * sharing vertices 0 and 2, and copies it with the texture coordinates into native-order
     * direct buffers that glVertexAttribPointer can read.
     */
    public void updateBuffers() {
        // 버텍스 버퍼 구성 (2개의 삼각형으로 사각형 구성)
        // 정점 값: 아래와 같이 좌측 하단, 좌측 상단, 우측 상단, 우측 하단의 순서로 구성
        this.vertices[0] = 0.0f;
        this.vertices[1] = 0.0f;
        this.vertices[2] = 0.0f;   // bottom-left
        this.vertices[3] = 0.0f;
        this.vertices[4] = this.height;
        this.vertices[5] = 0.0f;// top-left
        this.vertices[6] = this.width;
        this.vertices[7] = this.height;
        this.vertices[8] = 0.0f;// top-right
        this.vertices[9] = this.width;
        this.vertices[10] = 0.0f;
        this.vertices[11] = 0.0f;// bottom-right

        // 인덱스 값: 정점 인덱스를 사용해 두 개의 삼각형을 정의 (하나의 사각형을 구성)
        this.indices[0] = 0;
        this.indices[1] = 1;
        this.indices[2] = 2;   // 첫 번째 삼각형
        this.indices[3] = 0;
        this.indices[4] = 2;
        this.indices[5] = 3;   // 두 번째 삼각형

        // Allocated once and reused, since the arrays never change size.
        if (this.vertexBuffer == null) {
            ByteBuffer bb = ByteBuffer.allocateDirect(this.vertices.length * 4);
            bb.order(ByteOrder.nativeOrder());
            this.vertexBuffer = bb.asFloatBuffer();
        }
        this.vertexBuffer.put(this.vertices);
        // Rewinding is needed because put advances the position; without it the next put would
        // overflow and GL would read past the data.
        this.vertexBuffer.position(0);

        if (this.indexBuffer == null) {
            ByteBuffer ib = ByteBuffer.allocateDirect(this.indices.length * 2); // short 타입 사용
            ib.order(ByteOrder.nativeOrder());
            this.indexBuffer = ib.asShortBuffer();
        }
        this.indexBuffer.put(this.indices);
        this.indexBuffer.position(0);

        // 텍스처 좌표 (왼쪽 하단이 (0,0), 오른쪽 상단이 (1,1)에 해당)
        this.texCoords[0] = 0.0f;
        this.texCoords[1] = 0.0f; // 하단 좌측
        this.texCoords[2] = 0.0f;
        this.texCoords[3] = 1.0f; // 상단 좌측
        this.texCoords[4] = 1.0f;
        this.texCoords[5] = 1.0f; // 상단 우측
        this.texCoords[6] = 1.0f;
        this.texCoords[7] = 0.0f; // 하단 우측

        if (this.texCoordBuffer == null) {
            ByteBuffer tb = ByteBuffer.allocateDirect(this.texCoords.length * 4);
            tb.order(ByteOrder.nativeOrder());
            this.texCoordBuffer = tb.asFloatBuffer();
        }
        this.texCoordBuffer.put(this.texCoords);
        this.texCoordBuffer.position(0);
    }

    /**
     * Draws this sprite and its subtree with parentMatrix as the parent's transform; returns false
     * when invisible or culled, in which case no child is drawn and the click timers below do not
     * advance.
     */
    public boolean draw(float[] parentMatrix) {
        if (!this.visible) return false;

        // 절대 위치를 계산
        float absX = getWorldX();
        float absY = getWorldY();

        float right = absX + this.width;
        float bottom = absY + this.height;

        // Sprite의 렌더링 조건 확인 (화면 영역과 겹치는지)
        boolean isVisible = (GameConfig.negSideOffset <= right &&
                absX <= GameConfig.rightEdge &&
                0 <= bottom &&
                absY <= GameConfig.screenH);

        // The culling test above uses the unscaled, unrotated world rectangle, so an enlarged or
        // rotated sprite is judged by its base size.
        boolean rendered = isVisible;
        if(!rendered) return false;
        // Only these eight matrices are reset each frame; the multiplications below overwrite all
        // the others.
        Matrix.setIdentityM(this.translateMatrix, 0);
        Matrix.setIdentityM(this.rotateYMatrix, 0);
        Matrix.setIdentityM(this.rotateZMatrix, 0);
        Matrix.setIdentityM(this.scaleMatrix, 0);
        Matrix.setIdentityM(this.negPivotOffsetMatrix, 0);
        Matrix.setIdentityM(this.pivotOffsetMatrix, 0);
        Matrix.setIdentityM(this.negPivotMatrix, 0);
        Matrix.setIdentityM(this.pivotMatrix, 0);
        // Y축 회전
        Matrix.rotateM(this.rotateYMatrix, 0, this.rotationY, 0.0f, 1.0f, 0.0f);
        // Z축 회전
        Matrix.rotateM(this.rotateZMatrix, 0, this.rotationZ, 0.0f, 0.0f, 1.0f);
        // X축 회전 (사용 안됨)
        Matrix.rotateM(this.rotateXMatrix, 0, 0, 1.0f, 0.0f, 0.0f);
        Matrix.scaleM(this.scaleMatrix, 0, this.scaleFactorX, this.scaleFactorY, 1.0f);
        Matrix.translateM(this.translateMatrix, 0, this.localX, this.localY, this.localZ);
        // Pivot translation
        Matrix.translateM(this.negPivotMatrix, 0, -this.pivotX, -this.pivotY, 0.0f);
        Matrix.translateM(this.pivotMatrix, 0, this.pivotX, this.pivotY, 0.0f);
        // Positional translation
        Matrix.translateM(this.negPivotOffsetMatrix, 0, -this.pivotOffsetX, -this.pivotOffsetY, 0.0f);
        Matrix.translateM(this.pivotOffsetMatrix, 0, this.pivotOffsetX, this.pivotOffsetY, 0.0f);

        // Read right to left for a vertex: shift by -pivotOffset, scale, shift back, rotate Y then
        // Z about (pivotX, pivotY), translate to the local position and apply the parent. Example:
        // an 80 by 40 quad with pivotOffset (40, 20) and scale 1.1 maps x = 0 to 40 - 44 = -4,
        // growing by 4 on each side.
        Matrix.multiplyMM(baseMatrix, 0, parentMatrix, 0, translateMatrix, 0);
        Matrix.multiplyMM(translatedMatrix, 0, baseMatrix, 0, pivotMatrix, 0);
        Matrix.multiplyMM(rotatedZMatrix, 0, translatedMatrix, 0, rotateZMatrix, 0);
        Matrix.multiplyMM(rotatedYMatrix, 0, rotatedZMatrix, 0, rotateYMatrix, 0);
        Matrix.multiplyMM(pivotedMatrix, 0, rotatedYMatrix, 0, negPivotMatrix, 0);
        Matrix.multiplyMM(offsetMatrix, 0, pivotedMatrix, 0, pivotOffsetMatrix, 0);
        Matrix.multiplyMM(scaledMatrix, 0, offsetMatrix, 0, scaleMatrix, 0);
        // finalMatrix is also the parent matrix of every child drawn below, so children inherit
        // this sprite's position, rotation and scale.
        Matrix.multiplyMM(finalMatrix, 0, scaledMatrix, 0, negPivotOffsetMatrix, 0);

        // Without a texture the quad is skipped and only children are drawn.
        if (this.currentTextureId != -1) {
            GLES20.glUseProgram(this.shaderProgram.programId);

            // 정점 좌표를 설정
            GLES20.glEnableVertexAttribArray(this.shaderProgram.positionLocation);
            // Positions take three floats and texture coordinates two per vertex, tightly packed,
            // hence stride 0.
            GLES20.glVertexAttribPointer(this.shaderProgram.positionLocation, 3, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
            // 텍스처 좌표 설정
            GLES20.glEnableVertexAttribArray(this.shaderProgram.texCoordLocation);
            GLES20.glVertexAttribPointer(this.shaderProgram.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
            // MVP 매트릭스 설정
            GLES20.glUniformMatrix4fv(this.shaderProgram.mvpLocation, 1, false, finalMatrix, 0);
            // 텍스처 설정
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currentTextureId);
            // 삼각형 그리기
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
            // 정점 속성 비활성화
            GLES20.glDisableVertexAttribArray(this.shaderProgram.positionLocation);
            GLES20.glDisableVertexAttribArray(this.shaderProgram.texCoordLocation);
        }
        for (int i = 0; i < this.drawOrder.size(); i++) {
            Sprite currentChild = this.drawOrder.get(i);
            // Entries also in drawChildren are left for drawChildren below, so no child is drawn
            // twice.
            if (!this.drawChildren.contains(currentChild)) {
                currentChild.draw(finalMatrix);
            }
        }
        // 시간 체크하여 애니메이션 종료되었는지 확인
        if (scaleAnimating) {
            long milli = System.currentTimeMillis();
            // Once the click scale time is up, pivot and scale are restored and the action is
            // scheduled releaseDelay later.
            if (milli >= scaleEndTime) {
                scaleAnimating = false;
                // 스케일 원복
                this.setPivot(savedX, savedY);
                this.setScale(this.scaleBeforeAnim);
                this.releasePending = true;
                expireTime = milli + this.releaseDelay;
            }
        }
        // Clearing busy here is what lets performClick run again after a scaled click.
        if (this.releasePending && System.currentTimeMillis() >= expireTime) {
            this.scene.postAction(this.clickAction);
            this.releasePending = false;
            this.busy = false;
        }


        // hidden only skips drawChildren; the quad and drawOrder children are still drawn.
        if (!this.hidden) {
            this.drawChildren();
        }
        return true;
    }

    /**
     * Recursively draw all child sprites.
     */
    public void drawChildren() {
        // Passes this sprite's finalMatrix from the latest draw, so it relies on draw having
        // computed that matrix first.
        for (int i = 0; i < this.drawChildren.size(); i++) {
            Sprite currentChild = this.drawChildren.get(i);
            currentChild.draw(this.finalMatrix);
        }
    }

    /**
     * Sets the normal look with a deadline normalStateDuration ahead (300 ms by default); the
     * texture changes only when a pressed texture exists.
     */
    public void showNormalState() {
        this.pressedState = false;
        this.stateStartTime = System.currentTimeMillis() + this.normalStateDuration;
        if (this.pressedTextureId != -1) {
            this.currentTextureId = this.normalTextureId;
        }
    }

    /**
     * Clears hidden so drawChildren runs again, and posts showAction when one is set.
     */
    public void restoreVisibility() {
        this.hidden = false;
        if (this.showAction != null) {
            this.scene.postAction(this.showAction);
        }
    }

    /**
     * Stops drawChildren from running and posts hideAction when one is set.
     */
    public void hide() {
        this.hidden = true;
        if (this.hideAction != null) {
            this.scene.postAction(this.hideAction);
        }
    }

    /**
     * Mirror of showNormalState using pressedStateDuration, 800 ms by default.
     */
    public void showPressedState() {
        this.pressedState = true;
        this.stateStartTime = System.currentTimeMillis() + pressedStateDuration;
        if (this.pressedTextureId != -1) {
            this.currentTextureId = this.pressedTextureId;
        }
    }

    public float getBottom() {
        return this.getWorldY() + this.height;
    }

    // The callers' other names for setup.
    public void init(int textureId, float x, float y, int width, int height, MainController engine) { setup(textureId, x, y, width, height, engine); }
    public void initTexture(int textureId, float x, float y, int width, int height, MainController engine) { setup(textureId, x, y, width, height, engine); }
    public void initSprite(int textureId, float x, float y, int width, int height, MainController engine) { setup(textureId, x, y, width, height, engine); }
    public void initWithTexture(int textureId, float x, float y, int width, int height, MainController engine) { setup(textureId, x, y, width, height, engine); }
    public void setBounds(int textureId, float x, float y, int width, int height, MainController engine) { setup(textureId, x, y, width, height, engine); }

    /**
     * Converts a unit position and an unscaled size into scaled coordinates and derives the edge,
     * centre and pivot fields. Example with GameConfig.scaleX 2: xUnits 10 and widthPx 40 give
     * localX 20, width 80, pivotCenterX 60 and pivotX 40.
     */
    public void setup(int defaultTextureId, float xUnits, float yUnits, int widthPx, int heightPx, MainController engine) {
        // Read at setup time, so a sprite set up before a scene change keeps the scene that was
        // current then.
        this.renderer = engine.inputController.currentScene;

        this.tempChildren = new ArrayList<>();

        this.widthUnits = xUnits;
        this.heightUnits = yUnits;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        this.halfWidthPx = this.widthPx / 2;
        this.halfHeightPx = this.heightPx / 2;
        this.localX = this.widthUnits * GameConfig.scaleX;
        this.localY = this.heightUnits * GameConfig.scaleY;
        this.initialX = this.localX;
        this.initialY = this.localY;

        if (this.baseWidth == -1) {
            this.baseWidth = this.localX;
        }

        if (this.baseHeight == -1) {
            this.baseHeight = this.localY;
        }
        this.width = this.widthPx * GameConfig.scaleX;
        this.height = this.heightPx * GameConfig.scaleY;
        this.halfWidth = this.width / 2f;
        this.halfHeight = this.height / 2f;

        this.pivotCenterX = this.localX + this.halfWidth;
        this.pivotCenterY = this.localY + this.halfHeight;
        this.anchorX = this.localX;
        this.rightBound = this.localX + this.width;
        // 아래 3가지는 기능 중복
        this.anchorY = this.localY;
        this.topY = this.localY + this.height;
        this.bottomEdge = this.localY + this.height;
        this.scaleX = this.widthUnits;
        this.scaleY = this.heightUnits;
        this.innerX = this.widthUnits + this.widthPx;
        this.bottom = this.heightUnits + this.heightPx;
        this.rightEdge = this.localX + this.width;
        this.originX = this.localX;
        this.originY = this.localY;

        // A pivot at the local origin gives pivotOffset 0, so scaling works around the quad's
        // origin corner until setScale3 moves the pivot.
        this.setPivot(this.localX, this.localY);
        // 기준값.
        this.pivotX = this.pivotCenterX - this.localX;
        this.pivotY = this.pivotCenterY - this.localY;

        this.color = Color.WHITE;
        this.normalTextureId = defaultTextureId;

        this.currentTextureId = defaultTextureId;
        this.updateBuffers();

        // Each setup resets the sound to this default, so a custom soundName has to be set after
        // setup.
        this.soundName = "effect_btn_select_s.mp3";
    }
}
