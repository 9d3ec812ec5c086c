/*
 * Checked exception whose message is always the fixed text "Abnormal Data Error".
 */
package app.error;

public class AbnormalDataException extends Exception {
	public AbnormalDataException() {
		super("Abnormal Data Error");
	}
}
