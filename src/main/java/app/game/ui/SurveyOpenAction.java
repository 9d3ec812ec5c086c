/*
 * Opens a CPX Research survey for the survey id stored in GameData. It uses the research component
 * and the activity held by the game context's survey host.
 */
package app.game.ui;

import android.app.Activity;
import android.content.Intent;

import app.anim.base.AnimationBase;
import app.data.GameData;
import app.state.AppContext;

import com.makeopinion.cpxresearchlib.CPXResearch;

public class SurveyOpenAction extends AnimationBase {

    public final MainScene scene;

    public SurveyOpenAction(MainScene screen) {
        super();

        scene = screen;
    }

    @Override
    public void reset() {
        AppContext surveyManager = scene.gameContext.surveyHost;
        CPXResearch research = surveyManager.app.appComponent;
        Activity activity = surveyManager.config.activity;
        // The id is read at tap time, so whatever GameData holds at that moment is opened.
        String surveyId = GameData.instance.getSurveyId();
        // 설문 화면을 웹뷰 액티비티로 연다
        research.openSurvey(activity, surveyId);
    }

}
