/*
 * Tests the event bus, how an adapter group wires its parts to that bus, and the registry that
 * tracks whether an ad's lifecycle is active. The bus runs callbacks on a Default-dispatcher
 * scope, so each test sleeps briefly after posting before it reads what arrived. A fake Lifecycle
 * records observers and lets the test set the state directly, with no dispatching of its own.
 */
package p.haeg.adapters

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.appharbr.sdk.engine.AdLifecycleObserver
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The event bus, the adapter group's subscriptions and the lifecycle registry. */
@RunWith(RobolectricTestRunner::class)
class EventsLifecycleTest {
    @Before
    fun setUp() = EngineTestSupport.start()

    /**
     * Delivery runs on Dispatchers.Default, so the test waits 200 ms for posted events to arrive.
     */
    private fun settle() = Thread.sleep(200)

    @Test
    fun busDeliversToEachSubscriptionUntilUnsubscribedOrCancelled() {
        val scope = CoroutineScope(Job() + Dispatchers.Default)
        val bus = EventBus(scope)
        val got = CopyOnWriteArrayList<Any?>()
        val callback: (Any?) -> Unit = { got += it }
        bus.subscribe(AdEvent.onAdClicked, callback)
        bus.subscribe(AdEvent.onAdClicked, callback)
        bus.post(AdEvent.onAdClicked, 1)
        bus.post(AdEvent.onAdClosed, 2)
        settle()
        assertEquals(listOf<Any?>(1, 1), got.toList())
        // Worked example: the callback is subscribed twice, so the post of 1 arrives twice, and
        // the onAdClosed post reaches nobody. One unsubscribe leaves one subscription, so 3
        // arrives once.
        bus.unsubscribe(AdEvent.onAdClicked, callback)
        bus.post(AdEvent.onAdClicked, 3)
        settle()
        assertEquals(listOf<Any?>(1, 1, 3), got.toList())
        // Cancelling the bus's scope stops delivery, so 4 is never received.
        scope.cancel()
        bus.post(AdEvent.onAdClicked, 4)
        settle()
        assertEquals(3, got.size)
    }

    @Test
    fun adapterGroupSubscribesItsPartsAndDestroyReleasesThem() {
        // SdkState.initialized is shared state, so the test sets it here and resets it at the end.
        SdkState.initialized.set(true)
        val muted = CopyOnWriteArrayList<Any?>()
        var released = false
        val extractor = object : AudioExtractor {
            override fun mute(target: Any?, callback: ExtractorCallback) { muted += target }
            override fun release() { released = true }
        }
        val scope = CoroutineScope(Job() + Dispatchers.Default)
        val group = AdapterGroup(EventBus(scope), scope, AdSdk.ADMOB, AdFormat.BANNER, audioExtractor = extractor)
        // The AdPlayerDataReady payload is what the group hands to the extractor's mute.
        group.eventBus.post(AdEvent.AdPlayerDataReady, "player")
        settle()
        assertEquals(listOf<Any?>("player"), muted.toList())
        group.destroy()
        assertTrue(released)
        // After destroy, the extractor is released and its subscription is gone, so a second post
        // leaves muted at one entry.
        group.eventBus.post(AdEvent.AdPlayerDataReady, "again")
        settle()
        assertEquals(1, muted.size)
        SdkState.initialized.set(false)
    }

    private class FakeLifecycle : Lifecycle() {
        val observers = mutableListOf<LifecycleObserver>()
        override var currentState = State.RESUMED
        override fun addObserver(observer: LifecycleObserver) { observers += observer }
        override fun removeObserver(observer: LifecycleObserver) { observers -= observer }
    }

    @Test
    fun registryTracksAdActivityAndDisposesAdWhenItsLifecycleEnds() {
        val ad = Any()
        val lifecycle = FakeLifecycle()
        val disposed = mutableListOf<Any>()
        val observer = AdLifecycleObserver(ad, lifecycle) { disposed += it }
        // register is a member extension of AdLifecycleRegistry, so it can only be called with the
        // registry in scope.
        with(AdLifecycleRegistry) { observer.register() }
        assertTrue(AdLifecycleRegistry.isAdActive(ad))
        lifecycle.currentState = Lifecycle.State.CREATED
        assertFalse(AdLifecycleRegistry.isAdActive(ad))
        lifecycle.currentState = Lifecycle.State.STARTED
        // Activity follows the lifecycle's current state: RESUMED and STARTED count as active, and
        // CREATED does not.
        assertTrue(AdLifecycleRegistry.isAdActive(ad))

        val owner = object : LifecycleOwner { override val lifecycle: Lifecycle = lifecycle }
        (lifecycle.observers.single() as DefaultLifecycleObserver).onDestroy(owner)
        assertEquals(listOf(ad), disposed)
        assertTrue(lifecycle.observers.isEmpty())
        assertFalse(AdLifecycleRegistry.isAdActive(ad))

        val other = Any()
        val otherLifecycle = FakeLifecycle()
        with(AdLifecycleRegistry) { AdLifecycleObserver(other, otherLifecycle) { disposed += it }.register() }
        AdLifecycleRegistry.releaseAd(other)
        assertTrue(otherLifecycle.observers.isEmpty())
        assertFalse(AdLifecycleRegistry.isAdActive(other))
        // releaseAd drops the observer and the active state but does not call the dispose
        // callback, so only the first ad was disposed.
        assertEquals(1, disposed.size)
    }
}
