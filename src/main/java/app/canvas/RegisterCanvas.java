package app.canvas;

import app.MainMidlet;
import app.util.Configuration;
import app.util.RegistrationMgr;
import app.util.SmsSender;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * RegisterCanvas
 */

public class RegisterCanvas 
extends GameCanvas {

	// single instance
	private static RegisterCanvas instance = null;

	private Display parentDisplay = null;
	private MainMidlet midlet = null;

	// config
	private Configuration config = Configuration.getInstance();

	// Status Images
	private Image errorImage = null;
	private Image waitImage = null;
	private Image thankyouImage = null;

	// ==========================================================================
	// STATES
	// ==========================================================================

	private int smsStatus = SMS_WAITING;

	/**
	 * smsStatus must hold one of these values, because paint draws nothing for any other.
	 */
	public final static int SMS_WAITING = 0;
	public final static int SMS_OK = 1;
	public final static int SMS_ERROR = 2;	


	/**
	 * @param parentDisplay
	 * @param midlet
	 */
	private RegisterCanvas(Display parentDisplay, MainMidlet midlet) {
		// Passing false keeps key events flowing to keyPressed, which drives retry and exit.
		super(false);
		// Full screen must be set before init so getWidth and getHeight return the full size used
		// in the image folder name.
		this.setFullScreenMode(true);
		this.parentDisplay = parentDisplay;
		this.midlet = midlet;

		init();

		// Building the canvas sends the registration SMS at once unless a record already exists.
		// Since getInstance builds it only once, later calls never resend.
		if (!RegistrationMgr.getInstance().isPhoneRegistered()){
			registerPhone();
		}
		else {
			smsStatus = SMS_OK;
		}
	}

	/**
	 * Return singular instance of this class.
	 * @param display
	 * @return RegisterCanvas
	 */
	public static RegisterCanvas getInstance(Display display, MainMidlet midlet){
		if (instance == null){
			instance = new RegisterCanvas(display, midlet);
		}
		return instance;
	}

	/**
	 * Draw the canvas fresh.
	 * @param g Graphics
	 */
	public void paint(Graphics g) {

		// Status Area
		// An image that failed to load is left undrawn.
		if (smsStatus == SMS_WAITING && waitImage != null){
			g.drawImage(waitImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		else if (smsStatus == SMS_ERROR && errorImage != null){
			g.drawImage(errorImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		else if (smsStatus == SMS_OK && thankyouImage != null){
			g.drawImage(thankyouImage, 0, 0, Graphics.TOP | Graphics.LEFT);			
		}

	}


	// ==========================================================================
	// KEY PRESSED
	// ==========================================================================

	/**
	 * Respond to key activation.
	 * <p>
	 * Soft key -6 retries after an error, soft key -7 exits.
	 */
	protected void keyPressed(int keyCode){

		// Retry is accepted only in the error state, so this key cannot start a second send while
		// one is waiting or done.
		if (smsStatus == SMS_ERROR && keyCode == -6){
			registerPhone();
		}
		else if (keyCode == -7){
			midlet.stopApp();
		}

	}


	// ==========================================================================
	// SETTER
	// ==========================================================================

	/**
	 * Set SMS Status. 
	 * <p>
	 * @param smsStatus
	 */
	public void setSmsStatus(int smsStatus){
		this.smsStatus = smsStatus;

		// Storing the record makes later launches skip sending and show the thank-you image.
		if (this.smsStatus == SMS_OK){
			RegistrationMgr.getInstance().addRegistration();
		}

		// repaint or state will not be changed in GUI
		paint(this.getGraphics());
		// getGraphics draws into the off-screen buffer, and flushGraphics copies that buffer to
		// the screen.
		this.flushGraphics();
	}


	// ==========================================================================
	// PRIVATE METHODS
	// ==========================================================================

	/**
	 * Registrer the phone.
	 */
	
	private void registerPhone() {

		// Non-digit characters in the property are dropped before the checksum.
		String imei = getImei(System.getProperty("com.sonyericsson.imei"));
		
		String platform  = System.getProperty("microedition.platform");
		int checkSum = getCheckSum(imei);

		// For digits "12" the body is "SERIP 12,5," followed by the platform string.
		String dataBody = "SERIP " + imei + "," + checkSum + "," + platform;

		SmsSender.getInstance(this).sendMessage(dataBody);

	}
	
	/**
	 * Compute a Luhn-style check digit over the digits of the given string.
	 * @param imei
	 * @return int
	 */
	private int getCheckSum(String imei){
		
		int sum = 0;
		int current = 0;
		int result = 0;
		char ch;
		
		// i counts from the rightmost character, so positions 0, 2 and so on are doubled. getImei
		// supplies digits only, so no position is skipped.
		for (int i = 0; i < imei.length(); i++){
			ch = imei.charAt(imei.length()-i-1);
			if (Character.isDigit(ch)){
				current = ch - '0';
				if (i % 2 == 0){
					// Doubling and then subtracting 9 for digits 5 to 9 equals summing the digits
					// of the product. For example, 7 gives 14 - 9 = 5.
					result = (2*current) - ((current/5) * 9);
				}
				else {
					result = current;
				}	
				System.out.println(current + "," + result);
				sum += result;			
			}			
		}
		
		// Gives the digit that brings the sum to a multiple of ten: 67 gives 3 and 70 gives 0. For
		// "12", 2 doubled is 4, plus 1 makes 5, so the check digit is 5.
		result = (10-((Math.abs(sum) + 10) % 10)) % 10;
		return result;
	}
	
	/**
	 * Extract the IMEI.
	 * <p>
	 * A phone without the IMEI property gives an empty string.
	 * @param imei
	 * @return String
	 */
	private String getImei(String imei){
		String result = "";
		char ch;
		for (int i = 0; imei != null && i < imei.length(); i++){
			ch = imei.charAt(i);
			if (Character.isDigit(ch)){
				result = result + String.valueOf(ch);
			}
		}
		return result;
	}

	/**
	 * Setup the images.
	 */
	private void init(){
		// Images live in a folder named after the screen size, such as "240x320/" under
		// app.image.path. On any failure the trace is printed and the remaining images stay null.
		try {

			// get path
			String path = config.getProperty("app.image.path") 
			+ this.getWidth() + "x" + this.getHeight() + "/";

			// Images
			errorImage = Image.createImage(path + config.getProperty("image.error"));
			waitImage = Image.createImage(path + config.getProperty("image.wait"));
			thankyouImage = Image.createImage(path + config.getProperty("image.thankyou"));

		}
		catch(Exception e){
			e.printStackTrace();
		}	
	}

}
