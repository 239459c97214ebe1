package unnamed;

/**
 * The build's flags, as a BuildConfig would hold them. This is a development build: ENABLED_ALT
 * (the release servers, logging off) is false, so the app reads its servers from the
 * test_server_url / test_rec_server_url preferences.
 */
public final class AppConfig {
    public static final boolean ENABLED = Boolean.parseBoolean("true");
    public static final boolean ENABLED_ALT = Boolean.parseBoolean("false");

    public static final boolean DEBUG = true;
    public static final boolean isDebug = DEBUG;
    public static final boolean isRelease = ENABLED_ALT;
    public static final boolean crashReportEnabled = ENABLED_ALT;
    public static final boolean isBeautyApp = true;
    public static final boolean isPublic = true;
    public static final boolean isArabicRegion = true;
    public static final boolean isFeatureEnabled = isBeautyApp;
    public static final boolean largeBadgeEnabled = false;
    public static final boolean useExtendedCount = false;
    public static final boolean singleAccountMode = false;
}
