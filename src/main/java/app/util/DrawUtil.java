package app.util;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * DrawUtil
 */

public class DrawUtil {
	
	// singular instance
	private static DrawUtil instance = null;
	
	// PRIVATE CONSTANTS
	private final Font FONT = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	// vars
	private Graphics graphics;
	private int width;
	private int height;
	/**
	 * This stays 0 (black) until setTextColor is called.
	 */
	private int textColor;
	
	private DrawUtil(Graphics g, int width, int height) {
		this.graphics = g;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Return singular instance
	 * @param g
	 * @param width
	 * @param height
	 * @return DrawUtil
	 */
	public static DrawUtil getInstance(Graphics g, int width, int height){
		// The first call fixes the Graphics, width and height, and the arguments of later calls
		// are ignored.
		if (instance == null){
			instance = new DrawUtil(g, width, height);
		}
		return instance;		
	}
	
	/**
	 * Set the text color.
	 * <p>
	 * @param textColor
	 */
	public void setTextColor(int textColor){
		this.textColor = textColor;
	}

	/**
	 * Draw centre text with its top at the given Y position.
	 * <p>
	 * @param text
	 * @param groundedY
	 */
	public void drawCentreText(String text, int groundedY){
		graphics.setColor(textColor);
		// The text is anchored at half the stored width, so centring follows the size given on
		// first use, not the current canvas.
		graphics.drawString(text, width/2, groundedY, Graphics.TOP|Graphics.HCENTER);
	}
}
