// Stand-in for the CPX Research SDK's com.makeopinion.cpxresearchlib.CPXResearch (JitPack only). It keeps the
// configuration and the listeners and opens a survey in CPXWebViewActivity; it fetches no survey list (the
// list stays empty), since the survey service is not reachable from here.
package com.makeopinion.cpxresearchlib;

import android.app.Activity;
import android.content.Intent;

import com.makeopinion.cpxresearchlib.models.CPXConfiguration;
import com.makeopinion.cpxresearchlib.views.CPXWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class CPXResearch {
    private final CPXConfiguration configuration;
    private final List<CPXResearchListener> listeners = new ArrayList<>();

    CPXResearch(CPXConfiguration configuration) {
        this.configuration = configuration;
    }

    public static CPXResearch init(CPXConfiguration configuration) {
        return new CPXResearch(configuration);
    }

    public CPXConfiguration getConfiguration() {
        return configuration;
    }

    public void registerListener(CPXResearchListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void requestSurveyUpdate(boolean includeUnavailableSurveys) {
        for (CPXResearchListener l : new ArrayList<>(listeners)) l.onSurveysUpdated();
    }

    public void openSurvey(Activity activity, String surveyId) {
        Intent intent = new Intent(activity, CPXWebViewActivity.class);
        intent.putExtra("url", configuration.surveyUrl(surveyId));
        intent.putExtra("config", configuration);
        intent.putExtra("confirmCloseDialog", true);
        CPXWebViewActivity.onClose = () -> {
            for (CPXResearchListener l : new ArrayList<>(listeners)) l.onSingleSurveyDidClose();
        };
        activity.startActivity(intent);
        for (CPXResearchListener l : new ArrayList<>(listeners)) l.onSingleSurveyDidOpen();
    }
}
