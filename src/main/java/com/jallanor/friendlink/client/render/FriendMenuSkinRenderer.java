/*
 * Draws the user's own player model in a menu, turned toward the mouse, by building the player
 * part tree by hand instead of using a live player entity. render picks a texture and arm width,
 * first from FriendSkinSync for the account username and otherwise from the default skin for the
 * session UUID, then hands them to renderTexture. renderTexture lazily builds and caches one part
 * tree per arm width with buildRoot. It then draws the inner parts and the outer layer parts in
 * two passes. Any throwable sets a shared static flag that makes both public methods return at
 * once from then on.
 */
package com.jallanor.friendlink.client.render;

import com.jallanor.friendlink.network.FriendAccount;
import com.jallanor.friendlink.network.client.FriendSkinSync;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;
import com.mojang.math.Axis;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Dibuja tu propio personaje en el menú. Construye un modelo de jugador caja a
 * caja a partir de los tamaños del jugador normal o fino.
 */
public class FriendMenuSkinRenderer {

    /** Huesos visibles al dibujar. */
    private static final String[] BASE = {"body", "right_arm", "left_arm", "right_leg", "left_leg", "head"};
    /**
     * Outer-layer parts, drawn after BASE. Every name here and in BASE must match a part added in
     * buildRoot.
     */
    private static final String[] OVERLAY = {"jacket", "right_sleeve", "left_sleeve", "right_pants", "left_pants", "hat"};

    /**
     * Built on first use and then reused for every later frame, one tree for wide arms and one for
     * slim.
     */
    private static ModelPart wideRoot;
    private static ModelPart slimRoot;
    /**
     * Set by the first failure in either method and never reset, so the model stops being drawn
     * for the rest of the session instead of logging every frame.
     */
    private static boolean failed = false;
    /**
     * Makes the success message appear only once, after the first frame that draws fully.
     */
    private static boolean logged = false;

    public static void render(GuiGraphics g, int x, int y, int size, int mouseX, int mouseY) {
        if (failed) return;
        try {
            Minecraft mc = Minecraft.m_91087_();
            ResourceLocation tex;
            boolean slim;
            String name = FriendAccount.getUsername();
            ResourceLocation cloud = FriendSkinSync.getTexture(name);
            if (cloud != null) {
                tex = cloud;
                // Only the exact string "slim" selects thin arms. A null or any other model value
                // falls back to the wide model.
                slim = "slim".equals(FriendSkinSync.getModel(name));
            } else {
                UUID id = mc.m_91094_().m_92548_().getId();
                tex = DefaultPlayerSkin.m_118627_(id);
                slim = "slim".equals(DefaultPlayerSkin.m_118629_(id));
            }
            renderTexture(g, x, y, size, mouseX, mouseY, tex, slim);
        } catch (Throwable t) {
            failed = true;
            LogUtils.getLogger().warn("[FriendLink Skins] no se pudo dibujar el muneco del menu", t);
        }
    }

