// Stand-in for the Symantec Visual Cafe library (not served by any registry):
// shows its message list, scrolled to the left by its unit every interval.
package symantec.itools.multimedia;

import java.awt.Canvas;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.beans.PropertyVetoException;

public class ScrollingText extends Canvas implements Runnable {
	String[] messages = new String[0];
	int interval = 100;
	int unit = 1;
	int offset;
	Thread thread;

	public void setScrollInterval(int interval) throws PropertyVetoException { this.interval = interval; }
	public void setScrollUnit(int unit) throws PropertyVetoException { this.unit = unit; }
	public void setMessageList(String[] messages) throws PropertyVetoException { this.messages = messages; }

	public void addNotify() {
		super.addNotify();
		thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
	}
	public void removeNotify() {
		thread = null;
		super.removeNotify();
	}
	public void run() {
		while (thread == Thread.currentThread()) {
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				return;
			}
			offset += unit;
			repaint();
		}
	}
	public void paint(Graphics g) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < messages.length; i++) text.append(messages[i]).append("   ");
		FontMetrics fm = g.getFontMetrics();
		int width = getSize().width;
		int x = width - offset % (fm.stringWidth(text.toString()) + width);
		g.drawString(text.toString(), x, (getSize().height + fm.getAscent() - fm.getDescent()) / 2);
	}
}
