// Stand-in (stubs/) of the renderer's thread check: the render thread is the client thread.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    private static Thread renderThread;

    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    public static boolean isOnRenderThread() {
        return Thread.currentThread() == renderThread;
    }
}
