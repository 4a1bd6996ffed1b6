// Stand-in for the project's effect engine (com.gj.effect): one gift/room effect the engine renders.
package com.gj.effect;

public class Effect {
}
