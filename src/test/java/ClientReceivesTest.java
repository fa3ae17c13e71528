import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ClientReceivesTest {
	@Test
	public void everyAcceptedClientIsAskedAndSavesTheFile() throws Exception {
		int port = Gui.freePort();
		JFtp server = Gui.server(port);
		File[] dirs = { new File("client1"), new File("client2") };
		Process[] peers = new Process[2];
		try {
			for (int i = 0; i < 2; i++)
				peers[i] = Peer.start(dirs[i], "Peer", "1", "127.0.0.1", "" + port);
			Gui.accepted(2);
			File sent = Gui.file("hej");
			Gui.browse(server, sent);
			Gui.send(server);
			for (File dir : dirs) {
				assertTrue(Peer.printed(dir, "File Mottagen!")
						.contains(" skickar dig denna fil: " + sent.getName() + "!\nVill du ta emot den?"));
				assertEquals("hej", Files.readString(new File(dir, sent.getName()).toPath()));
			}
		} finally {
			for (Process p : peers)
				if (p != null)
					p.destroy();
		}
	}
}
