package app.game.ui;

import android.app.Activity;
import android.content.Intent;

import app.anim.base.AnimationBase;
import app.engine.data.GameData;
import app.game.platform.SurveyManager;

import com.makeopinion.cpxresearchlib.views.CPXWebViewActivity;

/**
 * Opens the survey web view for the current user's survey id.
 */
public class SurveyOpenAction extends AnimationBase {

    public final GameUiScreen scene;

    public SurveyOpenAction(GameUiScreen screen) {
        super();

        scene = screen;
    }

    @Override
    public void reset() {
        SurveyManager surveyManager = scene.gameContext.surveyManager;
        g.f.a.b research = surveyManager.researchHolder.research;
        Activity activity = surveyManager.host.activity;
        String surveyId = GameData.userInfo.getSurveyId();
        g.f.a.i.a configuration = research.a_4;
        g.f.a.c listener = new g.f.a.c(research);
        // 설문 화면을 웹뷰 액티비티로 연다
        Intent intent = new Intent(activity, CPXWebViewActivity.class);
        // The url extra is stored as a String, built from the configuration and the survey id.
        intent.putExtra("url", String.valueOf(g.f.a.e_2.a.a(configuration, surveyId)));
        intent.putExtra("config", configuration);
        intent.putExtra("onlyCloseButtonVisible", false);
        intent.putExtra("confirmCloseDialog", true);
        activity.startActivity(intent);
        listener.b();
        // This is a static field, so each open replaces any listener left from an earlier one.
        CPXWebViewActivity.s = listener;
    }

}
