@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.jvm.internal.probeCoroutineResumed
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

// Runs the block right away in the calling thread (no dispatch) and resumes the completion
// with its result, unless the block suspended.
internal fun <R, T> (suspend R.() -> T).startCoroutine(receiver: R, completion: Continuation<T>) {
    // Lets debug probes track this coroutine; from here on only the returned continuation is
    // resumed.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = actualCompletion.context
        // Installs the context's thread-local elements for the synchronous part of the block; the
        // finally restores the previous values even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            probeCoroutineResumed(actualCompletion)
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A throw before the first suspension completes the coroutine with that failure instead of
        // escaping to the caller.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // After a suspension the block resumes the completion itself, so resuming here too would
    // complete it twice.
    if (value !== COROUTINE_SUSPENDED) {
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

// Runs the block undispatched and completes the scope coroutine with its result;
// returns COROUTINE_SUSPENDED while the block or the coroutine's children are still running.
internal fun <T, R> invokeAndSend(coroutine: ScopeCoroutine<T>, receiver: R, block: suspend R.() -> T) : Any? {
    var state1 : Any?
    try{
        state1 = block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
        if( state1 == COROUTINE_SUSPENDED ) {
            return state1
        }
    }
    catch (e: Throwable){
        // The failure goes through the same completion step as a normal result.
        state1 = CompletedExceptionally(e)
    }
    val state2 = coroutine.makeCompletingOnce(state1)
    // Children are still running, so the result is delivered when the last one ends and the caller
    // must suspend.
    if( state2 == COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    return if (state2 is CompletedExceptionally) throw state2.cause
        else state2.unboxState()
}

// Same as invokeAndSend, but a timeout of this very coroutine does not propagate:
// the block's own result (or its own failure) is returned instead.
internal fun <T, R> invokeAndSendTimeout(coroutine: ScopeCoroutine<T>, receiver: R, block: suspend R.() -> T) : Any? {
    var state1 : Any?
    try {
        state1 = block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
    }
    catch (e: Throwable){
        state1 = CompletedExceptionally(e)
    }
    if( state1 == COROUTINE_SUSPENDED ) {
        return COROUTINE_SUSPENDED
    }
    val state2 = coroutine.makeCompletingOnce(state1)
    if( state2 == COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    return if (state2 is CompletedExceptionally) {
        val exception = state2.cause
        // Only a timeout raised for this very coroutine is absorbed; other failures, including a
        // timeout of an outer scope, are rethrown.
        if( exception !is TimeoutCancellationException || exception.coroutine != coroutine ) throw exception
        // The block's own outcome wins: its failure is rethrown, or its value is returned even
        // though the job ended by timeout.
        if( state1 is CompletedExceptionally ) throw state1.cause
        else state1
    } else state2.unboxState()
}
