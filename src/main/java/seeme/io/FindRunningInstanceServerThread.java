/*
 * Lets a second start of the application pass its arguments to the first one over a loopback TCP
 * port. checkRunningInstance connects to that port. If the connection succeeds, it sends the
 * argument array as one serialized object and returns true. If it fails, it starts this thread as
 * the listener and returns false. The listener serves one connection at a time, reads a single
 * String array, hands it to the controller's start-argument handling and brings the main frame to
 * the front.
 */
package seeme.io;

import java.awt.Frame;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.apache.log4j.Logger;

import seeme.system.SeeMeContextFactory;

/**
 * Daemon-Thread, der auf einem lokalen Port die Startargumente weiterer SeeMe-Instanzen entgegennimmt und an die
 * bereits laufende Instanz weiterreicht.
 */

public class FindRunningInstanceServerThread extends Thread {

    private static final Logger LOGGER = Logger.getLogger(FindRunningInstanceServerThread.class);

    public static final int PORT = 13478;

    private final ServerSocket socket;

    private FindRunningInstanceServerThread() throws IOException {
        super();

        // Throws if another process already holds the port. checkRunningInstance catches that and
        // carries on without a listener.
        socket = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        // As a daemon, this endless accept loop does not keep the JVM alive once the other threads
        // end.
        setDaemon(true);
        setName(FindRunningInstanceServerThread.class.getName() + " (port=" + PORT + ")");
    }

    @Override
    public void run() {

        while (true) {
            try {
                final Socket clientSock;
                clientSock = socket.accept();

                // Compares the peer's address with the address the connection arrived on. On a
                // mismatch the socket is closed without reading anything.
                if (!clientSock.getInetAddress().getHostAddress().equals(clientSock.getLocalAddress().getHostAddress())) {
                    LOGGER.warn("Not a local address. connection termination");
                    clientSock.close();
                } else {
                    LOGGER.debug("connection accepted.");

                    final ObjectInputStream in = new ObjectInputStream(clientSock.getInputStream()) {
                        // Only the String and String[] classes resolve. Any other serialized
                        // object makes readObject throw ClassNotFoundException, which is logged
                        // below and ends that connection.
                        @Override
                        protected Class<?> resolveClass(final ObjectStreamClass desc) throws IOException,
                                ClassNotFoundException {
                            final String name = desc.getName();
                            if (String[].class.getName().equals(name) || String.class.getName().equals(name)) {
                                return super.resolveClass(desc);
                            }
                            throw new ClassNotFoundException(name);
                        }

                        // Dynamic proxy classes are refused in every case, which keeps the stream
                        // limited to plain strings.
                        @Override
                        protected Class<?> resolveProxyClass(final String[] interfaces) throws IOException,
                                ClassNotFoundException {
                            throw new ClassNotFoundException(Arrays.toString(interfaces));
                        }
                    };
                    try {
                        final Object o = in.readObject();
                        if (o instanceof String[]) {
                            final String[] args = (String[]) o;
                            LOGGER.debug("received arguments from port: " + Arrays.toString(args));

                            SeeMeContextFactory.getContext().getSeeMeController().processStartArguments(args);

                            // Setting the state to NORMAL restores the frame if it was minimized,
                            // before it is raised.
                            SeeMeContextFactory.getContext().getSeeMeFrame().setState(Frame.NORMAL);
                            SeeMeContextFactory.getContext().getSeeMeFrame().toFront();

                        } else {
                            LOGGER.warn("Falsche Parameter an laufende Instanz übergeben: " + o);
                        }
                    } catch (final ClassNotFoundException e) {
                        LOGGER.warn(e, e);
                    } catch (final IOException e) {
                        LOGGER.warn(e, e);
                    }
                    in.close();
                    clientSock.close();
                }
            } catch (final IOException ioe) {
                LOGGER.warn(ioe, ioe);
                // Once the server socket is closed, accept fails on every call, so the thread ends
                // here instead of spinning. Other failures are logged and the next client is
                // awaited.
                if (socket.isClosed()) {
                    return;
                }
                // continue skips the window raising below. That raising is reached by every
                // accepted connection, whether it was rejected or served.
                continue;
            }

            // Fenster wieder sichtbar machen und nach vorne holen:
                SeeMeContextFactory.getContext().getSeeMeFrame().getFrame().setVisible(true);
                SeeMeContextFactory.getContext().getSeeMeFrame().getFrame().toFront();
        }
    }

    /**
     * Reicht die Argumente an eine laufende Instanz weiter oder startet, falls keine laeuft, den Server-Thread.
     * 
     * @param args Die Startargumente.
     * @return true, wenn eine laufende Instanz die Argumente uebernommen hat, sonst false.
     */
    public static boolean checkRunningInstance(final String[] args) {
        try {
            final Socket test = new Socket("127.0.0.1", PORT);
            LOGGER.warn("Running instance found: Port " + PORT);
            final ObjectOutputStream out = new ObjectOutputStream(test.getOutputStream());
            LOGGER.debug("passing arguments to port: " + Arrays.toString(args));
            out.writeObject(args);
            // Closing the stream also closes the socket. By then the stream header and the array
            // have been written.
            out.close();
            return true;

        } catch (final IOException expectedSock) {
            try {
                new FindRunningInstanceServerThread().start();
            } catch (final IOException ioe) {
                LOGGER.warn(
                        "ServerSocket kann nicht eingerichtet werden. "
                                + "Das Öffnen neuer Dateien in der laufenden Instanz wird nicht funktionieren.", ioe);

            }
            // Also returned when the listener could not start, so the caller proceeds as the first
            // instance in either case.
            return false;
        }
    }
}
