/*
 * Holds the address of the currently opened world in static state, which openWorld sets and
 * closeWorld clears.
 */
package com.jallanor.friendlink.world;

public class FriendWorldSession {

    private static int worldPort = -1;

    private static String publicAddress = "";

    public static void openWorld(
            int port
    ) {

        String domain =
                com.jallanor.friendlink.data.FriendWorldData.tempIp;

        // A positive FriendWorldData.tempPort overrides the port argument; otherwise the argument
        // is used.
        int puertoReal =
                com.jallanor.friendlink.data.FriendWorldData.tempPort > 0
                        ?

                        com.jallanor.friendlink.data.FriendWorldData.tempPort
                        :
                        port;

        if (
                domain != null
                        &&
                        !domain.isEmpty()
        ) {

            worldPort = puertoReal;

            publicAddress = domain;

            com.jallanor.friendlink
                    .data
                    .FriendWorldData
                    .saveWorldData(
                            domain,
                            puertoReal
                    );

        } else {

            worldPort = port;

            publicAddress =
                    "127.0.0.1:" + port;
        }

        System.out.println(
                "[FriendLink] Servidor LAN vinculado en: "
                        + publicAddress
        );
    }

    public static String getPublicAddress() {

        return publicAddress;
    }

    public static void closeWorld() {

        worldPort = -1;

        publicAddress = "";
    }
}
