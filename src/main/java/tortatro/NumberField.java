/*
 * Keeps a decimal number as a digit string with a length cap, and supports typing a digit,
 * stepping the value by a delta, and reading or setting it as an int. drawField paints the prompt
 * followed by a framed box holding the digits.
 */
package tortatro;

import javax.microedition.lcdui.Graphics;

/**
 * 数字输入框类
 */
public final class NumberField
{
  /**
   * Always holds a string that Integer.parseInt accepts. It starts at "0".
   */
  public String digits = "0";  // 数字字符串
  private int maxLength;         // 最大长度

  public NumberField(int maxLength)
  {
    this.maxLength = maxLength;
  }

  public final void drawField(Graphics g, String prompt, int x, int y, boolean active)
  {
    // The box starts to the right of the prompt, offset by the prompt's character count times
    // StringUtil.charWidth.
    int promptWidth = prompt.length() * StringUtil.charWidth;

    g.setColor(0);
    // This black 72x22 rectangle sits one pixel outside the 70x20 fill, so it shows as a frame
    // around it.
    g.fillRect(x + 9 + promptWidth, y - 1, 72, 22);
    if (!active)
    {
      g.setColor(7373166);
    }
    else
    {
      g.setColor(16777215);
    }
    g.fillRect(x + 10 + promptWidth, y, 70, 20);

    g.setColor(0);
    // Anchor 20 is Graphics.TOP | LEFT.
    g.drawString(this.digits, x + 15 + promptWidth, y, 20);

    StringUtil.drawColoredText(g, 65535, 0, prompt, x, y, 20);
  }

  public final void appendDigit(int digit, int maxValue)
  {
    if (this.digits.length() < this.maxLength)
      if (this.digits.equals("0"))
      {
        if (Integer.parseInt(new StringBuffer(this.digits).append(digit).toString()) > maxValue)
        {
          this.digits = String.valueOf(maxValue);
          return;
        }
        this.digits = String.valueOf(digit);
      }
      else
      {
        if (Integer.parseInt(new StringBuffer(this.digits).append(digit).toString()) > maxValue)
        {
          this.digits = String.valueOf(maxValue);
          MessageBox.show("您刚才输入的数字超过了上限");
          return;
        }
        this.digits = new StringBuffer(this.digits).append(digit).toString();
      }
  }

  public final void adjustValue(int delta, int maxValue, int minValue)
  {
    // For example, 95 with a delta of +10, a maximum of 100 and a minimum of 1 gives 100.
    int value = Integer.parseInt(this.digits);
    value += delta;
    if (value > maxValue)
      value = maxValue;
    // The result is clamped to minValue..maxValue.
    if (value < minValue) value = minValue;
    this.digits = String.valueOf(value);
  }
  public final int getValue()
  {
    return Integer.parseInt(this.digits);
  }
  public final void setValue(int value)
  {
    this.digits = String.valueOf(value);
  }
}
