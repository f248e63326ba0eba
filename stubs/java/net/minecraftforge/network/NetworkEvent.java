// Stand-in (stubs/) of the loader's packet context: queued work runs on the given executor.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public class NetworkEvent {
    public static class Context {
        private final Executor executor;
        private boolean packetHandled;

        public Context(Executor executor) {
            this.executor = executor;
        }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            return CompletableFuture.runAsync(work, executor);
        }

        /**
         * Only stored in this stub. Forge reads the flag after the handler returns.
         */
        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }
    }
}
