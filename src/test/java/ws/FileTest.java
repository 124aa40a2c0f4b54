/*
 * Exercises the file functions of WServer and WFile in the data directory Pages.DATA. It covers
 * making and removing directories; writing, appending and reading files, both plain and
 * HTML-escaped; copying, sizing and deleting; multipart upload through a TestPage child process;
 * download from a local HttpServer; and JPEG scaling. Both objects come from one in-process server
 * per test instance, and results are checked as 0 for success and -1 for failure, together with
 * what is left on disk.
 */
package ws;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

@SuppressWarnings("deprecation")
public class FileTest {
    WServer srv = Pages.server();
    WFile f = srv.newFile();

    //WFile's and WServer's forms take turns: both reach the same natives
    @Test
    public void filesAndDirsInDataDir() {
        // The nanoTime suffix keeps leftovers of earlier runs from clashing with the new
        // directory; text is what a.txt holds after the overwrite and the two appends below.
        String d = "d" + System.nanoTime(), text = "x < y & z\n\"two\">";
        assertEquals(0, f.addDir("", d));
        // Creating the same directory again fails with -1.
        assertEquals(-1, srv.NewDir("", d));
        assertEquals(Pages.DATA + "/" + d + "/", f.getDataDir(d));
        assertEquals(f.getDataDir(d), srv.GetDataDir(d));
        assertEquals(0, f.write(d, "a.txt", "x < y"));
        // WriteFile replaces the earlier "x < y" rather than appending, so a.txt becomes "x < y &
        // z" before the two appends.
        assertEquals(0, f.WriteFile(d, "a.txt", "x < y & z"));
        assertEquals(0, srv.WriteFileEnd(d, "a.txt", "\n\"two\""));
        assertEquals(0, f.writeEnd(d, "a.txt", ">"));
        assertEquals(0, srv.WriteFile(d, "b.txt", "b"));
        assertEquals(text, f.read(d, "a.txt"));
        assertEquals(f.ReadFile(d, "a.txt"), srv.ReadFile(d, "a.txt"));
        // The HTML form turns <, &, " and > into entities and puts <br> before each newline.
        assertEquals("x &lt; y &amp; z<br>\n&quot;two&quot;&gt;", f.readHtml(d, "a.txt"));
        assertEquals(f.ReadFileHtml(d, "a.txt"), srv.ReadFileHtml(d, "a.txt"));
        assertEquals(0, f.copy(d, "a.txt", d, "c.txt"));
        // Copying onto the existing b.txt overwrites it, which is why b.txt later reads as text
        // instead of "b".
        assertEquals(0, f.CopyFile(d, "a.txt", d, "b.txt"));
        // A missing source file makes the copy fail.
        assertEquals(-1, srv.CopyFile(d, "none", d, "e.txt"));
        assertEquals(text, srv.ReadFile(d, "b.txt"));
        assertTrue(f.isFile(d, "c.txt") && f.IsFile(d, "b.txt") && srv.IsFile(d, "a.txt"));
        // isFile is false for a directory.
        assertFalse(f.isFile("", d));
        assertEquals(text.length(), f.size(d, "c.txt"));
        assertEquals(text.length(), f.GetFileSize(d, "b.txt"));
        assertEquals(text.length(), srv.GetFileSize(d, "a.txt"));
        // A directory that still holds files cannot be deleted.
        assertEquals(-1, f.deleteDir("", d));
        // Each of the three deletes returns 0, so their sum is 0.
        assertEquals(0, f.delete(d, "a.txt") + f.DeleteFile(d, "b.txt") + srv.DeleteFile(d, "c.txt"));
        assertNull(f.read(d, "a.txt"));
        assertNull(srv.ReadFileHtml(d, "a.txt"));
        assertEquals(-1, f.size(d, "a.txt"));
        assertEquals(-1, f.delete(d, "a.txt"));
        // Once the empty directory is gone a second delete fails; making it again and removing it
        // returns 0 + 0.
        assertEquals(0, f.DeleteDir("", d));
        assertEquals(-1, srv.DeleteDir("", d));
        assertEquals(0, f.NewDir("", d) + srv.DeleteDir("", d));
    }

