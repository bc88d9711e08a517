// Replacement for the org.jbox2d.p5.Physics wrapper, which no registry serves: jbox2d's World does the
// simulation; screen pixels map to metres by PIXELS, y growing downwards in both.
package org.jbox2d.p5;

import java.lang.reflect.Method;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import processing.core.PApplet;

public class Physics {
   // A 40x20 pixel word is a 4x2 m box.
   static final float PIXELS = 10;
   PApplet parent;
   World world = new World(new Vec2(0, 10));
   FixtureDef fixture = new FixtureDef();
   Body[] border;
   Object renderer;
   Method renderMethod;

   public Physics(PApplet parent, float screenW, float screenH) {
      this.parent = parent;
      border = new Body[] { createRect(-10, 0, 0, screenH), createRect(screenW, 0, screenW + 10, screenH),
            createRect(0, -10, screenW, 0), createRect(0, screenH, screenW, screenH + 10) };
      parent.registerMethod("draw", this);
   }

   public void removeBorder() {
      for (Body b : border) world.destroyBody(b);
   }

   public void setDensity(float density) {
      fixture.density = density;
   }

   public void setFriction(float friction) {
      fixture.friction = friction;
   }

   public void setRestitution(float restitution) {
      fixture.restitution = restitution;
   }

   public Body createRect(float x0, float y0, float x1, float y1) {
      PolygonShape box = new PolygonShape();
      box.setAsBox(Math.abs(x1 - x0) / 2 / PIXELS, Math.abs(y1 - y0) / 2 / PIXELS);
      return createBody(box, (x0 + x1) / 2, (y0 + y1) / 2);
   }

   public Body createCircle(float x, float y, float r) {
      CircleShape circle = new CircleShape();
      circle.m_radius = r / PIXELS;
      return createBody(circle, x, y);
   }

   Body createBody(Shape shape, float x, float y) {
      BodyDef def = new BodyDef();
      def.type = fixture.density == 0 ? BodyType.STATIC : BodyType.DYNAMIC;
      def.position.set(x / PIXELS, y / PIXELS);
      Body body = world.createBody(def);
      fixture.shape = shape;
      body.createFixture(fixture);
      return body;
   }

   public Vec2 getCMPosition(Body body) {
      return body.getWorldCenter().mul(PIXELS);
   }

   public float getAngle(Body body) {
      return body.getAngle();
   }

   public void removeBody(Body body) {
      world.destroyBody(body);
   }

   public void destroy() {
      parent.unregisterMethod("draw", this);
   }

   public void setCustomRenderingMethod(Object object, String name) {
      try {
         renderMethod = object.getClass().getMethod(name, World.class);
         renderer = object;
      } catch (NoSuchMethodException e) {
         throw new RuntimeException(e);
      }
   }

   // Called by Processing after each of the sketch's draw(): one step of the world, at 60 frames a second.
   public void draw() throws Exception {
      world.step(1 / 60f, 8, 3);
      if (renderMethod != null) renderMethod.invoke(renderer, world);
   }
}
