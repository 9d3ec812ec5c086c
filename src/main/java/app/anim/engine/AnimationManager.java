/*
 * Drives every attached sprite animation one pass at a time. For each visible view in views it
 * starts the animation on first sight, computes the elapsed fraction, and writes each channel
 * whose span is non-zero to the view. It does this either by linear interpolation over time or by
 * adding a per-pass velocity and clamping at the target. Once the end time has passed, the
 * animation's type decides whether it reverses, restarts, or finishes by posting an
 * AnimationAction to the scene and detaching from the view.
 */
package app.anim.engine;

import android.util.Log;

import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.scene.sprite.AnimationAction;
import app.scene.sprite.Sprite;

import java.util.ArrayList;

public class AnimationManager {
    /**
     * Views to animate; this class never assigns it, so it must be set before updateAll, which
     * reads it without a null check.
     */
    public ArrayList<Sprite> views;

    /**
     * Non-linear channels add one velocity step per call, so their pace follows how often this
     * runs, while linear channels follow the clock.
     */
    public void updateAll() {
        for (int i = 0; i < this.views.size(); i++) {
            Sprite view = this.views.get(i);
            // Hidden views are skipped entirely, so their values stay frozen while their end time
            // keeps approaching on the clock.
            if (view.visibleFlag) {
                Animation animation = view.attachedAnimator;
                // A visible view with no animator is removed from its scene's input views, logged
                // and hidden, so later passes skip it.
                if (animation == null) {
                    view.scene.inputManager.views.remove(view);
                    Log.e("View", "ani null");
                    view.visibleFlag = Boolean.FALSE;
                } else {
                    // On the first pass, or the first after reverse, update stamps the start and
                    // end times and recomputes spans and velocities.
                    if (animation.startTime == -1) {
                        animation.update();
                    }
                    long currentTime = System.currentTimeMillis();
                    Animation animation2 = view.attachedAnimator;
                    // This is the fraction of the run elapsed: 250 ms into 1000 ms gives 0.25. It
                    // is capped at 1, so the last pass lands on the end values, and a zero duration
                    // divides by zero.
                    float elapsedTime = Math.min(1.0f, ((float) (currentTime - animation2.startTime)) * 1.0f / ((float) animation2.duration));
                    // Zero-span channels are left untouched, so an animation writes only the
                    // properties it changes.
                    if (animation2.deltaX != 0.0f) {
                        if (animation2.linear) {
                            float newX = animation2.fromX + (elapsedTime * animation2.deltaX);
                            view.setLocalX(newX);
                        } else {
                            // Stepped path with overshoot clamp: with fromX 0, toX 90 and
                            // velocityX 3, the view gets 3, 6, up to 90; then currentX reaches 93,
                            // passes toX, and the view is held at 90 while currentX keeps growing.
                            animation2.currentX += animation2.velocityX;
                            float f = animation2.velocityX;
                            if (f > 0.0f && animation2.currentX > animation2.toX) {
                                view.setLocalX(animation2.toX);
                            } else if (f < 0.0f) {
                                if (animation2.currentX < animation2.toX) {
                                    view.setLocalX(animation2.toX);
                                } else {
                                    view.setLocalX(animation2.currentX);
                                }
                            } else {
                                // A zero or NaN velocity lands here and writes currentX without
                                // any clamp.
                                view.setLocalX(animation2.currentX);
                            }
                        }
                    }
                    Animation animation3 = view.attachedAnimator;
                    // Y mirrors the X channel: linear gives fromY plus the fraction of deltaY,
                    // otherwise the value steps by velocityY and is clamped at toY.
                    if (animation3.deltaY != 0.0f) {
                        if (animation3.linear) {
                            float newY = animation3.fromY + (elapsedTime * animation3.deltaY);
                            view.setLocalY(newY);
                        } else {
                            animation3.currentY += animation3.velocityY;
                            float f2 = animation3.velocityY;
                            if (f2 > 0.0f && animation3.currentY > animation3.toY) {
                                view.setLocalY(animation3.toY);
                            } else if (f2 < 0.0f) {
                                if (animation3.currentY < animation3.toY) {
                                    view.setLocalY(animation3.toY);
                                } else {
                                    view.setLocalY(animation3.currentY);
                                }
                            } else {
                                view.setLocalY(animation3.currentY);
                            }
                        }
                    }
                    Animation animation4 = view.attachedAnimator;
                    // The translateX fields feed setScale; for example, a linear run from 1 to 2
                    // sets scale 1.5 at its halfway point.
                    if (animation4.deltaTranslateX != 0.0f) {
                        if (animation4.linear) {
                            float newScale = animation4.fromTranslateX + (elapsedTime * animation4.deltaTranslateX);
                            view.setScale(newScale);
                        } else {
                            animation4.currentTranslateX += animation4.velocityTranslateX;
                            float f3 = animation4.velocityTranslateX;
                            if (f3 > 0.0f && animation4.currentTranslateX > animation4.toTranslateX) {
                                view.setScale(animation4.toTranslateX);
                            } else if (f3 < 0.0f) {
                                if (animation4.currentTranslateX < animation4.toTranslateX) {
                                    view.setScale(animation4.toTranslateX);
                                } else {
                                    view.setScale(animation4.currentTranslateX);
                                }
                            } else {
                                view.setScale(animation4.currentTranslateX);
                            }
                        }
                    }
                    Animation animation5 = view.attachedAnimator;
                    // startAlpha and endAlpha drive setProgress, with the same choice between
                    // linear and stepped-and-clamped.
                    if (animation5.deltaAlpha != 0.0f) {
                        if (animation5.linear) {
                            float newProgress = animation5.startAlpha + (elapsedTime * animation5.deltaAlpha);
                            view.setProgress(newProgress);
                        } else {
                            animation5.currentAlpha += animation5.alphaVelocity;
                            float f4 = animation5.alphaVelocity;
                            if (f4 > 0.0f && animation5.currentAlpha > animation5.endAlpha) {
                                view.setProgress(animation5.endAlpha);
                            } else if (f4 < 0.0f) {
                                if (animation5.currentAlpha < animation5.endAlpha) {
                                    view.setProgress(animation5.endAlpha);
                                } else {
                                    view.setProgress(animation5.currentAlpha);
                                }
                            } else {
                                view.setProgress(animation5.currentAlpha);
                            }
                        }
                    }
                    Animation animation6 = view.attachedAnimator;
                    // fromAlpha and toAlpha drive scaleFactorY, always linearly, since this
                    // channel has no stepped branch.
                    if (animation6.deltaAlpha2 != 0.0f) {
                        view.scaleFactorY = animation6.fromAlpha + (elapsedTime * animation6.deltaAlpha2);
                    }
                    // rotationZ becomes the elapsed fraction times spinRate, so it ends at
                    // spinRate; if deltaRotation is also non-zero, the block below overwrites
                    // rotationZ on the same pass.
                    if (animation6.spinRate != 0.0f) {
                        view.rotationZ = elapsedTime * animation6.spinRate;
                    }
                    // fromScale and toScale drive rotationY, either linearly or stepped and
                    // clamped like the X channel.
                    if (animation6.deltaScale != 0.0f) {
                        if (animation6.linear) {
                            view.rotationY = animation6.fromScale + (elapsedTime * animation6.deltaScale);
                        } else {
                            animation6.currentScale += animation6.scaleVelocity;
                            float f5 = animation6.scaleVelocity;
                            if (f5 > 0.0f && animation6.currentScale > animation6.toScale) {
                                view.rotationY = animation6.toScale;
                            } else if (f5 < 0.0f) {
                                if (animation6.currentScale < animation6.toScale) {
                                    view.rotationY = animation6.toScale;
                                } else {
                                    view.rotationY = animation6.currentScale;
                                }
                            } else {
                                view.rotationY = animation6.currentScale;
                            }
                        }
                    }
                    if (animation6.deltaRotation != 0.0f) {
                        if (animation6.linear) {
                            view.rotationZ = animation6.fromRotation + (elapsedTime * animation6.deltaRotation);
                        } else {
                            animation6.currentRotation += animation6.rotationVelocity;
                            float f6 = animation6.rotationVelocity;
                            if (f6 > 0.0f && animation6.currentRotation > animation6.toRotation) {
                                view.rotationZ = animation6.toRotation;
                            } else if (f6 < 0.0f) {
                                if (animation6.currentRotation < animation6.toRotation) {
                                    view.rotationZ = animation6.toRotation;
                                } else {
                                    view.rotationZ = animation6.currentRotation;
                                }
                            } else {
                                view.rotationZ = animation6.currentRotation;
                            }
                        }
                    }
                    // Reached once the clock passes endTime; because the fraction was capped at 1
                    // on this pass, linear channels already show their end values.
                    if (animation6.endTime - currentTime <= 0) {
                        MenuScene menuScene = view.scene;
                        // The action is built against the popup scene while the engine has an
                        // active popup, and against the view's renderer otherwise.
                        GameScreen gameScreen = menuScene.engine.activePopupScene != null ? menuScene.popupScene : view.renderer;
                        int i2 = animation6.type;
                        // Type 1 with repeatCount 2 reverses at the first end (count 1), reverses
                        // again (count 0), then finishes at the third end, giving forward, back,
                        // forward.
                        if (i2 == 1) {
                            if (animation6.repeatCount > 0) {
                                animation6.reverse();
                            } else {
                                AnimationAction animationAction = new AnimationAction(view, gameScreen);
                                // The animation is read into the action before view.detach() runs.
                                animationAction.params.put("animation", view.attachedAnimator);
                                view.scene.postAction(animationAction);
                                view.detach();
                            }
                        } else if (i2 == 2) {
                            // Type 2 restarts from the from values without reversing, looping with
                            // no count.
                            animation6.update();
                        } else if (i2 != 3) {
                            AnimationAction animationAction2 = new AnimationAction(view, gameScreen);
                            animationAction2.params.put("animation", view.attachedAnimator);
                            view.scene.postAction(animationAction2);
                            view.detach();
                        } else {
                            // Type 3 reverses at every end regardless of repeatCount, which keeps
                            // decreasing.
                            animation6.reverse();
                        }
                    }
                }
            }
        }
    }
}
