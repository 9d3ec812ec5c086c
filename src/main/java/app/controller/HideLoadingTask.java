/*
 * Hides the loading screen when run on the UI thread: the container and loading image are always
 * set to GONE, the point row and text only once LoadingScreen.setUp has assigned them.
 */
package app.controller;

import android.view.View;

import app.anim.base.Task2;

public class HideLoadingTask extends Task2 {
    public final LoadingScreen loader;

    // 생성자
    public HideLoadingTask(LoadingScreen _loader) {
        loader = _loader;
    }

    @Override
    public void run() {
        loader.container.setVisibility(View.GONE);
        loader.loadingImage.setVisibility(View.GONE);

        // 로딩포인트 제거
        if (loader.pointContainer != null)
            loader.pointContainer.setVisibility(View.GONE);
        if (loader.loadingText != null)
            loader.loadingText.setVisibility(View.GONE);
    }
}
