package BraviVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An edited RemoteServerList entry (DialogClickHandler2 action 8) is kept with its fields trimmed,
 * and one with a stray comma is refused by handing back the same String.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerListHelperTest {
    @Test
    public void entryIsTrimmedOrRefusedOnAStrayComma() {
        String entry = "Home , ftp.example.org, me ,secret, /pim/";
        String checked = ServerListHelper.checkServerName(entry);
        assertNotSame(entry, checked);
        assertEquals("Home,ftp.example.org,me,secret,/pim/", checked);
        String stray = "Home,ftp.example.org,me,se,cret,/pim/";
        assertSame(stray, ServerListHelper.checkServerName(stray));
        String noName = " ,ftp.example.org";
        assertSame(noName, ServerListHelper.checkServerName(noName));
    }
}
