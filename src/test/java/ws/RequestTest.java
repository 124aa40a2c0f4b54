/*
 * Calls PostgreSQL functions through WServer.request and Request and checks the returned
 * WTableList. The checks cover table count, rows and columns, field values, rendered HTML, and the
 * error code and message left on the list when a function or database is missing.
 */
package ws;

import static org.junit.Assert.*;

import org.junit.Test;

//needs PostgreSQL: run under stubs/with-postgres
public class RequestTest {
    WServer srv = Pages.server();

    @Test
    public void requestGivesRowsAsTable() {
        WParamList in = srv.newParamList();
        in.add("default");
        in.add("hello world");
        WTableList l = srv.request("ts_parse", in);
        assertEquals(0, l.GetErrCode());
        assertEquals(1, l.size());
        WTable t = l.get(0);
        assertEquals(2, t.GetNumOfCols());
        assertEquals(3, t.GetNumOfRows());
        // ts_parse splits "hello world" into three rows: token type 1 "hello", type 12 for the
        // blank " ", and type 1 "world".
        assertEquals("1 hello 12   1 world", t.get(0, 0) + " " + t.get(0, 1) + " " + t.get(1, 0) + " " + t.get(1, 1)
                + " " + t.get(2, 0) + " " + t.get(2, 1));
    }

    @Test
    public void requestIntoListAndOnNamedDatabase() {
        WParamList in = srv.newParamList();
        in.add("{\"a\": \"1\", \"b\": null}");
        WTableList l = srv.newTableList();
        l.add(srv.newTable());
        // Request appends to a list that already holds one table, so the result lands at index 1
        // and the count becomes 2.
        assertEquals(0, srv.Request("json_each_text", in, l));
        assertEquals(2, l.GetNumOfTables());
        // json_each_text gives one key/value row per member, and the SQL null value shows as an
        // empty cell.
        assertEquals("<tr><td>a</td><td>1</td></tr>\n<tr><td>b</td><td></td></tr>\n", srv.GetPage(l, "{{1}}"));
        // The third argument names the database, which current_database echoes back.
        assertEquals("template1", srv.request("current_database", null, "template1").get(0).GetField(0, 0));
    }

    @Test
    public void errorsLandOnTheList() {
        // A failed call sets code -1 and a message naming the function, and adds no tables.
        WTableList l = srv.request("no_such_pkg", null);
        assertEquals(-1, l.getEC());
        assertTrue(l.getEM(), l.getEM().contains("no_such_pkg"));
        assertEquals(0, l.size());
        WTableList m = srv.newTableList();
        assertEquals(-1, srv.Request("no_such_pkg", srv.newParamList(), m));
        assertEquals(l.GetErrMsg(), m.GetErrMsg());
        WTableList d = srv.request("version", null, "no_such_db");
        assertEquals(-1, d.GetErrCode());
        assertTrue(d.getEM(), d.getEM().contains("no_such_db"));
    }
}
