import static org.junit.Assert.assertFalse;

import java.awt.Window;

import javax.swing.JDialog;

import org.junit.Test;

public class SendTest {
	@Test
	public void withNoFileChosenNothingIsSentOrShown() throws Exception {
		JFtp client = Gui.connected();
		Gui.press(client.getContentPane(), "Send files");
		Thread.sleep(1000);
		for (Window w : Window.getWindows())
			assertFalse(w instanceof JDialog && w.isShowing());
	}
}
