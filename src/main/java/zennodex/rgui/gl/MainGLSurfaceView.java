/*
 * Hosts a continuously rendering OpenGL ES 2 view and turns touch, key, pause and resume events
 * into tasks posted to the controller's input controller, holding the shared static lock for keys
 * and touches. With checkMacro on, releases that come too close together are swallowed as macro
 * input, the first one posting a MacroTouchTask while macroSent is false. Other touches become
 * tasks that forward the TouchEvent unless the scene is locked.
 */
package zennodex.rgui.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import zennodex.mobile.eldorado.MainActivity;

import app.controller.MainController;
import app.controller.PauseTask;
import app.controller.ResumeTask;
import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.game.gl.MacroTouchTask;
import app.gl.MainGLRenderer;
import app.gl.TouchEvent;

import java.util.ArrayList;

public class MainGLSurfaceView extends GLSurfaceView {
    
	public MainGLRenderer renderer;
	
	public MainActivity activity;
	
	public MainController controller;
	
	/**
	 * Gap in milliseconds of the latest release treated as macro input; written only in that case.
	 */
	public long macroInterval = 0;
	public long lastTouchTime;
	public boolean checkMacro;
	/**
	 * Set true on the first macro release so later ones post no further MacroTouchTask; this class
	 * never sets it back to false.
	 */
	public boolean macroSent;
	
	/**
	 * Static, so shared across instances; each constructor resets it to false, which selects the
	 * single-touch path.
	 */
	public static Boolean multiTouch = false;
	
	
	/**
	 * Down events of pointers currently tracked in multi-touch mode; contains and remove compare
	 * with TouchEvent.equals.
	 */
	public ArrayList<TouchEvent> activeTouches;
    
    public static final Object lock = new Object();
    
    public MainGLSurfaceView(Context c, AttributeSet attrs) {
        super(c, attrs);
        activity = (MainActivity)c;
        // GLSurfaceView requires the client version to be set before setRenderer.
        setEGLContextClientVersion(2);
        controller = new MainController(activity);
        renderer = new MainGLRenderer(controller);
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        activeTouches = new ArrayList<>();
        multiTouch = false;
    }

    /**
     * Builds a fresh task per event, since each carries its own touchEvent param; its reset
     * forwards that event unless the scene is locked when the task runs.
     */
    private AnimationBase newTouchTask() {
        return new AnimationBase(controller.inputController.currentScene){
            @Override
            public void reset() {
                TouchEvent te = (TouchEvent)params.get("touchEvent");
                if(!controller.sceneLocked){
                    controller.inputController.onTouchEvent(te);
                }
            }
        };
    }

    /**
     * For a three-pointer ACTION_POINTER_DOWN, DOWN events for pointers 0 to 2 are built, and only
     * those not already in activeTouches are posted and added.
     */
    public void dispatchMultiTouch(MotionEvent event, TouchEvent actionEvent){
        int pointerCount = event.getPointerCount();
        // At most five pointers are tracked
        int pMax = pointerCount >= 5 ? 5 : pointerCount;
        int pIdx = event.getActionIndex();

        AnimationBase task = new AnimationBase(controller.inputController.currentScene){
            @Override
            public void reset() {
                TouchEvent te = (TouchEvent)params.get("touchEvent");
                if(!controller.sceneLocked){
                    controller.inputController.onTouchEvent(te);
                }
            }
        };

        switch (actionEvent.action&MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                if(!activeTouches.contains(actionEvent)) {
                    task.params.put("touchEvent", actionEvent);
                    controller.inputController.post(task);
                    activeTouches.add(actionEvent);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                for(int i=0; i<pMax; i++){
                    TouchEvent newActionEvent = new TouchEvent(MotionEvent.ACTION_DOWN, event.getX(i), event.getY(i), event.getPointerId(i));
                    if(!activeTouches.contains(newActionEvent)) {
                        task = newTouchTask();
                        task.params.put("touchEvent", newActionEvent);
                        controller.inputController.post(task);
                        activeTouches.add(newActionEvent);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Built as ACTION_DOWN so it matches the entry stored when this pointer went down;
                // no task is posted for the lift.
                TouchEvent newActionEvent = new TouchEvent(MotionEvent.ACTION_DOWN, event.getX(pIdx), event.getY(pIdx), event.getPointerId(pIdx));
                activeTouches.remove(newActionEvent);
                break;
            case MotionEvent.ACTION_UP:
                // Last finger up: all tracked pointers are forgotten, then the UP itself is
                // forwarded.
                activeTouches.clear();
                task.params.put("touchEvent", actionEvent);
                controller.inputController.post(task);
                break;
        }

    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        synchronized (lock) {
            if(controller != null)
            	controller.onKeyEvent(keyCode, event);
        }
    	
    	return false;
        
    }
    
    @Override
    public void onPause() {
    	Log.d("MainController", "onPause");
    	controller.inputController.postAction(new PauseTask(controller, controller.inputController.currentScene));
    }
    
    @Override 
    public void onResume() {
    	Log.d("MainController", "onResume");
    	controller.inputController.postAction(new ResumeTask(controller, controller.inputController.currentScene));
    }
    
    public void setCheckMacro(boolean flag) {
    	this.checkMacro = flag;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        synchronized (lock) {
        	
        	boolean macroTouch = false;
        	
        	// Releases that follow each other too quickly are treated as macro input
        	if(event.getAction() == MotionEvent.ACTION_UP && checkMacro) {
            	long now = System.currentTimeMillis();
            	long msSinceLast = now - lastTouchTime;
            	// Updated on every checked release, macro or not, so each gap is measured from the
            	// one before.
            	lastTouchTime = now;
            	// With a touchMacroTime of 50, releases at 1000 and 1030 ms give a gap of 30, so
            	// the second counts as macro input.
            	if(msSinceLast < GameConfig.touchMacroTime) {
            		Log.e("GLSurfaceView", "checkMacroTouch detected");
            		macroTouch = true;
            		macroInterval = msSinceLast;
            	}
            }
        	
        	if(macroTouch) {
        		Log.e("GLSurfaceView", "macro touch");
        		if(!macroSent) {
            		macroSent = true;
            		Log.e("GLSurfaceView", "bSendMacroTouch false");
            		if(controller != null && controller.serverController != null) {
                		controller.inputController.post(new MacroTouchTask(this));
                	}
            	}
            	// Macro releases are consumed here and never reach the normal touch path.
            	return true;
        	}else {
        		// Pointer id is fixed at 0; in multi-touch mode only ACTION_DOWN and ACTION_UP
        		// post this event itself.
        		final TouchEvent actionEvent = new TouchEvent(event.getAction(), event.getX(), event.getY(), 0);
	    		if(multiTouch){
                    dispatchMultiTouch(event, actionEvent);
                }else {
                    if(controller != null) {
                        AnimationBase task = new AnimationBase() {
                            @Override
                            public void reset() {
                                TouchEvent te = (TouchEvent)params.get("touchEvent");
                                if(!controller.sceneLocked){
                                    controller.inputController.onTouchEvent(te);
                                }
                            }
                        };

                        task.params.put("touchEvent", actionEvent);
                        controller.inputController.post(task);
                    }
                }
            }
            
            // Every other event is reported handled, so Android keeps sending the rest of the
            // gesture.
            return true;
        }
    }

}
