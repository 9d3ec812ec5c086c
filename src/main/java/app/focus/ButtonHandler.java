/*
 * Keeps a list of ButtonGrid focus grids with one current grid, and moves that grid's focused
 * sprite in response to directional calls. Each visible result is reported to the scene through
 * setFocusedView. Grids come from createGrid, and the first one created becomes current. linkGrids
 * chains grids so that a failed down or up move passes to the next or prev grid. Every move and
 * select first checks isFocusReady, which needs a current grid and an assigned scene with ready
 * set.
 */
package app.focus;

import android.util.Log;

import app.battle.ui.GameScreen;
import app.controller.MainController;
import app.scene.sprite.Sprite;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Moves focus between sprites of the current grid and between grids joined by linkGrids.
 */
public class ButtonHandler 
{
    public MainController game;
    /**
     * Must be assigned before any move or select call, because isFocusReady reads scene.ready and
     * the moves call setFocusedView.
     */
    public GameScreen scene;
    /**
     * Set by the first createGrid call; changed afterwards only when moveDown or moveUp crosses
     * into a linked grid.
     */
    public ButtonGrid curGroup;
    public ArrayList<ButtonGrid> groups;

    public ButtonHandler(MainController gameContext) 
    {
        this.game = gameContext;
        this.groups = new ArrayList<>();
    }

    //리스트를 1행 그리드로 만들어 createGrid에 넘김
    public ButtonGrid createGrid(ArrayList<Sprite> arrayList) 
    { 
        // Builds a Sprite[1][n] array, so the whole list becomes the single inner array. Items are
        // chained by nextSprite/prevSprite for left and right moves. With only one outer element
        // no tailSprite/linkedSprite links exist, so up and down moves leave the grid through
        // linkGrids.
        Sprite[][] cells = (Sprite[][]) Array.newInstance(Sprite.class, new int[]{1,arrayList.size() });
        for (int i = 0; i < arrayList.size(); i++) {
            cells[0][i] = arrayList.get(i);
        }
        return createGrid(cells);
    }

    //sheet type.. 근원 createGrid
    public ButtonGrid createGrid(Sprite[][] spriteArr) 
    { 
        // Every grid is recorded, but only the first becomes current; later grids are reached
        // through linkGrids and moveDown/moveUp.
        ButtonGrid newGroup = new ButtonGrid(spriteArr);
        this.groups.add(newGroup);
        if (curGroup == null) {
            curGroup = newGroup;
        }
        return newGroup;
    }

    /**
     * Tries three targets in order: the focused sprite's tailSprite, then the tailSprite of the
     * nearest sprite to its left along prevSprite, then the first focusable sprite of the next
     * grid.
     */
    public void moveDown() 
    {
        if (!isFocusReady()) return;

        // Ensures a focus exists, and keeps it so the code can tell whether the direct down step
        // changed anything.
        Sprite baseFocus = this.curGroup.findFocusable();

        //기존focused 체크 및 down Focused 체크, focused 갱신
        ButtonGrid grid = this.curGroup;
        if (grid.focused != null && grid.focused.tailSprite
                    != null && grid.focused.tailSprite.touchable
                    && grid.focused.tailSprite.visible) {
            grid.focused = grid.focused.tailSprite;
        }
        Sprite newFocus = this.curGroup.focused;
        Sprite sprite2 = null;
        if (newFocus == baseFocus) //            down 체크    
        { 
            if (newFocus != null) {
                // Example: with cells[0]={A,B} and cells[1]={C,null}, B has no tailSprite, so the
                // walk reaches A and focuses C. The walk checks the candidate for touchable but
                // not for visible.
                Sprite paramPrevSprite = baseFocus.prevSprite; //prev group이 아닌 left link타고 check
                while (paramPrevSprite != null) {
                    if (paramPrevSprite.tailSprite != null && paramPrevSprite.tailSprite.touchable) {
                        sprite2 = paramPrevSprite.tailSprite;
                        break;
                    }
                    paramPrevSprite = paramPrevSprite.prevSprite;
                }
            }
            if (sprite2 != null) 
            {
                this.curGroup.focused = sprite2;
                newFocus = sprite2;
            } else 
            {
                ButtonGrid newGroup = this.curGroup.next;
                // findFocusable caches its result in the next grid's focused field even when
                // curGroup is not switched.
                if (newGroup != null && newGroup.findFocusable() != null) 
                {
                    newFocus = newGroup.findFocusable();
                    // Switches grids only if the found sprite is visible; only a visible newFocus
                    // is passed to the scene.
                    if (newFocus.visible) {
                        this.curGroup = newGroup;
                    }
                }
            }
        }
        // Only visible sprites are reported to the scene; the grid's focused field has already
        // been updated either way.
        if (newFocus != null && newFocus.visible) {
            this.scene.setFocusedView(newFocus);
        }
    }

