// Stand-in (stubs/) of the renderer's lighting setup: nothing is drawn here.
package com.mojang.blaze3d.platform;

public class Lighting {
    public static void m_166384_() {
    }

    public static void m_84931_() {
    }
}
