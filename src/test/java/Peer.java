import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * A second user of JFtp in a JVM of its own: its arguments are the console answers, each dialog
 * it shows is printed and answered Yes or OK, and the window's button named by -Dpress is pressed
 * once main has returned.
 */
public class Peer {
	public static void main(String[] args) throws Exception {
		// The trailing newline makes the last answer a full line.
		System.setIn(new ByteArrayInputStream((String.join("\n", args) + "\n").getBytes()));
		new Thread() {
			public void run() {
				try {
					while (true) {
						// Dialogs are polled every 100 ms; answer returns only once a dialog has
						// closed, so none is answered twice.
						for (Window w : Window.getWindows())
							if (w instanceof JDialog && w.isShowing()) {
								JDialog d = (JDialog) w;
								String button = "OK";
								for (JButton b : Gui.all(d.getContentPane(), JButton.class))
									if (b.getText().equals("Yes"))
										button = "Yes";
								// This goes to out.txt, where printed looks for it.
								System.out.println(d.getTitle() + ": " + Gui.answer(d.getTitle(), button));
							}
						Thread.sleep(100);
					}
				} catch (Exception e) {
					// After any failure this thread stops, and later dialogs stay open.
					e.printStackTrace();
				}
			}
		}.start();
		JFtp.main(new String[0]);
		// The button is pressed only after main has returned.
		if (System.getProperty("press") != null)
			Gui.press(Gui.window(1).getContentPane(), System.getProperty("press"));
	}

	/** What the peer in this folder has printed, once it holds the text. */
	static String printed(File dir, String text) throws Exception {
		return Gui.await(() -> {
			try {
				String out = Files.readString(new File(dir, "out.txt").toPath());
				return out.contains(text) ? out : null;
			} catch (IOException e) {
				return null;
			}
		});
	}

	/** Starts a peer in the folder, which then holds what it receives and, in out.txt, what it prints. */
	static Process start(File dir, String... words) throws Exception {
		dir.mkdirs();
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.language=en",
				"-Dftp.dsv.su.se=127.0.0.1", "-cp", System.getProperty("peer.classpath")));
		command.addAll(Arrays.asList(words));
		// Errors go to out.txt as well, and the peer's working directory is the folder, so what it
		// receives lands there.
		return new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
				.redirectOutput(new File(dir, "out.txt")).start();
	}
}
