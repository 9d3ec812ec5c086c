/*
 * Empty class in the focus package that declares no fields or methods.
 */
package app.focus;

public class ButtonFocusUtil {
}
