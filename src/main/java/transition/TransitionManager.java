package transition;

/**
 * A transition that shows or hides views. A view that disappears is drawn on the scene root's overlay
 * while it animates; OverlayRemovalListener takes it off again.
 */
public abstract class TransitionManager extends Transition {
}
