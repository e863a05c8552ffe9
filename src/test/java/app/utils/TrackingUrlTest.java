/*
 * Checks the text form of the tracking links: the fixed help-menu links with their query
 * parameters and fragment, and links derived from a base by the with-methods.
 */
package app.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TrackingUrlTest {

    @Test
    void helpMenuLinkCarriesItsTrackingParametersAndFragment() {
        // The expected text fixes the parameter order (source, medium, campaign, content) and puts
        // the fragment after the query.
        assertEquals("https://dbtool.example/feedback/?utm_source=help-menu&utm_medium=button&utm_campaign=inapp"
                + "&utm_content=contact-support#technical-support", TrackingUrl.contactSupport.asString());
        assertEquals("https://dbtool.example/knowledge-base/?utm_source=help-menu&utm_medium=link&utm_campaign=inapp"
                + "&utm_content=knowledge-base", TrackingUrl.knowledgeBase.asString());
    }

    @Test
    void derivedLinksLeaveTheirBaseUnchanged() {
        // The second withSource replaces the first rather than adding a second source parameter,
        // so only "b" remains in the derived link.
        TrackingUrl derived = TrackingUrl.buyPage.withSource("a").withSource("b").withFragment("x");
        assertEquals("https://dbtool.example/buy/", TrackingUrl.buyPage.asString());
        assertEquals("https://dbtool.example/buy/?utm_source=b#x", derived.asString());
        // Dropping the parameters keeps the fragment, and a link with no parameters has no
        // question mark.
        assertEquals("https://dbtool.example/buy/#x", derived.withoutParameters().asString());
    }
}
