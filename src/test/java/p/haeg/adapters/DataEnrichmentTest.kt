/*
 * Checks the enrichers that rewrite an ad's AdParams in place and then invoke a callback. The
 * enrich helper blocks until that callback fires, so each assertion sees the finished rewrite. One
 * test covers VAST HTML stripping, local file rewriting and the value an enricher keeps between
 * calls. The other covers click-through injection into the VAST of GAM native video.
 */
package p.haeg.adapters

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The enrichers rewrite an ad's params, then call back. */
@RunWith(RobolectricTestRunner::class)
class DataEnrichmentTest {

    @Before
    fun setUp() = EngineTestSupport.start()

    /**
     * Fails the test if the callback does not arrive within five seconds. A latch count of one is
     * enough because each enrich call is expected to call back once.
     */
    private fun enrich(enricher: Enricher, params: AdParams) {
        val done = CountDownLatch(1)
        enricher.enrich(params) { done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
    }

    @Test
    fun vastHtmlIsStrippedAndLocalFilesAreRewritten() {
        val params = AdParams("unit-1", JSONObject().put("ge_vast_content", "<Ad><HTMLResource>x</HTMLResource></Ad>"))
        params.setTag("<img src=\"file:///data/ad/a.png\">")
        enrich(DataEnricher(), params)
        enrich(WebDataEnricher(), params)
        assertEquals("<Ad></Ad>", params.json!!.getString("ge_vast_content"))
        assertEquals("<img src=\"mobile-sdk-file://data/ad/a.png\">", params.tag)

        // The enriched value is kept: a second call on the same enricher is answered from it.
        val cached = DataEnricherDelegate()
        enrich(cached, params)
        val other = AdParams("unit-2", JSONObject().put("ge_vast_content", "<HTMLResource>y</HTMLResource>"))
        enrich(cached, other)
        // unit-2 gets the value kept from the first run, not its own content with the block
        // removed.
        assertEquals("<Ad></Ad>", other.json!!.getString("ge_vast_content"))

        // A run that kept no value leaves the enricher free for the next call; blocks over several lines go too.
        val fresh = EnricherImpl()
        enrich(fresh, AdParams("unit-3", null))
        val lines = AdParams("unit-4", JSONObject().put("ge_vast_content", "<Ad><HTMLResource>\n<p>x</p>\n</HTMLResource></Ad>"))
        enrich(fresh, lines)
        assertEquals("<Ad></Ad>", lines.json!!.getString("ge_vast_content"))
    }

    /**
     * Builds GAM native JSON with the given VAST under video.vast_xml and two click actions, of
     * type 1 and type 2, each with its own URL.
     */
    private fun gamNative(vast: String) = JSONObject()
        .put("video", JSONObject().put("vast_xml", vast))
        .put("tracking_urls_and_actions", JSONObject().put("click_actions", JSONArray()
            .put(JSONObject().put("type", 1).put("url", "https://click.example/1"))
            .put(JSONObject().put("type", 2).put("url", "https://click.example/2"))))

    @Test
    fun gamNativeClickThroughIsInjectedWhereTheVastHasNone() {
        val linear = AdParams("unit-1", gamNative("<Linear><MediaFiles/></Linear>"))
        enrich(GamNativeClickEnricher(), linear)
        val content = linear.json!!
        assertEquals("<Linear><MediaFiles/><VideoClicks><ClickThrough><![CDATA[https://click.example/1]]></ClickThrough></VideoClicks></Linear>",
            content.getJSONObject("video").getString("vast_xml"))
        // The type-1 URL is the one wrapped in CDATA as the ClickThrough, and the click actions
        // shrink from two entries to one.
        assertEquals(1, content.getJSONObject("tracking_urls_and_actions").getJSONArray("click_actions").length())

        // With two creatives, the first gets the click and the second is kept as it was.
        val second = "<Linear><VideoClicks><ClickTracking/></VideoClicks></Linear>"
        val twoCreatives = AdParams("unit-1", gamNative("<Linear><VideoClicks></VideoClicks></Linear>$second"))
        enrich(GamNativeClickEnricher(), twoCreatives)
        assertEquals("<Linear><VideoClicks><ClickThrough><![CDATA[https://click.example/1]]></ClickThrough></VideoClicks></Linear>$second",
            twoCreatives.json!!.getJSONObject("video").getString("vast_xml"))

        val kept = "<Linear><VideoClicks><ClickThrough>https://old.example</ClickThrough></VideoClicks></Linear>"
        val withClick = AdParams("unit-1", gamNative(kept))
        enrich(GamNativeClickEnricher(), withClick)
        // A VAST that already has a ClickThrough is expected to come back unchanged.
        assertEquals(kept, withClick.json!!.getJSONObject("video").getString("vast_xml"))
    }
}
