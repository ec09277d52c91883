package dns.resolver;

import org.minidns.MiniDnsException;
import org.minidns.dnsmessage.DnsMessage;
import org.minidns.dnsqueryresult.DnsQueryResult;

public final class ErrorResponseException extends MiniDnsException {
    private static final long serialVersionUID = 1;
    private final DnsMessage request;
    private final DnsQueryResult result;

    // Constructs a new error response exception for the given request and the result
    // returned from the DNS server.
    public ErrorResponseException(DnsMessage request, DnsQueryResult result) {
        // result must be non-null, since its response code and full text are read while building
        // the message.
        super("Received " + result.response.responseCode + " error response\n" + result);
        this.request = request;
        this.result = result;
    }
}
