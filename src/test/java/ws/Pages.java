package ws;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

//Runs pages through the stand-in host: in a process of their own, as the host does, or in this one.
class Pages {
    /**
     * WS_DATA must be set for the tests; without it new File(null) throws when this class loads.
     */
    static final File DATA = new File(System.getenv("WS_DATA"));

    //a WServer in this process, for a request without parameters or cookies
    static WServer server() {
        DATA.mkdirs();
        WServer srv = new WServer();
        srv.SetRunItem(WHost.NewRunItem_native());
        return srv;
    }

    //runs a page class through ws.WHost with the given body on standard input and NAME=value settings;
    //returns the exit status, the response and the standard error
    static String[] run(String file, String cls, String body, String... env) throws Exception {
        DATA.mkdirs();
        // page.html holds only {{out}}, so a TestPage response body is exactly its variable out.
        Files.write(new File(DATA, "page.html").toPath(), "{{out}}".getBytes());
        // java.library.path=target is where System.loadLibrary("wjni") in WHost looks.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.library.path=target",
                "-cp", "target/classes" + File.pathSeparator + "target/lib/*", "ws.WHost", file, cls);
        for (String s : env)
            pb.environment().put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
        Process p = pb.start();
        p.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Closing standard input ends the body the host reads.
        p.getOutputStream().close();
        String out = read(p.getInputStream()), err = read(p.getErrorStream());
        return new String[] {"" + p.waitFor(), out, err};
    }

    //runs ws.TestPage: its job is parameter "do", and its output is the variable "out"
    static String[] page(String query, String... env) throws Exception {
        // The query goes last, so it replaces any QUERY_STRING given in env.
        String[] all = new String[env.length + 1];
        System.arraycopy(env, 0, all, 0, env.length);
        all[env.length] = "QUERY_STRING=" + query;
        return run("target/test-classes/ws/TestPage.class", "ws.TestPage", "", all);
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            b.write(buf, 0, n);
        return b.toString("UTF-8");
    }
}
