// Stand-in for the CPX Research SDK's com.makeopinion.cpxresearchlib.models.CPXConfiguration (JitPack only):
// the app's and user's survey settings and the URL of a survey.
package com.makeopinion.cpxresearchlib.models;

import android.net.Uri;

import java.io.Serializable;

public class CPXConfiguration implements Serializable {
    public static final String BASE_URL = "https://offers.cpx-research.com/index.php";

    public final String appId;
    public final String extUserId;
    public final String secureHash;
    public final CPXStyleConfiguration style;
    public final String exitTitle;
    public final String exitMessage;
    public final String exitConfirm;
    public final String exitCancel;

    CPXConfiguration(CPXConfigurationBuilder b) {
        appId = b.appId;
        extUserId = b.extUserId;
        secureHash = b.secureHash;
        style = b.style;
        exitTitle = b.exitTitle;
        exitMessage = b.exitMessage;
        exitConfirm = b.exitConfirm;
        exitCancel = b.exitCancel;
    }

    /** The address of one survey for this user. */
    public String surveyUrl(String surveyId) {
        return Uri.parse(BASE_URL).buildUpon()
                .appendQueryParameter("app_id", appId)
                .appendQueryParameter("ext_user_id", extUserId)
                .appendQueryParameter("secure_hash", secureHash)
                .appendQueryParameter("survey_id", surveyId)
                .build().toString();
    }
}
