/*
 * Refuses a file on the server, checks the message shown, sends again, and checks that nothing was
 * saved until the second offer is accepted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ServerReceivesTest {
	@Test
	public void refusedFileIsNotSavedAndTheNextIsOffered() throws Exception {
		JFtp client = Gui.connected();
		File sent = Gui.file("hej");
		File saved = new File(sent.getName());
		Gui.browse(client, sent);
		Gui.send(client);
		assertTrue(Gui.answer("Recieve Confirm", "No")
				.endsWith(" is sending you " + sent.getName() + "!\nDo you want to recieve it?"));
		Gui.send(client);
		// Waiting for the second offer first means the check below runs only after the refused
		// offer was fully handled.
		Gui.dialog("Recieve Confirm");
		assertFalse(saved.exists());
		Gui.answer("Recieve Confirm", "Yes");
		Gui.answer("Confirmation", "OK");
		assertEquals("hej", Files.readString(saved.toPath()));
	}
}
