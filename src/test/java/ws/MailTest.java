/*
 * Sends mail through WMail, in both the capitalized and lower-case method forms, to a GreenMail
 * SMTP server running inside the test. It checks subjects, senders, recipients and the first MIME
 * body part with its content type. A second test runs TestPage's mail job in a child process to
 * see a bad address turn into -1 and a sys trace line.
 */
package ws;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;

//an SMTP server on localhost port 25, where WMail sends (WS_SMTP_HOST=localhost)
public class MailTest {
    /**
     * The rule starts a fresh server before each test and stops it after, so received messages
     * never carry over between tests.
     */
    @Rule
    public final GreenMailRule smtp = new GreenMailRule(new ServerSetup(25, "localhost", "smtp"));

    @Test
    public void sendAndSendReachTheServer() throws Exception {
        WServer srv = Pages.server();
        WMail m = srv.newMail();
        m.SetFrom("ana@example.com");
        m.setContentType("text/html");
        assertEquals(0, m.Send(new String[] {"bob@example.com", "eve@example.com"}, "First", "<b>one</b>"));
        m = srv.newMail();
        m.setFrom("bob@example.com");
        m.SetContentType("text/plain");
        assertEquals(0, m.send(new String[] {"ana@example.com"}, "Second", "two"));

        MimeMessage[] got = smtp.getReceivedMessages();
        // Three messages arrive because the first send has two recipients and GreenMail keeps one
        // copy per recipient; got[1] is the copy of "First" delivered to eve.
        assertEquals(3, got.length);
        assertEquals("First", got[0].getSubject());
        assertEquals("[ana@example.com]", Arrays.toString(got[0].getFrom()));
        assertEquals("[bob@example.com, eve@example.com]", Arrays.toString(got[0].getRecipients(Message.RecipientType.TO)));
        // The body travels as a multipart message; part() takes its first part, whose type follows
        // the content type set on the WMail.
        assertEquals("<b>one</b>", part(got[0]).getContent());
        assertTrue(part(got[0]).getContentType().startsWith("text/html"));
        MimeMessage second = got[2];
        assertEquals("Second", second.getSubject());
        assertEquals("[ana@example.com]", Arrays.toString(second.getAllRecipients()));
        assertEquals("two", part(second).getContent());
        assertTrue(part(second).getContentType().startsWith("text/plain"));
    }

    @Test
    public void badAddressGivesSysTrace() throws Exception {
        String[] r = Pages.page("do=mail");
        // The response ends with the -1 returned by Send, while the exception text goes to
        // standard error as a sys trace.
        assertTrue(r[1], r[1].endsWith("\n-1"));
        assertTrue(r[2], r[2].startsWith("sys: Exception in WMail.Send(): "));
    }

    static javax.mail.BodyPart part(MimeMessage m) throws Exception {
        return ((MimeMultipart) m.getContent()).getBodyPart(0);
    }
}
