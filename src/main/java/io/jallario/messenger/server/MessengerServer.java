/*
 * Binds a server socket to the given port on construction and closes it on shutdown; a failed bind
 * is only printed, leaving the socket null.
 */
package io.jallario.messenger.server;

import java.io.IOException;
import java.net.ServerSocket;

public class MessengerServer {

	private ServerSocket socket;
	
	public MessengerServer(int port){
		try {
			// Binding happens immediately, so a port already in use fails here rather than later.
			socket = new ServerSocket(port);
			System.out.println("[Messenger] Internal server started on port " + port);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void shutdown() throws InterruptedException{
		// The socket stays null when it could not be opened
		if (socket != null && !socket.isClosed()) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
