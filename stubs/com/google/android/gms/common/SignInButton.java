// Stand-in for Google Play Services' sign-in button (not served as a jar): a plain Button with its label.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public static final int SIZE_STANDARD = 0;
    public static final int SIZE_WIDE = 1;
    public static final int SIZE_ICON_ONLY = 2;
    public static final int COLOR_DARK = 0;
    public static final int COLOR_LIGHT = 1;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in");
    }

    /** SIZE_ICON_ONLY shows no label; the other sizes the full one. */
    public void setSize(int buttonSize) {
        setText(buttonSize == SIZE_ICON_ONLY ? "G" : buttonSize == SIZE_WIDE ? "Sign in with Google" : "Sign in");
    }

    /** COLOR_DARK: white text on blue; COLOR_LIGHT: dark text on white. */
    public void setColorScheme(int colorScheme) {
        setTextColor(colorScheme == COLOR_DARK ? 0xFFFFFFFF : 0xFF444444);
        setBackgroundColor(colorScheme == COLOR_DARK ? 0xFF4285F4 : 0xFFFFFFFF);
    }
}
