/*
 * Runs a Swing window that either connects as a client to one host or listens as a server, then
 * swaps files as serialized objects. main reads the mode, host, port and client count from the
 * console into static fields, and the constructor builds the form and ends by calling open, which
 * stays in a receive or accept loop. The Send button reads the chosen file and writes the string
 * "sot", the file name and the byte array, in the order the receive loops in open and
 * ThreadedSocket expect. The Connect button asks for a mode again and runs open on a new thread.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public class JFtp extends JFrame {
	private static String hostA = "";
	private static int port = 0;
	private static int max = 0;
	/**
	 * Stays null until open runs in server mode; each element runs its own receive thread.
	 */
	private static Vector<ThreadedSocket> sockets = null;
	private static JFtp tp;
	private static String fileName = "";
	private static String path = "";
	private static int sendMode = 0;
	private static int ch = 0;

	/**
	 * The single client connection; out is what Send writes to in client mode.
	 */
	private static Socket connection = null;
	private static ObjectOutputStream out = null;
	private static ObjectInputStream in = null;

	// window containers and components

	private JButton send = new JButton("Send files");
	private JButton browse = new JButton("Browse files");
	private JButton reset = new JButton("Reset");
	private JButton connect = new JButton("Connect");
	private JLabel userl = new JLabel("User ID: ");
	private JLabel passl = new JLabel("Password: ");
	JLabel hostl = new JLabel("Host Name: ");
	private JLabel portl = new JLabel("Port number: ");
	private JLabel filel = new JLabel("File: ");
	private JTextField passf = new JTextField(40);
	private JTextField userf = new JTextField(40);
	private JTextField hostf = new JTextField(40);
	private JTextField portf = new JTextField(40);
	private JTextField filef = new JTextField(40);
	private JTextArea message = new JTextArea(30, 20);
	private JScrollPane jsp = new JScrollPane(message);

	public static void main(String[] args) throws IOException {
		BufferedReader str = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("1. Anslut dig till en ftp-server");
		System.out.println("2. Skapa en ftp-server"); // Welcome an instruction
		System.out.println();

		System.out.print("Please make a choice: ");
		System.out.flush();
		// Non-numeric input throws NumberFormatException out of main; any number other than 1 or 2
		// still shows the window, but open then starts neither loop.
		int ch = Integer.parseInt(str.readLine());
		if (ch == 1) {

			System.out.print("Skriv in the host addressen: ");
			System.out.flush();
			hostA = str.readLine();
			System.out.print("Skriv in the host port-nummer: ");
			System.out.flush();
			port = Integer.parseInt(str.readLine());
		}
		if (ch == 2) {
			System.out.print("Ange portnummer som klienterna ska ansluta till : ");
			System.out.flush();
			port = Integer.parseInt(str.readLine());

			System.out.print("Ange max nummer av klienter for denna server : ");
			System.out.flush();
			max = Integer.parseInt(str.readLine());

		}
		tp = new JFtp(ch);
	}

	public JFtp(int i) {
		super("Args ftp klient/Server");

		getContentPane().setLayout(new BorderLayout());
		Container co = new JPanel(); // The first "container panel" to hold the
										// labels..
		co.setLayout(new GridLayout(5, 1));

		hostl.setForeground(Color.black); // Enter the first label.
		co.add(hostl);

		Container cb = new JPanel(); // The second "container panel" to hold the fields..
		cb.setLayout(new GridLayout(5, 1));
		// The host field takes the named system property when it is set, and the literal fallback
		// otherwise.
		hostf.setText(System.getProperty("ftp.dsv.su.se", "203.0.113.10")); // Enter the first field.
		hostf.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				hostl.setForeground(new Color(98, 156, 245)); // Change the label-text color..
			}
		});
		hostf.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) { // Revert the label-text color..
				hostl.setForeground(Color.black);
			}
		});
		co.add(userl);
		cb.add(hostf);
		userl.setForeground(Color.black);
		cb.add(userf);
		passl.setForeground(Color.black);
		co.add(passl);
		cb.add(passf);
		co.add(portl);
		cb.add(portf);
		portf.setText("2000");
		co.add(filel);
		cb.add(filef);
		filel.setForeground(Color.black);
		portl.setForeground(Color.black);

		Container cf = Box.createHorizontalBox(); // Create a horizontal box to hold the other panels.
		cf.add(co); // Add the labels to the panel.
		cf.add(cb); // Add the fields to the panel.

		message.setFont(new Font("SansSerif", Font.BOLD, 14));
		jsp.setBorder(new TitledBorder(new EtchedBorder(), "Status Field"));
		Container cc = new JPanel(new FlowLayout());
		send.setMnemonic('e');
		cc.add(connect);
		cc.add(browse);
		cc.add(send);
		cc.add(reset);
		send.addActionListener(new buttonListener());
		browse.addActionListener(new buttonListener());
		reset.addActionListener(new buttonListener());
		connect.addActionListener(new Connect());
		// The following rows will make the main construct.
		getContentPane().add(cf, BorderLayout.NORTH);
		getContentPane().add(jsp, BorderLayout.CENTER);
		getContentPane().add(cc, BorderLayout.SOUTH);

		this.addWindowListener(new WindowAdapter() { // For closing window.
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		setSize(600, 500);
		setResizable(false);
		setVisible(true);
		// Called last, so the window is already visible before open blocks in its loop.
		open(i);
	}

	/**
	 * 1 opens a client to hostA and port, 2 a server on port with backlog max; either then stays
	 * in its receive or accept loop. Called by the constructor and, on a thread of its own, by
	 * Connect.
	 */
	public void open(int i) {
		// sendMode marks the mode for the Send button: 10 sends to the single connection, 5 sends to
		// every accepted socket.
		if (i == 1) {
			sendMode = 10;
			try {
				connection = new Socket(hostA, port);
				// The output stream is created and flushed before the input stream because the
				// ObjectInputStream constructor blocks until it reads the peer's stream header; if
				// both sides opened input first, neither would ever send a header.
				out = new ObjectOutputStream(connection.getOutputStream());
				out.flush();
				in = new ObjectInputStream(connection.getInputStream());
				// The filter pattern allows java.lang.String and ends with a rule that rejects
				// every other class.
				in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
				message.append("Klient connecting to..... " + hostA + "\n");
				message.append("on port number: " + port + "\n");
				int what = 0;
				while (true) {
					Object temp = in.readObject();
					// what is a three-step state: 0 skips objects until "sot", 1 takes the file
					// name, 2 writes the bytes. If the user declines at step 1, the byte array
					// that follows is read in step 0 and ignored, because it never equals "sot".
					switch (what) {
					case 0:
						if (temp.equals("sot"))
							what++;
						break;
					case 1:
						// getName keeps only the last path element, so "/tmp/report.txt" is saved
						// as "report.txt" in the working directory.
						fileName = new File((String) temp).getName();
						if (JOptionPane.showConfirmDialog(this, // The recieve confirm option to accept or not the file.
								connection.getInetAddress().getHostName() + " skickar dig denna fil: " + fileName + "!\n"
										+ "Vill du ta emot den?",
								" bekrafta!!", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
							what++;
						else
							what = 0;
						break;
					case 2:
						FileOutputStream fos = new FileOutputStream(fileName);
						fos.write((byte[]) temp);
						fos.close();
						what = 0;
						JOptionPane.showMessageDialog(this, "File Mottagen!", "Bekraftelse",
								JOptionPane.INFORMATION_MESSAGE);
						break;
					}
					Thread.yield();
				}
			} catch (Exception e) {
				// Any failure, such as the peer closing the connection, ends the receive loop for
				// good.
				System.out.println(e);
			}
		}
		if (i == 2) {
			sockets = new Vector<ThreadedSocket>();
			sendMode = 5;
			try {
				// max is passed as the queue length for pending connections; the loop adds every
				// accepted socket to the list without checking a count.
				ServerSocket server = new ServerSocket(port, max);
				while (true) {
					// The ThreadedSocket constructor sets up its streams and starts its own
					// receive thread, so this loop returns straight to accept.
					sockets.addElement( // Add an entry to the connected sockets.
							new ThreadedSocket(server.accept()));
					System.out.println("Server lyssnar at portnr: " + port + "\n");
					System.out.println("Max clients for this server is: " + max + "\n");
					Thread.yield();
				}
			} catch (IOException e) {
				System.out.println(e);
			}
		}
	}

	public static String showDialog() {

		FileDialog fd = new FileDialog(new JFrame(), "Välj Fil...", FileDialog.LOAD);
		// The dialog is modal, so this call returns only after the user picks a file or cancels.
		fd.show();
		// Cancel gives no file, and the path chosen before is kept.
		return fd.getFile() == null ? path : fd.getDirectory() + fd.getFile();
	}

	class buttonListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			if (ae.getSource() == browse) {
				path = showDialog();
				filef.setText(path);
				// Only a backslash counts as a separator here: "C:\dir\a.txt" gives "a.txt", and a
				// path without one keeps the whole string, because index -1 becomes substring(0).
				int index = path.lastIndexOf("\\");
				fileName = path.substring(index + 1);
			}

			if (ae.getSource() == send)

				try {
					// Until Browse has been used, path is empty, so opening it throws and the
					// error text goes to the status area.
					FileInputStream fis = new FileInputStream(path);
					// The size comes from available(), and the whole file is held in memory and
					// sent as one byte array.
					int sz = fis.available();
					byte[] data = new byte[sz];
					fis.read(data, 0, sz);
					fis.close();

					if (sendMode == 5) {
						for (int i = 0; i < sockets.size(); i++) {
							ThreadedSocket skt = sockets.elementAt(i);
							try {
								// The three writes must keep this order, because the receiver
								// moves through its states by position: marker, name, then bytes.
								skt.out.writeObject("sot");
								skt.out.flush();
								skt.out.writeObject(fileName);
								skt.out.flush();
								skt.out.writeObject(data);
								skt.out.flush();
							} catch (Exception e) {
								// A client that has gone is dropped, and the others still get the file.
								message.append(e + "\n");
								// Decrementing i after removal keeps the loop on the next client:
								// a failure at i=1 removes it, i becomes 0, and the loop's
								// increment moves to 1, which is the client that was at 2.
								sockets.removeElementAt(i--);
							}
						}
					}
					if (sendMode == 10) {
						out.writeObject("sot");
						out.flush();
						out.writeObject(fileName);
						out.flush();
						out.writeObject(data);
						out.flush();
					}

					JOptionPane.showMessageDialog(null, "Filen Skickad!", "Bekräfta!", JOptionPane.INFORMATION_MESSAGE);
				} catch (Exception e) {
					message.append(e + "\n");
				}
			if (ae.getSource() == reset) { // Iniate the reset button.

				// Only the fields are cleared, while path and fileName keep their values, so Send
				// still uses the last chosen file.
				passf.setText("");
				userf.setText("");
				portf.setText("");
				filef.setText("");
				message.setText("");
			}
		}
	}

	class Connect implements ActionListener {
		public void actionPerformed(ActionEvent e) {

			Object[] options = { "Klientftp", "Serverftp" };
			Object choice = JOptionPane.showInputDialog(null,
					"Välj mellan en ftp-server eller en ftp-klient", "Input", JOptionPane.INFORMATION_MESSAGE, null,
					options, options[0]);
			// Closing or cancelling the mode dialog ends the whole program.
			if (choice == null)
				System.exit(0);

			else if (choice == options[0]) {
				hostA = hostf.getText().trim();
				// An empty or non-numeric port field, as after Reset, makes parseInt throw inside
				// this listener.
				port = Integer.parseInt(portf.getText().trim());
				// Port 80 is kept, but port 20 or an empty host switches to ftp.example on port
				// 21.
				if (hostA.isEmpty() || port < 21) { // Fall back to the default host/port.
					hostA = "ftp.example"; // Default host.
					port = 21; // Default port.
				}

				JFtp.this.setTitle("Klient-ftp");
			} else if (choice == options[1]) {
				port = Integer.parseInt(portf.getText().trim());
				// A request for port 1500 runs the server on 2000, while 2500 is kept.
				if (port < 2000)
					port = 2000; // Lowest port allowed for the server.
				max = 10; // Maximum user connections for this server.

				JFtp.this.setTitle("Server-ftp");

			}
			// The loops in open block and show dialogs, so they run on a new thread to keep the
			// event thread free to redraw the window and handle the buttons.
			final int mode = choice == options[0] ? 1 : 2;
			new Thread() {
				public void run() {
					open(mode);
				}
			}.start();
		}

	}
}
