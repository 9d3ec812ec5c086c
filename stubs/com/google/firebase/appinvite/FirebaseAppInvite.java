// Stand-in for Firebase App Invites' com.google.firebase.appinvite.FirebaseAppInvite (discontinued, AAR only).
package com.google.firebase.appinvite;

@Deprecated
public abstract class FirebaseAppInvite {
    public abstract String getInvitationId();
}
