package admob;

import app.anim.base.AnimationBase;

/**
 * When the animation resets, shows the "msg" parameter through the server controller.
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
        manager.host.serverController.showMessage((String)params.get("msg"));
    }
}
