/*
 * Holds the signed-in player's state (currency wallet, unit roster, stage grade table and item
 * list) and moves it between server strings and these objects. A new account is built by
 * initNewUser, a saved one by loadUserData and a recovered one by restoreState, and each calls
 * setEncodedId so that getId can rebuild the id. Gold, ruby and cloud changes go through the
 * server controller, then start the current scene's count animation from the old value to the new
 * one, then set the wallet. getId checks the rebuilt id against idFake and ends the app on a
 * mismatch or an error.
 */
package app.login;

import android.util.Log;

import app.battle.unit.CharacterData;
import app.battle.unit.CharacterManager;
import app.cache.gear.ReserveUnit;
import app.cache.gear.Unit;
import app.cache.gear.UnitRoster;
import app.cache.grade.GradeTable;
import app.cache.items.ItemList;
import app.config.GameConfig;
import app.controller.DeviceInfo;
import app.controller.MainController;
import app.error.AbnormalDataException;
import app.error.ContextualException;
import app.error.NotFoundItemDataException;
import app.error.NotFoundPvpException;
import app.data.GameData;
import app.item.model.ItemData;
import app.item.model.ItemInstance;
import app.item.model.ItemStat;
import app.stats.StatCalculator;
import app.user.profile.UserProfile;
import zennodex.mobile.eldorado.MainActivity;

public class UserInfo {

    public MainController game;
    /**
     * Each helper gets a back-reference to this object; activity is copied from the controller so
     * the error paths below can show toasts.
     */
    public UserInfo(MainController mainGame){
        this.game = mainGame;
        this.activity = mainGame.activity;
        wallet = new UserProfile(this);
        slots = new UnitRoster(this);
        tiles = new GradeTable();

        messages = new ItemList(this);
    }

    public UserProfile wallet;
    public UnitRoster slots;
    public GradeTable tiles;

    public ItemList messages;
    /** Ads watched today, which the lobby shows: the first data's count, then each view reported. */
    public int adWatchCount;
    public int adViewCount;

    /**
     * Rewrites a server item record as ItemInstance keys joined by "||". Excluded users get the
     * input back unchanged. Each comma-separated entry is split on ":" and fields 0, 1, 2 and 4
     * are read. For example, "213:4:x-7:..:1" gives kind 2, height index 0, stat index 2, slot
     * index 3, main stat "x" with value 7, and flag true. A malformed entry throws to the caller.
     */
    public String restoreRecord(String recPreData){
        if(game.isExcludedUser()) return recPreData;
        StringBuilder sb = new StringBuilder();
        // Only the first "||"-separated group is read.
        recPreData = recPreData.split("\\|\\|")[0];
        String[] recArrayPreData = recPreData.split(",");
        Unit u;

        String mainValue,subValue;

        for(int i=0;i<recArrayPreData.length;i++){
            String preData = recArrayPreData[i];
            String[] arrayMainItemData = preData.split(":");

            Log.e("UserInfo","preData"+preData);

            // Each code digit is parsed on its own, so kind, height and stat are single digits;
            // height and stat are 1-based in the record.
            int kindNum = Integer.parseInt(String.valueOf(arrayMainItemData[0].charAt(0)));
            int heightNum = Integer.parseInt(String.valueOf(arrayMainItemData[0].charAt(1)))-1;
            int statNum = Integer.parseInt(String.valueOf(arrayMainItemData[0].charAt(2)))-1;

            int slotIndex = Integer.parseInt(arrayMainItemData[1])-1;
            u = slots.getUnitAt(slotIndex);
            // An item on a reserve unit is built with no owning unit.
            if(u instanceof ReserveUnit) u = null;

            mainValue  = arrayMainItemData[2].split("-")[0];
            subValue = arrayMainItemData[2].split("-")[1];
            ItemData data = game.purchaseController.findData(kindNum, heightNum);
            int value = Integer.parseInt(subValue);
            // The first stat comes from the item data's base type and its base value at statNum;
            // the second comes from the record's main and sub values.
            ItemInstance mainItem = new ItemInstance(data,new ItemStat(data.baseType,data.baseValues[statNum],true,game.purchaseController), new ItemStat(mainValue,value,false,game.purchaseController),u,
                    game.purchaseController, false);
            mainItem.flag = arrayMainItemData[4].equals("1");
            // The first key gets no prefix, so the joined string has no leading separator.
            if(i==0) sb.append(mainItem.toKey());
            else sb.append("||").append(mainItem.toKey());
        }


        return sb.toString();


    }

