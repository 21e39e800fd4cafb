/*
 * Holds one AppConfig fixed at construction, exposed as a final field.
 */
package app.dispatch3;

import app.config.AppConfig;

public final class ConfigHolder {

    public final AppConfig config;

    public ConfigHolder(final AppConfig config) {
        this.config = config;
    }
}
