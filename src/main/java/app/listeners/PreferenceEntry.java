package app.listeners;

/**
 * One row of the settings table in AppSettings: the name it is stored under (without the "$"
 * that starts its line in a preference file), its type as written between the parentheses, the
 * default text, a description written after "//", and the value in memory (Boolean, Integer,
 * String or Font, as the type says).
 */
public final class PreferenceEntry {
    public final String text;
    public final String type;
    public final String defaultValue;
    public final String description;
    public Object value;

    public PreferenceEntry(String text, String type, String defaultValue, String description) {
        this.text = text;
        this.type = type;
        this.defaultValue = defaultValue;
        this.description = description;
    }
}
