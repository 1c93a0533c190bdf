/*
 * Singleton holding a mutable app key, which stays null until a caller sets it.
 */
package report;

/**
 * Holds the app key the game-center reports are signed with.
 */
public class ConfigProvider {
    public static final ConfigProvider INSTANCE = new ConfigProvider();
    public String appKey;

    public static ConfigProvider getInstance() {
        return INSTANCE;
    }
}
