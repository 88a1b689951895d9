/*
 * Creates a new parser instance on every call, from the class registered for a subType.
 */
package us.renbenix.resource.lib.json;

/**
 * Builds the parser registered for a subType with its no-argument constructor. An unknown subType
 * throws IllegalArgumentException, so an index item of an unregistered type fails its install.
 */
public class PGJsonParserFactory<T> {

    @SuppressWarnings("unchecked")
    public IJsonParser<T> createJsonParser(String subType) {
        // The registry stores raw parser classes, so the result is cast to the caller's T
        // unchecked; a mismatched T shows up only later as a ClassCastException.
        Class<? extends IJsonParser> parserClass = PGJsonParserFactoryConfig.getParser(subType);
        if (parserClass == null) {
            throw new IllegalArgumentException("No parser registered for " + subType);
        }
        try {
            // Needs an accessible no-argument constructor; reflection failures become
            // IllegalStateException with the cause kept.
            return parserClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create parser for " + subType, e);
        }
    }
}
