package tortatro;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DrawHelper {
   Graphics g;

   // The anchor argument is ignored; regions are always drawn with anchor 20 (TOP | LEFT).
   public void drawRegion(Image src, int x_src, int y_src, int width, int height, int trans, int x_dest, int y_dest, int anchor) {
      // Any exception from the draw is logged and swallowed, so one bad region does not abort the
      // rest of the paint.
      try {
         this.g.drawRegion(src, x_src, y_src, width, height, trans, x_dest, y_dest, 20);
      } catch (Exception e) {
         InputForm.logError("绘制精灵出错", e);
      }

   }

   public void setGraphics(Graphics graphics) {
      this.g = graphics;
   }
}
