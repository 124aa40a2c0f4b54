/*
 * Checks WTable, WTableList and WParamList on one in-process server. It grows tables by columns
 * and rows under their several method names, then reads and writes fields. It also covers row and
 * cell parameters and selection as rendered by GetPage, list indexing and clearing, splitting of
 * query strings, and results for out-of-range or missing items.
 */
package ws;

import static org.junit.Assert.*;

import org.junit.Test;

public class TableTest {
    WServer srv = Pages.server();

    @Test
    public void tableFieldsSelectionAndParams() {
        WTable t = srv.newTable();
        // Column calls return the new column count (2, then 3), and row calls return the new row's
        // index (0, 1, 2).
        assertEquals(2, t.CreateCol(2));
        assertEquals(0, t.CreateRow());
        assertEquals(1, t.addRow());
        assertEquals(3, t.addCol(1));
        assertEquals(2, t.CreateRecord());
        // CreateField(0) returns the count of 3, and the table still has three columns afterwards.
        assertEquals(3, t.CreateField(0));
        assertEquals(0, t.SetField(0, 0, "a"));
        t.setField(1, 2, "b");
        t.set(2, 1, "c");
        assertEquals("a", t.GetField(0, 0));
        assertEquals("b", t.getField(1, 2));
        assertEquals("c", t.get(2, 1));
        // A cell that was never set reads as an empty string, not null.
        assertEquals("", t.get(2, 2));
        assertEquals(3, t.GetFieldSize(1));
        assertEquals("3 3 3 3 3 3", t.GetNumOfRows() + " " + t.GetNumberOfRecords() + " " + t.getNRows()
                + " " + t.GetNumOfCols() + " " + t.GetNumberOfFields() + " " + t.getNCols());

        // In single mode, selecting row 1 replaces row 0. Row parameters build up in call order,
        // with a raw string kept as given and name/value pairs quoted. A cell parameter without an
        // index goes on every cell, and one with an index is added for that column only.
        t.SetSelectedRow(0);
        t.setRow(1);
        t.setRowParam("class=r");
        t.SetTRParam("id", "x");
        t.setRowParam("n", "1");
        t.SetTDParam("c");
        t.SetTDParam(1, "w=9");
        t.setColParam(2, "w=8");
        WTableList l = srv.newTableList();
        l.add(t);
        assertEquals("<tr class=r id=\"x\" n=\"1\"><td c>a</td><td c w=9></td><td c w=8></td></tr>\n"
                + "<tr class=r id=\"x\" n=\"1\" selected><td c></td><td c w=9></td><td c w=8>b</td></tr>\n"
                + "<tr class=r id=\"x\" n=\"1\"><td c></td><td c w=9>c</td><td c w=8></td></tr>\n",
                srv.getPage(l, "{{0}}"));

        // After setMultiple, selections add up: row 1 stays selected and row 2 joins it, while row
        // 0 does not.
        t.setMultiple();
        t.SetSelectedRecord(2);
        String[] rows = srv.GetPage(l, "{{0}}").split("\n");
        assertFalse(rows[0].contains("selected"));
        assertTrue(rows[1].contains(" selected>") && rows[2].contains(" selected>"));
    }

    @Test
    public void tableListHoldsTables() {
        WTable a = srv.newTable(), b = srv.newTable(), t = srv.newTable();
        for (WTable x : new WTable[] {a, b}) {
            x.CreateCol(1);
            x.CreateRow();
        }
        a.SetField(0, 0, "A");
        b.SetField(0, 0, "B");
        WTableList l = srv.newTableList();
        assertEquals(0, l.AddTable(a));
        assertEquals(1, l.add(b));
        assertEquals(2, l.GetNumOfTables());
        // GetTable and get(i, t) fill t with entry i and return 0, while get(i) returns the entry
        // itself.
        assertEquals(0, l.GetTable(1, t));
        assertEquals("B", t.GetField(0, 0));
        assertEquals(0, l.get(0, t));
        assertEquals("A", t.GetField(0, 0));
        assertEquals("B", l.get(1).GetField(0, 0));
        // GetpTable returns the native handle, and the list entry shares it with the table that
        // was added.
        assertEquals(a.GetpTable(), l.GetpTable(0));
        // Template keys pick list entries by index, in any order.
        assertEquals("<tr><td>B</td></tr>\n-<tr><td>A</td></tr>\n", srv.GetPage(l, "{{1}}-{{0}}"));
        // Clean and clear both empty the list, and the next add starts again at index 0.
        l.Clean();
        assertEquals(0, l.size());
        assertEquals(0, l.add(b));
        l.clear();
        assertEquals(0, l.GetNumOfTables());
    }

    @Test
    public void paramListAndSplitParam() {
        WParamList p = srv.newParamList();
        assertEquals(0, p.CreateParam("a"));
        assertEquals(1, p.add("b"));
        assertEquals("a", p.GetParam(0));
        assertEquals("b", p.get(1));
        assertEquals(2, p.GetNumberOfParams());
        p.Clean();
        assertEquals(0, p.size());
        p.add("c");
        p.clear();
        assertEquals(0, p.size());

        // SplitParam cuts at each &, keeping the empty piece between && and a last piece without
        // =.
        WParamList s = srv.SplitParam("x=1&y=2&&z");
        assertEquals(4, s.size());
        assertEquals("y=2", s.get(1));
        assertEquals("", s.get(2));
        assertEquals("z", s.get(3));
    }

    @Test
    public void outOfRangeAndMissing() {
        WTable t = srv.newTable();
        t.CreateCol(1);
        t.CreateRow();
        // Reads outside the table return null, and a write with column -1 returns -1.
        assertNull(t.GetField(1, 0));
        assertNull(t.GetField(0, 1));
        assertEquals(-1, t.SetField(0, -1, "x"));
        assertEquals(-1, t.GetFieldSize(1));
        WTableList l = srv.newTableList();
        l.add(t);
        // A missing list entry reads as null or -1 and its handle as 0; in templates, a missing
        // index or name expands to nothing.
        assertNull(l.get(1));
        assertEquals(-1, l.GetTable(1, t));
        assertEquals(0, l.GetpTable(-1));
        assertNull(srv.newParamList().GetParam(0));
        assertEquals("[][]", srv.GetPage(l, "[{{1}}][{{none}}]"));
        // SetPage fails with -1 for a file that does not exist and for an empty name.
        assertEquals(-1, srv.SetPage("none.html"));
        assertEquals(-1, srv.setPage(""));
    }
}
