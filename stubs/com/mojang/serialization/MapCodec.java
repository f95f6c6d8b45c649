// Stand-in for DataFixerUpper's MapCodec (see README): only a marker that a block names its codec.
package com.mojang.serialization;

public class MapCodec<A> {
}
