/*
 * Formats remainMs as one localized string in the largest whole unit: days, else hours, else
 * minutes. The count replaces the $n placeholder in the chosen resource text.
 */
package app.battle.ui;

import app.controller.MainController;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

public class RemainTimeText {
    public MainController context;
    public long endTime;
    public long remainMs;
    public boolean timed;

    public RemainTimeText(MainController mainController) {
        this.context = mainController;
    }

    /**
     * 90,000,000 ms gives 1 day; 5,400,000 ms gives 0 days, so 1 hour; 1,800,000 ms gives 0 hours,
     * so 30 minutes.
     */
    public String remainText() {
        int i = (int) (this.remainMs / 86400000);
        int i2 = (int) (this.remainMs / 3600000);
        int i3 = (int) (this.remainMs / 60000);
        String str = "";
        // A count of exactly 7 days is shown as 6; larger counts pass unchanged.
        if (i == 7) {
            i = 6;
        }
        String replaceWithInt = StringHelper.replaceWithInt(str, i, this.context.resources.getString(R.string.stage_auto_remain), "$n");
        if (i == 0) {
            replaceWithInt = StringHelper.replaceWithInt(str, i2, this.context.resources.getString(R.string.stage_auto_remain_hour), "$n");
            if (i2 == 0) {
                return StringHelper.replaceWithInt(str, i3, this.context.resources.getString(R.string.stage_auto_remain_min), "$n");
            }
        }
        return replaceWithInt;
    }
}
