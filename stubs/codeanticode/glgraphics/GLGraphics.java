// Stand-in for the GLGraphics OpenGL renderer: it draws with Processing's own Java2D renderer.
package codeanticode.glgraphics;

public class GLGraphics extends processing.core.PGraphicsJava2D {
}
