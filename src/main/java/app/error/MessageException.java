/*
 * Checked exception that passes the caller's text through as its detail message.
 */
package app.error;

public class MessageException extends Exception {
    public MessageException(String parse) {
        super(parse);
    }
}
