/*
 * Ends story 300: it puts mapNum 15 into the scene's stateData and moves to the stage view,
 * passing that data along.
 */
package app.story;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class Story300EndAction extends AnimationBase {

	public final Story300Scene scene;
	
	public Story300EndAction(Story300Scene scene, GameScreen self) {
		super(self);
		this.scene = scene;
	}

	@Override
	public void reset() {
		this.scene.stateData.data.put("mapNum", 15);
		this.scene.engine.transitionScene(this.scene.self, this.scene.engine.stageView, this.scene.stateData);
	}

}
