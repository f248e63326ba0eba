// Stand-in (stubs/) of the renderer's vertex sink.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
