/*
 * Opens PrincipalView0, finds its window as the showing frame whose text field reads Escriba, and
 * checks that some label carries an icon of positive width.
 */
package view;

import java.awt.Frame;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static view.SwingTree.components;

class PrincipalView0Test {

    @Test
    void showsItsWindowWithTheLogoAndTheTextField() {
        new PrincipalView0();

        JFrame frame = Arrays.stream(Frame.getFrames())
                .filter(f -> f instanceof JFrame && f.isShowing())
                .map(JFrame.class::cast)
                .filter(f -> components(f, JTextField.class).stream().anyMatch(t -> t.getText().equals("Escriba")))
                .findFirst().orElseThrow();
        // A positive icon width shows the logo image was actually loaded.
        assertTrue(components(frame, JLabel.class).stream().anyMatch(l -> l.getIcon() != null && l.getIcon().getIconWidth() > 0));
    }
}
