/*
 * Task that runs on the UI thread after being posted and lays the shared login EditText over the
 * form's input-box sprite, then wires its listeners. The editor-action listener hands the typed
 * text to LoginForm.commitInput through the scene and hides the keyboard. The focus listener swaps
 * the box textures so that the field named by inputMode shows the focus line.
 */
package app.login2;

import android.graphics.Typeface;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.anim.base.AnimationBase;
import app.anim.base.Task2;
import app.config.GameConfig;
import app.text.TextBlock;
import app.util.StringHelper;

public class LoginEditorSetup extends Task2 {
    public final LoginForm form;
    public LoginEditorSetup(LoginForm form) {
        this.form = form;
    }

    @Override
    public void run(){
        float screenDensity = GameConfig.scale;
        // Pixel padding scaled by GameConfig.scale; at a scale of 1.5 it is 30, used both as the
        // left offset and as the width reduction.
        float padding = 20 * screenDensity;
        // Both extras must be put before posting, as LoginForm does with "textView" and
        // "editText"; a missing key leaves a null here.
        TextBlock textSprite = (TextBlock)extras.get("textView");
        EditText editText = (EditText)extras.get("editText");

        editText.setX(textSprite.getWorldX() + padding);
        editText.setY(textSprite.getWorldY());

        Typeface typeface = form.scene.menuTypeface;
        editText.setTypeface(typeface);


        // Width shrinks by the same padding the X position moved, so the right edge lines up with
        // the sprite; a width of 510 with padding 30 gives 480.
        editText.setLayoutParams(new RelativeLayout.LayoutParams((int)(textSprite.width - padding*1), (int)textSprite.height));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27 * screenDensity);
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});

        // enter key listener
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // A null event means the IME sent the action itself; for hardware keys only
                // ACTION_DOWN passes, so one Enter press commits once rather than twice.
                if (event != null) {
                    // Ignore key events other than the key press
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return false;
                    }


                }
                StringHelper.logInfo("actionId : ", actionId, "View");
                // UNSPECIFIED covers a hardware Enter; any other action ID still returns true
                // below, consuming it without committing.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId ==  EditorInfo.IME_ACTION_DONE) {
                    form.scene.postAction(new AnimationBase() {
                        @Override
                        public void reset() {
                            form.commitInput();
                        }
                    });

                    form.editText.post(new HideKeyboardTask(form));
                }

                return true;
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    // Relies on inputMode being set; the box click handlers assign it before
                    // calling requestFocus.
                    if(form.inputMode.equals("ID")) {
                        form.idBox.setTextureName("login_inputbox_focusline.png");
                        form.pwBox.setTextureName("login_inputbox.png");
                    }
                    else {
                        form.idBox.setTextureName("login_inputbox.png");
                        form.pwBox.setTextureName("login_inputbox_focusline.png");
                    }
                }
            }
        });
    }
}