    public String getId(){
        // The no-argument form always runs the idFake check.
        return getId(true);
    }

    // The callers' other names for the player's id (getUserKey: the plain copy, with no check).
    public String getUserId(){ return getId(); }
    public String getIdNumber(){ return getId(); }
    public String getSurveyId(){ return getId(); }
    // the shared upgrade effect on the battle cards: "level|target" (level 1 = none)
    public String unitEffect = "1|0";
    public String getUnitEffect(){ return unitEffect; }
    // tickets granted by the lobby cheat (addTickets), then the server's count (setTickets)
    public long tickets;
    public void addTickets(long count, String why){ tickets += count; }
    public void setTickets(long count){ tickets = count; }
    public String getHostId(){ return getId(); }
    public String getUserKey(){ return idFake; }

    public StringBuffer reversedId;

    /**
     * Undoes setEncodedId: the inserted string is cut out at insertPos, and the rest is reversed
     * back. For example, with id "abc", insertPos 1 and insertStr "Z", encodedId is "cZba", the
     * cut gives "cba", and the result is "abc". With resend true, a result that differs from
     * idFake is logged and the app ends. Any exception, such as encodedId still null, is logged
     * with a toast and also ends the app. Whatever was rebuilt, possibly empty, is returned.
     */
    public String getId(boolean resend){
        String res = "";
        String reversed = "";
        try{
            res = encodedId.substring(0,GameConfig.insertPos)+encodedId.substring(GameConfig.insertPos+GameConfig.insertStr.length());
            reversed = new StringBuffer(res).reverse().toString();
            if(resend && !idFake.equals(reversed)){
                try {
                    game.serverController.sendErrorLog("사용자 ID 해킹 res"+reversed+" != IdFake "+idFake);
                    game.releaseAndFinish();

                }catch (ContextualException e){
                    game.releaseAndFinish();
                }
            }
        }catch (Exception e){
            game.serverController.logErrorWithId("getId | "+encodedId+" | "+res+" | "+e, getUserKey());

            activity.showToast(GameConfig.isKorean()?"사용자 아이디 오류로 종료됩니다":"Terminated due to user ID error");
            game.releaseAndFinish();
        }


        return reversed;
    }
    public String encodedId;
    public String idFake;
    public String nickName;
    public String platform;
    public String country;
    public String deviceId;
    public String serverVersion;
    public String sessionKey;
    public int status;
    /** The account's state on the server (get_user_state.php), read with the first data. */
    public String state;
    public MainActivity activity;
    /** Ads watched today (the first data's get_ad_cnt_reward). */
    public int adCountToday;

    /**
     * One slot for each id in the wallet's party list.
     */
    public int getSlotCount(){
        return wallet.party.ids.size();
    }

    public int getTileCount(){
        // The turn index is 0-based, so index 0 counts as one tile.
        return tiles.getTurnIndex()+1;
    }

    /**
     * Returns "res|maxRank". cnt is the party size when logged out with an empty preset deck (slot
     * "-" or no entries), or when logged in with a listed service code; otherwise it is the preset
     * deck's size. cnt must not exceed slots.units, or get throws. res is 5 when maxRank is 92. It
     * is 1 when maxRank is below 5 or no unit is in pool 2, and maxRank-58 otherwise. For example,
     * 62 with a pool-2 unit gives "4|62".
     */
    public String getRankKey(){
        int cnt, maxRank = 0;
        boolean hasSpecial = false;
        boolean deckEmpty = game.serverController.charPreset.slot.equals("-")
                || game.serverController.charPreset.getCurrentList().isEmpty();
        if(game.isNotLoggedIn() ? deckEmpty
                : !GameConfig.isNotInList(game.userController.serverInfo.service.code)) {
            cnt = getSlotCount();
        }else{
            cnt = game.serverController.charPreset.getCurrentList().size();
        }
        for(int i=0;i<cnt;i++){
            if(CharacterManager.isAllyInPool2(slots.units.get(i).unitData.fileName)){
                hasSpecial = true;
                break;
            }
        }
        for(int i=0;i<cnt;i++) {
            Unit select = slots.units.get(i);
            if(CharacterManager.isAllyInPool57(select.unitData.fileName)){

                maxRank = Math.max(maxRank,select.unitNumber);
            }
        }
        int res = 0;
        if(maxRank == 92) res = 5;

        else if(maxRank == 0 || maxRank < 5 || !hasSpecial) res = 1;
        else res = maxRank-58;

        return res+"|"+maxRank;
    }

