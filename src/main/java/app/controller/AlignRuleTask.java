/*
 * Repositions the loading screen's child layout in place: its RelativeLayout parameters switch
 * from centering in the parent to sitting above the center spacer, horizontally centered.
 * ResetRulesTask applies the reverse.
 */
package app.controller;

import android.widget.RelativeLayout;

import zennodex.mobile.eldorado.R;

public class AlignRuleTask implements Runnable {
    // 소속
    public final LoadingScreen loader;

    // 생성자
    public AlignRuleTask(LoadingScreen _loader) {
        loader = _loader;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loader.layout.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, R.id.space_center);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.removeRule(RelativeLayout.CENTER_IN_PARENT);
    }
}
