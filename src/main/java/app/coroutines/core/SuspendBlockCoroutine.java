/*
 * Final subclass that passes a continuation and a BlockFunction straight to its superclass
 * constructor and adds nothing.
 */
package app.coroutines.core;

import app.functions.BlockFunction;

public final class SuspendBlockCoroutine extends kotlin.coroutines.b_2 {

    public SuspendBlockCoroutine(kotlin.coroutines.g_2 uCont, BlockFunction uBlock) {
        super(uCont, uBlock);
    }
}
