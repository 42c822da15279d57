// Stand-in for the Symantec Visual Cafe library (not served by any registry):
// a status field that shows its text; the bevel, padding, inset and border setters that the callers use.
package symantec.itools.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.beans.PropertyVetoException;

public class StatusBar extends Canvas {
	String text = "";
	int bevelStyle, iPadTop, iPadBottom, paddingTop, paddingBottom, paddingLeft, paddingRight;
	Color borderColor = Color.gray;

	public void setStatusText(String text) throws PropertyVetoException {
		this.text = text == null ? "" : text;
		repaint();
	}
	public void clear() {
		text = "";
		repaint();
	}
	public void setBevelStyle(int style) throws PropertyVetoException { bevelStyle = style; }
	public void setIPadTop(int pad) throws PropertyVetoException { iPadTop = pad; }
	public void setIPadBottom(int pad) throws PropertyVetoException { iPadBottom = pad; }
	public void setPaddingTop(int pad) throws PropertyVetoException { paddingTop = pad; }
	public void setPaddingBottom(int pad) throws PropertyVetoException { paddingBottom = pad; }
	public void setPaddingLeft(int pad) throws PropertyVetoException { paddingLeft = pad; }
	public void setPaddingRight(int pad) throws PropertyVetoException { paddingRight = pad; }
	public void setBorderColor(Color color) throws PropertyVetoException { borderColor = color; }

	public void paint(Graphics g) {
		int w = getSize().width - paddingLeft - paddingRight - 1;
		int h = getSize().height - paddingTop - paddingBottom - 1;
		g.setColor(borderColor);
		g.drawRect(paddingLeft, paddingTop, w, h);
		g.setColor(getForeground());
		int top = paddingTop + iPadTop;
		int base = top + (h - iPadTop - iPadBottom + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2;
		g.drawString(text, paddingLeft + 3, base);
	}
}
