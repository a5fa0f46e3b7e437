/*
 * Tests JsonUtil's Date handling through Cargobook. It checks parsing of a date-time text and a
 * date-only text, an unreadable date becoming null instead of an error, a round trip that keeps
 * milliseconds, and parsing from eight threads at once where each thread must get its own day
 * back.
 */
package fi.dallatra.openapiweelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class JsonUtilTest {

    /**
     * Uses the default time zone, so the asserts compare local clock fields.
     */
    private static Calendar calendar(Date date) {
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
        // The date-only field parses to midnight.
        assertEquals(0, date.get(Calendar.HOUR_OF_DAY));
        // "yesterday" fits neither pattern, yet the whole object is still read, with this field
        // left null.
        assertNull(book.getUpdateTime());
    }

    @Test
    public void aWrittenDateIsReadBackWithItsTime() {
        Cargobook book = new Cargobook();
        book.setTime(new Date(1600000000123L));
        // 1600000000123 ms has a 123 ms part, so equality shows that serialization keeps
        // milliseconds.
        assertEquals(1600000000123L, JsonUtil.<Cargobook>deserializeToObject(JsonUtil.serialize(book), Cargobook.class).getTime().getTime());
    }

    @Test
    public void datesAreReadRightOnSeveralThreadsAtOnce() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<Boolean>> results = new ArrayList<>();
        for (int t = 0; t < 8; t++) {
            int day = 10 + t;
            // Each of the eight threads parses its own day, 10 to 17, 500 times; a wrong day or a
            // null from concurrent parsing fails the task.
            results.add(pool.submit(() -> {
                for (int i = 0; i < 500; i++) {
                    Cargobook book = JsonUtil.<Cargobook>deserializeToObject("{\"time\":\"2021-03-" + day + " 05:06:07\"}", Cargobook.class);
                    if (book.getTime() == null || calendar(book.getTime()).get(Calendar.DAY_OF_MONTH) != day) return false;
                }
                return true;
            }));
        }
        // Future.get rethrows any exception a task threw, so a crash inside a thread also fails
        // the test.
        for (Future<Boolean> result : results) assertEquals(true, result.get());
        pool.shutdown();
    }
}
