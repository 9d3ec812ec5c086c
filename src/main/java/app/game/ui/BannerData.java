package app.game.ui;

/**
 * Holds one banner's id and the two image file names that BannerView.setBanner chooses between.
 */
public class BannerData {

    public String bannerId;
    public String imageDefault;
    public String imageLocalized;

    public BannerData(String aBId, String id, String il) {
        bannerId       = aBId;
        imageDefault   = id;
        imageLocalized = il;
    }

}
