/*
 * Runnable that makes the activity's logo container visible; view changes need the UI thread, so
 * run it there, for example via post.
 */
package app.controller;

import android.view.View;

import zennodex.mobile.eldorado.R;

public class ShowLogoTask implements Runnable {
    // 소속
    public final MainController owner;

    // 생성자
    public ShowLogoTask(MainController _owner) {
        owner = _owner;
    }

    @Override
    public void run() {
        owner.activity.findViewById(R.id.container_logo).setVisibility(View.VISIBLE);
    }
}
