/*
 * Network message that carries an invite's sender, recipient and world address as three strings.
 * encode and decode must keep the same field order. handle only logs the sender, inside work
 * queued through enqueueWork.
 */
package com.jallanor.friendlink.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class FriendInvitePacket {
    public String from;
    public String to;
    public String address;

    public FriendInvitePacket(String from, String to, String address) {
        this.from = from;
        this.to = to;
        this.address = address;
    }

    // =========================
    // ENCODE (object → bytes)
    // =========================
    public static void encode(FriendInvitePacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.from);
        buf.m_130070_(msg.to);
        buf.m_130070_(msg.address);
    }

    // =========================
    // DECODE (bytes → object)
    // =========================
    public static FriendInvitePacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the three reads match the from, to, address
        // order written by encode.
        return new FriendInvitePacket(
                buf.m_130277_(),
                buf.m_130277_(),
                buf.m_130277_()
        );
    }

    // =========================
    // HANDLE
    // =========================
    public static void handle(FriendInvitePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            System.out.println("Invitación recibida de: " + msg.from);
        });

        // The packet is marked handled right away, before the queued logging work runs.
        ctx.get().setPacketHandled(true);
    }
}
