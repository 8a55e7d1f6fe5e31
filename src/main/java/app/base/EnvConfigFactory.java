/*
 * Supplies the ApiEndpoints config; createEnvConfig returns a new ProdEnvConfig for any
 * environment name.
 */
package app.base;

public final class EnvConfigFactory {
    public static final EnvConfigFactory INSTANCE = new EnvConfigFactory();

    private EnvConfigFactory() {
    }

    public final ApiEndpoints.ProdEnvConfig createEnvConfig(String env) {
        return new ApiEndpoints.ProdEnvConfig();
    }
}
