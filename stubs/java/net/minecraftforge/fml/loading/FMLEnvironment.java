// Stand-in (stubs/) of the loader's environment: this stand-in only runs the physical client.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * This stub fixes it to CLIENT. Forge sets it from the launch side.
     */
    public static final Dist dist = Dist.CLIENT;
}
