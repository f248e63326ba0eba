// Stand-in (stubs/) of Mixin's callback for an injector at a method's return.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> {
    private final String name;
    private final boolean cancellable;
    private R returnValue;

    public CallbackInfoReturnable(String name, boolean cancellable, R returnValue) {
        this.name = name;
        this.cancellable = cancellable;
        this.returnValue = returnValue;
    }

    public void setReturnValue(R returnValue) {
        // Mixin throws CancellationException and cancels the call; this stub throws
        // IllegalStateException and cancels nothing.
        if (!cancellable) throw new IllegalStateException(name + " is not cancellable");
        this.returnValue = returnValue;
    }

    public R getReturnValue() {
        return returnValue;
    }
}
