/*
 * Builds the whole shop screen in the constructor. Each row of mPg becomes one hidden LimitPopup
 * scroll page, filled with one item view per ShopPackage in that row's list. Once the pages exist,
 * items are found by list identity, by product id or by itemCount slot, and each gets a click
 * action and a completed badge from server or store counts. A CategoryButton per row then carries
 * the matching page to its SelectCategoryTab action. Index order is shared across mPg, pages and
 * categoryButtons. checkHold forwards only to currentPage.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.controller.MainController;
import app.scene.sprite.ScrollLayout;
import app.scene.sprite.Sprite;
import shop.pack.detail.PackageDetail;
import shop.pack.detail.PackagePopup;
import app.shop.packages.controller.PaymentPopup;
import f.b.util.NumberUtil;

import java.util.ArrayList;

public class ShopPage extends Sprite {

  /**
   * One page per mPg row, in the same order; findPageByList searches it by list reference.
   */
  public ArrayList<LimitPopup> pages;
  public ArrayList<CategoryButton> categoryButtons;

  /**
   * The same ShopScene as playerData; both are set from the constructor's sc.
   */
  public ShopScene stageContext;
  // The callers' other names for the controller and the shop scene.
  public MainController mainController;
  public ShopScene playerData;
  /**
   * The page that checkHold forwards to; while it is null, checkHold does nothing.
   */
  public LimitPopup currentPage;

  public PaymentPopup shopController;

  public ShopPage(
    String name,
    float x,
    float y,
    int w,
    int h,
    ShopScene sc) {
    // Sprite's constructor gets the scene's gameContext. After this call, the inherited engine
    // field is used as the controller for everything below.
    super(name, x, y, w, h, sc.gameContext);
    int i;
    float margin = 44;

    stageContext = playerData = sc;
    mainController = engine;

    // The level is read once and stamped on every ruby package before any page is built, so the
    // packages already carry it when their views bind them.
    int playerLevel = engine.serverController.getPlayerLevel();
    // Apply the player level to every ruby package
    for(i = 0; i < GameConfig.rubyList.size(); i++) {
      ShopPackage packageItem = GameConfig.rubyList.get(i);
      packageItem.playerLevel = playerLevel;
    }

    pages = new ArrayList<>();
    int pageWidth = 1172;
    int pageHeight = 414;

    // mPg is an instance initializer, so it is already filled when the constructor body runs; row
    // i becomes page i.
    for(i = 0; i < mPg.length; i++) {
      LimitPopup sl = new LimitPopup(
        -1,
        margin,
        63,
        pageWidth,
        pageHeight,
        engine,
        2,
        0,
        0);

      sl.moving = true;
      sl.flingThreshold = 30 * GameConfig.scrollUnit;
      // Column PG_C_LIST holds a GameConfig package list; the cast is unchecked.
      ArrayList<ShopPackage> list = (ArrayList<ShopPackage>) mPg[i][PG_C_LIST];
      // This is a reference comparison: only the exact GameConfig.limitList object gets the date
      // header and the remaining-days label.
      boolean isLimitList = (list == GameConfig.limitList);
      if (isLimitList) {
        // The $start and $end placeholders in the resource text are replaced with the limit date's
        // start and end strings.
        String str = sl.resources.getString(R.string.shop_limit_date)
          .replace("$start", GameConfig.limitDate.startDate)
          .replace("$end", GameConfig.limitDate.endDate);
        sl.headerLabel.setTextFitted(str, 17, true);
        sl.headerLabel.visible = true;
        // The $n placeholder becomes diffDays as text; for example, diffDays 3 yields "3".
        str = sl.resources.getString(R.string.shop_limit_remain_2)
          .replace("$n", new StringBuilder("").append(GameConfig.limitDate.diffDays).toString());
        sl.remainCountLabel.setTextFitted(str, 18, true);
      }
      // The list reference itself is stored, so findPageByList can match it later with ==.
      sl.limitItems = list;

      int size = list.size();

      // Items are laid out left to right, 300 px apart and 272 px wide; for example, j = 2 starts
      // at x = 600.
      for(int j = 0; j < size; j++) {

        PackageItemView pv;
          // PackageDetail entries get a PackagePopup view. The limited-page setup below casts
          // every child to PackagePopup, so each limitList entry must be a PackageDetail.
          if(list.get(j) instanceof PackageDetail) {
            pv = new PackagePopup(300 * j, 0, 272, 414, sl.engine);
          }
        else pv = new PackageItemView(
          300 * j,
          0,
          272,
          414,
          sl.engine);

        pv.setDisabled(false);
        pv.bind(list.get(j));
        boolean addEvent = pv.currentPackage.event;
        pv.newEventBadge.setVisible(addEvent);
        // children2 is filled in list order. The find methods rely on this when they index
        // children2 with positions in limitItems.
        sl.children2.add(pv);
        sl.insertChild(pv);
        sl.collectAll(pv);
        pv.setEnabled(false);
      }

      sl.visible = false;

      insertChild(sl);
      pages.add(sl);
    }

    float p;
    int count;

// Limited package configuration
    LimitPopup limitPg = findPageByList(GameConfig.limitList);
    // mPg has one row for each of the five GameConfig lists, so every findPageByList call here
    // finds a page rather than null.
    for(i = 0; i < limitPg.children2.size(); i++){
      PackagePopup pp = (PackagePopup)limitPg.children2.get(i);
      checkPurchaseLimit(pp);
      pp.setClickAction(new BuyDatedPackage(this));
    }

// Gold shop configuration
    LimitPopup goldPg = findPageByList(GameConfig.goldList);
    for(i = 0; i < goldPg.children2.size(); i++){

      PackageItemView packItem = (PackageItemView)goldPg.children2.get(i);
      AnimationBase action = null;
      checkPurchaseLimit(packItem);
      long rb = 0;
      // The AD type is checked first, so AD items get WatchAdReward even if they have a ruby cost.
      // Other items with a nonzero ruby cost show the formatted cost and get ChargeRubyPopup.
      // Items with a zero ruby cost get BuyPackageLimitH.
      rb = packItem.currentPackage.getRubyCost(engine);
      if(packItem.currentPackage.type.equals("AD")) {
        action = new WatchAdReward(this);
      }else if(rb != 0) {
        packItem.setPriceText(NumberUtil.formatNumber(rb));
        action = new ChargeRubyPopup(this);
      }else {
        action = new BuyPackageLimitH(this);
      }
      packItem.setClickAction(action);

    }


// Ruby shop configuration
    LimitPopup rubyPg = findPageByList(GameConfig.rubyList);
    // Every ruby item shares the same kind of action: each gets its own BuyAdPackage after its
    // daily-limit badge is checked.
    for(i = 0; i < rubyPg.children2.size(); i++){

      PackageItemView packItem = (PackageItemView)rubyPg.children2.get(i);
      AnimationBase action = null;
      checkPurchaseLimit(packItem);
      action = new BuyAdPackage(this);
      packItem.setClickAction(action);
    }

    PackageItemView packItem;
    LimitPopup recommendPg = findPageByList(GameConfig.recommendList);
    LimitPopup packPg = findPageByList(GameConfig.packageList);
    // Slots are matched on currentPackage.itemCount, not on position: findItemBySlot(1, ...)
    // returns the first view whose itemCount is 1.
    packItem = (PackageItemView)findItemBySlot(1, packPg);
    // Every lookup is null-checked, so a slot or product id that is absent from its list gets no
    // action.
    if(packItem != null) {
      boolean isAvailable = engine.checkSubscription();
      packItem.completedBadge.setVisible(isAvailable);
      packItem.setDetailMode(engine.checkSubscription());
      packItem.setClickAction(new SubscriptionPopup(this));

    }

    PackageItemView selectCharItem = (PackageItemView)findItemByKey("eldorado_m_select_char", recommendPg);
    if(selectCharItem != null) {
      selectCharItem.setClickAction(new OpenPackageDetail(this));
    }

    packItem = (PackageItemView)findItemBySlot(2, packPg);
    if(packItem != null) {
      // The badge and detail mode turn on when the data store holds any item in category "normal";
      // slot 3 below applies the same rule to "hard".
      boolean isAvailable = !scene.dataStore.getItemsByCategory("normal").isEmpty();
      packItem.completedBadge.setVisible(isAvailable);
      packItem.setDetailMode(isAvailable);
      packItem.setClickAction(new NormalTabList(this));
    }

    packItem = (PackageItemView)findItemBySlot(3, packPg);
    if(packItem != null) {
      boolean isAvailable = !scene.dataStore.getItemsByCategory("hard").isEmpty();
      packItem.completedBadge.setVisible(isAvailable);
      packItem.setDetailMode(isAvailable);
      packItem.setClickAction(new HardTabList(this));
    }

    PackageItemView packItems = (PackageItemView)findItemByKey("eldorado_m_special_a", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new BuySpecialA(this));
    }

    packItems = (PackageItemView)findItemByKey("eldorado_m_special_b", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new BuyPackageUnlessPaid(this));
    }

    packItem = (PackageItemView)findItemBySlot(4, packPg);
    if(packItem != null) {
      // For slot 4 the server's isPackageAvailable answer drives both the badge and detail mode.
      boolean isAvailable = engine.serverController.isPackageAvailable(false, packItem.currentPackage);
      packItem.completedBadge.setVisible(isAvailable);
      packItem.setDetailMode(isAvailable);
      packItem.setClickAction(new GrowthPackageView(this));
    }

    PackageItemView pi = (PackageItemView)findItemBySlot(5, packPg);
    if(pi != null) {
      pi.setClickAction(new BuyGoldPackage(this));
    }

    packItem = (PackageItemView)findItemBySlot(6, packPg);
    if(packItem != null) {
      // For slot 6, when the package is on sale the detail button is shown in place of the price
      // label; otherwise only the price shows.
      boolean isAvailable = engine.serverController.isPackageOnSale(false, packItem.currentPackage);
      packItem.completedBadge.setVisible(isAvailable);
      packItem.detailButton.visible = isAvailable;
      packItem.priceLabel.visible = !isAvailable;
      packItem.setClickAction(new EnterJumpingPackage(this));
    }



    // Each recommended product id is paired with its own action class by exact productId match.
    PackageItemView lucyItem = (PackageItemView)findItemByKey("lucy_package_1", recommendPg);
    if(lucyItem != null) {
      lucyItem.setClickAction(new BuyPackageStock(this));
    }
    packItems = (PackageItemView)findItemByKey("lucy_package_2", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new BuyPackageLimitP2(this));
    }
    packItems = (PackageItemView)findItemByKey("goldman_package_1", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new BuyPackageLimitP3(this));
    }
    packItems = (PackageItemView)findItemByKey("goldman_package_2", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new BuyPackageLimitP4(this));
    }
    packItems = (PackageItemView)findItemByKey("echo_package_1", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new BuyEchoPackage1(this));
    }
    packItems = (PackageItemView)findItemByKey("echo_package_2", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new BuyEchoPackage2(this));
    }
    packItems = (PackageItemView)findItemByKey("bensi_package_1", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new BuyBensiPackage1(this));
    }
    packItems = (PackageItemView)findItemByKey("bensi_package_2", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new BuyBensiPackage2(this));
    }
    packItems = (PackageItemView)findItemByKey("smartie_package_1", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new PackageBuyAction(this));
    }
    packItems = (PackageItemView)findItemByKey("smartie_package_2", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new PackageBuyTvAction(this));
    }
    packItems = (PackageItemView)findItemByKey("ace_package_1", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new PackageBuyLimitAction(this));
    }
    packItems = (PackageItemView)findItemByKey("ace_package_2", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new PackageBuyCheckAction(this));
    }
    packItems = (PackageItemView)findItemByKey("ruby_package_1", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new PackageBuyConfirmAction(this));
    }
    packItems = (PackageItemView)findItemByKey("ruby_package_2", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new PackageBuyStartAction(this));
    }
    packItems = (PackageItemView)findItemByKey("gingerman_package_1", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new PackageBuyPayAction(this));
    }
    packItems = (PackageItemView)findItemByKey("gingerman_package_2", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new PackageBuyActionOne(this));
    }
    packItems = (PackageItemView)findItemByKey("bebee_package_1", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new PackageBuyActionTwo(this));
    }
    packItems = (PackageItemView)findItemByKey("bebee_package_2", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new PackageBuyActionThree(this));
    }
    packItems = (PackageItemView)findItemByKey("khan_package_1", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new PackageBuyActionFour(this));
    }
    packItems = (PackageItemView)findItemByKey("khan_package_2", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new BuyPackageLimitP(this));
    }
    packItems = (PackageItemView)findItemByKey("month_random_item_1", recommendPg);
    if(packItems != null) {
      packItems.setClickAction(new BuyPackageLimitC(this));
    }

    PackageItemView packageItem2 = findItemByKey("ohmygod_package", recommendPg);
    if (packageItem2 != null) {
      // The stored record is parsed as an int; Integer.parseInt throws NumberFormatException on
      // null or non-numeric text, which would stop the constructor.
      String r = scene.dataStore.getRecordValue("GET", null, packageItem2.currentPackage);
      count = Integer.parseInt(r);
      // For example, maxOfAccount 1 with a count of 1 shows the completed badge. The same count is
      // handed to BuyPackageWithCount as it stood when the shop was built.
      if(count >= packageItem2.currentPackage.maxOfAccount) {
        packageItem2.completedBadge.setVisible(true);
      }

      AnimationBase popupShow = new BuyPackageWithCount(this, count, packageItem2);
      packageItem2.setClickAction(popupShow);
    }

