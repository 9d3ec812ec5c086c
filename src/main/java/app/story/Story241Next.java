package app.story;

import app.anim.base.AnimationBase;

/**
 * Story241Next - Shows the next line of Story241Scene or leaves it after the last one
 *
 * parent: AnimationBase - scene animation
 */
public class Story241Next extends AnimationBase
{
    /** Owning story scene */
    public final Story241Scene scene;


    /**
     * Constructor
     *
     * @param view - owning Story241Scene
     */
    public Story241Next(Story241Scene view)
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
            scene.engine.postAction(new Story241Exit(scene, scene.self));
        }
        else
        {
            scene.showNextLine();
        }
    }
}
