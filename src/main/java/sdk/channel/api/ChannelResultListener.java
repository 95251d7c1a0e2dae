/*
 * Declares a single method, so it can be given as a lambda.
 */
package sdk.channel.api;

/**
 * Hears the attribution result once; the bean is null when no source found anything.
 */
public interface ChannelResultListener {
    void onChannelResult(SourceBean sourceBean);
}
