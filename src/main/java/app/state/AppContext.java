/*
 * Holds the MainController given at construction and a CPXApplication field that the constructor
 * leaves null.
 */
package app.state;

import zennodex.mobile.cpx.CPXApplication;

import app.controller.MainController;

public class AppContext {

    public MainController config;
    public CPXApplication app;

    public AppContext(MainController config) {
        this.config = config;
    }
}
