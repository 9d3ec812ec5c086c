/*
 * Parses one gacha item from JSON and works out its shown price. Each price is stored twice: as
 * the raw JSON value and as that value minus GameConfig.valueOffset. bpValue() and rubyValue() add
 * the offset back. If the sum differs from the raw copy, they report it to the server, finish the
 * game and kill the process. finalCost starts as the BP price, or the ruby price when BP is 0, and
 * applyBpRate() may later replace it with a discounted BP price.
 */
package app.gacha.event;

import app.config.GameConfig;
import app.controller.MainController;
import app.error.ContextualException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class GachaItemData {
    public long bpFake;             // 검증용 BP 가격
    public long rubyFake;			// 검증용 루비가격

    public long bpBase;             // fakeKey를 뺀 BP 가격
    public long rubyBase;			// fakeKey를 뺀 루비가격
    public long finalCost;			// 최종 가격
    public int minStar;				// 최소별
    public int maxStar;			    // 최대별
    public String title;			// 가챠이름
    public int charCnt;				// 캐릭터 수
    public int eventBp;
    public boolean hasBonus;
    public boolean applyEvent = true;
    public String bgImage;			// 배경 이미지
    public String centerImage;
    public String cardImage;
    public CardBonus bonus;
    public ArrayList<Integer> charBoxes;	// 캐릭터 박스 리스트

    public GachaItemData(JSONObject source) throws JSONException {
        this.title = source.getString("title");
        this.minStar = source.getInt("minStar");
        this.maxStar = source.getInt("maxStar");
        long res = source.getLong("ruby");
        this.rubyBase = res - GameConfig.valueOffset;
        this.rubyFake = res;

        long bp = source.getLong("bp");
        this.bpBase = bp - GameConfig.valueOffset;
        this.bpFake = bp;

        // The delay value is read only so that a missing or non-numeric key throws; the number
        // itself is discarded.
        source.getLong("delay");
        this.charCnt = source.getInt("charCnt");

        this.bgImage = source.getString("bgImg");

        this.centerImage = source.getString("centerImg");

        this.charBoxes = new ArrayList<>();
        // charBoxList is optional, and the list stays empty when it is absent.
        if (source.has("charBoxList")) {
            JSONArray arr = source.getJSONArray("charBoxList");
            for (int i = 0; i < arr.length(); i++) {
                int boxIndex = arr.getInt(i);
                this.charBoxes.add(boxIndex);
            }
        }
        // eventApply defaults to true when absent, the same as the field initializer.
        if (source.has("eventApply")) {
            applyEvent = source.getBoolean("eventApply");
        } else {
            applyEvent = true;
        }

        // BP 가격이 0이면 루비 가격을 사용
        long value = this.bpBase;
        // Adding the offset back recovers the raw BP. Example: raw bp 0 and raw ruby 300 give
        // finalCost 300, while raw bp 150 gives finalCost 150.
        if (value + GameConfig.valueOffset == 0) {
            value = this.rubyBase;
        }
        finalCost = value + GameConfig.valueOffset;
    }

    /**
     * Returns the BP price. When the two stored copies disagree, it reports, finishes and kills
     * the process even if the report throws, so callers only keep running with matching values.
     */
    public long bpValue(MainController game) {
        long result = this.bpBase + GameConfig.valueOffset;
        if (result != this.bpFake) {
            try {
                game.serverController.reportError("뽑기 BP 해킹 res" + result + " != bpFake" + this.bpFake);
                game.releaseAndFinish();
            } catch (ContextualException e) {
                game.releaseAndFinish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return result;
    }

    public long rubyValue(MainController game) {
        long result = this.rubyBase + GameConfig.valueOffset;
        if (result != this.rubyFake) {
            try {
                game.serverController.reportError("뽑기 루비 해킹 res" + result + " != rubyFake" + this.rubyFake);
                game.releaseAndFinish();
            } catch (ContextualException e) {
                game.releaseAndFinish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return result;
    }

    /**
     * Any call also runs the BP integrity check.
     */
    public boolean usesBp(MainController game) {
        return this.bpValue(game) != 0;
    }

    /**
     * The ruby check runs only when BP is 0, because && short-circuits.
     */
    public boolean isFree(MainController game) {
        return this.bpValue(game) == 0 && this.rubyValue(game) == 0;
    }

    /**
     * The data argument supplies the applyEvent flag, which may come from another item. A ruby
     * card returns early with hasBonus unchanged.
     */
    public void applyBpRate(float discountRatio, MainController game, GachaItemData data) {
        // A ruby card keeps its ruby price: the rate is a BP price's.
        if (!this.usesBp(game)) {
            return;
        }
        // A ratio of exactly 1.0, or events turned off, clears hasBonus and resets finalCost to
        // the full BP price.
        if (discountRatio != 1.0f && data.applyEvent) {
            this.hasBonus = true;
        } else {
            this.hasBonus = false;
        }
        if (this.hasBonus) {
            // Example: BP 999 at ratio 0.8 gives 799.2 as a float, which the long cast truncates
            // to 799.
            this.finalCost = (long) ((float) this.bpValue(game) * discountRatio);
        } else {
            this.finalCost = this.bpValue(game);
        }
    }
}
