/*
 * A Processing sketch that shows three title lines from titre.txt until the mouse is released,
 * then splits syntaxe2.txt into words, lays them out in rows and gives the leading words JBox2D
 * rectangle bodies that fall onto a floor. Each word becomes a TextObject whose texture is drawn
 * once through the shared offScreen buffer and then drawn every frame at its body's position and
 * angle. From frame 300 a timer swaps in a new circle body with a red label every three seconds.
 * Each later mouse release destroys the physics world and rebuilds everything, and the s key saves
 * a four-times scaled frame.
 */
import codeanticode.glgraphics.GLTexture;

import java.util.ArrayList;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.World;
import org.jbox2d.p5.Physics;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.core.PVector;

public class LICENSE_POETIQUE extends PApplet {
   Physics physics;
   PGraphics offScreen;
   PApplet app = this;
   PFont futura;
   int counter = 0;
   boolean debug = true;
   boolean isPressed = false;
   String [] sade;
   String [] tabl;
   ArrayList<String> tableau = new ArrayList<String>();
   ArrayList<TextObject> textObjects = new ArrayList<TextObject>();
   int quoteLength;
   Vec2 vel;
   Vec2 vel2;
   boolean immobiles=false;
   Body[] randomBod;
   Body randomB;
   int index;
   /**
    * Milliseconds between circle respawns, compared against millis() in timer.
    */
   int delai= 3000;
   int depart;
   float X,Y;
   boolean canon=false;
   /**
    * True while the title screen shows; makeImage also reads it to draw text red.
    */
   boolean premiere=true;
   /**
    * Per-word layout arrays, indexed like tableau.
    */
   float [] x;
   float [] y;
   float [] w;
   float [] h;
   public void setup() {
      size (1280, 768, "codeanticode.glgraphics.GLGraphics");
      sade  =  loadStrings("syntaxe2.txt");
      String [] titre = loadStrings("titre.txt");
      // Scratch buffer reused by every TextObject.makeImage, so textures must be built one at a
      // time.
      offScreen = createGraphics(500,200, "processing.core.PGraphics2D");
      futura =loadFont("Futura-Medium-40.vlw");
      // The title objects take indices 0 to 2, which draw reads directly, so titre.txt needs at
      // least three lines.
      for (int i=0 ; i<titre.length;i++){
      addText(titre[i]);
   }
  cursor(HAND);
}

public void draw() {
   
   if (premiere ){
      
      // A translucent background leaves fading trails of earlier frames.
      background(255,50);
      textObjects.get(0).titre(0,550,height/2-50);//X ET Y DE CHAQUE CHAIN DE TEXT
      textObjects.get(1).titre(1,1050,720);//X ET Y DE CHAQUE CHAIN DE TEXT
      textObjects.get(2).titre(2,420,height/2.0f+100);//X ET Y DE CHAQUE CHAIN DE TEXT
   }
  if ( !premiere){
      background(255,50);
      for (int i=0 ; i<textObjects.size();i++){
        textObjects.get(i).render(i);

      }
        // Hands the library's rendering to myDrawMethod, which draws nothing, so only the word
        // textures appear.
        physics.setCustomRenderingMethod(this, "myDrawMethod");
        
        counter++;
        
        // Frame 300 records the timer's start time, and from frame 301 timer runs each frame.
        if (counter == 300){
        depart = millis();
        }
        if (counter >300){
          timer ();
       
        }  
      }
   }

public void verifiePos(){
  
  for (int i=0;i<10;i++){
      if (physics.getCMPosition(randomBod[i]).y>= 750) {
        println("immobiles");
         immobiles = true;
      }else{
          immobiles = false;
          println("mouvement");
      }
  }
}
// ----------------------------------------- initialise la physique ----------------------------------------------------;
public void initScene() {
   physics =  new Physics(this, width, height);
   
   physics.removeBorder();
   physics.setDensity(0.0f);
   // Left wall, floor and right wall, created at density 0 so they stay fixed.
   physics.createRect(-1,  0, -5, height);
   physics.createRect(0,  height, width, height-10);
   physics.createRect(width,  0, width+5, height);
   // construireTexte sets this flag so the word bodies get density, friction and bounce, and it is
   // cleared at once.
   if (isPressed) {
      physics.setDensity(10.0f);
      physics.setFriction(150.0f);
      physics.setRestitution(0.75f);
      isPressed = false;
   }
   for (int i = 0; i < quoteLength; i++) {
      randomBod[i] = physics.createRect( x[i],  y[i],  x[i]+w[i],  y[i]+h[i]);
      // A small rightward drift and a random downward speed between 2 and 11.
      vel = new Vec2 (0.5f, random(2, 11));
      randomBod[i].setLinearVelocity(vel);
   }
   
  bordel();
}
// -----------------------------------------  dessine la scene physique;
public void myDrawMethod(World world) {
}

// -----------------------------------------   charge et construit le texte ----------------------------------------------------;
public void construireTexte () {
   quoteLength=0;
   tableau = new ArrayList<String>();
   for (int i = 0; i < sade.length; i++) {
      tabl = split(sade[i], ' ');
      for ( int i2 = 0; i2 < tabl.length; i2++) {
      tableau.add(tabl[i2]);
      } 
   }
   
   // Only the first size minus 900 words get bodies and TextObjects, so 1000 words give 100
   // falling bodies.
   quoteLength = tableau.size()-900;// longeur de la chaine en mots
   randomBod = new Body[quoteLength];
   w = new float [tableau.size()];
   h = new float [tableau.size()];
   x = new float [tableau.size()];
   y = new float [tableau.size()];
   textFont(futura, 16);
   textAlign(CENTER, CENTER);
   for (int i=0; i <tableau.size();i++){
      w[i] = textWidth(tableau.get(i));
      h[i] = textAscent() + textDescent();
   }
   // The first word starts above the top edge at x 10, y -50.
   x[0]=10;
   y[0]=-50;
   float  d=50;
   for (int i=1; i <tableau.size();i++){
   // The gap is the width of the previous word with the characters 10 appended.
   x[i] = x[i-1]+textWidth(tableau.get(i-1)+10);
   y[i] = d;
     // Wrapping resets x to 10 and moves the row up by h minus 10, so with d 50 and h 20 the next
     // row sits at y 40.
     if (x[i]>= width-10) {
      x[i] = 10;
      if(y[i]<=height){
      y[i] = y[i]-h[i]+10;
      d=y[i];
      }else{
         y[i] = y[i];
         d=y[i];
      }
     
   }
   }
   // TextObject i is paired with randomBod[i], which render depends on.
   for (int i = 0; i < quoteLength; i++) {
      TextObject to = addText(tableau.get(i));
      to.pos.x = x[i];
      to.pos.y = y[i];
   }
   
   isPressed = true;
   initScene();
   
}
public TextObject addText(String title) {
   TextObject to = new TextObject(title);
   textObjects.add(to);
   return to;
}
public void bordel(){
  // The previous circle's label sits at index quoteLength, so removing it first keeps the new
  // label at that same index.
  if (randomB !=null) {
      textObjects.remove(textObjects.get(quoteLength));
      physics.removeBody(randomB);
    }
    
   // Radius 50 to 65, placed somewhere in the lower half of the window.
   float r = random(50, 65);
   int x = (int) random(20, 950);
   int y = (int) random(height/2, height);
   randomB = physics.createCircle( x,  y, r);
   Vec2 vel = new Vec2 (random(-30, 30), random(-50, 100));
   randomB.setLinearVelocity(vel);
   // The int cast gives 0, 1 or 2, and 0 falls to the POETIQUE branch.
   int f = (int) random(3);
   if (f==1){
       TextObject to = addText("LICENSE");
       to.pos.x = x;
       to.pos.y = y;
       
   }else if (f == 2){
       TextObject to = addText("LICENSE_POETIQUE");
       to.pos.x = x;
       to.pos.y = y;
   }else{
       TextObject to = addText("POETIQUE");
       to.pos.x = x;
       to.pos.y = y;
   }
}
public void timer (){
  if ( millis () > depart + delai){
     bordel();
     depart = millis();
    }
}

// -----------------------------------------   TextObject class ----------------------------------------------------;
public class TextObject {
   String textString = "test";
   PVector pos = new PVector (0,0);
   float r = 0;
   Vec2 position;
   float a;
   GLTexture blitImage;
   
