// Stand-in for the CPX Research SDK's com.makeopinion.cpxresearchlib.CPXResearchListener (JitPack only).
package com.makeopinion.cpxresearchlib;

public interface CPXResearchListener {
    default void onSurveysUpdated() {
    }

    default void onSingleSurveyDidOpen() {
    }

    default void onSingleSurveyDidClose() {
    }
}
