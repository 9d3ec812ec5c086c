/*
 * Holds one page's mail entries, as sliced by MailboxScene.buildPages.
 */
package app.mailbox;

import java.util.ArrayList;

public class MailPage {

	public ArrayList<MailEntry> entries;

	public MailPage(ArrayList<MailEntry> arrayList) {
		this.entries = arrayList;
	}

}
