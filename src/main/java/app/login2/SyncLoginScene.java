/*
 * Screen offering mobile e-mail login or TV sync, switching between a choice view, a manual login
 * form and a TV panel that all share one rectangle. initialize reads the email from ExtraData,
 * builds the sprites and touchables, and then posts the TV button's click action. loginWithEmail
 * checks the email on the server; it registers an unknown account and calls itself again, or loads
 * the user record, connects, and requests the first data. onConnectClicked creates a sync endpoint
 * from the form's values and hands it to performSync, which downloads the remote record, rebuilds
 * UserInfo from its "||" fields, saves, and reports the sync. retryCount is reset in initialize
 * and bounds the loginWithEmail recursion.
 */
package app.login2;

import android.content.ContentValues;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import app.anim.base.AnimationBase;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.cheat.ItemSnapshot;
import app.cache.gear.ReserveUnit;
import app.cache.gear.Unit;
import app.cache.gear.UnitRoster;
import app.config.GameConfig;
import app.controller.DeviceInfo;
import app.controller.MainController;
import app.data.GameData;
import app.error.AbnormalDataException;
import app.error.ContextualException;
import app.login.SyncEndpoint;
import app.login.UserInfo;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;

import zennodex.mobile.eldorado.R;

public class SyncLoginScene extends GameScreen {
    public String email;
    public InfoPanel mobileButton;
    public InfoPanel tvButton;

    public TextBlock titleLabel;
    public LoginSyncPopup tvPanel;

    public LoginForm loginForm;
    /**
     * Counts loginWithEmail calls since the last initialize; once the count exceeds 5, the next
     * call kills the process.
     */
    public int retryCount = 0;


    public SyncLoginScene(MainController gameContext) {
        super(gameContext);
        screenName = "26_server";
    }


