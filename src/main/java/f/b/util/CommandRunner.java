/*
 * Holds the activity and offers a static helper that runs a command.
 */
package f.b.util;

import zennodex.mobile.eldorado.MainActivity;

import app.controller.MainController;

public class CommandRunner {
    public MainActivity activity;
    public CommandRunner(MainController controller) {
        this.activity = controller.activity;
    }

    /**
     * Blocks until the process exits. Returns true only for exit code 0, and false for any other
     * code or for any exception while starting or waiting.
     */
    public static boolean execute(String cmd) {
        int res = 1;
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            res = process.waitFor();
        } catch (Exception e) {
            return false;
        }

        return res == 0;
    }
}
