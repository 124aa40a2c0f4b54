/*
 * Checks per-request state by running TestPage in a child process: cookies, login against the
 * "users" file, session ids and trace lines. It also checks hit counting, CreateProcess and
 * WDateTime formats in-process. HEAD is the content-type line that starts every TestPage response.
 */
package ws;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class StateTest {
    static final String HEAD = "Content-Type: text/html\n";

    @Test
    public void cookiesFromRequestAndRun() throws Exception {
        // Cookie a reads 1 from the request, "none" reads empty, cookies set during the run read
        // back at once (b 2, a 3), and each set adds a Set-Cookie header in the order set.
        assertEquals(HEAD + "Set-Cookie: b=2\nSet-Cookie: a=3\n\n1||23", Pages.page("do=cookie", "HTTP_COOKIE=a=1; c=x")[1]);
    }

    @Test
    public void loginAcrossTwoRequests() throws Exception {
        Files.write(new File(Pages.DATA, "users").toPath(), "ana\nbob\n".getBytes());
        // Login("nobody") fails with user id 0; login("bob") returns 0 and id 2, bob's line in the
        // users file; SetLoginCookie sends WLOGIN=bob, and Logout returns 0, leaving id 0.
        assertEquals(HEAD + "Set-Cookie: WLOGIN=bob\n\n-1,0,0,2,00", Pages.page("do=login")[1]);
        // A WLOGIN cookie naming a listed user gives that user's id, and an unlisted name gives 0.
        assertEquals(HEAD + "\n2,00", Pages.page("do=user", "HTTP_COOKIE=WLOGIN=bob")[1]);
        assertEquals(HEAD + "\n0,00", Pages.page("do=user", "HTTP_COOKIE=WLOGIN=eve")[1]);
    }

    @Test
    public void sessionFromCookieOrNew() throws Exception {
        assertEquals(HEAD + "\nabc,abc", Pages.page("do=session", "HTTP_COOKIE=WSESSION=abc")[1]);
        String[] r = Pages.page("do=session")[1].split("\n");
        assertTrue(r[1], r[1].matches("Set-Cookie: WSESSION=[0-9a-f]{32}"));
        // Without a WSESSION cookie a 32-hex-digit id is made and sent as a cookie, and both calls
        // return it; substring(21) cuts off "Set-Cookie: WSESSION=", and r[3] is the body after
        // the content-type line, the cookie line and the blank line.
        assertEquals(r[1].substring(21) + "," + r[1].substring(21), r[3]);
    }

    @Test
    public void traceLines() throws Exception {
        // Trace and trace write "trace:" lines, SysTrace "sys:" and HttpTrace "http:", all on
        // standard error.
        assertEquals("trace: t\ntrace: u\nsys: s\nhttp: h\n", Pages.page("do=trace")[2]);
    }

    @Test
    public void hitsByMinuteDayMonthAndTotal() throws Exception {
        WServer srv = Pages.server();
        // The single old entry falls outside the current minute, day and month, so after two calls
        // those counts are 2 while the total, which includes it, is 3.
        Files.write(new File(Pages.DATA, "p.hits").toPath(), "2001-01-01 00:00\n".getBytes());
        srv.GetHit("p");
        WHitInfo h = srv.GetHit("p");
        assertEquals("2 2 2 3", h.GetHitNow() + " " + h.GetHitDay() + " " + h.GetHitMonth() + " " + h.GetHitTotal());
    }

    @Test
    public void createProcess() {
        WServer srv = Pages.server();
        new File(Pages.DATA, "proc.txt").delete();
        // The command runs through a shell that sees WS_DATA; a nonzero exit status such as 3
        // gives -1.
        assertEquals(0, srv.CreateProcess("echo hi > \"$WS_DATA/proc.txt\""));
        assertTrue(new File(Pages.DATA, "proc.txt").isFile());
        assertEquals(-1, srv.CreateProcess("exit 3"));
    }

    @Test
    public void dateAndTimeFormats() {
        WDateTime d = Pages.server().newDateTime();
        assertEquals(0, d.GetDays());
        d.SetDay(5);
        d.SetMonth(3);
        d.SetYear(2024);
        d.SetHour(7);
        d.SetMin(8);
        d.SetSec(9);
        assertEquals("05/03/2024", d.GetDate());
        assertEquals("05 Mar 2024", d.getDateM());
        assertEquals("07:08", d.getTime());
        assertEquals("07:08:09", d.GetTimeSec());
        assertEquals(d.getDate() + d.GetDateM() + d.GetTime() + d.getTimeSec(), "05/03/202405 Mar 202407:0807:08:09");
        // GetDays counts 1 January of year 1 as day 1, hence the epoch-day difference plus one.
        assertEquals(java.time.LocalDate.of(2024, 3, 5).toEpochDay() - java.time.LocalDate.of(1, 1, 1).toEpochDay() + 1, d.GetDays());
    }
}
