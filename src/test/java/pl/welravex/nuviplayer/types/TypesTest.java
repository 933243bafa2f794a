package pl.welravex.nuviplayer.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TypesTest {

    @Test
    public void layoutTypeIdsNameTheContentOrNothing() {
        assertEquals(Types.ContentType.VIDEO, Types.ContentType.fromId(0));
        assertEquals(Types.ContentType.AD, Types.ContentType.fromId(1));
        assertNull(Types.ContentType.fromId(-1));
    }
}
