// Stand-in for the CPX Research SDK's com.makeopinion.cpxresearchlib.models.CPXConfigurationBuilder (JitPack
// only).
package com.makeopinion.cpxresearchlib.models;

public class CPXConfigurationBuilder {
    final String appId;
    final String extUserId;
    final String secureHash;
    final CPXStyleConfiguration style;
    String exitTitle = "Leave Survey";
    String exitMessage = "Do you want to leave the survey?";
    String exitConfirm = "OK";
    String exitCancel = "CANCEL";

    public CPXConfigurationBuilder(String appId, String extUserId, String secureHash, CPXStyleConfiguration style) {
        this.appId = appId;
        this.extUserId = extUserId;
        this.secureHash = secureHash;
        this.style = style;
    }

    /** The texts of the dialog that asks before a survey is left. */
    public CPXConfigurationBuilder withCustomConfirmDialogTexts(String title, String message, String confirm, String cancel) {
        this.exitTitle = title;
        this.exitMessage = message;
        this.exitConfirm = confirm;
        this.exitCancel = cancel;
        return this;
    }

    public CPXConfiguration build() {
        return new CPXConfiguration(this);
    }
}
