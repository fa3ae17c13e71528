/*
 * Checks the console choices: 1 opens a client window whose status names host and port, 3 opens a
 * window alone with an empty status, and a non-numeric choice throws before any window opens.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Frame;
import java.io.ByteArrayInputStream;

import org.junit.Test;

public class ConsoleStartTest {
	@Test
	public void choicesOpenServerClientOrWindowAlone() throws Exception {
		int port = Gui.freePort();
		Gui.server(port);
		// The answers are choice 1, host and port; the server is window 1, so this client is
		// window 2.
		Gui.start("1\nlocalhost\n" + port + "\n");
		JFtp client = Gui.window(2);
		Gui.accepted(1);
		assertEquals("Klient connecting to..... localhost\non port number: " + port + "\n",
				Gui.await(() -> Gui.status(client).contains("port") ? Gui.status(client) : null));
		System.setIn(new ByteArrayInputStream("3\n".getBytes()));
		JFtp.main(new String[0]);
		assertEquals("Args ftp klient/Server", Gui.window(3).getTitle());
		assertEquals("", Gui.status(Gui.window(3)));
	}

	@Test
	public void nonNumericChoiceThrowsBeforeAnyWindow() throws Exception {
		// Counting frames first lets the last assertion show that main opened none.
		int frames = Frame.getFrames().length;
		System.setIn(new ByteArrayInputStream("ett\n".getBytes()));
		try {
			JFtp.main(new String[0]);
			fail();
		} catch (NumberFormatException e) {
		}
		assertEquals(frames, Frame.getFrames().length);
	}
}
