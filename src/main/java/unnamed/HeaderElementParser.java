package unnamed;

import cz.msebera.android.httpclient.ParseException;
import cz.msebera.android.httpclient.util.CharArrayBuffer;

public interface HeaderElementParser {

    /**
     * Both parse from the cursor position in buffer; parseElements returns every element found,
     * parseHeader one.
     */
    HeaderValueElement[] parseElements(CharArrayBuffer buffer, BufferCursor parserCursor) throws ParseException;

    HeaderValueElement parseHeader(CharArrayBuffer buffer, BufferCursor parserCursor) throws ParseException;
}
