/*
 * Click action for a day card. It casts its target to DailyDungeonBox and switches the
 * DungeonScreen to the step list at that box's boxIndex. It then rebinds the three difficulty
 * buttons to steps 0, 1 and 2 and shows a toast with the one-based dungeon number.
 */
package app.dungeon;

import app.anim.base.AnimationBase;
import app.config.GameConfig;

public class DaySelectAction extends AnimationBase
{
    // fields
    public final DungeonScreen screen;

    // constructors
    public DaySelectAction(DungeonScreen screen)
    {
        super();
        this.screen = screen;
    }

    // methods
    @Override
    public void reset()
    {
        // The cast only works when this action is attached to a DailyDungeonBox, as
        // DungeonScreen.initialize does.
        DailyDungeonBox target = (DailyDungeonBox)this.target;

        DungeonScreen ds = this.screen;
        ds.design = GameConfig.dungeonStepLists.get(target.boxIndex);
        ds.selectedDay.dayNum = target.boxIndex;
        ds.easyButton.bindStep(ds.design.steps.get(0), ds.ready2);
        ds.normalButton.bindStep(ds.design.steps.get(1), ds.ready2);
        ds.hardButton.bindStep(ds.design.steps.get(2), ds.ready2);
        ds.activity.showToast(Integer.toString(target.boxIndex + 1) + "번 던전");
    }
}
