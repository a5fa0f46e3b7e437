package fi.dallatra.openapiweelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class JsonUtilTest {

    private static Calendar calendar(java.util.Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    @Test
    public void datesAreReadInBothPatternsAndUnreadableOnesBecomeNull() {
        List<Cargobook> books = JsonUtil.deserializeToList("[{\"cargobookNumber\":5,\"time\":\"2021-03-04 05:06:07\",\"date\":\"2021-03-04\",\"updateTime\":\"yesterday\"}]", Cargobook.class);
        Cargobook book = books.get(0);
        assertEquals(Integer.valueOf(5), book.getCargobookNumber());
        Calendar time = calendar(book.getTime());
        assertEquals(5, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(7, time.get(Calendar.SECOND));
        Calendar date = calendar(book.getDate());
        assertEquals(4, date.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, date.get(Calendar.HOUR_OF_DAY));
        assertNull(book.getUpdateTime());
    }
}
