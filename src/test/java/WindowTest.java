/*
 * Opens one window alone for both tests: choosing a file through Browse files fills the file
 * field, and Reset empties every field except the host along with the status.
 */
import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

public class WindowTest {
	/**
	 * Shared by both tests, so each leaves the window in a state the other must tolerate.
	 */
	static JFtp window;

	@BeforeClass
	public static void windowAlone() throws Exception {
		System.setIn(new ByteArrayInputStream("3\n".getBytes()));
		JFtp.main(new String[0]);
		window = Gui.window(1);
	}

	@Test
	public void browseSetsTheFileField() throws Exception {
		File f = Gui.file("x");
		Gui.browse(window, f);
		// Index 4 is the file field.
		assertEquals(f.getPath(), Gui.field(window, 4).getText());
	}

	@Test
	public void resetClearsAllButTheHost() throws Exception {
		// The texts are set on the event thread.
		EventQueue.invokeAndWait(() -> {
			for (int i = 0; i < 5; i++)
				Gui.field(window, i).setText("v" + i);
			Gui.all(window.getContentPane(), JTextArea.class).get(0).setText("status");
		});
		Gui.press(window.getContentPane(), "Reset");
		// press queues the click with invokeLater, so the fields are read only after the event
		// thread has handled it.
		Gui.idle();
		assertEquals("v0", Gui.field(window, 0).getText());
		for (int i = 1; i < 5; i++)
			assertEquals("", Gui.field(window, i).getText());
		assertEquals("", Gui.status(window));
	}
}
