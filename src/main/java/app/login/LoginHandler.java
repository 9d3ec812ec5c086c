/*
 * Drives the Google-to-Firebase login and what follows it. startSignIn opens the Google account
 * picker. The returned account is passed to firebaseAuthWithGoogle, which trades its ID token for
 * a Firebase sign-in and, on success, calls loginWithEmail. loginWithEmail queues renderer work
 * that loads server data and runs checkVersion, which either hands the email to the shop or shows
 * UpdatePopup. Here the overlay is shown on failure and hidden on success, each time via post.
 * signedIn, busy and email are state shared across these calls.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.anim.base.AnimationBase;
import app.anim.base.Task2;
import app.config.GameConfig;
import app.controller.DeviceInfo;
import app.controller.FileContext;
import app.controller.MainController;
import app.data.GameData;
import app.error.ContextualException;
import app.gl.MainGLRenderer;
import app.scene.sprite.PopupView;
import app.text.MultiLineText;
import app.text.TextBlock;
import app.ui.menu.popup.ButtonAction;
import f.b.util.NumberUtil;

import zennodex.mobile.eldorado.MainActivity;
import zennodex.mobile.eldorado.R;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;


import org.json.JSONException;

public class LoginHandler {
	public MainController host; // 메인뷰
	public TextView policyText;
	public TextView infoText;
	public SignInButton signInButton;
	public FileContext storage; // 저장소
	public MainActivity activity; // 액티비티
	public RelativeLayout overlay;
	public FirebaseAuth firebaseAuth;
	/**
	 * Set true on the first successful Firebase sign-in; any later completion then only logs and
	 * returns.
	 */
	public boolean signedIn;
	public GoogleSignInClient googleClient;
	public GameData updater; // 버전정보
	/**
	 * Cleared through setBusy(false), which also unlocks the wallet.
	 */
	public boolean busy; // 작업중 표시
	public String email;
	public SyncEndpoint serverInfo;
	/** Whether the player holds an auto-play pass; its remaining time is host.scoreController. */
	public boolean autoPlayEnabled;

	public LoginHandler(MainController host) {
		this.host = host;
	}

	/**
	 * Returns false only when versionState is exactly "needUpdate", and then also shows the update
	 * popup; any other non-null state counts as up to date. A null state throws, which
	 * loginWithEmail turns into the network-error exit.
	 */
	public boolean checkVersion() throws ContextualException { // 버전 체크
		if (updater.versionState == null) {
			throw new ContextualException("checkVersion");

		}
		boolean latest = !updater.versionState.equals("needUpdate");
		if (!latest) {
			final int width = 563;
			final int height = 350;
			final float x = NumberUtil.centerX(width);
			// 175 is half of the 350 height, so the popup is centred vertically just as centerX
			// centres it horizontally.
			final float y = GameConfig.centerY - 175;
			UpdatePopup updateDialog = new UpdatePopup(x, y, width, height, host);
			// 업데이트안내 팝업
			host.inputController.showPopup(updateDialog);
		}
		return latest;
	}

	public final void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
		Log.d("GoogleAccountHandler", "firebaseAuthWithGoogle:" + acct.getId());

		String idToken = acct.getIdToken();
		// The ID token is present because startSignIn requested it with webClientId; the
		// access-token argument is not needed.
		AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);

		firebaseAuth.signInWithCredential(credential)
				.addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
					@Override
					public void onComplete(Task<AuthResult> task) {
						// Guards against a completion after a sign-in has already succeeded; this
						// path returns before stopSceneRender.
						if (signedIn) {
							String str = "bCheckId:" + signedIn;
							sendLog(str);
							return;
						} else {
							if (!task.isSuccessful()) {
								String errStr = "signInWithCredential:failure";
								Log.w("GoogleAccountHandler", errStr, task.getException());
								String strTraceException = Log.getStackTraceString(task.getException());

								View view = activity.findViewById(R.id.container_main);

								// 스낵바를 붙일 부모 뷰 탐색
								ViewGroup temp = null;
								// Walks up from container_main. A CoordinatorLayout is taken at
								// once and the window's content FrameLayout ends the search. Any
								// other FrameLayout is kept as a fallback while climbing continues
								// to the root.
								while (true) {
									if (view instanceof CoordinatorLayout) {
										temp = (ViewGroup) view;
										break;
									}
									if (view instanceof FrameLayout) {
										if (view.getId() == android.R.id.content) {
											temp = (ViewGroup) view;
											break;
										}
										temp = (ViewGroup) view;
									}
									if (view != null) {
										ViewParent viewParent = view.getParent();
										view = viewParent instanceof View ? (View) viewParent : null;
									}
									if (view == null) {
										break;
									}
								}
								// No CoordinatorLayout or FrameLayout on the path leaves the
								// Snackbar without a parent.
								if (temp == null) {
									throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
								}
								Snackbar.make(temp, "Authentication Failed.", Snackbar.LENGTH_SHORT).show();
								signedIn = false;

								sendLog("Authentication Failed:" + strTraceException);
								// Shows the login overlay again so the user can retry; post moves
								// the change onto the view's UI thread.
								overlay.post(new Runnable() {
									@Override
									public void run() {
										overlay.setVisibility(View.VISIBLE);
									}
								});

							} else {
								signedIn = true;
								// Sign in success, update UI with the signed-in user's information
								Log.d("GoogleAccountHandler", "signInWithCredential:success");
								String email = firebaseAuth.getCurrentUser().getEmail();
								// The rest of the loading runs later in the renderer action that
								// loginWithEmail queues.
								loginWithEmail(email);
								overlay.post(new Runnable() {
									@Override
									public void run() {
										overlay.setVisibility(View.GONE);
									}
								});
							}
						}
						// Reached after both success and failure, but not after the signedIn early
						// return.
						host.stopSceneRender();
					}
				});
	}

	/**
	 * 로그인 시작
	 */
	public void startSignIn() {
		host.startCharLoading(false);
		overlay.post(new Runnable() {
			@Override
			public void run() {
				overlay.setVisibility(View.GONE);
			}
		});
		// Configure sign-in to request the user's ID, email address, and basic
		// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(GameConfig.webClientId)
				.requestEmail()
				.build();
		// Build a GoogleSignInClient with the options specified by gso.
		googleClient = GoogleSignIn.getClient(activity, gso);
		// The chosen account comes back to the activity's onActivityResult under request code
		// 9001.
		Intent signInIntent = googleClient.getSignInIntent();
		activity.startActivityForResult(signInIntent, 9001);
	}

	// 작업 설정
	public void setBusy(final boolean busy) {
		this.busy = busy;
		// Only clearing the flag unlocks the wallet; setting it leaves the lock as is. This is
		// skipped while GameData.instance is null.
		if (!busy) {
			UserInfo userInfo = GameData.instance;
			if (userInfo != null) {
				userInfo.wallet.setLocked(false);
			}
		}
	}

	/***********************
	 * 파이어베이스 이메일 등록
	 *********************************/
	public void subscribeTopics(String email, boolean force) {
		FirebaseMessaging instance;
		synchronized (FirebaseMessaging.class) {
			instance = FirebaseMessaging.getInstance();
		}
		// Subscribes to five topics: all, the default topic, KR or EN by language, TV when force
		// is true or MOBILE otherwise, and the email itself as a personal topic.
		instance.subscribeToTopic("all"); // firebase 푸시 전체
		instance.subscribeToTopic(GameConfig.defaultTopic);
		String lang = GameConfig.isKorean() ? "KR" : "EN";
		instance.subscribeToTopic(lang); // 언어 설정에 따른 푸시
		if (force) instance.subscribeToTopic("TV"); // TV 푸시
		else instance.subscribeToTopic("MOBILE"); // 모바일 푸시
		instance.subscribeToTopic(email); // email별 개인 푸시
	}

	/***********************
	 * 이메일로 로그인
	 * @param email
	 *********************************/
	public void loginWithEmail(String email) {
		this.email = email;
		// The work runs later from the renderer's pendingActions queue, so this method returns
		// before any data is loaded; the email travels in params.
		AnimationBase anim = new AnimationBase() {

			@Override
			public void reset() {
				String email = (String) params.get("email");
				try {
					GameConfig.loadRequestModels();
					GameConfig.stageData = updater.loadServerData();
					// 첫 데이터설치 로드후 버전체크
					if (checkVersion()) {
						host.inputController.shopView.setEmail(email);
					}

					host.hideLogo(); // 로고 감춤
				} catch (JSONException | ContextualException e) {
					activity.showToastResource(R.string.str_network_error_body);
					// Any load or version failure shows the network error and then kills the
					// process 1000 ms later.
					activity.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}, 1000);
				}
			}
		};
		anim.params.put("email", email);
		MainGLRenderer renderer = host.activity.glSurfaceView.renderer;
		// The queue is shared with the renderer, so adds hold MainGLRenderer.lock.
		synchronized (MainGLRenderer.lock) { // 스레드 충돌 방지
			renderer.pendingActions.add(anim);
		}
	}

	/** Sets whether the auto-play pass is held (refresh(false) when its countdown ends). */
	public void refresh(boolean autoPlayEnabled) {
		this.autoPlayEnabled = autoPlayEnabled;
	}

	/** Shows the signed-in account's mail on the login overlay. */
	public void showUser(final String mail) {
		// post moves setText onto the view's UI thread, so callers on other threads can use this.
		infoText.post(new Runnable() {
			@Override
			public void run() {
				infoText.setText(mail);
			}
		});
	}

	public void sendLog(String str) {
		// Runs on a new thread so the file read and server write stay off the caller's thread. A
		// missing or empty id.dat is sent as the text "null".
		Task2 send = new Task2() {
			@Override
			public void run() {
				String uid = storage.readFile("id.dat");
				if (uid == null || uid.isEmpty()) {
					uid = "null";
				}
				String msg = (String) extras.get("log");
				host.serverController.writeLog(msg, uid, DeviceInfo.summary());
			}
		};
		// The log text travels in extras and is read back inside run.
		send.extras.put("log", str);
		Thread writeUser = new Thread(send);
		writeUser.start();

	}

	/**
	 * Update-required popup. Its button opens updateUrl and then asks the host to send a request
	 * and exit.
	 */
	public class UpdatePopup extends PopupView { // 업데이트안내 팝업
		public UpdatePopup(float x, float y, int width, int height, MainController host) {
			super(x, y, width, height, host);
			// The note text follows the language and is fitted at size 30 into the popup's width.
			String string = GameConfig.isKorean() ? GameConfig.updateNoteKr : GameConfig.updateNoteEn;
			captionText = new MultiLineText(-1, 0, 70, width, 170, host);
			captionText.setTextColor(Color.BLACK);
			captionText.setTextFitted(string, 30, false);
			this.insertChild(captionText);

			okButton = new TextBlock("mm_mainbt.png", 174, 240, 216, 71, host); // 확인 버튼
			okButton.setTextResource(zennodex.mobile.eldorado.R.string.str_pop_ok, 32);
			okButton.setDisabled(true);
			okButton.setClickAction(new ButtonAction(host) {
				@Override
				public void reset() {
					super.reset();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GameConfig.updateUrl));
					LoginHandler.this.activity.startActivity(intent);
					LoginHandler.this.host.sendRequestAndExit("업데이트 필요 종료", false);
				}
			});
			this.insertChild(okButton);
			buttons.add(okButton);
		}
	}
}
