/* Stand-in for the web application server (the host) that runs page classes: one request per process, CGI style.
 * java -Djava.library.path=target -cp 'target/classes:target/lib/*' ws.WHost PAGE.class ClassName */
package ws;

public class WHost {
    static {
        System.loadLibrary("wjni");
    }

    public static void main(String[] args) {
        try {
            WServer srv = new WServer();
            srv.SetRunItem(NewRunItem_native());
            Class<?> page = new WClassLoader().ServerFindClass(args[0], args[1]);
            if (page == null) {
                System.err.println("cannot load " + args[1] + " from " + args[0]);
                System.exit(1);
            }
            page.getMethod("run", WServer.class).invoke(page.getConstructor().newInstance(), srv);
            Respond_native(srv.GetRunItem());
        } catch (Throwable e) {
            Throwable t = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
            System.err.println("page failed: " + t);
            System.exit(1);
        }
        System.exit(0);
    }

    //a run item made from the request in the environment
    static native int NewRunItem_native();
    //writes the response of a run item on standard output
    static native void Respond_native(int pRunItem);
}
