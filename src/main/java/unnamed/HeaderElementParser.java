/*
 * Parses header value characters from a CharArrayBuffer at a ParserCursor into HeaderElement
 * objects, all elements or a single one, throwing ParseException on bad input.
 */
package unnamed;

import cz.msebera.android.httpclient.HeaderElement;
import cz.msebera.android.httpclient.ParseException;
import cz.msebera.android.httpclient.message.ParserCursor;
import cz.msebera.android.httpclient.util.CharArrayBuffer;

public interface HeaderElementParser {

    HeaderElement[] parseElements(CharArrayBuffer buffer, ParserCursor parserCursor) throws ParseException;

    HeaderElement parseHeader(CharArrayBuffer buffer, ParserCursor parserCursor) throws ParseException;
}
