/*
 * Next-button action for story 300: it shows the next page, or after the last page it posts a
 * Story300EndAction to the engine.
 */
package app.story;

import app.anim.base.AnimationBase;

public class Story300NextAction extends AnimationBase {

	public final Story300Scene scene;
	
	public Story300NextAction(Story300Scene scene) {
		this.scene = scene;
	}

	@Override
	public void reset() {
		if(scene.pageIndex >= scene.pageCount) {
			this.scene.engine.postAction(new Story300EndAction(this.scene, this.scene.self));
		}
		else {
			scene.showNextLine();
		}
	}

}
