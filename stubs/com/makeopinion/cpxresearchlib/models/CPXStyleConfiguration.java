// Stand-in for the CPX Research SDK's com.makeopinion.cpxresearchlib.models.CPXStyleConfiguration (JitPack
// only): how the survey banner looks.
package com.makeopinion.cpxresearchlib.models;

import java.io.Serializable;

public class CPXStyleConfiguration implements Serializable {
    public final SurveyPosition position;
    public final String text;
    public final int textSize;
    public final String textColor;
    public final String backgroundColor;
    public final boolean roundedCorners;

    public CPXStyleConfiguration(SurveyPosition position, String text, int textSize, String textColor,
                                 String backgroundColor, boolean roundedCorners) {
        this.position = position;
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.roundedCorners = roundedCorners;
    }
}
