/*
 * Undoes AlignRuleTask on the loading screen's child layout: when run, it drops the ABOVE and
 * horizontal-centering rules and centers the layout in its parent again.
 */
package app.controller;

import android.widget.RelativeLayout;

public class ResetRulesTask implements Runnable {
    // 소속
    public final LoadingScreen loader;

    // 생성자
    public ResetRulesTask(LoadingScreen _loader) {
        loader = _loader;
    }
    @Override
    public void run() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loader.layout.getLayoutParams();
        params.removeRule(RelativeLayout.ABOVE);
        params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
    }
}
