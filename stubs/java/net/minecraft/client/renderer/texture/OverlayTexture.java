// Stand-in (stubs/) of the renderer's overlay constant.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = 0;
}
