package app.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.anim.base.Task2;
import app.config.GameConfig;
import zennodex.mobile.eldorado.R;
import util.image.AssetImageLoader;

import java.util.ArrayList;

// 로딩화면
public class LoadingScreen {
    // 멤버 변수
    public FrameLayout container; // 부모 레이아웃
    public RelativeLayout layout; // 자식 레이아웃

    public Activity activity;      // 소속 액티비티
    /**
     * Must hold at least frameCount non-null bitmaps; they are read by index and recycled one by
     * one.
     */
    public Bitmap[] frames;        // 애니메이션 프레임 배열
    public int frameCount;         // 총 프레임 수
    /**
     * Milliseconds, as passed to Thread.sleep.
     */
    public int frameDelay;         // 프레임 간 대기 시간

    public ImageView loadingImage;      // 이미지 박스
    public Bitmap currentFrame;    // 현재 로드된 프레임
    public FrameAnimator animationThread; // 애니메이션 스레드
    /**
     * Static, so one lock is shared by every LoadingScreen instance.
     */
    public static final Object lock = new Object();// 동기화 객체

    // 애니메이션 스레드
    public class FrameAnimator extends Thread {

        public volatile boolean running = false;
        /**
         * These indices are changed only inside the posted runnable, on the UI thread.
         */
        public int frameIndex, pointTick, blackPointIndex;
        public int pointLoops = 1;

        // 생성자
        public FrameAnimator() {
            running = false;
            frameIndex = 0;
            pointTick = 0;
            blackPointIndex = 0;
        }

