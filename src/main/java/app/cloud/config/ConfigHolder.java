package app.cloud.config;

/**
 * What holds a cloud config request; CloudConfigFetcher is the one.
 */
public interface ConfigHolder {
}
