// Stand-in for DataFixerUpper's Type (see README): only the type of the data-fixer argument.
package com.mojang.datafixers.types;

public class Type<A> {
}
