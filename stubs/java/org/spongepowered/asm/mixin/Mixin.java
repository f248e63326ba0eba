// Stand-in (stubs/) of the Mixin annotation @Mixin; this stand-in host applies no mixins.
package org.spongepowered.asm.mixin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Mixin {
    /**
     * Required in this stub. In Mixin it defaults to empty.
     */
    Class<?>[] value();
}
