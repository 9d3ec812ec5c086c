/*
 * Places the loading image at a given size and offset: run reads width, height, leftMargin and
 * topMargin integers from the extras map and installs new RelativeLayout parameters.
 */
package app.controller;

import android.widget.RelativeLayout;

import app.anim.base.Task2;

public class MarginLayoutTask extends Task2 {
    // 소속
    public final LoadingScreen loader;

    // 생성자
    public MarginLayoutTask(LoadingScreen _loader) {
        loader = _loader;
    }
    @Override
    public void run() {
        // 데이터 포장 해제
        int width = (int) extras.get("width"), height = (int) extras.get("height");
        int leftMargin = (int) extras.get("leftMargin"), topMargin = (int) extras.get("topMargin");

        // Because the parameters are new, earlier rules are dropped; right and bottom margins stay
        // 0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins(leftMargin, topMargin, 0, 0);
        loader.loadingImage.setLayoutParams(params);
    }
}
