package app.game.gl;

import app.anim.base.AnimationBase;
import app.error.ContextualException;
import zennodex.rgui.gl.MainGLSurfaceView;

/**
 * Posted once by MainGLSurfaceView when touch releases follow each other faster than
 * GameConfig.touchMacroTime: reports the macro input, with the interval seen, to the server.
 */
public class MacroTouchTask extends AnimationBase {
	public final MainGLSurfaceView view;

	public MacroTouchTask(MainGLSurfaceView view) {
		this.view = view;
	}

	@Override
	public void reset() {
		try {
			view.controller.serverController.reportHack("macro touch " + view.macroInterval + "ms");
		} catch (ContextualException e) {
			e.printStackTrace();
		}
	}
}
