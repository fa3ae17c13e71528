/*
 * Presses Send files on a connected client with no file chosen, then checks that no dialog shows
 * within a second and that the status names a FileNotFoundException.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JDialog;

import org.junit.Test;

public class SendTest {
	@Test
	public void withNoFileChosenNothingIsSentAndTheStatusTellsWhy() throws Exception {
		JFtp client = Gui.connected();
		Gui.press(client.getContentPane(), "Send files");
		Thread.sleep(1000);
		for (Window w : Window.getWindows())
			assertFalse(w instanceof JDialog && w.isShowing());
		assertTrue(Gui.status(client).contains("java.io.FileNotFoundException"));
	}
}
