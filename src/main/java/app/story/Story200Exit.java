package app.story;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

/**
 * Story200Exit - Transition out of Story200Scene
 *
 * parent: AnimationBase - scene animation
 */
public class Story200Exit extends AnimationBase
{
    /** Owning story scene */
    public final Story200Scene scene;


    /**
     * Constructor
     *
     * @param view - owning Story200Scene
     */
    public Story200Exit(Story200Scene view, GameScreen screen)
    {
        super(screen);
        this.scene = view;

    }


    /**
     * Stores map number 1 in the shared state data before handing that data to the main view.
     */
    @Override
    public void reset()
    {
        // Go back to main view
        scene.stateData.data.put("mapNum", 1);
        scene.engine.transitionScene(scene.self, scene.engine.mainView, scene.stateData);
    }
}
