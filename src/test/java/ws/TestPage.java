package ws;

//A page for the tests, run through ws.WHost: does the job named by parameter "do" and shows variable "out".
public class TestPage {
    public void run(WServer srv) {
        String out = "";
        switch (srv.GetParam("do")) {
        case "params":
            out = srv.GetParamStr() + "|" + srv.getParameter("q") + "|" + srv.GetParam("none");
            break;
        }
        srv.SetVar("out", out);
        srv.SetPage("page.html");
    }
}
