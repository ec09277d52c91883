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
import java.util.logging.Level;
import java.util.logging.Logger;

import message.Message;
import message.MessageBuilder;
import message.Question;
import records.NsRecord;
import records.RecordType;
import records.TargetRecord;
import result.CachedQueryResult;
import result.QueryMethod;
import result.QueryResult;
import result.StandardQueryResult;
import source.DataSource;
import source.QueryMode;

/**
 * Base resolver that answers from the cache and from resolverConfig; subclasses decide what is
 * cached and adjust each request.
 */
public abstract class DnsResolver {
    public static final org.minidns.cache.b_2 DEFAULT_CACHE = new org.minidns.cache.b_2();
    public static final IpMode DEFAULT_IP_MODE = IpMode.v4v6;
    public static final Logger LOGGER = Logger.getLogger(DnsResolver.class.getName());
    public final org.minidns.cache.b_2 cache;
    public final IpMode ipMode;
    public final Random random;
    public final DataSource resolverConfig;
    public final SecureRandom secureRandom;
    /**
     * sendRequest reads this adapter's owner as the resolver whose cache and shouldCache apply.
     */
    public final TaggedAdapter queryTimer = new TaggedAdapter(29, this);


    public DnsResolver(org.minidns.cache.b_2 dnsCache) {
        DataSource dataSource = new DataSource();
        dataSource.queryMode = QueryMode.dontCare;
        this.resolverConfig = dataSource;
        this.random = new Random();
        this.ipMode = DEFAULT_IP_MODE;
        SecureRandom secureRandom;
        try {
            // SHA1PRNG is tried first; if no provider offers it, the default SecureRandom is used.
            secureRandom = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException unused) {
            secureRandom = new SecureRandom();
        }
        this.secureRandom = secureRandom;
        this.cache = dnsCache;
    }

    /**
     * Looks up NS records for name, then resolves each name server to A or AAAA addresses, merged
     * without duplicates.
     */
    public final Set resolveAddresses(org.minidns.dnsname.a_2 name, RecordType recordType) {
        Set query = query(name, RecordType.NS);
        // With no name servers an empty immutable set is returned, not a mutable HashSet.
        if (query.isEmpty()) {
            return Collections.emptySet();
        }
        // Sized for about three addresses per name server, e.g. 4 servers gives initial capacity
        // 12.
        HashSet hashSet = new HashSet(query.size() * 3);
        Iterator it = query.iterator();
        while (it.hasNext()) {
            TargetRecord nameServer = (NsRecord) it.next();
            Set query2;
            switch (recordType) {
                case A:
                    query2 = query(nameServer.name, RecordType.A);
                    break;
                case AAAA:
                    query2 = query(nameServer.name, RecordType.AAAA);
                    break;
                // Only A and AAAA are handled; any other type throws AssertionError, but only once
                // the NS lookup found servers.
                default:
                    throw new AssertionError();
            }
            hashSet.addAll(query2);
        }
        return hashSet;
    }

    /**
     * Answers only from the cache and never sends a request; with no cache or a cache miss the
     * result is an empty set.
     */
    public final Set query(org.minidns.dnsname.a_2 name, RecordType type) {
        QueryResult query;
        org.minidns.cache.b_2 dnsCache = this.cache;
        if (dnsCache == null) {
            return Collections.emptySet();
        }
        Question question = new Question(name, type);
        MessageBuilder queryBuilder = Message.builder();
        queryBuilder.questions = new ArrayList(1);
        queryBuilder.questions.add(question);
        // Random 16-bit message id: the mask keeps the low 16 bits, e.g. -1 becomes 65535.
        queryBuilder.id = secureRandom.nextInt() & 65535;
        MessageBuilder prepareRequest = prepareRequest(queryBuilder);
        // getClass here only forces a null check, so a null builder from prepareRequest throws
        // NullPointerException.
        prepareRequest.getClass();
        query = dnsCache.a(new Message(prepareRequest));
        if (query == null) {
            return Collections.emptySet();
        }
        return query.response.getAnswersFor(question);
    }


    /**
     * Returns a cached result when present; otherwise queries dnsServer through resolverConfig and
     * may store the response.
     */
    public final QueryResult sendRequest(Message request, InetAddress dnsServer) throws IOException {
        org.minidns.cache.b_2 dnsCache = this.cache;
        CachedQueryResult cached;
        if (dnsCache == null) {
            cached = null;
        } else {
            cached = dnsCache.a(request);
        }
        if (cached != null) {
            return cached;
        }
        request.getQuestion();
        Level level = Level.FINE;
        LOGGER.getClass();
        StandardQueryResult response;
        try {
            response = this.resolverConfig.query(request, dnsServer);
        } catch (IOException e) {
            LOGGER.getClass();
            // I/O failures reach the caller unchanged, and nothing is cached.
            throw e;
        }
        TaggedAdapter adapter = queryTimer;
        Question question = request.getQuestion();
        DnsResolver owner = (DnsResolver) adapter.owner;
        if (owner.cache != null && owner.shouldCache(question, response)) {
            org.minidns.cache.b_2 targetCache = ((DnsResolver) adapter.owner).cache;
            // Each message builds its normalized copy once and reuses it; the cache key is the
            // normalized form of the normalized request.
            if (request.normalized == null) {
                request.normalized = new Message(request);
            }
            Message normalized = request.normalized;
            targetCache.getClass();
            if (normalized.normalized == null) {
                normalized.normalized = new Message(normalized);
            }
            Message cacheKey = normalized.normalized;
            // Only responses with a positive timestamp are stored in the cache
            synchronized (targetCache) {
                Message responseMessage = response.response;
                if (responseMessage.timestamp > 0L) {
                    AbstractMap backend = targetCache.d;
                    QueryMethod udp = QueryMethod.udp;
                    // Written under the cache's lock; an existing entry for the same key is
                    // replaced.
                    backend.put(cacheKey, new CachedQueryResult(responseMessage));
                    return response;
                }
            }
            return response;
        }
        return response;
    }

    /**
     * Decides whether a fresh response may be cached; called only when a cache exists.
     */
    public abstract boolean shouldCache(Question question, StandardQueryResult response);

    /**
     * Hook to adjust the outgoing builder; it must not return null, since the result is
     * dereferenced.
     */
    public abstract MessageBuilder prepareRequest(MessageBuilder request);
}
