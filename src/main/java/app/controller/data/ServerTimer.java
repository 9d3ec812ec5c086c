package app.controller.data;

import app.controller.MainController;

/** MainController.serverTimer: the server-time holder the controller keeps (only created and checked at exit). */
public class ServerTimer {
	public final MainController controller;

	public ServerTimer(MainController controller) {
		this.controller = controller;
	}
}
