/*
 * Starts a server on port 2000 and a peer that opens only the window and presses Connect, relying
 * on the window's own field values to reach this server; the file the server sends must then
 * appear in the peer's folder.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ConnectClientTest {
	@Test
	public void klientftpConnectsToTheHostAndPortInTheFields() throws Exception {
		JFtp server = Gui.server(2000);
		File dir = new File("connect");
		// The peer's window alone, its fields 127.0.0.1 and 2000, then Connect and Klientftp.
		Process peer = Peer.start(dir, "-Dpress=Connect", "Peer", "3");
		try {
			Gui.accepted(1);
			File sent = Gui.file("hej");
			Gui.browse(server, sent);
			Gui.send(server);
			// The dialog must have been answered before the saved file is read.
			Peer.printed(dir, "File Mottagen!");
			assertEquals("hej", Files.readString(new File(dir, sent.getName()).toPath()));
		} finally {
			peer.destroy();
		}
	}
}
