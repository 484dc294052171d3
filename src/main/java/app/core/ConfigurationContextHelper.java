/*
 * Static helper that returns a Context derived from the given one with the given Configuration
 * applied.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;

public abstract class ConfigurationContextHelper {
    public static Context createConfigurationContext(ContextBase context, Configuration configuration) {
        return context.createConfigurationContext(configuration);
    }
}
