/*
 * Click action that opens GameConfig.probInfoUrl at its #p6 anchor through an ACTION_VIEW intent,
 * then sends an action log. A failed log send only prints its stack trace, and the page has
 * already been opened by then.
 */
package app.dungeon;

import android.content.Intent;
import android.net.Uri;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.error.ContextualException;

public class PrivacyLinkAction extends AnimationBase
{
    // fields
    public final DungeonScreen screen;

    // constructors
    public PrivacyLinkAction(DungeonScreen screen)
    {
        super();
        this.screen = screen;
    }

    // methods
    @Override
    public void reset()
    {
        Intent ii = new Intent(Intent.ACTION_VIEW, Uri.parse(GameConfig.probInfoUrl + "#p6"));
        screen.activity.startActivity(ii);

        try
        {
            screen.dataStore.sendActionLog("개인정보처리 확인");
        }
        catch (ContextualException e)
        {
            e.printStackTrace();
        }
    }
}
