package transition;

/**
 * API 23 to 28: as API 22.
 */
public class TransitionImplApi23 extends TransitionImplApi22 {
}
