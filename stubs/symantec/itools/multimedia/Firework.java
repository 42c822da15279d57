// Stand-in for the Symantec Visual Cafe library (not served by any registry):
// a plain component that only takes its place in the About dialog.
package symantec.itools.multimedia;

import java.awt.Canvas;

/**
 * Draws nothing in this stub, unlike the library's animated fireworks.
 */
public class Firework extends Canvas {
}
