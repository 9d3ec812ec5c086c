// Stand-in for the CPX Research SDK's com.makeopinion.cpxresearchlib.models.SurveyPosition (JitPack only):
// where the survey banner sits.
package com.makeopinion.cpxresearchlib.models;

public enum SurveyPosition {
    CornerTopLeft, CornerTopRight, CornerBottomRight, CornerBottomLeft,
    SideLeftNormal, SideLeftSmall, SideRightNormal, SideRightSmall
}
