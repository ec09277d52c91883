package dns.resolver

import java.net.InetAddress
import org.junit.Assert.assertEquals
import org.junit.Test
import org.minidns.cache.b_2
import org.minidns.dnsmessage.DnsMessage
import org.minidns.dnsmessage.Question
import org.minidns.dnsname.DnsName
import org.minidns.dnsqueryresult.DnsQueryResult.QueryMethod
import org.minidns.dnsqueryresult.StandardDnsQueryResult
import org.minidns.record.A
import org.minidns.record.Record

class DnsResolverTest {
    @Test
    fun answersFromItsCache() {
        // The subclass caches every response and returns request builders unchanged.
        val resolver = object : DnsResolver(b_2()) {
            override fun shouldCache(question: Question, response: StandardDnsQueryResult) = true
            override fun prepareRequest(request: DnsMessage.Builder) = request
        }
        val name = DnsName.from("a.example")
        val query = DnsMessage.builder().setQuestion(Question(name, Record.TYPE.A)).build()
        val answer = Record(name, Record.TYPE.A, Record.CLASS.IN, 60L, A(10, 0, 0, 1), false)
        // The QR flag marks the message as a response. The receive timestamp is now, measured
        // against the answer's 60-second TTL.
        val response = query.asBuilder().setQrFlag(true).addAnswer(answer).setReceiveTimestamp(System.currentTimeMillis()).build()
        resolver.cache.put(query, StandardDnsQueryResult(InetAddress.getLoopbackAddress(), 53, QueryMethod.udp, query, response))
        assertEquals(setOf(A(10, 0, 0, 1)), resolver.query(name, Record.TYPE.A))
    }
}
