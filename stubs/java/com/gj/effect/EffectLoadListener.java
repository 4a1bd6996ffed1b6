// Stand-in for the project's effect engine (com.gj.effect): told when an effect is ready (null on failure).
package com.gj.effect;

public interface EffectLoadListener {
    void onLoadComplete(Effect effect);
}
