// Stand-in for MiniDNS's LruCache under its shrinker name, opening the members the resolver reads:
// d is the cache's backend map and a() looks a query up.
package org.minidns.cache;

import java.util.LinkedHashMap;
import org.minidns.dnsmessage.DnsMessage;
import org.minidns.dnsqueryresult.CachedDnsQueryResult;

public class b_2 extends LruCache {
    public final LinkedHashMap<DnsMessage, CachedDnsQueryResult> d = backend;

    public CachedDnsQueryResult a(DnsMessage query) {
        return get(query);
    }
}
