/*
 * Wires one model and the main window to a single controller, then hands that controller back to
 * the window.
 */
package controller;

import model.Model;

import view.PrincipalView;

public class AppInput {
    public static void main(String[] args) {
        Model model = new Model();
        PrincipalView window = new PrincipalView();
        Controller controller = new Controller(model, window);
        window.setController(controller);
    }
}
