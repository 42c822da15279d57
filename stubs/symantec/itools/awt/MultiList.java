// Stand-in for the Symantec Visual Cafe library (not served by any registry):
// a multi-column list with headings and text cells, kept in a Matrix and shown with scroll bars.
package symantec.itools.awt;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.beans.PropertyVetoException;

public class MultiList extends Panel implements AdjustmentListener {
	String[] headings = new String[0];
	Matrix cells = new Matrix();
	Font headingFont, cellFont;
	Scrollbar vertical = new Scrollbar(Scrollbar.VERTICAL);
	Scrollbar horizontal = new Scrollbar(Scrollbar.HORIZONTAL);
	Canvas view = new Canvas() {
		public void paint(Graphics g) { paintList(g); }
	};

	public MultiList() {
		setLayout(new BorderLayout());
		add("Center", view);
		add("East", vertical);
		add("South", horizontal);
		vertical.addAdjustmentListener(this);
		horizontal.addAdjustmentListener(this);
	}
	public void setNumberOfCols(int n) throws PropertyVetoException {
		headings = new String[n];
		view.repaint();
	}
	public void setHeading(String heading, int col) throws PropertyVetoException {
		headings[col] = heading;
		view.repaint();
	}
	public void setHeadingFont(Font font) throws PropertyVetoException { headingFont = font; }
	public void setCellFont(Font font) throws PropertyVetoException { cellFont = font; }
	public void addTextCell(int row, int col, String text) {
		synchronized (cells) {
			cells.updateElement(row, col, text);
		}
		view.repaint();
	}
	public void adjustmentValueChanged(AdjustmentEvent e) { view.repaint(); }

	void paintList(Graphics g) {
		Font hf = headingFont != null ? headingFont : getFont();
		Font cf = cellFont != null ? cellFont : getFont();
		FontMetrics hm = g.getFontMetrics(hf), cm = g.getFontMetrics(cf);
		int h = Math.max(hm.getHeight(), cm.getHeight()) + 2;
		synchronized (cells) {
			int cols = headings.length;
			int[] x = new int[cols + 1];
			for (int c = 0; c < headings.length; c++)
				if (headings[c] != null) x[c + 1] = hm.stringWidth(headings[c]);
			for (MatrixEnumeration en = cells.elements(); en.hasMoreElements(); ) {
				Object o = en.nextElement();
				if (o != null && en.currCol() < cols) x[en.currCol() + 1] = Math.max(x[en.currCol() + 1], cm.stringWidth(o.toString()));
			}
			for (int c = 1; c <= cols; c++) x[c] += x[c - 1] + 8;
			int rows = cells.rows(), shown = Math.max(1, view.getSize().height / h - 1);
			vertical.setValues(Math.min(vertical.getValue(), Math.max(0, rows - shown)), shown, 0, Math.max(rows, shown));
			horizontal.setValues(horizontal.getValue(), view.getSize().width, 0, Math.max(x[cols], view.getSize().width));
			int left = 4 - horizontal.getValue(), top = vertical.getValue();
			g.setFont(hf);
			for (int c = 0; c < headings.length; c++)
				if (headings[c] != null) g.drawString(headings[c], left + x[c], hm.getAscent() + 1);
			g.drawLine(0, h, view.getSize().width, h);
			g.setFont(cf);
			for (MatrixEnumeration en = cells.elements(); en.hasMoreElements(); ) {
				Object o = en.nextElement();
				int r = en.currRow() - top;
				if (o != null && en.currCol() < cols && r >= 0 && r < shown)
					g.drawString(o.toString(), left + x[en.currCol()], (r + 1) * h + cm.getAscent() + 1);
			}
		}
	}
}
