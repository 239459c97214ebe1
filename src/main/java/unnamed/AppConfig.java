package unnamed;

public final class AppConfig {
    /**
     * Both flags parse the literal "true", so both are always true.
     */
    public static final boolean ENABLED = Boolean.parseBoolean("true");
    public static final boolean ENABLED_ALT = Boolean.parseBoolean("true");
}
