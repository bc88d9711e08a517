// Stand-in for the GLGraphics OpenGL texture: an image in memory that the Java2D renderer draws.
package codeanticode.glgraphics;

import processing.core.PApplet;
import processing.core.PImage;

public class GLTexture extends PImage {
   public GLTexture(PApplet parent) {
      this.parent = parent;
   }

   public void putImage(PImage img) {
      init(img.width, img.height, img.format);
      img.loadPixels();
      System.arraycopy(img.pixels, 0, pixels, 0, pixels.length);
   }
}
