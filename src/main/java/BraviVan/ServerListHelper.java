package BraviVan;

/**
 * Checks an edited RemoteServerList entry. An entry holds up to five fields split by commas:
 * name, address, login, password and folder (the order DialogHelper.selectServer reads), or the
 * same without the name.
 */
public final class ServerListHelper
{
    /**
     * Returns a new String holding the entry with each field trimmed. A rejected entry, one with
     * a comma too many or an empty first field, comes back as the very object passed in, which is
     * how the caller tells the two apart.
     */
    public static String checkServerName(String entry)
    {
        String[] fields = entry.split(",", -1);
        if (fields.length > 5 || fields[0].trim().length() == 0)
            return entry;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i++)
        {
            if (i > 0)
                sb.append(',');
            sb.append(fields[i].trim());
        }
        return sb.toString();
    }
}