    /**
     * bp is the new total, not an amount added: the animation runs from the current BP to bp.
     */
    public void gainCash(long bp){
        game.inputController.currentScene.startBpCount(wallet.getBp(), bp);
        wallet.setBp(bp);
    }

    /**
     * A cost equal to the balance is allowed, so BP 100 and cost 30 leave 70 and return true; cost
     * 120 returns false with nothing changed.
     */
    public boolean spendCash(long cost){
        if(canSpendCash(cost)){
            game.inputController.currentScene.startBpCount(wallet.getBp(), wallet.getBp()-cost);
            wallet.setBp(wallet.getBp()-cost);
            return true;
        }else{
            return false;
        }
    }
    public boolean canSpendCash(long cost){
        return wallet.getBp()-cost >= 0;
    }

    /**
     * The server logs the change under journalKey and returns the new cloud total, which the
     * wallet takes instead of old plus cloud.
     */
    public void gainCashWithLog(long cloud, String journalKey) throws ContextualException {
        long old = wallet.getCloud();
        long now = game.serverController.updateCashLog(cloud,"ADD", journalKey);
        game.inputController.currentScene.startCloudCount(old, now);
        wallet.setCloud(now);
    }

    /**
     * Spending sends the negated amount with the same "ADD" type; the server's return value is not
     * used, and the wallet is reduced locally.
     */
    public boolean spendCashWithLog(long cloud, String journalKey) throws ContextualException{
        if(canSpendPoints(cloud)){
            game.serverController.updateCashLog(-cloud, "ADD", journalKey);
            game.inputController.currentScene.startCloudCount(wallet.getCloud(), wallet.getCloud()-cloud);
            wallet.setCloud(wallet.getCloud()-cloud);
            return true;
        }else{
            return false;
        }
    }
    public boolean canSpendPoints(long cloud){
        return wallet.getCloud()-cloud >= 0;
    }

    // The callers' other names for storeBank and storeStock.
    public void addGold(long gold) throws ContextualException { storeBank(gold); }
    public void addRuby(long ruby) throws ContextualException { storeStock(ruby); }

    /**
     * bankTransfer returns the new gold total, which drives both the animation and the wallet.
     */
    public void storeBank(long gold) throws ContextualException {
        long old = wallet.getGold();
        long now = game.serverController.bankTransfer(gold);
        game.inputController.currentScene.startGoldCount(old, now);
        wallet.setGold(now);
    }


    /**
     * Element 0 of the server's transfer limits is taken as the current gold. If checkBankLimit
     * rejects it, the method returns false with the wallet untouched. Otherwise the wallet is
     * overwritten with that figure before the balance test, even when the test then fails.
     */
    public boolean canWithdrawBank(long gold) throws ContextualException{
        long value = game.serverController.getTransferLimits()[0];
        if(!game.serverController.checkBankLimit(value)){
            return false;
        }
        wallet.setGold(value);
        return (wallet.getGold()-gold >= 0);
    }

    /**
     * Runs only after the limit check has refreshed the wallet; the withdrawal is a negative
     * transfer.
     */
    public boolean withdrawFromBank(long gold) throws ContextualException{
        if(canWithdrawBank(gold)) {
            long old = wallet.getGold();
            long now = game.serverController.bankTransfer(-gold);
            game.inputController.currentScene.startGoldCount(old, now);
            wallet.setGold(now);
            return true;
        }else{
            return false;
        }
    }

    /**
     * Same flow as storeBank, but for ruby through stockTransfer.
     */
    public void storeStock(long ruby) throws ContextualException{
        long old = wallet.getRuby();
        long now = game.serverController.stockTransfer(ruby);
        game.inputController.currentScene.startRubyCount(old, now);
        wallet.setRuby(now);
    }

