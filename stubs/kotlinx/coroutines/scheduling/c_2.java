package kotlinx.coroutines.scheduling;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** Stand-in for a shrunk kotlinx default scheduler (kotlinx.coroutines.scheduling.c_2), handing on to the served Dispatchers.Default. */
public final class c_2 extends CoroutineDispatcher {
    public static final c_2 c = new c_2();

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        Dispatchers.getDefault().dispatch(context, block);
    }
}
