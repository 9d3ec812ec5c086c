package admob;

import app.anim.base.AnimationBase;
import app.error.ContextualException;

/**
 * When the animation resets, saves the player's record with the "msg" parameter as its log.
 */
public class ShowMessageTask extends AnimationBase
{
    public final AdManager manager;

    public ShowMessageTask(AdManager adManager)
    {
        this.manager = adManager;
    }

    @Override
    public void reset()
    {
        try {
            manager.host.serverController.showMessage((String)params.get("msg"));
        } catch (ContextualException e) {
            e.printStackTrace();
        }
    }
}
