/*
 * Names three kinds of web content.
 */
package p.haeg.adapters;

public enum WebContentType {
    TAG,

    HTML,

    CONTENT;

    /**
     * Builds a new array in declaration order on each call.
     */
    public static final WebContentType[] allValues() {
        return new WebContentType[] {
                TAG,
                HTML,
                CONTENT
        };
    }
}
