/*
 * Builds and shows the main Swing window of a downloader: a logo, an audio or video choice, a URL
 * field, a download-folder field prefilled with the user's downloads folder, a clickable folder
 * icon, a download button and two status labels. The constructor runs initComponents, which
 * creates the widgets, places each in one MigLayout column by explicit cell, and opens the frame
 * last. User actions go to the Controller: the radio buttons call setExtension and the download
 * button calls modifyBoxPercent, so setController must be called before the user clicks. Input is
 * exposed through getTextURL and getTextDirectoryDownload, and status text is written through the
 * two percent-label setters.
 */
package view;

import controller.Controller;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileSystemView;

import net.miginfocom.swing.MigLayout;

public class PrincipalView {
    private JFrame frame;
    /**
     * Null until setController is called; the radio-button and download-button listeners
     * dereference it on click, so a click before that throws NullPointerException.
     */
    private Controller controller;
    private JPanel jPanel;
    private JLabel imageLogo;
    private JLabel imageLogoDirectory;
    private JLabel labelURL;
    private JTextField textURL;
    private JLabel labelDirectoryDownload;
    private JTextField textDirectoryDownload;
    private JButton buttonDownload;
    private JLabel labelPercentDownloaded;
    /**
     * Two status lines, both empty at start, whose text is replaced wholesale by
     * setLabelPercentDownloaded and setLabelPercentDownloaded2.
     */
    private JLabel labelPercentDownloaded2;

    private ButtonGroup buttonGroup;
    private JRadioButton radioButtonMp3;
    private JRadioButton radioButtonMp4;

    public PrincipalView(){
        initComponents();
    }

    /**
     * A null argument is only logged to stderr, so any controller already assigned stays in place.
     */
    public void setController(Controller controllerAux){
        if (controllerAux != null) {
            this.controller = controllerAux;
        } else {
            System.err.println("Error al asignar el controller a PrincipalView, es null");
        }
    }