    /**
     * Same as canWithdrawBank, using element 1 of the limits and checkStockLimit.
     */
    public boolean canWithdrawStock(long ruby) throws ContextualException{
        long value = game.serverController.getTransferLimits()[1];
        if(!game.serverController.checkStockLimit(value)){
            return false;
        }
        wallet.setRuby(value);


        return (wallet.getRuby()-ruby >= 0);
    }
    /**
     * Negative stock transfer after canWithdrawStock has refreshed the ruby balance.
     */
    public boolean withdrawFromStock(long ruby) throws ContextualException {
        if(canWithdrawStock(ruby)) {
            long old = wallet.getRuby();
            long now = game.serverController.stockTransfer(-ruby);
            game.inputController.currentScene.startRubyCount(old, now);
            wallet.setRuby(now);
            return true;
        }else{
            return false;
        }
    }


    /**
     * Sets up a fresh account locally. setEncodedId must run first because getUserKey, used for
     * the wallet's user id, reads the idFake it sets.
     */
    public void initNewUser(String userName, String os, String area){

        setEncodedId(userName);

        nickName = userName;
        platform = os;
        country = area;
        deviceId = DeviceInfo.summary();
        serverVersion = GameConfig.versionName;

        wallet.setUserId(getUserKey());
        wallet.setGold(GameConfig.initGold);
        wallet.setRuby(GameConfig.initRuby);
        wallet.bgmSetting = "1";
        wallet.subType = GameConfig.defaultLocale.getCountry();
        wallet.hpSetting = "1";
        wallet.autoPlaySetting = "1";
        wallet.eventId = "1";
        wallet.setLevel(1);
        wallet.rating = 0;
        wallet.setStamina(0);
        wallet.lastDate = "00000000";
        wallet.starCount = 0;
        wallet.memo = "1500000000000";

        // A new party starts with five ids.
        wallet.party.fillPartyIds(5);

        wallet.upgrades.displayValues.clear();
        wallet.upgrades.fakeValues.clear();
        // Both lists are refilled to upgradeMaxCount entries before setUpgradeValue writes indices
        // 0 to upgradeMaxCount-1.
        for(int i=0;i<GameConfig.upgradeMaxCount;i++) {
            wallet.upgrades.displayValues.add("0");
            wallet.upgrades.fakeValues.add("0");
        }
        for(int i=0;i<GameConfig.upgradeMaxCount;i++) {
            // Index 5 starts at 10, index 7 at 30, index 8 at the configured default, and every
            // other index at 1.
            if(i == 5) wallet.upgrades.setUpgradeValue(i, 10);
            else if(i == 7) wallet.upgrades.setUpgradeValue(i, 30);
            else if(i == 8) wallet.upgrades.setUpgradeValue(i, Integer.valueOf(GameConfig.upgradeItemDefaultLevel));
            else wallet.upgrades.setUpgradeValue(i, 1);
        }

        wallet.inventory.slots.clear();
        for(int i=0;i< GameConfig.equipSlotCount;i++){
            wallet.inventory.slots.add("0");
        }
        wallet.extraValue = GameConfig.pvpDailyCnt;
        wallet.premiumFlag = "0";

        tiles.tokens.clear();
        // Every stage starts as "X" and only the first as "T"; scores are then recomputed from
        // these tokens.
        for(int i = 0; i< GameConfig.stageMax; i++){
            tiles.tokens.add("X");
        }
        tiles.tokens.set(0,"T");
        tiles.computeScores();

        slots.units.clear();
        // Each initial character becomes a level-1 unit with max level 20, registered under its
        // 1-based slot i+1.
        for(int i = 0; i< GameConfig.initRandChars.length; i++) {
            Unit defaultUnit = new Unit(GameConfig.initRandChars[i], 1, 20, 0, false, slots);
            slots.units.add(defaultUnit);
            slots.registerUnit(i + 1, defaultUnit);
        }

        messages.items.clear();
    }

