/*
 * Stand-in for the phone's SMS network. MicroEmulator opens each "sms://" connection with this
 * class. A message is delivered by appending a line, its address and its text, to the outbox file
 * that the system property sms.outbox names. With no outbox (the property unset, or the file cannot
 * be written) send throws IOException, as on a phone without network.
 */
package org.microemu.cldc.sms;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Opens message connections for the "sms" scheme.
 */
public class Connection implements ClosedConnection {

	/**
	 * Open a connection to the address in the name, such as "sms://+15555550100".
	 * @param name
	 * @return MessageConnection
	 */
	public javax.microedition.io.Connection open(String name) throws IOException {
		return new SmsConnection(name);
	}

	/**
	 * A text message.
	 */
	private static class Text implements TextMessage {

		private String text;

		public void setPayloadText(String data) {
			text = data;
		}
	}

	/**
	 * A connection that delivers to the outbox.
	 */
	private static class SmsConnection implements MessageConnection {

		private final String address;

		SmsConnection(String address) {
			this.address = address;
		}

		public Message newMessage(String type) {
			return new Text();
		}

		public void send(Message msg) throws IOException {
			String outbox = System.getProperty("sms.outbox");
			if (outbox == null) {
				throw new IOException("no network: sms.outbox is not set");
			}
			try (Writer out = new FileWriter(outbox, true)) {
				out.write(address + " " + ((Text) msg).text + "\n");
			}
		}

		public void close() {
		}
	}
}
