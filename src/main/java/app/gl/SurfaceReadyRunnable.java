package app.gl;

/**
 * Posted to the UI thread by MainGLRenderer.onSurfaceChanged once the surface is sized: lays the
 * surface view out again, so the width the renderer gave its layout params takes effect.
 */
public class SurfaceReadyRunnable implements Runnable {
	public final MainGLRenderer renderer;

	public SurfaceReadyRunnable(MainGLRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public void run() {
		renderer.controller.activity.glSurfaceView.requestLayout();
	}
}
