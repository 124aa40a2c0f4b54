/*
 * Picks a job by the "do" parameter and runs the WServer calls for parameters, cookies, login,
 * sessions, traces, upload or mail. It joins their results into one string, which becomes the
 * variable "out" shown by the page.html template that Pages.run writes.
 */
package ws;

//A page for the tests, run through ws.WHost: does the job named by parameter "do" and shows variable "out".
public class TestPage {
    public void run(WServer srv) {
        String out = "";
        // A job not listed here leaves out empty, and the trace job writes only to standard error.
        switch (srv.GetParam("do")) {
        case "params":
            out = srv.GetParamStr() + "|" + srv.getParameter("q") + "|" + srv.GetParam("none");
            break;
        case "cookie":
            out = srv.GetCookie("a") + "|" + srv.getCookie("none") + "|";
            srv.SetCookie("b", "2");
            srv.setCookie("a", "3");
            out += srv.getCookie("b") + srv.GetCookie("a");
            break;
        case "login":
            out = srv.Login("nobody") + "," + srv.GetUserID() + "," + srv.login("bob") + "," + srv.GetUserID();
            srv.SetLoginCookie("bob");
            out += "," + srv.Logout() + srv.GetUserID();
            break;
        case "user":
            out = srv.GetUserID() + "," + srv.logout() + srv.GetUserID();
            break;
        case "session":
            out = srv.GetSessionID() + "," + srv.GetSessionID();
            break;
        case "trace":
            srv.Trace("t");
            srv.trace("u");
            srv.SysTrace("s");
            srv.HttpTrace("h");
            break;
        case "upload":
            WParamList a = srv.newParamList(), b = srv.newParamList();
            // Both lists start empty; b is filled by two uploads in a row, so it holds each text
            // field twice when the body has them.
            out = srv.newFile().Upload("up.bin", a) + "," + a.get(0) + "," + a.get(1) + "," + a.size()
                    + "," + srv.newFile().upload("up2.bin", b) + srv.Upload("up3.bin", b) + b.size();
            break;
        case "mail":
            // "a@@b" is not a valid address, so Send returns -1 and writes a sys trace.
            out = "" + srv.newMail().Send(new String[] {"a@@b"}, "s", "b");
            break;
        }
        srv.SetVar("out", out);
        srv.SetPage("page.html");
    }
}