    /**
     * Fields split on "||": 0 is the id, 1 the nickname, 3 the country, 4 the wallet, 5 the
     * roster, 6 the grade table and 8 the session key. Any failure is logged with area and name,
     * shown as a toast, and ends the app. This includes a short array, and the
     * AbnormalDataException thrown for the literal nickname "nick_name", which the catch below
     * also takes.
     */
    public void loadUserData(String userData, String os, String area, String name) throws AbnormalDataException {
        try{
            String[] userDataArray = userData.split("\\|\\|");

            setEncodedId(userDataArray[0]);

            nickName = userDataArray[1];
            if(nickName.equals("nick_name")) throw new AbnormalDataException();
            platform = os;

            country = userDataArray[3];
            deviceId = DeviceInfo.summary();



            wallet.deserialize(userDataArray[4]);
            tiles.load(userDataArray[6]);
            slots.load(userDataArray[5]);

            String major = userDataArray[7];

            sessionKey = userDataArray[8];
        }catch (Exception e){
            game.serverController.logErrorWithId(area+" | "+userData+" | "+e,name);
            activity.showToast(GameConfig.isKorean()?"["+name+"]사용자 데이터 오류로 종료됩니다":"["+name+"]Terminated due to user data error");
            game.releaseAndFinish();
        }
    }
    /**
     * Reverses id and splices insertStr in at insertPos; getId undoes both. reverse() works in
     * place, so reversedId keeps the reversed text. idFake is set only after the splice succeeds.
     * An id shorter than insertPos throws, which reports the error, shows a toast and ends the
     * app.
     */
    public void setEncodedId(String id){
        String reversedRes = "";
        try {
            reversedId = new StringBuffer(id);
            reversedRes = reversedId.reverse().toString();

            encodedId = reversedRes.substring(0, GameConfig.insertPos) + GameConfig.insertStr
                    + reversedRes.substring(GameConfig.insertPos);

            idFake = id;
        }catch (Exception e){
            game.serverController.reportDataError(reversedRes+" | "+encodedId+" | "+idFake);
            activity.showToast(GameConfig.isKorean()?"사용자 데이터 오류로 종료됩니다":"Terminated due to user data error");
            game.releaseAndFinish();
        }
    }

    /**
     * turn is 1-based. Bonuses are grouped five turns per entry, so turn 7 sets token 6 and
     * touches bonus group 1. That group's score is stored only when hasBuffSlot is false for it.
     */
    public void setTile(int turn, String data){
        tiles.tokens.set(turn-1, data);
        if(!StatCalculator.hasBuffSlot(tiles.bonuses, (turn-1)/5)) tiles.bonuses[(turn-1)/5] = tiles.getScore((turn-1)/5);
    }

    public boolean isBoardFull(){
        // Full once the turn index reaches the last stage, stageMax-1.
        return tiles.getTurnIndex() >= GameConfig.stageMax - 1;
    }

    public boolean isCountFull(){
        // True at or above the level cap.
        return wallet.getLevel() >= GameConfig.userLevelMax;
    }

    /**
     * Builds a level-1 unit from the character's number and max level, adds it, registers it under
     * its own slotIndex and marks it favorite.
     */
    public Unit addItem(CharacterData cd){
        Unit u = new Unit("" + cd.number,1,cd.maxLevel,0, false, this.slots);
        this.slots.units.add(u);
        this.slots.registerUnit(u.slotIndex, u);
        u.favorite = true;
        return u;
    }



    /**
     * Fields split on "||": 0 is the nickname, 1 the level, 2 the roster with reserves, 3 the
     * upgrades, 4 the id and 5 the turn mark. A roster that will not load, or fewer than
     * upgradeMaxCount-1 upgrades, throws NotFoundPvpException. The id must be set before the slot
     * fetch because getId rebuilds from encodedId. A null fetch throws NotFoundItemDataException.
     * "empty" or "" leaves the items as they are; other data is loaded directly when logged out,
     * or through restoreRecord otherwise.
     */
    public void restoreState(String restoreData) throws ContextualException,NotFoundItemDataException,NotFoundPvpException{
        String[] restoreDataArray = restoreData.split("\\|\\|");

        //복구 유저 정보

        nickName = restoreDataArray[0];
        // A non-numeric level throws NumberFormatException, which is not among the declared
        // exceptions.
        wallet.setLevel(Integer.valueOf(restoreDataArray[1]));
        tiles.markTurn(restoreDataArray[5]);
        if(!slots.loadWithReserve(restoreDataArray[2])) { throw new NotFoundPvpException(); }
        wallet.upgrades.load(restoreDataArray[3]);
        if(wallet.upgrades.displayValues.size() < GameConfig.upgradeMaxCount-1){
            throw new NotFoundPvpException();
        }
        setEncodedId(restoreDataArray[4]);

        String items = game.serverController.fetchSlotData(getId());



        if(items == null){
            throw new NotFoundItemDataException();
        }else if(!items.equals("empty") && !items.isEmpty()){
            if(game.isNotLoggedIn()) messages.load(items);
            else messages.load(restoreRecord(items));
        }

    }
}
