package app.gl;

import java.util.ArrayList;

import app.controller.MainController;

/**
 * The shader programs (MainController.vboManager): the plain program every sprite starts with and
 * the scaled-colour programs the renderer builds at start, picked by index.
 */
public class ShaderManager {
    public static ShaderProgram currentProgram;
    public ArrayList programs;
    public MainController controller;

    public ShaderManager(MainController controller) {
        this.controller = controller;
        this.programs = new ArrayList();
    }
}
