package pl.zalralin.DRMProxy;

/**
 * Builds the origin RTSP URL from the origin address and port and the client's path and query
 */
public class URLFormatter {
    private String originAddress;
    private int originPort = -1;
    private String clientRequestPath;
    private String clientQuery;

    public URLFormatter setOriginAddress(String originAddress) {
        this.originAddress = originAddress;
        return this;
    }

    public URLFormatter setOriginPort(int originPort) {
        this.originPort = originPort;
        return this;
    }

    public URLFormatter setClientRequestPath(String clientRequestPath) {
        this.clientRequestPath = clientRequestPath;
        return this;
    }

    public URLFormatter setClientQuery(String clientQuery) {
        this.clientQuery = clientQuery;
        return this;
    }

    /**
     * rtsp://address[:port][path][?query]; an IPv6 address is put in brackets, a port below 1 is
     * left out.
     */
    @Override
    public String toString() {
        StringBuilder url = new StringBuilder("rtsp://");
        if (originAddress != null && originAddress.contains(":")) {
            url.append('[').append(originAddress).append(']');
        } else {
            url.append(originAddress);
        }
        if (originPort > 0) {
            url.append(':').append(originPort);
        }
        if (clientRequestPath != null) {
            url.append(clientRequestPath);
        }
        if (clientQuery != null) {
            url.append('?').append(clientQuery);
        }
        return url.toString();
    }
}
