/*
 * Opens the window alone and starts a server through Connect with "Serverftp": a non-numeric port
 * field ends in a NumberFormatException with the title unchanged, while port 80 still leaves a
 * server listening that a client on port 2000 reaches and that saves the client's file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ConnectServerTest {
	@Test
	public void serverftpListensOnAtLeast2000AndSavesWhatAClientSends() throws Exception {
		Throwable[] thrown = new Throwable[1];
		// The exception is thrown on another thread, so only the default handler records it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown[0] = e);
		// Console choice 3 opens only the window.
		System.setIn(new ByteArrayInputStream("3\n".getBytes()));
		JFtp.main(new String[0]);
		JFtp window = Gui.window(1);
		Gui.field(window, 3).setText("tjugo");
		Gui.press(window.getContentPane(), "Connect");
		Gui.answer("Input", "OK", "Serverftp");
		Gui.await(() -> thrown[0]);
		assertTrue(thrown[0] instanceof NumberFormatException);
		assertEquals("Args ftp klient/Server", window.getTitle());

		Gui.field(window, 3).setText("80");
		Gui.press(window.getContentPane(), "Connect");
		Gui.answer("Input", "OK", "Serverftp");
		Gui.listening();
		assertEquals("Server-ftp", window.getTitle());
		// The field said 80, yet the client connects on 2000, which is what the test name calls at
		// least 2000.
		JFtp client = Gui.client(2000);
		File sent = Gui.file("hej");
		Gui.browse(client, sent);
		Gui.send(client);
		Gui.answer("Recieve Confirm", "Yes");
		Gui.answer("Confirmation", "OK");
		assertEquals("hej", Files.readString(new File(sent.getName()).toPath()));
	}
}
