/*
 * Next-button action for story 281: it shows the next page while any remain, then enters the
 * stored stage on the stage map's current mapNum.
 */
package app.story;

import app.anim.base.AnimationBase;
import app.stage.StageDesign;
import app.stage.StageMapScreen;

public class Story281NextAction extends AnimationBase {

	public final Story281Scene scene;
	
	public Story281NextAction(Story281Scene scene) {
		this.scene = scene;
	}

	@Override
	public void reset() {
		// showNextLine raises pageIndex after each page, so with 6 pages the fifth click shows the
		// last page and the sixth click enters the stage.
		if(scene.pageIndex >= scene.pageCount) { 
			AnimationBase enterStageAction = new AnimationBase() {
				@Override
				public void reset() {
					StageDesign stageDesign = (StageDesign)this.params.get("stageDesign");
					StageMapScreen stage = scene.engine.stageView;
					stage.enterStage(stageDesign, stage.mapNum);
				}
			};
			enterStageAction.params.put("stageDesign", scene.stageDesign);
			enterStageAction.reset();
		}
		else {
			scene.showNextLine();
		}
	}

}
