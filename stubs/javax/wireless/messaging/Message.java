/*
 * Stand-in for the Wireless Messaging API (JSR 120) of the phone, which no registry serves:
 * only the members that the app calls.
 */
package javax.wireless.messaging;

/**
 * A message to send over a MessageConnection.
 */
public interface Message {
}
