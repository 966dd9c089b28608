/*
 * Starts the program once, finds its controls by type and by position in the window, then drives
 * them from the test thread through the Swing event thread. Each test checks the percent label,
 * the download semaphore or the files written to a temporary folder. The controls are static
 * fields shared by every test and the window stays open between tests, so each download sets
 * format, URL and folder again instead of relying on what an earlier test left.
 */
package controller;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import model.Model;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static view.SwingTree.click;
import static view.SwingTree.components;
import static view.SwingTree.waitFor;

/**
 * Works the window that AppInput.main opens as a user does, with the yt-dlp stand-in of stubs/.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AppInputTest {
    private static JTextField textURL;
    private static JTextField textDirectoryDownload;
    private static JRadioButton radioButtonMp3;
    private static JRadioButton radioButtonMp4;
    private static JLabel imageLogoDirectory;
    private static JButton buttonDownload;
    private static JLabel labelPercentDownloaded;

    @BeforeAll
    static void startProgram() {
        AppInput.main(new String[0]);

        // Other frames may also be open, so only a showing JFrame that holds a radio button is
        // taken.
        JFrame frame = Arrays.stream(Frame.getFrames())
                .filter(f -> f instanceof JFrame && f.isShowing() && !components(f, JRadioButton.class).isEmpty())
                .map(JFrame.class::cast)
                .findFirst().orElseThrow();
        // Positions follow the depth-first order of SwingTree.components: the first text field is
        // the URL and the second the folder, and likewise the first and second radio buttons are
        // the audio and video formats.
        List<JTextField> textFields = components(frame, JTextField.class);
        textURL = textFields.get(0);
        textDirectoryDownload = textFields.get(1);
        radioButtonMp3 = components(frame, JRadioButton.class).get(0);
        radioButtonMp4 = components(frame, JRadioButton.class).get(1);
        // The folder icon is told apart from the other labels as the first one with a mouse
        // listener.
        imageLogoDirectory = components(frame, JLabel.class).stream()
                .filter(label -> label.getMouseListeners().length > 0).findFirst().orElseThrow();
        buttonDownload = components(frame, JButton.class).get(0);
        // The percent label has no distinct type or listener, so it is taken as the sibling right
        // after the download button in their panel.
        List<Component> panel = Arrays.asList(buttonDownload.getParent().getComponents());
        labelPercentDownloaded = (JLabel) panel.get(panel.indexOf(buttonDownload) + 1);
    }

    @Test
    @Order(1)
    void opensWithAudioSelectedAndTheDefaultDownloadFolder() {
        assertTrue(radioButtonMp3.isSelected());
        // The default folder is the user's home directory joined with Descargas.
        assertEquals(System.getProperty("user.home") + File.separator + "Descargas", textDirectoryDownload.getText());
    }

    @Test
    void asksForWhatIsEmptyAndDownloadsNothing() throws Exception {
        // Each row holds URL, folder and the message expected in the percent label, one row per
        // blank combination.
        String[][] cases = {
                {"", "", "Por favor, escriba o pegue la URL del vídeo/playlist y la ruta de descarga"},
                {"", "/tmp", "Por favor, escriba o pegue la URL del vídeo/playlist"},
                {"https://www.youtube.com/watch?v=dQw4w9WgXcQ", "", "Por favor, escriba o pegue la ruta de descarga"},
        };
        for (String[] fields : cases) {
            // invokeAndWait lets the click's handler finish on the event thread before the label
            // is read.
            SwingUtilities.invokeAndWait(() -> {
                textURL.setText(fields[0]);
                textDirectoryDownload.setText(fields[1]);
                click(buttonDownload);
            });
            assertEquals(fields[2], labelPercentDownloaded.getText());
            // Zero permits means the click released none, so no download was started.
            assertEquals(0, Model.semaforoDescarga.availablePermits());
        }
    }

    @Test
    void theFolderIconFillsTheFolderChosen(@TempDir Path folder) throws Exception {
        // pickFolder itself fails unless the folder field comes to show the chosen path.
        pickFolder(folder);
    }

    @Test
    void downloadsOneVideoAsAudio(@TempDir Path folder) throws Exception {
        download("https://www.youtube.com/watch?v=dQw4w9WgXcQ", radioButtonMp3, folder);

        assertEquals(Set.of("Canción de prueba.mp3"), fileNames(folder));
        assertEquals("Porcentaje descargado del video 1 de 1:   100.0%", labelPercentDownloaded.getText());
    }

    @Test
    void downloadsOneVideoAsVideoAndAudio(@TempDir Path folder) throws Exception {
        download("https://www.youtube.com/watch?v=kJQP7kiw5Fk", radioButtonMp4, folder);

        assertEquals(Set.of("¿Qué pasó ayer?.mp4"), fileNames(folder));
        assertEquals("Porcentaje descargado del video 1 de 1:   100.0%", labelPercentDownloaded.getText());
    }

    @Test
    void downloadsEveryVideoOfAPlaylist(@TempDir Path folder) throws Exception {
        download("https://www.youtube.com/watch?v=aaaaaaaaaa1&list=PLlistaDePrueba", radioButtonMp3, folder);

        assertEquals(Set.of("Señales del océano.mp3", "Música⧸Ruido.mp3", "Última canción.mp3"), fileNames(folder));
        assertEquals("Porcentaje descargado del video 3 de 3:   100.0%", labelPercentDownloaded.getText());
    }

    @Test
    void saysSoWhenYtDlpFindsNoVideo(@TempDir Path folder) throws Exception {
        // A video for which no title is found leaves the folder empty and puts the error in the
        // percent label.
        download("https://www.youtube.com/watch?v=noExiste123", radioButtonMp3, folder);

        assertEquals("No se pudo obtener el título del vídeo", labelPercentDownloaded.getText());
        assertEquals(Set.of(), fileNames(folder));
    }

    @Test
    void picksTheFolderAndDownloadsWithoutTheClickSounds(@TempDir Path folder) throws Exception {
        // The two click sounds, resolved against the working directory, are moved aside with an
        // .aparte suffix to show that choosing a folder and downloading still work without them.
        List<Path> sounds = List.of(Path.of("imagesAndSounds", "sonido_1.wav"), Path.of("imagesAndSounds", "sonido_2.wav"));
        for (Path sound : sounds) {
            Files.move(sound, Path.of(sound + ".aparte"));
        }
        try {
            pickFolder(folder);
            download("https://www.youtube.com/watch?v=dQw4w9WgXcQ", radioButtonMp3, folder);
            assertEquals(Set.of("Canción de prueba.mp3"), fileNames(folder));
        } finally {
            // Restored in finally so a failed assertion does not leave the sounds missing for
            // later tests.
            for (Path sound : sounds) {
                Files.move(Path.of(sound + ".aparte"), sound);
            }
        }
    }

    private static void pickFolder(Path folder) throws Exception {
        // invokeLater keeps this thread free while the click opens the chooser dialog, so it can
        // go on to find and approve it.
        SwingUtilities.invokeLater(() -> click(imageLogoDirectory));
        waitFor(() -> chooser() != null);

        SwingUtilities.invokeAndWait(() -> {
            chooser().setSelectedFile(folder.toFile());
            chooser().approveSelection();
        });

        // Returns only once the program has written the approved path into the folder field.
        waitFor(() -> textDirectoryDownload.getText().equals(folder.toString()));
    }

    private static void download(String url, JRadioButton kind, Path folder) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // doClick selects the given format before the URL and folder are filled in and the
            // download is clicked.
            kind.doClick();
            textURL.setText(url);
            textDirectoryDownload.setText(folder.toString());
            click(buttonDownload);
        });
        // The click releases the permit that the download thread takes back once yt-dlp is done.
        waitFor(() -> Model.semaforoDescarga.availablePermits() == 0);
    }

    private static Set<String> fileNames(Path folder) throws Exception {
        // try-with-resources closes the directory stream; names are compared as an unordered set.
        try (var files = Files.list(folder)) {
            return files.map(file -> file.getFileName().toString()).collect(Collectors.toSet());
        }
    }

    private static JFileChooser chooser() {
        // Returns the chooser inside the first showing dialog, or null while none is open, which
        // waitFor polls on.
        return Arrays.stream(Window.getWindows())
                .filter(window -> window instanceof JDialog && window.isShowing())
                .flatMap(window -> components((JDialog) window, JFileChooser.class).stream())
                .findFirst().orElse(null);
    }
}
