/*
 * Hosts the game's GL surface view and passes Android lifecycle, key, layout and activity-result
 * events on to the MainController reached through glSurfaceView.controller. onCreate must run
 * first: it sets activity, handler and window, loads the layout, starts a one-second timer for the
 * static delayElapsed flag, and registers a layout listener that tells the current screen its
 * visible height and whether a soft keyboard is up. Pause and resume are not run here but posted
 * as PauseTask and ResumeTask to the input controller's action queue. Toasts go through handler,
 * and onActivityResult routes request 9001 to the login handler and 2201 to the billing helper.
 */
package zennodex.mobile.eldorado;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.controller.MainController;
import app.controller.PauseTask;
import app.controller.ResumeTask;
import app.config.GameConfig;
import app.error.ContextualException;
import app.gl.MainGLRenderer;
import app.anim.base.Task2;
import app.login.LoginHandler;
import app.login.ShowOverlayRunnable;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.payment.BillingHelper;
import zennodex.rgui.gl.MainGLSurfaceView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.ApiException;
import com.igaworks.ssp.AdPopcornSSP;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	// -------------------------------------------------------
	public MainActivity activity;
	/**
	 * Found in onCreate; its controller and renderer are the route to game state, and onPause,
	 * onResume and onDestroy dereference it directly, so they depend on onCreate having set it.
	 */
	public MainGLSurfaceView glSurfaceView;

	public Window window;
	/**
	 * Created in onCreate, so it is bound to the main thread's looper and every runnable posted to
	 * it, such as the toast task, runs on the UI thread.
	 */
	public Handler handler;
	public RelativeLayout containerLayout;
	public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	// -------------------------------------------------------
	// 이벤트
	// -------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("MainActivity","onCreate");

		// 전역변수 초기화
		activity = this;
		handler = new Handler();
		window = getWindow();

		// 사운드 설정
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// ----------------------------------------------
		// GLSurfaceView 설정
		// ----------------------------------------------

		setContentView(R.layout.activity_main);

		glSurfaceView = (MainGLSurfaceView)findViewById(R.id.surface_main);

		// The flag is static and so outlives this activity, which is why each onCreate sets it
		// back to FALSE before the runnable sets it TRUE 1000 ms later.
		delayElapsed = Boolean.FALSE;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				delayElapsed = Boolean.TRUE;
			}
		}, 1000);

		// Also called from onResume, so the full-screen flags are set again each time the activity
		// comes back.
		hideSystemUi();

		// ----------------------------------------------
		// 가상 키보드가 올라왔을 때 처리
		// ----------------------------------------------

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
        		// Filled with the part of the window still visible; when a soft keyboard covers
        		// the bottom, r.bottom becomes smaller than the screen height.
        		Rect r = new Rect();
        		window.getDecorView().getWindowVisibleDisplayFrame(r);

        		MainController controller = glSurfaceView.controller;

        		// Until the GL side has a controller the listener does nothing, so layout passes
        		// during startup are ignored.
        		if (controller != null) {
        			float bottom = r.bottom;

        			// 키보드가 보이고 있는지를 판정
        			int diff = (int)(r.bottom - GameConfig.screenH);
        			// Uses the absolute gap between the visible bottom and GameConfig.screenH;
        			// with screenH 1920 and r.bottom 1100 the gap is 820, above 100, so the
        			// keyboard counts as shown, while r.bottom 1920 gives 0 and counts as hidden.
        			boolean keyboardShown = (diff < 0 ? diff * -1 : diff) > 100;

        			MenuScene scene = controller.scene;

        			if (scene != null) {
        				GameScreen screen = scene.currentScene;

        				// Only a sub-screen gets the call; when the current screen is the
        				// MenuScene itself, nothing is sent.
        				if (screen != null && screen != scene) {
        					screen.onSizeChanged(bottom, keyboardShown);
        				}
        			}
				}
			}
        };

        containerLayout = (RelativeLayout)findViewById(R.id.container_main);
        // Registered on the container's observer, so it fires on every global layout pass, not
        // only when the keyboard changes.
        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

		// ----------------------------------------------

		if (AdPopcornSSP.isInitialized(activity) == false) {
			// Guarded by isInitialized so a recreated activity does not initialise AdPopcornSSP a
			// second time.
			AdPopcornSSP.init(activity);
		}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("MainActivity", "onDestroy");

		AdPopcornSSP.destroy();

        // ----------------------------------------------
        // GLSurfaceView 정리
        // ----------------------------------------------

		MainGLRenderer renderer = glSurfaceView.renderer;

		if (renderer.loadingScreen != null) {
			renderer.loadingScreen.finish();
			renderer.loadingScreen = null;
		}

		if (renderer.pendingActions != null) {
			renderer.pendingActions.clear();
		}

		if (renderer.controller != null) {
			if (renderer.controller.audioController != null) {
				renderer.controller.audioController.stop();
			}
		}

		// Cleared last, after the renderer cleanup above has used the surface view.
		activity = null;
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only ACTION_DOWN events reach the game, and the method returns false in every case,
		// reporting the key as not consumed.
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}

		// 테스트용: 누른 키코드를 다른 키코드로 바꾸는 기능
		if (GameConfig.isTestServer()) {
			if (keyCode == KeyEvent.KEYCODE_E) {
				keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
			}
			else if (keyCode == KeyEvent.KEYCODE_W) {
				keyCode = KeyEvent.KEYCODE_MEDIA_STOP;
			}
			else if (keyCode == KeyEvent.KEYCODE_Q) {
				keyCode = KeyEvent.KEYCODE_MEDIA_REWIND;
			}
			else if (keyCode == KeyEvent.KEYCODE_R) {
				keyCode = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
			}
			else if (keyCode == KeyEvent.KEYCODE_ENTER) {
				keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
			}
			else if (keyCode == KeyEvent.KEYCODE_DEL) {
				keyCode = KeyEvent.KEYCODE_BACK;
			}
		}

		// The surface view gets the remapped keyCode but the unchanged event object, which still
		// carries the original key code.
		glSurfaceView.onKeyDown(keyCode, event);
		return false;
	}

	@Override
    public void onPause() {
		super.onPause();
		Log.e("MainActivity", "onPause");

		MainController controller = glSurfaceView.controller;
		Log.d("MainController", "onPause");
		// The pause is queued with the scene current at this moment and runs when the input
		// controller processes its actions, not during this callback.
		PauseTask task = new PauseTask(controller, controller.inputController.currentScene);
		controller.inputController.postAction(task);
	}

    @Override
    public void onResume() {
    	super.onResume();
		Log.e("MainActivity", "onResume");

		MainController controller = glSurfaceView.controller;
		Log.d("MainController", "onResume");
		// Queued the same way as the pause, with the scene current at resume time.
		ResumeTask task = new ResumeTask(controller, controller.inputController.currentScene);
		controller.inputController.postAction(task);

		hideSystemUi();
	}

    // ----------------------------------------------
    // 전체화면 관리
    // ----------------------------------------------

	public void hideSystemUi() {
		View decorView = getWindow().getDecorView();

		// The LAYOUT flags keep content sized as if the bars were gone, the HIDE and FULLSCREEN
		// flags remove them, and IMMERSIVE_STICKY lets a swipe reveal the bars briefly without
		// clearing these flags.
		decorView.setSystemUiVisibility(
			View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
			View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
			View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
			View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
			View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
		);
	}

    // -------------------------------------------------------
    // Toast Message (시작) ====================================
    // -------------------------------------------------------

	/** Opens the store page at url (the special goods popup's buy button). */
	public void startPurchase(String url) {
		// Hands the parsed Uri to whatever activity handles ACTION_VIEW; startActivity throws
		// ActivityNotFoundException if there is none.
		startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
	}

	// The callers' other names for showToastResource.
	public void showToast(int resId) { showToastResource(resId); }
	public void showMessage(int resId) { showToastResource(resId); }

	/**
	 * Resolves the string and then goes through showToast(String), so resource-based toasts are
	 * also posted on handler.
	 */
	public void showToastResource(int resId) {
		Resources res = getResources();
		String text = res.getString(resId);
		showToast(text);
	}

    public void showToast(String text) {
		// The text travels in the task's extras map under the key "text" and is read back in run;
		// the toast is centred on screen.
		Task2 task = new Task2() {
			@Override
			public void run() {
				String text = (String)extras.get("text");

				Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		};

		// Put before posting so that run finds the text when the handler executes it.
		task.extras.put("text", text);

		handler.post(task);
    }

	// -------------------------------------------------------
	// Toast Message (끝) ======================================
	// -------------------------------------------------------

	// ----------------------------------------------
	// Intent 이벤트 핸들러 (시작)
	// ----------------------------------------------

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		Log.e("onActivityResult","requestCode"+requestCode);

		MainController controller = glSurfaceView.controller;

		// getResult(ApiException.class) throws when sign-in failed; the catch then logs, shows
		// login_update_google_service only when the stack trace text contains 12500, sends the
		// trace, posts the overlay runnable and stops scene rendering.
		if (requestCode == 9001) {
			// 구글 로그인 결과
			LoginHandler handler = controller.loginHandler;
			try {
				handler.firebaseAuthWithGoogle(GoogleSignIn.getSignedInAccountFromIntent(intent).getResult(ApiException.class));
			} catch (ApiException e) {
				Log.w("GoogleAccountHandler", "Google sign in failed", e);
				String stackTrace = Log.getStackTraceString(e);
				if (stackTrace.contains("12500")) {
					handler.activity.showToastResource(R.string.login_update_google_service);
				}
				handler.sendLog(stackTrace);
				handler.overlay.post(new ShowOverlayRunnable(handler));
				handler.host.stopSceneRender();
			}
		}
		else if (requestCode == 2201) {
			// 인앱 결제 결과
			BillingHelper handler = controller.billingHelper;
			Log.i("MyIabHelper", "onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode);

			// RESPONSE_CODE falls back to 0 when the extra is absent, so only an explicit 7
			// triggers the code-7 branches below.
			int responseCode = intent.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
			intent.getStringExtra("INAPP_DATA_SIGNATURE");
			// Read before the result check because both code-7 log lines use it.
			String orderId = handler.getJsonValue(purchaseData, "orderId");

			if (resultCode == RESULT_OK) {
				try {
					String productId = new JSONObject(purchaseData).getString("productId");
					String purchaseToken;
					try {
						purchaseToken = new JSONObject(purchaseData).getString("purchaseToken");
					} catch (JSONException e) {
						e.printStackTrace();
						purchaseToken = null;
					}
					Log.i("MyIabHelper", "You have bought the " + productId + ". Excellent choice, adventurer!");

					// 응답 코드 7: 이미 보유한 상품
					if (responseCode == 7 && GameConfig.consumePurchase) {
						// logToGame receives the escaped text followed by orderId and the pending
						// item's productId, joined with colons.
						handler.logToGame("\uacb0\uc81c \uc2e4\ud328 \ubc1c\uacac:" + orderId + ":" + handler.paymentItem.productId);
						handler.finishPurchase(null, handler.paymentItem);
						handler.host.loadingDialog.dismiss();
						return;
					}

					// Verification runs only when the token is longer than
					// GameConfig.inAppTokenLimit and orderId contains "GPA."; with a limit of 100,
					// a 150-character token and order "GPA.1234" it verifies, otherwise the
					// pending item is dropped and the dialog closed.
					if (purchaseToken.length() > GameConfig.inAppTokenLimit && orderId.contains("GPA.")) {
						handler.verifyPurchase(handler.paymentItem, purchaseData);
					} else {
						Log.i("MyIabHelper", "Purchase data could not be verified.");
						handler.paymentItem = null;
						handler.host.loadingDialog.dismiss();
					}
				} catch (JSONException e) {
					Log.i("MyIabHelper", "Failed to parse purchase data.");
					e.printStackTrace();
					handler.paymentItem = null;
					handler.host.loadingDialog.dismiss();
				} catch (ContextualException e) {
					e.printStackTrace();
				}
			} else {
				// For a failed result with code 7, the purchase is still finished before the
				// common cleanup below, so the dialog is dismissed twice on that path.
				if (responseCode == 7 && GameConfig.consumePurchase) {
					handler.logToGame("\uacb0\uc81c \uc2e4\ud328 \ubc1c\uacac:" + orderId + ":" + handler.paymentItem.productId);
					handler.finishPurchase(null, handler.paymentItem);
					handler.host.loadingDialog.dismiss();
				}
				handler.paymentItem = null;
				handler.host.loadingDialog.dismiss();
			}

			// Reached after both the OK and failed branches; the early return in the code-7 OK
			// branch skips it.
			handler.purchaseInProgress = false;
		}
	}

	// ----------------------------------------------
	// Intent 이벤트 핸들러 (끝)
	// ----------------------------------------------

	public static Boolean delayElapsed = Boolean.FALSE;
}