    /**
     * Creates the components first because the loaders below configure and add these same
     * instances; only loadImageLogo and imageLogoDirectory swap in new labels of their own.
     */
    private void initComponents() {
        jPanel = new javax.swing.JPanel();
        imageLogo = new javax.swing.JLabel();
        imageLogoDirectory = new javax.swing.JLabel();
        labelURL = new javax.swing.JLabel();
        textURL = new javax.swing.JTextField();
        labelDirectoryDownload = new javax.swing.JLabel();
        textDirectoryDownload = new javax.swing.JTextField();
        buttonDownload = new javax.swing.JButton();
        labelPercentDownloaded = new javax.swing.JLabel();
        labelPercentDownloaded2 = new javax.swing.JLabel();
        buttonGroup = new javax.swing.ButtonGroup();
        radioButtonMp3 = new javax.swing.JRadioButton("audio");
        radioButtonMp4 = new javax.swing.JRadioButton("vídeo+audio");

        jPanel.setBorder(new CompoundBorder(new TitledBorder(new EmptyBorder(0, 0, 0, 0), "", TitledBorder.CENTER, TitledBorder.BOTTOM, new Font("Dialog", Font.BOLD, 12), Color.red), jPanel.getBorder()));
        // Registered after the border is installed, so the setBorder call above does not reach it;
        // any later change to the panel's border property makes it throw a RuntimeException.
        jPanel.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                if ("border".equals(evt.getPropertyName())) {
                    throw new RuntimeException();
                }
            }
        });

        // flowy stacks components vertically, but every loader passes an explicit "cell 1 n"
        // constraint, so screen order follows those row numbers, not call order: the folder icon
        // is added second yet lands in row 6, below the directory text field.
        jPanel.setLayout(new MigLayout("flowy,hidemode 3,align center center", "[fill][fill][fill]", "[][][][][][][][]"));

        loadImageLogo();
        imageLogoDirectory();
        loadRadioButtonExtension();
        loadLabelURL();
        loadTextURL();
        loadLabelDirectoryDownload();
        loadTextDirectoryDownload();
        loadButtonDownload();
        loadLabelPercentDownloaded();
        loadLabelPercentDownloaded2();
        // Runs last so the panel already holds every component when the frame becomes visible.
        loadFrame();
    }

    public void loadFrame(){
        frame = new JFrame();
        frame.add(jPanel);
        // Fixed 600x800 window that cannot be resized; closing it ends the whole JVM.
        frame.setSize(600, 800);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setResizable(false);
        frame.setVisible(true);
    }

    public void loadImageLogo(){
        // Relative path, resolved against the working directory, so the program has to be started
        // from the folder that contains imagesAndSounds.
        ImageIcon imageLogoIcon = new ImageIcon("imagesAndSounds/downloaderVideoLogo.png");
        // Replaces the label made in initComponents, so the field points at the label actually
        // placed in the panel.
        imageLogo = new JLabel(imageLogoIcon);
        jPanel.add(imageLogo, "cell 1 0");
    }

    public void loadJPanel0(){
        // Replaces the panel field with a new flowy panel holding the logo, URL label and URL
        // field; components already added to the old panel stay on that old instance.
        jPanel = new JPanel();
        jPanel.setLayout(new MigLayout("flowy"));
        jPanel.add(imageLogo);
        jPanel.add(labelURL);
        jPanel.add(textURL);
        jPanel.setBackground(new java.awt.Color(0, 195, 194));
    }

    public void loadLabelURL(){
        labelURL.setText("Pegue la URL:");
        labelURL.setHorizontalAlignment(SwingConstants.CENTER);
        jPanel.add(labelURL, "cell 1 1");
        jPanel.setBackground(new java.awt.Color(0, 195, 194));
    }

    public void loadTextURL(){
        textURL.setBackground(java.awt.Color.white);
        textURL.setHorizontalAlignment(SwingConstants.CENTER);
        jPanel.add(textURL, "cell 1 2");
    }
    /**
     * Returns the raw field text, possibly empty; no trimming or URL check happens here.
     */
    public String getTextURL(){
        return textURL.getText();
    }

    public void loadRadioButtonExtension(){
        // Centered flow with no horizontal gap and 10 pixels of vertical gap around the label and
        // the radio stack.
        JPanel panelExtension = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 10));

        // Crea las etiquetas
        JLabel labelExtension = new JLabel("Elige qué quieres descargar:    ");

        // Agrega las opciones de radio button
        ButtonGroup group = new ButtonGroup();
        // This local group, not the buttonGroup field, makes the two choices mutually exclusive.
        group.add(radioButtonMp3);
        group.add(radioButtonMp4);

        // Configura el etiquetas y los botones de radio en el panel
        panelExtension.add(labelExtension);
        panelExtension.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20)); // Margen

        // Establece cierta transparencia
        panelExtension.setOpaque(false);
        // With opaque set to false the panel skips painting its own background, so this blue is
        // not drawn and the parent's colour shows through.
        panelExtension.setBackground(java.awt.Color.BLUE);
        // Crea un panel para los RadioButtons
        JPanel radioButtonsPanel = new JPanel(new GridLayout(0, 1, 0, 0));
        // Zero rows and one column means one row per added button, stacking audio above video.
        radioButtonsPanel.setOpaque(false);
        radioButtonsPanel.add(radioButtonMp3);
        radioButtonsPanel.add(radioButtonMp4);

        panelExtension.add(radioButtonsPanel);

        // Selecciona el botón de radio para mp3 por defecto
        radioButtonMp3.setSelected(true);

        // The option panel sits in row 3, just below the logo, whatever order the loaders run in.
        jPanel.add(panelExtension, "cell 1 3");

        // Listener y al seleccionar mp3 o mp4 se llama a controller.setExtension
        radioButtonMp3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Fires only on user action; setSelected(true) above fires no ActionListener, so
                // the view does not send "mp3" to the controller at startup.
                controller.setExtension("mp3");
            }
        });

        radioButtonMp4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                controller.setExtension("mp4");
            }
        });
    }

    public void loadLabelDirectoryDownload(){
        labelDirectoryDownload.setText("Pegue la ruta de descarga:");
        labelDirectoryDownload.setHorizontalAlignment(SwingConstants.CENTER);
        jPanel.add(labelDirectoryDownload, "cell 1 4");
        jPanel.setBackground(new java.awt.Color(0, 195, 194));
    }

    public void loadTextDirectoryDownload(){
        textDirectoryDownload.setBackground(java.awt.Color.white);
        textDirectoryDownload.setHorizontalAlignment(SwingConstants.CENTER);
        jPanel.add(textDirectoryDownload, "cell 1 5");
        // Prefills the field with the guessed downloads folder; the user may overwrite it by
        // typing or through the folder icon.
        textDirectoryDownload.setText(obtenerDirectorioDescargas());
    }

    // Método para obtener el camino al directorio de Descargas del usuario
    public String obtenerDirectorioDescargas() {
        // Obtener el directorio de inicio del usuario
        FileSystemView fsv = FileSystemView.getFileSystemView();
        // The folder name chosen below is appended to this home directory.
        File homeDirectory = fsv.getHomeDirectory();

        // Obtener el sistema operativo y definir el nombre de la carpeta de descargas
        String osName = System.getProperty("os.name").toLowerCase();
        String downloadsFolderName;

        // Matches lowercase substrings of os.name: "windows 10" hits "win", "mac os x" hits "mac",
        // and anything else, such as "linux", falls to the Spanish folder name.
        if (osName.contains("win")) {
            // Windows
            downloadsFolderName = "Downloads";
        } else if (osName.contains("mac")) {
            // macOS
            downloadsFolderName = "Downloads";
        } else {
            // Linux y otros
            downloadsFolderName = "Descargas";
        }

        // Construir el camino completo al directorio de descargas
        String downloadsFolderPath = homeDirectory.getAbsolutePath() + File.separator + downloadsFolderName;
        // For example, with home /home/user on Linux this yields /home/user/Descargas; no check is
        // made that the folder exists.
        return downloadsFolderPath;
    }

    public String getTextDirectoryDownload(){
        return textDirectoryDownload.getText();
    }

    public void imageLogoDirectory(){
        ImageIcon imageLogoDirectoryIcon = new ImageIcon("imagesAndSounds/logoDirectoryWithArrows.png");
        imageLogoDirectory = new JLabel(imageLogoDirectoryIcon);
        // Halves both sides of the icon, per resizedIcon's integer division.
        resizedIcon(imageLogoDirectory, 2);
        imageLogoDirectory.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Carga el sonido
                try{
                    File soundFile = new File("imagesAndSounds/sonido_2.wav");
                    // A missing or unsupported file throws here and skips straight to the catch,
                    // so no sound plays.
                    AudioInputStream audioIn = AudioSystem.getAudioInputStream(soundFile);
                    Clip clip = AudioSystem.getClip();
                    clip.open(audioIn);
                    // The stream can be closed right after open because the clip holds its own
                    // copy of the audio data.
                    audioIn.close();
                    // Closing the clip when it stops frees its audio line, since each click opens
                    // a fresh clip.
                    clip.addLineListener(event -> { if (event.getType() == LineEvent.Type.STOP) clip.close(); });
                    // The clip plays asynchronously, so the chooser below opens while the sound is
                    // still playing. If the sound fails, the chooser opens without it.
                    clip.start();
                } catch(Exception ex){
                    // Audio failures are only printed; the handler goes on to open the chooser.
                    ex.printStackTrace();
                }

                // Abro el explorador para seleccionar el directorio donde descargar
                JFileChooser chooser = new JFileChooser();
                // Starts browsing in the program's working directory.
                chooser.setCurrentDirectory(new java.io.File("."));
                chooser.setDialogTitle("Selecciona la carpeta de descarga");
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                chooser.setAcceptAllFileFilterUsed(false);

                // Modal dialog with no parent frame; cancelling or closing it leaves the text
                // field unchanged.
                if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                    // Obtengo la ruta seleccionada y la añado al textDirectoryDownload
                    String selectedDirectoryPath = chooser.getSelectedFile().getAbsolutePath();
                    textDirectoryDownload.setText(selectedDirectoryPath);
                }
            }
        });
        jPanel.add(imageLogoDirectory, "cell 1 6");
    }

    public void loadButtonDownload() {
        ImageIcon icono = new ImageIcon("imagesAndSounds/download_trans_200px.png");
        buttonDownload.setIcon(icono);

        buttonDownload.setOpaque(false);
        buttonDownload.setContentAreaFilled(false);
        buttonDownload.setBorderPainted(false);
        buttonDownload.setFocusPainted(false);
        // Fully transparent colour together with the flags above, so only the icon is visible.
        buttonDownload.setBackground(new java.awt.Color(0, 0, 0, 0));
        buttonDownload.setHorizontalAlignment(SwingConstants.CENTER);

        jPanel.add(buttonDownload, "cell 1 7");

        // A mouse listener rather than an ActionListener, so only mouse clicks trigger it, not
        // keyboard activation of the button.
        buttonDownload.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {

                // Carga el sonido
                try{
                    File soundFile = new File("imagesAndSounds/sonido_1.wav");
                    AudioInputStream audioIn = AudioSystem.getAudioInputStream(soundFile);
                    Clip clip = AudioSystem.getClip();
                    clip.open(audioIn);
                    audioIn.close();
                    // Same clip lifecycle as the folder-icon handler: each click opens a clip and
                    // closes it once it stops.
                    clip.addLineListener(event -> { if (event.getType() == LineEvent.Type.STOP) clip.close(); });
                    clip.start();
                } catch(Exception ex){
                    ex.printStackTrace();
                }

                try {
                    // This runs after the click sound has started, or without it if the sound fails.
                    controller.modifyBoxPercent();
                } catch (Exception ex) {
                    // Any checked or unchecked failure from the controller is rethrown unchecked
                    // on the event thread.
                    throw new RuntimeException(ex);
                }
            }
        });
    }


    public void loadLabelPercentDownloaded(){
        labelPercentDownloaded.setText("");
        labelPercentDownloaded.setHorizontalAlignment(SwingConstants.CENTER);
        // Placed in row 8, under the download button.
        jPanel.add(labelPercentDownloaded, "cell 1 8");
        jPanel.setBackground(new java.awt.Color(0, 195, 194));
    }

    public void loadLabelPercentDownloaded2(){
        labelPercentDownloaded2.setText("");
        labelPercentDownloaded2.setHorizontalAlignment(SwingConstants.CENTER);
        // Placed in row 9, the last row of the column.
        jPanel.add(labelPercentDownloaded2, "cell 1 9");
        jPanel.setBackground(new java.awt.Color(0, 195, 194));
    }

    public void setLabelPercentDownloaded(String percentAux){
        // Replaces the whole text; an empty string blanks the line.
        labelPercentDownloaded.setText(percentAux);
    }

    public void setLabelPercentDownloaded2(String percentAux){
        labelPercentDownloaded2.setText(percentAux);
    }

    /**
     * Shrinks the label's current icon by an integer factor; the label must already hold an icon,
     * and numAux must be positive.
     */
    public void resizedIcon(JLabel jLabelAux, int numAux){
        Icon icon = jLabelAux.getIcon();

        // Obtenemos la imagen del icono
        BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        icon.paintIcon(jLabelAux, g2d, 0, 0);
        g2d.dispose();

        // Redimensionamos la imagen
        int newWidth = image.getWidth()/numAux;
        int newHeight = image.getHeight()/numAux;
        // SCALE_SMOOTH favours quality over speed when producing the smaller image.
        Image scaledImage = image.getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH);

        // Convertimos la imagen redimensionada a un BufferedImage
        BufferedImage resizedImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = resizedImage.createGraphics();
        g.drawImage(scaledImage, 0, 0, null);
        g.dispose();

        // Creamos un nuevo icono con la imagen redimensionada
        Icon resizedIcon = new ImageIcon(resizedImage);

        // The label keeps the new, smaller icon; the original is not retained.
        jLabelAux.setIcon(resizedIcon);
    }
}