// Category buttons configuration
    categoryButtons = new ArrayList<>();
    for(i = 0; i < mPg.length; i++) {

      // Buttons step 143 px from x = 24 while each is 145 px wide, so neighbours overlap by 2 px;
      // for example, i = 2 places the button at x = 310.
      p = 24 + i * 143;

      CategoryButton catBt = new CategoryButton(p, -15, 145, 55, engine);
      // Column PG_C_TITLE holds the string resource id, stored boxed as an Integer in the Object
      // array.
      catBt.titleLabel.setTextResource(((Integer)mPg[i][PG_C_TITLE]).intValue(), 22);
      AnimationBase tabAction = new SelectCategoryTab(this);
      // The tab action receives page i under the "shopPage" key, so button i and page i must share
      // an index.
      tabAction.params.put("shopPage", pages.get(i));
      catBt.setClickAction(tabAction);

      insertChild(catBt);

      categoryButtons.add(catBt);
    }
  }

  /**
   * Returns the first page whose limitItems is the same list object, by identity and not equals;
   * returns null when no page holds that list.
   */
  public LimitPopup findPageByList(ArrayList<ShopPackage> list) {
    int i;
    LimitPopup page;
    for(i = 0; i < pages.size(); i++){
      page = pages.get(i);
      if(list == page.limitItems) return page;
    }
    return null;
  }

	private static final int PG_C_TITLE = 0;
	public static final int PG_C_LIST = 1;

	/**
	 * Each row pairs a title resource id with a GameConfig package list. Row order sets both the
	 * page order and the left-to-right button order.
	 */
	public Object[][] mPg = {

			{R.string.shop_recommend_title, GameConfig.recommendList },
			{R.string.shop_package_title, GameConfig.packageList },
			{R.string.shop_ruby_title, GameConfig.rubyList },
			{R.string.shop_gold_title, GameConfig.goldList },
			{R.string.shop_limit_title, GameConfig.limitList },
	};

  @Override
  public void checkHold() {
    ScrollLayout s = currentPage;
    if(s != null) s.checkHold();
  }

  /**
   * Loops over the size of limitItems but reads children2 at the same index, so both must match in
   * length and order, as the constructor builds them. Returns the first view with an equal
   * productId, or null.
   */
  public PackageItemView findMatchingItem(ShopPackage cp, LimitPopup sl){
    for(int i = 0; i < sl.limitItems.size(); i++){
      PackageItemView pv = (PackageItemView)sl.children2.get(i);
          if (pv.currentPackage.productId.equals(cp.productId)) return pv;
    }
    return null;
  }

  /**
   * Same scan as findMatchingItem, comparing against a product id string; the first match wins.
   */
  public PackageItemView findItemByKey(String s, LimitPopup sl) {
    for(int i = 0; i < sl.limitItems.size(); i++) {
      PackageItemView pv = (PackageItemView)sl.children2.get(i);
      if(pv.currentPackage.productId.equals(s)) return pv;
    }
    return null;
  }

  /**
   * Matches on currentPackage.itemCount; if two items share a slot number, only the earlier one is
   * returned.
   */
  public PackageItemView findItemBySlot(int  j, LimitPopup sl){
    for(int i = 0; i < sl.limitItems.size(); i++){
      PackageItemView pv = (PackageItemView)sl.children2.get(i);
      if(pv.currentPackage.itemCount == j) return pv;
    }
    return null;
  }

  public void checkPurchaseLimit(PackageItemView pv) {
    // A maxOfDay of 0 means no daily cap, so no server call is made. This method only ever turns
    // the badge on: with maxOfDay 3 and a daily count of 3, the badge is shown.
    if (pv.currentPackage.maxOfDay != 0) {
      if (engine.serverController.getDailyCount(pv.currentPackage) >= pv.currentPackage.maxOfDay) {
        pv.completedBadge.setVisible(true);
      }
    }
  }



}
