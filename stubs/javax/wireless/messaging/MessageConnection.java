/*
 * Stand-in for the Wireless Messaging API (JSR 120) of the phone, which no registry serves:
 * only the members that the app calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * A connection that sends messages, opened with Connector.open("sms://" + number).
 */
public interface MessageConnection extends Connection {

	/**
	 * Type of a TextMessage for newMessage.
	 */
	String TEXT_MESSAGE = "text";

	/**
	 * Make an empty message of the given type for this connection's address.
	 * @param type
	 * @return Message
	 */
	Message newMessage(String type);

	/**
	 * Send a message.
	 * @param msg
	 * @throws IOException when it cannot be sent
	 */
	void send(Message msg) throws IOException;
}
