/*
 * Builds a table with two columns and two rows from the "name" parameter and a fixed greeting. It
 * renders the table through a one-table list with the template "{{0}}" into the variable "rows",
 * sets "name", and hands the variables to examples/hello.html.
 */
import ws.WServer;
import ws.WTable;
import ws.WTableList;

//A page: greets the parameter name and shows a table of two rows.
public class Hello {
    public void run(WServer srv) {
        String name = srv.GetParam("name");
        WTable table = srv.newTable();
        table.CreateCol(2);
        int row = table.CreateRow();
        table.SetField(row, 0, "name");
        // A missing parameter shows as "nobody" in the table, while the "name" variable set below
        // still gets the raw null.
        table.SetField(row, 1, name == null ? "nobody" : name);
        row = table.CreateRow();
        table.SetField(row, 0, "greeting");
        table.SetField(row, 1, "Hello");
        WTableList list = srv.newTableList();
        list.AddTable(table);
        srv.SetVar("rows", srv.getPage(list, "{{0}}"));
        srv.SetVar("name", name);
        srv.SetPage("examples/hello.html");
    }
}
