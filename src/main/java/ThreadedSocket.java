import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import javax.swing.JOptionPane;

class ThreadedSocket extends Thread { // Iniate thread for multiple clients..

	public Socket socket;

	public ObjectInputStream in;

	public ObjectOutputStream out;

	/**
	 * The streams are opened before start() so that run() can read from in. If opening fails, the
	 * error is printed and the thread still starts, and in may be null.
	 */
	public ThreadedSocket(Socket socket) {

		this.socket = socket;
		try {
			out = new ObjectOutputStream(this.socket.getOutputStream());
			// The output header is flushed first for the same reason as on the client side: the
			// peer's input constructor waits for it.
			out.flush();
			in = new ObjectInputStream(this.socket.getInputStream());
			in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
		} catch (Exception e) {
			System.out.println(e);
		}
		start();
	}

	public void run() {
		try {
			int what = 0;
			String name = "";
			// Uses the same three-state cycle as the client: "sot", then the name, then the bytes.
			// The loop ends only when a read or a write throws, for example when the peer closes
			// the connection, and the socket is then closed.
			while (true) {
				Object temp = in.readObject();
				switch (what) {
				case 0:
					if (temp.equals("sot"))
						what++;
					break;
				case 1:
					// Only the last path element is kept, so the file is written in the working
					// directory.
					name = new File((String) temp).getName();
					if (JOptionPane.showConfirmDialog(null,
							socket.getInetAddress().getHostName() + " is sending you " + name + "!\n"
									+ "Do you want to recieve it?",
							"Recieve Confirm", JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
						what++;
					else
						what = 0;
					break;
				case 2:
					FileOutputStream fos = new FileOutputStream(name);
					fos.write((byte[]) temp);
					fos.close();
					what = 0;
					JOptionPane.showMessageDialog(null, "File Recieved!", "Confirmation",
							JOptionPane.INFORMATION_MESSAGE);
					break;
				}
				Thread.yield();
			}
		} catch (Exception e) {
			System.out.println(e);
		}
		try {
			socket.close();
		} catch (Exception e) {
		}

	}
}
