package dns.resolver;

import message.Message;
import result.QueryResult;

public final class ErrorResponseException extends ResolutionException {
    private static final long serialVersionUID = 1;
    private final Message request;
    private final QueryResult result;

    // Constructs a new error response exception for the given request and the result
    // returned from the DNS server.
    public ErrorResponseException(Message request, QueryResult result) {
        // result must be non-null, since its response code and full text are read while building
        // the message.
        super("Received " + result.response.responseCode + " error response\n" + result);
        this.request = request;
        this.result = result;
    }
}
