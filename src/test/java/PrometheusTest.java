/*
 * Tests the prometheus sketch without a window by building a 150 by 150 primary Java2D surface,
 * running setup once, then calling draw between beginDraw and endDraw for each frame. Mouse
 * helpers set mouseX and mouseY before calling the handler, because the sketch reads the position
 * from those fields. The assertions read pixel colours and the sketch's public state: the figure
 * p, the eagle b, the noms collection and showVictory.
 */
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;

import processing.core.PGraphicsJava2D;

/** Drives the sketch frame by frame on its own primary surface, as its animation thread would. */
public class PrometheusTest {

  prometheus s;

  @Before
  public void start() {
    s = new prometheus();
    PGraphicsJava2D g = new PGraphicsJava2D();
    g.setParent(s);
    g.setPrimary(true);
    g.setSize(150, 150);
    s.g = g;
    s.width = 150;
    s.height = 150;
    // Fixes the random sequence so the frame counts and positions asserted below repeat on each
    // run.
    s.randomSeed(1);
    // Setup is wrapped like a frame so its drawing goes to an open surface.
    g.beginDraw();
    s.setup();
    g.endDraw();
  }

  void frames(int n) {
    for (int i = 0; i < n; i++) {
      s.g.beginDraw();
      s.draw();
      s.g.endDraw();
    }
  }

  void framesUntil(BooleanSupplier done) {
    for (int i = 0; !done.getAsBoolean(); i++) {
      // The 5000 frame cap makes a condition that never arrives fail the test instead of hanging
      // it.
      assertTrue("gave up waiting", i < 5000);
      frames(1);
    }
  }

  void press(int x, int y) {
    s.mouseX = x;
    s.mouseY = y;
    s.mousePressed();
  }

  void drag(int x, int y) {
    s.mouseX = x;
    s.mouseY = y;
    s.mouseDragged();
  }

  int pixel(int x, int y) {
    // Masks off alpha so colours compare as 0xRRGGBB.
    return s.g.get(x, y) & 0xffffff;
  }

  boolean bannerShows() {
    // Rows 62 to 78 hold the banner, and a pixel with all three channels above 150 counts as its
    // light text.
    for (int y = 62; y <= 78; y++) {
      for (int x = 0; x < 150; x++) {
        int c = pixel(x, y);
        if ((c >> 16 & 255) > 150 && (c >> 8 & 255) > 150 && (c & 255) > 150) return true;
      }
    }
    return false;
  }

  @Test
  public void startDrawsTheScene() {
    frames(1);
    assertEquals(0x000080, pixel(5, 5));
    assertEquals(0x808080, pixel(75, 40));
    assertEquals(0x808000, pixel(70, 70));
    assertEquals(100, s.p.liver, 0);
    assertEquals(0x800000, pixel(141, 136));
    assertEquals(0x008000, pixel(146, 136));
    assertEquals(s.b.HOVER, s.b.mode);
    assertEquals(10, s.b.y, 1);
  }

  @Test
  public void dragKeepsTheGrabPointAndReleaseLetsGo() {
    // The figure starts at 75,75, so grabbing at 80,70 keeps an offset of -5,+5, and dragging to
    // 30,40 gives 25,45.
    press(80, 70);
    drag(30, 40);
    assertEquals(25, s.p.x, 0);
    assertEquals(45, s.p.y, 0);
    s.mouseReleased();
    assertFalse(s.p.held);
  }

  @Test
  public void pressOutsideGrabsNothing() {
    press(100, 100);
    drag(30, 40);
    assertFalse(s.p.held);
    assertEquals(75, s.p.x, 0);
    assertEquals(75, s.p.y, 0);
  }

  @Test
  public void releasedHeSpringsBackToTheRock() {
    press(75, 75);
    drag(20, 130);
    frames(30);
    assertEquals(20, s.p.x, 0);
    assertEquals(130, s.p.y, 0);
    s.mouseReleased();
    frames(300);
    assertEquals(75.5, s.p.x, 1);
    assertEquals(75, s.p.y, 1);
  }

  @Test
  public void eagleHuntsHimWhereHeIsHeldAndBites() {
    press(75, 75);
    drag(30, 90);
    // The eagle hovers for 199 frames and switches to SEEK on the 200th, then steps one pixel
    // closer in x and one down in y each frame.
    frames(199);
    assertEquals(s.b.HOVER, s.b.mode);
    frames(1);
    assertEquals(s.b.SEEK, s.b.mode);
    float dx = Math.abs(s.b.x - 30), by = s.b.y;
    frames(1);
    assertEquals(dx - 1, Math.abs(s.b.x - 30), 0);
    assertEquals(by + 1, s.b.y, 0);
    framesUntil(() -> s.p.liver < 100);
    // One bite takes 30 from 100 and leaves a single nom at the held spot, which rises for 50
    // frames and is gone on the 51st.
    assertEquals(70, s.p.liver, 0);
    assertEquals(255, s.p.bloody, 0);
    assertEquals(1, s.noms.size());
    prometheus.nom bite = (prometheus.nom) s.noms.iterator().next();
    assertEquals(30, bite.x, 1);
    assertEquals(90, bite.y, 1);
    frames(50);
    assertTrue(s.noms.contains(bite));
    assertTrue(bite.y < 90 - 1);
    frames(1);
    assertFalse(s.noms.contains(bite));
  }

  @Test
  public void fourthBiteIsEagleVictory() {
    framesUntil(() -> s.p.liver <= 0);
    // Four bites of 30 take 100 down to -20.
    assertEquals(-20, s.p.liver, 0);
    assertEquals(s.b.HOVER, s.b.mode);
    assertEquals(149, s.showVictory, 0);
    frames(1);
    assertEquals(0x008000, pixel(50, 136));
    framesUntil(() -> s.showVictory < 20);
    assertTrue(bannerShows());
    assertEquals(10, s.b.y, 0);
    framesUntil(() -> s.showVictory < -300);
    frames(1);
    assertFalse(bannerShows());
  }

  @Test
  public void liverRegrowsAndTheHuntBeginsAgain() {
    framesUntil(() -> s.p.liver <= 0);
    framesUntil(() -> {
      assertEquals("no hunt while the liver is empty", s.b.HOVER, s.b.mode);
      return s.p.liver > 0;
    });
    assertEquals(100, s.p.liver, 0);
    assertTrue(s.p.bloody <= 0);
    frames(198);
    assertEquals(0x800000, pixel(141, 136));
    assertEquals(s.b.HOVER, s.b.mode);
    frames(1);
    assertEquals(s.b.SEEK, s.b.mode);
  }
}