    /**
     * Steps only within the current grid along prevSprite. At the left end, or when the neighbour
     * is hidden or untouchable, focus stays where it is and is reported again if visible.
     */
    public void moveLeft() 
    {
        if (!isFocusReady()) return;

        // Called only for its side effect of setting focused when nothing is cached yet.
        curGroup.findFocusable();

        ButtonGrid grid = this.curGroup;
        if (grid.focused != null && grid.focused.prevSprite
                    != null && grid.focused.prevSprite.touchable
                    && grid.focused.prevSprite.visible) {
            grid.focused = grid.focused.prevSprite;
        }
        Sprite newFocus = this.curGroup.focused;
        if (newFocus != null && newFocus.visible) {
            this.scene.setFocusedView(newFocus);
        }
    }

    /**
     * A null argument leaves both grids untouched. Relinking group1 replaces its next grid without
     * clearing the old grid's prev.
     */
    public void linkGrids(ButtonGrid group1, ButtonGrid group2) 
    {
        if (group1 == null || group2 == null) return;
        group1.next = group2;
        group2.prev = group1;
    }

    /**
     * Mirrors moveLeft along nextSprite, and likewise never leaves the current grid.
     */
    public void moveRight() 
    {
        if (!isFocusReady()) return;

        this.curGroup.findFocusable();
        //기존 것과 right focus 체크 및 focused 갱신
        ButtonGrid grid = this.curGroup;
        if (grid.focused != null && grid.focused.nextSprite
                != null && grid.focused.nextSprite.touchable
                && grid.focused.nextSprite.visible) {
            grid.focused = grid.focused.nextSprite;
        }
        Sprite newFocus = this.curGroup.focused;
        if (newFocus != null && newFocus.visible) {
            this.scene.setFocusedView(newFocus);
        }
    }

    public void pressFocused() { select(); }

    /**
     * Clicks the current grid's focus, whether newly found or cached. It then plays the sprite's
     * soundName through the controller's surveyController, but only when all those references are
     * present and the name is non-empty.
     */
    public void select() 
    {
        if (!isFocusReady()) return;
        Sprite receivedSprite = this.curGroup.findFocusable();
        if (receivedSprite == null) return;
        receivedSprite.performClick();
        if (this.game != null
                && this.game.surveyController != null
                && receivedSprite.soundName != null
                && !receivedSprite.soundName.isEmpty()
        ) {
            this.game.surveyController.play(receivedSprite.soundName,false);
        }
    }

    /**
     * Works like moveDown without the sideways search: if linkedSprite gives no move, focus passes
     * to the first focusable sprite of the prev grid.
     */
    public void moveUp() 
    {
        if (!isFocusReady()) 
            return;

        Sprite baseFocus = this.curGroup.findFocusable();
        //기존 것과 up focus 체크 및 focused 갱신
        ButtonGrid grid = this.curGroup;
        if (grid.focused != null && grid.focused.linkedSprite
                != null && grid.focused.linkedSprite.touchable
                && grid.focused.linkedSprite.visible) {
            grid.focused = grid.focused.linkedSprite;
        }
        Sprite newFocus = this.curGroup.focused;
        if (newFocus == baseFocus) 
        { //as not updated, .....move to up group if exists 
            ButtonGrid buttonGrid = this.curGroup.prev;
            if (buttonGrid != null && buttonGrid.findFocusable() != null) {
                newFocus = buttonGrid.findFocusable();
                if (newFocus.visible) {
                    this.curGroup = buttonGrid;
                }
            }
        }
        if (newFocus != null && newFocus.visible) {
            this.scene.setFocusedView(newFocus);
        }
    }

    /**
     * Each false result also logs an error that names the missing condition.
     */
    public boolean isFocusReady() 
    {
        if (this.curGroup == null) {
            Log.e("ButtonHandler", "curGroup is null");
            return false;
        } else if (scene.ready) {
            return true;
        } else {
            Log.e("ButtonHandler", "bFocusVisible is false");
            return false;
        }
    }
}
