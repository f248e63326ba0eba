// Stand-in (stubs/) of the renderer's buffer source: vertices go nowhere, nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        @Override
        public VertexConsumer m_6299_(RenderType type) {
            // Drops every vertex, unlike the game's buffer source, which draws them.
            return new VertexConsumer() {};
        }
    }
}
