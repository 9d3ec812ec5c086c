/*
 * Displays a banner whose image is fetched over the network. setBanner builds the URL from
 * GameConfig.baseUrl, the banner id and a chosen file name. loadTexture then downloads and decodes
 * the image, stores the bitmap in a newly allocated DataTable slot and returns that slot index as
 * the texture id. Two views count as equal when both have banner data with the same bannerId.
 */
package app.game.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import app.gl.DataTable;

import app.controller.MainController;
import app.config.GameConfig;
import app.scene.sprite.Sprite;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BannerView extends Sprite {

    public BannerData bannerData;

    public BannerView(float left, float top, int w, int h, MainController aContext) {
        super(left, top, w, h, aContext);
    }

    /**
     * Blocks on the network read on the calling thread, and returns -1 instead of throwing when
     * the connection or read fails.
     */
    @Override
    public int loadTexture(String aUrl) {
        int imageId;

        try (InputStream in = new URL(aUrl).openConnection().getInputStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // 데이터테이블에 추가(확장)
            int textureId = DataTable.allocateSlot().index;
            textureManager.putBitmap(textureId, bitmap);
            // 이미지 아이디 반환
            imageId = textureId;
        }
        catch (IOException e) {
            System.out.println(e);
            imageId = -1;
        }
        return imageId;
    }

    public void setBanner(BannerData aBanner) {
        bannerData = aBanner;
        // Picks the default image for Korean and the localized image otherwise.
        String imageUrl = GameConfig.isKorean() ? aBanner.imageDefault : aBanner.imageLocalized;
        String fileUrl  = aBanner.imageLocalized;
        // If no localized file is given, the default file is always used; otherwise the
        // language-based choice above applies. Example: with imageLocalized "en.png", a Korean
        // build loads imageDefault and other builds load "en.png".
        if (fileUrl == null || fileUrl.isEmpty())
            fileUrl = aBanner.imageDefault;
        else
            fileUrl = imageUrl;

        // Example: id "b1" with file "x.png" gives baseUrl + "Banner/b1/x.png".
        String loadUrl = GameConfig.baseUrl + "Banner/" + aBanner.bannerId + "/" + fileUrl;
        setTextureId(loadTexture(loadUrl));
    }
    
    @Override
    public boolean equals(Object another) {
        // Only BannerViews with bannerData set can be equal to another view, and only bannerId is compared.
        if (another == this) return true;
        if (!(another instanceof BannerView)) return false;
        BannerView anotherView = (BannerView) another;
        // Views without banner data are never equal, not even when both are empty.
        if (anotherView.bannerData == null || bannerData == null) return false;
        return anotherView.bannerData.bannerId.equals(bannerData.bannerId);
    }

}
