package app.popup;

import app.battle.ui.MenuScene;
import app.controller.MainController;

import java.util.ArrayList;

public class PopupManager {

    public ArrayList<PopupBox> queue;
    public ArrayList<PopupBox> expired;
    public PopupBox current;
    public MenuScene scene;
    public MainController app;

    public PopupManager(MenuScene scene) {
        this.scene = scene;
        this.app = scene.gameContext;
        queue = new ArrayList<>();
        expired = new ArrayList<>();
    }

    public void clear() {
        expired.clear();
        queue.clear();
        current = null;
    }

    // drops the expired messages and shows the first one still queued
    public void refresh() {
        queue.removeAll(expired);
        expired.clear();
        current = queue.isEmpty() ? null : queue.get(0);
    }

    public void hideAll() {
        for (int i = 0; i < queue.size(); i++) {
            PopupBox msg = (PopupBox)queue.get(i);
            msg.label.releaseTexture();
        }
        if (current != null) {
            current.label.releaseTexture();
        }
    }

    public void showMessage(String msg) {
        if (msg != null) {

            PopupBox message;

            {
                message = new PopupBox(msg,  275, 70, 731, 99, this);
            }

            // A queued message's two seconds start when the one before it ends.
            long startAt = System.currentTimeMillis();
            if (!queue.isEmpty()) startAt = Math.max(startAt, queue.get(queue.size() - 1).showAfter);
            message.showAfter = startAt + 2000;

            if (!queue.isEmpty()) {
                PopupBox box = queue.get(queue.size() - 1);
                // the same message is already the last one in the queue
                if (box != null && box.label != null && box.label.text != null && box.label.text.equals(msg)) {
                    message.label.releaseTexture();
                    return;
                }
            }

            queue.add(message);

            if (current == null) {
                current = message;
            }
        }
    }

    // shows the message right away, dropping every queued message

    public void showTimedMessage(String msg, long delay) {
        PopupBox message;

        // placed lower while the map view is the current scene in one of these modes
        if (scene != null && scene.mapView != null && scene.currentScene == scene.mapView
                && (scene.mapView.extraWaveMode
                        || scene.mapView.stageDesign.isEventStage()
                        || scene.mapView.stageDesign.isChallengeStage())) {

            message = new PopupBox(msg, 275, 140, 731, 99, this);
        } else {
            message = new PopupBox(msg, 275, 70, 731, 99, this);
        }

        message.showAfter = System.currentTimeMillis() + delay;

        hideAll();
        clear();

        queue.add(message);
        current = message;
    }
}
