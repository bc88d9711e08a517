/*
 * Runs the LICENSE_POETIQUE sketch in a real window for each test. start() launches it with a new
 * temp folder as its sketch path and waits until it has drawn a few frames. Each test then posts
 * mouse or key events through click() and press(). waitFor() polls a condition every 20 ms and
 * fails the test with "timed out" if the condition does not hold in time. Because the sketch runs
 * on its own thread, the helpers let frames pass before any check reads its fields.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.p5.Physics;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import processing.core.PApplet;
import processing.core.PImage;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

// Each test starts the sketch as its main does, with the shipped data files, and drives it with the
// events that a user's click or key press posts to it.
public class LICENSE_POETIQUETest {
   LICENSE_POETIQUE sketch = new LICENSE_POETIQUE();
   File folder;

   @Before
   public void start() throws Exception {
      // A new folder for each test means the hires.TGA checked later cannot be left over from an
      // earlier run.
      folder = Files.createTempDirectory("sketch").toFile();
      PApplet.runSketch(new String[] { "--sketch-path=" + folder, "LICENSE_POETIQUE" }, sketch);
      // A frameCount above 2 means setup() is done and draw() has run more than once. The 20 s
      // limit allows for a slow window start.
      waitFor(20, () -> sketch.frameCount > 2);
      // The words' speeds and the first circle are random: one seed makes the fall the same on every run.
      sketch.randomSeed(0);
   }

   @After
   public void stop() {
      sketch.dispose();
      // Disposing the sketch alone would leave its window open, so both calls are made.
      sketch.frame.dispose();
   }

   void waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
      long end = System.currentTimeMillis() + seconds * 1000;
      while (!condition.getAsBoolean()) {
         // The condition is checked before each sleep, so a condition that already holds returns
         // at once, and a timeout fails the test instead of hanging it.
         assertTrue("timed out", System.currentTimeMillis() < end);
         Thread.sleep(20);
      }
   }

   void waitFrames(int frames) throws InterruptedException {
      // frameCount must pass end, so at least frames + 1 frames are drawn. For example, at frame
      // 40 with frames = 2, the wait returns once frameCount reaches 43.
      int end = sketch.frameCount + frames;
      waitFor(5, () -> sketch.frameCount > end);
   }

   void click() throws InterruptedException {
      // These are the three events of a left click at (640, 400). postEvent queues them for the
      // sketch thread, so the wait below lets them be handled.
      for (int action : new int[] { MouseEvent.PRESS, MouseEvent.RELEASE, MouseEvent.CLICK })
         sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, 640, 400, PApplet.LEFT, 1));
      waitFrames(2);
   }

   void press(char key) throws InterruptedException {
      for (int action : new int[] { KeyEvent.PRESS, KeyEvent.RELEASE })
         sketch.postEvent(new KeyEvent(null, System.currentTimeMillis(), action, 0, key, Character.toUpperCase(key)));
      waitFrames(2);
   }

   float y(int word) {
      // Gives the screen y of a word's body centre in pixels. A larger y is lower on the screen.
      return sketch.physics.getCMPosition(sketch.randomBod[word]).y;
   }

   @Test
   public void titleShowsTheThreeLinesOfTitre() {
      assertTrue(sketch.premiere);
      String[] titre = sketch.loadStrings("titre.txt");
      for (int i = 0; i < 3; i++) assertEquals(titre[i], sketch.textObjects.get(i).textString);
   }

   @Test
   public void firstClickDropsTheWordsOntoTheFloor() throws Exception {
      click();
      String[] words = String.join(" ", sketch.loadStrings("syntaxe2.txt")).split(" ");
      assertFalse(sketch.premiere);
      // All but 900 of the file's words are expected. The list then holds those words plus one
      // more entry.
      assertEquals(words.length - 900, sketch.quoteLength);
      assertEquals(sketch.quoteLength + 1, sketch.textObjects.size());
      for (int i = 0; i < sketch.quoteLength; i++) assertEquals(words[i], sketch.textObjects.get(i).textString);
      float start = y(5);
      // Word 5 must drop more than 100 px within 5 s, which shows that gravity acts on it.
      waitFor(5, () -> y(5) > start + 100);
      waitFor(10, () -> sketch.counter > 290);
      // After counter passes 290, every word must lie between mid-height and 10 px above the
      // bottom, that is, resting near the floor.
      for (int i = 0; i < sketch.quoteLength; i++) assertTrue(y(i) > sketch.height / 2 && y(i) < sketch.height - 10);
   }

   @Test
   public void circleIsThrownInAnewAfterFrame300() throws Exception {
      click();
      waitFor(10, () -> sketch.counter > 300);
      Body circle = sketch.randomB;
      // The test waits for a new circle body and for the list to be back at its full size, so the
      // label read next belongs to the new circle.
      waitFor(4, () -> sketch.randomB != circle && sketch.textObjects.size() == sketch.quoteLength + 1);
      String label = sketch.textObjects.get(sketch.quoteLength).textString;
      assertTrue(label, Arrays.asList("LICENSE", "POETIQUE", "LICENSE_POETIQUE").contains(label));
   }

   @Test
   public void laterClickStartsTheFallAgain() throws Exception {
      click();
      waitFor(5, () -> sketch.counter > 30);
      Physics old = sketch.physics;
      Body word = sketch.randomBod[0];
      click();
      assertTrue(sketch.counter < 10);
      assertNotSame(old, sketch.physics);
      assertEquals(sketch.quoteLength + 1, sketch.textObjects.size());
      // Word 0 starts again above the top edge of the screen.
      assertTrue(y(0) < 0);
      Vec2 left = old.getCMPosition(word);
      waitFrames(10);
      // The old world's body stays where it was across 10 frames, so the old physics is no longer
      // stepped.
      assertEquals(left, old.getCMPosition(word));
   }

   @Test
   public void sSavesHiresOnlyAfterTheTitle() throws Exception {
      File hires = new File(folder, "hires.TGA");
      press('s');
      // Before the title is clicked away, pressing s writes nothing.
      assertFalse(hires.exists());
      click();
      press('s');
      PImage image = sketch.loadImage(hires.getPath());
      assertEquals(5120, image.width);
      assertEquals(3072, image.height);
   }

   @Test
   public void verifiePosWaitsForTheTenthWordOnTheFloor() throws Exception {
      click();
      sketch.verifiePos();
      assertFalse(sketch.immobiles);
      waitFor(10, () -> {
         sketch.verifiePos();
         return sketch.immobiles;
      });
   }
}
