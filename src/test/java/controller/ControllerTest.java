/*
 * Checks that anadirEnlaces, given a watch URL carrying a list parameter, marks the model as a
 * playlist, rewrites its URL to the playlist form and lists the video names as written. With three
 * videos, porcentajePorVideo gives 100f / 3 per video.
 */
package controller;

import java.util.List;

import model.Model;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ControllerTest {

    @Test
    void listsEveryVideoOfThePlaylistUnderTheNameItIsWrittenWith() throws Exception {
        Model model = new Model();
        Controller controller = new Controller(model, null);
        model.setStringURL("https://www.youtube.com/watch?v=aaaaaaaaaa1&list=PLlistaDePrueba");

        controller.anadirEnlaces();

        assertTrue(model.getIsPlaylist());
        assertEquals("https://www.youtube.com/playlist?list=PLlistaDePrueba", model.getStringURL());
        assertEquals(List.of("Señales del océano", "Música⧸Ruido", "Última canción"), model.getListNameFiles());
        assertEquals(100f / 3, controller.porcentajePorVideo());
    }
}
