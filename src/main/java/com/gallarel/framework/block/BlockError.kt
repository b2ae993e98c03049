/*
 * An Error built only privately, carrying a StackInfo throwable as cause.
 */
package com.gallarel.framework.block

class BlockError private constructor(stackInfo: StackInfo) : Error(stackInfo) {
    abstract class StackInfo : Throwable()

    companion object
}
