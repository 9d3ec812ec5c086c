/*
 * Runnable that, when run, opens ShortcutActivity in a new task, passing the stored link as the
 * "link" extra; the flags keep it out of recents and history.
 */
package ad.tracking;

import android.content.Context;
import android.content.Intent;

import com.mobon.sdk.ShortcutActivity;

public class ShortcutLauncher implements Runnable {
	public final Context context;
	public final String link;
	public ShortcutLauncher(Context context, String link) {
		this.context = context;
		this.link = link;
	}
	@Override
	public void run() {
	Intent launch = new Intent(Intent.ACTION_VIEW); 
	launch.setClassName(context,ShortcutActivity.class.getName()); 
	launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 	 
	launch.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	// CLEAR_TASK only takes effect together with NEW_TASK, set above.
	launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	launch.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
	launch.putExtra("link", link); 
	context.startActivity(launch);
	}
}
