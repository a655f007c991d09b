/*
 * A Processing sketch in which a square body, chained to four fixed points, springs back toward
 * the middle of a gray disc and can be dragged with the mouse, while a bird hovers and then flies
 * at it. Each frame, draw() paints the scene, then moves, heals and draws the square, draws and
 * expires the floating "nom" texts, and moves and draws the bird. The inner classes share the
 * sketch's p, b, noms and showVictory fields. A bite lowers the liver value, and an empty liver
 * sends the bird back to hovering with a scrolling victory banner. Healing then refills the liver
 * and restarts the bird's wait.
 */
import java.util.HashSet;
import java.util.Iterator;

import processing.core.PApplet;

public class prometheus extends PApplet {

  private final void initFields() {
    this.p = new prom();
    this.b = new bird();
    // Starting at -200 keeps the banner inside draw()'s drawing window but off the left edge until
    // it falls below -300.
    this.showVictory = -200;
    noms = new HashSet();
  }

  public prometheus() {
    initFields();
  }

  prom p;
  bird b;
  float showVictory;
  
  HashSet noms;
  
  class nom {
    
    float x, y;
    float bright;
    nom(float x1, float y1) {
      x = x1; y = y1;
      bright = 255;
    }
    
    // returns true once the text has fully faded out
    public boolean draw() {
      fill(255, 255, 255, bright);
      text("nom", x, y);
      
      y -= .2f;
      // Fading by 5 from 255, a nom reports itself finished on its 51st draw.
      bright -= 5;
      
      return bright <= 0;
    }
    
  }

  class prom {
    final prometheus outer;
    
    prom() {
      outer = prometheus.this;
      init();
      sz = 30;
    }
    
    private final void init() {
	    liver = 100;
    }
	  
	
    boolean held;
    float x, y;
    float sz;
    
    float offx, offy;
    
    float xs, ys;
    
    float liver;
    float bloody;
    
    public void draw() {
      outer.stroke(0);
      outer.strokeWeight(2);
      outer.fill(128, 128, 0);
      outer.rectMode(CENTER);
      
      // Four lines run from fixed anchor points to the body's corners, so the body looks chained
      // wherever it is.
      outer.line(50, 50, x-sz/2, y-sz/2);
      outer.line(100, 50, x+sz/2, y-sz/2);
      
      outer.line(50, 100, x-sz/2, y+sz/2);
      outer.line(100, 100, x+sz/2, y+sz/2);
      
      // Body
      outer.rect(x, y, sz, sz);

      outer.noStroke();
      outer.fill(128, 0, 0, bloody);
      outer.rect(x, y, 5, 5);
    }
    
    public void bite() {
      liver -= 30;
      bloody = 255;
    }
    
    public void heal() {
      // Healing starts only once the liver is empty: the stain fades by 0.6 a frame from 255,
      // which takes about 425 frames, then the liver refills and the bird waits 200 more frames.
      if (liver <= 0) {
        bloody -= .6f;
        if (bloody <= 0) {
          liver = 100;
          b.wait = 200;
        }
      }
    }
    
    public void move() {
      if (!held) {
        // Speed grows toward the centre outside a small dead zone (75 to 76 in x, 74 to 76 in y),
        // and friction damps it so the body settles.
        if (x < 75) xs += .4f;
        else if (x > 76) xs -= .4f;
        
        if (y < 74) ys += .4f;
        else if (y > 76) ys -= .4f;
        
        // friction
        xs *= .9f;
        ys *= .9f;
        
        x += xs;
        y += ys;
      }
      else {
        xs = 0;
        ys = 0;
      }
    }

    public void drawbar() {
      if (liver > 0) {
        outer.rect(43, 132, liver, 8);
      }
    }
	  
    
  }
 
  class bird {
    final prometheus outer;
    float x, y, down, w, wdir;
    int wait, mode;
    int SEEK = 1;
    int HOVER = 2;
    int EAT = 3;
    
