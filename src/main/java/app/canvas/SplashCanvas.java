package app.canvas;

import app.MainMidlet;
import app.util.Configuration;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * SplashCanvas
 */

public class SplashCanvas 
	extends GameCanvas {

	// single instance
	private static SplashCanvas instance = null;

	// general 
    private Display parentDisplay = null;
    private MainMidlet midlet = null;
    
    // images
    private Image splashImage = null;
    
    /**
     * @param parentDisplay
     * @param midlet
     */
    private SplashCanvas(Display parentDisplay, MainMidlet midlet) {
    	// Passing false lets key presses reach keyPressed.
    	super(false);
        // Set before init so the size in the image path is the full-screen size.
        this.setFullScreenMode(true);
        this.parentDisplay = parentDisplay;
        this.midlet = midlet;

        init();
    }

    /**
     * Return singular instance of this class.
     * @param display
     * @return SplashCanvas
     */
    public static SplashCanvas getInstance(Display display, MainMidlet midlet){
    	if (instance == null){
    		instance = new SplashCanvas(display, midlet);
    	}
    	return instance;
    }

    /**
     * Draw the canvas fresh.
     * @param g Graphics
     */
    public void paint(Graphics g) {

    	// paint background, unless the image failed to load
    	if (splashImage != null){
    		g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    	}
    	
    }

	
    // ==========================================================================
    // KEY PRESSED
    // ==========================================================================
    
    /**
     * Respond to key activation.
     * <p>
     * Soft key -6 continues to registration, soft key -7 exits.
     */
    protected void keyPressed(int keyCode){
    	if(keyCode == -6){
    		// The first press builds RegisterCanvas, which may send the registration SMS. Later
    		// presses reuse that instance and only switch the screen.
    		parentDisplay.setCurrent(RegisterCanvas.getInstance(parentDisplay, midlet));
    	}
    	
    	// This exits from the splash screen without registering.
    	if(keyCode == -7){
    		midlet.stopApp();
    	}
    }
    
    
    // ==========================================================================
    // PRIVATE METHODS
    // ==========================================================================
    
    /**
     * Setup the images.
     */
    private void init(){
    	// If loading fails, the trace is printed and splashImage stays null.
    	try {
    		
    		// get Configuration
    		Configuration config = Configuration.getInstance();
    		
    		// get path
    		String path = config.getProperty("app.image.path") 
						+ this.getWidth() + "x" + this.getHeight() + "/";
    		
    		
    		// Splash
    		splashImage = Image.createImage(path + config.getProperty("image.splash"));
    		
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}	
    }

}