    @Override
    public boolean isBlocking() {
        // Reinstalls the root click action on each call and returns false. The BACK key fires this
        // action as well. If the TV panel is showing, it goes to the main scene. If the form is
        // showing with input open (dim layer visible), it commits the input; with input closed, it
        // leaves for the main scene. If neither is showing, it does nothing.
        rootView.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                if (tvPanel.visible == true) {
                    engine.transitionScene(self, engine.mainScene, null);
                } else if (loginForm.visible == true) {
                    if (loginForm.dimLayer.visible == true) {
                        loginForm.commitInput();
                    } else {
                        engine.transitionScene(self, engine.mainScene, null);
                    }
                }
            }
        });
        return false;
    }

    @Override
    public void update() {
        super.update();
    }

    /**
     * Order matters: the endpoint is stored in the user controller and global sync settings, then
     * the server is connected, then loading starts. Thread.sleep blocks the calling thread for
     * syncDelay; an interrupt is printed and the sync continues.
     */
    public void performSync(SyncEndpoint endpoint, String info, boolean restore) throws ContextualException {
        gameContext.userController.serverInfo = endpoint;
        GameConfig.syncUrl = endpoint.syncUrl;
        GameConfig.syncName = endpoint.name;
        gameContext.serverController.connectServer(endpoint.id, endpoint.tag, GameConfig.serverAddress, endpoint.version);

        // wait loading
        try {
            gameContext.startCharLoading(false);
            Thread.sleep(GameConfig.syncDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // With restore false and forceRecheck set, the endpoint is looked up again; a null result
        // or a ContextualException clears the session and aborts. onConnectClicked passes restore
        // as true, so this step is skipped on that path.
        if (!restore && GameConfig.forceRecheck) {
            try {
                endpoint = gameContext.serverController.findSyncByEmail(endpoint.version);
                gameContext.stopSceneRender();
                if (endpoint == null) {
                    dataStore.clearSession();
                    return;
                }
            } catch (ContextualException e) {
                dataStore.clearSession();
                return;
            }
        }
        gameContext.stopSceneRender();
        String userRecord = gameContext.serverController.fetchRecord(endpoint.id);
        // A "blockUser" record marks and logs the block, clears the session and returns before any
        // user is created.
        if (userRecord.equals("blockUser")) {
            dataStore.markBlocked(endpoint, "TV블럭 사용자 해제");
            dataStore.addBlockRecord(endpoint.name, endpoint.version, endpoint.syncUrl, "TV블럭 사용자 해제");
            dataStore.clearSession();
            return;
        }

        String storedExtra = gameContext.serverController.fetchExtra(endpoint.id);
        ItemSnapshot snapshot = gameContext.serverController.fetchSnapshot(endpoint.id);

        String loginMail = email;

        // user creation
        gameContext.startCharLoading(false);

        String deviceKey = gameContext.serverController.getDeviceKey();

        UserInfo user = new UserInfo(gameContext);
        GameData.instance = user;
        user.initNewUser(endpoint.id, deviceKey, loginMail);
        // The pipes are escaped because split takes a regex; "a||b||c" gives ["a","b","c"].
        // Indexes 0 to 8 are read below, so the record needs nine fields, and split drops trailing
        // empty fields, which shortens the array.
        String[] parts = userRecord.split("\\|\\|");

        user.setEncodedId(parts[0]);

        user.nickName = parts[1];
        user.platform = parts[2];
        user.deviceId = DeviceInfo.summary();
        user.wallet.deserialize(parts[4]);
        user.tiles.load(parts[6]);
        user.slots.loadWithReserve(parts[5]);
        String reservedPart = parts[7];
        user.sessionKey = parts[8];
        // Both "empty" and "" mean no extra data was stored, and the messages are then left
        // unloaded.
        if (!storedExtra.equals("empty") && !storedExtra.isEmpty())
            user.messages.load(user.restoreRecord(storedExtra));

        UnitRoster unitRoster = user.slots;
        // Reserve units are gathered first and removed afterwards, so the list is not changed
        // while it is indexed; units [A, R1, B, R2] become [A, B]. removeAll also drops any unit
        // equal to an entry that loadWithReserve already put in reserveUnits.
        for (int i = 0; i < unitRoster.units.size(); i++) {
            Unit dollItem = unitRoster.units.get(i);
            if (dollItem instanceof ReserveUnit) unitRoster.reserveUnits.add(dollItem);
        }
        unitRoster.units.removeAll(unitRoster.reserveUnits);

        gameContext.serverController.saveSnapshot(snapshot, "tv 데이터 sync");
        gameContext.serverController.commitSync("tv 데이터 sync");

        gameContext.stopSceneRender();

        gameContext.activity.showToast(R.string.copy_complete);
        // The endpoint's tag becomes the nickname, so the log below sends the nickname as "name".
        endpoint.tag = user.nickName;
        this.gameContext.userController.showUser(dataStore.getSyncKey(endpoint.id));
        gameContext.requestFirstData(user);

        // infoText is an Android view, so it is hidden through its own post.
        this.gameContext.userController.infoText.post(new Runnable() {
            @Override
            public void run() {
                gameContext.userController.infoText.setVisibility(View.GONE);
            }
        });

        gameContext.userController.subscribeTopics(endpoint.id, true);
        // send log
        GameData controller = gameContext.serverController;
        ContentValues values = StringHelper.newContentValuesChecked(controller);
        values.put("mail", controller.encodeMail(endpoint.version));
        values.put("encGol", "#gol");
        values.put("dbName", endpoint.name);
        values.put("tvId", endpoint.id);
        values.put("name", endpoint.tag);
        values.put("etc", info);
        StringHelper.executeBuilt(new StringBuilder(), GameConfig.baseUrl, "sync/put_sync_info.php", controller, values);
    }

    /** Opens this account screen for the signed-in email (after the version gate). */
    public void setEmail(String email) {
        MenuScene menu = gameContext.inputController; // engine is set only once this screen is initialized
        // initialize reads this "email" key back from the ExtraData it is given, so it must be
        // stored before the transition.
        menu.stateData.data.put("email", email);
        menu.transitionScene(menu.currentScene, this, menu.stateData);
    }

    /**
     * Hides the choice buttons and the form and shows the TV panel for the account; id "tv01" with
     * tag "abc" is shown as "tv01\n[abc]".
     */
    public void showDisconnected(SyncEndpoint account) {
        titleLabel.setTextResource(R.string.sync_login_title_disconnect, 40);
        mobileButton.visible = false;
        tvButton.visible = false;
        loginForm.setVisible(false);
        tvPanel.account = account;
        String idString = account.id + "\n[" + account.tag + "]";
        tvPanel.idBox.setTextFitted(idString, 30, true);
        tvPanel.visible = true;
    }

    /**
     * showReady, showJoin and showDisconnected each leave exactly one of the choice buttons, the
     * form or the TV panel visible.
     */
    public void showReady() {
        titleLabel.setTextResource(R.string.sync_login_title, 40);
        mobileButton.visible = true;
        tvButton.visible = true;
        loginForm.setVisible(false);
        tvPanel.visible = false;
    }

    public void showJoin() {
        titleLabel.setTextResource(R.string.sync_login_title_join, 40);
        mobileButton.visible = false;
        tvButton.visible = false;
        tvPanel.visible = false;
        loginForm.setVisible(true);
    }

    /**
     * If the scene's email already has an endpoint, the user is told so and returned to the choice
     * view. Otherwise an endpoint is created from the form values and synced with restore set to
     * true and an empty info string. A null endpoint does nothing, and server errors show a
     * network error.
     */
    public void onConnectClicked(String id, String pass, int platform) {
        SyncEndpoint endpoint;
        try {
            endpoint = gameContext.serverController.findSyncByEmail(email);
            if (endpoint != null) {
                activity.showToast(R.string.sync_login_already_mobile);
                showReady();
            } else {
                endpoint = gameContext.serverController.createSyncEndpoint(id, pass, email, platform);
                String infoStr = "";
                if (endpoint != null)
                    performSync(endpoint, infoStr, true);
            }
        } catch (ContextualException e) {
            engine.showNetworkError(false, e.getMessage());
        }
    }

    /** The account reset's resync (ResetDataAction): the login by e-mail again. */
    public void syncAccount(String email) { loginWithEmail(email); }

    public void loginWithEmail(final String email) {
        // network error loop detect
        if (retryCount > 5) {
            Process.killProcess(Process.myPid());
            return;
        }
        retryCount++;

        // Resets the sync target to the base URL and clears the sync name left by any earlier TV
        // sync.
        GameConfig.syncUrl = GameConfig.baseUrl;
        GameConfig.syncName = null;
        GameData controller = this.gameContext.serverController;

        try {
            UserInfo user;
            String response = controller.checkIdOnServer(email);
            // The new UserInfo replaces GameData.instance before the response is checked, so even
            // a failed check leaves an empty instance installed.
            user = new UserInfo(controller.controller);
            GameData.instance = user;
            // A null response or one containing "error" becomes a ContextualException, caught
            // below and shown as a network error.
            if (response == null || response.contains("error")) {
                Log.e("Menu", "network error : ");
                throw new ContextualException("checkId");
            } else if (response.equals("no")) {
                controller.registerAccount(email);
                loginWithEmail(email);
                controller.connectServer(GameData.instance.getId(), GameData.instance.nickName, GameConfig.serverAddress, GameData.instance.platform);
            } else {
                // Any other response is taken as the user id, used to fetch the record, subscribe
                // to topics and store in id.dat next to the email.
                String userRecord = controller.fetchRecord(response);
                String deviceName = controller.getDeviceKey();
                user.loadUserData(userRecord, deviceName, email, response);
                // The player's items, read (as the TV sync reads them) before any save sends the list.
                user.messages.load(controller.fetchSlotData(user.getId()));
                String mail = controller.getUserMail(user.getId());
                this.gameContext.userController.showUser(mail);
                this.gameContext.serverController.connectServer(user.getId(), user.nickName, GameConfig.serverAddress, user.platform);

                this.gameContext.requestFirstData(user);
                this.gameContext.keyRecorder.save("id.dat", response);
                this.gameContext.keyRecorder.save("google_mail.dat", email);
                this.gameContext.userController.infoText.post(new Runnable() {
                    @Override
                    public void run() {
                        gameContext.userController.infoText.setVisibility(View.GONE);
                    }
                });
                gameContext.userController.subscribeTopics(response, false);
            }
        } catch (ContextualException e) {
            this.gameContext.showNetworkError(true, e.getMessage());
        } catch (AbnormalDataException e) {
            this.gameContext.showNetworkError(true, "abnormalData");
        }
    }

    @Override
    public void flushRemovals() {
        super.flushRemovals();
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // The form exists only after initialize has run, so the null check covers releasing a
        // scene that was never initialized.
        if (loginForm != null) {
            loginForm.release();
        }


    }

    @Override
    public void render(float[] matrix) {
        super.render(matrix);
        // dismissFocused runs after every frame is drawn.
        dismissFocused();
    }

    @Override
    public void initialize(ExtraData extras) {
        super.initialize(extras);
        // Resetting here makes the kill threshold count per visit to the screen; email is null if
        // the extras carry no "email" key.
        retryCount = 0;
        email = (String) extras.data.get("email");
        MainController controller = this.gameContext;

        Sprite background = new Sprite("login_bg.jpg", 0, 0, 1280, 720, controller);
        allViews.add(background);
        titleLabel = new TextBlock(140, 0, 1000, 75, controller);
        titleLabel.setTextResource(R.string.sync_login_title, 40);
        allViews.add(titleLabel);
        mobileButton = new app.login2.InfoPanel("login_bt_mobile.png", 140, 169, 441, 457, controller);
        allViews.add(mobileButton);
        // The mobile button runs CheckIdAction, which calls loginWithEmail with this scene's
        // email.
        mobileButton.setClickAction(new CheckIdAction(this));
        addTouchable(mobileButton);

        String str = resources.getString(R.string.sync_login_tv_des);
        mobileButton.headerBox.setTextResource(R.string.sync_login_mobile, 50);
        mobileButton.bodyBox.setTextFitted(str, 30, true);

        tvButton = new InfoPanel("login_bt_tv.png", 699, 169, 441, 457, controller);
        allViews.add(tvButton);
        tvButton.setClickAction(new LoginTask(this));
        addTouchable(tvButton);

        str = resources.getString(R.string.sync_login_mobile_des);
        // The "$n" marker in the resource string is replaced with GameConfig.tvServerDes.
        str = str.replace("$n", GameConfig.tvServerDes);
        tvButton.headerBox.setTextResource(R.string.sync_login_tv, 50);
        tvButton.bodyBox.setTextFitted(str, 30, true);


        //수동로그인 form
        loginForm = new LoginForm("login_border.png", 273, 139, 734, 517, this);
        loginForm.setVisible(false);
        allViews.add(loginForm);
        // Each form button is registered here, one by one, as a touchable of the scene.
        addTouchable(loginForm.connectButton);
        addTouchable(loginForm.cancelButton);
        addTouchable(loginForm.prevButton);
        addTouchable(loginForm.nextButton);
        addTouchable(loginForm.helpButton);
        addTouchable(loginForm.idBox);
        addTouchable(loginForm.pwBox);

        tvPanel = new LoginSyncPopup(273, 139, 734, 517, this);
        tvPanel.visible = false;
        allViews.add(tvPanel);
        addTouchable(tvPanel.loginButton);
        addTouchable(tvPanel.disconnectButton);
        addTouchable(tvPanel.cancelButton);

        // 자동으로 TV 클릭
        postAction(tvButton.clickAction);
    }

    @Override
    public void loadTextureSet() {
        super.loadTextureSet();
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
        StringHelper.logInfo("keyCode", keyCode, "KeyListener");
        if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
            overlay.select();
        } else if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
            overlay.moveUp();
        } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
            overlay.moveDown();
        } else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
            overlay.moveLeft();
        } else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
            overlay.moveRight();
        } else if (KeyEvent.KEYCODE_MEDIA_REWIND == keyCode) {
            // media keys are ignored on this screen
        } else if (KeyEvent.KEYCODE_MEDIA_STOP == keyCode) {

        } else if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode) {

        } else if (KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == keyCode) {

        } else if (KeyEvent.KEYCODE_BACK == keyCode) {
            this.rootView.performClick();
        } else if (KeyEvent.KEYCODE_F12 == keyCode) {
            this.engine.showProgressBar();
        }
    }

}
