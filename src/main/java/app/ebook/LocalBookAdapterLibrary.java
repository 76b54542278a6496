package app.ebook;

import app.headers.AuthorizedUrl;
import app.headers.HeaderValue;
import app.headers.HeadersBuilder;
import app.headers.RequestHeaders;
import app.adapter.ViewInflater;

import java.util.*;

// Glide's LazyHeaders.Builder.addHeader and build, inlined into LocalBookAdapter's cover loading
// and moved out of it unchanged; the adapter calls the library's public builder instead, since
// these lines use its private fields. This file is not compiled (tools/left-out.txt).
class LocalBookAdapterLibrary {
    void addAuthorization(String url, String token) {
        HeadersBuilder headers = new HeadersBuilder();
        String headerValue = ViewInflater.join("Bearer ", token);
        HeaderValue header = new HeaderValue(headerValue);

        // Copy the shared header lists before modifying them
        if (headers.copyOnModify) {
            // Each value list is copied, so appending below cannot change a map that an earlier
            // RequestHeaders still holds.
            headers.copyOnModify = false;
            Map existingMap = headers.headers;
            int size = existingMap.size();
            HashMap newMap = new HashMap(size);
            Set entrySet = existingMap.entrySet();
            Iterator iterator = entrySet.iterator();

            while (iterator.hasNext()) {
                Object entryObj = iterator.next();
                Map.Entry entry = (Map.Entry) entryObj;
                Collection values = (Collection) entry.getValue();
                ArrayList copy = new ArrayList(values);
                Object key = entry.getKey();
                newMap.put(key, copy);
            }

            headers.headers = newMap;
        }

        Map headerMap = headers.headers;
        String authorization = "Authorization";
        // Existing Authorization values are kept and the new one is appended after them.
        List list = (List) headerMap.get(authorization);

        if (list == null) {
            list = new ArrayList();
            Map map = headers.headers;
            map.put(authorization, list);
        }

        list.add(header);
        // Marks the map as shared with the RequestHeaders built next, so any later change through
        // this builder copies first.
        headers.copyOnModify = true;
        Map finalMap = headers.headers;

        RequestHeaders lazyHeaders = new RequestHeaders(finalMap);
        AuthorizedUrl glideUrl = new AuthorizedUrl(url, lazyHeaders);
    }
}
