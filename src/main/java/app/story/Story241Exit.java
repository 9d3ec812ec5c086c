package app.story;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

/**
 * Story241Exit - Transition out of Story241Scene
 *
 * parent: AnimationBase - scene animation
 */
public class Story241Exit extends AnimationBase
{
    /** Owning story scene */
    public final Story241Scene scene;


    /**
     * Constructor
     *
     * @param view - owning Story241Scene
     */
    public Story241Exit(Story241Scene view, GameScreen screen)
    {
        super(screen);
        this.scene = view;

    }


    /**
     * Stores map number 13 in the shared state data before handing that data to the stage view.
     */
    @Override
    public void reset()
    {
        // Go to stage view
        scene.stateData.data.put("mapNum", 13);
        scene.engine.transitionScene(scene.self, scene.engine.stageView, scene.stateData);
    }
}
