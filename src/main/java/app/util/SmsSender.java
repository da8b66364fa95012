package app.util;

import app.canvas.RegisterCanvas;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * SmsSender
 */

public class SmsSender 
implements Runnable {

	// single instance
	private static SmsSender instance = null;

	// shows the state of the send
	private RegisterCanvas canvas = null;

	// text of the message to send
	private String message = null;

	private SmsSender(RegisterCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Return singular instance of this class.
	 * @param canvas
	 * @return SmsSender
	 */
	public static SmsSender getInstance(RegisterCanvas canvas){
		if (instance == null){
			instance = new SmsSender(canvas);
		}
		return instance;
	}

	/**
	 * Send a text message to the configured SMS number.
	 * <p>
	 * The canvas waits while a thread of its own sends, then shows the result.
	 * @param message
	 */
	public void sendMessage(String message){
		this.message = message;
		canvas.setSmsStatus(RegisterCanvas.SMS_WAITING);
		new Thread(this).start();
	}


	// ==========================================================================
	// Runnable Methods
	// ==========================================================================

	/**
	 * Send the message, then set the canvas to SMS_OK, or SMS_ERROR when the send fails.
	 */
	public void run(){
		try {
			String address = "sms://" + Configuration.getInstance().getProperty("sms.number");
			MessageConnection connection = (MessageConnection) Connector.open(address);
			TextMessage sms = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			sms.setPayloadText(message);
			connection.send(sms);
			connection.close();
			canvas.setSmsStatus(RegisterCanvas.SMS_OK);
		}
		catch(Exception e){
			e.printStackTrace();
			canvas.setSmsStatus(RegisterCanvas.SMS_ERROR);
		}
	}
}
