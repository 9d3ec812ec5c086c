package app.story;

import app.anim.base.AnimationBase;

/**
 * Story200Next - Shows the next line of Story200Scene or leaves it after the last one
 *
 * parent: AnimationBase - scene animation
 */
public class Story200Next extends AnimationBase
{
    /** Owning story scene */
    public final Story200Scene scene;


    /**
     * Constructor
     *
     * @param view - owning Story200Scene
     */
    public Story200Next(Story200Scene view)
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
            scene.engine.postAction(new Story200Exit(scene, scene.self));
        }
        else
        {
            scene.showNextLine();
        }
    }
}
