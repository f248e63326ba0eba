/*
 * Runs a line-based TCP relay on a fixed port that tracks which player names are connected and
 * forwards invitations between them. start() launches an accept loop that hands each socket to its
 * own ClientHandler thread, and every handler shares the static clients map from name to that
 * connection's writer. A client's first line is its name. The server then broadcasts the ONLINE
 * list, pushes SKIN lines from skinRegistry, and relays INVITE lines until the socket ends, when
 * the name is removed and the list is rebroadcast.
 */
package com.jallanor.friendlink.network.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FriendServer {

    private static final int PORT = 5555;

    /**
     * Keyed by the name each client sent first; a second login with the same name replaces the
     * earlier writer, so only the newest connection receives messages for that name.
     */
    public static final Map<String, PrintWriter>
            clients =
            new ConcurrentHashMap<>();

    /**
     * Skins come only from this map, filled once at class load; names not in it never get a SKIN
     * line.
     */
    private static final Map<String, String>
            skinRegistry =
            new ConcurrentHashMap<>();

    static {

        skinRegistry.put(
                "SamplePlayer",
                "https://i.imgur.com/8QG3t8P.png"
        );

        skinRegistry.put(
                "eeee",
                "https://i.imgur.com/8QG3t8P.png"
        );
    }

    /**
     * Each call starts another accept thread on the same port, so a second call fails to bind and
     * only prints the stack trace.
     */
    public static void start() {

        new Thread(() -> {

            try {

                // Allows a backlog of 50 pending connections; any exception here or in accept ends
                // the loop and its thread.
                ServerSocket serverSocket =
                        new ServerSocket(PORT, 50);

                System.out.println(
                        "FriendServer iniciado en puerto "
                                + PORT
                );

                while (true) {

                    Socket socket =
                            serverSocket.accept();

                    new ClientHandler(socket).start();
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

        }).start();
    }

    public static void broadcastOnline() {

        if (clients.isEmpty()) {
            return;
        }

        // With Alice and Bob connected, every client gets "ONLINE:Alice,Bob"; the order follows
        // the map's iteration, not connection order.
        String list =
                String.join(
                        ",",
                        clients.keySet()
                );

        for (PrintWriter client :
                clients.values()) {

            try {

                client.println(
                        "ONLINE:" + list
                );

            } catch (Exception ignored) {}
        }
    }

    /**
     * Sends "SKIN:name:url" to every connected client, including the player it describes.
     */
    public static void broadcastSkin(
            String playerName,
            String url
    ) {

        String message =
                "SKIN:"
                        + playerName
                        + ":"
                        + url;

        for (PrintWriter client :
                clients.values()) {

            client.println(message);
        }
    }

    static class ClientHandler extends Thread {

        private Socket socket;

        private String username;

        private BufferedReader in;

        private PrintWriter out;

        public ClientHandler(Socket socket) {

            this.socket = socket;
        }

        @Override
        public void run() {

            try {

                in =
                        new BufferedReader(
                                new InputStreamReader(
                                        socket.getInputStream()
                                )
                        );

                out =
                        new PrintWriter(
                                socket.getOutputStream(),
                                true
                        );

                // The first line is always taken as the player's name.
                username =
                        in.readLine();

                // Commas and colons are refused because they separate entries in the ONLINE list
                // and fields in SKIN and INVITE messages; such a connection is closed before being
                // registered.
                if (
                        username == null
                                ||
                                username.trim().isEmpty()
                                ||
                                username.contains(",")
                                ||
                                username.contains(":")
                ) {

                    socket.close();

                    return;
                }

                clients.put(
                        username,
                        out
                );

                System.out.println(
                        username + " conectado"
                );

                broadcastOnline();

                if (
                        skinRegistry.containsKey(
                                username
                        )
                ) {

                    broadcastSkin(
                            username,
                            skinRegistry.get(
                                    username
                            )
                    );
                }

                // Brings the newcomer up to date with the skins of everyone already online, since
                // broadcastSkin above only covered its own name.
                for (String name :
                        clients.keySet()) {

                    if (
                            skinRegistry.containsKey(
                                    name
                            )
                    ) {

                        out.println(
                                "SKIN:"
                                        + name
                                        + ":"
                                        + skinRegistry.get(
                                        name
                                )
                        );
                    }
                }

                String line;

                while ((line =
                        in.readLine()) != null) {

                    // Lines that do not start with INVITE: are read and dropped.
                    if (
                            line.startsWith(
                                    "INVITE:"
                            )
                    ) {

                        // The address may itself contain a ":port" part
                        String[] parts =
                                line.split(":", 3);

                        if (
                                parts.length
                                        < 3
                        ) {
                            continue;
                        }

                        String to =
                                parts[1];

                        String ip =
                                parts[2];

                        PrintWriter target =
                                clients.get(
                                        to
                                );

                        // An invite to a name that is not online is dropped with no reply to the
                        // sender.
                        if (target != null) {

                            target.println(
                                    "INVITE:"
                                            + username
                                            + ":"
                                            + ip
                            );
                        }
                    }
                }

            } catch (Exception ignored) {

            } finally {

                try {

                    // A non-null name rejected above also reaches here; its remove matches nothing
                    // because its writer was never stored.
                    if (username != null) {

                        // Only this connection's entry: a newer one under the same name stays.
                        clients.remove(
                                username,
                                out
                        );

                        broadcastOnline();
                    }

                    socket.close();

                } catch (Exception ignored) {}
            }
        }
    }
}
