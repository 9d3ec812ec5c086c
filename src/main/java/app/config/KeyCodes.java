package app.config;

import android.view.KeyEvent;

/**
 * The remote's key codes the screens compare against (GameConfig.keyCodes and its other name
 * GameConfig.keyListener): D-pad centre, the arrows, back and F12 (the menu), plus the letter and
 * game-pad keys that the screens ignore.
 */
public class KeyCodes {
    public int KEY_CODE_SELECT = KeyEvent.KEYCODE_DPAD_CENTER;
    public int KEY_CODE_UP = KeyEvent.KEYCODE_DPAD_UP;
    public int KEY_CODE_DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
    public int KEY_CODE_LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
    public int KEY_CODE_RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
    public int KEY_CODE_Y = KeyEvent.KEYCODE_Y;
    public int KEY_CODE_N = KeyEvent.KEYCODE_N;
    public int KEY_CODE_X = KeyEvent.KEYCODE_X;
    public int KEY_CODE_NUMP_H_Y = KeyEvent.KEYCODE_POUND;
    public int KEY_CODE_BACK = KeyEvent.KEYCODE_BACK;
    public int KEY_CODE_MENU = KeyEvent.KEYCODE_F12;

    public int confirmKey = KEY_CODE_SELECT;
    public int upKey = KEY_CODE_UP;
    public int downKey = KEY_CODE_DOWN;
    public int leftKey = KEY_CODE_LEFT;
    public int rightKey = KEY_CODE_RIGHT;
    public int starKey = KeyEvent.KEYCODE_STAR;
    public int aKey = KeyEvent.KEYCODE_BUTTON_A;
    public int bKey = KeyEvent.KEYCODE_BUTTON_B;
    public int cKey = KeyEvent.KEYCODE_BUTTON_C;
    public int lKey = KeyEvent.KEYCODE_BUTTON_L1;
    public int rKey = KeyEvent.KEYCODE_BUTTON_R1;
}
