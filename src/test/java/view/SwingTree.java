/*
 * Helpers that let tests find components, click them and wait on them: components walks a
 * container's tree, click sends a mouse-clicked event straight to one component, and waitFor polls
 * a condition until it holds or time runs out.
 */
package view;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Finds the program's components in the Swing tree and works them as a user does.
 */
public class SwingTree {

    public static <T extends Component> List<T> components(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first in getComponents order, parent before its children, so positions are stable
        // for the same layout; a match is still searched inside, since every Swing component is a
        // Container.
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container child) {
                found.addAll(components(child, type));
            }
        }
        return found;
    }

    /** The download button and the folder icon listen for mouseClicked. */
    public static void click(Component component) {
        // dispatchEvent delivers the event synchronously to the component's listeners as one
        // left-button click at (1,1).
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms and fails with timed out after 60 seconds.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }
}
