/*
 * Starts a server in this JVM and three peer JVMs as its clients, stops the first peer, then sends
 * a file from the server and checks that each of the two peers still running printed the offer
 * dialog and saved the file's text in its own folder.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ClientReceivesTest {
	@Test
	public void everyClientStillConnectedIsAskedAndSavesTheFile() throws Exception {
		int port = Gui.freePort();
		JFtp server = Gui.server(port);
		File[] dirs = { new File("client1"), new File("client2"), new File("client3") };
		Process[] peers = new Process[3];
		try {
			for (int i = 0; i < 3; i++) {
				peers[i] = Peer.start(dirs[i], "Peer", "1", "127.0.0.1", "" + port);
				// Each peer is started only after the previous one is accepted, so peers[0] is the
				// first client accepted.
				Gui.accepted(i + 1);
			}
			peers[0].destroy(); // the first client accepted leaves
			// Waiting for the exit makes sure the first client is gone before the send.
			peers[0].waitFor();
			File sent = Gui.file("hej");
			Gui.browse(server, sent);
			Gui.send(server);
			for (int i = 1; i < 3; i++) {
				assertTrue(Peer.printed(dirs[i], "File Mottagen!")
						.contains(" skickar dig denna fil: " + sent.getName() + "!\nVill du ta emot den?"));
				// A peer's working directory is its folder, so the file is saved there under the
				// sent file's name.
				assertEquals("hej", Files.readString(new File(dirs[i], sent.getName()).toPath()));
			}
		} finally {
			// Peers are destroyed even when an assertion fails; a slot stays null if starting it
			// threw.
			for (Process p : peers)
				if (p != null)
					p.destroy();
		}
	}
}
