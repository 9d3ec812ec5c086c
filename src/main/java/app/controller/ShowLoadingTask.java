/*
 * Shows the loading screen when run, mirroring HideLoadingTask: the container and loading image
 * become VISIBLE, and so do the point row and text once LoadingScreen.setUp has assigned them.
 */
package app.controller;

import android.view.View;

import app.anim.base.Task2;

public class ShowLoadingTask extends Task2 {

    // 소속
    public final LoadingScreen loader;

    // 생성자
    public ShowLoadingTask(LoadingScreen _loader) {
        loader = _loader;
    }
    @Override
    public void run() {
        loader.container.setVisibility(View.VISIBLE);
        loader.loadingImage.setVisibility(View.VISIBLE);
        if (loader.pointContainer != null)
            loader.pointContainer.setVisibility(View.VISIBLE);
        if (loader.loadingText != null)
            loader.loadingText.setVisibility(View.VISIBLE);
    }
}
