package app.story;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

/**
 * Story100Exit - Transition out of Story100Scene
 *
 * parent: AnimationBase - switches screen back to main view
 */
public class Story100Exit extends AnimationBase
{
    /** parent */
    public final Story100Scene scene;

    /**
     * Constructor
     *
     * @param view - Story100Scene screen
     */
    public Story100Exit(Story100Scene view, GameScreen screen)
    {
        super(screen);
        this.scene = view;
    }


    /**
     * Runs when the action starts. It stores map number 6 in the shared state data, then hands
     * that data to the main view.
     */
    @Override
    public void reset()
    {
        // Go back to main screen
        scene.stateData.data.put("mapNum", 6);
        scene.engine.transitionScene(scene.self, scene.engine.mainView, scene.stateData);
    }
}
