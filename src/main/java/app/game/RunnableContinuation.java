/*
 * Coroutine body that runs a stored Runnable once and completes with Unit.
 */
package app.game;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RunnableContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Runnable runnable;

    public RunnableContinuation(Runnable runnable, Continuation c) {
        super(2, c);
        this.runnable = runnable;
    }

    @NotNull
    public final RunnableContinuation create(@Nullable Object value, @NotNull Continuation completion) {
        // Returns a fresh instance holding the same runnable, bound to the given completion. The
        // value is ignored.
        return new RunnableContinuation(runnable, completion);
    }

    @Nullable
    public final Object invoke(@Nullable Object p1, @Nullable Object p2) {
        RunnableContinuation continuation = (RunnableContinuation)this.create(p1, (Continuation)p2);
        // The body's return value is dropped and Unit is returned, which matches what
        // invokeSuspend gives anyway.
        continuation.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {

        ResultKt.throwOnFailure(result);

        // Exceptions from run propagate out of invokeSuspend unchanged.
        this.runnable.run();

        return Unit.INSTANCE;
    }
}
