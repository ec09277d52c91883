/*
 * Answers DNS questions from a cache and, on a miss in sendRequest, from a network data source,
 * with subclasses deciding how requests are built and which responses are kept. query only asks
 * the cache, resolveAddresses chains query calls from NS records to A or AAAA records, and
 * sendRequest checks the cache before asking the server and may store the reply. All three share
 * the cache field; when it is null, query and resolveAddresses return empty sets and sendRequest
 * always goes to the network.
 */
package dns.resolver;

import app.bridge2.TaggedAdapter;
import java.io.IOException;
import java.net.InetAddress;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.logging.Logger;

import org.minidns.AbstractDnsClient.IpVersionSetting;
import org.minidns.dnsmessage.DnsMessage;
import org.minidns.dnsmessage.Question;
import org.minidns.dnsname.DnsName;
import org.minidns.dnsqueryresult.CachedDnsQueryResult;
import org.minidns.dnsqueryresult.DirectCachedDnsQueryResult;
import org.minidns.dnsqueryresult.DnsQueryResult;
import org.minidns.dnsqueryresult.StandardDnsQueryResult;
import org.minidns.record.NS;
import org.minidns.record.RRWithTarget;
import org.minidns.record.Record.TYPE;
import org.minidns.source.AbstractDnsDataSource.QueryMode;
import org.minidns.source.NetworkDataSource;

public abstract class DnsResolver {
    /**
     * One shared static cache; the constructor keeps whatever cache it is given instead, and that
     * cache may be null.
     */
    public static final org.minidns.cache.b_2 DEFAULT_CACHE = new org.minidns.cache.b_2();
    public static final IpVersionSetting DEFAULT_IP_MODE = IpVersionSetting.v4v6;
    public static final Logger LOGGER = Logger.getLogger(DnsResolver.class.getName());
    public final org.minidns.cache.b_2 cache;
    public final IpVersionSetting ipMode;
    public final Random random;
    public final NetworkDataSource resolverConfig;
    public final SecureRandom secureRandom;
    /**
     * sendRequest reads this adapter's target as the resolver whose cache and shouldCache apply.
     */
    public final TaggedAdapter onResponseCallback = new TaggedAdapter(29, this);


    /**
     * Falls back to the default SecureRandom when SHA1PRNG is unavailable; ipMode is always v4v6
     * whatever cache is passed.
     */
    public DnsResolver(org.minidns.cache.b_2 dnsCache) {
        NetworkDataSource dataSource = new NetworkDataSource();
        dataSource.setQueryMode(QueryMode.dontCare);
        this.resolverConfig = dataSource;
        this.random = new Random();
        this.ipMode = DEFAULT_IP_MODE;
        SecureRandom secureRandom;
        try {
            secureRandom = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException unused) {
            secureRandom = new SecureRandom();
        }
        this.secureRandom = secureRandom;
        this.cache = dnsCache;
    }

    /**
     * Looks up NS records for name, then asks for recordType records at each name server's target
     * and merges them into one set, so duplicates across servers collapse. Only A and AAAA are
     * accepted; any other type throws AssertionError, but only once an NS record is found.
     */
    public final Set resolveAddresses(DnsName name, TYPE recordType) {
        Set nameServers = query(name, TYPE.NS);
        if (nameServers.isEmpty()) {
            return Collections.emptySet();
        }
        HashSet hashSet = new HashSet(nameServers.size() * 3);
        Iterator it = nameServers.iterator();
        while (it.hasNext()) {
            RRWithTarget nameServer = (NS) it.next();
            Set addresses;
            switch (recordType) {
                case A:
                    addresses = query(nameServer.name, TYPE.A);
                    break;
                case AAAA:
                    addresses = query(nameServer.name, TYPE.AAAA);
                    break;
                default:
                    throw new AssertionError();
            }
            hashSet.addAll(addresses);
        }
        return hashSet;
    }

    public final Set query(DnsName name, TYPE type) {
        DnsQueryResult result;
        org.minidns.cache.b_2 dnsCache = this.cache;
        if (dnsCache == null) {
            return Collections.emptySet();
        }
        Question question = new Question(name, type);
        DnsMessage.Builder queryBuilder = DnsMessage.builder();
        queryBuilder.setQuestions(new ArrayList(1));
        queryBuilder.addQuestion(question);
        // Masking keeps the low 16 bits, the width of a DNS message ID; for example nextInt() of
        // -1 gives ID 65535.
        queryBuilder.setId(secureRandom.nextInt() & 65535);
        DnsMessage.Builder request = prepareRequest(queryBuilder);
        // Throws NullPointerException here if prepareRequest returned null, before anything
        // reaches the cache.
        request.getClass();
        // Only the cache is consulted here, never resolverConfig, so a null result yields an empty
        // set rather than a network lookup.
        result = dnsCache.a(request.build());
        if (result == null) {
            return Collections.emptySet();
        }
        return result.response.getAnswersFor(question);
    }


    /**
     * Returns a cached result when there is one; otherwise queries dnsServer on port 53 and
     * returns that response whether or not it gets stored. An IOException reaches the caller and
     * nothing is cached.
     */
    public final DnsQueryResult sendRequest(DnsMessage request, InetAddress dnsServer) throws IOException {
        org.minidns.cache.b_2 dnsCache = this.cache;
        CachedDnsQueryResult cached;
        if (dnsCache == null) {
            cached = null;
        } else {
            cached = dnsCache.a(request);
        }
        if (cached != null) {
            return cached;
        }
        request.getQuestion();
        StandardDnsQueryResult response;
        try {
            response = this.resolverConfig.query(request, dnsServer, 53);
        } catch (IOException e) {
            throw e;
        }
        TaggedAdapter adapter = onResponseCallback;
        Question question = request.getQuestion();
        DnsResolver owner = (DnsResolver) adapter.target;
        if (owner.cache != null && owner.shouldCache(question, response)) {
            org.minidns.cache.b_2 targetCache = owner.cache;
            // Entries are keyed by the normalized request, so requests that normalize alike share
            // one entry.
            DnsMessage normalized = request.asNormalizedVersion();
            DnsMessage cacheKey = normalized.asNormalizedVersion();
            // Only responses with a positive timestamp are stored in the cache
            synchronized (targetCache) {
                DnsMessage responseMessage = response.response;
                if (responseMessage.receiveTimestamp > 0L) {
                    // The write happens under the cache's lock, so it cannot interleave with other
                    // code synchronized on that cache.
                    AbstractMap backend = targetCache.d;
                    backend.put(cacheKey, new DirectCachedDnsQueryResult(cacheKey, response));
                    return response;
                }
            }
            return response;
        }
        return response;
    }

    /**
     * Consulted only for fresh network responses, never for results already found in the cache.
     */
    public abstract boolean shouldCache(Question question, StandardDnsQueryResult response);

    /**
     * Called after the question and ID are set; must return a non-null builder.
     */
    public abstract DnsMessage.Builder prepareRequest(DnsMessage.Builder request);
}