    int dir;
    
    private final void init() {
      x = 75;
      y = 10;
      down = 5;
      w = 12;
      wdir = 1;
      
   	  dir = 1;
    }
    
    bird() {
      outer = prometheus.this;
      init();
      mode = HOVER;
      wait = 200;
    }
    
    public void move() {
      
      down += wdir;
      if (down > 10) {
        // Once settled, down bounces between -1 and 11 in steps of 2, flapping the wings.
        wdir = -2;
      }
      if (down < 0) {
        wdir = 2;
      }
      
      if (mode == SEEK) {
        if (x < p.x) {
          x += 1;
        }
        else {
          x -= 1;
        }
        
        if (y < p.y) {
          y += 1;
        }
        else {
          y -= 1;
        }
        
        // Within one pixel, each frame has a 1 in 25 chance to bite, and four bites empty the
        // liver (100, 70, 40, 10, -20).
        if (abs(x - p.x) <= 1 &&
            abs(y - p.y) <= 1) {
          if (random(25) < 1) {
            noms.add(outer.new nom(x, y));
            p.bite();
          }
        }
        
        if (p.liver <= 0) {
          
          mode = HOVER;
          showVictory = 150;
          
        }
      }
      
      if (mode == HOVER) {
        if (x > 140) {
          dir = -1;
        }
        if (x < 10) {
          dir = 1;
        }
        if (y < 10) {
          y += 1;
        }
        if (y > 10) {
          y -= 1;
        }
        x += dir;
        
        wait --;
        // The liver check keeps the bird hovering while the body heals.
        if (wait <= 0 && p.liver > 0) {
          mode = SEEK;
        }
      }
    }
    
    public void draw() {
      stroke(255);
      line(x-w, y + down, x, y);
      line(x+w, y + down, x, y);
    }
  }
  
  public void setup() {
    frameRate(60);
    size (150, 150);
    smooth();
    textFont(loadFont("Arial-Black-12.vlw"), 12);
    p.x = 75;
    p.y = 75;
  }

  public void draw() {
    background (0,0,128);
    
    stroke(0);
    strokeWeight(2);
    fill(0, 128, 0);
    rectMode(CORNER);
    rect(0, 100, 150, 75);
    fill(128, 0, 0);
    text("liver:", 10, 140);
    noStroke();
    p.drawbar();
    
    stroke(0);
    strokeWeight(2);
    fill(128);
    ellipse(75, 75, 100, 100);
    
    p.move();
    p.heal();
    p.draw();
    
    // An explicit iterator lets faded noms be removed during the loop.
    for (Iterator it = noms.iterator(); it.hasNext(); ) {
      nom obj = (nom)it.next();
      if (obj.draw()) {
        it.remove();
      }
    }
    
    b.move();
    b.draw();
    
    if (showVictory >= -300) {
      // Brightness flickers with showVictory % 10, which turns negative once the banner passes
      // zero.
      fill(200 + 5 * (showVictory % 10));
      
      text("EAGLE VICTORY!", showVictory, 75);
      showVictory--;
    }
  }
  
  public void mousePressed() {
    // Keeping the grab offset stops the body from jumping to centre itself on the cursor.
    if (mouseX > p.x-p.sz/2 && mouseX < p.x+p.sz/2 &&
        mouseY > p.y-p.sz/2 && mouseY < p.y+p.sz/2) {
      p.held = true;
      p.offx = mouseX - p.x;
      p.offy = mouseY - p.y;
    }
  }
  
  public void mouseDragged() {
    if (p.held) {
      p.x = mouseX - p.offx;
      p.y = mouseY - p.offy;
    }
  }
  
  public void mouseReleased() {
    // Springing resumes from zero speed, because move() cleared the speeds while the body was
    // held.
    p.held = false;
  }

  static public void main(String args[]) {
    PApplet.main(new String[] { "prometheus" });
  }
}
