// Stand-in for the project's effect loader (com.gj.effectloader): the app's way of loading the engine's native library.
package com.gj.effectloader.api;

import com.gj.effect.Effect;
import com.gj.effect.EffectLoadListener;

public interface SoLibraryLoader {
    boolean load(Effect effect, EffectLoadListener listener);
}
