package app.login;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import app.config.GameConfig;

/**
 * Scales the info text and its margins to the screen.
 */
public class InfoTextStyler implements Runnable {

    public final app.login.LoginHandler handler;

    public InfoTextStyler(app.login.LoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Text is 26 px times scaleX, so a scaleX of 1.5 gives 39 px.
        handler.infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.scaleX * 26);
        handler.infoText.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) handler.infoText.getLayoutParams();
        // The left margin is 10 times scaleX and the bottom margin 10 times scaleY, both
        // cut to int. A scale of 1.5 gives 15.
        param.setMargins((int) (GameConfig.scaleX * 10), 0, 0,
                (int) (GameConfig.scaleY * 10));
        handler.infoText.setLayoutParams(param);
    }
}
