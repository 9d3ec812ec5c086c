package app.story;

import app.anim.base.AnimationBase;

/**
 * Story260Next - Shows the next line of Story260Scene or leaves it after the last one
 *
 * parent: AnimationBase - scene animation
 */
public class Story260Next extends AnimationBase
{
    /** Owning story scene */
    public final Story260Scene scene;


    /**
     * Constructor
     *
     * @param view - owning Story260Scene
     */
    public Story260Next(Story260Scene view)
    {
        super();
        this.scene = view;

    }


    /**
     * lineIndex already points past the line on screen. Once it reaches lineCount, the last line
     * is showing and this press leaves.
     */
    @Override
    public void reset()
    {
        if (scene.lineIndex >= scene.lineCount)
        {
            scene.engine.postAction(new Story260Exit(scene, scene.self));
        }
        else
        {
            scene.showNextLine();
        }
    }
}
