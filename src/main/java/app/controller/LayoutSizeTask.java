/*
 * Resizes the loading image: run reads integer width and height from the extras map, which must be
 * filled before posting, since a missing key fails on unboxing.
 */
package app.controller;

import android.widget.RelativeLayout;

import app.anim.base.Task2;

public class LayoutSizeTask extends Task2 {
	// 소속
	public final LoadingScreen loader;

	// 생성자
	public LayoutSizeTask(LoadingScreen _loader) {
		loader = _loader;
	}
	@Override
	public void run() {
		// 데이터 포장 해제
		int width = (int) extras.get("width"), height = (int) extras.get("height");

		// Fresh parameters replace any earlier margins or rules on the image.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, height);
		loader.loadingImage.setLayoutParams(params1);
	}
}