    @Test
    public void uploadSavesFileAndFields() throws Exception {
        String body = "--XyZ\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n"
                + "--XyZ\r\nContent-Disposition: form-data; name=\"f\"; filename=\"x.bin\"\r\nContent-Type: text/plain\r\n\r\nline\r\n2\r\n"
                + "--XyZ\r\nContent-Disposition: form-data; name=\"b\"\r\n\r\ntwo words\r\n--XyZ--\r\n";
        // The result joins several values: the first Upload's code 0, the two text fields of list
        // a as name=value, a's size 2, then codes 0 and 0 from the two later uploads and b's size
        // 4. So each of those two calls adds both text fields to b.
        assertEquals("0,a=1,b=two words,2,004", upload(body));
        // The saved file holds the part's bytes up to, but not including, the CRLF before the next
        // boundary.
        assertEquals("line\r\n2", new String(Files.readAllBytes(new File(Pages.DATA, "up.bin").toPath())));
        assertTrue(new File(Pages.DATA, "up3.bin").isFile());

        body = "--XyZ\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n--XyZ--\r\n";
        // With no file part, Upload returns -1 but still puts field a into the list: a.get(1) is
        // null and the size is 1, the later calls give -1 and -1, and b ends with 2 entries.
        assertEquals("-1,a=1,null,1,-1-12", upload(body));
    }

    //the response of ws.TestPage's upload job, after its head, for a multipart/form-data body
    static String upload(String body) throws Exception {
        // The body goes to standard input with CONTENT_LENGTH as its character count, equal to its
        // byte count because the body is ASCII; element 1 of the result is the response.
        String out = Pages.run("target/test-classes/ws/TestPage.class", "ws.TestPage", body, "QUERY_STRING=do=upload",
                "CONTENT_TYPE=multipart/form-data; boundary=XyZ", "CONTENT_LENGTH=" + body.length())[1];
        // The head ends at the first blank line, so the result starts just after the first "\n\n".
        return out.substring(out.indexOf("\n\n") + 2);
    }

    @Test
    public void downloadFromServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress() to build
        // the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Only this path answers: downloading directory "d", file "x.txt" from the base URL ending
        // in /files must hit it, while none.txt gets the server's 404 and a -1 result.
        http.createContext("/files/d/x.txt", ex -> {
            ex.sendResponseHeaders(200, 5);
            ex.getResponseBody().write("hello".getBytes());
            ex.close();
        });
        http.start();
        try {
            String url = "http://localhost:" + http.getAddress().getPort() + "/files";
            new File(Pages.DATA, "dl").mkdirs();
            // Removing any earlier copy makes the later read prove that this download wrote the
            // file.
            new File(Pages.DATA, "dl/x.txt").delete();
            assertEquals(0, srv.DownloadFile(url, "d", "x.txt", "dl"));
            assertEquals("hello", f.read("dl", "x.txt"));
            assertEquals(-1, srv.DownloadFile(url, "d", "none.txt", "dl"));
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void scaleImageByWidthOrHeight() throws Exception {
        new File(Pages.DATA, "img").mkdirs();
        // The source is a blank 40x20 JPEG.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", new File(Pages.DATA, "img/a.jpg"));
        assertEquals(0, srv.ScaleImage("img", "a.jpg", "img", "w.jpg", 10, 0));
        assertEquals(0, f.ScaleImage("img", "a.jpg", "img", "h.jpg", 0, 10));
        assertEquals(0, f.scale("img", "a.jpg", "img", "s.jpg", 8, 0));
        // Giving only one side keeps the 2:1 aspect: width 10 gives 10x5, height 10 gives 20x10,
        // and width 8 gives 8x4.
        assertEquals("10x5 20x10 8x4", size("w.jpg") + " " + size("h.jpg") + " " + size("s.jpg"));

        // Each call here returns -1: both sizes zero, a side of 2001, the sources a.png and a.jpeg
        // that were never written, and ../ in the source or target name.
        assertEquals(-1, srv.ScaleImage("img", "a.jpg", "img", "x.jpg", 0, 0));
        assertEquals(-1, f.ScaleImage("img", "a.jpg", "img", "x.jpg", 2001, 0));
        assertEquals(-1, f.scale("img", "a.jpg", "img", "x.jpg", 0, 0));
        assertEquals(-1, srv.ScaleImage("img", "a.jpg", "img", "x.jpg", 0, 2001));
        assertEquals(-1, f.scale("img", "a.png", "img", "x.jpg", 10, 0));
        assertEquals(-1, f.ScaleImage("img", "a.jpeg", "img", "x.jpg", 10, 0));
        assertEquals(-1, srv.ScaleImage("img", "../img/a.jpg", "img", "x.jpg", 10, 0));
        assertEquals(-1, srv.ScaleImage("img", "a.jpg", "img", "../x.jpg", 10, 0));
        // None of the failed calls left x.jpg in img, nor, through ../, in the data directory
        // itself.
        assertFalse(new File(Pages.DATA, "img/x.jpg").exists() || new File(Pages.DATA, "x.jpg").exists());
    }

    /**
     * Reads a scaled image back and gives its size as WIDTHxHEIGHT.
     */
    static String size(String name) throws Exception {
        BufferedImage i = ImageIO.read(new File(Pages.DATA, "img/" + name));
        return i.getWidth() + "x" + i.getHeight();
    }
}
