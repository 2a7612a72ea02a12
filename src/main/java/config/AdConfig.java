package config;

public final class AdConfig {
    private final boolean active;
    private final long configExpire;
    private final long contentExpire;

    /** Both lifetimes are in hours. */
    public AdConfig(boolean active, long configExpire, long contentExpire) {
        this.active = active;
        this.configExpire = configExpire;
        this.contentExpire = contentExpire;
    }

    public boolean isEnabled() {
        return active;
    }

    /** How long the saved config holds, in hours. */
    public long getExpireHours() {
        return configExpire;
    }

    /** How long cached ad content holds, in hours. */
    public long getContentExpire() {
        return contentExpire;
    }
}
