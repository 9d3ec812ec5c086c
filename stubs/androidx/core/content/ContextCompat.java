// Stand-in for AndroidX Core's androidx.core.content.ContextCompat (AAR only).
package androidx.core.content;

import android.content.Context;
import android.os.Process;

/**
 * Only checkSelfPermission; AndroidX's class has many more helpers.
 */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) throw new NullPointerException("permission must be non-null");
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
