/*
 * Pairs a client port with the kind of channel it carries, data or control; both values are fixed
 * at construction.
 */
package pl.zalralin.DRMProxy;

/**
 * Represent single client data channel entry
 */
public class ChannelEntry {
    enum ChannelType {
        DATA_CHANNEL,
        CONTROL_CHANNEL
    }

    private int clientPort;
    private ChannelType channelType;

    public ChannelEntry(int clientPort, ChannelType channelType) {
        this.clientPort = clientPort;
        this.channelType = channelType;
    }

    public int getClientPort() {
        return clientPort;
    }

    public ChannelType getChannelType() {
        return channelType;
    }
}
