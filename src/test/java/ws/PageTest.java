/*
 * Compiles the example page and runs it through the host, checks query decoding through TestPage,
 * exercises page variables in-process, and checks the exit status when a page class file is
 * missing.
 */
package ws;

import static org.junit.Assert.*;

import javax.tools.ToolProvider;

import org.junit.Test;

public class PageTest {
    @Test
    public void examplePageShowsNameAndTable() throws Exception {
        // The compiler run returns 0 on success; Hello.java is built against target/classes into
        // target/pages.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-cp", "target/classes", "-d", "target/pages", "examples/Hello.java"));
        // WS_DATA=. makes the data directory the working directory, so the template path
        // examples/hello.html resolves from the project root.
        String[] r = Pages.run("target/pages/Hello.class", "Hello", "", "QUERY_STRING=name=Ana", "WS_DATA=.");
        assertEquals(r[2], "0", r[0]);
        assertTrue(r[1], r[1].startsWith("Content-Type: text/html\n\n<html>"));
        assertTrue(r[1], r[1].contains("<h1>Hello, Ana</h1>\n<table>\n<tr><td>name</td><td>Ana</td></tr>\n"
                + "<tr><td>greeting</td><td>Hello</td></tr>\n</table>"));
    }

    @Test
    public void parametersAreDecoded() throws Exception {
        // GetParamStr returns the raw query, getParameter decodes + to a space and %21 to !, and a
        // missing parameter gives null.
        assertEquals("Content-Type: text/html\n\ndo=params&q=a+b%21|a b!|null", Pages.page("do=params&q=a+b%21")[1]);
    }

    @Test
    public void variables() {
        WServer srv = Pages.server();
        srv.SetVar("a", "1");
        srv.setVar("a", "2");
        assertEquals("2", srv.GetVar("a"));
        assertTrue(srv.IsVar("a"));
        assertFalse(srv.isVar("b"));
        assertEquals("", srv.getVar("b"));
        // SetVar and setVar write the same variable, so "a" renders as 2, and an unset variable
        // expands to nothing.
        assertEquals("2[]", srv.GetPage(null, "{{a}}[{{b}}]"));
    }

    @Test
    public void missingClassFileFails() throws Exception {
        // A class file that cannot be found gives exit status 1, no response, and the class name
        // on standard error.
        String[] r = Pages.run("target/none/Nope.class", "Nope", "");
        assertEquals("1", r[0]);
        assertEquals("", r[1]);
        assertTrue(r[2], r[2].contains("Nope"));
    }
}
