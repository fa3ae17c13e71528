import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/** Finds the program's windows and dialogs and works them as a user would. */
class Gui {
	/**
	 * This holds what every server in this JVM prints, so accepted counts across all of them.
	 */
	static final ByteArrayOutputStream console = new ByteArrayOutputStream();

	/** Waits up to 20 seconds for a value that is not null. */
	static <T> T await(Supplier<T> value) throws InterruptedException {
		// 200 tries 100 ms apart give the 20 seconds.
		for (int t = 0; t < 200; t++) {
			T v = value.get();
			if (v != null)
				return v;
			Thread.sleep(100);
		}
		throw new AssertionError("waited in vain");
	}

	/**
	 * Depth first in component order, so the indexes used by field depend on the layout order.
	 */
	static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				found.add(type.cast(k));
			if (k instanceof Container)
				found.addAll(all((Container) k, type));
		}
		return found;
	}

	/** The n-th JFtp window opened in this JVM, counted from 1, once it is showing. */
	static JFtp window(int n) throws InterruptedException {
		return await(() -> {
			List<JFtp> w = new ArrayList<JFtp>();
			for (Frame f : Frame.getFrames())
				if (f instanceof JFtp && f.isShowing())
					w.add((JFtp) f);
			return w.size() >= n ? w.get(n - 1) : null;
		});
	}

	/** 0 host, 1 user, 2 password, 3 port, 4 file. */
	static JTextField field(JFtp w, int i) {
		return all(w.getContentPane(), JTextField.class).get(i);
	}

	static String status(JFtp w) {
		return all(w.getContentPane(), JTextArea.class).get(0).getText();
	}

	/** Runs JFtp.main on a thread of its own with these console answers. */
	static void start(String answers) {
		// The answers are set before the thread starts, so main reads them from System.in.
		System.setIn(new ByteArrayInputStream(answers.getBytes()));
		new Thread() {
			public void run() {
				try {
					JFtp.main(new String[0]);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}.start();
	}

	/** The first window of this JVM, a server on the port once it accepts; what it prints goes to console. */
	static JFtp server(int port) throws InterruptedException {
		// Output is redirected before the server starts, so nothing it prints is missed.
		System.setOut(new PrintStream(console, true));
		start("2\n" + port + "\n5\n");
		listening();
		return window(1);
	}

	/** Waits until a thread of this JVM waits in ServerSocket.accept. */
	static void listening() throws InterruptedException {
		// Any thread in accept counts, even one of an earlier server in this JVM.
		await(() -> Thread.getAllStackTraces().values().stream().map(Arrays::toString)
				.filter(t -> t.contains("ServerSocket.accept")).findAny().orElse(null));
	}

	/** The second window of this JVM, a client connected to the server on 127.0.0.1. */
	static JFtp client(int port) throws InterruptedException {
		start("1\n127.0.0.1\n" + port + "\n");
		JFtp w = window(2);
		await(() -> status(w).contains("on port number") ? w : null);
		return w;
	}

	/** A client of a new server on a free port. */
	static JFtp connected() throws Exception {
		int port = freePort();
		server(port);
		return client(port);
	}

	/** Waits until the server of this JVM has accepted n clients. */
	static void accepted(int n) throws InterruptedException {
		// The limit of -1 keeps a trailing empty piece, so k matches give k + 1 pieces: with n =
		// 2, two matches give 3 > 2.
		await(() -> console.toString().split("Server lyssnar", -1).length > n ? n : null);
	}

	static int freePort() throws Exception {
		// Port 0 lets the system choose a port; the socket is closed before returning so the
		// server can bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static File file(String text) throws Exception {
		File f = File.createTempFile("jftp", ".txt");
		f.deleteOnExit();
		Files.writeString(f.toPath(), text);
		return f;
	}

	static void press(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText())) {
				// The click is queued rather than waited for, because a modal dialog it opens
				// would block the caller.
				EventQueue.invokeLater(b::doClick);
				return;
			}
		throw new AssertionError("no button " + text);
	}

	/** The showing dialog with this title, once JOptionPane has handled its being shown. */
	static JDialog dialog(String title) throws Exception {
		JDialog d = await(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
					return (JDialog) w;
			return null;
		});
		// After it shows, the dialog is given time and then the queue is drained, so its buttons
		// respond.
		Thread.sleep(200);
		idle();
		return d;
	}

	static String message(JDialog d) {
		return String.valueOf(all(d.getContentPane(), JOptionPane.class).get(0).getMessage());
	}

	/** Presses the button of the dialog with this title, choosing the item first where one is given. */
	static String answer(String title, String button, Object... item) throws Exception {
		JDialog d = dialog(title);
		String message = message(d);
		if (item.length > 0)
			EventQueue.invokeAndWait(() -> all(d.getContentPane(), JComboBox.class).get(0).setSelectedItem(item[0]));
		press(d, button);
		// Waiting until it closes keeps a later search from finding this same dialog.
		await(() -> d.isShowing() ? null : d);
		return message;
	}

	/** Browse files, then AWT's own file dialog: the file's path in its name field, and OK. */
	static void browse(JFtp w, File f) throws Exception {
		press(w.getContentPane(), "Browse files");
		FileDialog fd = await(() -> {
			for (Window k : Window.getWindows())
				if (k instanceof FileDialog && k.isShowing() && !all((FileDialog) k, Button.class).isEmpty())
					return (FileDialog) k;
			return null;
		});
		List<TextField> fields = all(fd, TextField.class);
		Button ok = all(fd, Button.class).get(0);
		EventQueue.invokeAndWait(() -> {
			fields.get(fields.size() - 1).setText(f.getPath());
			// The event is dispatched on the event thread, in the same task as setting the name.
			ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK"));
		});
		await(() -> fd.isShowing() ? null : fd);
		idle(); // the Browse action has ended
	}

	/** Waits until the event thread has handled every event queued so far. */
	static void idle() throws Exception {
		EventQueue.invokeAndWait(() -> {
		});
	}

	/** Sends the file from this window and confirms the program's message. */
	static void send(JFtp w) throws Exception {
		press(w.getContentPane(), "Send files");
		answer("Bekräfta!", "OK");
	}
}