        // 애니메이션 스레드 (핵심)
        @Override
        public void run() {
            synchronized (lock) {
                // This thread only schedules work; every view change runs on the UI thread via
                // post.
                while (running) {
                    // 이미지 변경
                    loadingImage.post(new Runnable() {
                        @Override
                        public void run() {
                            FrameAnimator thread = FrameAnimator.this;
                            // recycleBitmaps() nulls frames, so an update still queued after
                            // finish() returns before touching recycled bitmaps.
                            LoadingScreen loader = thread.getLoadingScreen();

                            // 이미지 프레임 오류 처리
                            if (loader.frames == null) return;

                            // 로딩 이미지 변경
                            loader.currentFrame = loader.frames[thread.frameIndex];
                            loader.loadingImage.setImageBitmap(loader.currentFrame);
                            thread.frameIndex++;

                            // 마지막 프레임 다음은 처음 프레임으로
                            // Wraps around: with frameCount 3 the frames shown are 0, 1, 2, 0, ...
                            if (thread.frameIndex >= loader.frameCount) thread.frameIndex = 0;

                            // 로딩포인트 미설정 처리
                            if (loader.pointViews == null) return;

                            // 로딩 포인트 변경
                            if (thread.pointTick >= thread.pointLoops) {
                                // The black point moves every pointLoops + 1 frames; with
                                // pointLoops 1 and frameDelay 100 that is every 200 ms.
                                thread.pointTick = 0;   // 카운트 초기화

                                // 전체 로딩포인트 정상 상태
                                for (int i = 0; i < POINT_COUNT; i++) {
                                    // All points are reset first so exactly one is black after
                                    // this step.
                                    loader.pointViews.get(i).setImageBitmap(loader.pointBitmap);
                                }

                                // 로딩포인트 검은 점 생성
                                loader.pointViews.get(thread.blackPointIndex).setImageBitmap(loader.pointBlackBitmap);
                                thread.blackPointIndex++;

                                // 최대치 -> 처음 인덱스로 초기화
                                if (thread.blackPointIndex >= POINT_COUNT)
                                    thread.blackPointIndex = 0;
                            } else thread.pointTick += 1;
                        }
                    });

                    // 기다림
                    try {
                        Thread.sleep(frameDelay);
                    } catch (InterruptedException e) {
                        // Interruption does not end the loop; only clearing running stops it.
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Lets the anonymous runnable reach the outer screen.
         */
        final LoadingScreen getLoadingScreen() {
            return LoadingScreen.this;
        }
    }

    // 내부 변수
    public LinearLayout pointContainer;        // 로딩포인트 컨테이너
    /**
     * setUp() fills this with POINT_COUNT entries; the animator and finish() index it up to
     * POINT_COUNT - 1.
     */
    public ArrayList<ImageView> pointViews;    // 로딩포인트 리스트
    public Bitmap pointBitmap, pointBlackBitmap, textBitmap;       // 비트맵 이미지
    public ImageView loadingText;              // [로딩중] 이미지

    // 생성자
    public LoadingScreen(Activity _activity) {
        activity = _activity;
    }

    // 내부 상수
    private static final int POINT_COUNT = 5;           // 로딩포인트 개수
    /**
     * Used as a top margin scaled by scaleY: at scale 1.5 it gives 120 px.
     */
    private static final int TOP_MARGIN = 80;        // 로딩포인트 위쪽 여백

    // 초기 세팅
    public void setUp() {
        // 로딩 포인트 이미지 세팅
        pointViews = new ArrayList<>();
        pointBitmap = AssetImageLoader.load(activity, "image/loading/loading_point.png");
        pointBlackBitmap = AssetImageLoader.load(activity, "image/loading/loading_point_black.png");
        textBitmap = AssetImageLoader.load(activity, "image/loading/loading_text.png");

        // 로딩포인트 세팅
        pointContainer = activity.findViewById(R.id.container_point);
        // container_point must sit in a RelativeLayout; its params are edited in place.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) pointContainer.getLayoutParams();
        param.setMargins(0, (int) (GameConfig.scaleY * TOP_MARGIN), 0, 0);

        // 로딩포인트 크기
        final int POINT_WIDTH = (int) (GameConfig.scaleX * 10f);
        // 10 units scaled per axis, e.g. scaleX 2 gives a 20 px wide point.
        final int POINT_HEIGHT = (int) (GameConfig.scaleY * 10f);

        // 로딩포인트 세팅
        for (int i = 0; i < POINT_COUNT; ++i) {
            // 로딩포인트 이미지
            ImageView imgPoint = (ImageView) pointContainer.getChildAt(i);
            // 로딩포인트 이미지 세팅
            LinearLayout.LayoutParams pointParam = new LinearLayout.LayoutParams(POINT_WIDTH, POINT_HEIGHT);
            pointParam.setMarginEnd((int) (GameConfig.scaleX * 5f));
            // 로딩포인트 이미지 세팅
            Task2 task = new Task2() {
                @Override
                public void run() {
                    // 데이터 포장 해제
                    ImageView imgPoint = (ImageView) extras.get("imgPoint");
                    LinearLayout.LayoutParams pointParam = (LinearLayout.LayoutParams) extras.get("pointParam");

                    // 로딩포인트 세팅
                    imgPoint.setLayoutParams(pointParam);
                    imgPoint.setImageBitmap(pointBitmap);
                    imgPoint.setVisibility(View.VISIBLE);
                }
            };

            // UI 스레드에 작업 예약
            task.extras.put("imgPoint", imgPoint);
            task.extras.put("pointParam", pointParam);
            // Params are built here but applied on the UI thread. container_point needs at least
            // POINT_COUNT ImageView children, or this post fails on null.
            imgPoint.post(task);

            pointViews.add(imgPoint);
        }

        // 로딩 메시지
        loadingText = activity.findViewById(R.id.img_loading_text);
        // Size and margin below go onto this params object directly, outside the posted task.
        final RelativeLayout.LayoutParams loadingTextParam = (RelativeLayout.LayoutParams) loadingText.getLayoutParams();
        Task2 txtLoadingTask = new Task2() {
            @Override
            public void run() {
                // 데이터 포장 해제
                ImageView imgText = (ImageView) extras.get("imgText");

                // 로딩 텍스트 세팅
                imgText.setImageBitmap(textBitmap);
            }
        };

        // 레이아웃 파라미터
        loadingTextParam.width = (int) (GameConfig.scaleX * 80f);
        // 80 by 40 units with a 45-unit top margin, e.g. 80 x 40 px at scale 1.
        loadingTextParam.height = (int) (GameConfig.scaleY * 40f);
        loadingTextParam.setMargins(0, (int) (GameConfig.scaleY * 45f), 0, 0);

        // UI 스레드에 작업 예약
        txtLoadingTask.extras.put("imgText", loadingText);
        loadingText.post(txtLoadingTask);
    }

    // 세팅 후 로딩 애니메이션 시작
    public void start() {
        setUp();
        animationThread = new FrameAnimator();
        loadingImage.post(new ShowLoadingTask(this));
        animationThread.running = true;
        animationThread.start();
    }

    // 이미지 해제
    public void recycleBitmaps() {
        if (frames != null) {
            for (int i = 0; i < frames.length; i++) {
                // Each entry must be non-null. Every bitmap is nulled after recycling, so a repeat
                // call does nothing.
                frames[i].recycle();
                frames[i] = null;
            }

            frames = null;
        }

        if (pointBitmap != null) {
            pointBitmap.recycle();
            pointBitmap = null;
        }

        if (pointBlackBitmap != null) {
            pointBlackBitmap.recycle();
            pointBlackBitmap = null;
        }

        if (textBitmap != null) {
            textBitmap.recycle();
            textBitmap = null;
        }
    }

    // 애니메이션 종료 후 이미지 해제 및 로딩 이미지 숨김
    public void finish() {
        // 애니메이션 루프가 lock을 놓도록 먼저 중지 요청
        FrameAnimator animator = animationThread;
        if (animator != null) animator.running = false;
        synchronized (lock) {
            // With no animator there is nothing to stop, so bitmaps are released at once.
            if (animationThread == null) {
                recycleBitmaps();
                return;
            }

            animationThread.running = false;

            try {
                // Waits for the animator to leave its loop before recycling, so it posts no new
                // frames afterwards.
                animationThread.join();
                animationThread = null;
                recycleBitmaps();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // On interruption the reference is dropped but bitmaps stay unrecycled.
                animationThread = null;
            }

            // 로딩 이미지와 로딩포인트 숨김을 ImageView의 post로 예약
            loadingImage.post(new Runnable() {
                @Override
                public void run() {
                    loadingImage.setVisibility(View.GONE);

                    // 로딩포인트 제거
                    for (int i = 0; i < POINT_COUNT; ++i) {
                        pointViews.get(i).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    // 애니메이션 종료 및 로딩화면 숨김
    public void hide() {
        // Unlike finish(), this neither waits for the animator nor releases bitmaps; the loop ends
        // after its current sleep.
        if (animationThread == null) return;

        loadingImage.post(new HideLoadingTask(this));

        animationThread.running = false;
        animationThread = null;
    }
}