   /**
    * The texture is built in the constructor, so futura and offScreen must already be loaded.
    */
   TextObject(String text) {
      textString = text;
      makeImage();
      
   }
   public void makeImage() {
      offScreen.beginDraw();
         offScreen.background(255,50);
         offScreen.textFont(futura, 16);
         offScreen.noStroke();
         // Label words are drawn red, and the white fill is replaced at once.
         if (textString.equals("LICENSE")||textString.equals("POETIQUE")||textString.equals("LICENSE_POETIQUE")){
         offScreen.textSize(16);
         offScreen.fill(255);
         offScreen.fill(255,0,0);
      
         }else{
         offScreen.textSize(16);
         offScreen.fill(0);
         }
         if (premiere){
           offScreen.fill(255,0,0);
         }
         offScreen.text(textString, 4, 14);
      offScreen.endDraw();
      // Crops the text width plus 8 pixels by 18 pixels from the top left corner.
      PImage tmpImg = offScreen.get(0,0,round(offScreen.textWidth(textString)) + 8, 18);
      blitImage = new GLTexture(app);
      blitImage.putImage(tmpImg);
   }
   
   public void titre( int i, float dx, float dy) {
  image(blitImage,dx,dy);
   }
   public void render(int i) {
   // Indices below quoteLength are words with bodies, and the index after them is the circle
   // label.
   if (i<quoteLength){
   canon = false;
   }else{
     canon = true;  
   }
   
   if (!canon){
         pushMatrix();
          position = physics.getCMPosition(randomBod[i]);
          a= physics.getAngle(randomBod[i]);
          translate(position.x, position.y);
          rotate(a);
          image(blitImage,0,0);
         popMatrix();

      }else if (counter>300){
         pushMatrix();
         Vec2 position = physics.getCMPosition(randomB);
         translate(position.x, position.y);
          image(blitImage,0,0 );
       popMatrix();      
      } 
}
}

// -----------------------------------------   Mouse ----------------------------------------------------;
public void mouseReleased() {
  if (premiere){
    premiere= false;
    for (int i=0; i<textObjects.size();i++){
    textObjects.remove(i);
    textObjects = new ArrayList<TextObject>();
  }
     construireTexte();
    
  }else{
    textObjects = new ArrayList<TextObject>();
    physics.removeBody(randomB);
    // Clearing randomB keeps bordel from removing a label from the emptied list.
    randomB =null;
    physics.destroy();
   construireTexte();
   // Resetting the counter restarts the 300-frame wait before circles respawn.
   counter=0;
  }
    
  
}
public void keyReleased() {
   if (key == 's' && !premiere) saveHiRes(4);
}

public void saveHiRes(int qual) {
   // Draws the current frame again into a larger buffer scaled by qual and saves it as a TGA file.
   PGraphics hires = createGraphics(width*qual, height*qual, "processing.core.PGraphics2D");
   beginRecord(hires);
      hires.scale(qual);
      draw();
   endRecord();
   hires.save("hires.TGA");
}
 
static public void main(String args[]) {
   // Runs full screen in present mode.
   PApplet.main(new String[] { "--present", "--bgcolor=#666666", "--stop-color=#cccccc", "LICENSE_POETIQUE" });
}
}