    /** Dibuja el modelo con la textura dada, girado hacia el cursor. */
    public static void renderTexture(GuiGraphics g, int x, int y, int size, int mouseX, int mouseY,
                                     ResourceLocation tex, boolean slim) {
        if (failed) return;
        try {
            ModelPart root;
            if (slim) { if (slimRoot == null) slimRoot = buildRoot(true); root = slimRoot; }
            else { if (wideRoot == null) wideRoot = buildRoot(false); root = wideRoot; }

            // The result is in radians within (-pi/2, pi/2). For a mouse 40 pixels left of x,
            // atan(40/40) is about 0.785, so the second rotation below receives -0.785*30, about
            // -23.6.
            float yaw = (float) Math.atan((x - mouseX) / 40.0);

            PoseStack pose = g.m_280168_();
            pose.m_85836_();
            pose.m_85837_(x, y, 50);
            // The negated z scale flips depth so the model faces the viewer at the given pixel
            // size.
            pose.m_252931_(new Matrix4f().scaling(size, size, -size));
            pose.m_252781_(Axis.f_252403_.m_252977_(180.0F));
            pose.m_252781_(Axis.f_252436_.m_252977_(-yaw * 30.0F));
            // Mirrors x and y after the rotations. The -1.501 shift that follows moves the model's
            // origin, whose y grows downward over the 1.5-unit-tall body, so the model lands above
            // the given point.
            pose.m_85841_(-1.0F, -1.0F, 1.0F);
            pose.m_85837_(0.0, -1.501, 0.0);

            Lighting.m_166384_();
            MultiBufferSource.BufferSource buffers = g.m_280091_();
            // Light built from the values 15 and 0 is passed to every part, so the model is lit
            // the same however the menu behind it looks.
            int light = LightTexture.m_109885_(15, 0);

            // Both passes use the same texture and render type. Splitting them makes all BASE
            // parts go out before the inflated outer layers are drawn over them.
            VertexConsumer vc = buffers.m_6299_(RenderType.m_110473_(tex));
            for (String part : BASE) {
                root.m_171324_(part).m_104306_(pose, vc, light, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
            }
            g.m_280262_();

            vc = buffers.m_6299_(RenderType.m_110473_(tex));
            for (String part : OVERLAY) {
                root.m_171324_(part).m_104306_(pose, vc, light, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
            }
            g.m_280262_();

            pose.m_85849_();
            Lighting.m_84931_();
            if (!logged) {
                logged = true;
                LogUtils.getLogger().info("[FriendLink Skins] muneco del menu dibujado (modelo "
                        + (slim ? "fino" : "normal") + ", textura " + tex + ")");
            }
        } catch (Throwable t) {
            failed = true;
            LogUtils.getLogger().warn("[FriendLink Skins] no se pudo dibujar el muneco del menu", t);
        }
    }

    /** Construye el modelo de jugador de 64x64, con capas exteriores infladas y brazos finos si slim. */
    private static ModelPart buildRoot(boolean slim) {
        // Lays out the standard 64x64 player skin. Each part's texture offset points at its region
        // of the skin, and the outer layers reuse the inner boxes with inflation.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        CubeDeformation blanco = CubeDeformation.f_171458_;
        // The jacket, sleeves and pants are inflated by 0.25 and the hat by 0.5, so each outer
        // layer sits just outside the box it covers.
        CubeDeformation fuera = new CubeDeformation(0.25F);
        CubeDeformation doble = new CubeDeformation(0.5F);

        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171488_(-4.0F, -8.0F, -4.0F, 8, 8, 8, blanco), PartPose.f_171404_);
        root.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0)
                .m_171488_(-4.0F, -8.0F, -4.0F, 8, 8, 8, doble), PartPose.f_171404_);
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16)
                .m_171488_(-4.0F, 0.0F, -2.0F, 8, 12, 4, blanco), PartPose.f_171404_);
        root.m_171599_("jacket", CubeListBuilder.m_171558_().m_171514_(16, 32)
                .m_171488_(-4.0F, 0.0F, -2.0F, 8, 12, 4, fuera), PartPose.f_171404_);

        // Slim arms are 3 wide instead of 4 and pivot 0.5 lower. The right arm box runs from -2 to
        // 1 when slim and from -3 to 1 when wide, so its inner edge stays at 1 either way. The
        // left arm always starts at -1.
        float w = slim ? 3.0F : 4.0F;
        float y = slim ? 2.5F : 2.0F;
        float x = slim ? -2.0F : -3.0F;
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16)
                .m_171488_(x, -2.0F, -2.0F, w, 12, 4, blanco), PartPose.m_171419_(-5.0F, y, 0.0F));
        root.m_171599_("right_sleeve", CubeListBuilder.m_171558_().m_171514_(40, 32)
                .m_171488_(x, -2.0F, -2.0F, w, 12, 4, fuera), PartPose.m_171419_(-5.0F, y, 0.0F));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(32, 48)
                .m_171488_(-1.0F, -2.0F, -2.0F, w, 12, 4, blanco), PartPose.m_171419_(5.0F, y, 0.0F));
        root.m_171599_("left_sleeve", CubeListBuilder.m_171558_().m_171514_(48, 48)
                .m_171488_(-1.0F, -2.0F, -2.0F, w, 12, 4, fuera), PartPose.m_171419_(5.0F, y, 0.0F));

        // Legs pivot 1.9 to each side of center and 12 below the origin, at the bottom of the
        // 12-tall body.
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16)
                .m_171488_(-2.0F, 0.0F, -2.0F, 4, 12, 4, blanco), PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(16, 48)
                .m_171488_(-2.0F, 0.0F, -2.0F, 4, 12, 4, blanco), PartPose.m_171419_(1.9F, 12.0F, 0.0F));
        root.m_171599_("right_pants", CubeListBuilder.m_171558_().m_171514_(0, 32)
                .m_171488_(-2.0F, 0.0F, -2.0F, 4, 12, 4, fuera), PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        root.m_171599_("left_pants", CubeListBuilder.m_171558_().m_171514_(0, 48)
                .m_171488_(-2.0F, 0.0F, -2.0F, 4, 12, 4, fuera), PartPose.m_171419_(1.9F, 12.0F, 0.0F));

        // Turns the mesh into a live part tree with a 64x64 texture size, matching the offsets
        // used above.
        return LayerDefinition.m_171565_(mesh, 64, 64).m_171564_();
    }
}
