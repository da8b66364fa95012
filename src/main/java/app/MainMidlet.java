package app;

import app.canvas.SplashCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * This class is the main midlet.
 */

public class MainMidlet 
extends MIDlet 
implements CommandListener {

	// SplashScreen canvas
	private SplashCanvas splashCanvas = null;

	/**
	 * Construct the main midlet.
	 */
	public MainMidlet(){
	}

	/**
	 * Start the application. Shows the splash screen on a valid platform,
	 * otherwise an error form with an exit command.
	 */
	protected void startApp() throws MIDletStateChangeException {
		// startApp can run again after a pause; getInstance then returns the existing splash
		// canvas rather than building a new one.
		Display parentDisplay = Display.getDisplay(this); 
		
		// only works on Sony Ericsson phones
		if (isValidPlatform()){
			splashCanvas = SplashCanvas.getInstance(parentDisplay, this);
			parentDisplay.setCurrent(splashCanvas);
		}
		else {
			Form errorForm = new Form("Invalid Phone");
			errorForm.append("This application can only be used on a Sony Ericsson Phone.");
			errorForm.addCommand(new Command("Exit", Command.EXIT, 0));
			errorForm.setCommandListener(this);
			parentDisplay.setCurrent(errorForm);
		}
	}

	/**
	 * Pause the application.
	 */
	protected void pauseApp() {
	}

	/**
	 * Destroy the application.
	 * @param unconditional
	 */
	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		notifyDestroyed();
	}

	/**
	 * Stop the app.
	 */
	public void stopApp(){
		// Any exception raised while shutting down is swallowed, so callers such as the key
		// handlers never see it.
		try {
			destroyApp(true);
			notifyDestroyed();
		}
		catch(Exception e){
			// do nothing
		}
	}


	// ==========================================================================
	// CommandListener Methods
	// ==========================================================================

	/** 
	 * Respond to Commands.
	 * @param command The Command that was activated.
	 * @param displayable Displayable.
	 */
	public void commandAction(Command command, Displayable displayable) {
		// Only EXIT-type commands are handled, and the error form carries only that one.
		if (command.getCommandType() == Command.EXIT){
			stopApp();
		}
	}


	// ==========================================================================
	// PRIVATE METHODS
	// ==========================================================================

	/**
	 * Check the phone is valid. 
	 * Must be a Sony Ericsson platform.
	 * @return boolean
	 */
	private boolean isValidPlatform(){
		// The platform counts as valid only if microedition.platform contains the vendor substring
		// below, and the match is case-sensitive.
		boolean valid = true;
		
		String platform = System.getProperty("microedition.platform");
		if (platform.indexOf("SonyEricsson") < 0){
			// not a Sony Ericsson platform
			valid = false;
		}		
		
		return valid;
	}

}
