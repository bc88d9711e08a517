// Stand-in for Processing 1.x's PGraphics2D renderer: Processing's own Java2D renderer under that name.
package processing.core;

public class PGraphics2D extends PGraphicsJava2D {
}
