/*
 * An action whose reset() kills the app's own process.
 */
package app.billing;

import android.os.Process;

import app.anim.base.AnimationBase;

public class ProcessKiller extends AnimationBase {
    public ProcessKiller(BillingManager billingManager) {
    }

    @Override
    public void reset() {
        Process.killProcess(Process.myPid());
    }
}
