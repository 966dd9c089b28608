/*
 * Builds a simpler window holding only the logo and a URL text field. The constructor first runs
 * the form-designer setup, which builds a grid panel with a placeholder label and field, then
 * replaces jPanel with a plain JPanel and lets loadImageLogo and loadTextURL replace the label and
 * field, so the frame shows none of the designer-built components. The visible panel uses JPanel's
 * default flow layout: a vertical box with the logo and a 5-pixel gap, then a field prefilled with
 * "Escriba".
 */
package view;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PrincipalView0 {
    private JFrame frame;
    private JPanel jPanel;
    private JLabel imageLogo;
    private JTextField textURL;

    public PrincipalView0(){
        $$$setupUI$$$();
        jPanel = new JPanel();
        loadImageLogo();
        loadJPanel();
        loadTextURL();
        loadFrame();
    }


    public void loadImageLogo(){
        ImageIcon imageLogoIcon = new ImageIcon("imagesAndSounds/downloaderVideoLogo.png");
        imageLogo = new JLabel(imageLogoIcon);
    }

    public void loadFrame(){
        frame = new JFrame();
        frame.add(jPanel);
        frame.setSize(600, 800);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Unlike PrincipalView this frame stays resizable.
        frame.setVisible(true);
    }

    public void loadJPanel(){
        Box box = Box.createVerticalBox();
        box.add(imageLogo);
        box.add(Box.createVerticalStrut(5));
        jPanel.add(box);
        jPanel.setBackground(new java.awt.Color(0, 195, 194));
        box.setBackground(new java.awt.Color(0, 195, 194));
    }

    public void loadTextURL(){
        textURL = new JTextField("Escriba");
        textURL.setBackground(java.awt.Color.white);
        jPanel.add(textURL);
    }


    // Código generado por el diseñador de formularios de IntelliJ
    private void $$$setupUI$$$() {
        JPanel panel1 = new JPanel();
        this.jPanel = panel1;
        // Two rows and one column with no insets; -1 leaves the gaps to the layout's default.
        panel1.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.setBackground(new Color(-16727102));
        final JLabel label1 = new JLabel();
        this.imageLogo = label1;
        label1.setText("Label");
        panel1.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JTextField textField1 = new JTextField();
        this.textURL = textField1;
        // Preferred width 150 with height -1, which leaves the height to the field itself.
        panel1.add(textField1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    }

    /**
     * Returns whatever jPanel holds at call time, which after the constructor is the plain panel,
     * not the designer-built one.
     */
    public JComponent $$$getRootComponent$$$() {
        return jPanel;
    }

}
