/*
 * Checked exception whose string form is always the fixed label "NotFoundPVP".
 */
package app.error;

public class NotFoundPvpException extends Exception {
    public String toString ()
    {
        return "NotFoundPVP";
    }
}
