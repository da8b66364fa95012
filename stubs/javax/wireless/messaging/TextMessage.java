/*
 * Stand-in for the Wireless Messaging API (JSR 120) of the phone, which no registry serves:
 * only the members that the app calls.
 */
package javax.wireless.messaging;

/**
 * A message that carries text.
 */
public interface TextMessage extends Message {

	/**
	 * Set the text of the message.
	 * @param data
	 */
	void setPayloadText(String data);
}
