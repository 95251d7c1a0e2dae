/*
 * Holds five final strings that are set once in the constructor and exposed through getters.
 * Nothing is checked, so any field may be null. The text form lists all five fields for log lines.
 */
package sdk.channel.api;

/**
 * Attribution result: channel id, campaign id, group id, res id and the source that found it.
 * Plain fields, so Gson round-trips it.
 */
public final class SourceBean {
    private final String channelId;
    private final String campaignId;
    private final String groupId;
    private final String resId;
    private final String source;

    /**
     * The order is channel id, campaign id, group id, res id, source; all are Strings, so swapped
     * arguments still compile.
     */
    public SourceBean(String channelId, String campaignId, String groupId, String resId, String source) {
        this.channelId = channelId;
        this.campaignId = campaignId;
        this.groupId = groupId;
        this.resId = resId;
        this.source = source;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getResId() {
        return resId;
    }

    public String getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "SourceBean(channelId=" + channelId + ", campaignId=" + campaignId + ", groupId=" + groupId
                + ", resId=" + resId + ", source=" + source + ")";
    }
}
