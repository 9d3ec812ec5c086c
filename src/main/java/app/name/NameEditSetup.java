/*
 * Wires up the native name field once the activity views exist. It finds the container and field,
 * lays the field over nameLabel's position and size, caps the input length, and installs a text
 * watcher and an editor-action listener. The watcher rolls back edits that go past maxLength. The
 * action listener closes the editor and, on Done or Enter, posts a task to the setting scene that
 * validates the name, asks the server whether it is taken and applies it.
 */
package app.name;

import android.content.ContentValues;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.error.ContextualException;
import app.data.GameData;
import app.util.StringHelper;

import zennodex.mobile.eldorado.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class NameEditSetup implements Runnable {
    public final NameController controller;

    public NameEditSetup(NameController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        //이름변경
        this.controller.editContainer = this.controller.activity.findViewById(R.id.container_edit_name);
        this.controller.nameEdit = this.controller.editContainer.findViewById(R.id.edit_name);
        // The field copies the label's position and size so it covers the label exactly.
        this.controller.nameEdit.setX(this.controller.nameLabel.localX);
        this.controller.nameEdit.setY(this.controller.nameLabel.localY);
        this.controller.nameEdit.setTypeface(Typeface.DEFAULT);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) this.controller.nameLabel.width,
                (int) this.controller.nameLabel.height
        );

        this.controller.nameEdit.setLayoutParams(params);

        InputFilter[] filters = new InputFilter[1];
        // The filter allows one character past maxLength, so an over-limit value reaches the
        // watcher. For example, with maxLength 8, a ninth character is accepted here and then
        // checked in afterTextChanged.
        filters[0] = new InputFilter.LengthFilter(this.controller.maxLength + 1);
        this.controller.nameEdit.setFilters(filters);

        this.controller.nameEdit.addTextChangedListener(new TextWatcher() {
            // The last text seen within the limit; it is restored when an edit goes over.
            public String previousText;

            @Override
            public void afterTextChanged(Editable arg0) {
                String messsage = NameEditSetup.this.controller.nameEdit.getText().toString();
                Log.e("NameController", StringHelper.newBuilderWithThree("afterTextChanged:", messsage, " : ").append(messsage.length()).toString());

                // An over-limit text is reverted unless it ends in a middle dot that follows a
                // Hangul consonant; in that case the longer text is kept. For example, with
                // maxLength 8, "abcdefgh·" reverts because 'h' is not a consonant.
                if (messsage.length() > controller.maxLength) {
                    if (messsage.charAt(messsage.length() - 1) == '\u00b7') {
                        String x = String.valueOf(messsage.charAt(messsage.length() - 2));
                        if (!Pattern.matches("^[ㄱ-ㅎ]*$", x)) {
                            controller.nameEdit.setText(previousText);
                            // The caret is placed after a delay so it lands at the end of the
                            // restored text once setText has run.
                            controller.placeCursor(previousText.length());
                        }
                    } else {
                        controller.nameEdit.setText(previousText);
                        controller.placeCursor(previousText.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                Log.e("NameController", "beforeTextChanged:" + arg0 + " : " + arg0.length());
                // previousText is updated only while the text before the change is within the
                // limit, so a revert never restores an over-long value.
                if (arg0.toString().length() <= controller.maxLength) {
                    previousText = arg0.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                int count = arg0.length();
                Log.e("NameController", "onTextChanged:" + arg0 + " : " + arg0.length());
            }
        });

        this.controller.nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent element) {
                // Acting only on key-down, or on a null event from an input-method action, keeps
                // one press from being handled twice. Other events return false and stay
                // unconsumed.
                if (element == null || element.getAction() == KeyEvent.ACTION_DOWN) {
                    // The editor closes on any handled action, but the name is submitted only for
                    // IME_NULL or IME_ACTION_DONE.
                    controller.hideEditor();
                    Log.i("NameController", "actionId : " + actionId);
                    if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                        String name = controller.nameEdit.getText().toString();
                        // Validation and the server check run in a task posted to the setting
                        // scene; the typed name reaches it through params.
                        AnimationBase changeName = new AnimationBase(controller.settingScreen) {
                            @Override
                            public void reset() {
                                String str = (String) this.params.get("name");
                                NameController nameController = controller;
                                // Spaces and newlines are stripped first, so " ab c" becomes
                                // "abc".
                                String newName = str.replace(" ", "").replace("\n", "");
                                ArrayList<String> bannedWords = GameConfig.blockList;
                                boolean valid = false;
                                if (newName != null) {
                                    String compact = newName.replace(" ", "");
                                    // Only Latin letters, Hangul consonants and syllables, and
                                    // digits pass. An empty result stays invalid, and containing
                                    // any blocked word makes the name invalid.
                                    if (Pattern.matches("^[a-zA-Z\u3131-\u314e\uac00-\ud7a30-9]*$", compact)) {
                                        valid = compact.length() != 0;
                                        for (int i = 0; i < bannedWords.size(); i++) {
                                            if (compact.contains(bannedWords.get(i))) {
                                                valid = false;
                                                break;
                                            }
                                        }
                                        // a name holding every character of one of these sets is refused
                                        for (int i = 0; i < GameConfig.bannedCharSets.size(); i++) {
                                            String charSet = GameConfig.bannedCharSets.get(i);
                                            // containsAll ends true only when every character of
                                            // the set is found; the first missing character stops
                                            // the scan.
                                            boolean containsAll = false;
                                            for (int j = 0; j < charSet.length(); j++) {
                                                if (!compact.contains(String.valueOf(charSet.charAt(j)))) {
                                                    containsAll = false;
                                                    break;
                                                }
                                                containsAll = true;
                                            }
                                            if (containsAll) {
                                                valid = false;
                                                break;
                                            }
                                        }
                                    }
                                }

                                // A valid name shows loading and is sent to the overlap-check
                                // endpoint. A reply of exactly "overlap" shows the duplicate
                                // notice; any other reply applies the name through changeName.
                                if (valid) {
                                    nameController.scene.startCharLoading(false);
                                    try {
                                        GameData server = nameController.server;
                                        ContentValues values = new ContentValues();
                                        values.put("NAME", newName);
                                        if (server.postRequest(GameConfig.serverUrl + "ChangeName/check_overlap_name.php", values).equals("overlap")) {
                                            nameController.mainScreen.showNotice(R.string.setting_duplicate_name);
                                        } else {
                                            nameController.settingScreen.changeName(newName);
                                        }
                                    } catch (ContextualException exception) {
                                        nameController.scene.stopSceneRender();
                                        nameController.mainScreen.showNetworkError(true, exception.getMessage());
                                    }
                                    // Rendering is stopped after the request, whether it succeeded
                                    // or threw.
                                    nameController.scene.stopSceneRender();
                                } else {
                                    // An invalid name gets the wrong-name notice without any
                                    // server call.
                                    nameController.mainScreen.showNotice(R.string.setting_wrong_name);
                                }
                            }
                        };

                        changeName.params.put("name", name);
                        controller.settingScreen.postAction(changeName);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
