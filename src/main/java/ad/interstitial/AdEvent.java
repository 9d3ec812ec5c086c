package ad.interstitial;

/**
 * 인터스티셜 이벤트
 */
public enum AdEvent {
    /**
     * @see ad.interstitial.listener.AdInfoListener#onClickEvent(AdEvent)
     */
    CLOSE,
    /**
     * @see ad.interstitial.listener.AdInfoListener#onClickEvent(AdEvent)
     */
    ADCLICK
}
