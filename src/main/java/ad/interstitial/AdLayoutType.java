package ad.interstitial;

/**
 * 인터스티셜 레이아웃 타입
 */
public enum  AdLayoutType {
    NORMAL,
    /**
     * Compared by name against popupType, so renaming it changes the close button margins.
     */
    FULL,
    SMALL,
    SHORTCUT
}
